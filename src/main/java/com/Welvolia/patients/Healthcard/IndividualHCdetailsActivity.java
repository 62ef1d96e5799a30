/*
 * Loads the signed-in user's individual health card from the server once, in onCreate, and fills
 * the header, contact and body fields from the answer. The request posts the stored user id as
 * reg_id through CustomJsonobjrequest on the shared Volley queue; the answer arrives in
 * onResponse, which reads the first card_details entry. Leaving this screen by the back area or
 * the system back key opens Homeactivity instead of returning to the previous screen, while the
 * toolbar menu offers home and logout.
 */
package com.Welvolia.patients.Healthcard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's individual health card from userHC_prodetails_url, as FamlyHCDetailsActivity
 * does for the family card, without members. Back opens home.
 */
public class IndividualHCdetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Ten TextViews plus the image view are looked up once in onCreate and written only from
     * onResponse.
     */
    RelativeLayout relative_back_indvHC_details;
    NetworkImageView img_indvHC_details;
    TextView text_indvHc_details_name, text_indvHc_details_addrs, text_indvHc_details_phone, text_indvHc_details_email,
            text_indv_HC_details_id, text_indvHC_usergender, text_indvHC_wght, text_indvHC_dob, text_indvHC_hgt, text_indvHC_bldgrp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_hcdetails);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_indvhealthcard_details);
        setSupportActionBar(toolbar);
        Commoner.settaskbarcolor(this);
        relative_back_indvHC_details = (RelativeLayout) findViewById(R.id.relative_back_indvHC_details);
        relative_back_indvHC_details.setOnClickListener(this);
        img_indvHC_details = (NetworkImageView) findViewById(R.id.img_indvHC_details);
        text_indvHc_details_name = (TextView) findViewById(R.id.text_indvHc_details_name);
        text_indvHc_details_addrs = (TextView) findViewById(R.id.text_indvHc_details_addrs);
        text_indvHc_details_phone = (TextView) findViewById(R.id.text_indvHc_details_phone);
        text_indvHc_details_email = (TextView) findViewById(R.id.text_indvHc_details_email);
        text_indv_HC_details_id = (TextView) findViewById(R.id.text_indv_HC_details_id);
        text_indvHC_usergender = (TextView) findViewById(R.id.text_indvHC_usergender);
        text_indvHC_wght = (TextView) findViewById(R.id.text_indvHC_wght);
        text_indvHC_dob = (TextView) findViewById(R.id.text_indvHC_dob);
        text_indvHC_hgt = (TextView) findViewById(R.id.text_indvHC_hgt);
        text_indvHC_bldgrp = (TextView) findViewById(R.id.text_indvHC_bldgrp);
        // The request is started after every view is bound, since onResponse writes into all of
        // them.
        HCindividualdetailsrequest();
    }

    private void HCindividualdetailsrequest() {
        Map<String, String> params = new HashMap<String, String>();
        // Reads the user id saved under useridkey, passing "" as the fallback, and sends it as the
        // reg_id form field.
        String userid = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.useridkey, "");
        params.put("reg_id", userid);

        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(
                Request.Method.POST, ConstantValues.userHC_prodetails_url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject indiHCdetailsresp) {
                        Log.d("userHC_prodetails_url", indiHCdetailsresp + "");
                        try {
                            // The card is shown only when success reads "1"; getString also turns
                            // a JSON number 1 into "1", so either form passes.
                            if (indiHCdetailsresp.getString("success").equals("1")) {
                                // Only the first entry of card_details is used; an empty array
                                // throws JSONException, caught below, and the fields keep their
                                // layout text.
                                JSONObject jsonobjitems = indiHCdetailsresp.getJSONArray("card_details").getJSONObject(0);
                                // All twelve values are read before anything is shown, so a
                                // missing key throws before any view changes and the screen stays
                                // untouched.
                                String fname = jsonobjitems.get("reg_name").toString();
                                String lname = jsonobjitems.get("reg_lname").toString();
                                String uaddress = jsonobjitems.get("h_address").toString();
                                String uphone = jsonobjitems.get("h_phone").toString();
                                String uemail = jsonobjitems.get("h_email").toString();
                                String uHCid = jsonobjitems.get("h_cardno").toString();
                                String udob = jsonobjitems.get("h_dob").toString();
                                String ugender = jsonobjitems.get("h_gender").toString();
                                String uheight = jsonobjitems.get("h_height").toString();
                                String uweight = jsonobjitems.get("h_weight").toString();
                                String ublood = jsonobjitems.get("h_blood").toString();
                                // A JSON null comes back from get() as JSONObject.NULL, whose
                                // toString() is the text "null", which the next check tests for.
                                String upic = jsonobjitems.get("pro_pic").toString();
                                if (!upic.equals("null")) {
                                    // The picture path is patientimgurl plus "/" plus the file
                                    // name, so "a.jpg" gives baseurl + "/patientimgurl/a.jpg",
                                    // fetched through the app-wide ImageLoader and its 20-bitmap
                                    // cache.
                                    img_indvHC_details.setImageUrl(ConstantValues.patientimgurl + "/" + upic,
                                            Application_Controller.getInstance().getImageLoader());
                                }

                                // First and last name are joined with one space, so "Ann" and
                                // "Lee" show as "Ann Lee".
                                text_indvHc_details_name.setText(fname + " " + lname);
                                text_indvHc_details_addrs.setText(uaddress);
                                text_indvHc_details_phone.setText(uphone);
                                text_indvHc_details_email.setText(uemail);
                                text_indv_HC_details_id.setText(uHCid);
                                text_indvHC_usergender.setText(ugender);
                                text_indvHC_wght.setText(uweight);
                                text_indvHC_dob.setText(udob);
                                text_indvHC_hgt.setText(uheight);
                                text_indvHC_bldgrp.setText(ublood);
                            } else {
                                // Any success value other than "1" only shows this toast; the
                                // fields keep their layout text.
                                Toast.makeText(getApplicationContext(), "Network error try again",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf keeps a null error message from breaking the log call; failures
                // are logged only and the screen shows nothing.
                Log.d("userHC_prodetails_url", String.valueOf(error.getMessage()));
            }
        });
        // The request is tagged "loginapi" and handed to the shared queue; Volley delivers
        // onResponse on the main thread, so the views can be set there directly.
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "loginapi");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.homndlogout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for home and logout; any other item takes the value of the default handling.
        boolean retunval = true;
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            // The loggedout marker is saved under logkey before the login screen is opened.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(IndividualHCdetailsActivity.this, Loginactivity.class);
        } else if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(IndividualHCdetailsActivity.this, Homeactivity.class);
        } else {
            retunval = super.onOptionsItemSelected(item);
        }
        return retunval;
    }

    @Override
    public void onClick(View v) {
        if (v == relative_back_indvHC_details) {
            // The back area leads to Homeactivity instead of the previous screen.
            IntentcallsClass.intentCallfinish(IndividualHCdetailsActivity.this, Homeactivity.class);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity; the next call then also opens
        // Homeactivity, so back always lands on home.
        super.onBackPressed();
        IntentcallsClass.intentCallfinish(IndividualHCdetailsActivity.this, Homeactivity.class);
    }
}
