/*
 * Collects one allergy entry (trigger, reaction, occurrence, diagnosis date and note) and posts it
 * to the server. onCreateView binds the views and sends their clicks to onClick, which opens the
 * date picker, closes the host activity or starts fun_allergysubmit. The date is never typed: the
 * listener built in calenderinitiate writes it into allergy_date, and fieldcheck requires it along
 * with the four text fields it reads at submit time. add_allergyReq sends all five values plus the
 * stored user id as a POST through the app-wide Volley queue, and on a success reply opens the
 * user profile screen.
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

public class AddAllergies extends Fragment implements View.OnClickListener {

    EditText edit_allergy_triggerd, edit_allergy_reaction, edit_allergy_occur, edit_diagnoseddate_allergies,
    edit_allergy_note;
    Button btn_addallergy_cancel,btn_addallerigies_submit;
    /**
     * These hold the values fieldcheck last read, except allergy_date, which only the date
     * listener fills and which stays empty until a date is picked.
     */
    String allergy_triggered="",allergy_reaction="",allergy_occurance="",allergy_date="",
    allergy_note="";

    DatePickerDialog.OnDateSetListener date;
    /**
     * Shared by the listener and onClick. It starts at today and then keeps the last picked date,
     * so the picker reopens on it.
     */
    Calendar myCalendar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_allergies, container, false);
        btn_addallergy_cancel = (Button) view.findViewById(R.id.btn_addallergy_cancel);
        btn_addallerigies_submit=(Button)view.findViewById(R.id.btn_addallerigies_submit);
        edit_allergy_triggerd=(EditText)view.findViewById(R.id.edit_allergy_triggerd);
        edit_allergy_reaction=(EditText)view.findViewById(R.id.edit_allergy_reaction);
        edit_allergy_occur=(EditText)view.findViewById(R.id.edit_allergy_occur);
        edit_diagnoseddate_allergies=(EditText)view.findViewById(R.id.edit_diagnoseddate_allergies);
        edit_allergy_note=(EditText)view.findViewById(R.id.edit_allergy_note );
        btn_addallergy_cancel.setOnClickListener(this);
        btn_addallerigies_submit.setOnClickListener(this);
        // Builds date and myCalendar, which onClick hands to the picker, so both exist before the
        // first tap on the date field.
        calenderinitiate();
        edit_diagnoseddate_allergies.setOnClickListener(this);
        return view;
    }

    private void calenderinitiate() {

        myCalendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                int day_select = myCalendar.get(Calendar.DAY_OF_MONTH);
                int mth_select = myCalendar.get(Calendar.MONTH);
                // Calendar months count from 0, so one is added: day 5 of month index 2 in year Y
                // becomes "5-3-Y".
                mth_select = mth_select + 1;
                int year_select = myCalendar.get(Calendar.YEAR);

                allergy_date = day_select + "-" + mth_select + "-" + year_select;
                // The shown text carries a label prefix, which is why fieldcheck tests
                // allergy_date and not this field's text.
                edit_diagnoseddate_allergies.setText("Diagnosed On :" + allergy_date);

            }
        };
    }
    public void fun_allergysubmit()
    {
        if(fieldcheck()) {
            Log.e("login",""+fieldcheck());
            add_allergyReq();
        }
    }
    private boolean fieldcheck()
    {
        // Every check runs even after one fails, so all empty fields get their error marker in one
        // pass, not just the first.
        boolean fieldvalue=true;
        allergy_triggered=edit_allergy_triggerd.getText().toString();
        allergy_reaction=edit_allergy_reaction.getText().toString();
        allergy_occurance=edit_allergy_occur.getText().toString();
        allergy_note=edit_allergy_note.getText().toString();
        // Only the exact empty string counts as missing; a field holding only spaces passes.
        if(allergy_triggered.equals(""))
        {
            edit_allergy_triggerd.setError("field missing");
            fieldvalue=false;
        }
        if(allergy_reaction.equals(""))
        {
            edit_allergy_reaction.setError("field missing");
            fieldvalue=false;
        }
        if(allergy_occurance.equals(""))
        {
            edit_allergy_occur.setError("field missing");
            fieldvalue=false;
        }
        if(allergy_date.equals(""))
        {
            edit_diagnoseddate_allergies.setError("field missing");
            fieldvalue=false;
        }
        if(allergy_note.equals(""))
        {
            edit_allergy_note.setError("field missing");
            fieldvalue=false;
        }

        return  fieldvalue;
    }
    private void add_allergyReq()
    {
        Map<String, String> params = new HashMap<>();
        // The user id read from shared preferences, or an empty string when none is stored.
        String userid = SharedPrefHelper.getStringVal(getContext(),ConstantValues.useridkey,"");
        params.put("user_id", userid);
        params.put("allergy", allergy_triggered);
        params.put("reaction", allergy_reaction);
        params.put("occurance", allergy_occurance);
        params.put("date", allergy_date);
        params.put("note", allergy_note);
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST,
                ConstantValues.add_allergy, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject add_allergyresponce) {
                        // Cancel closes the screen; an answer that comes after it is left unshown.
                        if (getContext() == null) return;
                        try {
                            Log.d("add_allergyresponce", "" + add_allergyresponce.get("success"));
                            // Only a success value equal to the string "1" counts as saved, and
                            // any other value shows the retry toast. A reply without the key
                            // throws JSONException, which is only logged, so the user sees no
                            // message.
                            if (add_allergyresponce.get("success").equals("1")) {

                                Toast.makeText(getContext(),"Values added",Toast.LENGTH_SHORT).show();
                                IntentcallsClass.intentCall(getActivity(), UserprofileActivity.class);
                            }
                            else
                            {
                                Toast.makeText(getContext(),"error occured try again later",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Guarded like onResponse, because the fragment may already be detached when the
                // failure arrives.
                if (getContext() != null) Toast.makeText(getContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });
// Adding request to request queue
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "add_surgeryapi");
    }

    @Override
    public void onClick(View v) {

        // The checks are separate ifs on view identity, and each of the three registered views
        // matches one branch.
        if(v==edit_diagnoseddate_allergies) {
            new DatePickerDialog(getActivity(), date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
        if(v==  btn_addallergy_cancel)
        {
            getActivity().finish();
        }
        if(v== btn_addallerigies_submit)
        {
            fun_allergysubmit();
        }
    }
}
