package com.fenrorio.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.Welvolia.patients.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AssetDownloadManagerTest extends AppTest {

    /** Records what a request hands back: "ok" with the bitmap, or "failed" with the fallback. */
    private static class Result implements BitmapCallBack {
        final List<String> calls = new ArrayList<>();
        Bitmap bitmap;

        @Override
        public void onBitmapReceived(Bitmap b) {
            calls.add(b == null ? "pending" : "ok");
            if (b != null) bitmap = b;
        }

        @Override
        public void onBitmapFailed(Bitmap fallback) {
            calls.add("failed");
            bitmap = fallback;
        }
    }

    @Test
    public void imagesAreCachedOnDiskAndUnknownOnesFallBackToDefaults() {
        AssetDownloadManager images = AssetDownloadManager.getInstance();
        images.init(context(), "FLASH_SDK");

        Result unknown = new Result();
        images.getLargeCardBitmap("NOSUCHCARD", unknown);
        waitFor(() -> unknown.calls.contains("failed"));
        Bitmap defaultCard = ((BitmapDrawable) context().getResources().getDrawable(R.drawable.default_card)).getBitmap();
        assertTrue(defaultCard.sameAs(unknown.bitmap));

        Result first = new Result();
        images.getLargeBankBitmap("CID077", first);
        waitFor(() -> first.calls.contains("ok"));
        assertEquals(64, first.bitmap.getWidth());

        // Served at once from DiskBitmapCache, inside the call: no request goes to the server.
        Result again = new Result();
        images.getLargeBankBitmap("CID077", again);
        assertEquals("[ok]", again.calls.toString());
        assertNotNull(again.bitmap);
    }
}
