/*
 * Workspace version of the no-grouping field. It falls back to the team doc type, allows grouping
 * only where the view info supports group-by-none, and copies itself as a new
 * EMWorkspaceNoneField.
 */
package com.lorvotor.controls;

class EMWorkspaceNoneField extends EMDocumentNoneField {

	public EMWorkspaceNoneField(String contextId) {
		super(contextId);
	}

	@Override
	protected String getFallbackFieldDocType() {

		return DocumentLink.documentTypeTeam;
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject serialized) {

		// The serialized state is not used; the copy is built from the context id alone.
		return new EMWorkspaceNoneField(this.getContextId());
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
		EMWorkspaceNoneField store = new EMWorkspaceNoneField(this.getContextId());

		store.setIdentifier(id);

		return store;
	}
	
	@Override
	protected boolean resolveGroupable(EMLinkedDocumentProviderViewInfo info) {

		return info.supportsGroupByNone;
	}
}
