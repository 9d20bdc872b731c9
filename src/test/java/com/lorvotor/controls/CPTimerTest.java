/*
 * Starts a CPTimer with 0.1 and drives it until its completion block runs. Each round sleeps 20 ms
 * of real time and advances the main looper by 20 ms, for at most 100 rounds. The test then checks
 * that the last tick reported progress 1.0, that completion ran exactly once, and that the timer
 * is no longer active.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CPTimerTest {

    @Test
    public void timerTicksOnTheMainThreadUntilItCompletes() throws InterruptedException {
        // One-element arrays let the anonymous blocks write results that the test reads
        // afterwards.
        final double[] lastProgress = { -1 };
        final int[] completed = { 0 };
        CPTimer timer = new CPTimer();

        timer.start(0.1, new AnimationTickBlock() {
            public void invoke(double progress) { lastProgress[0] = progress; }
        }, new ExecutionBlock() {
            public void invoke() { completed[0]++; }
        });

        for (int i = 0; i < 100 && completed[0] == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        assertEquals(1.0, lastProgress[0], 0.0);
        assertEquals(1, completed[0]);
        assertFalse(timer.getIsActive());
    }
}
