/*
 * Static helpers for copying and reading byte arrays, turning strings into streams, detecting a
 * phone-sized screen, zipping a directory and writing to the console.
 */
package com.lorvotor.controls;

import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class NativeCoreUtility
extends NativeCoreUtilityBase {
    /**
     * Caches the isPhone result: -1 means not yet computed, 1 means phone and 0 means tablet.
     */
    private static int _isPhone = -1;

    public static byte[] copyNativeData(byte[] data, int offset, int length) {
        // Copies length bytes starting at offset, so the end index is offset plus length.
        return Arrays.copyOfRange(data, offset, length + offset);
    }

    public static byte getByte(byte[] data, int index) {
        return data[index];
    }

    public static int getLength(byte[] data) {
        return data.length;
    }

    public static InputStream getStreamFromString(String text) {
        // getBytes uses the platform default charset.
        return new ByteArrayInputStream(text.getBytes());
    }

    public static boolean isPhone() {
        // The screen check runs once, and later calls reuse the cached answer.
        if (_isPhone != -1) return _isPhone == 1;
        // Screens with a diagonal of more than 6 inches count as tablets
        DisplayMetrics displayMetrics = UIApplication.getAppContext().getResources().getDisplayMetrics();
        // Pixels divided by dots per inch gives inches per side. For example, 1080 by 1920 pixels
        // at 400 dpi is 2.7 by 4.8 inches, a diagonal of about 5.5, so the device counts as a
        // phone.
        double widthInches = (float)displayMetrics.widthPixels / displayMetrics.xdpi;
        double heightInches = (float)displayMetrics.heightPixels / displayMetrics.ydpi;
        double diagonal = Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0));
        if (diagonal > 6.0) {
            _isPhone = 0;
        } else {
            _isPhone = 1;
        }
        return _isPhone == 1;
    }

    public static boolean zipDirectoryContents(String directoryPath, String zipPath) {
        try {
            FileUtils.zipDirectory(directoryPath, zipPath);
            return true;
        }
        catch (IOException exception) {
            // The failure is logged and reported as false instead of being thrown.
            LoggerFactory.getInstance().getLogger().error("Zip directory failed with exception: {}", exception);
            return false;
        }
    }

    public static void writeToConsole(String message) {
        System.out.println(message);
    }
}
