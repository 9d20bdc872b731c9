/*
 * Callbacks reporting a received linked document, its removal by id, or a failed request.
 */
package com.lorvotor.controls;

interface LinkedDocumentDelegate {
	void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated);
	void linkedDocumentRemoved( String id );
	void linkedDocumentRequestFailed( String id, CloudError error );
}
