/*
 * Shows a user's questions, uploaded files, prescriptions and appointments as four tabs over a
 * ViewPager. It opens on the tab index passed in the launching intent. The tab and page listener
 * methods keep the selected tab and the visible page in step. The toolbar menu offers logout,
 * which stores the logged-out flag before opening the login screen, and home. The back layout
 * closes the screen.
 */
package com.Welvolia.patients.userprofile;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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

public class UserDetailsActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, View.OnClickListener {

    private TabLayout tabLayout_userdetails;
    private ViewPager viewPager_userdetails;
    int tabselected;
    RelativeLayout relative_userdetails_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);

        // The "keysubcat" extra must be a numeric string from 0 to 3. A missing or non-numeric
        // value makes parseInt throw, and an index outside the tabs makes getTabAt return null
        // below.
        tabselected=Integer.parseInt(getIntent().getStringExtra("keysubcat"));

        Toolbar toolbar_userdetails = (Toolbar) findViewById(R.id.toolbar_userdetails);
        setSupportActionBar(toolbar_userdetails);

        Commoner.settaskbarcolor(UserDetailsActivity.this);


        initializingtabview();
    }

    private void initializingtabview() {

        relative_userdetails_back=(RelativeLayout)findViewById(R.id.relative_userdetails_back);
        relative_userdetails_back.setOnClickListener(this);
        tabLayout_userdetails = (TabLayout) findViewById(R.id.tabLayout_userdetails);
        viewPager_userdetails = (ViewPager) findViewById(R.id.pager_userdetails);
        tabLayout_userdetails.addTab(tabLayout_userdetails.newTab().setText("Questions"));
        tabLayout_userdetails.addTab(tabLayout_userdetails.newTab().setText("Uploaded Files"));
        tabLayout_userdetails.addTab(tabLayout_userdetails.newTab().setText("Prescription"));
        tabLayout_userdetails.addTab(tabLayout_userdetails.newTab().setText("Appointments"));

        tabLayout_userdetails.setTabGravity(TabLayout.GRAVITY_FILL);
        // The tabs are added first, so getTabCount returns 4 and the adapter reports as many pages
        // as there are tabs.
        final Pager_userdetails obj_pager = new Pager_userdetails(getSupportFragmentManager(), tabLayout_userdetails.getTabCount());
        viewPager_userdetails.setAdapter(obj_pager);
        viewPager_userdetails.setCurrentItem(tabselected);

        // The starting tab is selected before the listeners are registered, so this first
        // selection triggers neither callback.
        TabLayout.Tab tab = tabLayout_userdetails.getTabAt(tabselected);
        tab.select();

        tabLayout_userdetails.setOnTabSelectedListener(this);

        viewPager_userdetails.addOnPageChangeListener(this);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Works with onPageSelected to keep tab and page in step. For example, tapping tab 2 moves
        // the pager to page 2. onPageSelected then selects tab 2, which is already selected, so it
        // goes to onTabReselected instead of calling this method again.
        viewPager_userdetails.setCurrentItem(tab.getPosition());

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
        TabLayout.Tab tab = tabLayout_userdetails.getTabAt(position);
        tab.select();
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v==relative_userdetails_back)
        {
            finish();
        }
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
            // The logged-out value is stored under logkey before the login screen opens, so the
            // saved state already reads as logged out.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(UserDetailsActivity.this, Loginactivity.class);

            return true;
        } else if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(UserDetailsActivity.this, Homeactivity.class);
            finish();
            return true;
        }

        // Items other than logout and home fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }


}
