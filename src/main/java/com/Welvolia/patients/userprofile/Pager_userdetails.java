/*
 * Supplies the fragments for the user-details ViewPager and creates a new fragment whenever the
 * pager asks for a position.
 */
package com.Welvolia.patients.userprofile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.Welvolia.patients.userprofile.appointmentdetails.Appointment_userdetails;
import com.Welvolia.patients.userprofile.prescriptiondetails.Prescription_userdetails;
import com.Welvolia.patients.userprofile.questionsdetails.Question_userdetails;
import com.Welvolia.patients.userprofile.uploadfiledtails.Uploaded_userdetails;

public class Pager_userdetails extends FragmentStatePagerAdapter {
    int tabcount;

    /**
     * getCount reports tabcount, and getItem handles only positions 0 to 3. UserDetailsActivity
     * passes its tab count, which is 4.
     */
    public Pager_userdetails(FragmentManager fm, int tabcount) {
        super(fm);
        this.tabcount = tabcount;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 give questions, uploads, prescriptions and appointments, the same order
        // as the tab titles. Any other position returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new Question_userdetails();
                break;

            case 1:
                fragment = new Uploaded_userdetails();
                break;

            case 2:
                fragment = new Prescription_userdetails();
                break;

            case 3:
                fragment = new Appointment_userdetails();
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabcount;
    }
}
