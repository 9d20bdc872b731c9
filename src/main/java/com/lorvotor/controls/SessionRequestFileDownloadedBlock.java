package com.lorvotor.controls;

public interface SessionRequestFileDownloadedBlock {
    /**
     * Receives the saved file path.
     */
    void invoke(RequestBase request, String filePath);
}
