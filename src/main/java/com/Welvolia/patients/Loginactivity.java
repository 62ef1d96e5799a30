package com.Welvolia.patients;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.ConnectionDetector;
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
 * A login screen that offers login via email/password.
 */
public class Loginactivity extends AppCompatActivity {

    //declaration
    EditText editusernamelogin,editpasswordlogin;
    Button btnlogin;
    TextView textsignupquestion;
    ProgressBar progressBar_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginactivity);

        //calling initial function to load the compound
        initalize();
    }

    //function for overriding the method when back key pressed
    @Override
    public void onBackPressed() {
        //calling the back btn method for activity termination
        super.onBackPressed();
        finish();
    }

    //void function for declaring the objects
    private void initalize() {

        btnlogin = (Button)findViewById(R.id.btnloginscreen);
        editusernamelogin = (EditText)findViewById(R.id.editusernamelogin);
        editpasswordlogin = (EditText)findViewById(R.id.editpasswordlogin);
        textsignupquestion = (TextView)findViewById(R.id.textsignupquestion);
        progressBar_login = (ProgressBar)findViewById(R.id.progressBar_login);

    }


    //onclick function for login button
    public void login(View view) {

        // Connectivity is checked only after both fields pass. On a validation failure only the
        // password is cleared and the username is kept.
        if(fieldcheck()) {  //boolean for checking the both fields are filled
            Log.e("login",""+fieldcheck());
            if(ConnectionDetector.isConnected(getApplicationContext()))
            {
                loginReq();
            }
            else
            {
                Toast.makeText(getApplicationContext(),"No internet Connection",Toast.LENGTH_SHORT).show();
            }
        }else {
            //setting empty space to textviews if above conditions failed
            editpasswordlogin.setText("");
        }
    }

    //registration onclick function
    public void fun_registration(View view) {
        Intent intent_registration = new Intent(this,Registration_activity.class);
        startActivity(intent_registration);
    }

    /*checking fields are correct on the login screen
       email must be a valid email address
       also checks fields are not empty */
    private boolean fieldcheck() {
        boolean fieldvalue = true;

        //loading all field values to string variables
        String usernamelogin = editusernamelogin.getText().toString();
        String passwordlogin = editpasswordlogin.getText().toString();

        //condion for check username not empty
        if (usernamelogin.equals("")){
            //setting errors on the label
            editusernamelogin.setError("field missing");

            //assigning boolean value false if fails the case
            fieldvalue = false;
        }

        /*condition for checking the email value format*/
        if (!Patterns.EMAIL_ADDRESS.matcher(usernamelogin).matches()) {
            editusernamelogin.setError("Email not valid");
            fieldvalue = false;
        }

        if (passwordlogin.equals("")){
            editpasswordlogin.setError("field missing");
            fieldvalue = false;
        }

        return fieldvalue;
    }

    //----web service functions----
    // creating login request method
    private void loginReq() {
        // Shown until an answer or an error arrives; both hide it.
        progressBar_login.setVisibility(View.VISIBLE);

        //parameter mapping
        Map<String,String> params=new HashMap<String, String>();
        Log.d("testparam",editusernamelogin.getText().toString());
        // Sends the raw field text, which fieldcheck has already required to be a non-empty email.
        params.put("username", editusernamelogin.getText().toString());
        params.put("password", editpasswordlogin.getText().toString());

        //calling the login api url method and getting the responce
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST,ConstantValues.loginurl,params,
                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject loginresponce) {
                        progressBar_login.setVisibility(View.GONE);
                        try {
                            Log.d("loginresp",""+loginresponce.get("success"));
                            // get() returns the raw JSON value, so only the string "1" counts as
                            // success; a numeric 1 is an Integer and does not equal "1".
                            if(loginresponce.get("success").equals("1"))
                            {
                                //loading the parameters required to the shred preference
                                SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.useridkey,loginresponce.get("userid").toString());
                                SharedPrefHelper.putStringVal(getApplicationContext(),ConstantValues.usernamekey,loginresponce.get("username").toString());
                                SharedPrefHelper.putStringVal(getApplicationContext(),ConstantValues.usermobilekey,loginresponce.get("phoneno").toString());
                                // The email is taken from the input field, not from the response.
                                SharedPrefHelper.putStringVal(getApplicationContext(),ConstantValues.useremailkey,editusernamelogin.getText().toString());
                                SharedPrefHelper.putStringVal(getApplicationContext(),ConstantValues.logkey,ConstantValues.loginvalue);

                                // The home screen is opened only after all preference values are
                                // written, and this screen then finishes.
                                IntentcallsClass.intentCall(Loginactivity.this,Homeactivity.class);
                                finish();
                            }
                            else
                            {
                                editusernamelogin.setError("Login failed");
                                editpasswordlogin.setText("");
                                progressBar_login.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            editusernamelogin.setError("Login failed");
                        }
                    }

                },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_login.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });

        //sending the request
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq,"loginapi");

    }

}
