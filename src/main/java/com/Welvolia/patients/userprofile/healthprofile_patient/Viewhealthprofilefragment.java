/*
 * Fetches the signed-in user's health profile from the server with one POST request and shows a
 * single category of it, picked by the static ConstantValues.subcategry, as a three-column grid.
 * onCreateView builds the row list, the grid and its adapter before sending the request, so the
 * response handler can append rows to the shared list_healthprofile and tell the adapter to
 * redraw. Each of seven parsing methods reads its own JSON array into Listclass rows and hides the
 * progress bar. When a cell is tapped, the adapter calls back into btnclicked, which copies that
 * row's values into static ConstantValues fields and opens View_detailsHealthPro to show them.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.Listclass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.Welvolia.patients.userprofile.healthprofile_patient.healthprofile_ViewDetails.View_detailsHealthPro;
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

/**
 * Registers itself as the adapter's AdapterInterface, so taps on grid cells come back here through
 * btnclicked with the tapped position.
 */
public class Viewhealthprofilefragment extends Fragment implements Viewhealth_adapter.AdapterInterface {

    View view;
    /**
     * Rows shown by the grid; the same list object is handed to the adapter, so the parsers add to
     * it and then call notifyDataSetChanged instead of building a new adapter.
     */
    List<Listclass> list_healthprofile;
    Viewhealth_adapter viewhealth_adapter;
    RecyclerView recycle_healthprofile;
    GridLayoutManager gridLayoutManager;
    /**
     * Scratch holder for the JSON item being parsed; each loop pass overwrites it, so it only
     * means something inside one parse.
     */
    JSONObject jsonobj_health_pro;
    /**
     * Stays visible from layout inflation until a parser or the error handler sets it to GONE.
     */
    ProgressBar progressBar_view_healthpro;

    public Viewhealthprofilefragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_view_healthprofilefragment, container, false);
        // A fresh list on each view creation means rows from an earlier view of this fragment are
        // not carried over; nothing else here ever clears it.
        list_healthprofile = new ArrayList<>();
        recycle_healthprofile = (RecyclerView)view.findViewById(R.id.recycle_healthprofile);
        progressBar_view_healthpro = (ProgressBar)view.findViewById(R.id.progressBar_view_healthpro);
        // Must run before healthprofileReq so the adapter exists when the response handler calls
        // notifyDataSetChanged on it.
        intializeRecycle();
        healthprofileReq();
        return view;
    }

    private void intializeRecycle() {
        // Three cells per row; for example seven rows fill two full rows and one cell of a third.
        gridLayoutManager = new GridLayoutManager(getActivity(),3);
        recycle_healthprofile.setLayoutManager(gridLayoutManager);
        viewhealth_adapter = new Viewhealth_adapter(getContext(), list_healthprofile);
        // Without this callback the adapter has no way to reach btnclicked when a cell is tapped.
        viewhealth_adapter.setCallback(Viewhealthprofilefragment.this);
        recycle_healthprofile.setAdapter(viewhealth_adapter);
    }

    private void healthprofileReq() {
        Map<String, String> params = new HashMap<String, String>();
        // Falls back to an empty string when no user id is stored, so the request is still sent,
        // with an empty user_id.
        String userid =  SharedPrefHelper.getStringVal(getContext(), ConstantValues.useridkey, "");
        params.put("user_id", userid);
        // One request returns the lists for every category; the listener below parses only the
        // list named by subcategry and ignores the rest of the response.
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST, ConstantValues.userhealth_profileurl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject healthprofile_responce) {
                Log.d("healthprofile_responce", "" + healthprofile_responce);
                // An answer that comes after the user has left the screen is left unshown.
                if (getContext() == null) return;
                // The seven labels differ from one another, so at most one branch runs; if
                // subcategry matches none of them, no rows are added and the progress bar stays
                // visible.
                if (ConstantValues.subcategry.equals("Health Condition")){
                   health_pro_condition(healthprofile_responce);
                }
                if (ConstantValues.subcategry.equals("Medication")){
                    health_pro_medication(healthprofile_responce);
                }

                if (ConstantValues.subcategry.equals("Allergies")){
                    health_pro_allergy(healthprofile_responce);
                }

                if (ConstantValues.subcategry.equals("Vaccination")){
                    health_pro_vaccine(healthprofile_responce);
                }

                if (ConstantValues.subcategry.equals("Medical Reports")){
                    health_pro_medicalreport(healthprofile_responce);
                }

                if (ConstantValues.subcategry.equals("Surgeries")){
                    health_pro_medicalsurgery(healthprofile_responce);
                }

                if (ConstantValues.subcategry.equals("Trackers")){
                    health_pro_medicaltracker(healthprofile_responce);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("healthprofile_error", "" + error);
                // Hidden even when the fragment is no longer attached, while the toast is shown
                // only when a context is still there.
                progressBar_view_healthpro.setVisibility(View.GONE);
                if (getContext() != null) Toast.makeText(getContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });

        // Queued on the app-wide Volley queue under the tag "loginapi"; the callbacks run later,
        // after onCreateView has already returned the view.
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "loginapi");
    }

    // condition
    private void health_pro_condition(JSONObject healthprofile_responce) {
        try {
            // The raw value is compared with the string "1", so the success field has to arrive as
            // a JSON string for this branch to run; anything else falls to the "No data" toast.
            if(healthprofile_responce.get("success").equals("1")){
                // getJSONArray and get throw JSONException when a key is absent, and the catch
                // below then skips notifyDataSetChanged and leaves the spinner showing, though
                // rows already added stay in the list.
                JSONArray feedarray = healthprofile_responce.getJSONArray("healthconlist");
                for (int i = 0; i < feedarray.length(); i++) {
                    Log.e("response","loop");
                    jsonobj_health_pro = feedarray.getJSONObject(i);
                    Listclass listclass = new Listclass();
                    // The condition name goes into the shared name slot that the grid cell reads
                    // for every category.
                    listclass.setHealth_pro_name(jsonobj_health_pro.get("conditionname").toString());
                    listclass.setHealth_pro_condi_date(jsonobj_health_pro.get("diagnosedate").toString());
                    listclass.setHealth_pro_condi_status(jsonobj_health_pro.get("currentstatus").toString());
                    listclass.setHealth_pro_condi_doc(jsonobj_health_pro.get("treateddoc").toString());
                    listclass.setHealth_pro_condi_note(jsonobj_health_pro.get("note").toString());
                    // Appended, not replaced, so rows pile up if this parser runs twice on the
                    // same list.
                    list_healthprofile.add(listclass);
                }
                // Called once after the loop, so the grid redraws with all new rows together; an
                // empty array still reaches here and just hides the spinner.
                viewhealth_adapter.notifyDataSetChanged();
                progressBar_view_healthpro.setVisibility(View.GONE);
            }else {
                progressBar_view_healthpro.setVisibility(View.GONE);
                Toast.makeText(getContext(),"No data", Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // med
    private void health_pro_medication(JSONObject healthprofile_responce) {
        try {
            if(healthprofile_responce.get("success").equals("1")){
                JSONArray feedarray = healthprofile_responce.getJSONArray("healthmedlist");
                for (int i = 0; i < feedarray.length(); i++) {
                    jsonobj_health_pro = feedarray.getJSONObject(i);
                    Listclass listclass = new Listclass();
                    String med_for = jsonobj_health_pro.get("med_for").toString();
                    String med_form = jsonobj_health_pro.get("med_form").toString();
                    String med_strength = jsonobj_health_pro.get("med_strength").toString();
                    String med_how = jsonobj_health_pro.get("med_how").toString();
                    String med_times = jsonobj_health_pro.get("med_times").toString();
                    String med_when = jsonobj_health_pro.get("med_when").toString();
                    String med_name = jsonobj_health_pro.get("med_name").toString();

                    // For med_name "Aspirin" and med_for "headache" the cell title becomes
                    // "Aspirin for headache".
                    listclass.setHealth_pro_name(med_name + " for " + med_for);
                    // With form "Tablet", name "Aspirin", how "Oral", strength "500mg", times "2"
                    // and when "daily", this builds "Tablet Aspirin Oral,500mg:2daily"; no
                    // separator is put between times and when.
                    listclass.setHealth_pro_medica_dosage(med_form + " " + med_name + " " + med_how + "," + med_strength + ":" + med_times + med_when);
                    listclass.setHealth_pro_medica_note(jsonobj_health_pro.get("note").toString());
                    list_healthprofile.add(listclass);
                }
                viewhealth_adapter.notifyDataSetChanged();
                progressBar_view_healthpro.setVisibility(View.GONE);
            }else {
                progressBar_view_healthpro.setVisibility(View.GONE);
                Toast.makeText(getContext(),"No data", Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // allergy
    private void health_pro_allergy(JSONObject healthprofile_responce) {
        try {
            if(healthprofile_responce.get("success").equals("1")){
                JSONArray feedarray = healthprofile_responce.getJSONArray("healthalergieslist");
                for (int i = 0; i < feedarray.length(); i++) {
                    jsonobj_health_pro = feedarray.getJSONObject(i);
                    Listclass listclass = new Listclass();
                    // The allergy itself is the cell title; trigger, occurrence, diagnosis date
                    // and note are kept for the detail screen.
                    listclass.setHealth_pro_name(jsonobj_health_pro.get("allergie").toString());
                    listclass.setHealth_pro_aller_triggered(jsonobj_health_pro.get("triggered").toString());
                    listclass.setHealth_pro_aller_ocuurance(jsonobj_health_pro.get("ocuurance").toString());
                    listclass.setHealth_pro_aller_date(jsonobj_health_pro.get("diagnosed").toString());
                    listclass.setHealth_pro_aller_note(jsonobj_health_pro.get("note").toString());
                    list_healthprofile.add(listclass);
                }
                viewhealth_adapter.notifyDataSetChanged();
                progressBar_view_healthpro.setVisibility(View.GONE);
            }else {
                progressBar_view_healthpro.setVisibility(View.GONE);
                Toast.makeText(getContext(),"No data", Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // vaccine
    private void health_pro_vaccine(JSONObject healthprofile_responce) {
        try {
            if(healthprofile_responce.get("success").equals("1")){
                JSONArray feedarray = healthprofile_responce.getJSONArray("healthvaccinationlist");
                for (int i = 0; i < feedarray.length(); i++) {
                    jsonobj_health_pro = feedarray.getJSONObject(i);
                    Listclass listclass = new Listclass();
                    // Besides the five shared-style fields, vaccination rows keep a details text
                    // and a lot number, which btnclicked passes on separately.
                    listclass.setHealth_pro_name(jsonobj_health_pro.get("v_name").toString());
                    listclass.setHealth_pro_vacci_for(jsonobj_health_pro.get("vaccination").toString());
                    listclass.setHealth_pro_vacci_reason(jsonobj_health_pro.get("reason").toString());
                    listclass.setHealth_pro_vacci_date(jsonobj_health_pro.get("date").toString());
                    listclass.setHealth_pro_vacci_details(jsonobj_health_pro.get("details").toString());
                    listclass.setHealth_pro_vacci_lotnum(jsonobj_health_pro.get("lotnum").toString());
                    listclass.setHealth_pro_vacci_note(jsonobj_health_pro.get("note").toString());
                    list_healthprofile.add(listclass);
                    progressBar_view_healthpro.setVisibility(View.GONE);
                }
                viewhealth_adapter.notifyDataSetChanged();
                progressBar_view_healthpro.setVisibility(View.GONE);
            }else {
                progressBar_view_healthpro.setVisibility(View.GONE);
                Toast.makeText(getContext(),"No data", Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // medical report
    private void health_pro_medicalreport(JSONObject healthprofile_responce) {
        try {
            if(healthprofile_responce.get("success").equals("1")){
                JSONArray feedarray = healthprofile_responce.getJSONArray("healthreportlist");
                for (int i = 0; i < feedarray.length(); i++) {
                    jsonobj_health_pro = feedarray.getJSONObject(i);
                    Listclass listclass = new Listclass();
                    // Reports carry no title field, so the title comes from the array position:
                    // the first item is "Medical Report 1", the third "Medical Report 3".
                    listclass.setHealth_pro_name("Medical Report " + (i+1));
                    listclass.setHealth_pro_medireport_result(jsonobj_health_pro.get("result").toString());
                    listclass.setHealth_pro_medireport_resultfile(jsonobj_health_pro.get("resultfile").toString());
                    listclass.setHealth_pro_medireport_prescribeddoc(jsonobj_health_pro.get("prescribeddoc").toString());
                    listclass.setHealth_pro_medireport_date(jsonobj_health_pro.get("date").toString());
                    listclass.setHealth_pro_medireport_note(jsonobj_health_pro.get("note").toString());
                    list_healthprofile.add(listclass);
                    progressBar_view_healthpro.setVisibility(View.GONE);
                }
                viewhealth_adapter.notifyDataSetChanged();
                progressBar_view_healthpro.setVisibility(View.GONE);
            }else {
                progressBar_view_healthpro.setVisibility(View.GONE);
                Toast.makeText(getContext(),"No data", Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // medical surgery
    private void health_pro_medicalsurgery(JSONObject healthprofile_responce) {
        try {
            if(healthprofile_responce.get("success").equals("1")){
                JSONArray feedarray = healthprofile_responce.getJSONArray("healthsurgerylist");
                for (int i = 0; i < feedarray.length(); i++) {
                    jsonobj_health_pro = feedarray.getJSONObject(i);
                    Listclass listclass = new Listclass();
                    // The implant or support text serves as the surgery's title in the grid.
                    listclass.setHealth_pro_name(jsonobj_health_pro.get("implantorsupport").toString());
                    listclass.setHealth_pro_surgery_doc(jsonobj_health_pro.get("docname").toString());
                    listclass.setHealth_pro_surgery_date(jsonobj_health_pro.get("date").toString());
                    listclass.setHealth_pro_surgery_note(jsonobj_health_pro.get("note").toString());
                    list_healthprofile.add(listclass);
                }
                viewhealth_adapter.notifyDataSetChanged();
                progressBar_view_healthpro.setVisibility(View.GONE);
            }else {
                progressBar_view_healthpro.setVisibility(View.GONE);
                Toast.makeText(getContext(),"No data", Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // medical tracker
    private void health_pro_medicaltracker(JSONObject healthprofile_responce) {
        try {
            if(healthprofile_responce.get("success").equals("1")){
                JSONArray feedarray = healthprofile_responce.getJSONArray("healthtrackerlist");
                for (int i = 0; i < feedarray.length(); i++) {
                    jsonobj_health_pro = feedarray.getJSONObject(i);
                    Listclass listclass = new Listclass();

                    // String concatenation calls toString on whatever get returns, so a numeric
                    // 120 and a string "120" both give "Systolic 120".
                    String systolic = "Systolic " + jsonobj_health_pro.get("bldpressurehigh");
                    String diastolic = "Diastolic " + jsonobj_health_pro.get("bldpressurelow");
                    // For 120 and 80 the result is "Systolic 120,Diastolic 80".
                    String blood_pressure = systolic + "," + diastolic;

                    String sugarlevl = jsonobj_health_pro.get("bldsugarlevel").toString();
                    // With bldsugar "Fasting" and bldsugarlevel "95" this reads "Fasting is 95".
                    String blood_sugar = jsonobj_health_pro.get("bldsugar") + " is " + sugarlevl;

                    String pulserate = jsonobj_health_pro.get("pulse").toString();
                    // Rate and location are joined with no space, so "72" and "wrist" give
                    // "72wrist".
                    String pulse = pulserate + jsonobj_health_pro.get("pulseloc").toString();

                    String hdl = jsonobj_health_pro.get("hdl").toString();
                    String ldl = jsonobj_health_pro.get("ldl").toString();
                    String vldl = jsonobj_health_pro.get("vldl").toString();
                    String triglycerides = jsonobj_health_pro.get("triglycerides").toString();

                    // Builds one multi-line text; cholestrol "190" with hdl "50", ldl "120", vldl
                    // "20", triglycerides "100" gives "190,HDL-C :50,", then "LDL-C :120,VLDL
                    // :20,", then "Triglyceride :100" on three lines.
                    String cholestrol = jsonobj_health_pro.get("cholestrol") + ",HDL-C :"+hdl+",\nLDL-C :"+ldl+",VLDL :"+vldl+",\nTriglyceride :"+triglycerides;

                    // Trackers also have no title field, so the title is numbered from the array
                    // position, as with reports.
                    listclass.setHealth_pro_name("Tracker " + (i+1));
                    listclass.setHealth_pro_tracker_bldpressure(blood_pressure);
                    listclass.setHealth_pro_tracker_bldsugar(blood_sugar);
                    listclass.setHealth_pro_tracker_pulse(pulse);
                    listclass.setHealth_pro_tracker_cholestrol(cholestrol);
                    list_healthprofile.add(listclass);
                }
                viewhealth_adapter.notifyDataSetChanged();
                progressBar_view_healthpro.setVisibility(View.GONE);
            }else {
                progressBar_view_healthpro.setVisibility(View.GONE);
                Toast.makeText(getContext(),"No data", Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * position indexes list_healthprofile, the same list the adapter draws from. The chosen row's
     * values are copied into static ConstantValues fields for the detail screen, which has no
     * other link to this fragment; static fields not set by a category keep whatever an earlier
     * selection left there.
     */
    @Override
    public void btnclicked(int position) {
        // The detail screen shows generic name, status, date, doctor and note slots, so each
        // category below maps its own fields onto them.
        if (ConstantValues.subcategry.equals("Health Condition")){
            ConstantValues.health_profile_name = list_healthprofile.get(position).getHealth_pro_name();
            ConstantValues.health_profile_status = list_healthprofile.get(position).getHealth_pro_condi_status();
            ConstantValues.health_profile_date = list_healthprofile.get(position).getHealth_pro_condi_date();
            ConstantValues.health_profile_doc = list_healthprofile.get(position).getHealth_pro_condi_doc();
            ConstantValues.health_profile_note = list_healthprofile.get(position).getHealth_pro_condi_note();

            IntentcallsClass.intentCall(getContext(), View_detailsHealthPro.class);
            // For this category and Medication the host activity is closed after the detail screen
            // starts; the other five categories leave it open.
            getActivity().finish();
        }

        if (ConstantValues.subcategry.equals("Medication")){
            ConstantValues.health_profile_name = list_healthprofile.get(position).getHealth_pro_name();
            // Medication has no doctor field, so the dosage text built in health_pro_medication is
            // shown in the doctor slot; status and date are not set.
            ConstantValues.health_profile_doc = list_healthprofile.get(position).getHealth_pro_medica_dosage();
            ConstantValues.health_profile_note = list_healthprofile.get(position).getHealth_pro_medica_note();
            IntentcallsClass.intentCall(getContext(), View_detailsHealthPro.class);
            getActivity().finish();
        }

        if (ConstantValues.subcategry.equals("Allergies")){
            ConstantValues.health_profile_name = list_healthprofile.get(position).getHealth_pro_name();
            // Allergies reuse the slots differently: occurrence goes to status and the trigger
            // goes to the doctor slot.
            ConstantValues.health_profile_status = list_healthprofile.get(position).getHealth_pro_aller_ocuurance();
            ConstantValues.health_profile_date = list_healthprofile.get(position).getHealth_pro_aller_date();
            ConstantValues.health_profile_doc = list_healthprofile.get(position).getHealth_pro_aller_triggered();
            ConstantValues.health_profile_note = list_healthprofile.get(position).getHealth_pro_aller_note();
            IntentcallsClass.intentCall(getContext(), View_detailsHealthPro.class);
        }

        if (ConstantValues.subcategry.equals("Vaccination")){
            ConstantValues.health_profile_name = list_healthprofile.get(position).getHealth_pro_name();
            // The lot number is shown in the status slot and the vaccine's purpose in the doctor
            // slot.
            ConstantValues.health_profile_status = list_healthprofile.get(position).getHealth_pro_vacci_lotnum();
            ConstantValues.health_profile_date = list_healthprofile.get(position).getHealth_pro_vacci_date();
            ConstantValues.health_profile_doc = list_healthprofile.get(position).getHealth_pro_vacci_for();
            ConstantValues.health_profile_note = list_healthprofile.get(position).getHealth_pro_vacci_note();
            // Only this category sets vaccine_details, the one value with no generic slot.
            ConstantValues.vaccine_details = list_healthprofile.get(position).getHealth_pro_vacci_details();
            IntentcallsClass.intentCall(getContext(), View_detailsHealthPro.class);
        }

        if (ConstantValues.subcategry.equals("Medical Reports")){
            // The name slot gets the report's result rather than the numbered "Medical Report n"
            // title seen in the grid, and the result file goes to the status slot.
            ConstantValues.health_profile_name = list_healthprofile.get(position).getHealth_pro_medireport_result();
            ConstantValues.health_profile_status = list_healthprofile.get(position).getHealth_pro_medireport_resultfile();
            ConstantValues.health_profile_date = list_healthprofile.get(position).getHealth_pro_medireport_date();
            ConstantValues.health_profile_doc = list_healthprofile.get(position).getHealth_pro_medireport_prescribeddoc();
            ConstantValues.health_profile_note = list_healthprofile.get(position).getHealth_pro_medireport_note();
            IntentcallsClass.intentCall(getContext(), View_detailsHealthPro.class);
        }

        if (ConstantValues.subcategry.equals("Surgeries")){
            ConstantValues.health_profile_name = list_healthprofile.get(position).getHealth_pro_name();
            // Surgeries have no status field, so only name, date, doctor and note are set.
            ConstantValues.health_profile_date = list_healthprofile.get(position).getHealth_pro_surgery_date();
            ConstantValues.health_profile_doc = list_healthprofile.get(position).getHealth_pro_surgery_doc();
            ConstantValues.health_profile_note = list_healthprofile.get(position).getHealth_pro_surgery_note();
            IntentcallsClass.intentCall(getContext(), View_detailsHealthPro.class);
        }

        if (ConstantValues.subcategry.equals("Trackers")){
            // Tracker values go into unrelated slots: blood pressure as name, pulse as date, blood
            // sugar as doctor and the cholesterol text as note.
            ConstantValues.health_profile_name = list_healthprofile.get(position).getHealth_pro_tracker_bldpressure();
            ConstantValues.health_profile_date = list_healthprofile.get(position).getHealth_pro_tracker_pulse();
            ConstantValues.health_profile_doc = list_healthprofile.get(position).getHealth_pro_tracker_bldsugar();
            ConstantValues.health_profile_note = list_healthprofile.get(position).getHealth_pro_tracker_cholestrol();
            IntentcallsClass.intentCall(getContext(), View_detailsHealthPro.class);
        }
    }
}
