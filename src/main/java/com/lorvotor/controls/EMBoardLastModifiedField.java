/*
 * A default "last modified" date column for boards that cannot be edited or removed, stored as a
 * long. It is keyed by the board provider's last-modified user-state key and shown in fixed-width
 * cells with a calendar icon. It cannot be sorted, is not supported in overviews, and adds no
 * descriptors for templates.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMBoardLastModifiedField extends EMDocumentDateFieldBase
{
	public EMBoardLastModifiedField(String ctxId)
	{
		super(ctxId, null);
	}
	
	protected String getFallbackFieldDocType()
	{
		return DocumentLink.documentTypeBoard;
	}
	
	protected String getFallbackSpecialFieldKey()
	{
		return EMBoardProviderUserState.KEY_LASTMODIFIED;
	}
	
	public String getFieldPropertyType()
	{
		return EMDocumentField.propertyTypeLong;
	}
	
	protected String getFallbackFieldType()
	{
		return EMDocumentField.fieldTypeSpecial;
	}
	
	/**
	 * Template views get no descriptors for this field.
	 */
	protected void buildDescriptors(ArrayList descriptors, EMLinkedDocumentProviderViewInfo info)
	{
		if(!info.isTemplate)
		{
			super.buildDescriptors(descriptors, info);
		}
	}
	
	/**
	 * The JSON object is ignored; every copy is a fresh field with only the context id.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj)
	{
		return new EMBoardLastModifiedField(this.getContextId());
	}
	
	/**
	 * Same as the JSON variant, except the new field keeps the given identifier.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String uid)
	{
		EMBoardLastModifiedField retval = new EMBoardLastModifiedField(this.getContextId());
		retval.setIdentifier(uid);
		return retval;
	}
	
	protected String getSortAndGroupFieldKey()
	{
		return EMBoardProviderUserState.KEY_LASTMODIFIED;
	}
	
	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.lastModified;
	}
	
	protected String getGALabel()
	{
		return EMGoogleAnalyticsConstants.labelLastModified;
	}
	
	public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo info)
	{
		// The column has a fixed width of 120, passed through densify, instead of a flexible
		// width.
		return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(120));
	}
	
	protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo info)
	{
		return new CreateNewCellWithGuideBlock()
		{
			public CPGridViewCellBase invoke(String reuseID, String columnId)
			{
				return new EMBoardTableViewLastModifiedCell(getContextId(), reuseID, columnId);
			}
		};
	}
	
	public PathIcon getFieldIcon()
	{
		return EMIcons.icons().getCalendarIcon();
	}
	
	public String getFieldTypeDisplayName()
	{
		// Returns no display name for the field type.
		return null;
	}
	
	public boolean getCanBeEdited()
	{
		return false;
	}
	
	public boolean getCanBeRemoved()
	{
		return false;
	}
	
	public String getOverviewLocation()
	{
		return EMDocumentSchemaOverviewCard.fieldLocationNotSupported;
	}
	
	public boolean getIsDefaultField()
	{
		return true;
	}
	
	/**
	 * Always false, so this column can't be sorted even though it has a sort and group key.
	 */
	protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo info)
	{
		return false;
	}
}
