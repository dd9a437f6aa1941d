package com.caltetro.sdk.utils;

import org.json.JSONObject;

/**
 * Beans that are read from or written to the server's JSON.
 */
public interface JsonParseInterface {
    /** Fills the bean from a reply. */
    void parseJson(JSONObject json);

    /** Builds the request body of the bean. */
    JSONObject buildJson();

    /** Key of the object that holds this bean's fields inside a reply. */
    String getShortName();
}
