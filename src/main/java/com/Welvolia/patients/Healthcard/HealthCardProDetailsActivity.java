/*
 * Shows a static family health card screen whose only actions lead elsewhere: a back area, an
 * add-members button and a home/logout toolbar menu. onCreate registers this activity as the click
 * listener of both views, and onClick tells them apart by reference. The menu handler answers true
 * for the two items it handles and passes any other item to the framework.
 */
package com.Welvolia.patients.Healthcard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;

/**
 * Family health card details, opened by FamilyHCActivity; leads on to AddMembersActivity.
 */
public class HealthCardProDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout relative_back_hcprodetails;
    Button button_hcprodetails_addmem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_card_pro_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_hcprodetails);
        setSupportActionBar(toolbar);
        relative_back_hcprodetails = (RelativeLayout) findViewById(R.id.relative_back_hcprodetails);
        relative_back_hcprodetails.setOnClickListener(this);
        button_hcprodetails_addmem = (Button) findViewById(R.id.button_hcprodetails_addmem);
        button_hcprodetails_addmem.setOnClickListener(this);
        // Called after setContentView so the window exists; from Lollipop up this paints the
        // status bar with colorPrimaryDark.
        Commoner.settaskbarcolor(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.homndlogout, menu);
        // Returning true makes the inflated home/logout menu appear in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            // The loggedout marker is written under logkey before the screen change, so anything
            // that reads logkey afterwards no longer finds loginvalue.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(HealthCardProDetailsActivity.this, Loginactivity.class);
            return true;
        } else if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(HealthCardProDetailsActivity.this, Homeactivity.class);
            return true;
        }
        // Any item other than home and logout goes to the framework's default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == button_hcprodetails_addmem) {
            IntentcallsClass.intentCall(HealthCardProDetailsActivity.this, AddMembersActivity.class);
            // finish() removes this screen once AddMembersActivity has been started, so pressing
            // back there does not return here.
            finish();
        }
        if (v == relative_back_hcprodetails) {
            // The back area only closes this screen, showing whatever activity opened it.
            finish();
        }
    }
}
