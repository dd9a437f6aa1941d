package com.caltetro.sdk.http;

import java.util.Map;

/**
 * One HTTP request for HttpClient. retry is the total number of attempts (two by default).
 */
public class Request {
    public String url;
    public int retry = 2;
    public int connTimeout = 10000;
    public int readTimeout = 10000;
    public Map<String, String> requestHeader;

    public Request(String url) {
        this.url = url;
    }

    public Request(String url, Map<String, String> requestHeader) {
        this.url = url;
        this.requestHeader = requestHeader;
    }
}
