package com.lorvotor.controls;

public abstract class SessionRequestProgressUpdateBlock {
    /**
     * Used for both uploads and downloads; this default ignores the values.
     */
    public void invoke(RequestBase request, long bytesDone, long bytesTotal) {}
}
