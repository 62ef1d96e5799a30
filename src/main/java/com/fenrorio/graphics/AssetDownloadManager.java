package com.fenrorio.graphics;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.fenrorio.graphics.loader.ImageManager;
import com.fenrorio.graphics.settings.ImageSettings;

/**
 * Entry point for the SDK's images: init once per screen, then ask for branding, bank and card
 * bitmaps. Loads go through ImageManager (Volley + disk cache) and must start on the main thread.
 */
public class AssetDownloadManager {

    private static AssetDownloadManager instance = null;
    private ImageManager imageManager = null;
    private ImageSettings settings = null;

    private AssetDownloadManager() {
    }

    public static synchronized AssetDownloadManager getInstance() {
        if (instance == null) {
            instance = new AssetDownloadManager();
        }
        return instance;
    }

    /**
     * Sets up ImageManager for the SDK type ("CORE_SDK", "FLASH_SDK", "PLUG_N_PLAY") and warms the
     * cache with that type's images.
     */
    public void init(Context context, String sdkType) {
        imageManager = ImageManager.getInstance(context.getApplicationContext(), sdkType, "default");
        settings = ImageManager.getImageSettings(context);
        imageManager.loadForSdk();
    }

    /**
     * A branding image has no bundled fallback: on failure the callback gets null.
     */
    public void getBrandingBitmap(String code, final BitmapCallBack callback) {
        imageManager.getImageLoader().get(ImageManager.getFooterUrl(code, settings), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onBitmapFailed(null);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onBitmapReceived(response.getBitmap());
            }
        });
    }

    public void getLargeBankBitmap(String bankCid, BitmapCallBack callback) {
        imageManager.loadBankImage(ImageManager.getFlashBankUrl(bankCid, settings), callback);
    }

    public void getLargeCardBitmap(String cardCode, BitmapCallBack callback) {
        imageManager.loadFlashCardImage(ImageManager.getFlashCardUrl(cardCode, settings), callback);
    }
}
