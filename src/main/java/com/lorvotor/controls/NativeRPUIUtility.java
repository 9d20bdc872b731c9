/*
 * Thread and file-path helpers; the path helper returns its argument unchanged.
 */
package com.lorvotor.controls;

import android.os.Handler;
import android.os.Looper;

import com.lorvotor.reportplus.datalayer.DataLayerBlock;

public class NativeRPUIUtility {
    public static String moveDownloadFileFromTempPath(String urlString) {
        return urlString;
    }

    public static void executeOnMainThread(final DataLayerBlock block) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posting always defers the block, even when already on the main thread, so it runs after
        // the current message finishes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                block.invoke();
            }
        });
    }
}
