/*
 * String constants, one per message type. The values must match the game's text exactly; renaming
 * a field is harmless, but changing a value makes the game's key and the shell's key differ.
 */
package com.talvirix.tt;

/**
 * Message keys shared with the game: the "key" of every {"key": ..., "data": ...} message.
 */
public class SendKey {
    public static final String login = "login";
    public static final String pay = "pay";
    public static final String chargeopen = "chargeopen";
    public static final String clean = "clean";
    public static final String switchAccount = "switchAccount";
    public static final String gamereport = "gamereport";
    public static final String cache_setup = "cache_setup";
    public static final String res_update = "res_update";
    public static final String eventreport = "eventreport";
    public static final String ad_show = "ad_show";
    public static final String add_group = "add_group";
    public static final String memoryToGame = "memoryToGame";
}
