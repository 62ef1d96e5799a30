package com.Welvolia.patients.Utilities;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.Welvolia.patients.R;

/**
 * Small helpers shared by the screens.
 */
public class Commoner {

    /**
     * Colours the status bar with colorPrimaryDark. Before Lollipop the status bar colour cannot
     * be set, so nothing happens there.
     */
    public static  void settaskbarcolor(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }

    /**
     * Clears the booking sections found for a date: all four flags false, ids and locations null.
     */
    public static  void resetvalues()
    {
        ConstantValues.morning = false;
        ConstantValues.noon = false;
        ConstantValues.evening = false;
        ConstantValues.night = false;
        ConstantValues.morning_id = null;
        ConstantValues.noon_id = null;
        ConstantValues.evening_id = null;
        ConstantValues.night_id = null;
        ConstantValues.morning_location = null;
        ConstantValues.noon_location = null;
        ConstantValues.evening_location = null;
        ConstantValues.night_location = null;
    }
}
