package com.Welvolia.patients.Healthcard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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

public class HealthCardActivity extends AppCompatActivity implements View.OnClickListener{

    RelativeLayout relative_back_hlthcrd, relative_Hc_individual, relative_Hc_family;
    LinearLayout linearlayouthC;
    /**
     * Static, so the value set in onClick is shared across the process: false for individual, true
     * for family, set before the matching screen opens.
     */
    public static boolean healthcard_type=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_card2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_healthcard);
        setSupportActionBar(toolbar);
        Initialize();
    }

    //Initialize The Declared values..//
    private void Initialize() {
        // Made visible only when the check reports no card.
        linearlayouthC = (LinearLayout) findViewById(R.id.linearlayouthC);
        relative_back_hlthcrd= (RelativeLayout) findViewById(R.id. relative_back_hlthcrd);
        relative_back_hlthcrd.setOnClickListener(this);
        relative_Hc_individual = (RelativeLayout) findViewById(R.id.relative_Hc_individual);
        relative_Hc_individual.setOnClickListener(this);
        relative_Hc_family = (RelativeLayout) findViewById(R.id.relative_Hc_family);
        relative_Hc_family.setOnClickListener(this);
        // The check runs once per creation, after the rows and their listeners are bound.
        Hccheck();
    }

    //Health Card Check URl Call Functions..//
    private void Hccheck() {
        String userid = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.useridkey, "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("reg_id", userid);
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST, ConstantValues.Hccheck_url,
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject userdetailsresponce) {
                try {
                    Log.e("userdetailsresponce",""+userdetailsresponce);
                    // get returns the raw value and equals compares it with a String, so only the
                    // string "1" matches; a numeric 1 is an Integer and goes to the else branch.
                    if ((userdetailsresponce.get("success")).equals("1")) {
                        String type = userdetailsresponce.get("type").toString();

                        if ((type.equals("F"))) {
                            IntentcallsClass.intentCall(HealthCardActivity.this, FamlyHCDetailsActivity.class);
                            // Finishing after starting the detail screen keeps this screen off the
                            // back stack.
                            HealthCardActivity.this.finish();

                        } else if ((type.equals("I"))) {
                            IntentcallsClass.intentCall(HealthCardActivity.this, IndividualHCdetailsActivity.class);
                            HealthCardActivity.this.finish();
                        }

                    } else {

                        linearlayouthC.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The choice layout is not revealed on failure, so the user only sees the toast.
                Toast.makeText(getApplicationContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to volley request queue
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "userprofile");
    }

    //Adding ActionBar Menu Item....//
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homndlogout, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Starts true, so the two handled items report the event as consumed.
        boolean retunval = true;

        int id = item.getItemId();
        if(id == R.id.action_logout){
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(HealthCardActivity.this,Loginactivity.class);

        } else if(id == R.id.action_home){
            IntentcallsClass.intentCallfinish(HealthCardActivity.this,Homeactivity.class);
        }
        else {
            retunval = super.onOptionsItemSelected(item);
        }

        return retunval;
    }

    //Implementing Click Event//
    @Override
    public void onClick(View v) {

        if(v== relative_back_hlthcrd) {
            // finish closes this screen and returns to whatever screen started it.
            finish();
        }
        if (v==relative_Hc_individual){
                // Set before the intent, so the flag already holds false when IndividualHCActivity
                // starts.
                healthcard_type=false;
                IntentcallsClass.intentCall(HealthCardActivity.this,IndividualHCActivity.class);
        }

        // These are separate ifs rather than else-if; since the three rows are distinct views, at
        // most one branch runs per click.
        if (v==relative_Hc_family) {
                healthcard_type=true;
                IntentcallsClass.intentCall(HealthCardActivity.this,FamilyHCActivity.class);
        }
    }
}
