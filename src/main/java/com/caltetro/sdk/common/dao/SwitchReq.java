package com.caltetro.sdk.common.dao;

import com.caltetro.sdk.utils.JsonParseInterface;

import org.json.JSONObject;

/**
 * Body of the login-type and pay-type switch queries. It has no fields of its own: the server
 * decides from the common game, channel and device fields that RequestJasonFactory.getBaseJson adds.
 */
public class SwitchReq implements JsonParseInterface {

    @Override
    public void parseJson(JSONObject json) {
    }

    @Override
    public JSONObject buildJson() {
        return new JSONObject();
    }

    @Override
    public String getShortName() {
        return null;
    }
}
