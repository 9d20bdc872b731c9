/*
 * Defines the task priority drop-down field, whose three built-in items (high, medium and low) are
 * fixed: they cannot be reordered, and custom items fit only after high or before low. The
 * one-argument constructor seeds those items, while the factory methods use the data constructor
 * instead. resolveFallbackVersionOfItem rebuilds a built-in item with a localized name. The task's
 * none value maps to the shared none item, and the field places itself after the status field.
 */
package com.lorvotor.controls;

class SPEvoTaskPriorityField extends EMDocumentDropDownField
{
	public static String defaultFieldKey = "priority";
	
	/**
	 * Builds the field from stored data without adding the built-in items; the factory methods
	 * below use this form.
	 */
	public SPEvoTaskPriorityField(String contextId, CPJSONObject data)
	{
		super(contextId, data);
	}
	
	public SPEvoTaskPriorityField(String contextId)
	{
		super(contextId, null);
		
		// Each built-in item carries the same number here as in resolveFallbackVersionOfItem (low
		// 3, medium 1, high 0), so the two places must change together.
		addDefaultDropDownItem(new EMDocumentDropDownFieldItem(this.getContextId(), null, EMTask.eMTaskPriorityLow, 3), EMLocalizationKeys.low, true);
		addDefaultDropDownItem(new EMDocumentDropDownFieldItem(this.getContextId(), null, EMTask.eMTaskPriorityMedium, 1), EMLocalizationKeys.medium, true);
		addDefaultDropDownItem(new EMDocumentDropDownFieldItem(this.getContextId(), null, EMTask.eMTaskPriorityHigh, 0), EMLocalizationKeys.high, true);
	}
	
	public EMDocumentDropDownFieldItem resolveFallbackVersionOfItem(EMDocumentDropDownFieldItem item)
	{
		// Matches on the identifier only; any other identifier, such as a custom item's, falls
		// through to the base class.
		if (CPStringUtility.areStringsEqual(item.getIdentifier(), EMTask.eMTaskPriorityHigh))
		{
			return new EMDocumentDropDownFieldItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.high), EMTask.eMTaskPriorityHigh, 0);
		}
		else if (CPStringUtility.areStringsEqual(item.getIdentifier(), EMTask.eMTaskPriorityMedium))
		{
			return new EMDocumentDropDownFieldItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.medium), EMTask.eMTaskPriorityMedium, 1);
		}
		else if (CPStringUtility.areStringsEqual(item.getIdentifier(), EMTask.eMTaskPriorityLow))
		{
			return new EMDocumentDropDownFieldItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.low), EMTask.eMTaskPriorityLow, 3);
		}
		
		return super.resolveFallbackVersionOfItem(item);
	}
	
	public boolean canReorderItem(String itemId)
	{
		if (CPStringUtility.areStringsEqual(itemId, EMTask.eMTaskPriorityHigh))
		{
			return false;
		}
		else if (CPStringUtility.areStringsEqual(itemId, EMTask.eMTaskPriorityMedium))
		{
			return false;
		}
		else if (CPStringUtility.areStringsEqual(itemId, EMTask.eMTaskPriorityLow))
		{
			return false;
		}
		
		return super.canReorderItem(itemId);
	}
	
	public boolean canInsertBeforeItem(String itemId)
	{
		// Together with canInsertAfterItem, this leaves only the slots after high and before low
		// open. Inserting before high or medium is refused, and so is inserting after medium or
		// low.
		if (CPStringUtility.areStringsEqual(itemId, EMTask.eMTaskPriorityHigh))
		{
			return false;
		}
		else if (CPStringUtility.areStringsEqual(itemId, EMTask.eMTaskPriorityMedium))
		{
			return false;
		}
		
		return super.canInsertBeforeItem(itemId);
	}
	
	public boolean canInsertAfterItem(String itemId)
	{
		if (CPStringUtility.areStringsEqual(itemId, EMTask.eMTaskPriorityLow))
		{
			return false;
		}
		else if (CPStringUtility.areStringsEqual(itemId, EMTask.eMTaskPriorityMedium))
		{
			return false;
		}
		
		return super.canInsertAfterItem(itemId);
	}
	
	protected String getAlternateFilterFieldId()
	{
		return SPEvoTaskFilter.field_Priority;
	}
	
	protected String getFallbackSpecialFieldKey()
	{
		return SPEvoTaskPriorityField.defaultFieldKey;
	}
	
	protected String getFallbackFieldDocType()
	{
		return DocumentLink.documentTypeTask;
	}
	
	protected String getGALabel()
	{
		return EMGoogleAnalyticsConstants.labelFieldPriority;
	}
	
	public String getFieldTypeDisplayName()
	{
		return this.getDefaultName();
	}
	
	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.priority;
	}
	
	public PathIcon getFieldIcon()
	{
		return EMIcons.icons().getPriorityIcon();
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj)
	{
		return new SPEvoTaskPriorityField(this.getContextId(), obj);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// Passing null to the data constructor means the new field starts without the built-in
		// items.
		SPEvoTaskPriorityField field = new SPEvoTaskPriorityField(this.getContextId(), null);
		field.setIdentifier(identifier);
		return field;
	}
	
	public EMDocumentTemplateSupport getSupportsTemplating()
	{
		return EMDocumentTemplateSupport.SUPPORTED;
	}
	
	protected String getAdditionalNoneValue()
	{
		return EMTask.eMTaskPriorityNone;
	}
	
	public EMDocumentItemsTypeFieldItem resolveFieldItemById(String itemId)
	{
		// The none value that getAdditionalNoneValue reports resolves to the shared none item
		// instead of a lookup among the items.
		if (CPStringUtility.areStringsEqual(EMTask.eMTaskPriorityNone, itemId))
		{
			return this.getNoneItem();
		}
		return (EMDocumentDropDownFieldItem)super.resolveFieldItemById(itemId);
	}
	
	public boolean getShouldRemoveInsteadOfDelete()
	{
		// A field placed in the library is removed rather than deleted; otherwise the base rule
		// applies.
		if (this.isFieldInLibrary())
		{
			return true;
		}
		return super.getShouldRemoveInsteadOfDelete();
	}
	
	public String resolveFieldKeyToInsertFieldAfter(String fieldKeyToInsert)
	{
		// The requested key is ignored, so the priority field is always placed after the status
		// field.
		return SPEvoTaskStatusField.defaultFieldKey;
	}
	
	public boolean getIsDefaultField()
	{
		return true;
	}
}
