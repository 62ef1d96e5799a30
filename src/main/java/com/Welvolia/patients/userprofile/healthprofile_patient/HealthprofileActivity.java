/*
 * Shows one health-profile section as a two-tab screen, a view tab and an add tab, chosen by the
 * shared static ConstantValues.subcategry. onCreate wires the toolbar and back button, sets the
 * title from that value, then builds the tabs and the pager. The activity listens to both tab
 * selection and page changes, so tapping a tab moves the pager and swiping the pager selects the
 * tab. Each page change rebuilds the options menu; its settings item is forced visible only on the
 * first page and stores the logged-out marker before opening login, while the home item returns to
 * the home screen.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;

public class HealthprofileActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    RelativeLayout relative_mainhelthpro_back;
    private TabLayout tabLayout_healthprofile;
    TextView text_toolbar_mainhwlthpro;
    Toolbar toolbar_healthprofil;
    private ViewPager viewPager_healthprofile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthprofile);
        this.toolbar_healthprofil = (Toolbar) findViewById(R.id.toolbar_healthprofile);
        setSupportActionBar(this.toolbar_healthprofil);
        this.relative_mainhelthpro_back = (RelativeLayout) findViewById(R.id.relative_mainhelthpro_back);
        // Clicks on this layout reach onClick, which finishes the activity.
        this.relative_mainhelthpro_back.setOnClickListener(this);
        this.text_toolbar_mainhwlthpro = (TextView) findViewById(R.id.text_toolbar_mainhwlthpro);
        Commoner.settaskbarcolor(this);
        // Runs after the title view is found on the line above, because it writes into that view.
        checkhealthprofile();
        // Runs inside onCreate so the pager exists before onCreateOptionsMenu reads its current
        // item.
        initializingtabview();
    }

    /**
     * Maps the subcategory to the toolbar title with exact, case-sensitive matches; each label
     * keeps its own text except "Medical Reports", which is shortened to "Medical". A value
     * matching none of the seven leaves the title as the layout set it.
     */
    private void checkhealthprofile() {
        if (ConstantValues.subcategry.equals("Health Condition")) {
            this.text_toolbar_mainhwlthpro.setText("Health Condition");
        }
        if (ConstantValues.subcategry.equals("Medication")) {
            this.text_toolbar_mainhwlthpro.setText("Medication");
        }
        if (ConstantValues.subcategry.equals("Allergies")) {
            this.text_toolbar_mainhwlthpro.setText("Allergies");
        }
        if (ConstantValues.subcategry.equals("Vaccination")) {
            this.text_toolbar_mainhwlthpro.setText("Vaccination");
        }
        if (ConstantValues.subcategry.equals("Medical Reports")) {
            this.text_toolbar_mainhwlthpro.setText("Medical");
        }
        if (ConstantValues.subcategry.equals("Surgeries")) {
            this.text_toolbar_mainhwlthpro.setText("Surgeries");
        }
        if (ConstantValues.subcategry.equals("Trackers")) {
            this.text_toolbar_mainhwlthpro.setText("Trackers");
        }
    }

    private void initializingtabview() {
        this.tabLayout_healthprofile = (TabLayout) findViewById(R.id.tabLayout_healthprofile);
        this.viewPager_healthprofile = (ViewPager) findViewById(R.id.pager_healthprofile);
        // The tab labels prefix the subcategory, so "Allergies" gives "View Allergies" at position
        // 0 and "Add Allergies" at position 1, matching the adapter's page positions.
        this.tabLayout_healthprofile.addTab(this.tabLayout_healthprofile.newTab().setText("View " + ConstantValues.subcategry));
        this.tabLayout_healthprofile.addTab(this.tabLayout_healthprofile.newTab().setText("Add " + ConstantValues.subcategry));
        // The two tabs share the strip width.
        this.tabLayout_healthprofile.setTabGravity(TabLayout.GRAVITY_FILL);
        // The page count is taken from the tab count (two here), so the pager and the tab strip
        // stay the same length.
        Pager_healthprofile obj_pager = new Pager_healthprofile(getSupportFragmentManager(), this.tabLayout_healthprofile.getTabCount());
        this.viewPager_healthprofile.setAdapter(obj_pager);
        this.tabLayout_healthprofile.setOnTabSelectedListener(this);
        this.viewPager_healthprofile.addOnPageChangeListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab index equals the page index, so selecting tab 1 shows the add page.
        this.viewPager_healthprofile.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Makes onCreateOptionsMenu run again so the settings item's visibility follows the new
        // page.
        invalidateOptionsMenu();
        TabLayout.Tab tab = this.tabLayout_healthprofile.getTabAt(position);
        // Keeps the strip in step after a swipe; the onTabSelected that follows asks the pager for
        // the page it already shows.
        tab.select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v == this.relative_mainhelthpro_back) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.homepage, menu);
        // Only on the first (view) page is the settings item forced visible; on the add page it
        // keeps whatever visibility the homepage menu resource gives it.
        if (this.viewPager_healthprofile.getCurrentItem() == 0) {
            MenuItem item = menu.findItem(R.id.action_settings);
            item.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // Stores the logged-out marker under the login key, then opens the login screen; this
            // branch does not finish this activity.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCall(this, Loginactivity.class);
            return true;
        } else if (id != R.id.action_home) {
            return super.onOptionsItemSelected(item);
        } else {
            // Opens the home screen and also finishes this activity.
            IntentcallsClass.intentCallfinish(this, Homeactivity.class);
            finish();
            return true;
        }
    }
}
