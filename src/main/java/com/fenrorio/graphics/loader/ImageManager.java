/*
 * Singleton that fetches bank, card and footer images through Volley's ImageLoader, backed by a
 * DiskBitmapCache, with URLs built by ImageConfig. getInstance creates it once and records the SDK
 * type and the theme. loadForSdk then prefetches the image set for that type, so later loads can
 * be served from the cache. The per-image load methods pass the decoded bitmap to a
 * BitmapCallBack, or a bundled default drawable on error. The core and plug sets share their card
 * and bank list fields, while the flash set has its own.
 */
package com.fenrorio.graphics.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fenrorio.graphics.BitmapCallBack;
import com.fenrorio.graphics.R;
import com.fenrorio.graphics.style.ImageStyle;
import com.fenrorio.graphics.settings.ImageSettings;

import java.util.ArrayList;

public class ImageManager {

    /**
     * Static and set to the application context, so the listeners and getRequestQueue can use it
     * without holding on to an Activity.
     */
    private static Context appContext;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ImageLoader.ImageCache imageCache;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, the limit handed to the disk cache.
     */
    private static int maxDiskCacheSize = 10 * 1024 * 1024;
    private static ImageManager instance;
    /**
     * PNG is lossless, so the quality of 100 does not change the output for this format.
     */
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private static int quality = 100;
    /**
     * Set only by the first getInstance call and read by loadForSdk.
     */
    static String sdkType;
    /**
     * Filled lazily by whichever of loadCoreImages or loadPlugImages runs first; the other method
     * then reuses the list as it is.
     */
    private ArrayList<String> cardTypes = null;
    private ArrayList<String> bankIds = null;
    private ArrayList<String> flashCardTypes = null;
    private ArrayList<String> flashBankIds = null;
    /**
     * Read once in the constructor and used to build every prefetch URL.
     */
    ImageSettings settings = null;
    /**
     * Each flag stops its prefetch from running a second time. The flags are public, so a caller
     * can reset one to run that prefetch again.
     */
    public boolean coreLoaded = false;
    public boolean flashLoaded = false;
    public boolean plugLoaded = false;

    private ImageManager(Context context){
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
        // The cache directory name is the package code path, which DiskBitmapCache places under
        // the app's cache directory.
        imageCache = new DiskBitmapCache(appContext, appContext.getPackageCodePath(), maxDiskCacheSize, compressFormat, quality);
        // Volley asks imageCache.getBitmap before it makes a network request and calls putBitmap
        // after a successful one, so loads go through the disk cache.
        imageLoader = new ImageLoader(Volley.newRequestQueue(context), imageCache);
        settings = ImageConfig.getImageSettings(appContext);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. type and theme take
     * effect only on the first call; later calls return the existing instance and ignore them. For
     * example, a second call with a different type still prefetches the first type's images.
     */
    public static synchronized ImageManager getInstance(Context context, String type, String theme){
        if (instance == null)
        {
            instance = new ImageManager(context);
            sdkType = type;
            ImageConfig.setTheme(theme);
        }

        return instance;
    }

    public void loadForSdk(){
        // Any other sdkType, including null, loads nothing.
        if("CORE_SDK".equals(sdkType)){
            loadCoreImages();
        } else if ("FLASH_SDK".equals(sdkType)){
            loadFlashImages();
        }else if ("PLUG_N_PLAY".equals(sdkType)){
            loadPlugImages();
        }
    }

    /**
     * Creates the queue lazily from the application context; the constructor calls this, so
     * appContext must already be set at that point.
     */
    public RequestQueue getRequestQueue(){
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }

        return requestQueue;
    }

    public static ImageStyle getImageStyle(String code){
        return ImageConfig.getImageStyle(code);
    }

    public static ImageSettings getImageSettings(Context context){
        return ImageConfig.getImageSettings(context);
    }

    public static String getFooterUrl(String code, ImageSettings settings){
        return ImageConfig.getFooterUrl(code,settings);
    }

    public static String getIconUrl(String code, ImageSettings settings){
        return ImageConfig.getIconUrl(code,settings);
    }

    public static String getBankUrl(String code, ImageSettings settings){
        return ImageConfig.getBankUrl(code, settings);
    }

    public static String getCardUrl(String code, ImageSettings settings){
        return ImageConfig.getCardUrl(code, settings);
    }

    public static String getFlashBankUrl(String code, ImageSettings settings){
        return ImageConfig.getFlashBankUrl(code, settings);
    }

    public static String getFlashCardUrl(String code, ImageSettings settings){
        return ImageConfig.getFlashCardUrl(code, settings);
    }

    public void clearCache(){
        // The cast holds because the constructor always assigns a DiskBitmapCache.
        if(imageCache != null)
            ((DiskBitmapCache) imageCache).clear();
    }

    /**
     * Loads the image at url. Volley's ImageLoader.get must be called on the main thread.
     */
    public void loadBankImage(String url, final BitmapCallBack callback){

        // Volley may call onResponse at once, with isImmediate true and a null bitmap, when the
        // image is not cached, and again when it arrives. So onBitmapReceived can receive null
        // first.
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On any Volley error the callback gets the bundled default bank drawable instead
                // of the remote image.
                Bitmap defaultBitmap = ((BitmapDrawable) appContext.getResources().getDrawable(R.drawable.default_bank)).getBitmap();
                callback.onBitmapFailed(defaultBitmap);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onBitmapReceived(response.getBitmap());
            }

        });
    }

    /**
     * Prefetch only: the listeners are empty because the only effect wanted is that each response
     * lands in the image cache.
     */
    public void loadCoreImages(){
        if(!coreLoaded){
            // A list is built only if it is still null. If loadPlugImages ran first, this reuses
            // its 7 card types and 7 bank IDs, so CIRRUS and CID044 are not fetched here.
            if(cardTypes == null){
                cardTypes = new ArrayList<String>();
                cardTypes.add("VISA");
                cardTypes.add("MCRD");
                cardTypes.add("RPAY");
                cardTypes.add("MTRO");
                cardTypes.add("DINER");
                cardTypes.add("AMEX");
                cardTypes.add("DISCOVER");
                cardTypes.add("CIRRUS");
            }
            if(bankIds == null){
                bankIds = new ArrayList<String>();
                bankIds.add("CID005");
                bankIds.add("CID001");
                bankIds.add("CID010");
                bankIds.add("CID002");
                bankIds.add("CID033");
                bankIds.add("CID044");
            }

            // Each get queues an asynchronous request, and the method returns before any image
            // arrives.
            for(String cardType : cardTypes){
                imageLoader.get(getCardUrl(cardType, settings), new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    }

                });
            }

            for(String bankId : bankIds){
                imageLoader.get(getBankUrl(bankId, settings), new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    }

                });
            }

            imageLoader.get(getFooterUrl("trust-footer-v1", settings), new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                }

            });
            // Set once all requests are queued, not when they finish, so a later call does not
            // retry failed downloads.
            coreLoaded = true;
        }
    }

    public void loadPlugImages(){
        if(!plugLoaded){
            // Shares cardTypes and bankIds with loadCoreImages. If core ran first, its 8 card
            // types and 6 banks are used instead, so CID007 and CID009 are not fetched.
            if(cardTypes == null){
                cardTypes = new ArrayList<String>();
                cardTypes.add("VISA");
                cardTypes.add("MCRD");
                cardTypes.add("RPAY");
                cardTypes.add("MTRO");
                cardTypes.add("DINER");
                cardTypes.add("AMEX");
                cardTypes.add("DISCOVER");
            }
            if(bankIds == null){
                bankIds = new ArrayList<String>();
                bankIds.add("CID005");
                bankIds.add("CID001");
                bankIds.add("CID010");
                bankIds.add("CID002");
                bankIds.add("CID033");
                bankIds.add("CID007");
                bankIds.add("CID009");
            }

            for(String cardType : cardTypes){
                imageLoader.get(getCardUrl(cardType, settings), new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    }

                });
            }

            for(String bankId : bankIds){
                imageLoader.get(getBankUrl(bankId, settings), new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    }

                });
            }

            imageLoader.get(getFooterUrl("trust-footer-v1",settings), new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                }

            });
            // Marked done after queuing, as in loadCoreImages.
            plugLoaded = true;
        }
    }

    public void loadFlashImages(){
        if(!flashLoaded){
            // The flash lists are separate fields, so they never take entries from the core or
            // plug lists.
            if(flashCardTypes == null){
                flashCardTypes = new ArrayList<String>();
                flashCardTypes.add("VISA");
                flashCardTypes.add("MCRD");
            }
            if(flashBankIds == null){
                flashBankIds = new ArrayList<String>();
                flashBankIds.add("CID002");
                flashBankIds.add("CID005");
                flashBankIds.add("CID010");
                flashBankIds.add("CID001");
                flashBankIds.add("CID033");
                flashBankIds.add("CID003");
            }


            for(String cardType : flashCardTypes){
                // Flash URLs come from the flash-specific builders in ImageConfig; this set
                // prefetches no footer.
                imageLoader.get(getFlashCardUrl(cardType, settings), new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    }

                });
            }

            for(String bankId : flashBankIds){
                imageLoader.get(getFlashBankUrl(bankId, settings), new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    }

                });
            }

            // As with the other sets, this is set after queuing, whatever the outcome of the
            // requests.
            flashLoaded = true;
        }

    }

    /**
     * Same flow as loadBankImage, also falling back to the default bank drawable.
     */
    public void loadBankIcon(String url, final BitmapCallBack callback){
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Bitmap defaultBitmap = ((BitmapDrawable) appContext.getResources().getDrawable(R.drawable.default_bank)).getBitmap();
                callback.onBitmapFailed(defaultBitmap);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onBitmapReceived(response.getBitmap());
            }

        });
    }

    /**
     * Falls back to the default card drawable on error; otherwise the callback sequence matches
     * loadBankImage.
     */
    public void loadCardImage(String url, final BitmapCallBack callback){
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Bitmap defaultBitmap = ((BitmapDrawable) appContext.getResources().getDrawable(R.drawable.default_card)).getBitmap();
                callback.onBitmapFailed(defaultBitmap);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onBitmapReceived(response.getBitmap());
            }

        });
    }

    public void loadCardIcon(String url, final BitmapCallBack callback){
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Bitmap defaultBitmap = ((BitmapDrawable) appContext.getResources().getDrawable(R.drawable.default_card)).getBitmap();
                callback.onBitmapFailed(defaultBitmap);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onBitmapReceived(response.getBitmap());
            }

        });
    }

    /**
     * Both flash loaders behave like loadCardImage and use the default card drawable; the caller
     * supplies the flash URL.
     */
    public void loadFlashCardImage(String url, final BitmapCallBack callback){
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Bitmap defaultBitmap = ((BitmapDrawable) appContext.getResources().getDrawable(R.drawable.default_card)).getBitmap();
                callback.onBitmapFailed(defaultBitmap);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onBitmapReceived(response.getBitmap());
            }

        });
    }

    public void loadFlashCardIcon(String url, final BitmapCallBack callback){
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Bitmap defaultBitmap = ((BitmapDrawable) appContext.getResources().getDrawable(R.drawable.default_card)).getBitmap();
                callback.onBitmapFailed(defaultBitmap);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onBitmapReceived(response.getBitmap());
            }

        });
    }

    /**
     * Exposes the loader so callers can make their own requests through the same disk cache.
     */
    public ImageLoader getImageLoader(){
        return imageLoader;
    }
}
