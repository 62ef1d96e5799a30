/*
 * Shows one health-condition record taken from shared static fields in ConstantValues rather than
 * from fragment arguments. onCreateView inflates the layout and binds five TextViews, then
 * intialize copies the name, date, status, doctor and note values into them. Because nothing here
 * reads a Bundle or saved state, those ConstantValues fields must already hold the record before
 * the view is created. They are read once at that moment, so later changes to them do not update a
 * view that is already shown.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient.healthprofile_ViewDetails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.ConstantValues;

public class ViewDetail_HealthCondition extends Fragment implements View.OnClickListener {

    TextView text_condition_name, text_condition_date, text_condition_status, text_condition_docname,
            text_condition_note;
    RelativeLayout relative_viewcondition_back;


    public ViewDetail_HealthCondition() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts this fragment into options-menu callbacks; the items themselves come from the menu
        // that the hosting activity inflates.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_detail__health_condition, container, false);

        text_condition_name = (TextView) view.findViewById(R.id.text_condition_name);
        text_condition_date = (TextView) view.findViewById(R.id.text_condition_date);
        text_condition_status = (TextView) view.findViewById(R.id.text_condition_status);
        text_condition_docname = (TextView) view.findViewById(R.id.text_condition_docname);
        text_condition_note = (TextView) view.findViewById(R.id.text_condition_note);

        // Must come after every findViewById above, because intialize writes straight into those
        // fields and would hit null views if run earlier.
        intialize();

        return view;
    }

    private void intialize() {
        text_condition_name.setText(ConstantValues.health_profile_name);
        text_condition_date.setText(ConstantValues.health_profile_date);
        text_condition_status.setText(ConstantValues.health_profile_status);
        text_condition_docname.setText(ConstantValues.health_profile_doc);
        text_condition_note.setText(ConstantValues.health_profile_note);
    }


    /**
     * Takes no arguments; every instance shows whatever ConstantValues holds when its view is
     * built.
     */
    public static ViewDetail_HealthCondition newInstance() {
        return new ViewDetail_HealthCondition();
    }

    @Override
    public void onClick(View v) {

    }
}
