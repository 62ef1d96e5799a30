/*
 * Hosts one health-profile detail fragment, chosen by the string in ConstantValues.subcategry.
 * onCreate sets up the layout, the toolbar and the back control, then check_subcategory matches
 * the string to a UI_ method. That method sets the toolbar title and puts the matching fragment
 * into R.id.container. The back control closes the activity, and the settings menu item stores a
 * logged-out flag and moves to Loginactivity.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient.healthprofile_ViewDetails;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;

public class View_detailsHealthPro extends AppCompatActivity implements View.OnClickListener{

    RelativeLayout relative_helthpro_back;
    FrameLayout frameLayout;
    FragmentManager fragmentManager;
    TextView text_toolbar_hwlthpro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_healthpro);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_view_healthpro);
        // Makes the layout toolbar the action bar, so the items from onCreateOptionsMenu appear on
        // it.
        setSupportActionBar(toolbar);

        text_toolbar_hwlthpro = (TextView)findViewById(R.id.text_toolbar_hwlthpro);
        relative_helthpro_back = (RelativeLayout)findViewById(R.id.relative_helthpro_back);
        relative_helthpro_back.setOnClickListener(this);

        frameLayout = (FrameLayout)findViewById(R.id.container);
        fragmentManager = getSupportFragmentManager();

        // Must run after text_toolbar_hwlthpro and fragmentManager are assigned, because every UI_
        // method uses both of them.
        check_subcategory();

        Commoner.settaskbarcolor(this);

    }

    /**
     * Each label is matched exactly and case-sensitively. The seven labels differ, so at most one
     * branch runs; any other string leaves the container empty and the toolbar title as set in the
     * layout. A null subcategry throws NullPointerException at the first equals call.
     */
    private void check_subcategory() {
        if(ConstantValues.subcategry.equals("Health Condition")){
            UI_healthCondition();
        }
        if(ConstantValues.subcategry.equals("Medication")){
            UI_medication();
        }
        if(ConstantValues.subcategry.equals("Allergies")){
            UI_allergy();
        }
        if(ConstantValues.subcategry.equals("Vaccination")){
            UI_vaccine();
        }
        if(ConstantValues.subcategry.equals("Medical Reports")){
            UI_medicalreport();
        }
        if(ConstantValues.subcategry.equals("Surgeries")){
            UI_surgery();
        }
        if(ConstantValues.subcategry.equals("Trackers")){
            UI_tracker();
        }
    }

    private void UI_healthCondition() {
        text_toolbar_hwlthpro.setText("Health Conditions");

        // The toolbar title and the fragment are set together. Each UI_ method follows this
        // pattern with its own title and fragment class; replace drops the fragment a re-created
        // screen restores, so only one shows.
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction()
                .replace(R.id.container, ViewDetail_HealthCondition.newInstance());
        // commit only schedules the transaction, so the fragment's onCreateView, and with it the
        // read of ConstantValues, happens later on the main thread.
        fragmentTransaction.commit();

    }
    private void UI_medication() {
        text_toolbar_hwlthpro.setText("Medications");

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction()
                .replace(R.id.container, ViewDetail_Medication.newInstance());
        fragmentTransaction.commit();
    }
    private void UI_allergy() {
        text_toolbar_hwlthpro.setText("Allergies");

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction()
                .replace(R.id.container, ViewDetail_allergy.newInstance());
        fragmentTransaction.commit();
    }
    private void UI_vaccine() {
        text_toolbar_hwlthpro.setText("Vaccines");

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction()
                .replace(R.id.container, ViewDetail_vaccine.newInstance());
        fragmentTransaction.commit();
    }
    private void UI_medicalreport() {
        text_toolbar_hwlthpro.setText("Medical Report");

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction()
                .replace(R.id.container, ViewDetails_medicalReport.newInstance());
        fragmentTransaction.commit();
    }
    private void UI_surgery() {
        text_toolbar_hwlthpro.setText("Surgery");

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction()
                .replace(R.id.container, ViewDetails_surgery.newInstance());
        fragmentTransaction.commit();
    }
    private void UI_tracker() {
        text_toolbar_hwlthpro.setText("Tracker");

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction()
                .replace(R.id.container, ViewDetail_trackers.newInstance());
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only the back RelativeLayout is registered, so finishing here returns to the previous
        // screen on the back stack.
        if (v==relative_helthpro_back){
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homepage, menu);
        // Returning true makes the inflated homepage menu visible on the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item acts as logout: it writes ConstantValues.loggedout under logkey, then
        // hands off to IntentcallsClass.intentCall with Loginactivity as the target.
        if (id == R.id.action_settings) {
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey,
                    ConstantValues.loggedout);
            IntentcallsClass.intentCall(View_detailsHealthPro.this, Loginactivity.class);
            return true;
        }
        // Any other item, such as the toolbar's home button, is left to the default
        // AppCompatActivity handling.
        return super.onOptionsItemSelected(item);
    }
}
