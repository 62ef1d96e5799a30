/*
 * Collects an email, a date and a time for a video consultation and passes them on to a
 * payment-method screen. The email field starts from the address saved in shared preferences. Date
 * and time come from picker dialogs, whose listeners store the chosen parts in string fields and
 * show them in the edit fields. fun_videocallbooking validates through fieldcheck, and only when
 * that passes does videcallbookingReq copy the values into static fields of ConstantValues and
 * start TransactionMethodActivity with the marker vid. calenderinitiate must run in onCreate
 * before any date click, because onClick passes the listener it creates.
 */
package com.Welvolia.patients.DocProfile;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.TransactionMethodActivity;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;

import java.util.Calendar;

public class VideocallBookingActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout relative_vidReqst_back;
    EditText edit_videobooking_date,edit_videobooking_time,edit_videobooking_email;
    Button btn_videobooking_submit,btn_videobooking_cancel;

    /**
     * Holds the last picked date; the date dialog opens on its values, so a second opening starts
     * from the previous choice.
     */
    Calendar myCalendar;

    /**
     * These start as empty strings so fieldcheck can test them with equals without a null check;
     * vid_bookdate stays empty until the date listener runs.
     */
    String reg_email="",vid_bookdate="",vid_booktime="";
   /**
    * Filled only by the time picker listener: the hour in 24-hour form, the minute without
    * padding, and AM or PM.
    */
   String vid_bookinghr="",vid_bookingminute="",vid_bookingsection="";
    String user_email;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videocall_booking);

        relative_vidReqst_back=(RelativeLayout)findViewById(R.id.relative_vidReqst_back);
        relative_vidReqst_back.setOnClickListener(this);
        // Defaults to an empty string when no email is stored, which fieldcheck then rejects.
        user_email = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues .useremailkey, "");

        edit_videobooking_email =(EditText)findViewById(R.id.edit_videobooking_email);
        edit_videobooking_email.setText(user_email);
        edit_videobooking_date =(EditText)findViewById(R.id.edit_videobooking_date);
        edit_videobooking_time =(EditText)findViewById(R.id.edit_videobooking_time);
        edit_videobooking_date.setOnClickListener(this);
        edit_videobooking_time.setOnClickListener(this);


        btn_videobooking_submit =(Button)findViewById(R.id.btn_videobooking_submit);
        btn_videobooking_cancel =(Button)findViewById(R.id.btn_videobooking_cancel);
        btn_videobooking_cancel.setOnClickListener(this);

        // setting color for status bar
        Commoner.settaskbarcolor(VideocallBookingActivity.this);

        calenderinitiate();


    }



    private void calenderinitiate() {

        myCalendar = Calendar.getInstance();

        // This listener is the only place that sets vid_bookdate; the date field's own text is
        // never read back.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                int day_select=myCalendar.get(Calendar.DAY_OF_MONTH);
                // Calendar months count from zero, so monthOfYear 2 is stored as 3, and day 5
                // gives 5-3-year with no zero padding.
                int mth_select=myCalendar.get(Calendar.MONTH)+1;
                int year_select=myCalendar.get(Calendar.YEAR);



                vid_bookdate =day_select+"-"+mth_select+"-"+year_select;

                edit_videobooking_date.setText("Diagnosed On :"+vid_bookdate);
            }

        };




    }




    public void fun_videocallbooking(View v){

        if (fieldcheck()) {

            Log.e("login", fieldcheck() + "");
            videcallbookingReq();

        }

    }

    private boolean fieldcheck() {
        boolean fieldvalue=true;
        // Every check runs even after one fails, so all bad fields show an error at once.
        reg_email= edit_videobooking_email.getText().toString();
        vid_booktime= edit_videobooking_time.getText().toString();
        Log.e("testtime",vid_booktime);

        if (reg_email.equals("")){

            edit_videobooking_email.setError("field missing");
            fieldvalue=false;
        }

        // The date is tested through vid_bookdate, which only the picker sets, while the time is
        // tested through the field's text.
        if (vid_bookdate.equals("")){

            edit_videobooking_date.setError("field missing");
            fieldvalue=false;
        }

        if (vid_booktime.equals("")){

            edit_videobooking_time.setError("field missing");
            fieldvalue=false;
        }



        // An empty email fails this check too, so its field ends up showing Email not valid in
        // place of field missing.
        if (!Patterns.EMAIL_ADDRESS.matcher(reg_email).matches()) {
            edit_videobooking_email.setError("Email not valid");
            fieldvalue=false;

        }

        return fieldvalue;

    }


    private void videcallbookingReq() {

        // The values reach the next screen through static fields instead of Intent extras.
        ConstantValues.vid_email_id = reg_email;
        ConstantValues.vid_date = vid_bookdate;
        // Hour, minute and section stay empty strings unless the time listener ran, since nothing
        // else fills them.
        ConstantValues.vid_hr = vid_bookinghr;
        ConstantValues.vid_min = vid_bookingminute;
        ConstantValues.vid_section = vid_bookingsection;

        // The string vid is the only payload sent to the payment screen.
        IntentcallsClass.intentCall(VideocallBookingActivity.this,TransactionMethodActivity.class,"vid");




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
            // Logout writes the loggedout value under logkey before opening the login screen.
            SharedPrefHelper.putStringVal(getApplicationContext(),ConstantValues.logkey,ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(VideocallBookingActivity.this,Loginactivity.class);
            return true;
        }else if (id==R.id.action_home){
            IntentcallsClass.intentCallfinish(VideocallBookingActivity.this,Homeactivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }




    /**
     * Refreshed with the current hour and minute on every time field click and used as the
     * dialog's starting time.
     */
    private int mHour, mMinute;
    DatePickerDialog.OnDateSetListener date;
    @Override
    public void onClick(View v) {

        if(v==edit_videobooking_date){


            // The month is passed straight from Calendar, which counts from zero, as the dialog
            // expects.
            new DatePickerDialog( VideocallBookingActivity.this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();

        }

        if(v==edit_videobooking_time){

            // The dialog opens at the current time; its last argument, false, selects the 12-hour
            // clock view.
            final Calendar c = Calendar.getInstance();
            mHour = c.get(Calendar.HOUR_OF_DAY);
            mMinute = c.get(Calendar.MINUTE);

            // Launch Time Picker Dialog
            TimePickerDialog timePickerDialog = new TimePickerDialog( VideocallBookingActivity.this,
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                              int minute) {
                            String AM_PM ;
                            // Hours 0 to 11 are AM and 12 to 23 are PM; hourOfDay stays in 24-hour
                            // form, so 14:05 is shown as 14:5 PM.
                            if(hourOfDay < 12) {
                                AM_PM = "AM";
                            } else {
                                AM_PM = "PM";
                            }


                            vid_bookinghr =hourOfDay+"";
                            vid_bookingminute=minute+"";
                            vid_bookingsection=AM_PM;



                            //*********** Edit text field ***********//
                            edit_videobooking_time.setText(hourOfDay + ":" + minute +" "+vid_bookingsection);
                        }
                    }, mHour, mMinute, false);
            timePickerDialog.show();


        }
        if(v==relative_vidReqst_back){
            finish();
        }
        // Cancel and the back area both just close the screen, dropping the picked values.
        if(v== btn_videobooking_cancel){
            finish();
        }

    }
}
