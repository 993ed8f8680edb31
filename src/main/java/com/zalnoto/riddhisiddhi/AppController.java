/*
 * Acts as the application object. onCreate stores the instance in a static field, so screens reach
 * the one lazily built Volley queue through getmInstance. setReg saves a Registration into private
 * shared preferences as Base64 text of its Java serialization.
 */
package com.zalnoto.riddhisiddhi;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.android.model.Registration;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * The application: holds the one Volley request queue and persists the member's Registration.
 */
public class AppController extends Application {
    /**
     * Preference file and key that setReg writes; a reader must Base64-decode and deserialize, as
     * the upload test does.
     */
    public static final String PREFS = "AppController", REG = "reg";

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getmInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null) {
            // Built on first use with the application context, so the queue outlives any single
            // activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // The tag is the method name Webrequest passes, so requests can be told apart or cancelled
        // by it.
        req.setTag(tag);
        mRequestQueue.add(req);
    }

    /** Stores reg, serialized, in the app's shared preferences. */
    public static void setReg(Registration reg, Context context) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(reg);
        } catch (IOException e) {
            // A serialization failure is rethrown unchecked before anything is written to
            // preferences.
            throw new IllegalStateException(e);
        }
        // NO_WRAP keeps the text on one line; apply writes in the background, without waiting.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(REG, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }
}
