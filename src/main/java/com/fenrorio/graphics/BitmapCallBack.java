package com.fenrorio.graphics;

import android.graphics.Bitmap;

/**
 * Answer of an image load: the bitmap (Volley may first deliver null while loading), or the
 * bundled fallback on failure.
 */
public interface BitmapCallBack {
    void onBitmapReceived(Bitmap bitmap);

    void onBitmapFailed(Bitmap fallback);
}
