/*
 * A document card variant whose factory methods create new instances of this same class under the
 * current context. It also reports that a full path is supported in its subtitle.
 */
package com.lorvotor.controls;

class EMTemplateCard extends EMDocumentCard {

	public EMTemplateCard(String contextId, CPJSONObject dictionary) {
		super(contextId, dictionary);
	}

	public EMTemplateCard(String contextId, String docId, String docType) {
		super(contextId, docId, docType);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject dictionary) {
		return new EMTemplateCard(getContextId(), dictionary);
	}
    
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        // Builds the object with a null document id and type, then assigns only the given
        // identifier.
        EMTemplateCard newObj = new EMTemplateCard(getContextId(), null, null);
        newObj.setIdentifier(identifier);
        return newObj;
    }

	@Override
	public boolean getSupportsFullPathInSubtitle() {
		return true;
	}
}
