package com.caltetro.sdk.http;

import java.util.List;
import java.util.Map;

/**
 * Reply filled by HttpClient. responseContent is set only for status 200.
 */
public class Response {
    public int responseCode;
    public Map<String, List<String>> responseHeader;
    public String responseContent;
}
