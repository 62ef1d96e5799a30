/*
 * Supplies the fragments for the health-profile pager. Position 0 is always the view fragment, and
 * position 1 is the add form for whichever section ConstantValues.subcategry names. The page count
 * is fixed at construction from the caller's tab count.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.userprofile.healthprofile_patient.healthprofileAddData.AddAllergies;
import com.Welvolia.patients.userprofile.healthprofile_patient.healthprofileAddData.AddMedicalReport;
import com.Welvolia.patients.userprofile.healthprofile_patient.healthprofileAddData.AddMedication;
import com.Welvolia.patients.userprofile.healthprofile_patient.healthprofileAddData.AddSurgery;
import com.Welvolia.patients.userprofile.healthprofile_patient.healthprofileAddData.AddTrackers;
import com.Welvolia.patients.userprofile.healthprofile_patient.healthprofileAddData.AddVaccination;
import com.Welvolia.patients.userprofile.healthprofile_patient.healthprofileAddData.Addhealthprofile;

public class Pager_healthprofile extends FragmentStatePagerAdapter {
    /**
     * Number of pages reported to the pager; the activity passes its tab count, two.
     */
    int tabcount;

    public Pager_healthprofile(FragmentManager fm, int tabcount) {
        super(fm);
        this.tabcount = tabcount;
    }

    @Override
    public Fragment getItem(int position) {
        // The subcategory is read when the pager asks for a page's fragment, not when the adapter
        // is constructed.
        switch (position) {
            case 0:
                return new Viewhealthprofilefragment();
            case 1:
                // Section names must equal the strings the activity compares, so "Surgeries"
                // yields AddSurgery. Because the Trackers test is written as a negation, a name
                // outside all seven falls to the branch that returns no fragment.
                if (ConstantValues.subcategry.equals("Health Condition")) {
                    return new Addhealthprofile();
                } else if (ConstantValues.subcategry.equals("Medication")) {
                    return new AddMedication();
                } else if (ConstantValues.subcategry.equals("Medical Reports")) {
                    return new AddMedicalReport();
                } else if (ConstantValues.subcategry.equals("Allergies")) {
                    return new AddAllergies();
                } else if (ConstantValues.subcategry.equals("Surgeries")) {
                    return new AddSurgery();
                } else if (ConstantValues.subcategry.equals("Vaccination")) {
                    return new AddVaccination();
                } else if (!ConstantValues.subcategry.equals("Trackers")) {
                    return null;
                } else {
                    return new AddTrackers();
                }
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return this.tabcount;
    }
}
