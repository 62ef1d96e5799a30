/*
 * Turns the appointment entries in a list shared with Appointment_userdetails into rows, and sends
 * a cancel request when a row's cancel control is tapped. onCreateViewHolder inflates the row
 * layout into an Appoinment_holder. onBindViewHolder fills the date, doctor and hospital, stripes
 * alternate rows, and shows the cancel control only while ConstantValues.appoinmenttab is false.
 * The click listener it attaches passes the bound position to appoinmentcancelReq, which posts
 * that entry's id. A "1" reply hands the context and UserprofileActivity to
 * IntentcallsClass.intentCall; any other reply shows a toast.
 */
package com.Welvolia.patients.userprofile.appointmentdetails;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.Listclass;
import com.Welvolia.patients.userprofile.UserprofileActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Appointmentlive_adapter extends RecyclerView.Adapter<Appoinment_holder> {
    List<Listclass> list_appoinment;
    Context context;

    /**
     * Keeps the caller's list reference rather than a copy, so the fragment's changes appear after
     * it calls notifyDataSetChanged.
     */
    public Appointmentlive_adapter(Context activity, List<Listclass> list_appoinment) {
        this.context=activity;
        this.list_appoinment=list_appoinment;
    }

    @Override
    public Appoinment_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recyler_appointment,null);
        return new Appoinment_holder(view);
    }

    @Override
    public void onBindViewHolder(Appoinment_holder holder, final int position) {
        // The static flag is true while the cancelled tab is selected, so cancelled bookings get
        // no cancel control.
        if (ConstantValues.appoinmenttab){
            holder.btn_cancelappoinment.setVisibility(View.GONE);
        }
        else {
            holder.btn_cancelappoinment.setVisibility(View.VISIBLE);
        }
        // Odd positions get a light grey background and even positions a transparent one, for
        // example rows 0, 1 and 2 are clear, grey and clear.
        if (position%2!=0){
            holder.relative_appointment_bg.setBackgroundColor(Color.argb(255, 246, 246, 246));
        }
        else {
            holder.relative_appointment_bg.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.text_dateappointment.setText(list_appoinment.get(position).getDate_appoint());
        holder.text_docnameappointment.setText(list_appoinment.get(position).getDocname_appoint());
        holder.text_hospital_appoin.setText(list_appoinment.get(position).getLocation_appoint());

        // Each bind replaces the previous listener, so a recycled row never keeps the click action
        // of the entry it showed before.
        holder.btn_cancelappoinment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("testclick","clicked");
                appoinmentcancelReq(position);

            }
        });

    }

    private void appoinmentcancelReq(int position) {
        Map<String, String> params = new HashMap<>();
        // The id is read from the list when the request is built, using the position captured at
        // bind time.
        String appoinmentid=list_appoinment.get(position).getId_appoint();
        params.put("appointment_id",appoinmentid);

        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST,
                ConstantValues.cancelbooking_url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject cancelresponce) {

                        try {
                        // Only a success value stored as the string "1" counts as a completed
                        // cancellation.
                        if (cancelresponce.get("success").equals("1")){
                            IntentcallsClass.intentCall(context,UserprofileActivity.class);
                        }else {
                            Toast.makeText(context,"Cancellation failed",Toast.LENGTH_SHORT).show();
                        }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("JSONException",e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,"Network error try again",Toast.LENGTH_SHORT).show();
            }
        });
        // This uses a different tag from the fragment's list requests, so the fragment's cancelAll
        // on a tab switch does not drop a pending cancellation.
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "activeappnt");

    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list's size; an empty list shows no rows.
        return list_appoinment.size();
    }
}
