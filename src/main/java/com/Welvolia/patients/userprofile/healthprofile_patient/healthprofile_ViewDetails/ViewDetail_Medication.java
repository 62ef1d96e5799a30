/*
 * Displays a medication record from the static ConstantValues fields. onCreateView inflates the
 * layout and binds three TextViews, and intialize then fills them. It reads the same
 * health_profile_* fields as the other detail fragments, so the values present when the view is
 * created decide what appears.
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

public class ViewDetail_Medication extends Fragment {

    TextView text_medication_name, text_medicationdosage, text_medication_note;

    public ViewDetail_Medication() {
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
        View view = inflater.inflate(R.layout.fragment_view_detail__medication, container, false);

        text_medication_name = (TextView) view.findViewById(R.id.text_medication_name);
        text_medicationdosage = (TextView) view.findViewById(R.id.text_medicationdosage);
        text_medication_note = (TextView) view.findViewById(R.id.text_medication_note);

        // Runs after the three bindings above, since intialize dereferences each of those fields.
        intialize();


        return view;
    }

    public static ViewDetail_Medication newInstance() {
        return new ViewDetail_Medication();
    }

    private void intialize() {
        text_medication_name.setText(ConstantValues.health_profile_name);
        // The dosage view is filled from health_profile_doc, the same field that the
        // health-condition screen shows as the doctor name.
        text_medicationdosage.setText(ConstantValues.health_profile_doc);
        text_medication_note.setText(ConstantValues.health_profile_note);
    }

}
