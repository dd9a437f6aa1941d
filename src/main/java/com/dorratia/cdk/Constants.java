/*
 * Holds the preference key under which AbstractSDK caches the OAID.
 */
package com.dorratia.cdk;

public class Constants {
    public static String OAID_PARM  = "oaid_parm";
}
