/*
 * Shows one surgery record by copying four shared ConstantValues fields into TextViews.
 * onCreateView inflates the layout and binds the views, then intialize fills them. No Bundle is
 * read, so the record has to be set in those static fields before the view is created.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient.healthprofile_ViewDetails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.ConstantValues;

public class ViewDetails_surgery extends Fragment {


    TextView text_surgery_name,  text_surgery_docname, text_surgery_date, text_surgery_note;


    public ViewDetails_surgery() {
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
        View view = inflater.inflate(R.layout.fragment_view_details_surgery, container, false);

        text_surgery_name = (TextView) view.findViewById(R.id.text_surgery_name);
        text_surgery_docname = (TextView) view.findViewById(R.id.text_surgery_docname);
        text_surgery_date = (TextView) view.findViewById(R.id.text_surgery_date);
        text_surgery_note = (TextView) view.findViewById(R.id.text_surgery_note);


        // Runs after the four bindings, because intialize calls setText on each bound field.
        intialize();


        return view;
    }

    public static ViewDetails_surgery newInstance() {
        return new ViewDetails_surgery();
    }

    /**
     * The surgery name, doctor, date and note map one to one onto the generic name, doc, date and
     * note fields; health_profile_status is not used.
     */
    private void intialize() {
        text_surgery_name.setText(ConstantValues.health_profile_name);
        text_surgery_docname.setText(ConstantValues.health_profile_doc);
        text_surgery_date.setText(ConstantValues.health_profile_date);
        text_surgery_note.setText(ConstantValues.health_profile_note);

    }
}
