/*
 * Lists the signed-in user's questions in a vertical RecyclerView. Building the view links the
 * RecyclerView to a Questions_adapter that holds an empty list, then posts the stored user id to
 * the question-list endpoint. On success the response handler appends one Listclass per returned
 * question to that same list and refreshes the adapter once. The fragment and adapter share one
 * list object, so rows change only when the fragment adds to it and then notifies.
 */
package com.Welvolia.patients.userprofile.questionsdetails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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

public class Question_userdetails extends Fragment{
    View view;
    RecyclerView recycle_questionuserdetails;
    Questions_adapter quesions_adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Same list instance as the adapter holds; the adapter reads size and items from it directly.
     */
    List<Listclass> list_questions;
    ProgressBar progressBar_questions;
    /**
     * Scratch holder for the array element being parsed; overwritten on each loop pass.
     */
    JSONObject jsonobj_qustlist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_question_userdetails, container, false);
        initialize_recycle();
        return view;
    }
    /**
     * Order matters: the adapter must receive the list before the request is sent, because the
     * response only appends to that list.
     */
    private void initialize_recycle() {
        progressBar_questions = (ProgressBar)view.findViewById(R.id.progressBar_questions);
        recycle_questionuserdetails = (RecyclerView)view.findViewById(R.id.recycle_questionuserdetails);
        linearLayoutManager = new LinearLayoutManager(getContext());
        list_questions =  new ArrayList<>();
        recycle_questionuserdetails.setLayoutManager(linearLayoutManager);
        quesions_adapter = new Questions_adapter(getContext(),list_questions);
        recycle_questionuserdetails.setAdapter(quesions_adapter);
        // Sent last and once per onCreateView; each new view gets a fresh list and a fresh
        // request.
        questionlistReq();
    }
    private void questionlistReq() {
        Map<String, String> params = new HashMap<String, String>();
        // Falls back to "" when no id is stored, so the request still goes out with an empty
        // user_id.
        String userid = SharedPrefHelper.getStringVal(getContext(), ConstantValues.useridkey, "");
        params.put("user_id",userid);
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST, ConstantValues.questionlist_url,params,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject questionlistresponce) {
                        try{
                            // get returns an Object, so only the string "1" passes; a numeric 1 or
                            // any other value takes the else branch.
                            if (questionlistresponce.get("success").equals("1")) {
                                JSONArray jsonarrayItems = questionlistresponce.getJSONArray("questionlist");
                                // get throws JSONException when any of the four keys is absent,
                                // which jumps to the catch and skips the remaining items.
                                for (int i = 0; i < jsonarrayItems.length(); i++) {
                                    jsonobj_qustlist = jsonarrayItems.getJSONObject(i);
                                    Listclass listclassqueslist = new Listclass();
                                    listclassqueslist.setQuestion_sub(jsonobj_qustlist.get("question").toString());
                                    listclassqueslist.setQuestion_id(jsonobj_qustlist.get("question_id").toString());
                                    listclassqueslist.setQuestion_docid(jsonobj_qustlist.get("doc_id").toString());
                                    listclassqueslist.setQuestion_datetime(jsonobj_qustlist.get("datetime").toString());
                                    list_questions.add(listclassqueslist);
                                }
                                // One notify after the whole batch, instead of one per item.
                                quesions_adapter.notifyDataSetChanged();
                                progressBar_questions.setVisibility(View.GONE);

                            }else{
                                // Non-success just hides the spinner, and the list stays empty.
                                progressBar_questions.setVisibility(View.GONE);
                            }
                        }catch (JSONException e) {
                            Log.e("docsearcherror", "" + e);
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getContext() is checked because the fragment may be detached when Volley reports
                // the error.
                progressBar_questions.setVisibility(View.GONE);
                if (getContext() != null) Toast.makeText(getContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });
        // Queued under the tag "userquestions"; the response and error listeners above are called
        // back from this queue.
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "userquestions");
    }
}
