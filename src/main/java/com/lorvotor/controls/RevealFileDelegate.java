/*
 * Callbacks reporting a reveal file received, fresh or from cache, a failed request for an id, or
 * removal by id.
 */
package com.lorvotor.controls;

// a delegate for RevealFile
public interface RevealFileDelegate {
    void revealFileReceived(RevealFile revealFile, boolean fromCache);
    void revealFileRequestFailed(String revealId, CloudError error);
    void revealFileRemoved(String revealId);
}
