/*
 * Checks the one-time code sent during registration and, when it is accepted, logs the new user in
 * and stores their profile. Pressing OK posts the user id and the typed code; a reply with success
 * "1" calls loginReq with the email and password kept in static fields of Registration_activity. A
 * successful login saves the id, name, phone, email and logged-in flag in shared preferences,
 * which CardPayment_Activity later reads, and then opens the home screen. The progress bar covers
 * only the code check, not the login.
 */
package com.Welvolia.patients;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.Welvolia.patients.Utilities.Application_Controller;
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

public class FragOTP extends Fragment implements View.OnClickListener {

    private static final String TAG1 = "FragOTP";
    /**
     * The inflated root is kept so Snackbars raised in network callbacks have a view to attach to.
     */
    private View view;
    AppCompatEditText otpEt;
    Button okTv;
    AppCompatTextView text_otphead;
    ProgressBar progressbar_otp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_otp, container, false);
        initViews();
        return view;
    }

    private void initViews() {
        text_otphead = (AppCompatTextView) view.findViewById(R.id.text_otphead);
        progressbar_otp=(ProgressBar) view.findViewById(R.id.progressbar_otp);
        otpEt = (AppCompatEditText) view.findViewById(R.id.et_otp);
        okTv = (Button) view.findViewById(R.id.tv_ok);
        // The phone number shown comes from a static field of Registration_activity, which must be
        // set before this fragment is created.
        text_otphead.setText("Please enter the verification code (OTP) send to " + Registration_activity.userphone);
        okTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the OK button is registered with this listener, so any click sends the code.
        sendData();
    }

    private void sendData() {
        progressbar_otp.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", Registration_activity.userId);
        // The code is sent exactly as typed, with no empty or length check, and the server decides
        // whether it is valid.
        params.put("otpcode", otpEt.getText().toString());
        CustomJsonobjrequest sendDataReq = new CustomJsonobjrequest(Request.Method.POST, ConstantValues.otpurl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG1, " resp " + response);
                progressbar_otp.setVisibility(View.GONE);
                try {
                    // get returns an Object, so only the string "1" counts as success; a numeric 1
                    // takes the failure branch.
                    if (response.get("success").equals("1")) {
                        Log.e(TAG1, "retrofit resp Success ");
                       // The login request is only queued here, so the success Snackbar appears
                       // before the login result is known.
                       loginReq();
                        Snackbar.make(view, "Registered Successfully", Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(view, "Failed to register", Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e1) {
                    Snackbar.make(view, "Something went wrong", Snackbar.LENGTH_LONG).show();
                    Log.e(TAG1, "Healthblog JSONException");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar_otp.setVisibility(View.GONE);
                Log.e(TAG1, "Medical onErrorResponse " + error);
                Snackbar.make(view, "Some network issue, try again.", Snackbar.LENGTH_LONG).show();
            }
        });
        Application_Controller.getInstance().addToRequestQueue(sendDataReq, "otpapi");
    }

    /**
     * Logs in with the email as username and the password kept from registration. Only a reply
     * with success "1" stores the profile and opens home; any other reply shows nothing.
     */
    private void loginReq() {

        Map<String, String> params = new HashMap<>();
        params.put("username", Registration_activity.uemail);
        params.put("password", Registration_activity.upassword);

        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST, ConstantValues.loginurl, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject loginresponce) {
                        try {
                            Log.d("loginresp", "" + loginresponce.get("success"));
                            if (loginresponce.get("success").equals("1")) {
                                // The email is stored from the registration value rather than from
                                // the login reply, while the id, name and phone come from the
                                // reply.
                                SharedPrefHelper.putStringVal(getContext(), ConstantValues.useridkey, loginresponce.get("userid").toString());
                                SharedPrefHelper.putStringVal(getContext(), ConstantValues.usernamekey, loginresponce.get("username").toString());
                                SharedPrefHelper.putStringVal(getContext(), ConstantValues.usermobilekey, loginresponce.get("phoneno").toString());
                                SharedPrefHelper.putStringVal(getContext(), ConstantValues.useremailkey,  Registration_activity.uemail);
                                // Setting the login flag marks the user as logged in;
                                // CardPayment_Activity's logout sets this same key to the
                                // logged-out value.
                                SharedPrefHelper.putStringVal(getContext(), ConstantValues.logkey,ConstantValues.loginvalue);
                                IntentcallsClass.intentCallfinish(getActivity(), Homeactivity.class);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snackbar.make(view, "Some network issue, try again.", Snackbar.LENGTH_LONG).show();
            }
        });
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "loginapi");
    }

}
