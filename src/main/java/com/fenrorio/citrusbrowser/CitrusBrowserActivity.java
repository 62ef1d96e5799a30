/*
 * Hosts the payment browser screen. onCreate initialises the asset download manager, reads the
 * shared CitrusBrowserConfig singleton and, on a first launch only, adds a FlashOtpFragment to the
 * container. Back presses and pause, resume and stop events are then forwarded to that fragment.
 */
package com.fenrorio.citrusbrowser;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.fenrorio.citrusbrowser.core.CitrusBrowserConfig;
import com.fenrorio.graphics.AssetDownloadManager;

public class CitrusBrowserActivity extends FragmentActivity {

    private CitrusBrowserConfig config;
    /**
     * Static, so it outlives a single activity instance; it is assigned only in onCreate when
     * there is no saved state.
     */
    private static FlashOtpFragment browserFragment = null;

    public CitrusBrowserConfig getConfig() {
        return config;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does not finish the activity; the fragment
        // decides.
        if (browserFragment != null) {
            browserFragment.onBackPressedAction();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citrus_browser);
        AssetDownloadManager.getInstance().init(this, "FLASH_SDK");
        config = CitrusBrowserConfig.getInstance();
        // The saved-state check stops a recreated activity from adding a second fragment over the
        // one the fragment manager restores.
        if(config != null && savedInstanceState == null){
            FragmentManager fm = getSupportFragmentManager();
            browserFragment = FlashOtpFragment.newInstance(this);
            fm.beginTransaction().add(R.id.citrus_browser_frag_container, browserFragment).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(browserFragment != null) {
            browserFragment.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(browserFragment != null) {
            browserFragment.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(browserFragment != null) {
            browserFragment.onStop();
        }
    }

}
