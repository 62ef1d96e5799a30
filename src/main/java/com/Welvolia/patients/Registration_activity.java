/*
 * Collects a new patient's details, checks them on the device, posts them to a sign-up endpoint
 * and then verifies an OTP code before moving to Homeactivity. onCreate looks up the views and
 * fills three spinners with fixed choices; fun_register runs fieldcheck and, when online,
 * registrationReq, whose success reply stores the returned user id and the typed phone in static
 * fields and puts FragOTP into the fl_otp container. fun_otpverification then sends the typed code
 * through otpReq, and a success value of "1" leads on to Homeactivity. Both requests go through
 * the shared Volley queue from Application_Controller under the tag "loginapi".
 */
package com.Welvolia.patients;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConnectionDetector;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration_activity extends AppCompatActivity implements View.OnClickListener{

    RelativeLayout relative_back_reg,regRl;
    Button btn_otpreg,btn_reg;
    EditText edit_firstname_reg,edit_lastnamereg,edit_confirmpassreg,edit_phonereg,edit_passwordreg,edit_emailreg,edit_otpreg;
    Spinner spinner_reg_city,spinner_reg_country,spinner_reg_state;
    ArrayAdapter<String> list_country,list_state,list_location;
    /**
     * Static, so they outlive this activity instance; both stay null until a sign-up reply with
     * success "1" arrives.
     */
    static String userId,userphone;
    /**
     * Set in registrationReq before the request is sent, so it keeps the typed email even when
     * sign-up then fails.
     */
    public static String uemail="";
    /**
     * Written by fieldcheck whenever the two password fields match, even if other checks fail; two
     * empty fields also match, which stores an empty string.
     */
    public static String upassword="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_activity);
        //calling initialization
        initalize();

    }

    /**
     * The spinners must be looked up before the search_ methods run, since each method sets its
     * adapter on one of those fields.
     */
    private void initalize() {

        //setting the task bar color
        Commoner.settaskbarcolor(this);

        //spinner initialization
        spinner_reg_country = (Spinner) findViewById(R.id.spinner_reg_country);
        spinner_reg_state = (Spinner) findViewById(R.id.spinner_reg_state);
        spinner_reg_city = (Spinner) findViewById(R.id.spinner_reg_city);

        //button initialization
        relative_back_reg = (RelativeLayout)findViewById(R.id.relative_back_reg);
        btn_otpreg = (Button)findViewById(R.id.btn_otpreg);
        btn_reg = (Button) findViewById(R.id.btn_reg);

        //textbox initialization
        edit_firstname_reg = (EditText) findViewById(R.id.edit_firstname_reg);
        edit_lastnamereg = (EditText) findViewById(R.id.edit_lastnamereg);
        edit_emailreg = (EditText) findViewById(R.id.edit_emailreg);
        edit_phonereg = (EditText) findViewById(R.id.edit_phonereg);
        edit_passwordreg = (EditText) findViewById(R.id.edit_passwordreg);
        edit_confirmpassreg = (EditText) findViewById(R.id.edit_confirmpassreg);
        edit_otpreg = (EditText)findViewById(R.id.edit_otpreg);

        //rel layout initialization
        regRl = (RelativeLayout)findViewById(R.id.rl_reg);

        //adding click listeners
        relative_back_reg.setOnClickListener(this);

        // Order among these three calls does not matter; each fills its own spinner and touches no
        // shared state.
        search_county();
        search_location();
        search_state();

    }

    /*function used for initializing country areas on the registration page*/
    public void search_county() {
        list_country = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        list_country.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // "Select location" is a placeholder at index 0, which a spinner shows selected by
        // default; fieldcheck compares against this exact text, so the two must be changed
        // together.
        list_country.add("Select location");
        list_country.add("India");

        spinner_reg_country.setAdapter(list_country);
    }

    public void search_state() {
        list_state = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        list_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        list_state.add("Select location");
        list_state.add("Kerala");

        spinner_reg_state.setAdapter(list_state);
    }

    public void search_location() {
        list_location = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        list_location.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // All three lists share the same placeholder text, so one string test in fieldcheck
        // rejects an untouched country, state or city alike.
        list_location.add("Select location");
        list_location.add("Alappuzha");
        list_location.add("Ernakulam");
        list_location.add("Idukki");
        list_location.add("Kannur");
        list_location.add("Kasaragod");
        list_location.add("Kollam");
        list_location.add("Malapuram");
        list_location.add("Palakkad");
        list_location.add("Pathanamthita");
        list_location.add("Thiruvananthapuram");
        list_location.add("Thrissur");
        list_location.add("Wayanad");

        spinner_reg_city.setAdapter(list_location);
    }

    /**
     * Click handler for the register button: the request is only sent when every local check
     * passes and a connection is present.
     */
    public void fun_register(View view) {

        //registration function with fieldcheck
        if(fieldcheck()) {
            Log.e("login",""+fieldcheck());
            if(ConnectionDetector.isConnected(getApplicationContext()))
            {
                registrationReq();
            }
            else
            {
                Toast.makeText(getApplicationContext(),"No internet Connection",Toast.LENGTH_SHORT).show();
                // With no connection the activity closes after the toast, so everything typed is
                // discarded rather than kept for a retry.
                finish();
            }
        }else {
            // A failed check clears only the two password fields; names, email, phone and spinner
            // choices stay for the user to correct.
            edit_passwordreg.setText("");
            edit_confirmpassreg.setText("");
        }

    }

    //FUNCTION FOR otp button
    public void fun_otpverification(View view) {
        // An empty code is stopped here with a toast; any other text, however short, is sent
        // unchanged.
        if (edit_otpreg.getText().toString().equals(""))
        {
            Toast.makeText(getApplicationContext(),"Enter the otp",Toast.LENGTH_SHORT).show();
        }
        else {
            otpReq();
        }
    }

    /*function for checking fields are correct on the registration screen
  email must be a valid email address
  also checks fields are not empty */
    private boolean fieldcheck() {
        // Every check runs even after one fails, so all problems are flagged at once; the result
        // is true only if no check set it to false.
        boolean fieldvalue = true;

        //loading all field values to string variables
        String useremail = edit_emailreg.getText().toString();
        String firstname = edit_firstname_reg.getText().toString();
        String lastname = edit_lastnamereg.getText().toString();
        String userphone = edit_phonereg.getText().toString();
        String userpasswordreg = edit_passwordreg.getText().toString();
        String userconfirmpassreg = edit_confirmpassreg.getText().toString();
        //spinner values retrieving for filed checking
        String usercountry = spinner_reg_country.getSelectedItem().toString();
        String userstate = spinner_reg_state.getSelectedItem().toString();
        String usercity = spinner_reg_city.getSelectedItem().toString();


        //checktion for spinners contains a value other than "select location"
        if (usercountry.equals("Select location")){
            Toast.makeText(getApplicationContext(),"select a country",Toast.LENGTH_SHORT).show();
            fieldvalue = false;
        }
        // Each unchosen spinner gives its own toast, so an untouched form queues three toasts in a
        // row.
        if (userstate.equals("Select location")){
            Toast.makeText(getApplicationContext(),"select a state",Toast.LENGTH_SHORT).show();
            fieldvalue = false;
        }
        if (usercity.equals("Select location")){
            Toast.makeText(getApplicationContext(),"select a city",Toast.LENGTH_SHORT).show();
            fieldvalue = false;
        }

        //fields empty checking
        if (useremail.equals("")){
            edit_emailreg.setError("field missing");
            fieldvalue = false;
        }

        /*condition for checking the email value format*/
        if (!Patterns.EMAIL_ADDRESS.matcher(useremail).matches()) {
            edit_emailreg.setError("Email not valid");
            fieldvalue = false;
        }

        if (firstname.equals("")){
            edit_firstname_reg.setError("field missing");
            fieldvalue = false;
        }
        if (lastname.equals("")){
            edit_lastnamereg.setError("field missing");
            fieldvalue = false;
        }
        if (userphone.equals("")){
            edit_phonereg.setError("field missing");
            fieldvalue = false;
        }
        if (userpasswordreg.equals("")){
            edit_passwordreg.setError("field missing");
            fieldvalue = false;
        }
        if (userconfirmpassreg.equals("")){
            edit_confirmpassreg.setError("field missing");
            fieldvalue = false;
        }

        //condtion for checking the password contents are similar on both fields
        if (userconfirmpassreg.equals("") || !userconfirmpassreg.equals(userpasswordreg))
        {
            edit_confirmpassreg.setError("Password Dosen't match");
            fieldvalue = false;
        }

        /*storing the password if both fields match*/
        if (userconfirmpassreg.equals(userpasswordreg)) {
            upassword = userconfirmpassreg;
        }

        return fieldvalue;
    }


    //----web service functions----

    //otp verification request method
    private void otpReq() {

        //parameter mapping
        Map<String,String> params=new HashMap<String, String>();
        // Only the typed code is sent; the user id stored after sign-up is not part of this
        // request.
        params.put("otpcode",edit_otpreg.getText().toString());

        //calling the otp api url method and getting the responce
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST,ConstantValues.otpurl,params,
                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject otpresponce) {
                        Log.d("otp",otpresponce.toString());
                        try {
                            // Any value other than the string "1" counts as a wrong code.
                            if(otpresponce.getString("success").equals("1"))
                            {
                                IntentcallsClass.intentCallfinish(Registration_activity.this,Homeactivity.class);
                            }
                            else
                            {
                                // A non-success reply says so and clears the OTP field, so the user can
                                // enter the code again.
                                Toast.makeText(getApplicationContext(),"otp incorrect",Toast.LENGTH_SHORT).show();
                                edit_otpreg.setText("");
                            }
                        } catch (JSONException e) {
                            // A reply without a "success" key only prints the trace; the user sees
                            // no message.
                            e.printStackTrace();
                        }
                    }

                },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure on the OTP step shows its message on the password field and
                // clears both password fields, while the OTP field keeps its text.
                edit_passwordreg.setError(error.getMessage());
                edit_passwordreg.setText("");
                edit_confirmpassreg.setText("");
            }
        });

        //sending the request
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq,"loginapi");
    }

    //registration request method
    private void registrationReq() {

        //parameter mapping
        Map<String,String> params=new HashMap<String, String>();
        // Keys in the map are unique, so the later puts for phone, email and pwd replace equal
        // values and five parameters are sent.
        params.put("fname", edit_firstname_reg.getText().toString());
        params.put("lname", edit_lastnamereg.getText().toString());
        params.put("phone", edit_phonereg.getText().toString());
        params.put("email", edit_emailreg.getText().toString());
        params.put("pwd", edit_passwordreg.getText().toString());
        params.put("phone", edit_phonereg.getText().toString());
        params.put("email", edit_emailreg.getText().toString());
        params.put("pwd", edit_passwordreg.getText().toString());
        uemail = edit_emailreg.getText().toString();

        //calling the signin api url method and getting the responce
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST,ConstantValues.signinurl,params,
                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject signinresponce) {
                        Log.d("signin",signinresponce.toString());
                        try {
                            // Success is judged on the string "1", the same test used for the OTP
                            // reply.
                            if(signinresponce.getString("success").equals("1"))
                            {
                                userId = signinresponce.getString("userid");
                                // The phone is read from the field when the reply arrives, not
                                // when the request was sent, so an edit made in between is what
                                // gets stored.
                                userphone = edit_phonereg.getText().toString();
                                // replace swaps out whatever fragment fl_otp already holds, so a
                                // second successful reply does not stack another OTP fragment.
                                getSupportFragmentManager().beginTransaction().replace(R.id.fl_otp,new FragOTP()).commit();
                            }
                            else
                            {
                                // A refused sign-up puts the error on the password field and
                                // clears both password fields, matching the network-error path
                                // below.
                                edit_passwordreg.setError("Signin Failed");
                                edit_passwordreg.setText("");
                                edit_confirmpassreg.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                edit_passwordreg.setError(error.getMessage());
                edit_passwordreg.setText("");
                edit_confirmpassreg.setText("");
            }
        });

        //sending the request
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq,"loginapi");
    }

    @Override
    public void onClick(View v) {
        // Compared by reference against the stored back layout; a match closes the screen without
        // saving anything.
        if (v == relative_back_reg)
        {
            finish();
        }
    }
}
