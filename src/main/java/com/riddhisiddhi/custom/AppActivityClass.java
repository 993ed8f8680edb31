package com.riddhisiddhi.custom;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.model.Registration;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalnoto.riddhisiddhi.AppController;
import com.zalnoto.riddhisiddhi.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every screen: the member's reg, tit and method from the starting intent, a progress
 * dialog, and form requests to the backend whose replies come back through WResponse and
 * ErrorResponse.
 */
public abstract class AppActivityClass extends AppCompatActivity implements View.OnClickListener {
    protected Registration reg;
    protected String tit, method;
    protected ProgressDialog prg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prg = new ProgressDialog(this);
        prg.setMessage("Please wait...");
        reg = (Registration) getIntent().getSerializableExtra(getString(R.string.ITEM));
        tit = getIntent().getStringExtra(getString(R.string.ITEM1));
        method = getIntent().getStringExtra(getString(R.string.ITEM2));
    }

    /** POSTs params and the form password to BASE_URL + method, tagged with method. */
    public void Webrequest(final String method, final HashMap<String, String> params, final ServerResponse sr) {
        params.put("passwd", getString(R.string.passwd));
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.BASE_URL) + method,
                response -> sr.onResponse(response, method), error -> sr.onError(error, method)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        AppController.getmInstance().addToRequestQueue(request, method);
    }

    public abstract void WResponse(String response, String tag);

    public abstract void ErrorResponse(VolleyError error, String tag);
}
