/*
 * Built-in completed-tasks field for workspaces that cannot be edited or removed. It is not
 * sortable, has a fixed densify(120) column width and a string property type, and falls back to
 * the completed key and the team document type. The factories build fresh instances of this field
 * in the same context and supply the custom table-cell provider and the overview-card provider.
 */
package com.lorvotor.controls;

class SPEvoWorkspaceCompletedTasksField extends EMDocumentField
{
	
public SPEvoWorkspaceCompletedTasksField(String s) {
		// The string goes to the base as its first argument with null as the second; the factories
		// below pass the context id here.
		super(s, null);
	}
	
	@Override
	protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo)
	{
		return false;
	}

	@Override
	public String getFieldTypeDisplayName()
	{
		return this.getDefaultName();
	}

	@Override
	public String getDefaultFiedLocKey()
	{
		// "Completed"
		return EMLocalizationKeys.completed;
	}

	@Override
	protected String getFallbackSpecialFieldKey()
	{
		return EMWorkspaceBaseSchema.KEY_COMPLETED;
	}

	@Override
	protected String getFallbackFieldDocType()
	{
		return DocumentLink.documentTypeTeam;
	}

	@Override
	public String getFieldPropertyType()
	{
		return EMDocumentField.propertyTypeString;
	}

	@Override
	protected String getFallbackFieldType()
	{
		return SPEvoWorkspaceCompletedTasksField.fieldTypeSpecial;
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
		// Returns a fresh field built from this field's context id.
		return new SPEvoWorkspaceCompletedTasksField(this.getContextId());
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// The identifier is applied after construction, since the constructor takes only the
		// context id.
		SPEvoWorkspaceCompletedTasksField res = new SPEvoWorkspaceCompletedTasksField(this.getContextId());
		res.setIdentifier(identifier);
		return res;
	}

	@Override
	public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo)
	{
		// The width is the same whatever view info is passed.
		return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(120));
	}

	@Override
	public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
	{
		// The provider shows each row's value through a custom completed view rather than a plain
		// text cell.
		return new SPEvoWorkspaceCompletedFieldTableViewCellEditorProvider(this.getContextId(), docType, fieldId);
	}

	@Override
	public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location, String fieldId)
	{
		return new SPEvoDocumentSchemaOverviewWorkspaceCompletedFieldViewProvider(this.getContextId(), location);
	}

	@Override
	public PathIcon getFieldIcon()
	{
		return null;
	}

	@Override
	public boolean getCanBeEdited()
	{
		return false;
	}

	@Override
	public boolean getCanBeRemoved()
	{
		return false;
	}

	@Override
	public boolean getIsDefaultField()
	{
		return true;
	}

	
	
	
}
