/*
 * Records one surgery or implant (its name, date, doctor and note) and posts it to the server. The
 * date field is not typed into: tapping it opens a DatePickerDialog, and the listener built in
 * calenderinitiate writes both date_surgery and the field's text. Submit runs fieldcheck, which
 * copies the typed fields into String fields and marks each empty one. Only then does
 * add_surgeryReq send those fields with the stored user id. A reply whose success is "1" opens
 * UserprofileActivity, and cancel finishes the host activity.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient.healthprofileAddData;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSurgery extends Fragment implements View.OnClickListener {

    EditText   edit_surgeryimplant ,edit_surgeydate ,edit_surgery_docname,
            edit_surgery_note;
    Button btn_surgery_submit, btn_surgery_cancel;
    /**
     * date_surgery is set only by the date listener and is never read back from the EditText, so
     * it stays empty until a date is picked.
     */
    String surgery = "", date_surgery = "", surgery_doc = "", surgery_note = "";

    /**
     * Both are created once in calenderinitiate. The calendar keeps the last picked date, so the
     * dialog reopens on it.
     */
    DatePickerDialog.OnDateSetListener date;
    Calendar myCalendar;

    public AddSurgery() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_surgery, container, false);
        edit_surgeryimplant = (EditText)view.findViewById(R.id.edit_surgeryimplant);
        edit_surgeydate = (EditText)view.findViewById(R.id.edit_surgeydate);
        edit_surgery_docname = (EditText)view.findViewById(R.id.edit_surgery_docname);
        edit_surgery_note = (EditText)view.findViewById(R.id.edit_surgery_note);
        btn_surgery_submit = (Button)view.findViewById(R.id.btn_surgery_submit);
        btn_surgery_cancel = (Button)view.findViewById(R.id.btn_surgery_cancel);
        btn_surgery_cancel.setOnClickListener(this);
        btn_surgery_submit.setOnClickListener(this);

        // Must run before any tap on the date field, because onClick passes date and reads
        // myCalendar.
        calenderinitiate();

        edit_surgeydate.setOnClickListener(this);

        return view;
    }

    private void calenderinitiate() {
        myCalendar = Calendar.getInstance();
        // The picker's monthOfYear is zero-based. It is stored unchanged in the calendar, and one
        // is added only when building the text.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                int day_select = myCalendar.get(Calendar.DAY_OF_MONTH);
                int mth_select = myCalendar.get(Calendar.MONTH) + 1;
                int year_select = myCalendar.get(Calendar.YEAR);
                // Day-month-year with no zero padding: day 5 with month index 2 gives "5-3-"
                // followed by the year.
                date_surgery = day_select + "-" + mth_select + "-" + year_select;
                // The label is for display only; the request sends date_surgery, not this text.
                edit_surgeydate.setText("Diagnosed On :" + date_surgery);
            }
        };
    }


    public void fun_surgerysubmit() {

        if (fieldcheck()) {
            add_surgeryReq();
        }
    }

    /**
     * Reads the three typed fields, while the date comes from date_surgery. Every check runs, so
     * all empty fields are marked at once; returns true only when none failed.
     */
    private boolean fieldcheck() {
        boolean fieldvalue = true;
        surgery = edit_surgeryimplant.getText().toString();
        surgery_doc = edit_surgery_docname.getText().toString();
        surgery_note = edit_surgery_note.getText().toString();

        if (surgery.equals("")) {
            edit_surgeryimplant.setError("field missing");
            fieldvalue = false;
        }

        // An empty date means no date has been picked yet, and the error is shown on the date
        // field.
        if (date_surgery.equals("")) {
            edit_surgeydate.setError("field missing");
            fieldvalue = false;
        }
        if (surgery_doc.equals("")) {
            edit_surgery_docname.setError("field missing");
            fieldvalue = false;
        }
        if (surgery_note.equals("")) {
            edit_surgery_note.setError("field missing");
            fieldvalue = false;
        }
        return fieldvalue;

    }

    /**
     * Posts the values fieldcheck left in the fields. The user id falls back to an empty string
     * when none is stored.
     */
    private void add_surgeryReq() {

        /*
        * parameter eg: ‘user_id’, ‘surgery’, ‘date’, ‘docname’, ‘note’
        * */

        Map<String, String> params = new HashMap<>();

        String userid= SharedPrefHelper.getStringVal(getContext(), ConstantValues.useridkey,"");

        params.put("user_id",userid);
        params.put("surgery",surgery);
        params.put("date",date_surgery);
        params.put("docname",surgery_doc);
        params.put("note",surgery_note);

        CustomJsonobjrequest jsonObjReq=new CustomJsonobjrequest(Request.Method.POST,
                ConstantValues.add_surgery,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject add_surgeryresponce) {
                        // Cancel closes the screen; an answer that comes after it is left unshown.
                        if (getContext() == null) return;
                        try {
                            Log.d("add_surgeryresponce",
                                    ""+add_surgeryresponce.get("success"));
                            // A missing "success" throws into the catch and nothing is shown. Only
                            // the string "1" counts as success.
                            if(add_surgeryresponce.get("success").equals("1")){

                                Toast.makeText(getContext(), "Values added", Toast.LENGTH_SHORT).show();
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
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "add_surgeryapi");
    }

    @Override
    public void onClick(View v) {
        if (v == edit_surgeydate) {


            // Opens the picker on the calendar's current values: today on the first tap, and the
            // last chosen date after that.
            new DatePickerDialog(getActivity(), date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }

        // A click matches at most one of these views, so at most one branch runs.
        if (v == btn_surgery_submit) {
            fun_surgerysubmit();

        }

        if (v == btn_surgery_cancel) {
            // Cancel ends the host activity, not only this fragment.
            getActivity().finish();
        }
    }
}
