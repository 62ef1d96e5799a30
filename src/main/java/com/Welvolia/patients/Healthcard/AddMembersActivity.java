/*
 * Collects one family member's details through a form, checks them, and posts them to the
 * health-card add-members endpoint, then clears the form so the next member can be entered. The
 * add button runs fieldcheck and then addmemberrequest. A successful server reply calls clearedit,
 * which advances members_added and relabels the add button, and it hides the form after the third
 * member. The payment button either requires and sends a first member or, once one has been added,
 * goes straight to TransactionMethodActivity. The date of birth comes from a DatePickerDialog
 * whose listener is built in calenderinitiate and opened from onClick.
 */
package com.Welvolia.patients.Healthcard;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Welvolia.patients.R;
import com.Welvolia.patients.TransactionMethodActivity;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.ConnectionDetector;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMembersActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_payment_addmem,btn_addmember,add_member1;
    RelativeLayout relative_back_add_memvhlthcrd,relative_add_mem1;
    EditText member_1_name,member_1_address,member_1_Phone,member_1_email,member_1_Gender,member_1_relation,member_1_DOB,member_1_Wght,member_1_Height,member_1_bldgrp;


    /**
     * Copies of the form's text, refreshed by each fieldcheck call and read by addmemberrequest,
     * so addmemberrequest must run after fieldcheck or it sends the values from an earlier check.
     */
    String mem1_name = "",mem1_address="",mem1_phone="",mem1_email="",mem1_gender="",mem1_relation="",mem1_dob="",mem1_weight="",mem1_blood="",mem1_height="";

    /**
     * Holds the last picked date so the picker reopens on it; it starts at the current date.
     */
    Calendar myCalendar;
    /**
     * Set only by the date picker callback, in day-month-year form without zero padding: 5 March
     * 2001 gives "5-3-2001". fieldcheck uses this value, not the DOB field's text, to decide
     * whether a date was chosen.
     */
    String profile_date = "";
    // Number of family members added so far
    int members_added = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_members);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_Add_mem_healthcard);
        setSupportActionBar(toolbar);
        // Initialize looks up views in the layout set just above, so it has to follow
        // setContentView.
        Initialize();
    }

    private void Initialize() {
        relative_back_add_memvhlthcrd = (RelativeLayout) findViewById(R.id.relative_back_add_memvhlthcrd);
        relative_back_add_memvhlthcrd.setOnClickListener(this);

        btn_payment_addmem = (Button) findViewById(R.id.btn_payment_addmem);
        btn_addmember = (Button) findViewById(R.id.btn_addmember);
        btn_payment_addmem.setOnClickListener(this);
        btn_addmember.setOnClickListener(this);

        relative_add_mem1 = (RelativeLayout) findViewById(R.id.relative_add_mem1);
        add_member1 = (Button) findViewById(R.id.add_member1);
        add_member1.setOnClickListener(this);



        member_1_name = (EditText) findViewById(R.id.member_1_name);
        member_1_address = (EditText) findViewById(R.id.member_1_address);
        member_1_Phone = (EditText) findViewById(R.id.member_1_Phone);
        member_1_email = (EditText) findViewById(R.id.member_1_email);
        member_1_relation = (EditText) findViewById(R.id.member_1_relation);
        member_1_Gender = (EditText) findViewById(R.id.member_1_Gender);
        member_1_DOB = (EditText) findViewById(R.id.member_1_DOB);
        member_1_DOB.setOnClickListener(this);
        member_1_Wght = (EditText) findViewById(R.id.member_1_Wght);
        member_1_Height = (EditText) findViewById(R.id.member_1_Height);
        member_1_bldgrp = (EditText) findViewById(R.id.member_1_bldgrp);

        // Builds the listener that onClick hands to the picker dialog, so it must exist before the
        // DOB field can be tapped.
        calenderinitiate();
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
                // Calendar.MONTH is zero-based, so one is added to show January as 1.
                int mth_select = myCalendar.get(Calendar.MONTH) + 1;
                int year_select = myCalendar.get(Calendar.YEAR);
                profile_date = day_select + "-" + mth_select + "-" + year_select;
                member_1_DOB.setText(profile_date);
            }

        };
    }

    /**
     * Runs from the add button, and nothing is sent unless every field passes. With no connection
     * the screen is closed rather than left open.
     */
    public void fun_addmembersubmit() {
        if (fieldcheck()) {
            // Calls fieldcheck a second time only to log its result; this repeats the reads and
            // error marks with the same outcome.
            Log.e("login", "" + fieldcheck());
            if (ConnectionDetector.isConnected(getApplicationContext())) {
                addmemberrequest();

            } else {
                Toast.makeText(getApplicationContext(), "No internet Connection", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Assigned in calenderinitiate and passed to each DatePickerDialog created in onClick; it is
     * null until Initialize runs.
     */
    DatePickerDialog.OnDateSetListener date;

    /**
     * Builds the POST body from the mem1_ strings captured by the last fieldcheck, with reg_id
     * read from shared preferences (an empty string if none is stored). It then queues the
     * request, and the reply is handled later by the listeners below.
     */
    private void addmemberrequest() {
        Map<String, String> params = new HashMap<String, String>();
        String userid = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.useridkey, "");
        params.put("reg_id", userid);
        params.put("hm_name", mem1_name);
        params.put("hm_add1", mem1_address);
        params.put("hm_blood", mem1_blood);
        params.put("hm_dob", mem1_dob);
        params.put("hm_email", mem1_email);
        params.put("hm_gender", mem1_gender);
        params.put("hm_height", mem1_height);
        params.put("hm_phone", mem1_phone);
        params.put("hm_relation", mem1_relation);
        params.put("hm_weight", mem1_weight);


        Log.d("addmemresp", "" + params);

        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(com.android.volley.Request.Method.POST,
                ConstantValues.Hcaddmembers_url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject addmemresp) {

                        Log.d("addmemresp", "" + addmemresp);

                        try {
                            // Only a "success" value of "1" counts as saved and clears the form.
                            // Any other value shows a toast and leaves the entries in place. A
                            // reply without "success" throws JSONException, which is only printed.
                            if (addmemresp.getString("success").equals("1")) {

                                clearedit();


                            } else {
                                Toast.makeText(getApplicationContext(), "Network error try again", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The form keeps its contents, so the user can send it again.
                Log.d("userfeedback_url", "" + error.getMessage());
                Toast.makeText(getApplicationContext(), "Network error try again", Toast.LENGTH_SHORT).show();

            }
        });
        // Queueing returns at once and the response arrives later, so callers carry on before the
        // member is saved.
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "loginapi");
    }

    private void clearedit() {
        // members_added still holds the count from before this add, so the label names the next
        // member. For example, when it is 0 the first member has just been saved and the label
        // becomes "2.Add Member".
        if (members_added == 0) {

            add_member1.setText("2.Add Member");
        }
        else if (members_added == 1) {
            add_member1.setText("3.Add Member");
        } else if (members_added >= 2) {
            add_member1.setText("3 Family Members Added");
            // From the third save on, the form and the add button are hidden, so no further
            // members can be entered here.
            relative_add_mem1.setVisibility(View.GONE);
            btn_addmember.setVisibility(View.GONE);
        }
        member_1_name.setText("");
        member_1_address.setText("");
        member_1_Phone.setText("");
        member_1_email.setText("");
        member_1_relation.setText("");
        member_1_Gender.setText("");
        member_1_DOB.setText("");
        member_1_Wght.setText("");
        member_1_Height.setText("");
        member_1_bldgrp.setText("");
        // profile_date is reset too, because fieldcheck treats an empty profile_date as a missing
        // date of birth.
        profile_date = "";


        members_added++;
    }

    /**
     * Copies every field's text into the mem1_ strings, then marks each empty field with an error.
     * All checks run rather than stopping at the first, so every missing field is flagged at once.
     * Returns true only when no field is empty.
     */
    private boolean fieldcheck() {
        boolean fieldvalue;
        fieldvalue = true;
        mem1_name = member_1_name.getText().toString();
        mem1_address = member_1_address.getText().toString();
        mem1_phone = member_1_Phone.getText().toString();
        mem1_email = member_1_email.getText().toString();
        mem1_gender = member_1_Gender.getText().toString();
        mem1_relation = member_1_relation.getText().toString();
        mem1_dob = member_1_DOB.getText().toString();
        mem1_weight = member_1_Wght.getText().toString();
        mem1_blood = member_1_bldgrp.getText().toString();
        mem1_height = member_1_Height.getText().toString();
        Log.d("addmememail",""+mem1_email);

        if (mem1_email.equals("")) {

            member_1_email.setError("field missing");
            fieldvalue = false;
        }
        if (mem1_name.equals("")) {

            member_1_name.setError("field missing");
            fieldvalue = false;
        }
        if (mem1_address.equals("")) {

            member_1_address.setError("field missing");
            fieldvalue = false;
        }
        if (mem1_phone.equals("")) {

            member_1_Phone.setError("field missing");
            fieldvalue = false;
        }
        if (mem1_gender.equals("")) {

            member_1_Gender.setError("field missing");
            fieldvalue = false;
        }
        if (mem1_relation.equals("")) {

            member_1_relation.setError("field missing");
            fieldvalue = false;
        }

        // The date of birth is judged by profile_date, which only the picker sets, and no error
        // mark is shown for it.
        if (profile_date.equals("")) {

            fieldvalue = false;
        }
        if (mem1_weight.equals("")) {

            member_1_Wght.setError("field missing");
            fieldvalue = false;
        }
        if (mem1_blood.equals("")) {

            member_1_bldgrp.setError("field missing");
            fieldvalue = false;
        }
        if (mem1_height.equals("")) {

            member_1_Height.setError("field missing");
            fieldvalue = false;
        }



        return fieldvalue;
    }

    private void fun_makepayment() {
        // When no member has been added yet, a complete form is required before leaving, and it
        // is sent as the first member.
        if(members_added==0){
            if(fieldcheck()){
                addmemberrequest();
                // The request is only queued here, so the next screen opens and this one finishes
                // before the server answers.
                IntentcallsClass.intentCall(AddMembersActivity.this,TransactionMethodActivity.class,"F");
                finish();
            }

        }else{
            // Once one or more members have been saved, the form contents are ignored and the user
            // goes straight on.
            IntentcallsClass.intentCall(AddMembersActivity.this,TransactionMethodActivity.class,"F");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each check compares the clicked view against a stored widget reference, and only one of
        // them can match a given view.
        if (v == relative_back_add_memvhlthcrd) {
            finish();
        }
        if(v==btn_payment_addmem){
            fun_makepayment();
        }
        if(v==btn_addmember){
            fun_addmembersubmit();
        }
        if(v==member_1_DOB){
            // Opens on myCalendar's date, which is today at first and the last picked date
            // afterwards.
            new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }

    }
}
