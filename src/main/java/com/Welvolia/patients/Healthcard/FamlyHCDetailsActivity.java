/*
 * Shows the signed-in user's family health card. After binding every view, it posts the stored
 * user id to the card-details URL, fills the holder's fields from the first card_details entry,
 * and fills up to three member rows from member_details. The response handler writes straight into
 * the views bound in Initialize, so the request is sent only after binding finishes. Member ages
 * are computed against current_year, which onCreate captures before the request goes out. The back
 * row, the back key and the home menu item all open Homeactivity; logout first marks the user as
 * logged out and then opens Loginactivity.
 */
package com.Welvolia.patients.Healthcard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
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

public class FamlyHCDetailsActivity extends AppCompatActivity implements  View.OnClickListener{

    /**
     * Tapping this row is handled in onClick and opens Homeactivity.
     */
    RelativeLayout relative_back_famHC_details;

    /**
     * Filled asynchronously by makeImageRequest, and only when the response names a profile
     * picture.
     */
    NetworkImageView img_famHC_details;
    /**
     * Holder fields come first, then three fixed member rows; members past the third in
     * member_details are never shown, and a row with no matching member keeps its layout text.
     */
    TextView text_famHc_details_name,text_famHc_details_addrs,text_famHc_details_phone,text_famHc_details_email,
            text_fam_HC_details_id,text_famHC_usergender,text_famHC_wght,text_famHC_dob,text_famHC_hgt,text_famHC_bldgrp,
            text_famhcDetails_membername1,text_famhcDetails_membernaem2, text_famhcDetails_membername3,
            text_famhcDetails_memberreltn1,text_famhcDetails_memberreltn2, text_famhcDetails_memberreltn3,
            text_famhcDetails_memberage1, text_famhcDetails_memberage2, text_famhcDetails_memberage3,
            text_famhcDetails_membergender1,text_famhcDetails_membergender2, text_famhcDetails_membergender3;
    /**
     * Keeps the card_details array from the latest successful response; only its first entry is
     * read.
     */
    JSONArray jsonarrayItems;
    Calendar calendar;
    /**
     * The calendar year at creation, used as the reference year for every member age.
     */
    int current_year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famly_hcdetails);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_famhealthcard_details);
        setSupportActionBar(toolbar);
        calendar = Calendar.getInstance();
        // Set before Initialize starts the request, so the year is ready before any response
        // reaches the member parsers.
        current_year = calendar.get(Calendar.YEAR);
        Initialize();
    }

    //Initialize The Declared Values..//
    private void Initialize() {

        relative_back_famHC_details = (RelativeLayout) findViewById(R.id.relative_back_famHC_details);
        relative_back_famHC_details.setOnClickListener(this);

        img_famHC_details = (NetworkImageView) findViewById(R.id.img_famHC_details);
        text_famHc_details_name = (TextView) findViewById(R.id.text_famHc_details_name);
        text_famHc_details_addrs = (TextView) findViewById(R.id.text_famHc_details_addrs);
        text_famHc_details_phone = (TextView) findViewById(R.id.text_famHc_details_phone);
        text_famHc_details_email = (TextView) findViewById(R.id.text_famHc_details_email);
        text_fam_HC_details_id = (TextView) findViewById(R.id.text_fam_HC_details_id);
        text_famHC_usergender = (TextView) findViewById(R.id.text_famHC_usergender);
        text_famHC_wght = (TextView) findViewById(R.id.text_famHC_wght);
        text_famHC_dob = (TextView) findViewById(R.id.text_famHC_dob);
        text_famHC_hgt = (TextView) findViewById(R.id.text_famHC_hgt);
        text_famHC_bldgrp = (TextView) findViewById(R.id.text_famHC_bldgrp);
        text_famhcDetails_membername1 = (TextView) findViewById(R.id.text_famhcDetails_membername1);
        text_famhcDetails_membernaem2 = (TextView) findViewById(R.id.text_famhcDetails_membernaem2);
        text_famhcDetails_membername3 = (TextView) findViewById(R.id.text_famhcDetails_membername3);
        text_famhcDetails_memberreltn1 = (TextView) findViewById(R.id.text_famhcDetails_memberreltn1);
        text_famhcDetails_memberreltn2 = (TextView) findViewById(R.id.text_famhcDetails_memberreltn2);
        text_famhcDetails_memberreltn3 = (TextView) findViewById(R.id.text_famhcDetails_memberreltn3);
        text_famhcDetails_memberage1 = (TextView) findViewById(R.id.text_famhcDetails_memberage1);
        text_famhcDetails_memberage2 = (TextView) findViewById(R.id.text_famhcDetails_memberage2);
        text_famhcDetails_memberage3 = (TextView) findViewById(R.id.text_famhcDetails_memberage3);
        text_famhcDetails_membergender1 = (TextView) findViewById(R.id.text_famhcDetails_membergender1);
        text_famhcDetails_membergender2 = (TextView) findViewById(R.id.text_famhcDetails_membergender2);
        text_famhcDetails_membergender3 = (TextView) findViewById(R.id.text_famhcDetails_membergender3);
        // The request goes out last, once every view the response handler writes to has been
        // bound.
        HCfamilydetailsrequest();
    }


    //HcFamilyDetailsURlcall Functions..//
    private void HCfamilydetailsrequest() {
        Map<String, String> params = new HashMap<String, String>();
        // The id saved under useridkey is sent as reg_id, and the server's answer decides which
        // card is shown.
        String userid = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.useridkey, "");
        params.put("reg_id",userid);


        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(
                Request.Method.POST, ConstantValues.userHC_prodetails_url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject famHCdetailsresp) {
                        // Logs the whole response object.
                        Log.d("userfeedback_url", famHCdetailsresp + "");

                        try {
                            // getString coerces a numeric success value to text, so both 1 and "1"
                            // take this branch.
                            if (famHCdetailsresp.getString("success").equals("1")) {

                                jsonarrayItems = famHCdetailsresp.getJSONArray("card_details");

                                // Only the first card is used; an empty array throws
                                // JSONException, which is caught below, so nothing is filled and
                                // no toast appears.
                                JSONObject jsonobjitems = jsonarrayItems.getJSONObject(0);

                                // get throws on any absent key, which aborts the rest of this
                                // block, including the member rows.
                                String fname = jsonobjitems.get("reg_name").toString();
                                String lname = jsonobjitems.get("reg_lname").toString();
                                String uaddress = jsonobjitems.get("h_address").toString();
                                String uphone = jsonobjitems.get("h_phone").toString();
                                String uemail = jsonobjitems.get("h_email").toString();
                                String uHCid = jsonobjitems.get("h_cardno").toString();


                                String udob = jsonobjitems.get("h_dob").toString();
                                String ugender = jsonobjitems.get("h_gender").toString();
                                String uheight = jsonobjitems.get("h_height").toString();
                                String uweight = jsonobjitems.get("h_weight").toString();
                                String ublood = jsonobjitems.get("h_blood").toString();
                                String upic = jsonobjitems.get("pro_pic").toString();
                                // A JSON null becomes the text "null" through toString, so this
                                // skips the image request when the server sends no picture.
                                if (!upic.equals("null")) {
                                    makeImageRequest(upic);
                                }

                                // First and last name are joined with a single space.
                                text_famHc_details_name.setText(fname + " " + lname);
                                text_famHc_details_addrs.setText(uaddress);
                                text_famHc_details_phone.setText(uphone);
                                text_famHc_details_email.setText(uemail);
                                text_fam_HC_details_id.setText(uHCid);
                                text_famHC_usergender.setText(ugender);
                                text_famHC_wght.setText(uweight);
                                text_famHC_dob.setText(udob);
                                text_famHC_hgt.setText(uheight);
                                text_famHC_bldgrp.setText(ublood);

                                // Each parser re-reads member_details and catches its own errors,
                                // so a bad member entry blanks only its own row while the others
                                // still fill.
                                member1(famHCdetailsresp);
                                member2(famHCdetailsresp);
                                member3(famHCdetailsresp);


                            }else {

                                // Any success value other than "1" shows this toast. A Volley
                                // failure goes to the error listener, which shows the same toast.
                                Toast.makeText(getApplicationContext(),"Network error try again",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed; the screen keeps whatever was set
                            // before the exception.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null error message into the text "null" for the log.
                Log.d("userfeedback_url", String.valueOf(error.getMessage()));
                Toast.makeText(getApplicationContext(),"Network error try again",
                        Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to volley request queue
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "loginapi");


    }

    //Family Details Image Getting Function..//
    private void makeImageRequest(String userimageurl) {
        ImageLoader imageLoader = Application_Controller.getInstance().getImageLoader();
        // The stored file name is appended after a slash, so a name such as photo.jpg becomes
        // patientimgurl followed by /photo.jpg.
        String image_url = ConstantValues.patientimgurl + "/" + userimageurl;
        // NetworkImageView fetches and shows the image itself through the shared ImageLoader.
        img_famHC_details.setImageUrl(image_url, imageLoader);
        Cache cache = Application_Controller.getInstance().getRequestQueue().getCache();
        // Looks up the queue's cache with the image URL as the key; a miss returns null and
        // nothing more happens.
        Cache.Entry entry = cache.get(image_url);
        if (entry != null) {
            try {
                String data = new String(entry.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }


    //Parsing Member1 Functions////
    private void member1(JSONObject famHCdetailsresp) {

        try {

            // Index 0 is read with no length check. An empty or missing member_details throws
            // JSONException, and a birth date not starting with digits throws
            // NumberFormatException; both are caught here and leave row one blank.
            JSONObject jsonobjitems = famHCdetailsresp.getJSONArray("member_details").getJSONObject(0);
            String memname = jsonobjitems.get("hm_name").toString();
            String memrelation = jsonobjitems.get("hm_relation").toString();
            String memage = jsonobjitems.get("hm_dob").toString();
            String memgender = jsonobjitems.get("hm_gender").toString();
            // The birth year is the text before the first hyphen, so an hm_dob starting with 1990-
            // gives current_year minus 1990. Month and day are ignored, so before the member's
            // birthday the shown age is one higher than their actual age.
            String[] parts = memage.split("-");
            int userbirthYear = Integer.parseInt(parts[0]);
            int userAge = current_year - userbirthYear;

            text_famhcDetails_membername1.setText(memname);
            text_famhcDetails_memberreltn1.setText(memrelation);
            text_famhcDetails_memberage1.setText(userAge+"");
            text_famhcDetails_membergender1.setText(memgender);


        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

    }

    //Parsing Member2 Functions////
    private void member2(JSONObject famHCdetailsresp) {
        try {
            JSONArray jsonarry_family = famHCdetailsresp.getJSONArray("member_details");
            // Unlike member1, the length is checked first, so a family with one member leaves row
            // two untouched without raising an exception.
            if (jsonarry_family.length() >= 2) {
                {

                    JSONObject jsonobjitems = jsonarry_family.getJSONObject(1);
                    String memname = jsonobjitems.get("hm_name").toString();
                    String memrelation = jsonobjitems.get("hm_relation").toString();
                    String memage = jsonobjitems.get("hm_dob").toString();
                    String memgender = jsonobjitems.get("hm_gender").toString();
                    String[] parts = memage.split("-");
                    // Same age rule as member1: current_year minus the leading year of hm_dob.
                    int userbirthYear = Integer.parseInt(parts[0]);
                    int userAge = current_year - userbirthYear;

                    text_famhcDetails_membernaem2.setText(memname);
                    text_famhcDetails_memberreltn2.setText(memrelation);
                    text_famhcDetails_memberage2.setText(userAge+"");
                    text_famhcDetails_membergender2.setText(memgender);
                }
            }
        } catch (JSONException | NumberFormatException e) {

            e.printStackTrace();
        }
    }

    //Parsing Member3 Functions////
    private void member3(JSONObject famHCdetailsresp) {



        try {
            JSONArray jsonarry_family = famHCdetailsresp.getJSONArray("member_details");
            // Logs the member count.
            Log.d("userfeedback_url",jsonarry_family.length()+"");
            // Row three is filled only when the array holds three or more members.
            if (jsonarry_family.length() >= 3) {
                {

                    // The third member sits at index 2.
                    JSONObject jsonobjitems = jsonarry_family.getJSONObject(2);
                    String memname = jsonobjitems.get("hm_name").toString();
                    String memrelation = jsonobjitems.get("hm_relation").toString();
                    String memage = jsonobjitems.get("hm_dob").toString();
                    String memgender = jsonobjitems.get("hm_gender").toString();
                    String[] parts = memage.split("-");
                    int userbirthYear = Integer.parseInt(parts[0]);
                    int userAge = current_year - userbirthYear;

                    text_famhcDetails_membername3.setText(memname);
                    text_famhcDetails_memberreltn3.setText(memrelation);
                    text_famhcDetails_memberage3.setText(userAge+"");
                    text_famhcDetails_membergender3.setText(memgender);


                }
            }
        } catch (JSONException | NumberFormatException e) {

            e.printStackTrace();
        }
    }

    //Adding ActionBar Menu Item....//
   @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the home and logout actions handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.homndlogout, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retunval = true;

        int id = item.getItemId();
       if (id == R.id.action_logout) {
            // The logged-out marker is written before navigating, so the stored state already
            // reads logged out when Loginactivity starts.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(FamlyHCDetailsActivity.this, Loginactivity.class);

        } else if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(FamlyHCDetailsActivity.this, Homeactivity.class);
        } else {
            // Any item other than home and logout goes to the default handling, and that handler's
            // result is returned.
            retunval = super.onOptionsItemSelected(item);
        }

        return retunval;
    }

    //Implementing Click Event..//
    @Override
    public void onClick(View v) {

        // Compares by reference against the bound back row; clicks on other views are ignored.
        if(v== relative_back_famHC_details) {
            IntentcallsClass.intentCallfinish(FamlyHCDetailsActivity.this, Homeactivity.class);

        }

    }


    //OnBackPress Returning To Home..//
    @Override
    public void onBackPressed() {

        // The default back handling runs first, then Homeactivity is opened through the same
        // helper as the back row.
        super.onBackPressed();
        IntentcallsClass.intentCallfinish(FamlyHCDetailsActivity.this, Homeactivity.class);
    }
}
