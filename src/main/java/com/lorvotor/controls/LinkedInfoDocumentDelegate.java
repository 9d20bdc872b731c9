/*
 * Callbacks for a linked info document's arrival or its failure by id.
 */
package com.lorvotor.controls;

interface LinkedInfoDocumentDelegate {
	void linkedInfoDocumentReceived( LinkedDocument linkedDoc );
    void linkedInfoDocumentError( String id, CloudError error );
}
