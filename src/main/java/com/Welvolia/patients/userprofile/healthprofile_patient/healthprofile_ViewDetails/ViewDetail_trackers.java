/*
 * Displays tracker readings by copying four shared ConstantValues fields into four TextViews.
 * onCreateView inflates the layout and binds the views, then intialize fills them. No arguments or
 * saved state are read, so the readings are whatever those static fields hold when the view is
 * created.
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

public class ViewDetail_trackers extends Fragment {

    TextView text_tracker_bldpressure,text_tracker_bldsugar,text_tracker_pulse,text_tracker_chol;

    public ViewDetail_trackers() {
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
        View view = inflater.inflate(R.layout.fragment_view_detail_trackers, container, false);

        text_tracker_bldpressure = (TextView) view.findViewById(R.id.text_tracker_bldpressure);
        text_tracker_bldsugar = (TextView) view.findViewById(R.id.text_tracker_bldsugar);
        text_tracker_pulse = (TextView) view.findViewById(R.id.text_tracker_pulse);
        text_tracker_chol = (TextView) view.findViewById(R.id.text_tracker_chol);

        // Placed after the four bindings, since intialize writes into each of those fields.
        intialize();

        return view;
    }

    public static ViewDetail_trackers newInstance() {
        return new ViewDetail_trackers();
    }

    /**
     * The four readings come from the generic fields in this order: blood pressure from name,
     * sugar from doc, pulse from date and cholesterol from note. health_profile_status is not
     * shown here.
     */
    private void intialize() {
        text_tracker_bldpressure.setText(ConstantValues.health_profile_name);
        text_tracker_bldsugar.setText(ConstantValues.health_profile_doc);
        text_tracker_pulse.setText(ConstantValues.health_profile_date);
        text_tracker_chol.setText(ConstantValues.health_profile_note);
    }
}
