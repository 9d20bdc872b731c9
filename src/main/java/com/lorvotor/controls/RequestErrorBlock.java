package com.lorvotor.controls;

public interface RequestErrorBlock
{
    /**
     * Called when the request fails.
     */
    void invoke(RequestBase request, CloudError error);
}
