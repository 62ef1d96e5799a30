package com.belretia.sdk.login.fragment;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;

import com.belretia.sdk.login.PasswordType;
import com.belretia.sdk.response.CitrusError;
import com.labo.kaji.fragmentanimations.CubeAnimation;

/**
 * Base fragment extending {@link Fragment} for the login fragments.
 */

public abstract class BaseLoginFragment extends Fragment {

    public abstract void onError(PasswordType passwordType, CitrusError error);

    /**
     * Called when this fragment is shown. Subclasses may override it.
     */
    public void onShow() {
    }

    /**
     * Called when this fragment is hidden. Subclasses may override it.
     */
    public void onHide() {
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        Animation anim;

        try {
            // Emulators on API 23 and above, detected by device or manufacturer name, get the
            // default animation instead of the cube.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && (Build.DEVICE.contains("generic") || Build.MANUFACTURER.contains("Genymotion"))) {
                // no cube animation on emulators
                anim = super.onCreateAnimation(transit, enter, nextAnim);
            } else {
                // Cube transition lasting 200 ms in both directions.
                anim = CubeAnimation.create(CubeAnimation.UP, enter, 200L);
            }

        } catch (IllegalStateException e) {

            anim = super.onCreateAnimation(transit, enter, nextAnim);

        } catch (Throwable t) {

            // Any failure, including an Error, falls back to the default animation rather than
            // crashing the transaction.
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        }

        return anim;
    }
}
