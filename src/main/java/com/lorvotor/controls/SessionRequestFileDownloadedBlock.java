package com.lorvotor.controls;

public abstract class SessionRequestFileDownloadedBlock {
    /**
     * Default does nothing. Override it to receive the saved file path.
     */
    public void invoke(RequestBase request, String filePath) {}
}
