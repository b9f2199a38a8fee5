/*
 * Decodes bitmaps from resources and files, optionally with the memory-saving options from
 * withOptions, and also scales and recycles them. Most decode helpers return null instead of
 * throwing when the input is null, missing or fails to decode. decodeFileSampled decodes a file at
 * full size and then scales it to the exact target size. scaleBitmap retries once after a GC when
 * memory runs out.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * scale becomes inSampleSize, so 2 decodes a 1000x800 image as 500x400; a null Resources or
     * any decode failure yields null.
     */
    public static Bitmap decodeResource(Resources res, int resId, int scale, boolean purgeable) {
        Bitmap bitmap = null;

        try {
            if (res != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = scale;
                if (purgeable)
                    opts = BitmapUtils.withOptions(opts);
                bitmap = BitmapFactory.decodeResource(res, resId, opts);
                return bitmap;
            }
        } catch (Throwable e) {
        }

        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap b, int x, int y, boolean filter) {
        Bitmap sized = null;
        try {
            sized = Bitmap.createScaledBitmap(b, x, y, filter);
        } catch (OutOfMemoryError e) {
            // One retry after requesting a GC; a second OutOfMemoryError propagates to the caller.
            runGc();
            sized = Bitmap.createScaledBitmap(b, x, y, filter);
        }
        return sized;
    }

    private static Bitmap decodeFileWithBounds(File file, int targetWidth, int targetHeight, boolean purgeable, boolean checkSize) {
        if (!file.exists())
            return null;

        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
        decodeOpts.inJustDecodeBounds = true;

        Bitmap bitmap;

        // With checkSize false, which is what decodeFileSampled passes, one of the two break tests
        // below always holds, so the loop ends after its first pass.
        while (true) {
            bitmap = null;
            FileInputStream input1;
            int originWidth;
            int originHeight;

            // Decode image size
            try {
                input1 = new FileInputStream(file);
                // inJustDecodeBounds makes this call read only the width and height into
                // decodeOpts, without allocating pixels.
                BitmapFactory.decodeStream(input1, null, decodeOpts);
                originWidth = decodeOpts.outWidth;
                originHeight = decodeOpts.outHeight;
            } catch (Throwable e1) {
                return bitmap;
            }

            BitmapFactory.Options sampleOpts = new BitmapFactory.Options();
            sampleOpts.inSampleSize = 1;
            if (purgeable)
                sampleOpts = BitmapUtils.withOptions(sampleOpts);
            // The full image is decoded again from the path at sample size 1; the bounds stream is
            // kept only so it can be closed.
            Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), sampleOpts);
            if (b == null) {
                try {
                    input1.close();
                } catch (IOException e) {
                    // ignore
                }
                return null;
            }

            bitmap = BitmapUtils.scaleBitmap(b, targetWidth, targetHeight, true);

            try {
                input1.close();
            } catch (IOException e) {
                // ignore
            }

            // When the decoded size already matches the target, createScaledBitmap can return the
            // source object itself, and that object must not be recycled.
            if (b == bitmap)
                return bitmap;

            // The full-size source is no longer needed once the scaled copy exists.
            b.recycle();
            if (!checkSize && (originWidth / 2 < targetWidth || originHeight / 2 < targetHeight))
                break;

            int halfWidth = originWidth / 2;
            int halfHeight = originHeight / 2;
            if (halfWidth == 0 || !checkSize || halfWidth > targetWidth || halfHeight > targetHeight)
                break;
        }

        return bitmap;
    }

    public static Bitmap decodeFileSampled(File file, int targetWidth, int targetHeight, boolean purgeable) {
        return BitmapUtils.decodeFileWithBounds(file, targetWidth, targetHeight, purgeable, false);
    }

    /**
     * Works like decodeResource but reads from a path; a null path or a nonexistent file gives
     * null.
     */
    public static Bitmap decodeFilePath(String path, int scale, boolean purgeable) {
        Bitmap bitmap = null;

        try {
            if (path != null) {
                File mFile = new File(path);
                if (mFile.exists()) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = scale;
                    if (purgeable)
                        opts = BitmapUtils.withOptions(opts);
                    bitmap = BitmapFactory.decodeFile(path, opts);
                }
            }
        } catch (Throwable e) {
        }
        return bitmap;
    }

    public static Bitmap decodeFileDensity(String path, boolean purgeable) {
        Bitmap bitmap = null;

        if (path != null) {
            File mFile = new File(path);
            if (mFile.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Equal source and target density (160) keep BitmapFactory from rescaling the
                // pixels, so the file decodes at its stored size.
                opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                opts.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
                if (purgeable)
                    opts = BitmapUtils.withOptions(opts);
                bitmap = BitmapFactory.decodeFile(path, opts);
            }
        }
        return bitmap;
    }

    /**
     * Mutates and returns the given options, or fresh ones for null. It sets purgeable memory,
     * shareable input, and RGB_565 without dithering, which uses half the memory per pixel of
     * ARGB_8888.
     */
    public static BitmapFactory.Options withOptions(BitmapFactory.Options o) {
        if (o == null)
            o = new BitmapFactory.Options();

        o.inPurgeable = true;
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        o.inDither = false;
        o.inInputShareable = true;
        return o;
    }

    public static void runGc() {
        System.gc();
    }

    /**
     * A recycled bitmap cannot be drawn, so both null and recycled bitmaps count as unusable.
     */
    public static boolean isUsable(Bitmap bitmap) {
        return ((bitmap != null) && !bitmap.isRecycled());
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (BitmapUtils.isUsable(bitmap))
            bitmap.recycle();
    }

}
