/*
 * Workspace template metadata that adds one list-of-strings property, the aggregate members,
 * stored under "aMembers". Its copies are built as this same type.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMWorkspaceTemplateMetadata extends EMTemplateMetadata {

	public EMWorkspaceTemplateMetadata(String contextId) {
		super(contextId, (CPJSONObject)null);
	}

	public EMWorkspaceTemplateMetadata(String contextId, CPJSONObject serialized) {

		super(contextId, serialized);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject serialized) {

		return new EMWorkspaceTemplateMetadata(this.getContextId(), serialized);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
		EMWorkspaceTemplateMetadata store = new EMWorkspaceTemplateMetadata(this.getContextId());

		store.setIdentifier(id);

		return store;
	}

	public ArrayList setAggregateMembers(ArrayList value) {

		// Returns the list it was given, not a reread of the stored value.
		this.setListOfStringsProperty(EMWorkspaceTemplateMetadata.aggregateMembersKey, value, null);

		return value;
	}

	public ArrayList getAggregateMembers() {

		return this.resolveListForKey(EMWorkspaceTemplateMetadata.aggregateMembersKey);
	}

	public static String aggregateMembersKey = "aMembers";
}
