/*
 * Read-only drop-down status field for workspaces with four built-in items: On Target (4), At Risk
 * (3), Danger (0) and Completed (6). It has no editor, no template support and no removal. When
 * the field is in a library, it is removed rather than deleted. Unset values read back as the
 * workspace None status. When an id is added to the ordered list after Completed is already in it,
 * the new id goes just before the last entry.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMWorkspaceStatusField extends EMDocumentDropDownField {

	public EMWorkspaceStatusField(String contextId, CPJSONObject serializedState) {

		// Adds no default items; only the context-only constructor adds the four built-in
		// statuses.
		super(contextId, serializedState);

	}

	public EMWorkspaceStatusField(String contextId) {

		super(contextId, null);

		this.addDefaultDropDownItem(new EMDocumentDropDownFieldItem(this.getContextId(), null, EMWorkspaceBase.workspaceStatus_OnTarget,
									4), EMLocalizationKeys.onTarget, false);
		
		this.addDefaultDropDownItem(new EMDocumentDropDownFieldItem(this.getContextId(), null, EMWorkspaceBase.workspaceStatus_AtRisk,
									3), EMLocalizationKeys.atRisk, true);
		
		this.addDefaultDropDownItem(new EMDocumentDropDownFieldItem(this.getContextId(), null, EMWorkspaceBase.workspaceStatus_Danger,
									0), EMLocalizationKeys.danger, true);
		
		this.addDefaultDropDownItem(new EMDocumentDropDownFieldItem(this.getContextId(), null, EMWorkspaceBase.workspaceStatus_Completed,
									6), EMLocalizationKeys.completed, true);
	}

	@Override
	protected String getAlternateNotSetValue() {

		return EMWorkspaceBase.workspaceStatus_None;
	}
	
	@Override
	public EMDocumentDropDownFieldItem resolveFallbackVersionOfItem(EMDocumentDropDownFieldItem item) {

		// Rebuilds a localized item for each built-in id, with the same number used for its
		// default. Any other id goes to the base class.
		if (CPStringUtility.areStringsEqual(item.getIdentifier(), EMWorkspaceBase.workspaceStatus_OnTarget))
		{
			return new EMDocumentDropDownFieldItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.onTarget),
							       EMWorkspaceBase.workspaceStatus_OnTarget, 4);
		}
		else if (CPStringUtility.areStringsEqual(item.getIdentifier(), EMWorkspaceBase.workspaceStatus_AtRisk))
		{
			return new EMDocumentDropDownFieldItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.atRisk),
							       EMWorkspaceBase.workspaceStatus_AtRisk, 3);
		}
		else if (CPStringUtility.areStringsEqual(item.getIdentifier(), EMWorkspaceBase.workspaceStatus_Danger))
		{
			return new EMDocumentDropDownFieldItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.danger),
							       EMWorkspaceBase.workspaceStatus_Danger, 0);
		}
		else if (CPStringUtility.areStringsEqual(item.getIdentifier(), EMWorkspaceBase.workspaceStatus_Completed))
		{
			return new EMDocumentDropDownFieldItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.completed),
							       EMWorkspaceBase.workspaceStatus_Completed, 6);
		}

		return super.resolveFallbackVersionOfItem(item);
	}
	
	@Override
	protected String resolveFallbackStringDefaultValue(EMDocumentSchema schema) {

		// The default is whichever id is first in the ordered list; the base default is used only
		// when the list is empty.
		ArrayList ids = this.getOrderedItemIds();

		if (ids.size() > 0)
		{
			return (String)(ids.get(0));
		}
		
		return super.resolveFallbackStringDefaultValue(schema);
	}
	
	@Override
	protected String getFallbackSpecialFieldKey() {
		return EMWorkspaceStatusField.defaultFieldKey;
	}
	
	@Override
	protected String getFallbackFieldDocType() {
		return DocumentLink.documentTypeTeam;
	}
	
	@Override
	protected String getGALabel() {
		return EMGoogleAnalyticsConstants.labelFieldStatus;
	}
	
	public String getFieldTypeDisplayName() {

		return this.getDefaultName();
	}
	
	@Override
	public String getDefaultFiedLocKey() {

		return EMLocalizationKeys.status;
	}
	
	@Override
	public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode modeToUse, ObjectBlock completionCallback) {

		// not editable
		return null;
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject serialized) {

		return new EMWorkspaceStatusField(this.getContextId(), serialized);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
		// Uses the serialized constructor with null, so a copy made by id gets none of the four
		// built-in items that new EMWorkspaceStatusField(contextId) adds.
		EMWorkspaceStatusField store = new EMWorkspaceStatusField(this.getContextId(), null);

		store.setIdentifier(id);

		return store;
	}
	
	@Override
	protected void addItemToOrderedList(ArrayList orderedItems, String id) {

		// Inserts just before the last element. With [A, B, Completed], adding X gives [A, B, X,
		// Completed]. Completed stays last only if it was already last.
		if (orderedItems.contains(EMWorkspaceBase.workspaceStatus_Completed) == true)
		{
			orderedItems.add(orderedItems.size() - 1, id);
		}
		else
		{
			super.addItemToOrderedList(orderedItems, id);
		}
	}
	
	@Override
	public boolean getCanBeEdited() {
		return false;
	}

	@Override
	public boolean getCanBeRemoved() {
		return false;
	}

	@Override
	public EMDocumentTemplateSupport getSupportsTemplating() {

		return EMDocumentTemplateSupport.NOT_SUPPORTED;
	}

	@Override
	public boolean getIsDefaultField() {
		return true;
	}

	@Override
	public boolean getIsAlwaysRequired() {
		return false;
	}

	@Override
	public boolean getShouldRemoveInsteadOfDelete() {
		if (this.isFieldInLibrary() == true)
		{
			return true;
		}

		return super.getShouldRemoveInsteadOfDelete();
	}
	
	@Override
	public String getStringValueForDocument(EMLinkedDocument document) {

		// A value the base reports as not set is replaced with workspaceStatus_None, so callers
		// get an explicit status id.
		String value = super.getStringValueForDocument(document);

		if (this.isNotSetValue(value))
		{
			return this.getAlternateNotSetValue();
		}
		
		return value;
	}
	
	public static String defaultFieldKey = "status";
	
	public static String OLD_STATE = "[OLD_STATE]";
	public static String NEW_STATE = "[NEW_STATE]";
	public static String template_StateChanged_BySomeoneElse = "[State_Changed_BySomeoneElse]";
}
