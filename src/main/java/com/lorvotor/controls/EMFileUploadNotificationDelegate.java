package com.lorvotor.controls;

/**
 * Listener for finished uploads, with success and failure counts, and for per-upload state
 * changes.
 */
interface EMFileUploadNotificationDelegate
{
    //Raised whenever an upload completes
    void uploadComplete(int successCount, int failedCount);
    
    //Raised whenever an upload state change occurs
    void uploadStateChanged(EMFileUploadInfo uploadInfo);
}
