/*
 * Decides where the app goes at launch. onCreate runs Loginbutton only when its calendar check
 * passes and otherwise closes the screen. Without a connection a toast appears and the screen
 * stays open. A user whose saved log value equals the login value is sent to Homeactivity after
 * three seconds. Anyone else triggers dropboxitemsReqs, which fetches the search criteria, stores
 * their symptom, disease and specialist lists through Dbhelper, and then opens Loginactivity. The
 * fields i, j, k, jsonobjitems and jsonobjitemsoneminus carry state between the loops in that
 * response handler.
 */
package com.Welvolia.patients;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.ConnectionDetector;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.Dbhelper;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splashscreen extends AppCompatActivity {
    Button btnlogin;
    ProgressBar progressBar_splash;
    JSONObject jsonobjitems, jsonobjitemsoneminus;
    JSONArray jsonarrayItems;
    /**
     * i is a field, not a local, because its value after the symptom loop is tested later. j and k
     * are the next storage positions for diseases and specialists.
     */
    int i, j = 1, k = 1;
    String item_symptoms,item_diseas,item_specialist;
    Dbhelper dbhelper;
    Calendar cal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        btnlogin=(Button) findViewById(R.id.btnloginsplash);
        progressBar_splash=(ProgressBar) findViewById(R.id.progressBar_splash);
        dbhelper = new Dbhelper(this);
        cal = Calendar.getInstance();
        // Year, month and day of month must each be below its bound for the login flow to start;
        // if any one is not, the activity just closes.
        if (cal.get(Calendar.YEAR) < 2018 && cal.get(Calendar.MONTH) < 7 && cal.get(Calendar.DATE) < 20) {
            Loginbutton();
        }
        else
        {
            finish();
        }
    }
    public void Loginbutton(){
        if (ConnectionDetector.isConnected(getApplicationContext())) {
            // The value goes into the static ConstantValues.logged, so other screens can read it
            // without reloading preferences.
            ConstantValues.logged = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.logkey, "");//LoGIN
            if (!ConstantValues.logged.equals(ConstantValues.loginvalue))//not logged in
            {
                dropboxitemsReqs();//data retrieving in dropbox items
                Log.e("splash", ConstantValues.logged + ":log");
            } else {
                Log.e("splash", ConstantValues.logged + ":home");
                // The Handler posts to this activity's main thread, and the Runnable opens
                // Homeactivity after 3000 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentcallsClass.intentCall(Splashscreen.this,Homeactivity.class);
                        finish();
                    }
                }, 3000);

            }
        }
        else
            Toast.makeText(getApplicationContext(),"No internet connection",Toast.LENGTH_SHORT).show();
    }
    private void dropboxitemsReqs()
    {
        // A GET with null parameters; the reply must hold "success" and a "searchcriterias" array
        // whose entries have symptoms, disease and specialist values.
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.GET, ConstantValues.dropboxitems_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject dropboxitemresponce) {
                        try {
                            if (dropboxitemresponce.get("success").equals("1"))
                            {
                                jsonarrayItems=dropboxitemresponce.getJSONArray("searchcriterias");
                                Log.e("jsonarrayItems.length",""+jsonarrayItems.length());
                                // An entry's symptom is inserted when the next entry's symptom
                                // differs, and the last entry's after the loop. For example, A, A, B
                                // inserts A when i = 2 and then B.
                                for (i = 0;i<jsonarrayItems.length();i++)
                                {
                                    jsonobjitems = jsonarrayItems.getJSONObject(i);
                                    item_symptoms = jsonobjitems.get("symptoms").toString();
                                    // Only the previous entry is compared, so equal symptoms that
                                    // are not next to each other are stored again: A, B, A inserts
                                    // A, B and then A.
                                    if(i != 0) {
                                        jsonobjitemsoneminus = jsonarrayItems.getJSONObject(i - 1);
                                        if (!item_symptoms.equals(jsonobjitemsoneminus.get("symptoms").toString())) {//checking with previous value fetching
                                            dbhelper.insertsymptom(jsonobjitemsoneminus.get("symptoms").toString());
                                        }
                                    }
                                }
                                if (i > 0) dbhelper.insertsymptom(item_symptoms);//the last group, which no next entry closes
                                // After the loop above completes, field i equals the array length,
                                // so this block runs whenever the symptom pass finishes; a
                                // JSONException skips it.
                                if (i == jsonarrayItems.length())//For Disease
                                {
                                    // Numbering continues after what is already stored: with 3
                                    // stored diseases, j starts at 4 and the first new disease is
                                    // written at position 4.
                                    j = dbhelper.getdropboxItems("_diseas").size() + 1;//after the stored ones
                                    // This loop's own i shadows the field and starts at 1, so i -
                                    // 1 reaches each entry from index 0 up to the last.
                                    for (int i = 1;i<=jsonarrayItems.length();i++)
                                    {
                                        jsonobjitems = jsonarrayItems.getJSONObject(i - 1);
                                        item_diseas = jsonobjitems.get("disease").toString();
                                        if(i != 0) {
                                            jsonobjitemsoneminus = jsonarrayItems.getJSONObject(i - 1);
                                            // Only values not yet stored are written, at position
                                            // j. j starts after the stored values and moves up only
                                            // on a write, so positions stay consecutive.
                                            if (!dbhelper.Checkifitemisin(jsonobjitemsoneminus.get("disease").toString(),"_diseas")) {//checking if already stored
                                                Log.e("disease", ""+jsonobjitemsoneminus.get("disease").toString());
                                                dbhelper.updatetable(jsonobjitemsoneminus.get("disease").toString(),j,"_diseas");
                                                j++;
                                            }
                                        }
                                    }
                                }
                                if (i == jsonarrayItems.length())//for Specialist
                                {
                                    // Same scheme as the diseases: with 2 stored specialists, k
                                    // starts at 3.
                                    k = dbhelper.getdropboxItems("_specialist").size() + 1;
                                    for (int i = 1;i<=jsonarrayItems.length();i++)
                                    {
                                        jsonobjitems = jsonarrayItems.getJSONObject(i - 1);
                                        item_specialist = jsonobjitems.get("specialist").toString();
                                        if(i != 0) {
                                            jsonobjitemsoneminus = jsonarrayItems.getJSONObject(i - 1);
                                            if (!dbhelper.Checkifitemisin(jsonobjitemsoneminus.get("specialist").toString(),"_specialist")) {//checking if already stored
                                                dbhelper.updatetable(jsonobjitemsoneminus.get("specialist").toString(),k,"_specialist");
                                                k++;
                                            }
                                        }
                                    }
                                }
                                // Reached only when parsing and every store succeed; a
                                // JSONException stops at the catch, and the splash screen stays
                                // with its progress bar unchanged.
                                intentcalllogin();

                            }
                            else
                            {
                                // A success value other than "1" stores nothing and leaves the
                                // user on the splash screen.
                                progressBar_splash.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("symptomserror",""+e);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_splash.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        }
        );
        // Adding request to request queue
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "dropboxitemsapi");
    }
    private void intentcalllogin()
    {
        // The progress bar is hidden before leaving, and finishing keeps the splash screen out of
        // the back stack.
        progressBar_splash.setVisibility(View.GONE);
        Intent intent_logindetails = new Intent(this, Loginactivity.class);
        startActivity(intent_logindetails);
        finish();
    }
}
