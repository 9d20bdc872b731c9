/*
 * Converts between Android Bitmaps, raw image bytes and Base64 text, and resizes images. Encoding
 * always compresses to PNG before Base64, decoding goes through BitmapFactory with an optional
 * centered square crop, and createThumbnail scales an image down to fit a box while keeping its
 * proportions.
 */
package com.lorvotor.reportplus.datalayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lorvotor.controls.ObjectBlock;

import java.io.ByteArrayOutputStream;

public class NativeDataLayerImageUtility {

    public static boolean isGIF(byte[] data){
        return false;
    }
    public static Bitmap getImageData(Bitmap imageData){
        return imageData;

    }
    public static Bitmap getImageFromImageData(Bitmap image){
        return image;

    }

    public static Bitmap convertBase64StringToImage(String dataString){
        return convertBase64StringToImage(dataString, false);
    }

    public static Bitmap convertBase64StringToImage(String dataString, boolean autoCorrect){
        // Base64.decode throws IllegalArgumentException on malformed text; bytes that are not a
        // decodable image make BitmapFactory return null, which is passed back.
        byte[] bytes = Base64.decode(dataString, Base64.DEFAULT);
        return getImageFromData(bytes, autoCorrect);
    }

    public static Bitmap convertImageToBitmap(Bitmap image){
        return image;
    }

    public static Bitmap convertBitmapToImage(Bitmap image){
        return image;
    }

    public static byte[] getImageFileData(Bitmap image){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);

        byte[] byte_arr = stream.toByteArray();
        return byte_arr;
    }

    public static Bitmap getImageFromData(byte[] data){
        Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
        return image;
    }

    public static Bitmap getImageFromData(byte[] data, boolean autoCorrect){
        Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);

        // For a 300x200 image, size is 200 and the crop starts at (50, 0), keeping the middle
        // 200x200; a null image skips the crop.
        if(autoCorrect && image != null){
            int w = image.getWidth();
            int h = image.getHeight();

            // crop to a centered square
            if(w != h){
                int size = Math.min(w, h);
                int cx = w / 2;
                int cy = h / 2;
                int cx_crop = cx - (size / 2);
                int cy_crop = cy - (size / 2);

                image = Bitmap.createBitmap(image, cx_crop, cy_crop, size, size);
            }
        }

        return image;
    }

    public static String getBase64ImageData(Bitmap image){
        String encoded = null;
        if (image != null) {
            byte[] data = getImageFileData(image);
            // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
            encoded = Base64.encodeToString(data, 0);
        }
        return encoded;
    }

    public static Bitmap createThumbnail(Bitmap image, int containerWidth, int containerHeight){
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        // images smaller than the container are returned as they are
        if (!(containerWidth > imageWidth && containerHeight > imageHeight))
        {
            // Reached when either side is at least the container size, so an image matching the
            // container in one dimension is still re-created at its own size.
            double targetWidth = imageWidth;
            double targetHeight = imageHeight;

            // Width is fitted first, then height; 800x600 into 400x400 gives 400x300, and 200x900
            // gives 88x400 because the cast truncates 88.9.
            if (targetWidth > containerWidth)
            {
                targetWidth = containerWidth;
                targetHeight = image.getHeight() * targetWidth / image.getWidth();
            }

            if (targetHeight > containerHeight)
            {
                targetHeight = containerHeight;
                targetWidth = image.getWidth() * targetHeight / image.getHeight();
            }

            imageWidth = (int)targetWidth;
            imageHeight = (int)targetHeight;

            // A filter value of false scales without bilinear filtering.
            image = Bitmap.createScaledBitmap(image, imageWidth, imageHeight, false);
        }

        return image;
    }

    /**
     * Calls the handler synchronously with the bitmap, null included.
     */
    public static void onLoad(Bitmap bitmap, ObjectBlock handler) {
        handler.invoke(bitmap);
    }
}
