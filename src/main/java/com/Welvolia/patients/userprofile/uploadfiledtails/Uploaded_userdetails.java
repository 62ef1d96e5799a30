/*
 * Shows the user's uploaded files as a three-column grid. Building the view sets up the grid and
 * an adapter over an empty list, then posts the stored user id to the uploaded-files endpoint. A
 * successful response adds one folder and file-name entry per item and refreshes the adapter. The
 * fragment and adapter share the list object, so the fragment's adds followed by a notify are what
 * fill the grid.
 */
package com.Welvolia.patients.userprofile.uploadfiledtails;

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

public class Uploaded_userdetails extends Fragment{
    View view;
    RecyclerView recycle_uploadedfiles;
    ProgressBar progressBar_uploadedfiles;
    /**
     * Shared with rcAdapter; the adapter builds each tile's URL from these entries.
     */
    List<Listclass> list_uplodfiles;
    /**
     * Scratch reference to the array element being parsed in the current loop pass.
     */
    JSONObject jsonobj_uploadedfilelist;
    GridLayoutManager gridLayoutManager;
    Uploadfile_adapter rcAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_uploaded_userdetails, container, false);
        intializeRecycle();
        return view;
    }
    /**
     * The adapter must get the list before the request starts, because the response handler only
     * appends to it.
     */
    private void intializeRecycle() {
        progressBar_uploadedfiles = (ProgressBar)view.findViewById(R.id.progressBar_uploadedfiles);
        recycle_uploadedfiles = (RecyclerView)view.findViewById(R.id.recycle_uploadedfiles);
        list_uplodfiles=  new ArrayList<>();
        // Three columns, so for example seven files fill rows of 3, 3 and 1.
        gridLayoutManager =  new GridLayoutManager(getActivity(),3);
        recycle_uploadedfiles.setLayoutManager(gridLayoutManager);
        rcAdapter = new Uploadfile_adapter(getContext(), list_uplodfiles);
        recycle_uploadedfiles.setAdapter(rcAdapter);
        // Runs once per onCreateView; a recreated view starts a new list and a new request.
        uploadedfileReq();
    }
    private void uploadedfileReq() {
        // An empty string is sent as user_id when nothing is stored under the key.
        String userid = SharedPrefHelper.getStringVal(getActivity(), ConstantValues.useridkey,"");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",userid);
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST, ConstantValues.uploadedfiles_url,params,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject uplodedfilesresponce) {
                        try{
                            Log.e("userdetailsresponce",""+uplodedfilesresponce.get("success"));
                            // Matches only the string "1", since get returns an Object compared
                            // with String.equals.
                            if (uplodedfilesresponce.get("success").equals("1")) {
                                // The array key is read exactly as written; if it is missing, a
                                // JSONException goes to the catch.
                                JSONArray jsonarrayItems = uplodedfilesresponce.getJSONArray("healthuplodedfilesist");
                                for (int i = 0; i < jsonarrayItems.length(); i++) {
                                    jsonobj_uploadedfilelist = jsonarrayItems.getJSONObject(i);
                                    Listclass uplodefilesdetails =  new Listclass();
                                    // Both fields are read with get, so an item without fl_folder
                                    // or fl_name ends the loop through the catch.
                                    uplodefilesdetails.setUploaded_foldername(jsonobj_uploadedfilelist.get("fl_folder").toString());
                                    uplodefilesdetails.setUploaded_filename(jsonobj_uploadedfilelist.get("fl_name").toString());
                                    list_uplodfiles.add(uplodefilesdetails);
                                }
                                // A single refresh after all items are added.
                                rcAdapter.notifyDataSetChanged();
                                progressBar_uploadedfiles.setVisibility(View.GONE);
                            }
                            else {
                                progressBar_uploadedfiles.setVisibility(View.GONE);
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                            // Entries parsed before the failing item are already in the list, so
                            // this notify still shows them and the spinner is cleared.
                            rcAdapter.notifyDataSetChanged();
                            progressBar_uploadedfiles.setVisibility(View.GONE);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_uploadedfiles.setVisibility(View.GONE);
                // Guarded because the fragment may no longer be attached when the error arrives.
                if (getContext() != null) Toast.makeText(getContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });
        // Queued under the tag "uploadedfiledetailsapi"; the listeners above are called back from
        // this queue.
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "uploadedfiledetailsapi");
    }
}
