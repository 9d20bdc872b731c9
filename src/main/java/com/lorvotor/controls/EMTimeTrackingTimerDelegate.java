/*
 * Callback interface for receiving periodic tick notifications from a running time-tracking timer.
 */
package com.lorvotor.controls;

interface EMTimeTrackingTimerDelegate
{
    void timeTrackingTimerTick();
}
