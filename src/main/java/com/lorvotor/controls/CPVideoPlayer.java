/*
 * Plays a video from a URL in a VideoView and reports its progress through callbacks. A loaded
 * callback fires once the media is prepared. A timer ticking once a second then hands position and
 * duration, in seconds, to the position callback while not paused, and fires the finished callback
 * once position reaches duration. play and pause set the flag the timer reads. dismiss stops the
 * timer and playback, drops the VideoView and also fires the finished callback.
 */
package com.lorvotor.controls;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class CPVideoPlayer extends CPViewBase {
    VideoView _player;
    /**
     * Read on each timer tick; while true, no progress or finish is reported.
     */
    Boolean _paused;
    Timer _timer;
    /**
     * Kept so dismiss can fire the same callback the timer fires at the end.
     */
    ExecutionBlock _finishedPlaying;


    /// <summary>
    /// Creates a new instance of the CPVideoPlayer control.
    /// </summary>
    public CPVideoPlayer(final String url,
                         final ExecutionBlock finishedLoading,
                         final DoubleObjectBlock positionUpdated,
                         final ExecutionBlock finishedPlaying)
    {
        _finishedPlaying = finishedPlaying;
        _paused = false;
        _player = new VideoView(UIApplication.getAppContext());
        _player.setVideoURI(Uri.parse(url));
        _player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Moves to 1 ms before the loaded callback runs.
                mp.seekTo(1);

                if (finishedLoading != null)
                {
                    finishedLoading.invoke();
                }
            }
        });
        _player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // Returning false tells MediaPlayer the error was not handled here.
                return false;
            }
        });
        _timer = new Timer();
        // The task fires at once and then every 1000 ms on the Timer's own thread.
        _timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                Handler handler;
                // Ticks run on the Timer thread, so the work is posted to the main looper, where
                // Android view calls must run.
                handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // dismiss sets _player to null and cancels the timer, but a tick may
                        // already be posted, so the null check keeps that late tick from using it.
                        if (_player != null && !_paused)
                        {
                            double position = getCurrentPosition();
                            double duration = getDuration();
                            // The duration reads 0 until the VideoView knows the length, because
                            // its -1 becomes 0 under the int division, so no tick reports anything
                            // before then.
                            if (duration > 0)
                            {
                                if (positionUpdated != null)
                                {
                                    positionUpdated.invoke(position, duration);
                                }

                                // Both values are whole seconds, so a 90600 ms clip counts as
                                // finished once position reads 90, at 90000 ms.
                                if (position >= duration)
                                {
                                    _timer.cancel();

                                    if (finishedPlaying != null)
                                    {
                                        finishedPlaying.invoke();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
        addView(_player);
    }


    public void play()
    {
        // start continues from the paused position after a pause, and begins the first play.
        _player.start();
        _paused = false;
    }


    public void pause()
    {
        _paused = true;
        _player.pause();
    }


    /**
     * The timer is cancelled before _player is cleared. The finished callback also fires here, so
     * a caller gets it whether playback ended or was dismissed.
     */
    public void dismiss()
    {
        _timer.cancel();
        _timer = null;


        _player.stopPlayback();


        _player = null;



        if (_finishedPlaying != null)
        {
            _finishedPlaying.invoke();
        }
    }


    /**
     * Unlike dismiss, this leaves the timer running and fires no callback.
     */
    public void stop()
    {

        _player.stopPlayback();
    }


    /**
     * value is a fraction of the clip: with a duration of 120 s, 0.25 gives 30 s and seekTo(30000)
     * ms. Zero or a negative value seeks to the start.
     */
    public void setPosition(double value)
    {
        double position = 0;

        if (value > 0)
        {
            position = getDuration() * value;
        }
        _player.seekTo((int) (position * 1000));
    }


    public double getCurrentPosition()
    {
        // Both operands are ints, so the fraction is dropped before the result widens to double:
        // 2500 ms gives 2.0.
        return _player.getCurrentPosition() / 1000;
    }


    public double getDuration()
    {
        // An unknown length, -1 from VideoView, also divides to 0.
        return _player.getDuration() / 1000;
    }


    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);


        // The video fills the whole control.
        measureView(_player, 0,0, newWidth, newHeight);


    }



}
