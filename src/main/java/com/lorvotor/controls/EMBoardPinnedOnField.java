/*
 * Provides a fixed, read-only "pinned on" date column for board documents. It reports the
 * created-on key both as its fallback special field key and as its sort and group key, and it
 * stores values as long. Its cells are pinned-on date cells of fixed width that cannot be sorted.
 * Copies are made through the two backing-store factory methods, which build a new instance in the
 * same context, optionally with a given identifier. Descriptors are added only outside template
 * views.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMBoardPinnedOnField extends EMDocumentDateFieldBase
{

    public EMBoardPinnedOnField (String contextId)
    {
        super(contextId, null);
    }
	
	//*********************// Field type//*********************//
	
	@Override
	protected String getFallbackFieldDocType() {
		return DocumentLink.documentTypeBoard;
	}
		
	@Override
	protected String getFallbackSpecialFieldKey() {
		return EMDataCard.createdOnKey;
	}
	
	@Override
	public String getFieldPropertyType() {
		return EMDocumentField.propertyTypeLong;
	}

	@Override
	protected String getFallbackFieldType() {
		return fieldTypeSpecial;
	}
	
	@Override
	protected void buildDescriptors(ArrayList descriptors, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		// Template views skip the base descriptors entirely, so the list passed in gets nothing
		// from this field there.
		if (!viewInfo.isTemplate)
		{
			super.buildDescriptors(descriptors, viewInfo);
		}
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj) {
	
		// The JSON object is not read; the new instance carries only the context id.
		return new EMBoardPinnedOnField(getContextId());
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
		EMBoardPinnedOnField field = new EMBoardPinnedOnField(getContextId());
		field.setIdentifier(id);
		return field;
	}
	
	//*********************// Grouping //*********************//
	
	@Override
	protected String getSortAndGroupFieldKey()
	{
		return EMDataCard.createdOnKey;
	}
	
	//*********************// UI Methods //*********************//
	@Override
	public String getDefaultFiedLocKey() {
		return EMLocalizationKeys.pinnedOn;
	}
	
	@Override
	protected String getGALabel()
	{
		return EMGoogleAnalyticsConstants.labelPinnedOn;
	}
	
	@Override
	public CPColumnWidth resolveColWidth(
			EMLinkedDocumentProviderViewInfo viewInfo) {
		// The width is 120 passed through densify, independent of the view info or the cell
		// content.
		return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility()
				.densify(120));
	}

	@Override
	protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo) {
		return false;
	}
	
	@Override
	protected CreateNewCellWithGuideBlock resolveCreateCellBlock(
			EMLinkedDocumentProviderViewInfo viewInfo) {
		return new CreateNewCellWithGuideBlock()
		{
			@SuppressWarnings("rawtypes")
			@Override
			public CPGridViewCellBase invoke(String reuseId, String colId)
			{
				return new EMBoardTableViewPinnedOnDateCell(EMBoardPinnedOnField.this.getContextId(), reuseId, colId);
			}
		};
	}
	//*********************// Core Field Override methods//*********************//
	@Override
	public PathIcon getFieldIcon() {
		return EMIcons.icons().getCompletedOnIcon();
	}
	
	@Override
	public String getOverviewLocation() {
		return EMDocumentSchemaOverviewCard.fieldLocationNotSupported;
	}
	
	@Override
	public String getFieldTypeDisplayName() {
		return null;
	}
	
	@Override
	public boolean getIsDefaultField() {
		// Marked as a default field that cannot be edited or removed, so it stays on every view
		// that shows it.
		return true;
	}

	@Override
	public boolean getCanBeEdited() {
		return false;
	}
	
	@Override
	public boolean getCanBeRemoved() {
		return false;
	}

}
