/*
 * Offers the individual health card with a proceed button, a back area and the shared home/logout
 * toolbar menu. onCreate makes this activity the one click listener for both views, and onClick
 * compares the clicked view by reference to pick the action. Proceeding and going back both end by
 * finishing this screen, so it is never left on the back stack behind the payment step.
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
import com.Welvolia.patients.TransactionMethodActivity;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;

/**
 * Shows the individual health card offer and leads on to TransactionMethodActivity with "I".
 */
public class IndividualHCActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout relative_back_indvhlthcrd;
    Button button_indvhealthCardactvy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_hc);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_indvhealthcard);
        setSupportActionBar(toolbar);
        relative_back_indvhlthcrd = (RelativeLayout) findViewById(R.id.relative_back_indvhlthcrd);
        relative_back_indvhlthcrd.setOnClickListener(this);
        button_indvhealthCardactvy = (Button) findViewById(R.id.button_indvhealthCardactvy);
        button_indvhealthCardactvy.setOnClickListener(this);
        // Runs after the layout is set; on Lollipop and later it colours the status bar, and on
        // older versions it does nothing.
        Commoner.settaskbarcolor(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.homndlogout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            // Logout first stores loggedout under logkey, then leaves for the login screen, so the
            // saved state changes before that screen appears.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(IndividualHCActivity.this, Loginactivity.class);
            return true;
        } else if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(IndividualHCActivity.this, Homeactivity.class);
            return true;
        }
        // Items this screen does not handle are passed to the framework's default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == button_indvhealthCardactvy) {
            // The extra argument "I" is what TransactionMethodActivity receives to tell this
            // purchase apart from other card types.
            IntentcallsClass.intentCall(IndividualHCActivity.this, TransactionMethodActivity.class, "I");
            // Finishing here keeps back on the payment screen from reopening this offer.
            finish();
        }
        if (v == relative_back_indvhlthcrd) {
            finish();
        }
    }
}
