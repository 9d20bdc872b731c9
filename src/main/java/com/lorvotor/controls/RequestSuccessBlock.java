package com.lorvotor.controls;

public abstract class RequestSuccessBlock
{
    /**
     * Empty default body; the result's type depends on the request's response type.
     */
    public void invoke(RequestBase request, Object result)
    {
    }
}
