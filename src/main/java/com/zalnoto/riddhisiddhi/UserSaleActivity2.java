/*
 * Builds a plain-text summary of a sale from its launching intent and shows it in tvSale. The
 * summary takes the MemberDetail and the ItemData list from extras keyed by the ITEM4 and ITEM3
 * string resources, plus a Fstate string. Done sets RESULT_OK and closes. The screen sends no
 * requests, so both backend callbacks are empty.
 */
package com.zalnoto.riddhisiddhi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.model.ItemData;
import com.android.model.MemberDetail;
import com.android.volley.VolleyError;
import com.riddhisiddhi.custom.AppActivityClass;

import java.util.ArrayList;

/**
 * Second step of a user sale, in its plainest form: shows what the first step handed over, and
 * Done reports RESULT_OK.
 */
public class UserSaleActivity2 extends AppActivityClass {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sale2);
        // Extra names come from string resources, so the caller must put the extras under those
        // same resource values.
        MemberDetail detail = (MemberDetail) getIntent().getSerializableExtra(getString(R.string.ITEM4));
        @SuppressWarnings("unchecked")
        ArrayList<ItemData> items = (ArrayList<ItemData>) getIntent().getSerializableExtra(getString(R.string.ITEM3));
        // Example: name N, franchise paydate F, Fstate S and date D give the lines "N", "F, S" and
        // "D"; a missing Fstate prints as null.
        StringBuilder text = new StringBuilder(detail.getMembername()).append('\n')
                .append(detail.getSelectedFranchise().getPaydate()).append(", ")
                .append(getIntent().getStringExtra("Fstate")).append('\n')
                .append(detail.getCurrent_date());
        // Each item adds one line with its name; an empty list leaves the summary at three lines.
        for (ItemData item : items) {
            text.append('\n').append(item.getItemname());
        }
        ((TextView) findViewById(R.id.tvSale)).setText(text);
        findViewById(R.id.btnDone).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The result is set before finish so the caller's onActivityResult receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Empty because this screen makes no Webrequest.
     */
    @Override
    public void WResponse(String response, String tag) {
    }

    @Override
    public void ErrorResponse(VolleyError error, String tag) {
    }
}
