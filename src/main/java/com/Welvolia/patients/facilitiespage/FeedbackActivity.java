/*
 * A feedback form that checks every field, picks email or phone as the preferred contact method,
 * and posts the values as a Volley JSON request. fieldcheck copies the form text into the instance
 * strings, and feedbackrequest reads those same strings, so fieldcheck must run first. With no
 * connection, a toast is shown and the screen closes. On a reply whose "success" is "1" the screen
 * closes. Any other "success" value shows a network-error toast and leaves the form open. The
 * toolbar menu gives the same home and logout actions as the other facility screens.
 */
package com.Welvolia.patients.facilitiespage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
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

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {


    EditText edit_fname_feedback,edit_lname_feedback,edit_email_feedback,edit_mobile_feedback,edit_city_feedback,edit_state_feedback,edit_commnt_feedback;
    RelativeLayout relative_back_reg;
    RadioGroup rado_grp_feedback;
    RadioButton radiobtn_mail,radiobtn_mob;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        edit_fname_feedback=(EditText)findViewById(R.id.edit_fname_feedback);
        edit_lname_feedback=(EditText)findViewById(R.id.edit_lname_feedback);
        edit_email_feedback=(EditText)findViewById(R.id.edit_email_feedback);
        edit_mobile_feedback=(EditText)findViewById(R.id.edit_mobile_feedback);
        edit_city_feedback=(EditText)findViewById(R.id.edit_city_feedback);
        edit_state_feedback=(EditText)findViewById(R.id.edit_state_feedback);
        edit_commnt_feedback=(EditText)findViewById(R.id.edit_commnt_feedback);
        relative_back_reg=(RelativeLayout)findViewById(R.id.relative_back_reg);
        relative_back_reg.setOnClickListener(this);
        rado_grp_feedback=(RadioGroup)findViewById(R.id.rado_grp_feedback);
        radiobtn_mail=(RadioButton)findViewById(R.id.radiobtn_mail);
        radiobtn_mob=(RadioButton)findViewById(R.id.radiobtn_mob);
        // Email is checked as the contact choice from the start, so the group begins with a
        // selection.
        rado_grp_feedback.check(R.id.radiobtn_mail);

    }

    /**
     * These strings carry the form values from fieldcheck to feedbackrequest. Until fieldcheck
     * runs they hold empty text.
     */
    String contact_method = "",useremail = "",firstname = "",lastname = "",userphone = "",usercity = "",userstate = "",usercomment = "";
    /**
     * Every check runs even after one fails, so each empty field shows its own error in a single
     * pass. The result is true only if all of them pass.
     */
    private boolean fieldcheck() {
        boolean fieldvalue=true;
        contact_method="email";

        useremail=edit_email_feedback.getText().toString();
        firstname=edit_fname_feedback.getText().toString();
        lastname=edit_lname_feedback.getText().toString();
        userphone=edit_mobile_feedback.getText().toString();
        usercity=edit_city_feedback.getText().toString();
        userstate=edit_state_feedback.getText().toString();
        usercomment=edit_commnt_feedback.getText().toString();

        if(useremail.equals("")){

            edit_email_feedback.setError("field missing");
            fieldvalue=false;
        }
        // An empty address fails both this check and the one above. The later setError replaces
        // the earlier one, so "Email not valid" is what shows.
        if(!android.util.Patterns.EMAIL_ADDRESS.matcher(useremail).matches()) {
            edit_email_feedback.setError("Email not valid");
            fieldvalue=false;
        }
        if(firstname.equals("")){

            edit_fname_feedback.setError("field missing");
            fieldvalue=false;
        }
        if(lastname.equals("")){

            edit_lname_feedback.setError("field missing");
            fieldvalue=false;
        }

        if(userphone.equals("")){

            edit_mobile_feedback.setError("field missing");
            fieldvalue=false;
        }

        if(usercity.equals("")){

            edit_city_feedback.setError("field missing");
            fieldvalue=false;
        }
        if(userstate.equals("")){

            edit_state_feedback.setError("field missing");
            fieldvalue=false;
        }

        if(usercomment.equals("")){

            edit_commnt_feedback.setError("field missing");
            fieldvalue=false;
        }

        // The contact method starts as "email" and is changed to "phone" only when the mobile
        // button is checked. If neither button is checked it stays "email".
        if(radiobtn_mail.isChecked()) {
            contact_method = "email";
        }
        if(radiobtn_mob.isChecked()){
            contact_method = "phone";
        }

        return fieldvalue;
    }
    public void fun_feedbacksubmit(View view) {

        if( fieldcheck() )
        {
           // The logged value comes from a second full run of fieldcheck, which reads the fields
           // and sets any errors again.
           Log.e("login",""+fieldcheck());
            // Without a connection no request is sent, and the screen closes after the toast, so
            // the typed text is lost.
            if(ConnectionDetector.isConnected( getApplicationContext( )))
            {
                feedbackrequest();
            }else{
                Toast.makeText( getApplicationContext( ), "No internet Connection", Toast.LENGTH_SHORT ).show( );
                finish();
            }
        }


    }
    private  void feedbackrequest()
    {

        // The server keys differ from the field names. For example, the last name goes under
        // "flname" and the contact choice goes under "fmethod".
        Map<String,String> params = new HashMap<String, String>(  );

        params.put( "fname", firstname );
        params.put( "flname", lastname );
        params.put( "fphone", userphone );
        params.put( "femail", useremail );
        params.put( "state", userstate );
        params.put( "city", usercity );
        params.put( "fcomment", usercomment );
        params.put( "fmethod", contact_method );


        // The params map goes to CustomJsonobjrequest as the POST body. The listener then reads
        // the JSON reply on the main thread, as Volley delivers it.
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST,
                ConstantValues.userfeedback_url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject feedbackresp) {
                        Log.d( "userfeedback_url", "" + feedbackresp);
                        try {
                            // getString throws if "success" is missing. The catch below only
                            // prints the trace, so the form stays open with no message.
                            String success = feedbackresp.getString( "success" );
                            if(success.equals( "1" ))
                            {
                                finish();
                            }else{
                                Toast.makeText( getApplicationContext( ), "Network error try again", Toast.LENGTH_SHORT ).show( );
                            }

                        } catch (JSONException e) {
                            e.printStackTrace( );
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed request is only logged. The user sees nothing, and the form stays open for
            // another try.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("userfeedback_url", "" + error.getMessage() );
            }
        });
        // The request is added to the shared queue under the tag "loginapi".
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "loginapi");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homndlogout, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        Boolean handled = true;
        // Logout stores the logged-out marker before moving to the login screen. Home goes
        // straight to the home screen.
        if( id == R.id.action_logout )
        {
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(this,Loginactivity.class);
        }else if(id == R.id.action_home)
        {
            IntentcallsClass.intentCallfinish(this,Homeactivity.class);


        }else{
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    @Override
    public void onClick(View v) {

        // Only the back row has this activity as its listener, so any other view passed here does
        // nothing.
        if(v== relative_back_reg){
            finish();
        }

    }

}
