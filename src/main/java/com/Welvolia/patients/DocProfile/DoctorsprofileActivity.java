/*
 * Shows one doctor's profile using string extras from the launching Intent, and offers ways to ask
 * a question, book an appointment or book a video consultation. onCreate sets up the toolbar and
 * the back area. Then passing_values copies the extras into fields, and initialize binds the views
 * and ends in assignValues, which writes those fields into the views, so that order must hold. The
 * photo is loaded by Volley's NetworkImageView through the application-wide ImageLoader. The
 * options menu offers logout and home.
 */
package com.Welvolia.patients.DocProfile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.Welvolia.patients.calenderpageactivity.BookingActivity;
import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.UnsupportedEncodingException;

public class DoctorsprofileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance and can be read without one. Each run of
     * passing_values overwrites it, and fun_askquestion forwards it.
     */
    public static String doc_id;

    RelativeLayout  relative_docprofileback;
    TextView btn_docprofileappointment,btn_question,btn_videoconsultation;
    TextView img_docprfilegraguation,img_docprofileexeprience,img_docprofiledepartment;
    TextView img_docprofilespectiality,img_docprofilepayment,img_docprofilelocation;
    TextView text_docprofilegraduation,text_docprofileexperience,text_docprofiledepartment;
    TextView text_docprofilespectiality,text_docprofilepayment,text_docprofilelocation;
    TextView text_docprofilename,text_docprofileSpecialitymain,text_docprofileLocationmain;

    /**
     * Copied from Intent extras; getStringExtra gives null for any key the caller did not set.
     */
    String doc_name,doc_spectiality,doc_expe,doc_qualification,doc_location,doc_pic,doc_payment;
    NetworkImageView circleimage_docprofile;
    ProgressBar progressBar_userpro;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorsprofile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, so the menu from onCreateOptionsMenu appears in it.
        setSupportActionBar(toolbar);


        relative_docprofileback=(RelativeLayout)findViewById(R.id.relative_docprofileback);
        // onClick handles only this view, and clicking it closes the screen.
        relative_docprofileback.setOnClickListener(this);

        progressBar_userpro=(ProgressBar)findViewById(R.id.progressBar_userpro);

        // setting color for status bar
        Commoner.settaskbarcolor(this);

        // Must run before initialize, because initialize ends in assignValues, which reads the
        // fields filled here.
        passing_values();
        initialize();





    }

    private void passing_values() {

        doc_id=getIntent().getStringExtra("keyid");
        doc_name=getIntent().getStringExtra("keyn");
        doc_spectiality=getIntent().getStringExtra("keyspec");
        doc_expe=getIntent().getStringExtra("keyexp");
        doc_qualification=getIntent().getStringExtra("keyqul");
        doc_payment=getIntent().getStringExtra("keypay");
        doc_pic=getIntent().getStringExtra("keypic");
        doc_location=getIntent().getStringExtra("keylocation");


    }

    private void initialize() {

        btn_question=(TextView)findViewById(R.id.btn_question);
        btn_docprofileappointment=(TextView)findViewById(R.id.btn_docprofileappointment);
        btn_videoconsultation=(TextView)findViewById(R.id.btn_videoconsultation);

        img_docprfilegraguation=(TextView)findViewById(R.id.img_docprfilegraguation);
        img_docprofileexeprience=(TextView)findViewById(R.id.img_docprofileexeprience);
        img_docprofiledepartment=(TextView)findViewById(R.id.img_docprofiledepartment);
        img_docprofilespectiality=(TextView)findViewById(R.id.img_docprofilespectiality);
        img_docprofilepayment=(TextView)findViewById(R.id.img_docprofilepayment);
        img_docprofilelocation=(TextView)findViewById(R.id.img_docprofilelocation);

        text_docprofilegraduation=(TextView)findViewById(R.id.text_docprofilegraduation);
        text_docprofileexperience=(TextView)findViewById(R.id.text_docprofileexperience);
        text_docprofiledepartment=(TextView)findViewById(R.id.text_docprofiledepartment);
        text_docprofilespectiality=(TextView)findViewById(R.id.text_docprofilespectiality);
        text_docprofilepayment=(TextView)findViewById(R.id.text_docprofilepayment);
        text_docprofilelocation=(TextView)findViewById(R.id.text_docprofilelocation);

        text_docprofilename=(TextView)findViewById(R.id.text_docprofilename);
        text_docprofileSpecialitymain=(TextView)findViewById(R.id.text_docprofileSpecialitymain);
        text_docprofileLocationmain=(TextView)findViewById(R.id.text_docprofileLocationmain);

        circleimage_docprofile=(NetworkImageView)findViewById(R.id.circleimage_docprofile);


        // Loads the icon font from the app's assets each time the screen is created; the img_
        // TextViews use it so their text draws as icons.
        Typeface fontawesome=Typeface.createFromAsset(getApplicationContext().getAssets(),"fontawesome-webfont.ttf");
        img_docprfilegraguation.setTypeface(fontawesome);
        img_docprofileexeprience.setTypeface(fontawesome);
        img_docprofiledepartment.setTypeface(fontawesome);
        img_docprofilespectiality.setTypeface(fontawesome);
        img_docprofilepayment.setTypeface(fontawesome);
        img_docprofilelocation.setTypeface(fontawesome);


        assignValues();


    }

    private void assignValues() {


        // NetworkImageView loads asynchronously, so the text fields below are filled without
        // waiting for the photo.
        makeImageRequest();
        text_docprofilename.setText(doc_name);
        text_docprofileSpecialitymain.setText(doc_spectiality);
        text_docprofileLocationmain.setText(doc_location);
        text_docprofilegraduation.setText(doc_qualification);
        text_docprofileexperience.setText(doc_expe);
        // The speciality string fills three views: the header line, the department row and the
        // speciality row.
        text_docprofiledepartment.setText(doc_spectiality);
        text_docprofilespectiality.setText(doc_spectiality);
        text_docprofilepayment.setText(doc_payment);
        text_docprofilelocation.setText(doc_location);



    }

    public void fun_askquestion(View v){

        // The question screen receives only the static doc_id.
        IntentcallsClass.intentCall(this,AskquestionActivity.class,doc_id);

    }
    public void fun_bookappointmentdocpro(View v){

        // Name and location are joined with a hyphen, so name X and location Y are sent as the
        // single string X-Y; no id is passed.
        IntentcallsClass.intentCall(this,BookingActivity.class,doc_name+"-"+doc_location);

    }
    public void fun_bookvidConsult(View v){

        // The video booking screen is opened with no payload.
        IntentcallsClass.intentCall(this,VideocallBookingActivity.class);

    }




    private void makeImageRequest() {
        ImageLoader imageLoader = Application_Controller.getInstance().getImageLoader();
        // The URL is the base path, a slash, then the keypic value; a missing extra becomes the
        // text null, giving base/null.
        String image_url= ConstantValues .docImageurl+"/"+doc_pic;
        circleimage_docprofile.setImageUrl(image_url, imageLoader);

        progressBar_userpro.setVisibility(View.GONE);


        //Accessing the image from the Cache

        Cache cache = Application_Controller.getInstance().getRequestQueue().getCache();
        // Volley's cache is keyed by the same URL string; get returns null when nothing is cached,
        // and the check below guards that case.
        Cache.Entry entry = cache.get(image_url);
        if(entry != null)
        {
            try
            {
                String data = new String(entry.data, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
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

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            // Logout stores the loggedout value under logkey in shared preferences, then opens the
            // login screen.
            SharedPrefHelper.putStringVal(getApplicationContext(),ConstantValues.logkey,ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(DoctorsprofileActivity.this,Loginactivity.class);
            return true;
        }else if (id==R.id.action_home){
            IntentcallsClass.intentCallfinish(DoctorsprofileActivity.this,Homeactivity.class);
            return true;
        }

        // Any item not handled above falls back to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Compares by reference against the stored back area.
        if(v==relative_docprofileback){
            finish();
        }

    }
}
