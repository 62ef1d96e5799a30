package com.Welvolia.patients;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Welvolia.patients.Healthcard.HealthCardActivity;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.Welvolia.patients.facilitiespage.FacilitiesActivity;
import com.Welvolia.patients.searchactivity.Searchactivity;
import com.Welvolia.patients.userprofile.UserprofileActivity;
import com.Welvolia.patients.videoCallpackage.SinchService;
import com.sinch.android.rtc.SinchError;

/**
 * Home screen: opens the feature screens, asks for runtime permissions on creation, and binds
 * SinchService so its client starts for the stored user id.
 */
public class Homeactivity extends AppCompatActivity implements SinchService.StartFailedListener,ServiceConnection,ActivityCompat.OnRequestPermissionsResultCallback {

    RecyclerView recyclerviewHome;
    GridLayoutManager gridLayoutManager;
    RelativeLayout btn_searchdoctor,btn_userprofile,btn_emergency,btn_bloodbank,btn_healthcard,btn_facilities;
    FloatingActionButton fltbtn_bookappointment;
    String username;
    private SinchService.SinchServiceInterface mSinchServiceInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("homeerrortab", "arrived");
        setContentView(R.layout.activity_home);

        //calling Toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //setting the task bar color
        Commoner.settaskbarcolor(this);
        // Binding goes through the application context, so it is not tied to this activity's
        // window; onDestroy unbinds it. BIND_AUTO_CREATE creates the service if needed. The
        // interface stays null until onServiceConnected arrives later on the main thread.
        getApplicationContext().bindService(new Intent(this,SinchService.class),this,BIND_AUTO_CREATE);
        fun_chaeck_permission();
        //calling all the initializations on the home page
        initializebtn();

    }

    @Override
    protected void onDestroy() {
        getApplicationContext().unbindService(this);
        super.onDestroy();
    }


    /*its a function for initializing buttons*/
    private void initializebtn() {
        btn_searchdoctor = (RelativeLayout)findViewById(R.id.btn_searchdoc);
        btn_userprofile = (RelativeLayout)findViewById(R.id.btn_userprofile);
        btn_emergency = (RelativeLayout)findViewById(R.id.btn_emergencycall);
        btn_bloodbank = (RelativeLayout)findViewById(R.id.btn_bloodbank);
        btn_facilities = (RelativeLayout)findViewById(R.id.btn_facility);
        btn_healthcard = (RelativeLayout)findViewById(R.id.btn_healthcard);
        fltbtn_bookappointment = (FloatingActionButton) findViewById(R.id.fltbtn_bookappointment);
    }

    // onclick function for searching a doctor on the home page
    public void fun_searchdoc(View view) {
        // Search and booking open the same screen and differ only in the string passed: "0" here,
        // "2" in fun_bookanappointment.
        IntentcallsClass.intentCall(this, Searchactivity.class,"0");
    }

    // onclick function for userprofile on the home page
    public void fun_userprofile(View view) {
        Intent intent_patientpro = new Intent(this,UserprofileActivity.class);
        startActivity(intent_patientpro);
    }

    // onclick function for calling emergency on the home page
    public void fun_emergencycall(View view) {
        fun_call();
    }

    // onclick function for blood bank on the home page
    public void fun_bloodbank(View view) {
        initi_bloodbank();
    }

    //onclick function for medical reports on the home page
    public void fun_healthcard(View view) {
        IntentcallsClass.intentCall(this,HealthCardActivity.class);
    }

    // onclick function for facilities on the home page
    public void fun_facilities(View view) {
        IntentcallsClass.intentCall(this,FacilitiesActivity.class);
    }

    public void fun_bookanappointment(View view) {
        IntentcallsClass.intentCall(this,Searchactivity.class,"2");
    }

    //----  home button functions ends here -----

    //calling bloodbank activity
    public void initi_bloodbank() {
        IntentcallsClass.intentCall(Homeactivity.this, Bloodbank_Activity.class);
    }

    private void fun_call() {
        //calling an intent for emergency number
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:+91 000 000 0000"));
        // Without CALL_PHONE granted the tap does nothing, since starting ACTION_CALL without it
        // throws a SecurityException.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        }

    }


    //---------------MENU functions starst here--------------

    //for loading menu item to the home page
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homepage, menu);
        return true;
    }

    /*for calling actions to be taken place to menu items on the home page*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //action to be taken place if selected logout bar
        if (item.getItemId() == R.id.action_settings) {
            // The session is marked logged out before leaving, so the stored log state no longer
            // holds the login value.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(this,Loginactivity.class);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fun_chaeck_permission() {

        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_SMS,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.MODIFY_AUDIO_SETTINGS,

        };

        // If any permission in the set is missing, the whole set is requested in one call with
        // request code 1.
        if(!hasPermissions(this, PERMISSIONS)){
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }else {
            Log.e("test","permision");
        }
    }

    /**
     * Below Android M, permissions are granted at install, so the loop is skipped and true is
     * returned. A null context or null array also returns true. Otherwise it returns false at the
     * first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onStartFailed(SinchError error) {
        Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show();
        Log.d("test", "failed");

    }

    @Override
    public void onStarted() {
        Log.d("test", "started");
    }

    //sinch functions
    private void loginClicked() {

        // Reads the user id stored at login. The "" default means no user is stored, and then no
        // client is started.
        username = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.useridkey, "");

        Log.d("test",username+":");

        if (username.isEmpty()) {
            Toast.makeText(this, "Please enter a name", Toast.LENGTH_LONG).show();
            return;
        }

        if (!getSinchServiceInterface().isStarted()) {
            getSinchServiceInterface().startClient(username);
            Log.e("test","if");
        } else {
            Log.e("test","else");
        }

    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // The binder is cast only when the component is SinchService; a callback for any other
        // component leaves mSinchServiceInterface unchanged.
        if(SinchService.class.getName().equals(name.getClassName())) {
            mSinchServiceInterface = (SinchService.SinchServiceInterface) iBinder;
            mSinchServiceInterface.setStartListener(this);
            onServiceConnected();
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if(SinchService.class.getName().equals(name.getClassName())) {
            mSinchServiceInterface = null;
            onServiceDisconnected();
        }
    }
    /**
     * Every connection, including a reconnect, runs the client start; the isStarted() check in
     * loginClicked keeps it from starting twice.
     */
    protected void onServiceConnected() {
        loginClicked();
    }

    protected void onServiceDisconnected() {
    }

    /**
     * Returns null before the first connection and after a disconnect.
     */
    protected SinchService.SinchServiceInterface getSinchServiceInterface() {
        return mSinchServiceInterface;
    }

}
