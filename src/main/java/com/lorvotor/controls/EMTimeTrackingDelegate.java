package com.lorvotor.controls;

/**
 * Receives time tracking notifications.
 */
interface EMTimeTrackingDelegate
{
  /**
   * Notifies the delegate that the recents list has changed in the time tracking view.
   */
  void timeTrackingRecentsChanged();
  
  /**
   * Notifies the delegate that the timer has been started.
   */
  void timeTrackingTimerStarted();
  
  /**
   * Notifies the delegate that the timer has been stopped without clearing it
   */
  void timeTrackingTimerStopped();
  
  /**
   * Notifies the delegate that the timer has been cleared;
   */
  void timeTrackingCleared();
}
