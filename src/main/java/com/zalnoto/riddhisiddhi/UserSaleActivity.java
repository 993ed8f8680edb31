/*
 * Prepares the first step of a member sale. On attach it posts the member id to GetSaleDetail and
 * parses the reply into an item list, a godown list and a MemberDetail, then shows the member
 * fields and the godowns on screen. Next checks that a godown is chosen, stores it and the form
 * date in the MemberDetail, and starts UserSaleActivity2 with everything as extras. The lists and
 * MDetail are shared between parsing and onClick, so Next depends on a parse having filled them. A
 * RESULT_OK from the second screen closes this one too.
 */
package com.zalnoto.riddhisiddhi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.adapter.SpnAdapter;
import com.android.model.ClosingModel;
import com.android.model.ItemData;
import com.android.model.MemberDetail;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.riddhisiddhi.custom.AppActivityClass;
import com.riddhisiddhi.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSaleActivity extends AppActivityClass {

    //region Variables
    private Context dthis;
    /**
     * Index 0 always holds the "Select" placeholder, so spinner positions and list indexes match.
     */
    private ArrayList<ClosingModel> arrGodown;
    /**
     * Filled from the reply's "Data" array and passed whole to the next screen.
     */
    private ArrayList<ItemData> arrItems;
    private MemberDetail MDetail;

    //region UIRegion
    private Button btnNext;
    /**
     * Each of these layouts wraps one EditText; the matching EditText is taken from it with
     * getEditText in onCreate.
     */
    private TextInputLayout indate, inTranjectionId, inDistributorName, inDistributorId, inSponserId, inSponserName, inAddress;
    private EditText txtdate, txtTranjectionId, txtDistributorName, txtDistributorId, txtSponserId, txtSponserName, txtAddress;
    private Spinner spn_franchise;
    TextView tvWalletBalance;
    //endregion

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sale);

        dthis = this;

        //region UIInitialization
        indate = findViewById(R.id.txtdate);
        inTranjectionId = findViewById(R.id.txtTranjectionId);
        inDistributorName = findViewById(R.id.txtDistributorName);
        inDistributorId = findViewById(R.id.txtDistributorId);
        inSponserId = findViewById(R.id.txtSponserId);
        inSponserName = findViewById(R.id.txtSponserName);
        inAddress = findViewById(R.id.txtAddress);
        spn_franchise = findViewById(R.id.spn_franchise);

        tvWalletBalance = findViewById(R.id.tvWalletBalance);

        // getEditText returns each layout's child field, which is where text is read and written.
        txtdate = indate.getEditText();
        txtTranjectionId = inTranjectionId.getEditText();
        txtDistributorName = inDistributorName.getEditText();
        txtDistributorId = inDistributorId.getEditText();
        txtSponserId = inSponserId.getEditText();
        txtSponserName = inSponserName.getEditText();
        txtAddress = inAddress.getEditText();

        arrItems = new ArrayList<>();
        arrGodown = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        // Fills the date field with today's date as day, month and four-digit year, separated by
        // slashes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String date = sdf.format(cal.getTime());
        txtdate.setText(date);

        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        //endregion
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The progress dialog is dismissed in both the success and the error listener.
        prg.show();

        String url = getString(R.string.BASE_URL) + "GetSaleDetail";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Parsing and filling the screen run before the dialog is dismissed. A parse
                // failure also dismisses it inside parsing.
                parsing(s);
                prg.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                prg.dismiss();
                volleyError.printStackTrace();
                Util.showDialog(dthis, "Check your Internet Connection", "Network Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws
                    AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The POST body carries the app password string and the member id.
                params.put("passwd", getString(R.string.passwd));
                params.put("Memberid", reg.getMemberId());
                return params;
            }
        };

        AppController.getmInstance().addToRequestQueue(stringRequest, "TAG_USER_SALE DETAIL");

    }

    private void parsing(String mString) {

        try {
            JSONObject jsonobj = new JSONObject(mString);
            JSONArray arJsItem = jsonobj.optJSONArray("Data");
            JSONArray arJSGodown = jsonobj.optJSONArray("GodownDetail");
            JSONArray arJSMember = jsonobj.optJSONArray("MemberDetail");

            // If the reply has no "MemberDetail" array, this throws. The outer catch then shows
            // the parsing error, and the screen stays empty.
            JSONObject memberDetail = arJSMember.optJSONObject(0);
            MDetail = new MemberDetail();
            MDetail.setMemberid(memberDetail.optString("Memberid"));
            MDetail.setMembername(memberDetail.optString("membername"));
            MDetail.setMsrno(memberDetail.optInt("msrno"));
            MDetail.setIntroid(memberDetail.optString("introid"));
            MDetail.setIntroname(memberDetail.optString("introname"));
            MDetail.setAddress(memberDetail.optString("Address"));

            // The transaction id and wallet balance come from the top level of the reply, not from
            // the member object.
            MDetail.setTransactionId(jsonobj.optString("TransactionId"));
            MDetail.setWalletbalance(jsonobj.optString("walletbalance"));

            // A missing "Data" array throws here, before the godowns are read, so the whole parse
            // fails.
            for (int i = 0; i < arJsItem.length(); i++) {
                // Each item has its own try, so an item that fails, for example one with no
                // "HSNCode" key, is dropped and the rest are kept.
                try {
                    JSONObject obj = arJsItem.getJSONObject(i);

                    ItemData idata = new ItemData();

                    idata.setID(obj.optInt("Sno"));
                    idata.setItemCode(obj.optString("ItemCode"));
                    idata.setItemname(obj.optString("itemname"));
                    idata.setUnitcode(obj.optInt("unitcode"));
                    idata.setGroupcode(obj.optInt("groupcode"));
                    idata.setPrice(obj.optDouble("price"));
                    idata.setStock(obj.optInt("stock"));
                    idata.setQtyin(obj.optInt("qtyin"));
                    idata.setQtyout(obj.optInt("qtyout"));
                    idata.setOpeningqty(obj.optInt("openingqty"));
                    idata.setTaxRate(obj.optDouble("TaxRate"));
                    idata.setMRP(obj.optDouble("MRP"));
                    idata.setDp(obj.optDouble("DP"));
                    idata.setBv(obj.optDouble("BV"));
                    idata.setPv(obj.optDouble("PV"));
                    idata.setPurchasePrice(obj.optDouble("PurchasePrice"));
                    idata.setDiscount(obj.optDouble("Discount"));
                    idata.setSPprice(obj.optDouble("SPprice"));
                    idata.setMinQty(obj.optInt("MinQty"));
                    idata.setMemberPer(obj.optDouble("MemberPer"));
                    idata.setJoining(obj.optInt("Joining"));
                    idata.setTax(obj.optDouble("tax"));
                    idata.setHsn(obj.getString("HSNCode"));

                    // If a tax field is missing, the item is still added. It keeps the tax fields
                    // set before the failing one.
                    try {
                        idata.setTaxprice(obj.optDouble("taxprice"));
                        idata.setCGSTrate(obj.getString("CGST"));
                        idata.setCGSTamt(obj.getString("CGSTAmt"));
                        idata.setSGSTrate(obj.getString("SGST"));
                        idata.setSGSTamt(obj.getString("SGSTAmt"));
                        idata.setIGSTrate(obj.getString("IGST"));
                        idata.setIGSTamt(obj.getString("IGSTAmt"));
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                    arrItems.add(idata);
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }

            // A placeholder with code "0" and label "Select" fills position 0, so the spinner
            // starts on a non-choice.
            ClosingModel pickupPoint = new ClosingModel();
            pickupPoint.setClosingSno("0");
            pickupPoint.setPaydate("Select");
            arrGodown.add(pickupPoint);

            for (int j = 0; j < arJSGodown.length(); j++) {
                JSONObject jsonObj = arJSGodown.getJSONObject(j);

                ClosingModel slocation = new ClosingModel();
                // ClosingModel is reused for godowns: the code goes in ClosingSno, the name in
                // Paydate, and the state is carried along for the next screen.
                slocation.setClosingSno(jsonObj.optString("Godowncode"));
                slocation.setPaydate(jsonObj.optString("GodownName"));
                slocation.setState(jsonObj.optString("state"));
                arrGodown.add(slocation);
            }

            //---------------Code for Display Data -----------------
            setData();
            //-------------------------------------------------------

        } catch (Exception e) {
            e.printStackTrace();
            prg.dismiss();
            Util.showDialog(dthis, "Error in Data Parsing", "Error");
        }
    }

    private void setData() {
        txtDistributorName.setText(MDetail.getMembername());
        txtDistributorId.setText(MDetail.getMemberid());
        txtTranjectionId.setText(MDetail.getTransactionId());
        txtAddress.setText(MDetail.getAddress());
        txtSponserId.setText(MDetail.getIntroid());
        txtSponserName.setText(MDetail.getIntroname());
        tvWalletBalance.setText(MDetail.getWalletbalance());
        // The adapter is built on arrGodown itself, so a spinner position can index that list
        // directly.
        SpnAdapter ad = new SpnAdapter(dthis, android.R.layout.simple_spinner_item, arrGodown);

        ad.setClassName("GridData");
        spn_franchise.setAdapter(ad);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnNext) {
            //Check franchise selected or not
            if (spn_franchise.getSelectedItemPosition() > 0) {
                // Position 0, the placeholder, is rejected by the check above. The same index
                // reads the godown's state from arrGodown.
                int i = spn_franchise.getSelectedItemPosition();
                String state = arrGodown.get(i).getState();
                ClosingModel closing = (ClosingModel) spn_franchise.getSelectedItem();
                MDetail.setSelectedFranchise(closing);
                MDetail.setCurrent_date(txtdate.getText().toString());

                // The next screen receives reg, tit, method, the item list and the filled
                // MemberDetail. The godown state is sent separately as "Fstate".
                Intent intent = new Intent(this, UserSaleActivity2.class);
                intent.putExtra(getString(R.string.ITEM), reg);
                intent.putExtra(getString(R.string.ITEM1), tit);
                intent.putExtra(getString(R.string.ITEM2), method);
                intent.putExtra(getString(R.string.ITEM3), arrItems);
                intent.putExtra(getString(R.string.ITEM4), MDetail);
                intent.putExtra("Fstate", state);
                // Request code 0 is the one onActivityResult tests below.
                startActivityForResult(intent, 0);
            } else {
                Util.showDialog(dthis, "Please Select a Franchies", "Data Error");
            }

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from UserSaleActivity2 closes this screen. Any other result leaves it
        // open so the user can choose again.
        if(requestCode==0){
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void WResponse(String response, String tag) {
    }

    @Override
    public void ErrorResponse(VolleyError error, String tag) {
    }
}
