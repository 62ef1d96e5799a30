/*
 * A hub screen with four tappable rows: back closes the screen, second opinion and feedback each
 * open their own screen, and upload opens a dialog fragment over this activity. The toolbar menu
 * offers home and logout, and both start their target screen through the finishing variant of
 * IntentcallsClass. The row views are found in onCreate and this activity is their only click
 * listener, so onCreate must run before any tap is handled.
 */
package com.Welvolia.patients.facilitiespage;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;

public class FacilitiesActivity extends AppCompatActivity implements View.OnClickListener {

   RelativeLayout relative_facilty_scndop,relative_faclty_feedback,relative_faclty_upresult,relative_back_facility;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facilities);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_facility);
        setSupportActionBar(toolbar);

        relative_faclty_feedback=(RelativeLayout)findViewById(R.id.relative_faclty_feedback);
        relative_faclty_upresult=(RelativeLayout)findViewById(R.id.relative_faclty_upresult);
        relative_back_facility=(RelativeLayout)findViewById(R.id.relative_back_facility);
        relative_facilty_scndop=(RelativeLayout)findViewById(R.id.relative_facilty_scndop);
        relative_faclty_feedback.setOnClickListener(this);
        relative_facilty_scndop.setOnClickListener(this);
        relative_back_facility.setOnClickListener(this);
        relative_faclty_upresult.setOnClickListener(this);
        Commoner.settaskbarcolor(this);
    }


    private void fun_uploadfile() {
        DialogFragment newFragment = new UploadFragment();
        // The dialog is added through the support fragment manager under the tag "uploadfile", so
        // the fragment manager can find it again by that tag.
        newFragment.show(getSupportFragmentManager(), "uploadfile");

    }
    private void fun_scndopinon()
    {
        IntentcallsClass.intentCall(this,SecndopinionActivity.class);
    }
    private void fun_feedback() {
        IntentcallsClass.intentCall(this,FeedbackActivity.class);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homndlogout, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        Boolean handled = true;
        // The logged-out value is written to shared preferences before the login screen is
        // started, so the stored state has changed by the time the next screen starts.
        if( id == R.id.action_logout )
        {
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(this,Loginactivity.class);
        }else if(id == R.id.action_home)
        {
            IntentcallsClass.intentCallfinish(this,Homeactivity.class);


        }else{
            // Items this menu does not define go to the default handling, and its result is
            // returned in place of true.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    @Override
    public void onClick(View v) {
        // These are separate checks, not an else chain, but a view can match at most one field, so
        // each tap runs at most one action.
        if(v== relative_back_facility){
            finish();
        }
        if(v== relative_facilty_scndop){
            fun_scndopinon();
        }

        if(v== relative_faclty_upresult){

            fun_uploadfile();
        }

        if(v== relative_faclty_feedback){
            fun_feedback();
        }
    }
}
