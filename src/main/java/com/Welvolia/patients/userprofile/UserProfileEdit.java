/*
 * Shows the user's profile in editable fields prefilled from intent extras and lets the birth date
 * be chosen in a date picker. On save it checks that no field is empty, then posts all twelve
 * values with the stored user id. The save path is onClick, then fieldcheck, which copies the
 * inputs into the u-prefixed fields, then userprofileeditReq, which puts those fields into the
 * request. The request must follow fieldcheck, or it sends the old or empty strings. A reply of
 * success "1" leaves for the profile screen; any other reply shows a toast, and the menu logs out
 * or goes home.
 */
package com.Welvolia.patients.userprofile;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the profile values UserprofileActivity passes through the 13-string
 * IntentcallsClass.intentCall overload, posts them to ConstantValues.userprofileedit_url under
 * the same names UserprofileActivity reads back from userprofileurl, and on success "1" reopens
 * the profile.
 */
public class UserProfileEdit extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout relative_userprofileedit_back;
    /**
     * One input per posted value; the profile image has no field here.
     */
    EditText edit_fname_useredit, edit_lname_useredit, edit_email_useredit, edit_mobile_useredit,
            edit_dob_useredit, edit_gender_useredit, edit_blood_useredit, edit_height_useredit,
            edit_weight_useredit, edit_city_useredit, edit_state_useredit, edit_country_useredit;
    Button btn_save_useredit;

    /**
     * Filled only by fieldcheck and read by userprofileeditReq; they start empty.
     */
    String ufname = "", ulname = "", uemail = "", umobile = "", u_dob = "", ugender = "", ublood = "",
            uheight = "", uweight = "", ucity = "", ustate = "", ucountry = "";

    /**
     * Holds the last picked date so the picker reopens on it; it starts at the current date and
     * time.
     */
    Calendar myCalendar;
    /**
     * Built by calenderinitiate, which must run before the dob field is tapped, since onClick
     * hands this listener to the dialog.
     */
    DatePickerDialog.OnDateSetListener date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_edit);
        // The toolbar must become the action bar before the menu from onCreateOptionsMenu can
        // appear in it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_userprofileedit);
        setSupportActionBar(toolbar);
        Commoner.settaskbarcolor(UserProfileEdit.this);
        // Runs after setContentView, since every findViewById in initialize needs the inflated
        // layout.
        initialize();
    }

    private void initialize() {
        relative_userprofileedit_back = (RelativeLayout) findViewById(R.id.relative_userprofileedit_back);
        relative_userprofileedit_back.setOnClickListener(this);
        edit_fname_useredit = (EditText) findViewById(R.id.edit_fname_useredit);
        edit_lname_useredit = (EditText) findViewById(R.id.edit_lname_useredit);
        edit_email_useredit = (EditText) findViewById(R.id.edit_email_useredit);
        edit_mobile_useredit = (EditText) findViewById(R.id.edit_mobile_useredit);
        edit_dob_useredit = (EditText) findViewById(R.id.edit_dob_useredit);
        // A tap on the dob field opens the date picker.
        edit_dob_useredit.setOnClickListener(this);
        edit_gender_useredit = (EditText) findViewById(R.id.edit_gender_useredit);
        edit_blood_useredit = (EditText) findViewById(R.id.edit_blood_useredit);
        edit_height_useredit = (EditText) findViewById(R.id.edit_height_useredit);
        edit_weight_useredit = (EditText) findViewById(R.id.edit_weight_useredit);
        edit_city_useredit = (EditText) findViewById(R.id.edit_city_useredit);
        edit_state_useredit = (EditText) findViewById(R.id.edit_state_useredit);
        edit_country_useredit = (EditText) findViewById(R.id.edit_country_useredit);
        btn_save_useredit = (Button) findViewById(R.id.btn_save_useredit);
        btn_save_useredit.setOnClickListener(this);

        // Extra keys of the 13-string overload, in UserprofileActivity's order: first name, last
        // name, email, mobile, blood group, height, weight, image (not edited here), gender,
        // country, state, city, dob.
        edit_fname_useredit.setText(getIntent().getStringExtra("keyid"));
        edit_lname_useredit.setText(getIntent().getStringExtra("keyn"));
        edit_email_useredit.setText(getIntent().getStringExtra("keyspec"));
        edit_mobile_useredit.setText(getIntent().getStringExtra("keyexp"));
        edit_blood_useredit.setText(getIntent().getStringExtra("keyqul"));
        edit_height_useredit.setText(getIntent().getStringExtra("keylocation"));
        edit_weight_useredit.setText(getIntent().getStringExtra("keypic"));
        edit_gender_useredit.setText(getIntent().getStringExtra("keygen"));
        edit_country_useredit.setText(getIntent().getStringExtra("keyctry"));
        edit_state_useredit.setText(getIntent().getStringExtra("keysat"));
        edit_city_useredit.setText(getIntent().getStringExtra("keycty"));
        edit_dob_useredit.setText(getIntent().getStringExtra("keydate"));
        // Sets up the picker listener only after the fields exist, as the listener writes into
        // edit_dob_useredit.
        calenderinitiate();
    }

    private void calenderinitiate() {
        myCalendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The next dialog opens on the picked date. The field gets yyyy-mm-dd, the form
                // UserprofileActivity reads the birth year from (monthOfYear is zero-based).
                myCalendar.set(year, monthOfYear, dayOfMonth);
                // For example, picking 5 March 1990 arrives as 1990, 2, 5 and is shown as
                // 1990-03-05. Locale.US keeps the digits ASCII whatever the device locale.
                edit_dob_useredit.setText(String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
            }
        };
    }

    /**
     * Copies the inputs into the fields userprofileeditReq sends. Every check runs, so all empty
     * fields are marked at once.
     */
    private boolean fieldcheck() {
        // Starts true, and each empty field sets it false. For example, an empty email and an
        // empty city give two error marks and a result of false.
        boolean fieldvalue = true;
        ufname = edit_fname_useredit.getText().toString();
        ulname = edit_lname_useredit.getText().toString();
        uemail = edit_email_useredit.getText().toString();
        umobile = edit_mobile_useredit.getText().toString();
        u_dob = edit_dob_useredit.getText().toString();
        ugender = edit_gender_useredit.getText().toString();
        ublood = edit_blood_useredit.getText().toString();
        uheight = edit_height_useredit.getText().toString();
        uweight = edit_weight_useredit.getText().toString();
        ucity = edit_city_useredit.getText().toString();
        ustate = edit_state_useredit.getText().toString();
        ucountry = edit_country_useredit.getText().toString();

        // Only the empty string fails; a value made of spaces passes.
        if (ufname.equals("")) {
            edit_fname_useredit.setError("field missing");
            fieldvalue = false;
        }
        if (ulname.equals("")) {
            edit_lname_useredit.setError("field missing");
            fieldvalue = false;
        }
        if (uemail.equals("")) {
            edit_email_useredit.setError("field missing");
            fieldvalue = false;
        }
        if (umobile.equals("")) {
            edit_mobile_useredit.setError("field missing");
            fieldvalue = false;
        }
        if (u_dob.equals("")) {
            edit_dob_useredit.setError("field missing");
            fieldvalue = false;
        }
        if (ugender.equals("")) {
            edit_gender_useredit.setError("field missing");
            fieldvalue = false;
        }
        if (ublood.equals("")) {
            edit_blood_useredit.setError("field missing");
            fieldvalue = false;
        }
        if (uheight.equals("")) {
            edit_height_useredit.setError("field missing");
            fieldvalue = false;
        }
        if (uweight.equals("")) {
            edit_weight_useredit.setError("field missing");
            fieldvalue = false;
        }
        if (ucity.equals("")) {
            edit_city_useredit.setError("field missing");
            fieldvalue = false;
        }
        if (ustate.equals("")) {
            edit_state_useredit.setError("field missing");
            fieldvalue = false;
        }
        if (ucountry.equals("")) {
            edit_country_useredit.setError("field missing");
            fieldvalue = false;
        }
        return fieldvalue;
    }

    private void userprofileeditReq() {
        // The user id stored under useridkey; if none is stored, the empty string is sent.
        String userid = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.useridkey, "");

        // Names are those UserprofileActivity reads from the userprofileurl record.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userid);
        params.put("reg_name", ufname);
        params.put("reg_lname", ulname);
        params.put("reg_email", uemail);
        params.put("reg_phone", umobile);
        params.put("dob", u_dob);
        params.put("reg_gender", ugender);
        params.put("reg_blood_grp", ublood);
        params.put("reg_height", uheight);
        params.put("reg_weight", uweight);
        params.put("city", ucity);
        params.put("state", ustate);
        params.put("country", ucountry);

        // The params map is the POST data, and the reply comes to the two listeners below.
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST,
                ConstantValues.userprofileedit_url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject usereditresponce) {
                        try {
                            // get throws JSONException when "success" is missing, and the catch
                            // only logs it. The value must be the String "1"; a JSON number 1 is
                            // an Integer and does not equal it, so it leads to the toast.
                            if (usereditresponce.get("success").equals("1")) {
                                // Goes to UserprofileActivity through intentCallfinish.
                                IntentcallsClass.intentCallfinish(UserProfileEdit.this, UserprofileActivity.class);
                            } else {
                                Toast.makeText(getApplicationContext(), "error occured try again later", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Queued on the app-wide request queue with the tag "userprofileedit".
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "userprofileedit");
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, not else-ifs; a view matches at most one of them.
        if (v == relative_userprofileedit_back) {
            finish();
        }
        if (v == edit_dob_useredit) {
            // The dialog opens on myCalendar's date: today at first, then the last pick.
            new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
        if (v == btn_save_useredit) {
            // The request is sent only when every field is filled.
            if (fieldcheck()) {
                userprofileeditReq();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.homndlogout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_logout) {
            // Stores the logged-out marker under logkey before leaving for the login screen.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(UserProfileEdit.this, Loginactivity.class);
            return true;
        } else if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(UserProfileEdit.this, Homeactivity.class);
            finish();
            return true;
        }

        // Other items go to the framework's default handling.
        return super.onOptionsItemSelected(item);
    }
}
