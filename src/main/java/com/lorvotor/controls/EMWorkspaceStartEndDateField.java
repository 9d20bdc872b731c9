/*
 * Read-only, non-removable default date-range field for a workspace's start and end. getFromKey
 * and getToKey return the long keys startDate and endDate. Descriptor and alternate filter lookups
 * use the short keys start and end. Overdue applies only to the end date, and a completed
 * workspace is never past due.
 */
package com.lorvotor.controls;

class EMWorkspaceStartEndDateField extends EMDocumentDateRangeField {

	public EMWorkspaceStartEndDateField(String contextId, CPJSONObject serializedState) {
		super(contextId, serializedState);
	}

	public EMWorkspaceStartEndDateField(String contextId) {
		super(contextId, null);
	}
	
	public String getToKey() {
		return EMWorkspaceStartEndDateField.defaultToKey;
	}

	@Override
	protected String getDescriptorToKey() {
		return EMWorkspaceStartEndDateField.defaultAltToKey;
	}

	@Override
	protected String getDescriptorFromKey() {
		return EMWorkspaceStartEndDateField.defaultAltFromKey;
	}

	@Override
	protected String getAlternateFilterFieldToId() {
		return EMWorkspaceStartEndDateField.defaultAltToKey;
	}

	
	public String getFromKey() {
		return EMWorkspaceStartEndDateField.defaultFromKey;
	}

	@Override
	protected String getAlternateFilterFieldFromId() {

		return EMWorkspaceStartEndDateField.defaultAltFromKey;
	}
	
	public String getFieldTypeDisplayName() {

		return this.getDefaultName();
	}
	
	@Override
	public boolean getCanBeEdited() {
		return false;
	}
	
	@Override
	protected String getFallbackSpecialFieldKey() {
		return EMWorkspaceStartEndDateField.defaultFieldKey;
	}
	
	@Override
	protected String getFallbackFieldDocType() {
		return DocumentLink.documentTypeTeam;
	}
	
	protected String getDefaultToLocKey() {
		return EMLocalizationKeys.endDate;
	}

	@Override
	public boolean getCanBeRemoved() {
		return false;
	}

	@Override
	public boolean getIsDefaultField() {
		return true;
	}
	
	@Override
	public boolean supportsOverdue(String key) {

		// True for "endDate" or "end"; the start keys never support overdue.
		return CPStringUtility.areStringsEqual(key, this.getToKey()) ||
		CPStringUtility.areStringsEqual(key, this.getAlternateFilterFieldToId());
	}
	
	@Override
	public boolean isPastDue(EMLinkedDocument doc) {

		boolean rc = super.isPastDue(doc);

		// The cast requires every document checked here to be an EMWorkspaceBase; any other type
		// throws ClassCastException.
		EMWorkspaceBase project = (EMWorkspaceBase)doc;

		// Overrides the base result: a workspace the base reports as past due becomes not past due
		// once its status is Completed.
		if (CPStringUtility.areStringsEqual(project.getStatus(), EMWorkspaceBase.workspaceStatus_Completed))
		{
			rc = false;
		}
		
		return rc;
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject serialized) {

		return new EMWorkspaceStartEndDateField(this.getContextId(), serialized);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
		// A copy made by id starts with no serialized state, unlike createNewBackingStoreObject,
		// which passes the state through.
		EMWorkspaceStartEndDateField store = new EMWorkspaceStartEndDateField(this.getContextId());

		store.setIdentifier(id);

		return store;
	}
	
	/**
	 * These are static and not final, so reassigning one changes the keys used by every instance.
	 */
	public static String defaultAltFromKey = "start";
	public static String defaultAltToKey = "end";
	public static String defaultFromKey = "startDate";
	public static String defaultToKey = "endDate";
	public static String defaultFieldKey = "startEndDate";
}
