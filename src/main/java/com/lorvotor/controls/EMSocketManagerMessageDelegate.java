/*
 * Callbacks that report, by message id, whether a socket message was sent or failed to send.
 */
package com.lorvotor.controls;

interface EMSocketManagerMessageDelegate
{
    public void socketMessageSentSuccessfully(Object messageId);
    public void socketMessageFailedToSend(Object messageId);
}
