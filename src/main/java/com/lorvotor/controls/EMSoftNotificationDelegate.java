/*
 * A single callback, called when a soft notification has been received.
 */
package com.lorvotor.controls;

interface EMSoftNotificationDelegate
{
    public void receivedSoftNotification();
}
