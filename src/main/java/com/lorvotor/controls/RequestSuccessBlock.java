package com.lorvotor.controls;

public interface RequestSuccessBlock
{
    /**
     * The result's type depends on the request's response type.
     */
    void invoke(RequestBase request, Object result);
}
