/*
 * Holds the views of one appointment row, looked up once when the row view is created, so that
 * Appointmentlive_adapter can fill them on each bind without searching the layout again.
 */
package com.Welvolia.patients.userprofile.appointmentdetails;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welvolia.patients.R;

class Appoinment_holder extends RecyclerView.ViewHolder{
     RelativeLayout relative_appointment_bg;
     TextView text_dateappointment,text_docnameappointment,text_hospital_appoin,btn_cancelappoinment;


    public Appoinment_holder(View itemView) {
        super(itemView);
        relative_appointment_bg= (RelativeLayout) itemView.findViewById(R.id.relative_appointment_bg);
        text_dateappointment= (TextView) itemView.findViewById(R.id.text_dateappointment);
        text_docnameappointment= (TextView) itemView.findViewById(R.id.text_docnameappointment);
        text_hospital_appoin= (TextView) itemView.findViewById(R.id.text_hospital_appoin);
        // The cancel control is a TextView; the adapter hides it on the cancelled tab and attaches
        // the cancel request to it.
        btn_cancelappoinment= (TextView) itemView.findViewById(R.id.btn_cancelappoinment);
    }
}
