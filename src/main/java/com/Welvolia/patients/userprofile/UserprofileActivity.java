/*
 * Shows the signed-in patient's profile. Creation binds the views, then posts the stored user id
 * to the profile endpoint. On success it fills the name, age, contact and body fields from the
 * response and loads the photo through the shared image loader. The drawer writes shared static
 * fields in ConstantValues and then opens the health-profile screen. The tiles open a details
 * screen with a tab id, the edit link forwards the loaded strings to the edit screen, and the menu
 * logs out or leaves.
 */
package com.Welvolia.patients.userprofile;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.Welvolia.patients.userprofile.healthprofile_patient.HealthprofileActivity;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own drawer-item listener and click listener, so both callbacks compare against the
 * fields bound in initialize.
 */
public class UserprofileActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener ,View.OnClickListener{
    RelativeLayout relative_back_userprofile,relative_patienthealthprofile,
            relative_patientquestins,relative_patientfiles,relative_patientprescription;
    NetworkImageView circleimage_userprofile;
    TextView text_patientname,text_patientage,text_genderuserpro,text_edituser,btn_userprofilenumber,
            btn_userprofileemail,text_patientBlood,text_patientHeight,tetxt_patientWeight,text_patientCity,
            text_patientState,text_patientCounty;

    /**
     * Raw strings copied from the profile response; they stay null until a successful load and are
     * forwarded in a fixed order to the edit screen.
     */
    String  ufname,ulname,umobile,u_dob,uemail,ublood,uheight,uweight,uimage,ugender,ucountry,ustate,ucity;
    JSONObject jsonobj_userdetails;
    /**
     * Read once in initialize; the age calculation compares the birth date against this moment,
     * not the moment the response arrives.
     */
    Calendar calendar;
    int current_year;
    DrawerLayout drawer;
    ProgressBar progressBar_userpro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawaeruserprofile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Must be found before initialize runs, because initialize ends by calling userprofileReq,
        // which shows this progress bar straight away.
        progressBar_userpro =(ProgressBar)findViewById(R.id.progressBar_userpro);
        navigationView.setNavigationItemSelectedListener(this);
        setSupportActionBar(toolbar);
        Commoner.settaskbarcolor(UserprofileActivity.this);
        initialize();

    }

    /**
     * Binds every view the response handler writes to, and only then sends the request, so the
     * callback never touches an unbound field.
     */
    private void initialize() {
        relative_back_userprofile =(RelativeLayout)findViewById(R.id.relative_back_userprofile);
        relative_back_userprofile.setOnClickListener(this);
        text_patientname =(TextView)findViewById(R.id.text_patientname);
        text_patientage =(TextView)findViewById(R.id.text_patientage);
        text_genderuserpro =(TextView)findViewById(R.id.text_genderuserpro);
        text_edituser =(TextView)findViewById(R.id.text_edituser);
        btn_userprofilenumber =(TextView)findViewById(R.id.btn_userprofilenumber);
        btn_userprofileemail =(TextView)findViewById(R.id.btn_userprofileemail);
        text_patientBlood =(TextView)findViewById(R.id.text_patientBlood);
        text_patientHeight =(TextView)findViewById(R.id.text_patientHeight);
        tetxt_patientWeight =(TextView)findViewById(R.id.tetxt_patientWeight);
        text_patientCity =(TextView)findViewById(R.id.text_patientCity);
        text_patientState =(TextView)findViewById(R.id.text_patientState);
        text_patientCounty =(TextView)findViewById(R.id.text_patientCounty);

        circleimage_userprofile =(NetworkImageView)findViewById(R.id.circleimage_userprofile);
        relative_patienthealthprofile =(RelativeLayout)findViewById(R.id.relative_patienthealthprofile);
        relative_patientquestins =(RelativeLayout)findViewById(R.id.relative_patientquestins);
        relative_patientfiles =(RelativeLayout)findViewById(R.id.relative_patientfiles);
        relative_patientprescription =(RelativeLayout)findViewById(R.id.relative_patientprescription);

        text_edituser.setOnClickListener(this);
        relative_patientquestins.setOnClickListener(this);
        relative_patientfiles.setOnClickListener(this);
        relative_patientprescription.setOnClickListener(this);

        // Example: with current_year taken here, a birth year 30 years earlier gives an age of 30,
        // or 29 if the birthday has not yet passed.
        calendar = Calendar.getInstance();
        current_year = calendar.get(Calendar.YEAR);
        userprofileReq();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it fall through to
        // the default behaviour, which ends the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    private void userprofileReq() {
        progressBar_userpro.setVisibility(View.VISIBLE);
        // Defaults to an empty string when nothing is stored under the key, and is sent either
        // way; the server's reply decides what follows.
        String userid = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.useridkey, "");

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", userid);

        // POSTs the single user_id parameter; Volley delivers both listeners on the main thread,
        // so they can update views directly.
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST,
                ConstantValues.userprofileurl, jsonParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject userdetailsresponce) {
                        try {
                            // get throws JSONException when "success" is missing, which lands in
                            // the catch below.
                            Log.e("userdetailsresponce", "" + userdetailsresponce.get("success"));
                            // equals compares against the String "1", so a numeric 1 in the JSON
                            // is an Integer, fails the test and takes the else branch.
                            if (userdetailsresponce.get("success").equals("1")) {
                                // The progress bar is hidden on every path: success, the non-"1"
                                // branch, a JSONException and a failed request.
                                progressBar_userpro.setVisibility(View.GONE);
                                // The user record is the first object of the array stored under
                                // the key "0"; an empty or missing array throws and is caught
                                // below.
                                JSONArray jsonarrayItems = userdetailsresponce.getJSONArray("0");
                                jsonobj_userdetails = jsonarrayItems.getJSONObject(0);

                                // Each get(...).toString() turns a JSON null into the text "null";
                                // a missing key throws midway, leaving the views filled so far and
                                // the edit link unshown.
                                ufname =jsonobj_userdetails.get("reg_name").toString();
                                ulname =jsonobj_userdetails.get("reg_lname").toString();
                                u_dob =jsonobj_userdetails.get("dob").toString();

                                // A "yyyy-mm-dd" dob gives the age in whole years, one less
                                // while this year's birthday is still to come; any other dob
                                // (empty, for example) is shown as it is, without an age.
                                String userAge = u_dob;
                                if (u_dob.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                                    String[] dob = u_dob.split("-");
                                    // Encoding month*100+day lets one integer comparison order by
                                    // month, then by day. Example: 7-15 becomes 715. The regex
                                    // limits the day to two digits, so it never spills into the
                                    // month part.
                                    int birthday = Integer.parseInt(dob[1]) * 100 + Integer.parseInt(dob[2]);
                                    // Calendar.MONTH counts from zero, hence the +1 to match the
                                    // one-based month in the dob string; 3 March becomes 303,
                                    // which is below 715, so one year is subtracted.
                                    int today = (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
                                    userAge = (current_year - Integer.parseInt(dob[0]) - (today < birthday ? 1 : 0)) + " years(" + u_dob + ")";
                                }

                                // First and last name are joined with one space even when either
                                // is empty.
                                text_patientname.setText(ufname+" "+ulname);
                                text_patientage.setText(userAge);
                                umobile =jsonobj_userdetails.get("reg_phone").toString();
                                uemail =jsonobj_userdetails.get("reg_email").toString();
                                ublood =jsonobj_userdetails.get("reg_blood_grp").toString();
                                uheight =jsonobj_userdetails.get("reg_height").toString();
                                uweight =jsonobj_userdetails.get("reg_weight").toString();
                                uimage =jsonobj_userdetails.get("image").toString();
                                ugender =jsonobj_userdetails.get("reg_gender").toString();
                                ucountry =jsonobj_userdetails.get("country").toString();
                                ustate =jsonobj_userdetails.get("state").toString();
                                ucity =jsonobj_userdetails.get("city").toString();

                                btn_userprofilenumber.setText(umobile);
                                btn_userprofileemail.setText(uemail);
                                text_genderuserpro.setText(ugender);
                                // Each value is prefixed with its label, and height and weight are
                                // suffixed with their units, so the server is expected to send
                                // bare numbers.
                                text_patientBlood.setText("Blood Group :"+ublood);
                                text_patientHeight.setText("Height :"+uheight+"cm"); //cm
                                tetxt_patientWeight.setText("Weight :"+uweight+"kg"); //kg
                                text_patientCity.setText("City :"+ucity);
                                text_patientState.setText("State :"+ustate);
                                text_patientCounty.setText("Country :"+ucountry);

                                // Starts the photo load only after all text is set, using the
                                // image file name from the same record.
                                makeImageRequest(uimage);
                                // Shown only on a successful load, when every field the edit
                                // screen receives has been assigned.
                                text_edituser.setVisibility(View.VISIBLE);

                            }else {
                                progressBar_userpro.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar_userpro.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the earlier field values and views are left untouched; only
                // the spinner is hidden and a toast shown.
                progressBar_userpro.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });
        // Goes on the application-wide request queue under the tag "userprofile", which Volley can
        // use to cancel requests by tag.
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "userprofile");
    }

    private void makeImageRequest(String userimageurl) {
        ImageLoader imageLoader = Application_Controller.getInstance().getImageLoader();
        // The server returns only a file name, so the URL is the patient image base plus a slash
        // plus that name.
        String image_url = ConstantValues.patientimgurl +"/"+ userimageurl;

        // NetworkImageView fetches and caches the bitmap through the shared loader.
        circleimage_userprofile.setImageUrl(image_url, imageLoader);

        Cache cache = Application_Controller.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(image_url);

        if (entry != null) {
            try {
                String data = new String(entry.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Each branch writes static fields in ConstantValues before starting the health-profile
     * screen, so that screen's setup sees whatever was last written here. The URL is the base URL,
     * the section path and a trailing slash.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_healthcondy) {
            ConstantValues.subcategry="Health Condition";
            ConstantValues.userhealth_profileurl = ConstantValues.baseurl + "/"+ConstantValues.health_condition+"/";
            // flaggg is set true only for health condition and false only for medication; the
            // other items leave it at its previous value.
            ConstantValues.flaggg= true;
            Log.e("checking",ConstantValues.userhealth_profileurl);
            fun_healthprofile();
        } else if (id == R.id.nav_medication) {
            ConstantValues.subcategry="Medication";
            ConstantValues.userhealth_profileurl =ConstantValues.baseurl+"/"+ConstantValues.health_medication+"/";
            ConstantValues.flaggg= false;
            fun_healthprofile();
        } else if (id == R.id.nav_allergies) {
            ConstantValues.subcategry="Allergies";
            ConstantValues.userhealth_profileurl = ConstantValues.baseurl + "/"+ConstantValues.health_allergiy+"/";
            fun_healthprofile();
        } else if (id == R.id.nav_vaccination) {
            ConstantValues.subcategry="Vaccination";
            ConstantValues.userhealth_profileurl = ConstantValues.baseurl + "/"+ConstantValues.health_vaccination+"/";
            fun_healthprofile();
        } else if (id == R.id.nav_mreports) {
            ConstantValues.subcategry="Medical Reports";
            ConstantValues.userhealth_profileurl = ConstantValues.baseurl + "/"+ConstantValues.health_medical_report+"/";
            fun_healthprofile();
        } else if (id == R.id.nav_surgeries) {
            ConstantValues.subcategry="Surgeries";
            ConstantValues.userhealth_profileurl = ConstantValues.baseurl + "/"+ConstantValues.health_surgery+"/";
            fun_healthprofile();
        } else if (id == R.id.nav_trackers) {
            ConstantValues.subcategry="Trackers";
            ConstantValues.userhealth_profileurl = ConstantValues.baseurl + "/"+ConstantValues.health_tracker+"/";
            fun_healthprofile();
        }
        // The drawer is closed for every item, including ids that match no branch, and true marks
        // the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void fun_healthprofile() {
        IntentcallsClass.intentCall(UserprofileActivity.this, HealthprofileActivity.class);
    }

    /**
     * Passes the tab id ("0", "1" or "2" from onClick) to the details screen as a string.
     */
    public void fun_userquestions(String tabid) {
        IntentcallsClass.intentCall(UserprofileActivity.this, UserDetailsActivity.class,tabid);

    }

    /**
     * Takes a View so it matches the signature of an XML onClick handler; it only opens the drawer
     * from the start edge, using the field set in onCreate.
     */
    public void fun_userhealthprofile(View v) {
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, and at most one of these independent checks can match a
        // given view.
        if(v==relative_patientquestins){
            fun_userquestions("0");
        }
        if(v==relative_patientfiles){
            fun_userquestions("1");
        }
        if(v==relative_patientprescription) {
            fun_userquestions("2");
        }
        if(v==relative_back_userprofile) {
            finish();
        }
        if(v==text_edituser) {
            // Thirteen strings are forwarded in this exact order, so the receiving screen must
            // read them in the same order. This screen finishes afterwards and leaves the back
            // stack.
            IntentcallsClass.intentCall(UserprofileActivity.this, UserProfileEdit.class,ufname,ulname,uemail,umobile,ublood,uheight,uweight,
                    uimage,ugender,ucountry,ustate,ucity,u_dob);
            finish();
        }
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

        if (id == R.id.action_logout) {
            // Stores the logged-out marker under the login key before switching to the login
            // screen.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(UserprofileActivity.this, Loginactivity.class);
            return true;
        }else if(id==R.id.action_home){
            // Home just finishes this activity, returning to whatever screen lies beneath it.
            finish();
            return true;
        }

        // Any other item, such as the toolbar's drawer toggle, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }


}
