/*
 * Collects one health condition from a form and posts it to the server for the signed-in user. A
 * spinner offers the status and a date picker fills condition_date. The name, doctor and note come
 * from text boxes. On Submit, fieldcheck copies the inputs into request strings and flags each
 * empty one, and add_conditionReq runs only when none is empty. A reply whose success equals "1"
 * opens the user profile screen, while Cancel finishes the host activity.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient.healthprofileAddData;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Addhealthprofile extends Fragment implements View.OnClickListener {

    /**
     * Status choice, whose adapter is filled in fun_healthconditionstatust with two fixed entries.
     */
    Spinner spinner_statushealthCond;
    /**
     * The date box's own text is never read back; the date sent comes from condition_date.
     */
    EditText edit_condition_name,edit_condition_docname,edit_condition_note, edit_diagnoseddate;
    Button btn_condition_cancel,btn_condition_submit;
    ArrayAdapter<String> array_status;

    // dialog page initialize//
    DatePickerDialog.OnDateSetListener date ;
    /**
     * Starts at the current date and then keeps the last picked date, so reopening the picker
     * starts from it.
     */
    Calendar myCalendar;

    //Request Api
    String condition_name="",condition_date="",condition_status="",condition_docname="",condition_note="";


    public Addhealthprofile() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_addhealthprofile, container, false);
        edit_condition_name = (EditText)view.findViewById(R.id.edit_condition_name);
        edit_diagnoseddate = (EditText)view.findViewById(R.id.edit_diagnoseddate);
        edit_condition_docname = (EditText)view.findViewById(R.id.edit_condition_docname);
        edit_condition_note = (EditText)view.findViewById(R.id.edit_condition_note);
        btn_condition_submit = (Button)view.findViewById(R.id.btn_condition_submit);
        btn_condition_cancel = (Button)view.findViewById(R.id.btn_condition_cancel);
        btn_condition_cancel.setOnClickListener(this);
        btn_condition_submit.setOnClickListener(this);

        // The spinner must be found before fun_healthconditionstatust runs, because that method
        // sets its adapter.
        spinner_statushealthCond=(Spinner)view.findViewById(R.id.spinner_statushealthCond);
        fun_healthconditionstatust();
        // Creates myCalendar and the listener before the date box can be clicked, since onClick
        // reads both.
        calenderinitiate();
        edit_diagnoseddate.setOnClickListener(this);
        return view;
    }
    ///Date dialogue Initial//
    private void calenderinitiate() {

        myCalendar= Calendar.getInstance();

        date=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Writing the picked parts back keeps the calendar in step for the next time the
                // dialog opens.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                int day_select=myCalendar.get(Calendar.DATE);
                // Months count from 0, hence the +1. Day 12 with monthOfYear 0 gives 12-1-
                // followed by the year, with no leading zeros.
                int mth_select=myCalendar.get(Calendar.MONTH)+1;
                int year_select=myCalendar.get(Calendar.YEAR);
                // Validation checks this string and the request posts it as date.
                condition_date=day_select+"-"+mth_select+"-"+year_select;
                edit_diagnoseddate.setText("Diagnosed On :"+condition_date);
            }
        };


    }
    ///Date dialogue Initial end//

    //spinner//
    public void fun_healthconditionstatust() {
        // Built from the host activity, so this must run while the fragment is attached, as it
        // does in onCreateView.
        array_status = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        array_status .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The selected label itself is posted as status, so these exact strings are what the
        // server receives.
        array_status.add("On going");
        array_status.add("Past");
        spinner_statushealthCond.setAdapter(array_status);
    }
    //click events//
    public void fun_healthconditionsubmit() {
        // The request is sent only when every checked field has a value.
        if (fieldcheck()== true){
            add_conditionReq();
        }
    }

    //Field check//
    private boolean fieldcheck() {
        // No check returns early, so every empty field gets its error mark in the same pass.
        boolean fieldvalue=true;
        condition_name=edit_condition_name.getText().toString();
        // A spinner with items starts on its first entry, so status has a value from the start and
        // is not checked for empty.
        condition_status=spinner_statushealthCond.getSelectedItem().toString();
        condition_docname=edit_condition_docname.getText().toString();
        condition_note=edit_condition_note.getText().toString();
        // Only the exact empty string fails; text made only of spaces is accepted.
        if (condition_name.equals("") )  {
            edit_condition_name.setError("field missing");
            fieldvalue=false;
        }
        // condition_date stays empty until the picker sets it, so a form with no picked date is
        // rejected here.
        if (condition_date.equals("") )  {
            edit_diagnoseddate.setError("field missing");
            fieldvalue=false;
        }
        if (condition_docname.equals("") )  {
            edit_condition_docname.setError("field missing");
            fieldvalue=false;
        }
        if (condition_note.equals("") )  {
            edit_condition_note.setError("field missing");
            fieldvalue=false;
        }
        return fieldvalue;
    }
    //Api Call//
    private void add_conditionReq() {
        Map<String, String> params = new HashMap<String, String>();
        // An empty string is the default, so a missing stored id is posted as an empty user_id.
        String userid= SharedPrefHelper.getStringVal(getContext(), ConstantValues.useridkey,"");
        params.put("user_id",userid);
        // The condition name is posted under the key symptom; these key names are what
        // add_healthcondition receives.
        params.put("symptom",condition_name);
        params.put("date",condition_date );
        params.put("docname",condition_docname);
        params.put("status", condition_status);
        params.put("note",condition_note);

        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST, ConstantValues.add_healthcondition, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject add_conditionresponce) {
                        // Cancel closes the screen; an answer that comes after it is left unshown.
                        if (getContext() == null) return;
                        try {
                            Log.d("add_conditionresponce", "" + add_conditionresponce.get("success"));
                            // success is compared with the string "1". Any other value shows the
                            // error toast and keeps the form open.
                            if (add_conditionresponce.get("success").equals("1")) {
                                Toast.makeText(getContext(),"Values added", Toast.LENGTH_SHORT).show();
                                // After a saved condition, the user profile screen opens.
                                IntentcallsClass.intentCall(getActivity(), UserprofileActivity.class);

                            } else {
                                Toast.makeText(getContext(),"error occured try again later", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast, and the entered values stay in place for
                // another Submit.
                if (getContext() != null) Toast.makeText(getContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "add_conditionapi");
    }

    ///click events//
    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the date box and both buttons. The
        // checks are independent ifs.
        if (v == edit_diagnoseddate) {
            // The picker opens on myCalendar's date: today at first, then the last pick.
            new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
        if (v==btn_condition_submit){
            fun_healthconditionsubmit();
        }
        if (v==btn_condition_cancel){
            // Cancel finishes the whole host activity, not just this fragment, and nothing is
            // sent.
            getActivity().finish();
        }
    }


}
