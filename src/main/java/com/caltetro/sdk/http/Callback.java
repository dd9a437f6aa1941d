package com.caltetro.sdk.http;

public interface Callback {
    void onResponse(Response response);

    void onFailure(Request request, Exception e);
}
