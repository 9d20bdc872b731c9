package com.lorvotor.mobilechart;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The animation manager of the snapshot views: each timer fires one frame later and runs tick on
 * the main thread, where the views draw.
 */
public class AnimationManager extends AnimationManagerBase {

    private static final long FRAME_INTERVAL = 16;

    private final Handler _handler = new Handler(Looper.getMainLooper());

    @Override
    public Timer nextTimer() {
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tick();
                    }
                });
            }
        }, FRAME_INTERVAL);
        return timer;
    }
}
