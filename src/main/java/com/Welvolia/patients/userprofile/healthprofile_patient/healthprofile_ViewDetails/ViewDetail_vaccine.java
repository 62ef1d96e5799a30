/*
 * Shows one vaccination record from shared static ConstantValues fields in six TextViews.
 * onCreateView inflates the layout and binds the views, and intialize copies the values into them.
 * Besides the common health_profile_* fields, this fragment also reads vaccine_details, which the
 * other detail fragments in this package do not use.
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

public class ViewDetail_vaccine extends Fragment {

    TextView text_vaccine_name,text_vaccine_for,text_vaccine_detail,text_vaccine_date,text_vaccine_lot,
            text_vaccine_note;


    public ViewDetail_vaccine() {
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
        View view = inflater.inflate(R.layout.fragment_view_detail_vaccin, container, false);

        text_vaccine_name = (TextView)view.findViewById(R.id.text_vaccine_name);
        text_vaccine_for = (TextView)view.findViewById(R.id.text_vaccine_for);
        text_vaccine_detail = (TextView)view.findViewById(R.id.text_vaccine_detail);
        text_vaccine_date = (TextView)view.findViewById(R.id.text_vaccine_date);
        text_vaccine_lot = (TextView)view.findViewById(R.id.text_vaccine_lot);
        text_vaccine_note = (TextView)view.findViewById(R.id.text_vaccine_note);

        // Must follow all six bindings, because intialize dereferences each of those fields.
        intialize();

        return view;
    }


    public static ViewDetail_vaccine newInstance() {
        return new ViewDetail_vaccine();
    }

    /**
     * Mapping onto the generic fields: "for" reads health_profile_doc, lot reads
     * health_profile_status, and the details line reads the separate vaccine_details field.
     */
    private void intialize() {
        text_vaccine_name.setText(ConstantValues.health_profile_name);
        text_vaccine_for.setText(ConstantValues.health_profile_doc);
        text_vaccine_detail.setText(ConstantValues.vaccine_details);
        text_vaccine_date.setText(ConstantValues.health_profile_date);
        text_vaccine_lot.setText(ConstantValues.health_profile_status);
        text_vaccine_note.setText(ConstantValues.health_profile_note);
    }
}
