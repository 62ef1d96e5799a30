/*
 * Collects a second-opinion request and passes it on to a payment screen. The form is prefilled
 * from the stored user name, email and mobile. The specialist list is loaded from the local
 * database. An attached file can be picked from content or taken with the camera into a
 * timestamped DCIM file. path holds whichever file arrived last. path and the camera output file
 * survive recreation through the saved-state bundle. On submit, fieldcheck reads the form into the
 * scnd_ strings and validates it. scnd_opinonReq then copies those values into static
 * ConstantValues fields and starts TransactionMethodActivity, so the next screen reads the request
 * from there and not from intent extras.
 */
package com.Welvolia.patients.facilitiespage;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.TransactionMethodActivity;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.Dbhelper;
import com.Welvolia.patients.Utilities.FilePath;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class SecndopinionActivity extends AppCompatActivity implements View.OnClickListener{
    Dbhelper dbhelper;
   EditText edit_firstname_scnd,edit_lastname_scnd,edit_email_scnd,edit_mobile_num_secnd,edit_note_second;
    Button btn_cancel_scnd;
    ArrayAdapter<String> arrylist_specialist_scnd;
    Uri filePath_scnd;
    RelativeLayout relative_back_secnd;
    Spinner spinner_speciialist_scnd;
    TextView text_path_scnd;
    RadioGroup readiobtn_amount_scnd,readiobtn_filetype_scnd;
    RadioButton readiobtn_scnd,readiobtn_payamount;
    /**
     * This request code marks camera results. The file picker uses request code 1, and
     * onActivityResult tells the two apart by these values.
     */
    private static final int CONTENT_REQUEST=1337;
     File fileselected;
    String path;
    String username,user_email,user_mobile;
    String userfname,userlname;
    /**
     * Set while the camera is being launched and cleared on any activity result, so a second tap
     * before the camera returns does not start another capture.
     */
    boolean cambtn_scndclicked=false;


    /**
     * Set before the camera starts and read in onActivityResult once a photo is taken. It is saved
     * in the bundle because the activity may be recreated while the camera is open.
     */
    private File outputfilepath = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secndopinion);
        // A recreation while the camera is open keeps the photo's file and the file picked before.
        if (savedInstanceState != null) {
            outputfilepath = (File) savedInstanceState.getSerializable("outputfilepath");
            path = savedInstanceState.getString("path");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_scnd);
        setSupportActionBar(toolbar);

        relative_back_secnd=(RelativeLayout)findViewById(R.id.relative_back_secnd);
        relative_back_secnd.setOnClickListener(this);

        text_path_scnd=(TextView)findViewById(R.id.text_path_scnd);
        btn_cancel_scnd=(Button)findViewById(R.id.btn_cancel_scnd);
        btn_cancel_scnd.setOnClickListener(this);
        edit_firstname_scnd=(EditText) findViewById(R.id.edit_firstname_scnd);
        edit_lastname_scnd=(EditText) findViewById(R.id.edit_lastname_scnd);
        edit_email_scnd=(EditText) findViewById(R.id.edit_email_scnd);
        edit_mobile_num_secnd=(EditText) findViewById(R.id.edit_mobile_num_secnd);
        edit_note_second=(EditText) findViewById(R.id.edit_note_second);
        spinner_speciialist_scnd = (Spinner) findViewById(R.id.spinner_speciialist_scnd);
        readiobtn_amount_scnd=(RadioGroup)findViewById(R.id.readiobtn_amount_scnd);
        readiobtn_filetype_scnd=(RadioGroup)findViewById(R.id.readiobtn_filetype_scnd);

        // A missing stored value falls back to empty text. An empty name still splits into one
        // empty part, so both name fields start blank.
        username= SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.usernamekey,"");
        user_email= SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.useremailkey,"");
        user_mobile= SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.usermobilekey,"");

        // The name is split on single spaces. Only the first two words are used, and any later
        // words are dropped.
        String usernameary[]=username.split( " " );

        userfname=usernameary[0];
        // A single-word name has no last name part
        userlname=usernameary.length > 1 ? usernameary[1] : "";
        edit_firstname_scnd.setText(userfname);
        edit_lastname_scnd.setText(userlname);
        edit_email_scnd.setText(user_email);
        edit_mobile_num_secnd.setText(user_mobile);

        dbhelper=new Dbhelper( getApplicationContext() );
        Commoner.settaskbarcolor(this);
        load_specialists();
    }
    private void load_specialists() {
        // The spinner items come from the Dbhelper drop-down list stored under the "_specialist"
        // key.
        List<String> list_specialist = dbhelper.getdropboxItems( "_specialist" );

        arrylist_specialist_scnd = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, list_specialist);
        arrylist_specialist_scnd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_speciialist_scnd.setAdapter(arrylist_specialist_scnd);
        spinner_speciialist_scnd.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position,long arg3){
                // Child 0 is the view currently shown in the closed spinner. It can be null before
                // layout, so the null check prevents a crash when the text is recolored.
                TextView selectedText = (TextView) parent.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor( Color.BLACK);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0){

            }
        });
    }

    public void fun_cambtnscn(View view) {

        // The flag makes repeated taps launch the camera only once until a result comes back.
        if(!cambtn_scndclicked){
                cambtn_scndclicked=true;
                dispatchTakePictureIntent( );
        }
    }

    private void dispatchTakePictureIntent()  {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file;
        File dir;
        //Create the file path for the captured image.
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DATE);
        int mnth = c.get(Calendar.MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);
        // Calendar.MONTH counts from 0 and HOUR_OF_DAY is the 24-hour value. For example, day 5,
        // month index 2, hour 15, minute 4 and second 7 give "Image5020150407.jpeg".
        String filename="Image"+date+"0"+""+mnth+"0"+hour+"0"+min+"0"+sec+".jpeg";
        file = new File(dir,filename);

        // The file is kept in the field because the camera reports success without returning the
        // file, so onActivityResult has to use this stored copy.
        outputfilepath=file;

        // path takes this file only in the camera result branch, once a photo was taken, so a
        // cancelled capture keeps the file picked before.
        Log.e( "outputfilepath",outputfilepath.getPath());

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(file));

        // The camera writes the full image to the given file URI and then returns with
        // CONTENT_REQUEST.
        startActivityForResult(takePictureIntent, CONTENT_REQUEST);
    }

    public void fun_choosefile_scn(View view) {
        // The text of the checked file-type button decides the MIME filter. Exactly "Image" asks
        // for images, and any other label asks for PDF documents.
        int selectedId=readiobtn_filetype_scnd.getCheckedRadioButtonId();
        readiobtn_scnd=(RadioButton)findViewById(selectedId);
         scnd_filetype=readiobtn_scnd.getText().toString();
        Log.e("login",scnd_filetype);
        Intent intent =   new Intent();
        if(scnd_filetype.equals("Image"))
        {
            intent.setType("image/*");}
        else{
            intent.setType("application/pdf");
        }
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 sends the picked item to the first branch of onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared for every result, including cancelled ones and those from the
        // picker, so the camera button works again.
        cambtn_scndclicked = false ;
        // A cancelled pick or a pick with no data URI changes neither path nor the shown name.
        if (requestCode == 1 && resultCode == RESULT_OK
                && null != data && null != data.getData() ) {

           filePath_scnd = data.getData();
            // Uri to File
            fileselected= new File(filePath_scnd.getPath());
            // path gets the resolved file path from FilePath. The label shows the raw URI path
            // wrapped in a File, so the two can differ.
            path= FilePath.getPath(getApplicationContext(),filePath_scnd);
            text_path_scnd.setText(fileselected.toString());
        }
        else  if (requestCode == CONTENT_REQUEST && resultCode == RESULT_OK)
        {
            Toast.makeText( getApplicationContext( ),"image captured",Toast.LENGTH_SHORT ).show( );

            path=outputfilepath.getPath();
            // Keeps the text after the last slash, so ".../DCIM/Image5020150407.jpeg" shows as
            // "Image5020150407.jpeg".
            String newimgname=path.substring(path.lastIndexOf("/") + 1);
            text_path_scnd.setText(newimgname);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two keys match the ones read back in onCreate. Together they keep the pending
        // camera file and the last chosen path across recreation.
        outState.putSerializable("outputfilepath", outputfilepath);
        outState.putString("path", path);
    }

    /**
     * Filled by fieldcheck and copied into ConstantValues by scnd_opinonReq. scnd_filetype is set
     * by the file chooser instead.
     */
    String scnd_fname="",scnd_lname="",scnd_email="",scnd_number="",scnd_note="",scnd_specialist="",scnd_filetype="",scnd_payment="";
    public void fun_secndopinionCheck(View view) {

        // The payment step opens only when every checked field passes. Attaching a file is not
        // required.
        if(fieldcheck())
        {
            scnd_opinonReq();
        }
    }
    private void scnd_opinonReq() {

        ConstantValues.scnd_firstname=scnd_fname;
        ConstantValues.scnd_lastname=scnd_lname;
        ConstantValues.scnd_email_id=scnd_email;
        ConstantValues.scnd_number=scnd_number;
        ConstantValues.scnd_specialist=scnd_specialist;
        ConstantValues.scnd_note=scnd_note;
        ConstantValues.scnd_pay=scnd_payment;
        // path is whatever the last successful pick or capture set, or what was restored. It stays
        // null if neither has returned a file.
        ConstantValues.scnd_filepath=path;

        // The next screen gets the form through the static fields set just above, plus the "scnd"
        // value passed with this call.
        IntentcallsClass.intentCall(this,TransactionMethodActivity.class,"scnd");

    }

    private boolean fieldcheck() {
        boolean fieldvalue=true;
        scnd_fname=edit_firstname_scnd.getText().toString();
        scnd_lname=edit_lastname_scnd.getText().toString();
        scnd_email=edit_email_scnd.getText().toString();
        scnd_specialist= spinner_speciialist_scnd.getSelectedItem().toString();
        scnd_number=edit_mobile_num_secnd.getText().toString();
        scnd_note=edit_note_second.getText().toString();

        // The amount is taken from the label of the checked radio button.
        int selectedId=readiobtn_amount_scnd.getCheckedRadioButtonId();
        readiobtn_payamount=(RadioButton)findViewById(selectedId);
        scnd_payment=readiobtn_payamount.getText().toString();
        // Only a label equal to the payment1000 string maps to "1000". Any other label, for
        // example the second option, maps to "2000".
        if(scnd_payment.equals(getString(R.string.payment1000))){
            scnd_payment="1000";
        }else{
            scnd_payment="2000";
        }


        if(scnd_fname.equals("")){

            edit_firstname_scnd.setError("field missing");
            fieldvalue=false;
        }

        if(scnd_lname.equals("")){

            edit_lastname_scnd.setError("field missing");
            fieldvalue=false;
        }
        if(scnd_email.equals("")){

            edit_email_scnd.setError("field missing");
            fieldvalue=false;
        }
        // As with the empty check above, an empty email fails here too, and this later message
        // replaces "field missing".
        if(!android.util.Patterns.EMAIL_ADDRESS.matcher(scnd_email).matches()) {
            edit_email_scnd.setError("Email not valid");
            fieldvalue=false;
        }
        if(scnd_number.equals("")){

            edit_mobile_num_secnd.setError("field missing");
            fieldvalue=false;
        }

        if(scnd_note.equals("")){

            edit_note_second.setError("field missing");
            fieldvalue=false;
        }

        return fieldvalue;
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
        if( id == R.id.action_logout )
        {
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(this,Loginactivity.class);
        }else if(id == R.id.action_home)
        {
            IntentcallsClass.intentCallfinish(this,Homeactivity.class);


        }else{
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    @Override
    public void onClick(View v) {
        // The back row and the cancel button both just close the screen and send nothing.
        if(v== relative_back_secnd){
            finish();
        }
        if(v== btn_cancel_scnd){
            finish();
        }
    }
}
