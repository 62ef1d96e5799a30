/*
 * Checks AssetDownloadManager's card and bank images, and DiskBitmapCache on its own. Requests
 * report through a BitmapCallBack that records each call in order. await advances the main looper
 * while background loads go on, until the expected call shows up. The first test relies on its
 * order: an unknown card, then a bank image that is fetched, then the same image again, which must
 * come from the disk cache within the call.
 */
package com.fenrorio.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.Welvolia.patients.AppTest;
import com.fenrorio.graphics.loader.DiskBitmapCache;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AssetDownloadManagerTest extends AppTest {

    /** Records what a request hands back: "ok" with the bitmap, or "failed" with the fallback. */
    private static class Result implements BitmapCallBack {
        final List<String> calls = new ArrayList<>();
        Bitmap bitmap;

        @Override
        public void onBitmapReceived(Bitmap b) {
            // A null bitmap is logged as "pending" and does not overwrite a bitmap already
            // received.
            calls.add(b == null ? "pending" : "ok");
            if (b != null) bitmap = b;
        }

        @Override
        public void onBitmapFailed(Bitmap fallback) {
            calls.add("failed");
            bitmap = fallback;
        }
    }

    /** Volley's ImageLoader hands answers over 100 ms after they arrive: lets the clock run while waiting. */
    private static void await(Result result, String call) {
        // At most 150 rounds, which is 15 s of looper time and about 3 s of real sleep. The sleep
        // gives background loading threads time to finish.
        for (int i = 0; i < 150 && !result.calls.contains(call); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(result.calls.contains(call));
    }

    @Test
    public void imagesAreCachedOnDiskAndUnknownOnesFallBackToDefaults() {
        AssetDownloadManager images = AssetDownloadManager.getInstance();
        images.init(context(), "FLASH_SDK");

        Result unknown = new Result();
        images.getLargeCardBitmap("NOSUCHCARD", unknown);
        await(unknown, "failed");
        Bitmap defaultCard = ((BitmapDrawable) context().getResources().getDrawable(R.drawable.default_card)).getBitmap();
        // An unknown name fails and hands back a bitmap equal in pixels to the default_card
        // drawable.
        assertTrue(defaultCard.sameAs(unknown.bitmap));

        Result first = new Result();
        images.getLargeBankBitmap("CID077", first);
        await(first, "ok");
        assertEquals(64, first.bitmap.getWidth());

        // Served at once from DiskBitmapCache, inside the call: no request goes to the server.
        Result again = new Result();
        images.getLargeBankBitmap("CID077", again);
        // Exactly one "ok" and no "pending": the cached image arrives before getLargeBankBitmap
        // returns.
        assertEquals("[ok]", again.calls.toString());
        assertNotNull(again.bitmap);
    }

    @Test
    public void cacheThatCannotBeOpenedStoresNothingAndMisses() throws Exception {
        // A file where the cache folder should be: the cache cannot be opened.
        new File(context().getCacheDir(), "blocked").createNewFile();
        DiskBitmapCache cache = new DiskBitmapCache(context(), "blocked", 1024 * 1024, Bitmap.CompressFormat.PNG, 100);
        cache.putBitmap("http://images.test/card.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertNull(cache.getBitmap("http://images.test/card.png"));
    }
}
