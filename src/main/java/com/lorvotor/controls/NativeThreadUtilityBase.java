/*
 * Schedules blocks onto the main thread, either now or after a delay, through a main-looper
 * Handler, or onto a new thread per call that can be named.
 */
package com.lorvotor.controls;

import android.os.Handler;
import android.os.Looper;

public class NativeThreadUtilityBase  {

    public static void executeOnMainThread(ExecutionBlock block) {
        final ExecutionBlock b = block;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                b.invoke();
            }
        });
    }

    public static void executeOnBackgroundThread(String name, ExecutionBlock block) {
        final ExecutionBlock b = block;
        Runnable runnable = new Runnable() {
            public void run() {
                b.invoke();
            }
        };
        Thread th = new Thread(runnable);
        if (name != null) {
            th.setName(name);
        }
        th.start();
    }

    /**
     * Seconds become milliseconds with the fraction cut off: 1.5 gives 1500 ms, and 0.0004 gives
     * 0, which runs on the next pass of the queue.
     */
    public static void runLaterOnMainThread(double seconds, ExecutionBlock block) {
        final ExecutionBlock b = block;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                b.invoke();
            }
        }, (long)(seconds * 1000.0d));
    }
}
