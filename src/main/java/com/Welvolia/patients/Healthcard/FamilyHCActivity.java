/*
 * Shows a bundled HTML page about the family health card in a WebView. A button opens
 * HealthCardProDetailsActivity and closes this screen, and the back area simply finishes it. The
 * toolbar menu either logs out, storing the logged-out flag before opening Loginactivity, or
 * returns to Homeactivity.
 */
package com.Welvolia.patients.Healthcard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;

public class FamilyHCActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout relative_back_famvhlthcrd;
    WebView webview_famhealthcrdactvy;
    Button button_famhealthCardactvy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_hc);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_famhealthcard);
        setSupportActionBar(toolbar);
        Initialize();
    }

    private void Initialize() {
        relative_back_famvhlthcrd = (RelativeLayout) findViewById(R.id.relative_back_famvhlthcrd);
        relative_back_famvhlthcrd.setOnClickListener(this);
        button_famhealthCardactvy=(Button)findViewById(R.id.button_famhealthCardactvy);
        button_famhealthCardactvy.setOnClickListener(this);
        webview_famhealthcrdactvy = (WebView) findViewById(R.id.webview_famhealthcrdactvy);


        // Scale 1 with overview mode and a wide viewport lets the page lay out at its own width
        // and then shrink to fit the screen. JavaScript is switched on so scripts in the page can
        // run.
        webview_famhealthcrdactvy.setInitialScale(1);
        webview_famhealthcrdactvy.getSettings().setLoadWithOverviewMode(true);
        webview_famhealthcrdactvy.getSettings().setUseWideViewPort(true);
        webview_famhealthcrdactvy.getSettings().setJavaScriptEnabled(true);
        webview_famhealthcrdactvy.loadUrl("file:///android_asset/health_card_family.html");
    }

    private void healthCardReq() {
        IntentcallsClass.intentCall(FamilyHCActivity.this,HealthCardProDetailsActivity.class);
        // Finishing removes this screen from the back stack, so going back from the details screen
        // skips it.
        finish();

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

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            // The logged-out flag is written before leaving, so the stored login state already
            // reads as logged out when Loginactivity opens.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(FamilyHCActivity.this, Loginactivity.class);
            return true;
        } else if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(FamilyHCActivity.this, Homeactivity.class);

            return true;
        }
        // Items other than logout and home fall back to the default handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        if (v == button_famhealthCardactvy){
            healthCardReq();
        }
        if (v == relative_back_famvhlthcrd) {
            finish();
        }
    }
}
