/*
 * Message subclass with no data. Its runtime class alone lets MessageHandler route it to a
 * handler.
 */
package com.lorvotor.mobile.controls;

class ModelUpdateMessage extends Message
{
    public ModelUpdateMessage()
    {
    }


}
