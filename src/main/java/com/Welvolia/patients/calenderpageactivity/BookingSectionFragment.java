/*
 * Builds the section-picking dialog: it marks each section that datecheckReq flagged in
 * ConstantValues and sends a tap on an open section to TransactionMethodActivity. onCreateDialog
 * binds the views, and check_avilablesections styles the open rows. onClick stores the chosen slot
 * id in the static slot_id before starting the payment screen. Commoner.resetvalues runs on cancel
 * and on every dismissal.
 */
package com.Welvolia.patients.calenderpageactivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welvolia.patients.R;
import com.Welvolia.patients.TransactionMethodActivity;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.IntentcallsClass;

/**
 * Dialog listing the four appointment sections. It reads the ConstantValues flags filled by
 * BookingActivity.datecheckReq, so it must only be shown after that response has been parsed.
 */
public class BookingSectionFragment extends DialogFragment implements View.OnClickListener {
    Button btn_cancel_booking;
    RelativeLayout relative_bookingdialog_mngsec, relative_bookingdialog_noonsec, relative_bookingdialog_evngsec, relative_bookingdialog_nghtsec;
    TextView text_mnglocation, text_noonlocation, text_evnglocation, text_nghtlocation;
    /**
     * Static, so it keeps its value after the dialog closes; it is set only from a section's *_id
     * when that section's flag is true.
     */
    public static String slot_id;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //Inflating the layout for the dialog
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_bookingsection, null);

        btn_cancel_booking = (Button) view.findViewById(R.id.btn_cancel_booking);
        relative_bookingdialog_mngsec = (RelativeLayout) view.findViewById(R.id.relative_bookingdialog_mngsec);
        relative_bookingdialog_noonsec = (RelativeLayout) view.findViewById(R.id.relative_bookingdialog_noonsec);
        relative_bookingdialog_evngsec = (RelativeLayout) view.findViewById(R.id.relative_bookingdialog_evngsec);
        relative_bookingdialog_nghtsec = (RelativeLayout) view.findViewById(R.id.relative_bookingdialog_nghtsec);
        text_mnglocation = (TextView) view.findViewById(R.id.text_mnglocation);
        text_noonlocation = (TextView) view.findViewById(R.id.text_noonlocation);
        text_evnglocation = (TextView) view.findViewById(R.id.text_evnglocation);
        text_nghtlocation = (TextView) view.findViewById(R.id.text_nghtlocation);
        // Must run after all rows and location texts have been found, since it writes into them.
        check_avilablesections();
        btn_cancel_booking.setOnClickListener(this);
        relative_bookingdialog_mngsec.setOnClickListener(this);
        relative_bookingdialog_noonsec.setOnClickListener(this);
        relative_bookingdialog_evngsec.setOnClickListener(this);
        relative_bookingdialog_nghtsec.setOnClickListener(this);
        //Setting the view on the dialog
        builder.setView(view)
                .setTitle("Pick an Appointment Below");
        return builder.create();
    }

    /**
     * Rows whose flag is false keep the clickability and look the layout gives them. Only open
     * rows get the red location label and the location text.
     */
    private void check_avilablesections() {
        if (ConstantValues.morning) {
            relative_bookingdialog_mngsec.setClickable(true);
            text_mnglocation.setBackgroundColor(Color.argb(255, 203, 4, 9));
            text_mnglocation.setText(ConstantValues.morning_location);
        }
        if (ConstantValues.noon) {
            relative_bookingdialog_noonsec.setClickable(true);
            text_noonlocation.setBackgroundColor(Color.argb(255, 203, 4, 9));
            text_noonlocation.setText(ConstantValues.noon_location);
        }
        if (ConstantValues.evening) {
            relative_bookingdialog_evngsec.setClickable(true);
            text_evnglocation.setBackgroundColor(Color.argb(255, 203, 4, 9));
            text_evnglocation.setText(ConstantValues.evening_location);
        }
        if (ConstantValues.night) {
            relative_bookingdialog_nghtsec.setClickable(true);
            text_nghtlocation.setBackgroundColor(Color.argb(255, 203, 4, 9));
            text_nghtlocation.setText(ConstantValues.night_location);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel calls resetvalues and then dismiss, which triggers onDismiss, so resetvalues runs
        // a second time.
        if (v == btn_cancel_booking) {
            Commoner.resetvalues();
            BookingSectionFragment.this.dismiss();
        }
        if (v == relative_bookingdialog_mngsec) {
            // The flag is checked again because a closed row may still take clicks, depending on
            // the layout. Such taps do nothing.
            if (ConstantValues.morning) {
                Log.e("section", ConstantValues.morning + "");
                slot_id = ConstantValues.morning_id;
                fun_payment();

            }
        }
        if (v == relative_bookingdialog_noonsec) {
            if (ConstantValues.noon) {
                Log.e("section", ConstantValues.noon + "");
                slot_id = ConstantValues.noon_id;
                fun_payment();

            }
        }
        if (v == relative_bookingdialog_evngsec) {
            if (ConstantValues.evening) {
                Log.e("section", ConstantValues.evening + "");

                slot_id = ConstantValues.evening_id;
                fun_payment();

            }
        }
        if (v == relative_bookingdialog_nghtsec) {
            if (ConstantValues.night) {
                Log.e("section", ConstantValues.night + "");

                slot_id = ConstantValues.night_id;
                fun_payment();

            }
        }

    }


    /**
     * Starts TransactionMethodActivity with the "apt" argument and leaves the dialog open.
     */
    private void fun_payment() {
        IntentcallsClass.intentCall(getActivity(), TransactionMethodActivity.class, "apt");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs whenever the dialog closes, whether by cancel, back press or an outside tap, so
        // Commoner.resetvalues runs each time.
        super.onDismiss(dialog);
        Commoner.resetvalues();
    }

}
