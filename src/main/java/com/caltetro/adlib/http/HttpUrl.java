package com.caltetro.adlib.http;

public class HttpUrl {

    private static String MAIN_URL = System.getProperty("tt.ad.url", "https://api.example");
    private static String MAIN_URL_TEST = System.getProperty("tt.ad.url", "https://api-dev.example");

    public static boolean IS_RELEASE;

    /**
     * This is evaluated once, when the class initializes, from IS_RELEASE's value at that moment.
     * Assigning IS_RELEASE later leaves this URL unchanged.
     */
    public static String GET_AD_URL = getMainUrl() + "/ad/index";


    private static String getMainUrl() {
        if (IS_RELEASE) {
            return MAIN_URL;
        } else {
            return MAIN_URL_TEST;
        }
    }
}
