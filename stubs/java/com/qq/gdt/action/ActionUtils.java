// Stand-in for the Tencent GDT user-action SDK (outside SDK): the standard game actions, each
// recorded as one line in GDTAction.EVENTS with the values received.
package com.qq.gdt.action;

public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
        GDTAction.record("REGISTER method=" + method + " success=" + isSuccess);
    }

    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.record("LOGIN method=" + method + " success=" + isSuccess);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.record("CREATE_ROLE role=" + roleName);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean isSuccess) {
        GDTAction.record("PURCHASE type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " value=" + value + " success=" + isSuccess);
    }
}
