/*
 * Collects one vaccination record from a form and posts it to the server for the signed-in user.
 * The date comes only from a date picker, whose listener writes the formatted text into
 * vaccine_date. The other fields are read from their text boxes when Submit is pressed. fieldcheck
 * fills the request strings and flags every empty box, and add_vaccineReq sends them only when all
 * six are filled. A reply whose success value equals "1" opens the user profile screen, while
 * Cancel finishes the host activity.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient.healthprofileAddData;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class AddVaccination extends Fragment implements View.OnClickListener {

    /**
     * Form inputs, looked up once in onCreateView. The date box's own text is never read back: the
     * value sent comes from vaccine_date.
     */
    EditText edit_vaccinateddate,edit_vaccination_reason,edit_vaccination_name,edit_vaccination_details
    ,edit_vaccin_lot,edit_vaccine_note;
    /**
     * Both buttons and the date box all route to this fragment's onClick.
     */
    Button btn_vaccination_submit,btn_vaccine_cancel;
    // dialog page initialize//
    DatePickerDialog.OnDateSetListener date ;
    /**
     * Holds the current date until a date is picked, then the last picked date, so the picker
     * reopens where the user left it.
     */
    Calendar myCalendar;

    //Request Api
    String vacine_name="",vaccine_for="",vaccine_details="",vaccine_date="",vaccine_lotnum="",vaccine_note="";


    public AddVaccination() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_vaccination, container, false);
        // Each id must exist in fragment_vaccination; otherwise findViewById returns null and the
        // setOnClickListener calls below throw.
        edit_vaccinateddate = (EditText)view.findViewById(R.id.edit_vaccinateddate);
        edit_vaccination_reason = (EditText)view.findViewById(R.id.edit_vaccination_reason);
        edit_vaccination_name = (EditText)view.findViewById(R.id.edit_vaccination_name);
        edit_vaccination_details = (EditText)view.findViewById(R.id.edit_vaccination_details);
        edit_vaccin_lot = (EditText)view.findViewById(R.id.edit_vaccin_lot);
        edit_vaccine_note = (EditText)view.findViewById(R.id.edit_vaccine_note);
        btn_vaccination_submit = (Button)view.findViewById(R.id.btn_vaccination_submit);
        btn_vaccine_cancel = (Button)view.findViewById(R.id.btn_vaccine_cancel);

        btn_vaccine_cancel.setOnClickListener(this);
        btn_vaccination_submit.setOnClickListener(this);

        // Runs before the date box gets its listener, so myCalendar and date are ready by the time
        // onClick reads them.
        calenderinitiate();
        edit_vaccinateddate.setOnClickListener(this);
        return view;
    }
    ///Date dialogue Initial//
    private void calenderinitiate() {
        myCalendar= Calendar.getInstance();
        date=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Writing the picked parts back keeps the calendar in step with the dialog for the
                // next opening.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                int day_select=myCalendar.get(Calendar.DATE);
                // Calendar months count from 0, hence the +1. Day 5 with monthOfYear 2 gives 5-3-
                // followed by the year, with no leading zeros.
                int mth_select=myCalendar.get(Calendar.MONTH)+1;
                int year_select=myCalendar.get(Calendar.YEAR);
                // Validation checks this string and the request sends it as date; the box text is
                // not used for either.
                vaccine_date=day_select+"-"+mth_select+"-"+year_select;
                edit_vaccinateddate.setText("Diagnosed On :"+vaccine_date);
            }
        };

    }
    ///Date dialogue Initial end//

    //Click events//
    public void fun_vaccinesubmit() {
        // Nothing is sent while any field is empty, and the flagged boxes keep their error marks.
        if (fieldcheck()== true){
            Log.e("login", "" + fieldcheck());
            add_vaccineReq();
        }
    }

    //Field check//
    private boolean fieldcheck() {
        // Every check runs instead of stopping at the first gap, so all empty boxes are flagged at
        // once.
        boolean fieldvalue=true;
        // Copies the text boxes into the request strings. The date is not read here because only
        // the picker sets it.
        vacine_name=edit_vaccination_name.getText().toString();
        vaccine_for=edit_vaccination_reason.getText().toString();
        vaccine_details=edit_vaccination_details.getText().toString();
        vaccine_lotnum=edit_vaccin_lot.getText().toString();
        vaccine_note=edit_vaccine_note.getText().toString();

        // Only the exact empty string fails, so text made only of spaces passes and is sent as
        // typed.
        if (vacine_name.equals("") )  {
            edit_vaccination_name.setError("field missing");
            fieldvalue=false;
        }
        if (vaccine_for.equals("") )  {
            edit_vaccination_reason.setError("field missing");
            fieldvalue=false;
        }
        if (vaccine_details.equals("") )  {
            edit_vaccination_details.setError("field missing");
            fieldvalue=false;
        }
        // vaccine_date stays empty until a date is picked, so a form with no picked date is
        // rejected here.
        if (vaccine_date.equals("") )  {
            edit_vaccinateddate.setError("field missing");
            fieldvalue=false;
        }

        if (vaccine_lotnum.equals("") )  {
            edit_vaccin_lot.setError("field missing");
            fieldvalue=false;
        }
        if (vaccine_note.equals("") )  {
            edit_vaccine_note.setError("field missing");
            fieldvalue=false;
        }
        return fieldvalue;
    }
    //Api Call//
    private void add_vaccineReq() {
        Map<String, String> params = new HashMap<String, String>();
        // An empty string is the default, so a missing stored id is sent as an empty user_id.
        String userid= SharedPrefHelper.getStringVal(getContext(), ConstantValues.useridkey,"");
        // These keys are the field names posted to add_vaccines; renaming one changes what the
        // server receives.
        params.put("user_id",userid);
        params.put("vaccine",vacine_name);
        params.put("vaccinefor",vaccine_for);
        params.put("vaccinedetail",vaccine_details);
        params.put("date", vaccine_date);
        params.put("lotnum",vaccine_lotnum);
        params.put("note",vaccine_note);

        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST, ConstantValues.add_vaccines, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject add_vaccinresponce) {
                        // Cancel closes the screen; an answer that comes after it is left unshown.
                        if (getContext() == null) return;
                        try {
                            Log.d("add_vaccinresponce", "" + add_vaccinresponce.get("success"));

                            // success is compared with the string "1". Any other value shows the
                            // error toast and leaves the user on the form.
                            if (add_vaccinresponce.get("success").equals("1")) {
                                Toast.makeText(getContext(),"Values added", Toast.LENGTH_SHORT).show();
                                // After a saved record, the user profile screen opens.
                                IntentcallsClass.intentCall(getActivity(), UserprofileActivity.class);

                            } else {
                                Toast.makeText(getContext(),"error occured try again later", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast. The form keeps its values, so Submit can
                // be pressed again.
                if (getContext() != null) Toast.makeText(getContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "add_vaccinapi");
    }

    //navigate to other view//
    @Override
    public void onClick(View v) {
        // Each check compares the clicked view by identity, which lets one listener serve the date
        // box and both buttons.
        if (v == edit_vaccinateddate) {
            // The picker opens on myCalendar's date: today at first, then the last pick.
            new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
        if (v==btn_vaccination_submit){
            fun_vaccinesubmit();
        }
        if (v==btn_vaccine_cancel){
            // Cancel closes the whole host activity, not only this fragment, and sends nothing.
            getActivity().finish();
        }
    }
}
