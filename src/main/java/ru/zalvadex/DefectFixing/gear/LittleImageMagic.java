/*
 * Loads large images at a reduced size. decodeImgFromSD first reads only the bounds, then picks a
 * power-of-two sample size from them, then decodes again with that size. changeScale resizes an
 * already decoded bitmap to exact dimensions.
 */
package ru.zalvadex.DefectFixing.gear;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class LittleImageMagic {

    public static Bitmap decodeImgFromSD(String srcName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(srcName, options);
    }


    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {


        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;


            // Doubles the factor while the halved size still exceeds both requested sizes, so the
            // result stays at least as large as requested. Example: for a 4000x3000 image and a
            // 1000x750 request, the halves are 2000x1500; at factor 2, 2000/2 = 1000 is not above
            // 1000, so the loop stops at 2.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

        }

        return inSampleSize;
    }

    public static Bitmap changeScale(Bitmap bmp, int newWidth, int newHeight) {

        return Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);
    }
}
