/*
 * Stores bitmaps for Volley's ImageLoader on disk through a DiskLruCache, compressing them on put
 * and decoding them on get. Each URL maps to one entry keyed by its hash code, and each entry
 * holds a single value at index 0. Every public operation checks diskCache first, so a failed open
 * or reopen turns the cache into a silent no-op.
 */
package com.fenrorio.graphics.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskBitmapCache implements ImageLoader.ImageCache {
    private DiskLruCache diskCache;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 70;
    /**
     * Shared by every instance; used as the buffer size, 8192 bytes, for both the read and the
     * write stream.
     */
    private static int bufferSize = 8192;
    /**
     * Kept with maxSize so clear() can reopen the same directory with the same byte limit.
     */
    private String cacheName = null;
    private int maxSize = 0;
    private Context context;


    /**
     * If opening fails, the exception is only printed and diskCache stays null, so every lookup
     * misses and nothing is stored. Format and quality then keep the JPEG/70 defaults, because
     * they are assigned after the open.
     */
    public DiskBitmapCache(Context context, String name, int cacheSize, Bitmap.CompressFormat compressFormat, int quality){
        File diskCacheDir = null;
        try {
            diskCacheDir = cacheFile(context, name);
            this.context = context;
            cacheName = name;
            maxSize = cacheSize;
            // App version 1 and one value per entry; cacheSize is the limit in bytes on the total
            // stored data.
            diskCache = DiskLruCache.open(diskCacheDir, 1, 1, cacheSize);
            this.compressFormat = compressFormat;
            this.quality = quality;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is the cache directory, a separator, then uniqueName, so a name that contains
     * separators yields a nested path.
     */
    private File cacheFile(Context context, String uniqueName) {

        final String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }
    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            // Closing the stream in finally flushes the buffer into the entry's file, and this
            // happens before putBitmap commits, so the committed entry holds the whole image.
            out = new BufferedOutputStream(editor.newOutputStream(0), bufferSize);
            // compress returns false when encoding fails, and putBitmap turns that into an abort.
            return bitmap.compress(compressFormat, quality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    public void clear(){
        if (diskCache == null) {
            return;
        }
        try {
            // delete removes the directory and closes the cache, so the cache has to be reopened
            // before any further get or put.
            diskCache.delete();
            try {
                diskCache = DiskLruCache.open(cacheFile(context, cacheName), 1, 1, maxSize);
            } catch (IOException e) {
                // With diskCache null, later get and put calls return early instead of using a
                // closed cache.
                diskCache = null;
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        if (diskCache == null) {
            return null;
        }
        try {

            // Entries are keyed by the hash code of the URL
            snapshot = diskCache.get(String.valueOf(url.hashCode()));
            if (snapshot == null) {
                return null;
            }
            // Index 0 is the only value, matching the valueCount of 1 passed to open.
            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn =
                        new BufferedInputStream(in, bufferSize);
                // decodeStream returns null for data it can't decode, which the caller sees as a
                // miss.
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                // Closing the snapshot releases its open file streams, even when decoding throws.
                snapshot.close();
            }
        }

        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        DiskLruCache.Editor editor = null;
        if (diskCache == null) {
            return;
        }
        try {
            // edit returns null while another editor is open for the same key, so a concurrent
            // write of that URL is skipped.
            editor = diskCache.edit(String.valueOf(url.hashCode()));
            if (editor == null) {
                return;
            }

            // Only a successful compress is committed; a false result aborts, so no partial entry
            // remains.
            if (writeBitmap(bitmap, editor)) {
                diskCache.flush();
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            if (editor != null) {
                try {
                    // Abort discards the half-written entry; a failure here is ignored because
                    // nothing further can be done.
                    editor.abort();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
