/*
 * Shows a form for sending a question to the doctor whose id arrives in the "keysubcat" extra,
 * prefilling name, email and phone from saved preferences. fun_send runs fieldcheck, which copies
 * all five fields into the question_* fields and marks each bad one. Only when every check passes
 * does questionsendReq post those copies, plus the saved user id, through the shared Volley queue.
 * A reply whose success value is "1" opens Homeactivity and closes this screen; a network error
 * hides the progress bar and shows a toast. The toolbar menu either logs out by writing the
 * logged-out value to preferences or goes home.
 */
package com.Welvolia.patients.DocProfile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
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

public class AskquestionActivity extends AppCompatActivity implements View.OnClickListener{
    ProgressBar progressBar_askq;
    Button btn_question_send, btn_question_cancel;
    RelativeLayout relative_askquestion_back;
    EditText edit_question_name, edit__question_email,edit_question_phone,edit_question_subject,edit_question_quest;
    /**
     * Copies of the form text made by fieldcheck and read by questionsendReq, so fieldcheck must
     * run first; they hold the values from the latest send attempt.
     */
    String question_name, question_email,question_phone,question_subject,question_quest;
    /**
     * Doctor id taken from the launching intent's "keysubcat" extra; it is null when the extra is
     * absent and is posted unchanged.
     */
    String doc_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_askquestion);
        doc_id = getIntent().getStringExtra("keysubcat");
        initalize();
    }
    /**
     * Its single View parameter matches the signature Android uses for click handlers named in a
     * layout's onClick attribute.
     */
    public void fun_goback_questions(View v)
    {
        finish();
    }
    private void initalize() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_question);
        setSupportActionBar(toolbar);
        relative_askquestion_back = (RelativeLayout)findViewById(R.id.relative_askquestion_back);
        // Only the back area and the cancel button are routed to onClick; sending goes through
        // fun_send.
        relative_askquestion_back.setOnClickListener(this);
        progressBar_askq = (ProgressBar)findViewById(R.id.progressBar_askq);
        btn_question_send = (Button)findViewById(R.id.btn_question_send);
        btn_question_cancel = (Button)findViewById(R.id.btn_question_cancel);
        btn_question_cancel.setOnClickListener(this);
        edit_question_name = (EditText)findViewById(R.id.edit_question_name);
        edit__question_email = (EditText)findViewById(R.id.edit__question_email);
        edit_question_phone = (EditText)findViewById(R.id.edit_question_phone);
        edit_question_subject = (EditText)findViewById(R.id.edit_question_subject);
        edit_question_quest = (EditText)findViewById(R.id.edit_question_quest);

        // Each lookup falls back to "" so a field starts empty when nothing is saved; the user can
        // still edit the prefilled text.
        String user_email = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.useremailkey, "");
        String username = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.usernamekey, "");
        String user_mobile = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.usermobilekey, "");
        edit_question_name.setText(username);
        edit__question_email.setText(user_email);
        edit_question_phone.setText(user_mobile);
    }
    public void fun_send(View v)
    {
        if(fieldcheck())
            questionsendReq();//validate fields, then send the question
    }
    private boolean fieldcheck()
    {
        // Every check runs even after one fails, so all bad fields show their errors at once
        // instead of one per attempt.
        boolean fieldvalue = true;
        question_name = edit_question_name.getText().toString();
        question_email = edit__question_email.getText().toString();
        question_phone = edit_question_phone.getText().toString();
        question_subject = edit_question_subject.getText().toString();
        question_quest = edit_question_quest.getText().toString();
        if (question_email.equals("")) {//empty
            edit__question_email.setError("field missing");
            fieldvalue = false;
        }
        // An empty email fails both this check and the one above, and this setError replaces
        // "field missing" with "Email not valid".
        if (!Patterns.EMAIL_ADDRESS.matcher(question_email).matches()) //Matchig Email pattern
        {
            edit__question_email.setError("Email not valid");
            fieldvalue = false;
        }
        if (question_name.equals(""))//empty
        {
            edit_question_name.setError("field missing");
            fieldvalue = false;
        }
        if (question_phone.equals(""))//empty
        {
            edit_question_phone.setError("field missing");
            fieldvalue = false;
        }
        if (question_subject.equals(""))//empty
        {
            edit_question_subject.setError("field missing");
            fieldvalue = false;
        }
        if (question_quest.equals(""))//empty
        {
            edit_question_quest.setError("field missing");
            fieldvalue = false;
        }
        return fieldvalue;
    }

    private void questionsendReq()//posting the question to the server
    {
        progressBar_askq.setVisibility(View.VISIBLE);
        // These keys and values form the POST body; the subject and question are sent exactly as
        // typed, with no trimming.
        Map<String, String> params = new HashMap<String, String>();
        // Defaults to "" when no user id was saved, and the request is still sent.
        String userid = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.useridkey, "");
        params.put("user_id", userid);
        params.put("doc_id", doc_id);
        params.put("name", question_name);
        params.put("email", question_email);
        params.put("phone", question_phone);
        params.put("subject", question_subject);
        params.put("question", question_quest);

        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST, ConstantValues.askquestion_url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject questionresponce) {
                        try {
                            Log.d("loginresp", "" + questionresponce.get("success"));
                            // Only a success value that equals the string "1" counts; any other
                            // value leaves the form open. A reply without "success" throws
                            // JSONException, which is caught below.
                            if (questionresponce.get("success").equals("1"))//question sent
                            {

                                progressBar_askq.setVisibility(View.VISIBLE);
                                IntentcallsClass.intentCall(AskquestionActivity.this,Homeactivity.class);
                                // Finishing removes the form from the back stack, so Back from the
                                // home screen does not reopen a question that was already sent.
                                finish();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // The form stays open for another try.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_askq.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        }
        );
        // Adding request to request queue
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "loginapi");

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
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
        //check if the item is home or logout.
        if (id == R.id.action_logout) {
            // Writing the logged-out value before leaving makes the splash screen send the user to
            // the download and login path on the next launch.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(AskquestionActivity.this, Loginactivity.class);
        }else if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(AskquestionActivity.this,Homeactivity.class);
        }else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    @Override
    public void onClick(View v) {
        // The back area and the cancel button both just close the form, discarding any typed text.
        if(v == relative_askquestion_back)
            finish();
        if(v==btn_question_cancel)
            finish();
    }
}
