/*
 * Starts an Activity, given as a Class, from any Context. Each method builds an explicit Intent,
 * sets task flags, attaches between zero and thirteen String extras under fixed keys, and then
 * calls startActivity. The methods are static and share no state. The only link between them and
 * the screens they open is the extra keys, which the target Activity must read with exactly the
 * same strings.
 */
package com.Welvolia.patients.Utilities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IntentcallsClass {


    /**
     * FLAG_ACTIVITY_NEW_TASK is what lets startActivity be called when contex is not an Activity,
     * for example an application Context. The Intent is created fresh here, so setFlags replaces
     * nothing.
     */
    public static  void intentCall(Context contex, Class classcall)
    {
        Log.e("test","util");
        Intent intentTemp = new Intent(contex, classcall);
        intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contex.startActivity(intentTemp);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK removes every activity already in the target's task, so the
     * launched screen becomes its root and Back does not lead back to the caller. CLEAR_TASK has
     * effect only together with NEW_TASK, which is why the two are combined.
     */
    public static  void intentCallfinish(Context contex, Class classcall)
    {
        Log.e("test","util");
        Intent intentTemp = new Intent(contex, classcall);
        intentTemp.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        contex.startActivity(intentTemp);
    }

    /**
     * This overload is the only one that writes no "test" log line and the only one that uses the
     * key "keysubcat". A null key_name is stored as-is and reads back as null in the target.
     */
    public static  void intentCall(Context contex, Class classcall,String key_name)
    {
        Intent intentTemp = new Intent(contex, classcall);
        intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentTemp.putExtra("keysubcat",key_name);
        contex.startActivity(intentTemp);
    }
    /**
     * key_name goes under "keyitem" here and in the next two overloads, but under "keyn" in the
     * two longest ones. A target screen must read the key that matches the overload that launched
     * it.
     */
    public static  void intentCall(Context contex, Class classcall,String key_name,String key_type)
    {
        Log.e("test","util");
        Intent intentTemp = new Intent(contex, classcall);
        intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentTemp.putExtra("keyitem",key_name);
        intentTemp.putExtra("keytype",key_type);
        contex.startActivity(intentTemp);
    }

    public static  void intentCall(Context contex, Class classcall,String key_name,String key_type,String keydist)
    {
        Log.e("test","util");
        Intent intentTemp = new Intent(contex, classcall);
        intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentTemp.putExtra("keyitem",key_name);
        intentTemp.putExtra("keytype",key_type);
        intentTemp.putExtra("keydist",keydist);
        contex.startActivity(intentTemp);
    }

    public static  void intentCall(Context contex, Class classcall,String key_name,String key_type,String keydoc,String keynote)
    {
        Log.e("test","util");
        Intent intentTemp = new Intent(contex, classcall);
        intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentTemp.putExtra("keyitem",key_name);
        intentTemp.putExtra("keytype",key_type);
        intentTemp.putExtra("keydoc",keydoc);
        intentTemp.putExtra("keynote",keynote);
        contex.startActivity(intentTemp);
    }

    /**
     * The eight arguments map to keys in argument order, for example key_degree to "keyqul" and
     * key_city to "keylocation". Because every parameter is a String, swapping two arguments at a
     * call site still compiles but puts the values under the wrong keys.
     */
    public static  void intentCall(Context contex, Class classcall,String key_id,String key_name,String key_spec,String key_exp,String key_degree,String key_city,String key_picture,String key_payment)
    {
        Log.e("test","util");
        Intent intentTemp = new Intent(contex, classcall);
        intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentTemp.putExtra("keyid",key_id);
        intentTemp.putExtra("keyn",key_name);
        intentTemp.putExtra("keyspec",key_spec);
        intentTemp.putExtra("keyexp",key_exp);
        intentTemp.putExtra("keyqul",key_degree);
        intentTemp.putExtra("keylocation",key_city);
        intentTemp.putExtra("keypic",key_picture);
        intentTemp.putExtra("keypay",key_payment);
        contex.startActivity(intentTemp);
    }

    /**
     * Adds five keys on top of the eight used by the previous overload and keeps the same keys for
     * the shared values. A screen that reads only those eight therefore works with either
     * overload.
     */
    public static  void intentCall(Context contex, Class classcall,String key_id,String key_name,String key_spec,String key_exp,String key_degree,String key_city,String key_picture,String key_payment,String key_gender,String key_country,String key_state,String key_district,String key_jdate)
    {
        Log.e("test","util");
        Intent intentTemp = new Intent(contex, classcall);
        intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentTemp.putExtra("keyid",key_id);
        intentTemp.putExtra("keyn",key_name);
        intentTemp.putExtra("keyspec",key_spec);
        intentTemp.putExtra("keyexp",key_exp);
        intentTemp.putExtra("keyqul",key_degree);
        intentTemp.putExtra("keylocation",key_city);
        intentTemp.putExtra("keypic",key_picture);
        intentTemp.putExtra("keypay",key_payment);
        intentTemp.putExtra("keygen",key_gender);
        intentTemp.putExtra("keyctry",key_country);
        intentTemp.putExtra("keysat",key_state);
        intentTemp.putExtra("keycty",key_district);
        intentTemp.putExtra("keydate",key_jdate);
        contex.startActivity(intentTemp);
    }
}
