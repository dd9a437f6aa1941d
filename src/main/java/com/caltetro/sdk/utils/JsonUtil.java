package com.caltetro.sdk.utils;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * Creates a clazz bean and lets it parse the whole reply (not only its getShortName() part).
     * Returns null when the text is not a JSON object or the bean cannot be created.
     */
    public static <T> T parseJSonObjectNotShortName(Class<T> clazz, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            T bean = clazz.newInstance();
            if (bean instanceof JsonParseInterface) {
                ((JsonParseInterface) bean).parseJson(jsonObject);
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
