/*
 * Reads only the image size first, then decodes with the largest power-of-two sample size that
 * keeps both sides at or above the target.
 */
package com.zalrabex.bizhi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileToBitmap {

    /**
     * Decodes the file, scaled down by a power of two until it fits width x height.
     */
    public static Bitmap getBitmapFromFile(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // E.g. a 4000x3000 file for 1000x700: 2 gives 2000x1500, 4 gives 1000x750, 8 would give
        // 500 wide, so 4 is used. Math.max treats a target of 0 or less as 1.
        while (options.outWidth / (sampleSize * 2) >= Math.max(width, 1)
                && options.outHeight / (sampleSize * 2) >= Math.max(height, 1)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
