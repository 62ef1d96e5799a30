/*
 * Collects a blood bank entry (name, phone, email, quantity and a blood group from a spinner),
 * checks it on the device and posts it to the server. onCreate binds the views and fills the
 * spinner, and fun_bloodbankrequest runs validation and then the network call. fieldcheck copies
 * the form into the bld_* fields, which bld_bnkReqst then reads, so validation must run before
 * each request. The progress bar is shown before the request and hidden in each response path. A
 * success reply opens the home screen, and the menu offers logout and home.
 */
package com.Welvolia.patients;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the back layout and the cancel button, and onClick
 * tells them apart by reference.
 */
public class Bloodbank_Activity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout relative_back_bldbank;
    Spinner spinner_bldgrp;
    EditText edit_bldbank_name, edit_bldbnk_phone, edit_bldbnk_email, edit_bldbnk_qnty;
    ArrayAdapter<String> bldgrup_list;
    Button btn_cancel_bldbnk;
    /**
     * These five values are empty until fieldcheck runs. They hold the last form snapshot that
     * bld_bnkReqst sends.
     */
    String bld_name = "";
    String bld_number = "";
    String bld_email = "";
    String bld_qty = "";
    String bld_type = "";
    ProgressBar progressBar_bldbnk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloodbank_);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_bldbnk);
        setSupportActionBar(toolbar);
        spinner_bldgrp = (Spinner) findViewById(R.id.spinner_bldgrp);
        btn_cancel_bldbnk = (Button) findViewById(R.id.btn_cancel_bldbnk);
        btn_cancel_bldbnk.setOnClickListener(this);
        relative_back_bldbank = (RelativeLayout) findViewById(R.id.relative_back_bldbank);
        relative_back_bldbank.setOnClickListener(this);
        progressBar_bldbnk = (ProgressBar) findViewById(R.id.progressBar_bldbnk);
        edit_bldbank_name = (EditText) findViewById(R.id.edit_bldbank_name);
        edit_bldbnk_phone = (EditText) findViewById(R.id.edit_bldbnk_phone);
        edit_bldbnk_email = (EditText) findViewById(R.id.edit_bldbnk_email);
        edit_bldbnk_qnty = (EditText) findViewById(R.id.edit_bldbnk_qnty);
        TextView text_namebloodbank = (TextView) findViewById(R.id.text_usernamebloodbnk);
        TextView text_emailbloodbnk = (TextView) findViewById(R.id.text_emailbloodbnk);
        TextView text_phonebloodbnk = (TextView) findViewById(R.id.text_phonebloodbnk);
        TextView text_groupbloodbnk = (TextView) findViewById(R.id.text_groupbloodbnk);
        TextView text_quantitybloodbnk = (TextView) findViewById(R.id.text_quantitybloodbnk);
        // One typeface loaded from the app assets is shared by all five label views. The asset
        // file must exist, or this call fails during onCreate.
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fontawesome-webfont.ttf");
        text_namebloodbank.setTypeface(font);
        text_emailbloodbnk.setTypeface(font);
        text_phonebloodbnk.setTypeface(font);
        text_groupbloodbnk.setTypeface(font);
        text_quantitybloodbnk.setTypeface(font);
        Commoner.settaskbarcolor(Bloodbank_Activity.this);

        add_bldgrup();
    }

    public void add_bldgrup() {
        // The adapter starts empty and add() appends, so the spinner positions follow the order
        // below, from A+ at 0 to O- at 7. With eight items the spinner always has a selection,
        // which fieldcheck relies on when it calls getSelectedItem().
        bldgrup_list = new ArrayAdapter<String>(Bloodbank_Activity.this, android.R.layout.simple_spinner_item);
        bldgrup_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bldgrup_list.add("A+");
        bldgrup_list.add("A-");
        bldgrup_list.add("B+");
        bldgrup_list.add("B-");
        bldgrup_list.add("AB+");
        bldgrup_list.add("AB-");
        bldgrup_list.add("O+");
        bldgrup_list.add("O-");
        spinner_bldgrp.setAdapter(bldgrup_list);
    }

    public void fun_bloodbankrequest(View v) {
        if (fieldcheck()) {
            Log.e("login", "" + fieldcheck());
            // The bar is made visible only after validation passes. Every branch of both listeners
            // in bld_bnkReqst sets it back to GONE.
            progressBar_bldbnk.setVisibility(View.VISIBLE);
            bld_bnkReqst();
        }
    }

    private boolean fieldcheck() {

        // Every check runs with no early return, so all bad fields show their errors at once. For
        // example, an empty email first gets "field missing" and then "Email not valid", because
        // "" does not match the pattern. The later message is the one left on the field.
        boolean fieldvalue = true;
        bld_name = edit_bldbank_name.getText().toString();
        bld_number = edit_bldbnk_phone.getText().toString();
        bld_email = edit_bldbnk_email.getText().toString();
        bld_qty = edit_bldbnk_qnty.getText().toString();
        bld_type = spinner_bldgrp.getSelectedItem().toString();

        if (bld_name.equals("")) {
            edit_bldbank_name.setError("field missing");
            fieldvalue = false;
        }
        if (bld_number.equals("")) {
            edit_bldbnk_phone.setError("field missing");
            fieldvalue = false;
        }
        if (bld_email.equals("")) {
            edit_bldbnk_email.setError("field missing");
            fieldvalue = false;
        }

        if (bld_qty.equals("")) {
            edit_bldbnk_qnty.setError("field missing");
            fieldvalue = false;
        }

        // This runs even when the email is non-empty, so text like "abc" fails here alone and
        // blocks the request.
        if (!Patterns.EMAIL_ADDRESS.matcher(bld_email).matches()) {
            edit_bldbnk_email.setError("Email not valid");
            fieldvalue = false;
        }

        return fieldvalue;
    }

    private void bld_bnkReqst() {

        Map<String, String> params = new HashMap<String, String>();
        // Falls back to "" when no user id is stored, and the request is still sent with that
        // empty value.
        String userid = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.useridkey, "");
        params.put("user_id", userid);
        params.put("username", bld_name);
        params.put("email", bld_email);
        params.put("phone", bld_number);
        params.put("group", bld_type);
        params.put("qty", bld_qty);

        // A POST to the blood bank URL with the six form parameters. The response listener and the
        // error listener below are the only places the progress bar is hidden again.
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest
                (Request.Method.POST, ConstantValues.userbloodbank_url, params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject bldgrupresponce) {
                                try {
                                    Log.d("bldgrupresponce", "" + bldgrupresponce.get("success"));
                                    // get() returns an Object, so this is true only when "success"
                                    // holds the String "1". A numeric 1 would not equal the string
                                    // "1" and would fall to the error toast. A missing key throws
                                    // JSONException, which the catch handles the same way.
                                    if (bldgrupresponce.get("success").equals("1")) {
                                        progressBar_bldbnk.setVisibility(View.GONE);
                                        Toast.makeText(getApplicationContext(), "Values added", Toast.LENGTH_SHORT).show();
                                        // Navigation to the home screen happens only on a "1"
                                        // reply. The other branches leave the user on the form
                                        // with the values still entered.
                                        IntentcallsClass.intentCall(Bloodbank_Activity.this, Homeactivity.class);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "error occured try again later", Toast.LENGTH_SHORT).show();
                                        progressBar_bldbnk.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "error occured try again later", Toast.LENGTH_SHORT).show();
                                    progressBar_bldbnk.setVisibility(View.GONE);
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server failure only hides the bar and shows no message to
                        // the user.
                        progressBar_bldbnk.setVisibility(View.GONE);
                    }
                });
        // The request is handed to the shared queue obtained from Application_Controller, tagged
        // "userbloodbankapi".
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "userbloodbankapi");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homndlogout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The logged-out flag is written before the login screen opens, so the stored state
        // already reads logged out when that screen starts.
        if (id == R.id.action_logout) {
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(Bloodbank_Activity.this, Loginactivity.class);
            return true;
        } else if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(Bloodbank_Activity.this, Homeactivity.class);
            return true;
        }

        // Items other than logout and home fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // The back layout and the cancel button both just close this screen, so anything typed
        // into the form is discarded and nothing is sent.
        if (v == relative_back_bldbank) {
            finish();
        }
        if (v == btn_cancel_bldbnk) {
            finish();
        }
    }
}
