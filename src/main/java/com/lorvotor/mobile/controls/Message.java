package com.lorvotor.mobile.controls;

class Message
{
    public Message()
    {
    }
    /**
     * Returns the runtime class text, e.g. "class
     * com.lorvotor.mobile.controls.ModelUpdateMessage" for that subclass.
     */
    public String toString()
    {
        return getClass().toString();
    }


}
