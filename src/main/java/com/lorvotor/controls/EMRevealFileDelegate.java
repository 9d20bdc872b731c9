/*
 * Callbacks for a dashboard file request: received with a modification flag, removed by id, or
 * failed with a cloud error.
 */
package com.lorvotor.controls;

public interface EMRevealFileDelegate {
	public void revealFileReceived(EMRevealFile reveal, boolean isModified);
	public void revealFileRemoved(String revealFileId);
	public void revealFileRequestFailed(String revealFileId, CloudError error);

}
