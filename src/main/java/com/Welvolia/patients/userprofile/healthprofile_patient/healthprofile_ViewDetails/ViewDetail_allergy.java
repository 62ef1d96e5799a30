/*
 * Shows one allergy record by copying shared static ConstantValues fields into five TextViews.
 * onCreateView inflates the layout and binds the views, and intialize then writes the values once.
 * The fragment keeps no data of its own, so it relies on those fields being set before its view is
 * built.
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

public class ViewDetail_allergy extends Fragment implements View.OnClickListener{

    RelativeLayout relative_viewalergy_back;
    TextView text_alergy_name,text_allergy_trigger,text_allergy_occurance,text_allergydate,text_allergy_note;

    public ViewDetail_allergy() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts this fragment into options-menu callbacks; the menu items are supplied by the host
        // activity.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_view_detail_allergy, container, false);

        text_alergy_name = (TextView)view.findViewById(R.id.text_alergy_name);
        text_allergy_trigger = (TextView)view.findViewById(R.id.text_allergy_trigger);
        text_allergy_occurance = (TextView)view.findViewById(R.id.text_allergy_occurance);
        text_allergydate = (TextView)view.findViewById(R.id.text_allergydate);
        text_allergy_note = (TextView)view.findViewById(R.id.text_allergy_note);

        // Kept after the bindings because intialize calls setText on every bound view.
        intialize();

        return view;
    }


    public static ViewDetail_allergy newInstance() {
        return new ViewDetail_allergy();
    }

    /**
     * Reuses the generic health_profile_* fields under allergy labels: trigger reads
     * health_profile_doc, occurrence reads health_profile_status, and the date and note map one to
     * one.
     */
    private void intialize() {
        text_alergy_name.setText(ConstantValues.health_profile_name);
        text_allergy_trigger.setText(ConstantValues.health_profile_doc);
        text_allergy_occurance.setText(ConstantValues.health_profile_status);
        text_allergydate.setText(ConstantValues.health_profile_date);
        text_allergy_note.setText(ConstantValues.health_profile_note);
    }

    @Override
    public void onClick(View v) {

    }
}
