/*
 * Hosts the three search tabs in a ViewPager and opens at the tab index given in the "keysubcat"
 * extra. Tab clicks move the pager, and page swipes select the matching tab, so the two stay in
 * step. The menu's settings item stores a logged-out marker and opens the login screen, and the
 * back area closes the activity.
 */
package com.Welvolia.patients.searchactivity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;

public class Searchactivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener,View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int tab_selected; //tab to show first, passed in the "keysubcat" extra
    RelativeLayout relativeback_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchactivity);
        Toolbar toolbar_search= (Toolbar) findViewById(R.id.toolbar_search);
        // The extra must be a string holding an integer from 0 to 2. A missing or non-numeric
        // value fails in parseInt, and an index outside the range makes getTabAt return null.
        tab_selected= Integer.parseInt(getIntent().getStringExtra("keysubcat"));

        relativeback_search=(RelativeLayout)findViewById(R.id.relativeback_search);

        relativeback_search.setOnClickListener(this);

        setSupportActionBar(toolbar_search);
        Commoner.settaskbarcolor(this);
        initializingtabview();
    }

    private void initializingtabview()
    {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout_search);
        viewPager = (ViewPager) findViewById(R.id.pager_search);

        //Adding Tabs
        tabLayout.addTab(tabLayout.newTab().setText("SymptomsSearch"));
        tabLayout.addTab(tabLayout.newTab().setText("DiseaseSearch"));
        tabLayout.addTab(tabLayout.newTab().setText("SpecialistSearch"));

    
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter gets the tab count, 3, so there is one page per tab.
        viewPager.setAdapter(new Pager(getSupportFragmentManager(), tabLayout.getTabCount()));
        // The pager and tab are set before the listeners are attached below, so these first moves
        // fire no callbacks.
        viewPager.setCurrentItem(tab_selected);
        TabLayout.Tab tab = tabLayout.getTabAt(tab_selected);
        tab.select();

        //Adding onTabSelectedListener to swipe views
        tabLayout.setOnTabSelectedListener(this); //for tab selection
        viewPager.addOnPageChangeListener(this);  //for tab change

    }

    //tab change listener method
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the page of the tapped tab.
        viewPager.setCurrentItem(tab.getPosition());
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

        // Selects the tab for a swiped page; its onTabSelected then asks the pager for the page it
        // is already on.
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        tab.select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homepage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            // The logged-out marker is stored before the login screen opens.
            SharedPrefHelper.putStringVal(getApplicationContext(),ConstantValues.logkey,ConstantValues.loggedout);
            IntentcallsClass.intentCall(this,Loginactivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The back area ends this activity and returns to the previous screen.
        if(v==relativeback_search){
            finish();
        }
    }
}
