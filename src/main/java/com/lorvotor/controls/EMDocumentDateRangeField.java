/*
 * Holds a date range made of a start ("from") and due ("to") date and exposes each as its own
 * sub-field. Both keys are built from the field key, and several id lookups (property, alternate
 * filter, descriptor) all resolve to one of the two sides. The date accessors route through the
 * base class date helpers with the chosen key. The UI hooks use both sides: column descriptors,
 * filters, icons, pickers and overdue checks. Overdue logic is driven by the "to" side only.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMDocumentDateRangeField extends EMDocumentDateFieldBase
{
	/**
	 * Used as sets, with empty-string values: the supported map holds every accepted key for both
	 * sides, and the from and to maps split those keys by side.
	 */
	HashMap _supportedLookup = new HashMap();
	HashMap _toLookup = new HashMap();
	HashMap _fromLookup = new HashMap();
	/**
	 * Filled once in the constructor, to key first, then from key; resolveAllIndividualFieldIds
	 * returns this same list.
	 */
	ArrayList _individualFieldIds;
	
	public EMDocumentDateRangeField(String contextId, CPJSONObject json)
	{
		super(contextId, json);
		
		_individualFieldIds = new ArrayList();
		_individualFieldIds.add(getToKey());
		_individualFieldIds.add(getFromKey());
		
		// The alternate ids are registered as well as the plain keys. In this class they are
		// equal, so putting them again only overwrites the same map entries.
		addSupport(getToKey(), false);
		addSupport(getFromKey(), true);
		addSupport(getAlternateFilterFieldToId(), false);
		addSupport(getAlternateFilterFieldFromId(), true);
	}
	
	public String getFieldTypeDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateRange);
	}
	
	private void addSupport(String key, boolean isFrom)
	{
		// A null key is skipped, so subclasses whose alternate id is null register only the plain
		// keys.
		if (key != null)
		{
			_supportedLookup.put(key, "");
			
			if (isFrom)
				_fromLookup.put(key, "");
			else
				_toLookup.put(key, "");
		}
	}
	
	public ArrayList resolveAllIndividualFieldIds()
	{
		return _individualFieldIds;
	}
	
	protected String getFallbackFieldType()
	{
		return EMDocumentField.fieldTypeDateRange;
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
		return new EMDocumentDateRangeField(getContextId(), json);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// Starts from null json, then copies the document type from this field so the new instance
		// belongs to the same schema type.
		EMDocumentDateRangeField dfield = new EMDocumentDateRangeField(getContextId(), null);
		
		dfield.setIdentifier(identifier);
		dfield.setFieldDocType(getFieldDocType());
		
		return dfield;
	}
	
	public String getDefaultName()
	{
		// Uses the resolved names, so a field with no stored names shows the localized defaults,
		// for example "Start date - Due date".
		return getFromName() + " - " + getToName();
	}
	
	public String getFromKey()
	{
		return getFieldKey() + "from";
	}
	
	protected String getAlternateFilterFieldFromId()
	{
		return getFromKey();
	}
	
	public String getToKey()
	{
		return getFieldKey() + "to";
	}
	
	protected String getAlternateFilterFieldToId()
	{
		return getToKey();
	}
	
	public String getFromDateLookupKey()
	{
		return getFromKey();
	}
	
	public String getToDateLookupKey()
	{
		return getToKey();
	}
	
	public boolean supportsProperty(String key)
	{
		// The whole-field lookup key counts as supported even though it is not stored in the
		// supported map.
		if (CPStringUtility.areStringsEqual(getLookupKey(), key))
			return true;
			
		return key != null ? NativeDictionaryUtility.containsKey(_supportedLookup, key) : false;
	}
	
	public String resolvePropertyKey(String key)
	{
		if (key != null)
		{
			// Only keys registered as from keys map to the start side. Any other non-null key,
			// including an unknown one, resolves to the to key.
			if (NativeDictionaryUtility.containsKey(_fromLookup, key))
				return getFromKey();
			
			return getToKey();
		}
		
		return null;
	}
	
	public String resolveAltFieldIdForField(String fieldId)
	{
		// Maps a side key to its alternate filter id. Ids that match neither side are passed to
		// the base class.
		if (CPStringUtility.areStringsEqual(fieldId, getToKey()))
			return getAlternateFilterFieldToId();
        else if (CPStringUtility.areStringsEqual(fieldId, getFromKey()))
        	return getAlternateFilterFieldFromId();
        
        return super.resolveAltFieldIdForField(fieldId);
	}
	
	public String resolveActualFieldIdForAlternate(String altFieldId)
	{
		if (CPStringUtility.areStringsEqual(altFieldId, getAlternateFilterFieldToId()))
			return getToKey();
        else if (CPStringUtility.areStringsEqual(altFieldId, getAlternateFilterFieldFromId()))
        	return getFromKey();
        
        return super.resolveActualFieldIdForAlternate(altFieldId);
	}
	
	public boolean hasToDate(EMLinkedDocument doc)
	{
		return hasDate(doc, getToKey());
	}
	
	public boolean hasFromDate(EMLinkedDocument doc)
	{
		return hasDate(doc, getFromKey());
	}
	
	public CPDateTime getToDate(EMLinkedDocument doc)
	{
		return getDate(doc, getToKey());
	}
	
	public CPDateTime getFromDate(EMLinkedDocument doc)
	{
		return getDate(doc, getFromKey());
	}
	
	public boolean hasDate(EMLinkedDocument doc, String dateKey)
	{
		return hasDateHelper(doc, dateKey);
	}
	
	public CPDateTime getDate(EMLinkedDocument doc, String dateKey)
	{
		return getDateHelper(doc, dateKey);
	}
	
	public void setDate(EMLinkedDocument doc, String dateKey, CPDateTime newDate)
	{
		setDateHelper(doc, dateKey, newDate);
	}
	
	public void setToDate(EMLinkedDocument doc, CPDateTime newDate)
	{
		setDate(doc, getToKey(), newDate);
	}
	
	public void setFromDate(EMLinkedDocument doc, CPDateTime newDate)
	{
		setDate(doc, getFromKey(), newDate);
	}
	
	protected BackingStoreActivity buildActivityForDateWithKey(EMLinkedDocument doc, String key, long oldDate, long newDate)
	{
		BackingStoreActivity retVal;
		
		// Any key other than the to key, including an unknown one, is logged under the start-date
		// name.
		if (CPStringUtility.areStringsEqual(key, getToKey()))
			retVal = buildActivityForDateWithName(doc, resolveToNameForActivity(), oldDate, newDate);
		else
			retVal = buildActivityForDateWithName(doc, resolveFromNameForActivity(), oldDate, newDate);
		
		return retVal;
	}
	
	public String setFromName(String newName)
	{
		// The stored value holds only a custom name. getFromName falls back to the localized
		// default while nothing is stored.
		setStringProperty("fromName", newName, null);
		
		return newName;
	}
	
	public String getFromName()
	{
		String retVal = resolveStringForKey("fromName");
		
		if (retVal == null)
			retVal = getDefaultFromName();
		
		return retVal;
	}
	
	public String setToName(String newName)
	{
		setStringProperty("toName", newName, null);
		
		return newName;
	}
	
	public String getToName()
	{
		String retVal = resolveStringForKey("toName");
		
		if (retVal == null)
			retVal = getDefaultToName();
		
		return retVal;
	}
	
	protected String resolveFromNameForActivity()
	{
		// A default field passes the prefixed localization key instead of a localized name, so the
		// activity text can be localized later. A custom field passes its stored name.
		if (getIsDefaultField())
			return BackingStoreActivity.localizationParameterLocKeyPrefix + getDefaultFromLocKey();
		
		return getFromName();
	}
	
	protected String getDefaultFromLocKey()
	{
		return EMLocalizationKeys.startDate;
	}
	
	public String getDefaultFromName()
	{
		return NativeEMLocalizeUtil.localize(getDefaultFromLocKey());
	}
	
	protected String resolveToNameForActivity()
	{
		if (getIsDefaultField())
			return BackingStoreActivity.localizationParameterLocKeyPrefix + getDefaultToLocKey();
		
		return getToName();
	}
	
	protected String getDefaultToLocKey()
	{
		return EMLocalizationKeys.dueDate;
	}
	
	public String getDefaultToName()
	{
		return NativeEMLocalizeUtil.localize(getDefaultToLocKey());
	}
	
	protected CreateNewCellWithGuideBlock resolveDateCreateCellBlock(EMLinkedDocumentProviderViewInfo providerInfo, boolean useFromkey, boolean isTemplate)
	{
		// Picks the from or to key, then reuses the base cell-creation block for that key.
		return super.resolveCreateCellBlock(providerInfo, useFromkey ? getFromKey() : getToKey());
	}
	
	protected String getDescriptorFromKey()
	{
		return getFromKey();
	}
	
	protected String getDescriptorToKey()
	{
		return getToKey();
	}
	
	protected void buildDescriptors(ArrayList retVal, EMLinkedDocumentProviderViewInfo providerInfo)
	{
		// isTemplate stays false when no provider info is given.
		boolean isTemplate = false;
		if (providerInfo != null)
			isTemplate = providerInfo.isTemplate;
		
		// The start descriptor is added before the due descriptor, so callers see the columns in
		// from-then-to order.
		EMDocumentFieldDescriptor descriptor = new EMDocumentFieldDescriptor(getDescriptorFromKey(), getFromKey(), getFromName(), EMGoogleAnalyticsConstants.labelFieldStartDate, getSortAndGroupPropertyType(), resolveGroupable(providerInfo), resolveSortable(providerInfo), getHeaderIcon(), resolveColWidth(providerInfo), resolveDateCreateCellBlock(providerInfo, true, isTemplate));
		retVal.add(descriptor);
		
		descriptor = new EMDocumentFieldDescriptor(getDescriptorToKey(), getToKey(), getToName(), EMGoogleAnalyticsConstants.labelFieldDueDate, getSortAndGroupPropertyType(), resolveGroupable(providerInfo), resolveSortable(providerInfo), getHeaderIcon(), resolveColWidth(providerInfo), resolveDateCreateCellBlock(providerInfo, false, isTemplate));
		retVal.add(descriptor);
	}
	
	public void partialPropertyUpdating(EMLinkedDocument doc, String key, CPJSONObject extraData)
	{
		super.partialPropertyUpdating(doc, key, extraData);
	}
	
	public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
		return new EMDocumentDateRangeFieldEditorProvider(getContextId(), schema, docType, getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}
	
	public PathIcon iconForDueDate(boolean isPastDue)
	{
		if (isPastDue)
			return EMIcons.icons().getApproachingIcon();
		
		return EMIcons.icons().getCalendarIcon();
	}
	
	public boolean isPastDue(EMLinkedDocument doc)
	{
		boolean retVal = false;
		
		// Only the due date decides overdue state. With no due date set, the base class decides.
		CPDateTime date = getToDate(doc);
		if (date != null)
			retVal = date.isPastDue();
		else
			retVal = super.isPastDue(doc);
		
		return retVal;
	}
	
	public PathIcon resolveIconForFieldId(String fieldId)
	{
		PathIcon retVal = null;
		
		// The whole-field key keeps the base icon, and the to key or its alternate gets the
		// end-date icon. Any other id, including an unrecognized one, gets the start-date icon.
		if (CPStringUtility.areStringsEqual(fieldId, getLookupKey()))
			retVal = super.resolveIconForFieldId(fieldId);
        else if (CPStringUtility.areStringsEqual(getToKey(), fieldId))
        	retVal = EMIcons.icons().getEndDateIcon();
        else if (CPStringUtility.areStringsEqual(getAlternateFilterFieldToId(), fieldId))
        	retVal = EMIcons.icons().getEndDateIcon();
        else
        	retVal = EMIcons.icons().getStartDateIcon();
		
		return retVal;
	}
	
	public String resolveNameForFieldId(String fieldId)
	{
		String retVal = null;
		
		// Follows the same matching order as resolveIconForFieldId, so the name and icon shown for
		// an id always belong to the same side.
		if (CPStringUtility.areStringsEqual(fieldId, getLookupKey()))
			retVal = getName();
        else if (CPStringUtility.areStringsEqual(getToKey(), fieldId))
        	retVal = getToName();
        else if (CPStringUtility.areStringsEqual(getAlternateFilterFieldToId(), fieldId))
        	retVal = getToName();
        else
        	retVal = getFromName();
		
		return retVal;
	}
	
	public void registerFilterDescriptors(EMDocumentFieldFiltersProvider provider, EMDocumentSchema schema)
	{
		super.registerFilterDescriptors(provider, schema);
		
		// Held in final locals because the anonymous factory blocks below capture them.
		final String docType = provider.getDocType();
		
		// The start-date filter is left out in the search scope. The due-date filter is registered
		// whenever a to key exists.
		if (provider.getScope() != EMFilterScope.SEARCH)
		{
			registerFilterDescriptor(false, getFromKey(), getAlternateFilterFieldFromId(), getFromName(), provider, schema, new CreateFilterItemBlock()
			{
				public EMFilterItemBase invoke(CPJSONObject json)
				{
					return new EMFilterDateRangeItem(getContextId(), docType, getFromKey(), getAlternateFilterFieldFromId(), json);
				}
			}, null, null);
		}
		
		if (getToKey() != null)
		{
			final ArrayList schemaIds = provider.getSchemaIds();
			
			registerFilterDescriptor(false, getToKey(), getAlternateFilterFieldToId(), getToName(), provider, schema, new CreateFilterItemBlock()
			{
				public EMFilterItemBase invoke(CPJSONObject json)
				{
					return new EMFilterDateRangeItem(getContextId(), docType, getToKey(), getAlternateFilterFieldToId(), json);
				}
			}, new CreateBasicFilterDescriptorBlock()
			{
				public EMBasicFilterDescriptor invoke(ExecutionBlock updateContentBlock)
				{
					// Only the due side gets a basic filter cell, built with the provider's schema
					// ids captured above.
					EMBasicFilterDateFieldCell retVal = new EMBasicFilterDateFieldCell(getContextId(), getToKey(), getAlternateFilterFieldToId(), docType, schemaIds, updateContentBlock);
					retVal.setAdjustBackgroundColorBasedOnButtonState(false);
					return retVal;
				}
			}, null);
		}
	}
	
	public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
	{
		return new EMDocumentDateRangeFieldTableViewCellEditorProvider(getContextId(), docType, fieldId);
	}
	
	public String showDateRangePicker(CPViewBase anchor, CPViewBase parent, EMLinkedDocument doc, CPPopupPosition position, DoubleCPDateTimeBlock onApply)
	{	
		PathIcon clearIcon = EMIcons.icons().getCloseCircleIcon(getContextId());
		// The picker starts with the document's current from and to dates and uses the field's own
		// side names as labels.
		CPDateRangePicker picker = new CPDateRangePicker(getContextId(), getFromName(), getToName(), 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.pickDate), NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear), NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply), NativeEMLocalizeUtil.localize(EMLocalizationKeys.today),
			getFromDate(doc), getToDate(doc), false, clearIcon, onApply);
		picker.setShouldCloseWhenApplyClicked(true);
		picker.calculateSizeToFit();
		
		// The popup id is handed back to the picker, so it can close its own popup when Apply is
		// clicked.
		String popupId = CPPopupManager.showContentPopup(anchor, parent, picker, picker.getCalculatedWidth(), picker.getCalculatedHeight(), position, null, null);
		picker.setPopupId(popupId);
		
		return popupId;
	}
	
	public String showSingleDatePicker(CPViewBase anchor, CPViewBase parent, String key, EMLinkedDocument doc, CPPopupPosition position, String todayKey, ExecutionBlock onClearClick, CPDateTimeBlock onDateSelected)
	{
		CPDateTime startDate = null, endDate = null, highlightedDate = null;
		
		// Only the exact from key opens the start side, with the due date passed as the range end.
		// Any other key opens the due side, with the start date highlighted.
		if (CPStringUtility.areStringsEqual(key, getFromKey()))
		{
			startDate = getFromDate(doc);
			endDate = getToDate(doc);
		}
		else
		{
			startDate = getToDate(doc);
			highlightedDate = getFromDate(doc);
		}
		
		return EMDocumentDateFieldBase.showDatePicker(anchor, parent, startDate, highlightedDate, endDate, position, todayKey, onClearClick, onDateSelected);
	}
	
	public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location)
	{
		return new EMDocumentSchemaOverviewCardDateRangeFieldViewProvider(getContextId(), location);
	}
	
	public int getNumberOfDaysOverdue(EMLinkedDocument doc)
	{
		// calcNumberOfDaysFromNowUntilDate is negative once the due date has passed, for example
		// -3, which is returned as 3. A zero or positive count falls through to the base class.
		if (supportsOverdue(getToKey()) && isPastDue(doc))
		{
			int daysToDueDate = calcNumberOfDaysFromNowUntilDate(getToDate(doc));
			if (daysToDueDate < 0)
				return Math.abs(daysToDueDate);
		}
		
		return super.getNumberOfDaysOverdue(doc);
	}
	
	public String getDefaultFiedLocKey()
	{
		return null;
	}
	
	public String resolveFieldKeyToInsertFieldBefore(String anchorKey)
	{
		String retVal = anchorKey;
		
		// Inserting before the start key returns the to key instead. Other anchors are left to the
		// base class.
		if (CPStringUtility.areStringsEqual(anchorKey, getFromKey()))
			retVal = getToKey();
		else
			retVal = super.resolveFieldKeyToInsertFieldBefore(anchorKey);
		
		return retVal;
	}
	
	public String resolveFieldKeyToInsertFieldAfter(String anchorKey)
	{	
		String retVal = anchorKey;
		
		// Inserting after the due key returns the from key. Other anchors are left to the base
		// class.
		if (CPStringUtility.areStringsEqual(anchorKey, getToKey()))
			retVal = getFromKey();
		else
			retVal = super.resolveFieldKeyToInsertFieldAfter(anchorKey);
		
		return retVal;
	}
	
	public boolean doesListContainToKey(ArrayList list)
	{
		// A null list gives false. Otherwise any of the plain key, the descriptor key or a
		// non-null alternate id counts as a match.
		if (list != null)
		{
			if (list.contains(getToKey()))
				return true;
				
			if (list.contains(getDescriptorToKey()))
				return true;
				
			if (getAlternateFilterFieldToId() != null && list.contains(getAlternateFilterFieldToId()))
				return true;
		}
		
		return false;
	}
	
	public boolean doesListContainFromKey(ArrayList list)
	{
		// Mirrors doesListContainToKey for the start side: a null list gives false.
		if (list != null)
		{
			if (list.contains(getFromKey()))
				return true;
			
			if (list.contains(getDescriptorFromKey()))
				return true;
					
			if (getAlternateFilterFieldFromId() != null && list.contains(getAlternateFilterFieldFromId()))
				return true;
		}
		
		return false;
	}
}
