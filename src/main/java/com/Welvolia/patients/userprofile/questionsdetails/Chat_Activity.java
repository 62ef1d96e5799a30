/*
 * Conversation screen for one question: it loads the replies exchanged on that question and lets
 * the user post a new reply. onCreate reads the question id from the launching intent and sets up
 * the toolbar and views. initialize_recycle then attaches an empty list to a Chat_adapter and
 * calls conversationReq to fill it. A send goes through fun_sendreply, which checks the text and
 * calls replaymsgReq. On success the activity finishes and relaunches itself with the same intent,
 * so onCreate runs again and reloads the conversation. quest_id and replaymessage are fields
 * shared between these steps.
 */
package com.Welvolia.patients.userprofile.questionsdetails;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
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

public class Chat_Activity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout relative_chattlbar_back;

    EditText edit_userreplymsg;

    FloatingActionButton fltbtn_chatsend;

    /**
     * quest_id is set once in onCreate and sent by both requests. replaymessage is set by
     * fun_sendreply just before replaymsgReq reads it.
     */
    String replaymessage,quest_id;

    ProgressBar progressBar_chat;

    RecyclerView recycle_chat;

    LinearLayoutManager linearLayoutManager;

    List<Listclass> list_chat;

    Chat_adapter chat_adapter;
    /**
     * Reused across loop iterations in conversationReq, so it ends up holding the last parsed
     * reply.
     */
    JSONObject jsonobj_qustlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_);

        android.support.v7.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_chat);
        setSupportActionBar(toolbar);

        // Read before any request is built; a missing extra leaves quest_id null when it is put
        // into both parameter maps.
        quest_id=getIntent().getStringExtra("keysubcat");

        progressBar_chat=(ProgressBar)findViewById(R.id.progressBar_chat);

        relative_chattlbar_back = (RelativeLayout) findViewById(R.id.relative_chattlbar_back);
        edit_userreplymsg = (EditText) findViewById(R.id.edit_userreplymsg);
        fltbtn_chatsend = (FloatingActionButton) findViewById(R.id.fltbtn_chatsend);

        relative_chattlbar_back.setOnClickListener(this);


        Commoner.settaskbarcolor(this);
        initialize_recycle();

    }

    private void initialize_recycle() {

        recycle_chat=(RecyclerView)findViewById(R.id.recycle_chat);

        linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        list_chat=new ArrayList<>();
        recycle_chat.setLayoutManager(linearLayoutManager);
        // With reverse layout, position 0 is drawn at the bottom, so the first element of the
        // server's array appears lowest on screen.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);

        // The adapter only stores this context; binding works through the holders' own views.
        chat_adapter=new Chat_adapter(getApplicationContext(),list_chat);
        recycle_chat.setAdapter(chat_adapter);

        // Called after the adapter is attached so that the asynchronous response fills a list the
        // adapter already holds.
        conversationReq();

    }

    private void conversationReq() {

        Map<String, String> params = new HashMap<>();
        // A missing stored user id falls back to the empty string.
        String userid = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.useridkey, "");

        params.put("user_id",userid);
        params.put("question_id", quest_id);


        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST, ConstantValues.conversation_url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject conversationresponce) {
                        try {

                            // Only the string "1" matches; any other value leaves the list empty
                            // and shows no message.
                            if (conversationresponce.get("success").equals("1"))
                            {
                                JSONArray jsonarrayItems = conversationresponce.getJSONArray("questionreplays");

                                for (int i = 0; i < jsonarrayItems.length(); i++) {

                                    jsonobj_qustlist = jsonarrayItems.getJSONObject(i);

                                    Listclass replays_list = new Listclass();

                                    String replayedby=jsonobj_qustlist.get("rp_by").toString();

                                    // The message text is stored in the question subject field,
                                    // which Chat_adapter binds to the message view.
                                    replays_list.setQuestion_sub(jsonobj_qustlist.get("rp_msg").toString());
                                    // rp_by picks the sender label: "0" becomes "Doctor:", and any
                                    // other value, such as "5", becomes "You:".
                                    if(replayedby.equals("0"))
                                    {
                                        replays_list.setQuestion_replyby("Doctor:");
                                    }
                                    else
                                    {
                                        replays_list.setQuestion_replyby("You:");

                                    }

                                    replays_list.setQuestion_datetime(jsonobj_qustlist.get("rp_reply_date").toString());

                                    list_chat.add(replays_list);

                                }

                                // One notification after the loop shows all the added replies.
                                chat_adapter.notifyDataSetChanged();



                            }

                        }
                        catch ( JSONException e)
                        {
                            Log.e("docsearcherror",""+e);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "userconversationsapi");


    }

    /**
     * Public, with a single View parameter, which matches the signature Android requires for a
     * click handler declared in a layout.
     */
    public void fun_sendreply(View view)
    {
        replaymessage=edit_userreplymsg.getText().toString();

        // Only an exactly empty string is rejected; text made only of spaces passes and is sent.
        if(replaymessage.equals(""))
        {
            edit_userreplymsg.setError("No message entered");
        }
        else
        {
            // The progress bar is hidden again on a successful reply or a failed request.
            progressBar_chat.setVisibility(View.VISIBLE);

            replaymsgReq();
        }




    }


    private void replaymsgReq() {

        Map<String, String> params = new HashMap<>();

        // Only the question id and the reply text are posted with a reply; the user id is not
        // included.
        params.put("question_id", quest_id);
        params.put("user_reply", replaymessage);


        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST, ConstantValues.replaymessage_url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject replaymsgresponce) {
                        try {

                            if (replaymsgresponce.get("success").equals("1"))
                            {
                                progressBar_chat.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Your Message has been send", Toast.LENGTH_SHORT).show();
                                edit_userreplymsg.setText("");

                                try {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Chat_Activity.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                                } catch (Exception e) {
                                    // nothing focused, so no keyboard to hide
                                }


                                chat_adapter.notifyDataSetChanged();

                                // restart the screen to reload the conversation
                                finish();
                                // getIntent still carries keysubcat, so the new instance requests
                                // the same question's conversation, which now includes the posted
                                // reply.
                                startActivity(getIntent());


                            }

                        }
                        catch ( JSONException e)
                        {
                            Log.e("docsearcherror",""+e);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_chat.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });
        // Uses the same queue tag as conversationReq.
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "userconversationsapi");


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the logout and home actions handled below; returning true
        // makes it shown.
        getMenuInflater().inflate(R.menu.homndlogout, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        if (id == R.id.action_logout) {

            {


                // Records the logged-out value under logkey in shared preferences before opening
                // the login screen.
                SharedPrefHelper.putStringVal(getApplicationContext(),
                        ConstantValues.logkey, ConstantValues.loggedout);
                IntentcallsClass.intentCallfinish(this, Loginactivity.class);
            }



            return true;
        }
        if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(this, Homeactivity.class);
            finish();
            return true;
        }

        // Items other than logout and home fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only the toolbar back layout closes the screen.
        if(v==relative_chattlbar_back)
        {
            finish();
        }
    }
}
