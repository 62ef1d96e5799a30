/*
 * Fragment that fetches the signed-in user's prescriptions and shows them in a three-column grid.
 * onCreateView inflates the layout. intializeRecycle then wires an empty list to a
 * Prescription_adapter and starts priscriptionReq. That request posts the stored user id. Its
 * listener turns each element of the prescriptionlist array into a Listclass, appends it to the
 * same list the adapter holds, then notifies the adapter and hides the progress bar. The adapter
 * is created before the request so that the asynchronous response fills a list the adapter already
 * references.
 */
package com.Welvolia.patients.userprofile.prescriptiondetails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.Listclass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Prescription_userdetails extends Fragment {

    View view;
    GridLayoutManager gridLayoutManager;
    Prescription_adapter rcAdapter;
    List<Listclass> list_prescriptions;
    RecyclerView recycle_prescription;
    ProgressBar progressBar_prescription;
    /**
     * Reused across loop iterations; after parsing it holds only the last element.
     */
    JSONObject jsonobj_prescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        view=inflater.inflate(R.layout.fragment_prescription_userdetails, container, false);

        intializeRecycle();

        return view;
    }

    private void intializeRecycle() {


        progressBar_prescription=(ProgressBar)view.findViewById(R.id.progressBar_prescription);

        recycle_prescription=(RecyclerView)view.findViewById(R.id.recycle_prescription);

        list_prescriptions=new ArrayList<>();



        // Three columns, filled left to right, so five prescriptions take two rows of three and
        // two.
        gridLayoutManager = new GridLayoutManager(getActivity(),3);
        recycle_prescription.setLayoutManager(gridLayoutManager);

        rcAdapter = new Prescription_adapter(getContext(), list_prescriptions);
        recycle_prescription.setAdapter(rcAdapter);

        priscriptionReq();

    }

    private void priscriptionReq() {

        // An absent stored user id falls back to the empty string, which is still sent as user_id.
        String userid = SharedPrefHelper.getStringVal(getActivity(), ConstantValues.useridkey, "");
        Map<String, String> params = new HashMap<>();

        params.put("user_id", userid);
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST, ConstantValues.prescription_url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject prescriptionresponce) {
                        try {

                            Log.e("prescriptionresponce",""+prescriptionresponce.get("success"));

                            // get returns the raw JSON value, so only the string "1" counts as
                            // success. A numeric 1 or any other value takes the else branch, which
                            // hides the progress bar and leaves the list empty. A missing success
                            // key throws JSONException instead.
                            if (prescriptionresponce.get("success").equals("1"))
                            {
                                JSONArray jsonarrayItems = prescriptionresponce.getJSONArray("prescriptionlist");

                                for (int i = 0; i < jsonarrayItems.length(); i++) {

                                    jsonobj_prescription = jsonarrayItems.getJSONObject(i);

                                    Listclass prescriptiondetails = new Listclass();

                                    // If any key read here is missing, get throws JSONException,
                                    // which ends the loop and is caught below.
                                    String disease=jsonobj_prescription.get("p_medfor").toString();

                                    // Example: p_medname "X" and p_medfor "fever" give "X for
                                    // fever", stored as the medicine name.
                                    String prescriptionmedicine = jsonobj_prescription.get("p_medname")+" for "+jsonobj_prescription.get("p_medfor");

                                    String prescription_form = jsonobj_prescription.get("p_medform").toString();

                                    // Example: form "Tablet", name "X", how "after food", units
                                    // "2" and when "daily" give "Tablet X after food,2 daily",
                                    // with no space after the comma.
                                    String dosage = jsonobj_prescription.get("p_medform")+" "+jsonobj_prescription.get("p_medname")+" "+jsonobj_prescription.get("p_medhow")+","+jsonobj_prescription.get("p_medunits")+" "+jsonobj_prescription.get("p_medwhen");

                                    // The doctor's full name is the first and last name joined by
                                    // one space.
                                    String docname = jsonobj_prescription.get("d_fname")+" "+jsonobj_prescription.get("d_lname");

                                    String note = jsonobj_prescription.get("p_mednotes").toString();

                                    prescriptiondetails.setPrescriiption_note(note);
                                    prescriptiondetails.setPrescription_doc(docname);
                                    prescriptiondetails.setPrescription_dosage(dosage);
                                    prescriptiondetails.setPrescription_deisease(disease);
                                    prescriptiondetails.setPrescription_medicinename(prescriptionmedicine);
                                    prescriptiondetails.setPrescription_medi_form(prescription_form);





                                    // Appends to the list the adapter already references, so no
                                    // new adapter is needed.
                                    list_prescriptions.add(prescriptiondetails);
                                }

                                // A single notification after the loop redraws all the added cells
                                // at once.
                                rcAdapter.notifyDataSetChanged();
                                progressBar_prescription.setVisibility(View.GONE);
                            }
                            else
                            {
                                progressBar_prescription.setVisibility(View.GONE);
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_prescription.setVisibility(View.GONE);
                // The fragment may be detached by the time the response arrives, and getContext
                // then returns null, so the toast is skipped.
                if (getContext() != null) Toast.makeText(getContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });
        // Queues the request on the shared controller under this tag; the listeners above run only
        // once a response or error arrives, after this method has returned.
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "uploadedfiledetailsapi");
    }
}
