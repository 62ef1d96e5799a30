/*
 * Shows a medical report from shared ConstantValues fields and lets the user open its file in
 * another app. onCreateView binds five TextViews, and intialize fills four of them with the report
 * text. The fifth, btn_medicalreport_file, shows health_profile_status and acts as the button. On
 * a click, onClick builds a URL from medicalreport_baseurl plus that same status value and fires
 * an ACTION_VIEW intent.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient.healthprofile_ViewDetails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.ConstantValues;

public class ViewDetails_medicalReport extends Fragment implements View.OnClickListener {

    TextView text_medicalreport_doc, text_medicalreport_date, text_medicalreport_note, text_medicalreport_result,
            btn_medicalreport_file;

    public ViewDetails_medicalReport() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_details_medical_report, container, false);

        text_medicalreport_result = (TextView) view.findViewById(R.id.text_medicalreport_result);
        btn_medicalreport_file = (TextView) view.findViewById(R.id.btn_medicalreport_file);
        text_medicalreport_doc = (TextView) view.findViewById(R.id.text_medicalreport_doc);
        text_medicalreport_date = (TextView) view.findViewById(R.id.text_medicalreport_date);
        text_medicalreport_note = (TextView) view.findViewById(R.id.text_medicalreport_note);

        // Must run after the bindings, because intialize both fills the views and attaches the
        // click listener to the file view.
        intialize();

        return view;
    }

    public static ViewDetails_medicalReport newInstance() {
        return new ViewDetails_medicalReport();
    }

    private void intialize() {
        text_medicalreport_result.setText(ConstantValues.health_profile_name);
        text_medicalreport_doc.setText(ConstantValues.health_profile_doc);
        text_medicalreport_date.setText(ConstantValues.health_profile_date);
        text_medicalreport_note.setText(ConstantValues.health_profile_note);
        // The file view's label and the path used in onClick both come from health_profile_status,
        // so the user sees the same name that is requested.
        btn_medicalreport_file.setText(ConstantValues.health_profile_status);
        // The fragment is its own listener; onClick tells the source apart by view identity.
        btn_medicalreport_file.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_medicalreport_file){
            // The base and file name are joined with a single slash; for example, base B and
            // status "scan.pdf" give B + "/scan.pdf".
            String url = ConstantValues.medicalreport_baseurl+"/"+ConstantValues.health_profile_status;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Android picks an app that handles this URI; if no app can handle it, startActivity
            // throws ActivityNotFoundException.
            startActivity(browserIntent);
        }
    }
}
