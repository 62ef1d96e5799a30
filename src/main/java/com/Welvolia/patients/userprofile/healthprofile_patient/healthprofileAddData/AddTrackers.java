/*
 * Records one set of health readings and posts them to the server: nine typed values, the sugar
 * timing from a spinner, and the pulse position from a radio group. onCreateView binds the views,
 * keeps the root in the view field and fills the timing spinner. Submit runs fieldcheck, which
 * copies each typed value and the checked radio button's text into String fields and marks every
 * empty text field. add_trackerReq then reads those fields, plus the spinner's current text, into
 * the POST body. A success of "1" opens UserprofileActivity, and cancel finishes the host
 * activity.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient.healthprofileAddData;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.Welvolia.patients.userprofile.UserprofileActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTrackers extends Fragment implements View.OnClickListener {

    /**
     * The root view is kept so fieldcheck can look up the checked radio button by its id.
     */
    View view;
    EditText edit_systolic, edit_distolic, edit_pulserate, edit_hdlc,edit_cholestrol , edit_ldlc,
            edit_triglycride ,edit_VLDL , edit_sugarlevel;
    Button btn_tracker_submit, btn_tracker_cancel;
    ArrayAdapter<String> array_sugartracker;
    RadioGroup radio_group;
    Spinner spinner_tracker;
    /**
     * Reassigned on each fieldcheck to the button currently checked in radio_group.
     */
    RadioButton radiobtn_position;

    /**
     * Written by fieldcheck and read by add_trackerReq, so fieldcheck must run first.
     * pulseposition holds the checked radio button's label.
     */
    String systolic = "", distolic = "", sugarlevel = "", pulserate = "", cholestrol = "", hdlc = "",
            ldlc = "", trigly = "", vldl = "",pulseposition="";

    public AddTrackers() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trackers, container, false);
        edit_systolic = (EditText) view.findViewById(R.id.edit_systolic);
        edit_distolic = (EditText) view.findViewById(R.id.edit_distolic);
        edit_sugarlevel = (EditText) view.findViewById(R.id.edit_sugarlevel);
        edit_pulserate = (EditText) view.findViewById(R.id.edit_pulserate);
        edit_cholestrol = (EditText) view.findViewById(R.id.edit_cholestrol);
        edit_hdlc = (EditText) view.findViewById(R.id.edit_hdlc);
        edit_ldlc = (EditText) view.findViewById(R.id.edit_ldlc);
        edit_triglycride = (EditText) view.findViewById(R.id.edit_triglycride);
        edit_VLDL = (EditText) view.findViewById(R.id.edit_VLDL);
        btn_tracker_cancel = (Button) view.findViewById(R.id.btn_tracker_cancel);
        btn_tracker_submit = (Button) view.findViewById(R.id.btn_tracker_submit);
        radio_group=(RadioGroup)view.findViewById(R.id.radio_group);

        btn_tracker_submit.setOnClickListener(this);
        btn_tracker_cancel.setOnClickListener(this);
        // The spinner is bound before fun_sugartracker, which sets its adapter.
        spinner_tracker = (Spinner) view.findViewById(R.id.spinner_tracker);
        fun_sugartracker();
        return view;
    }

    public void fun_trackersubmit() {
        if (fieldcheck()) {
            Log.e("login", "" + fieldcheck());
            add_trackerReq();
        }
    }

    /**
     * Every typed reading is required, and every check runs, so all empty fields are marked in one
     * pass. Returns true only if none failed. The radio group and the timing spinner are not
     * checked here.
     */
    private boolean fieldcheck() {
        boolean fieldvalue = true;
        systolic = edit_systolic.getText().toString();
        distolic = edit_distolic.getText().toString();
        sugarlevel = edit_sugarlevel.getText().toString();
        pulserate = edit_pulserate.getText().toString();
        cholestrol = edit_cholestrol.getText().toString();
        hdlc = edit_hdlc.getText().toString();
        ldlc = edit_ldlc.getText().toString();
        trigly = edit_triglycride.getText().toString();
        vldl = edit_VLDL.getText().toString();

        // Pulse position comes from the checked radio button in the group
        int selectedId =radio_group.getCheckedRadioButtonId();
        // The id is resolved against the saved root view. The button's label text, not its id, is
        // what gets sent.
        radiobtn_position = (RadioButton) view.findViewById(selectedId);
        pulseposition=radiobtn_position.getText().toString();

        if (systolic.equals("")) {
            edit_systolic.setError("field missing");
            fieldvalue = false;
        }
        if (distolic.equals("")) {
            edit_distolic.setError("field missing");
            fieldvalue = false;
        }
        if (sugarlevel.equals("")) {
            edit_sugarlevel.setError("field missing");
            fieldvalue = false;
        }
        if (pulserate.equals("")) {
            edit_pulserate.setError("field missing");
            fieldvalue = false;
        }

        if (cholestrol.equals("")) {
            edit_cholestrol.setError("field missing");
            fieldvalue = false;
        }
        if (hdlc.equals("")) {
            edit_hdlc.setError("field missing");
            fieldvalue = false;
        }
        if (ldlc.equals("")) {
            edit_ldlc.setError("field missing");
            fieldvalue = false;
        }
        if (vldl.equals("")) {
            edit_VLDL.setError("field missing");
            fieldvalue = false;
        }
        if (trigly.equals("")) {
            edit_triglycride.setError("field missing");
            fieldvalue = false;
        }

        return fieldvalue;

    }

    /**
     * The sugar timing is read here at send time rather than in fieldcheck, and it is not
     * validated. The spinner has no placeholder, so an untouched spinner sends its first entry.
     */
    private void add_trackerReq() {

        Map<String, String> params = new HashMap<>();

        String sugartimming=spinner_tracker.getSelectedItem().toString();

        String userid = SharedPrefHelper.getStringVal(getContext(), ConstantValues.useridkey, "");
        Log.e("login", trigly);
        // These key spellings, including "timming", "cholestrol" and "vdlc", are what this request
        // sends. Changing any of them changes what the server receives.
        params.put("user_id", userid);
        params.put("pressuresysto", systolic);
        params.put("pressuredisto", distolic);
        params.put("sugar", sugarlevel);
        params.put("timming", sugartimming);
        params.put("pulse", pulserate);
        params.put("position", pulseposition);
        params.put("cholestrol", cholestrol);
        params.put("hdlc", hdlc);
        params.put("ldlc", ldlc);
        params.put("triglycerides", trigly);
        params.put("vdlc", vldl);

        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST,
                ConstantValues.add_tracker,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject add_trackerresponce) {
                        // Cancel closes the screen; an answer that comes after it is left unshown.
                        if (getContext() == null) return;
                        try {
                            Log.d("add_trackerresponce",
                                    ""+add_trackerresponce.get("success"));
                            // A missing "success" throws into the catch and nothing is shown. Only
                            // the string "1" counts as success.
                            if(add_trackerresponce.get("success").equals("1")){

                                Toast.makeText(getContext(), "Values added", Toast.LENGTH_SHORT).show();
                                // On success, control passes to UserprofileActivity through
                                // IntentcallsClass.
                                IntentcallsClass.intentCall(getActivity(),UserprofileActivity.class);

                            }else {
                                Toast.makeText(getContext(),
                                        "error occured try again later", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getContext() != null) Toast.makeText(getContext(), "Network error try again", Toast.LENGTH_SHORT).show();
                    }
                });
        // Nothing is sent until the request is queued. The callbacks run later, possibly after the
        // screen has closed.
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "add_trackerapi");
    }


    /**
     * Entries are sent by their text under "timming". The first entry, fasting, is the default
     * selection.
     */
    public void fun_sugartracker() {

        array_sugartracker = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        array_sugartracker.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        array_sugartracker.add("Fasting Blood sugar");
        array_sugartracker.add("Post Breakfast Blood sugar");
        array_sugartracker.add("Pre Lunch Blood sugar");
        array_sugartracker.add("post Lunch Blood sugar");
        array_sugartracker.add("Pre Dinner Blood sugar");
        array_sugartracker.add("post Dinner Blood sugar");
        array_sugartracker.add("Bed time Blood sugar");
        array_sugartracker.add("3 am Blood sugar");
        array_sugartracker.add("Random Blood sugar");
        array_sugartracker.add("Basal Insulin");
        spinner_tracker.setAdapter(array_sugartracker);


    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but a click matches at most one button.
        if (v == btn_tracker_submit) {
            fun_trackersubmit();

        }
        if (v == btn_tracker_cancel) {
            // Cancel ends the whole host activity, not only this fragment.
            getActivity().finish();
        }
    }
}
