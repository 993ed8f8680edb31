package com.riddhisiddhi.custom;

import android.content.Context;

import com.android.volley.VolleyError;

/** Hands a Webrequest's reply, or its failure, to the screen that made it. */
public class ServerResponse {
    private final AppActivityClass screen;

    public ServerResponse(Context context) {
        screen = (AppActivityClass) context;
    }

    public void onResponse(String response, String tag) {
        screen.WResponse(response, tag);
    }

    public void onError(VolleyError error, String tag) {
        screen.ErrorResponse(error, tag);
    }
}
