package com.caltetro.adlib.http;

public class HttpUrl {

    private static String MAIN_URL = System.getProperty("tt.ad.url", "https://api.example");
    private static String MAIN_URL_TEST = System.getProperty("tt.ad.url", "https://api-dev.example");

    public static boolean IS_RELEASE;

    /**
     * This is evaluated when the class initializes, from IS_RELEASE's value at that moment, and
     * again by HTSDK.setRelease; assigning IS_RELEASE alone leaves this URL unchanged.
     */
    public static String GET_AD_URL = getMainUrl() + "/ad/index";


    public static String getMainUrl() {
        if (IS_RELEASE) {
            return MAIN_URL;
        } else {
            return MAIN_URL_TEST;
        }
    }
}
