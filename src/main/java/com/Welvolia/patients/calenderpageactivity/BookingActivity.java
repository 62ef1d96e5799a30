/*
 * Lets a patient pick a day on a month calendar for the doctor chosen earlier, then asks the
 * server which appointment sections are open on that day. A tap on a date runs onDateSelected,
 * which fills slt_year, slt_month, slt_day and the static selected_date. checkdate then turns away
 * past days, and datecheckReq posts the doctor id and the date. On a success reply the open
 * sections are copied into static fields of ConstantValues, and bookingsection shows
 * BookingSectionFragment, which reads them. The toolbar menu offers logout and home, and the back
 * layout closes the screen.
 */
package com.Welvolia.patients.calenderpageactivity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Welvolia.patients.DocProfile.DoctorsprofileActivity;
import com.Welvolia.patients.Homeactivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingActivity extends AppCompatActivity implements OnDateSelectedListener, View.OnClickListener{
   RelativeLayout relative_back_calender;
    /**
     * Set by onDateSelected with the month already 1-based, and read by checkdate.
     */
    int slt_year,slt_month,slt_day;
    TextView text_bookingdocname;
    String docnamendloc = "";
    /**
     * Static and written as day-month-year without zero padding; datecheckReq sends it as the date
     * parameter and shows it in its failure toast.
     */
    public static String selected_date;
    SimpleDateFormat formatter;
    /**
     * Holds the slot object being parsed in the datecheckReq loop, so after the loop it is the
     * last item of the reply.
     */
    JSONObject jsonobj_slotlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        relative_back_calender = (RelativeLayout) findViewById(R.id.relative_back_calender);
        relative_back_calender.setOnClickListener(this);
        text_bookingdocname= (TextView) findViewById (R.id.text_bookingdocname);
        Commoner.settaskbarcolor(this);
        // The header text comes straight from the launching intent's "keysubcat" extra.
        docnamendloc = getIntent().getStringExtra("keysubcat");
        text_bookingdocname.setText(docnamendloc);
        MaterialCalendarView calendar = (MaterialCalendarView) findViewById(R.id.calendarView);
        calendar.setOnDateChangedListener(this);
        calendar.addDecorator(new TodayDecorators());
        // Builds day 1 of the current month and keeps the current time of day.
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH)
                , 1);
        Log.e("testdate", Calendar.getInstance().get(Calendar.MONTH) + "");
        // The minimum date is the first of this month, so earlier months cannot be browsed.
        // Earlier days of this month can still be tapped, and checkdate refuses them.
        calendar.state().edit().setMinimumDate(currentCalendar.getTime()).commit();
    }

    /**
     * Compares the selected year, month and day with today's, in that order. Only today or a later
     * day reaches datecheckReq. Every earlier day shows "Date not avilable". "MM" yields 1-12,
     * matching slt_month, and "y" formats the full year.
     */
    private void checkdate() {
        DateFormat dateFormatmnth = new SimpleDateFormat("MM");
        Date datemth = new Date();
        DateFormat dateFormatday = new SimpleDateFormat("dd");
        Date dateday = new Date();
        DateFormat dateFormatyear = new SimpleDateFormat("y");
        Date dateyear = new Date();
        // Each of the three numbers is parsed from its own formatted string of a fresh Date.
        int mnth=Integer.parseInt(dateFormatmnth.format(datemth));
        int dayy=Integer.parseInt(dateFormatday.format(dateday));
        int yyear=Integer.parseInt(dateFormatyear.format(dateyear));
        // Say today is day 15 of month 3 and the year is the same. Day 10 of month 4 passes on
        // mnth < slt_month. Day 10 of month 3 fails dayy <= slt_day and shows the toast. Any
        // earlier year reaches the last else.
        if(yyear<=slt_year) {
            if (yyear < slt_year || mnth <= slt_month) {
                if (yyear < slt_year || mnth < slt_month || dayy <=slt_day) {
                    datecheckReq();
                } else {
                    Toast.makeText(getApplicationContext(), "Date not avilable", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getApplicationContext(), "Date not avilable", Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(getApplicationContext(), "Date not avilable", Toast.LENGTH_SHORT).show();
        }
        Log.d("Month", mnth + ":" + dayy + ":" + yyear);

    }

    public  void  fun_goback_bookingatp(View view){
        finish();
    }

    /**
     * Posts docid and date to ConstantValues.bookin_checkdate. docid is read from the static
     * DoctorsprofileActivity.doc_id at the moment of the tap.
     */
    private void datecheckReq() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("docid", DoctorsprofileActivity.doc_id);
        params.put("date", selected_date);
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST,
                ConstantValues.bookin_checkdate, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject checkdateresponce) {
                try {
                    // Only the string "1" under success counts as open, and any other value shows
                    // the not-available toast. A missing key throws JSONException, which is only
                    // printed, so neither a dialog nor a toast appears.
                    if (checkdateresponce.get("success").equals("1")){
                        JSONArray jsonarrayItems = checkdateresponce.getJSONArray("appoinmentsections");
                        // Each item is matched on its exact slot label. A match turns that
                        // section's flag on and stores its slot_id and location as strings. Labels
                        // that match none of the four are skipped, and flags are only ever set to
                        // true here.
                        for (int i = 0; i < jsonarrayItems.length(); i++)
                        {
                            jsonobj_slotlist = jsonarrayItems.getJSONObject(i);
                            String slot = jsonobj_slotlist.get("slot").toString();
                            if(slot.equals("Morning Section (8.00 - 11.00)")){
                                ConstantValues.morning = true;
                                ConstantValues.morning_id = jsonobj_slotlist.get("slot_id").toString();
                                ConstantValues.morning_location = jsonobj_slotlist.get("location").toString();
                            }
                            if(slot.equals("After Noon Section (11.00 - 2.00)")){
                                ConstantValues.noon = true;
                                ConstantValues.noon_id = jsonobj_slotlist.get("slot_id").toString();
                                ConstantValues.noon_location = jsonobj_slotlist.get("location").toString();

                            }
                            if(slot.equals("Evening Section (2.00 - 5.00)")){
                                ConstantValues.evening = true;
                                ConstantValues.evening_id = jsonobj_slotlist.get("slot_id").toString();
                                ConstantValues.evening_location = jsonobj_slotlist.get("location").toString();

                            }
                            if(slot.equals("Night Section (5.00 - 8.00)")){
                                ConstantValues.night = true;
                                ConstantValues.night_id = jsonobj_slotlist.get("slot_id").toString();
                                ConstantValues.night_location = jsonobj_slotlist.get("location").toString();
                            }

                        }
                        // Called even when the array is empty; the dialog then shows whatever
                        // flags ConstantValues already holds.
                        bookingsection();

                    }else{

                            Toast.makeText(getApplicationContext(),
                                    selected_date + " is not avilable", Toast.LENGTH_SHORT).show();

                    }

                        } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or an HTTP error status, ends here with a
                // toast.
                Toast.makeText(getApplicationContext(), "Network error try again", Toast.LENGTH_SHORT).show();
            }
        });
        // The tag "bookingdatecheck" names this request in the shared queue.
        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "bookingdatecheck");
    }

    /**
     * Each call creates a new dialog under the tag "Booking".
     */
    public void bookingsection(){
        FragmentManager manager = getSupportFragmentManager();
        DialogFragment dialogFragment = new BookingSectionFragment();
        dialogFragment.show(manager, "Booking");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homndlogout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so that both handled items report the event as consumed.
        boolean status = true;
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            // Stores the logged-out marker under the login key before moving to Loginactivity.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(this, Loginactivity.class);
        } else if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(this, Homeactivity.class);
        } else {
            status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    /**
     * Called whenever the selected date changes.
     *
     * @param widget   the calendar
     * @param date     the new selected date
     * @param selected true if the day is selected, false otherwise
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
         slt_year=date.getYear();
         // CalendarDay months start at 0 here, so 1 is added to match checkdate's "MM". The 5th of
         // March gives slt_month 3 and selected_date "5-3-" followed by the year.
         slt_month=(date.getMonth())+1;
         slt_day=date.getDay();
        selected_date = date.getDay()+"-"+slt_month+"-"+date.getYear();



        // The selected flag is not read, so every date event reaches checkdate, and each allowed
        // day sends a new request.
        checkdate();
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener, so this is the one case handled.
        if (v == relative_back_calender) {
            finish();
        }
    }

    /**
     * Draws the today_circle_background drawable behind the current day. today is captured once
     * when the decorator is built, so the circle stays on that day if the screen is still open
     * past midnight.
     */
    private class TodayDecorators implements DayViewDecorator {

        private final CalendarDay today;
        private final Drawable backgroundDrawable;

        public TodayDecorators() {
            today = CalendarDay.today();
            backgroundDrawable = ContextCompat.getDrawable(BookingActivity.this, R.drawable.today_circle_background);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // CalendarDay equality compares year, month and day, so time of day plays no part.
            return today.equals(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(backgroundDrawable);
        }
    }




}
