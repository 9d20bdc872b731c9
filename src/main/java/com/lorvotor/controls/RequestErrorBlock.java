package com.lorvotor.controls;

public abstract class RequestErrorBlock
{
    /**
     * Empty default body; a subclass overrides this only if it wants to react to errors.
     */
    public void invoke(RequestBase request, CloudError error)
    {
    }
}
