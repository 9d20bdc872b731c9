/*
 * Converts images between Base64 text, encoded bytes and Android Bitmaps. It crops to a centred
 * square, scales down to fit a size, and recognises common formats from their first bytes.
 * Encoding to bytes uses lossless PNG. Several methods return their argument unchanged or a fixed
 * value. The load callbacks call the block at once with the given bitmap.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class NativeImageUtility
{


    public static Bitmap convertBase64StringToImage(String target)
    {
        return convertBase64StringToImage(target, false);
    }

    public static Bitmap convertBase64StringToImage(String target, boolean shouldSquare)
    {
        return getImageFromData(Base64.decode(target, Base64.DEFAULT), shouldSquare);
    }

    public static Bitmap getImageFromData(byte[] data)
    {
        // decodeByteArray returns null for data it cannot decode, and that null is passed on to
        // callers.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap getImageFromData(byte[] data, boolean shouldSquare)
    {
        Bitmap bitmap = getImageFromData(data);
        if(shouldSquare && bitmap != null)
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if(width != height)
            {
                // Centre crop: for a 300×200 image the side is 200, x = 150 - 100 = 50 and y = 0,
                // so 50 pixels are cut from each side.
                int maxSize = Math.min(width, height);
                int x = (width / 2) - (maxSize / 2);
                int y = (height / 2) - (maxSize / 2);
                bitmap = Bitmap.createBitmap(bitmap, x, y, maxSize, maxSize);
            }
        }
        return bitmap;
    }

    public static byte[] getImageFileData(Bitmap image)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The quality value has no effect for PNG, which is lossless.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static String getBase64ImageData(Bitmap image)
    {

        if(image != null)
        {
            String encodedImage = Base64.encodeToString(getImageFileData(image), Base64.DEFAULT);
            // Base64.DEFAULT wraps its output with newlines, and removing them leaves one
            // continuous string.
            if(encodedImage != null && encodedImage.contains("\n"))
            {
                encodedImage = encodedImage.replace("\n", "");
            }

            return encodedImage;
        }
        return null;
    }

    public static Bitmap createThumbnail(Bitmap image, int maxWidth, int maxHeight)
    {
        // The image is scaled when either limit is not larger than it; an image smaller on both
        // sides is returned as it is.
        if (maxWidth <= image.getWidth() || maxHeight <= image.getHeight())
        {
            double newWidth = image.getWidth();
            double newHeight = image.getHeight();

            // Width is fitted first, then the resulting height is checked, and the aspect ratio is
            // kept. Fitting into 100×100 turns 400×200 into 100×50 and 200×400 into 50×100.
            if (newWidth > maxWidth)
            {
                newHeight = image.getHeight() * (double)maxWidth / image.getWidth();
                newWidth = maxWidth;
            }
            if (newHeight > maxHeight)
            {
                newWidth = image.getWidth() * (double)maxHeight / image.getHeight();
                newHeight = maxHeight;
            }

            // The casts truncate, so a height of 33.3 becomes 33, and filter false picks the
            // nearest pixels without smoothing.
            return Bitmap.createScaledBitmap(image, (int)newWidth, (int)newHeight, false);
        }

        return image;

    }

    public static boolean isGIF(byte[] data)
    {
        return data != null && data.length > 3 && data[0] == 0x47 && data[1] == 0x49 && data[2] == 0x46; // GIF has a signature of GIF87a or GIF89a
    }

    public static boolean isPNG(byte[] data)
    {

        // Data of four bytes or fewer is rejected before the fixed positions are read.
        if (data == null || data.length <= 4)
            return false;

        // PNG has a signature of (89 50 4E 47 0D 0A 1A 0A) in hex bytes; only bytes 1 to 3 are checked here
        return data[1] == 0x50 && data[2] == 0x4E && data[3] == 0x47;
    }

    public static boolean isJPG(byte[] data)
    {
        // Java bytes are signed, so FF D8 FF reads as -1, -40, -1 in the first test.
        if (data != null && data.length > 3)
        {
            // JPEG starts with FF D8 FF
            return (data[0] == -1 && data[1] == -40 && data[2] == -1) || (data[0] == 0xFF && data[1] == 0xD8 && data[2] == 0xFF);
        }

        return false;
    }

    public static boolean isBMP(byte[] data)
    {
        return data != null && data.length > 2 && data[0] == 0x42 && data[1] == 0x4D; // BMP has a signature of BM
    }

    public static void onLoad(Bitmap bitmap, ObjectBlock block)
    {
        block.invoke(bitmap);
    }

    public static void afterImageHasLoaded(Bitmap bitmap, int width, int length, ObjectBlock block)
    {
        block.invoke(bitmap);
    }

    public static String base64EncodeByteArray(byte[] target)
    {
        // Encoding uses the jcifs Base64 helper, while decoding in byteArrayToBase64 uses the
        // Android one.
        return jcifs.util.Base64.encode(target);
    }

    /**
     * Decodes Base64 text into bytes, the reverse of base64EncodeByteArray.
     */
    public static byte[] byteArrayToBase64(String target)
    {
        return Base64.decode(target, Base64.DEFAULT);
    }

    public static int resolveImageWidth(Bitmap image)
    {
        // A null image gives 0; otherwise the pixel width is passed through densify.
        return image == null ? 0 : NativeUIUtility.utility().densify(image.getWidth());
    }

    public static int resolveImageHeight(Bitmap image)
    {
        return image == null ? 0 : NativeUIUtility.utility().densify(image.getHeight());
    }

    public static Bitmap getThumbnailFromVideoURL(String url)

    {
        return null;
    }

    public static Bitmap convertBitmapToImage(Bitmap bitmap)

    {
        return bitmap;
    }

    public static Bitmap convertImageToBitmap(Bitmap image)

    {
        return image;
    }

    public static boolean copyImageToClipboard(Bitmap image)

    {
        return false;
    }

    public static Bitmap getImageData(Bitmap image)

    {
        return image;
    }

    public static Bitmap getImageFromImageData(Bitmap imageData)

    {
        return imageData;
    }

}
