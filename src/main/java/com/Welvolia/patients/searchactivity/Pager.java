/*
 * Builds the search tab pages by position: 0 gives symptoms, 1 disease and 2 specialist, and any
 * other position returns null. The page count is whatever tab count the caller passes in, so it
 * should stay at three or fewer.
 */
package com.Welvolia.patients.searchactivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class Pager extends FragmentStatePagerAdapter {
    int tabcount;
    public Pager(FragmentManager fm, int tabcount) {
        super(fm);
        this.tabcount = tabcount;
    }

    //Overriding getItem
    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 2.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment  = new SymptomsSearch();
                break;
            case 1:
                return new DiseaseSearch();

            case 2:
                return new SpecialistSearch();


        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabcount;
    }
}
