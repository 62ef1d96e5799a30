/*
 * Shows the doctors that match a search passed in by the screen that opened this one. onCreate
 * reads the search type, item and district extras, sets up a one-column list bound to
 * list_doclist, and then posts the search. The response listener fills that same list and notifies
 * the adapter, so the adapter must exist before the request is sent. An unsuccessful result hides
 * the list and shows a no-doctors message, and a network error hides the spinner and shows a
 * toast. The toolbar menu offers logout and home, and the back area closes the screen.
 */
package com.Welvolia.patients.doctorslist;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.Listclass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorslistActivity extends AppCompatActivity implements View.OnClickListener {
    //recycler view
    RecyclerView recycler_doctorlist;
    GridLayoutManager gridLayoutManager;
    DoctorslistAdapter rcAdapter;
    /**
     * Backing list shared by reference with the adapter; the search response appends to it and
     * then calls notifyDataSetChanged, so it must be the same instance that was passed to
     * DoctorslistAdapter.
     */
    List<Listclass> list_doclist;
    //search values
    String selected_searchtype, selected_item, selected_district;
    /**
     * Holds the doctor object being read inside the response loop; it is overwritten on each pass
     * and ends as the last element read.
     */
    JSONObject jsonobj_doclist;
    //progressbar
    ProgressBar progressBar_doclist;
    TextView text_nodoc, btn_textbackdoclist;
    RelativeLayout relative_doclist_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctolist);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        relative_doclist_back = (RelativeLayout) findViewById(R.id.relative_doclist_back);
        relative_doclist_back.setOnClickListener(this);
        progressBar_doclist = (ProgressBar) findViewById(R.id.progressBar_doclist);
        text_nodoc = (TextView) findViewById(R.id.text_nodoc);
        btn_textbackdoclist = (TextView) findViewById(R.id.btn_textbackdoclist);
        setSupportActionBar(toolbar);
        Commoner.settaskbarcolor(DoctorslistActivity.this);
        // Created before intializeRecycle so that the adapter receives this very instance.
        list_doclist = new ArrayList<Listclass>();
        //getting all intent values
        selected_searchtype = getIntent().getStringExtra("keytype");
        selected_item = getIntent().getStringExtra("keyitem");
        selected_district = getIntent().getStringExtra("keydist");
        // The adapter must be in place before docsearchReq runs, because the response callback
        // calls rcAdapter.notifyDataSetChanged.
        intializeRecycle();
        docsearchReq();


    }

    private void intializeRecycle() {
        recycler_doctorlist = (RecyclerView) findViewById(R.id.recycle_doctorslist);
        // A span count of 1 makes the grid a single vertical column.
        gridLayoutManager = new GridLayoutManager(this, 1);
        recycler_doctorlist.setLayoutManager(gridLayoutManager);
        rcAdapter = new DoctorslistAdapter(DoctorslistActivity.this, list_doclist);
        recycler_doctorlist.setAdapter(rcAdapter);
    }

    /*
     * Doctors search for the users,
     * by the selected search type and item, and the district
     */
    private void docsearchReq() {
        Map<String, String> params = new HashMap<>();
        // The search type string becomes the parameter name and the selected item its value, so
        // type "speciality" with item "X" sends speciality=X alongside the district.
        params.put(selected_searchtype, selected_item);
        params.put("district", selected_district);
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST,
                ConstantValues.docsearchurl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject doclistresponce) {
                        try {
                            // The success value must equal the String "1"; a numeric 1 or any
                            // other value takes the else branch and shows the no-doctors message.
                            if (doclistresponce.get("success").equals("1")) {
                                // The doctor array is read from the key "0" of the response
                                // object.
                                JSONArray jsonarrayItems = doclistresponce.getJSONArray("0");
                                for (int i = 0; i < jsonarrayItems.length(); i++) {
                                    jsonobj_doclist = jsonarrayItems.getJSONObject(i);
                                    ///adding values to class
                                    Listclass listclassdoclist = new Listclass();
                                    // First and last name are joined with one space, so "A" and
                                    // "B" give "A B".
                                    String docname = jsonobj_doclist.get("firstname") + " " + jsonobj_doclist.get("lastname").toString();
                                    listclassdoclist.setDoc_id(jsonobj_doclist.get("doctorid").toString());
                                    listclassdoclist.setDoc_name(docname);
                                    listclassdoclist.setDoc_qualification(jsonobj_doclist.get("qualification").toString());
                                    listclassdoclist.setDoc_speciality(jsonobj_doclist.get("speciality").toString());
                                    listclassdoclist.setDoc_experience(jsonobj_doclist.get("experience").toString());
                                    listclassdoclist.setDoc_payment(jsonobj_doclist.get("payment").toString());
                                    listclassdoclist.setDoc_picture(jsonobj_doclist.get("picture").toString());
                                    listclassdoclist.setDoc_state(jsonobj_doclist.get("state").toString());
                                    listclassdoclist.setDoc_district(jsonobj_doclist.get("district").toString());
                                    // Rows are appended to the shared list without clearing it
                                    // first, so any further call of docsearchReq would add to the
                                    // rows already there.
                                    list_doclist.add(listclassdoclist);
                                }
                                // A single notify after the loop redraws all rows at once.
                                rcAdapter.notifyDataSetChanged();
                                progressBar_doclist.setVisibility(View.GONE);
                            } else {
                                // INVISIBLE keeps the list's space in the layout while the
                                // no-doctors text is shown.
                                recycler_doctorlist.setVisibility(View.INVISIBLE);
                                text_nodoc.setVisibility(View.VISIBLE);
                                progressBar_doclist.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A missing key or a value of the wrong type in any row ends parsing
                            // here; rows added before it stay in the list, but the adapter is not
                            // notified and the spinner stays visible.
                            Log.e("docsearcherror", "" + e);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar_doclist.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Network error try again", Toast.LENGTH_SHORT).show();
                    }
                });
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
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        // Logout stores the logged-out value under the login key before handing off to
        // IntentcallsClass.intentCallfinish with the login screen.
        if (id == R.id.action_logout) {
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(DoctorslistActivity.this, Loginactivity.class);
        } else if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(DoctorslistActivity.this, Homeactivity.class);
        } else {
            // Items other than logout and home fall back to the default handling, and its result
            // is returned.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        // In onCreate only the back area is registered with this listener, so clicks from any
        // other view do nothing.
        if (v == relative_doclist_back) {
            finish();
        }
    }
}
