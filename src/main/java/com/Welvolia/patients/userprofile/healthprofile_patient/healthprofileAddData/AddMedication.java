/*
 * Shows a form for one medication entry, checks that every field is filled, and posts the values
 * to the server. onCreateView binds the views, sends both buttons to onClick and fills the two
 * spinners. Submit runs fieldcheck, which copies the current input into the String fields and
 * marks each empty view with an error. Only when every check passes does add_medicationReq read
 * those same fields into the POST parameters. A reply whose success is "1" opens
 * UserprofileActivity, and cancel finishes the host activity.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient.healthprofileAddData;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.Welvolia.patients.userprofile.UserprofileActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMedication extends Fragment implements View.OnClickListener {


    /**
     * The form spinner has a placeholder at index 0. The amount spinner holds unit suffixes that
     * are joined onto the typed strength.
     */
    Spinner spinner_MedicationForm, spinner_Medicationamount;
    EditText edit_medicationname, edit_medicationfor, edit_strengthofMedication, edit_consumingMedication,
            edit_quantityMedication, edit_timesMedication, edit_whenMedication, edit_medication_note;
    Button btn_medication_submit, btn_medication_cancel;
    ArrayAdapter<String> array_medicationform, array_medicationunit;

    /**
     * Written by fieldcheck from the views and read by add_medicationReq, so fieldcheck must run
     * before each request. They start empty and keep the last checked values between submits.
     */
    String medication_name = "", medication_for = "", medication_form = "", medication_method = "",
            medication_quantity = "", medication_times = "", medication_when = "", medication_note = "",
            medication_strength = "";

    public AddMedication() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_medication, container, false);
        spinner_MedicationForm = (Spinner) view.findViewById(R.id.spinner_MedicationForm);
        spinner_Medicationamount = (Spinner) view.findViewById(R.id.spinner_Medicationamount);
        edit_medicationname = (EditText) view.findViewById(R.id.edit_medicationname);
        edit_medicationfor = (EditText) view.findViewById(R.id.edit_medicationfor);
        edit_strengthofMedication = (EditText) view.findViewById(R.id.edit_strengthofMedication);
        edit_consumingMedication = (EditText) view.findViewById(R.id.edit_consumingMedication);
        edit_quantityMedication = (EditText) view.findViewById(R.id.edit_quantityMedication);
        edit_timesMedication = (EditText) view.findViewById(R.id.edit_timesMedication);
        edit_whenMedication = (EditText) view.findViewById(R.id.edit_whenMedication);
        edit_medication_note = (EditText) view.findViewById(R.id.edit_medication_note);
        btn_medication_submit = (Button) view.findViewById(R.id.btn_medication_submit);
        btn_medication_cancel = (Button) view.findViewById(R.id.btn_medication_cancel);

        // Both buttons share this fragment's onClick, which tells them apart by reference.
        btn_medication_submit.setOnClickListener(this);
        btn_medication_cancel.setOnClickListener(this);
        // The spinners must already be bound, because both methods set adapters on them and use
        // the attached activity as context.
        fun_medicationform();
        fun_medicationamount();
        return view;
    }

    public void fun_medicationsubmit(){
        // The request is sent only when all checks pass. On failure the empty views already carry
        // error markers, so nothing more is shown here.
        if(fieldcheck()){
            Log.e("addmed",""+fieldcheck());
            add_medicationReq();
        }
        else {
            Log.e("addmed",""+fieldcheck());
        }
    }

    /**
     * Reads every input into the fields first, then runs each check in turn without stopping at
     * the first failure, so every empty field is marked in one pass. Returns true only if no check
     * failed. The note is required like the rest.
     */
    private boolean fieldcheck() {
        boolean fieldvalue = true;
        medication_name = edit_medicationname.getText().toString();
        medication_for = edit_medicationfor.getText().toString();
        medication_form = spinner_MedicationForm.getSelectedItem().toString();
        // Strength is the typed number followed directly by the chosen unit: "500" with "mg" gives
        // "500mg". The unit spinner has no placeholder, so an untouched spinner adds "mg".
        medication_strength = "" + edit_strengthofMedication.getText() + spinner_Medicationamount.getSelectedItem();
        medication_method = edit_consumingMedication.getText().toString();
        medication_quantity = edit_quantityMedication.getText().toString();
        medication_times = edit_timesMedication.getText().toString();
        medication_when = edit_whenMedication.getText().toString();
        medication_note = edit_medication_note.getText().toString();

        if (medication_name.equals("")) {
            edit_medicationname.setError("field missing");
            fieldvalue = false;
        }
        if (medication_for.equals("")) {
            edit_medicationfor.setError("field missing");
            fieldvalue = false;
        }
        // Position 0 is the "Select form" placeholder. The error goes on the selected row view,
        // which the simple_spinner_item layout makes a TextView.
        if (spinner_MedicationForm.getSelectedItemPosition() == 0) {
            ((TextView) spinner_MedicationForm.getSelectedView()).setError("field missing");
            fieldvalue = false;
        }
        // Checks the raw number field rather than medication_strength, because the unit suffix
        // makes the joined string non-empty even when no number was typed.
        if (edit_strengthofMedication.getText().toString().equals("")) {
            edit_strengthofMedication.setError("field missing");
            fieldvalue = false;
        }
        if (medication_method.equals("")) {
            edit_consumingMedication.setError("field missing");
            fieldvalue = false;
        }
        if (medication_quantity.equals("")) {
            edit_quantityMedication.setError("field missing");
            fieldvalue = false;
        }
        if (medication_times.equals("")) {
            edit_timesMedication.setError("field missing");
            fieldvalue = false;
        }
        if (medication_when.equals("")) {
            edit_whenMedication.setError("field missing");
            fieldvalue = false;
        }
        if (medication_note.equals("")) {
            edit_medication_note.setError("field missing");
            fieldvalue = false;
        }
        return fieldvalue;
    }

    /**
     * Builds the POST body from the values fieldcheck just stored, plus the user id kept in shared
     * preferences. The id falls back to an empty string if none is stored.
     */
    private void add_medicationReq() {

        /*
        * parameter eg: ‘user_id’, ‘medication’, ‘medicationfor’, ‘mediform’, ‘strength’, ‘method’, ‘quantity’,
        *  ‘times’, ‘when’, ‘note’
        * */
        Map<String, String> params = new HashMap<>();

        String userid= SharedPrefHelper.getStringVal(getContext(), ConstantValues.useridkey,"");

        params.put("user_id",userid);
        params.put("medication",medication_name);
        params.put("medicationfor",medication_for);
        // Sends the displayed text of the chosen form, not its position.
        params.put("mediform",medication_form);
        params.put("strength",medication_strength);
        params.put("method",medication_method);
        params.put("quantity",medication_quantity);
        params.put("times",medication_times);
        params.put("when",medication_when);
        params.put("note",medication_note);


        CustomJsonobjrequest jsonObjReq=new CustomJsonobjrequest(Request.Method.POST,
                ConstantValues.add_medication,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject add_medicationresponce) {
                        // Cancel closes the screen; an answer that comes after it is left unshown.
                        if (getContext() == null) return;
                        try {
                            Log.d("add_medicationresponce",
                                    ""+add_medicationresponce.get("success"));
                            // get throws JSONException when "success" is absent; that lands in the
                            // catch and nothing is shown. equals("1") is true only when the value
                            // is the string "1".
                            if(add_medicationresponce.get("success").equals("1")){

                                Toast.makeText(getContext(), "Values added", Toast.LENGTH_SHORT).show();
                                // On success, control passes to UserprofileActivity through
                                // IntentcallsClass.
                                IntentcallsClass.intentCall(getActivity(),UserprofileActivity.class);

                            }else {
                                Toast.makeText(getContext(),
                                        "error occured try again later", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getContext() != null) Toast.makeText(getContext(), "Network error try again", Toast.LENGTH_SHORT).show();
                    }
                });
        // Nothing is sent until the request is queued. The callbacks above run later, possibly
        // after the user has left this screen.
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "add_medicationapi");
    }


    /**
     * Adapter order sets the default: with no user choice the first unit, mg, stays selected and
     * is appended to the strength.
     */
    public void fun_medicationamount() {

        array_medicationunit = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        array_medicationunit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        array_medicationunit.add("mg");
        array_medicationunit.add("mcg");
        array_medicationunit.add("gm");
        array_medicationunit.add("%");
        array_medicationunit.add("ml");
        array_medicationunit.add("units");
        spinner_Medicationamount.setAdapter(array_medicationunit);


    }


    /**
     * Index 0, "Select form", is the default selection and is not accepted by fieldcheck(). The
     * text of whichever other entry is selected is sent as "mediform".
     */
    public void fun_medicationform() {

        array_medicationform = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        array_medicationform.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        array_medicationform.add("Select form");
        array_medicationform.add("Tablet");
        array_medicationform.add("Capsule");
        array_medicationform.add("Lozenge");
        array_medicationform.add("Syrup");
        array_medicationform.add("Drops");
        array_medicationform.add("Suppositary");
        array_medicationform.add("Ointment");

        array_medicationform.add("Injection");
        array_medicationform.add("Powder");
        array_medicationform.add("Inhaler");
        array_medicationform.add("Spray");
        array_medicationform.add("Cream");
        array_medicationform.add("Gel");
        array_medicationform.add("Mouth Wash");
        array_medicationform.add("Shampoo");
        array_medicationform.add("Lotion");
        array_medicationform.add("Solution");
        array_medicationform.add("Suspention");
        array_medicationform.add("Sachet");
        array_medicationform.add("Liquid");
        array_medicationform.add("Foam");
        array_medicationform.add("Paste");
        spinner_MedicationForm.setAdapter(array_medicationform);


    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but a view can match only one button, so at most one branch
        // runs.
        if(v==btn_medication_submit){
            fun_medicationsubmit();

        }
        if (v==btn_medication_cancel){
            // Cancel ends the whole host activity, not only this fragment.
            getActivity().finish();
        }
    }

}
