/*
 * Shows the logged-in user's appointments in two tabs, active and cancelled, each loaded from the
 * server into one RecyclerView. onCreateView inflates the layout and calls intializeRecycle, which
 * finds the views, sets up the adapter over list_appoiintments and sends the first request for the
 * active list. Tapping a tab sets the static ConstantValues.appoinmenttab flag, switches
 * url_value, clears the list and sends the request again. The reply goes to the parser that
 * matches url_value, which appends rows to the list and notifies the adapter. The list object and
 * the static flag are both shared with Appointmentlive_adapter, which reads the flag to decide
 * whether rows show a cancel button.
 */
package com.Welvolia.patients.userprofile.appointmentdetails;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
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

public class Appointment_userdetails extends Fragment implements View.OnClickListener {

    /**
     * Root view from onCreateView; it must be set before intializeRecycle runs, because every
     * lookup there goes through it.
     */
    View view;
    RecyclerView recycle_appointmentlive;
    TextView text_activebooking, text_cancelbooking;
    ProgressBar progressBar_appoinmt;

    //RecyclerView initial settings
    LinearLayoutManager linearLayoutManager;
    Appointmentlive_adapter rcAdapter;
    /**
     * The same list object is handed to the adapter, so the parsers' appends and onClick's clear
     * show up in the RecyclerView after notifyDataSetChanged.
     */
    List<Listclass> list_appoiintments;
    JSONObject jsonobj_appoint;
    TextView text_appointment_action;
    int flag=0;
    /**
     * Starts at the active URL so the first load shows active bookings; onClick swaps it and
     * onResponse reads it to pick a parser.
     */
    String url_value=ConstantValues.activeappointment_url;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_appointment_userdetails,container,false);
        intializeRecycle();
        return  view;
    }
    private void intializeRecycle() {
        progressBar_appoinmt= (ProgressBar) view.findViewById(R.id.progressBar_appoinmt);
        recycle_appointmentlive= (RecyclerView)view.findViewById(R.id.recycle_appointmentlive);
        text_activebooking= (TextView) view.findViewById(R.id.text_activebooking);
        text_cancelbooking= (TextView) view.findViewById(R.id.text_cancelbooking);
        text_appointment_action= (TextView) view.findViewById(R.id.text_appointment_action);
        text_cancelbooking.setOnClickListener(this);
        text_activebooking.setOnClickListener(this);
        // The flag is static and keeps its value across fragment instances, so it is reset to
        // match url_value's starting tab; otherwise rows from the first load could hide their
        // cancel buttons.
        ConstantValues.appoinmenttab=false;

        list_appoiintments=new ArrayList<Listclass>();
        linearLayoutManager=new LinearLayoutManager(getActivity());
        recycle_appointmentlive.setLayoutManager(linearLayoutManager);
        // The adapter is built with the same list reference that the parsers later fill.
        rcAdapter = new Appointmentlive_adapter(getContext(),list_appoiintments);
        recycle_appointmentlive.setAdapter(rcAdapter);
        // The first request is sent only after the adapter is attached, so the parser's
        // notifyDataSetChanged reaches a RecyclerView that is already set up.
        activeappoinmentReq();
    }

    private void activeappoinmentReq() {

        Map<String, String> params = new HashMap<>();
        // If no user id has been saved, the empty default is sent as user_id.
        String userid=SharedPrefHelper.getStringVal(getContext(),ConstantValues.useridkey,"");
        params.put("user_id",userid);
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST,
               url_value, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject activeappointrespc) {
                        // url_value is read when the reply arrives. A tab switch cancels the
                        // request still pending, so only the selected tab's reply gets here.
                        if (url_value.equals(ConstantValues.activeappointment_url)){
                            activeappoinments_parser(activeappointrespc);
                        }else {
                            cancelledappntm_parser(activeappointrespc);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_appoinmt.setVisibility(View.GONE);
                if (getContext() != null) Toast.makeText(getContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });
        // Cancelling by tag before adding means a reply from the tab the user just left cannot be
        // appended to the list now being shown.
        Application_Controller.getInstance().getRequestQueue().cancelAll("appointmentlist");
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "appointmentlist");

    }

    /**
     * Same as activeappoinments_parser except that it reads the "cancellist" array and does not
     * log the response.
     */
    private void cancelledappntm_parser(JSONObject activeappointrespc) {

        try {
            // Only a success value stored as the string "1" passes; anything else just hides the
            // progress bar and leaves the list empty.
            if (activeappointrespc.get("success").equals("1")){
                JSONArray jsonarrayItems = activeappointrespc.getJSONArray("cancellist");
                for(int i = 0; i<jsonarrayItems.length(); i++) {
                    jsonobj_appoint = jsonarrayItems.getJSONObject(i);
                    Listclass listclassappointment = new Listclass();

                    // The first and last names are joined with one space, for example docfname "X"
                    // and doclname "Y" give "X Y".
                    String docname =jsonobj_appoint.get("docfname")+" "+jsonobj_appoint.get("doclname").toString();
                    listclassappointment.setDocname_appoint(docname);
                    listclassappointment.setDate_appoint(jsonobj_appoint.get("date").toString());
                    listclassappointment.setLocation_appoint(jsonobj_appoint.get("hospital").toString());
                    listclassappointment.setTime_appoint(jsonobj_appoint.get("time").toString());
                    listclassappointment.setId_appoint(jsonobj_appoint.get("appointmentid").toString());
                    // Rows are appended, not replaced; onClick clears the list before each new
                    // request, so a tab's rows are not duplicated.
                    list_appoiintments.add(listclassappointment);

                }
                // A single notify after the loop redraws every row that was added.
                rcAdapter.notifyDataSetChanged();
                progressBar_appoinmt.setVisibility(View.GONE);
            }else {
                progressBar_appoinmt.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Log.e("docsearcherror", "" + e);
            e.printStackTrace();
        }
    }

    private void activeappoinments_parser(JSONObject activeappointrespc) {
        try {
            // Logs the whole reply before the success check.
            Log.e("activeappointrespc", activeappointrespc.toString());
            if (activeappointrespc.get("success").equals("1")){
                JSONArray jsonarrayItems = activeappointrespc.getJSONArray("activelist");
                for(int i = 0; i<jsonarrayItems.length(); i++) {
                    jsonobj_appoint = jsonarrayItems.getJSONObject(i);
                    Listclass listclassappointment = new Listclass();

                    String docname =jsonobj_appoint.get("docfname")+" "+jsonobj_appoint.get("doclname").toString();
                    listclassappointment.setDocname_appoint(docname);
                    listclassappointment.setDate_appoint(jsonobj_appoint.get("date").toString());
                    listclassappointment.setLocation_appoint(jsonobj_appoint.get("hospital").toString());
                    listclassappointment.setTime_appoint(jsonobj_appoint.get("time").toString());
                    listclassappointment.setId_appoint(jsonobj_appoint.get("appointmentid").toString());
                    list_appoiintments.add(listclassappointment);

                }
                rcAdapter.notifyDataSetChanged();
                progressBar_appoinmt.setVisibility(View.GONE);
            }else {
                progressBar_appoinmt.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Log.e("docsearcherror", "" + e);
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        if(v==text_activebooking){
            // The flag is set before notifyDataSetChanged so that rebound rows pick up the new
            // cancel-button visibility.
            ConstantValues.appoinmenttab=false;
            text_cancelbooking.setTextColor(Color.argb(255, 194, 190, 190));
            text_activebooking.setTextColor(Color.argb(255, 0, 0, 0));
            url_value=ConstantValues.activeappointment_url;
            // Clearing and notifying first removes the old tab's rows while the new request is
            // still pending.
            list_appoiintments.clear();
            rcAdapter.notifyDataSetChanged();
            progressBar_appoinmt.setVisibility(View.VISIBLE);
            activeappoinmentReq();
        }
        // A separate if rather than else; the two views are distinct objects, so at most one
        // branch runs per click.
        if(v==text_cancelbooking){
            ConstantValues.appoinmenttab=true;
            text_cancelbooking.setTextColor(Color.argb(255, 0, 0, 0));
            text_activebooking.setTextColor(Color.argb(255, 194, 190, 190));
            url_value=ConstantValues.cancelledappointment_url;
            list_appoiintments.clear();
            rcAdapter.notifyDataSetChanged();
            progressBar_appoinmt.setVisibility(View.VISIBLE);
            activeappoinmentReq();
        }
    }
}
