package com.lorvotor.controls;

public interface SessionRequestProgressUpdateBlock {
    /**
     * Used for both uploads and downloads.
     */
    void invoke(RequestBase request, long bytesDone, long bytesTotal);
}
