/*
 * A schema date field that stores its value as a long count of seconds under the field key, and
 * builds the editor, form, table-cell and overview-card providers and filter descriptors for
 * dates. setupDefaults writes a schema default only when the document has no value for the key.
 * showDatePicker opens the picker on the current date and sends the result to onDatePicked.
 * onDatePicked records an activity with the old and new values before writing, and a cleared date
 * is written as null. Filters use a date range item and a basic date filter cell, both keyed by
 * the field key.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentDateField extends EMDocumentDateFieldBase 
{
    public EMDocumentDateField(String contextId, CPJSONObject data) {
		super(contextId, data);

	}
        
    public String getFieldTypeDisplayName() 
	{
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.date);
    }
	
    public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.date;
	}
	
	protected String getFallbackFieldType()
    {
        return EMDocumentField.fieldTypeDate;
    }
	
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data)
	{
		return new EMDocumentDateField(getContextId(), data);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// The copy starts with no data, and the identifier and field doc type are then copied so
		// it belongs to the same doc type.
		EMDocumentDateField bs = new EMDocumentDateField(getContextId(), null);
		bs.setIdentifier(identifier);
        bs.setFieldDocType(getFieldDocType());
		return bs;
	}

	
	public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode viewMode, ObjectBlock removeBlock)
    {
        return new EMDocumentDateFieldEditor(getContextId(), this, viewMode, removeBlock);
    }
	
	public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
		return new EMDocumentDateFieldEditorViewProvider(getContextId(), schema, docType, getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}
	
	public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
	{
		return new EMDocumentDateFieldTableViewCellEditorProvider(getContextId(), docType, fieldId);						
	}
	
	public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location)
	{
		return new EMDocumentSchemaOverviewCardDateFieldViewProvider(getContextId(), location);		
	}

    public void setupDefaults(EMLinkedDocument doc)
	{
		super.setupDefaults(doc);
		
		EMDocumentSchema schema = doc.getSchema();
		
        if (this.hasDefaultValue(schema))
        {
            long defaultValue = this.getDefaultLongValue(schema);
            // A value already on the document is never overwritten by the default.
            if (!doc.containsKey(this.getFieldKey()))
			{
                setLongValueForDocument(doc, NativeNullableUtility.wrapLong(defaultValue), null);				
			}
        }		
	}

	public CPDateTime getDate(EMLinkedDocument doc)
    {
        // Null means no date is stored, and the picker then opens with no preset date.
        if (this.hasDateHelper(doc, this.getFieldKey()))
            return this.getDateHelper(doc, this.getFieldKey());
        else
            return null;
    }
    
    public boolean hasDate(EMLinkedDocument doc)
    {
        return this.hasDateHelper(doc, this.getFieldKey());
    }

    public void setDate(EMLinkedDocument doc, CPDateTime value)
    {
        this.setDateHelper(doc, this.getFieldKey(), value);
    }
    
    public String showDatePicker(CPViewBase page, CPViewBase anchorView, final EMLinkedDocument doc, CPPopupPosition popupPosition, String popupIdentifier,
            final ExecutionBlock changeBlock)
    {
		// The no-argument callback passes 0, which onDatePicked turns into null and so removes the
		// date; the date callback passes the picked time in seconds.
		return showDatePicker(page, anchorView, getDate(doc), null, null, popupPosition, popupIdentifier, new ExecutionBlock() {

			@Override
			public void invoke() {
				onDatePicked(doc, 0, changeBlock);
			}
		}, new CPDateTimeBlock() 
		{
			@Override
			public void invoke(CPDateTime input) 
			{
                onDatePicked(doc, input.getTimeInSeconds(), changeBlock);
			}
		});
    }
    
    private void onDatePicked(EMLinkedDocument doc, long value, ExecutionBlock changeBlock) 
    {
        // The old value is read and the activity is built before the write, so the activity
        // captures the value as it was before the change.
        long oldValue = getTimeInSeconds(doc, this.getFieldKey());
        BackingStoreActivity activity = buildActivityForDateWithKey(doc, this.getFieldKey(), oldValue, value);
        // Zero stands for no date: a value of 0 writes null, while a value of 86400 is wrapped and
        // stored.
        setLongValueForDocument(doc, value != 0 ? NativeNullableUtility.wrapLong(value) : null, activity);
        
        if (changeBlock != null) {
            changeBlock.invoke();
        }
	} 
    
    public boolean getSupportsDefaultValue() 
	{
        return false;
    }
	
    public void registerFilterDescriptors(EMDocumentFieldFiltersProvider provider, final EMDocumentSchema schema)
    {
        super.registerFilterDescriptors(provider, schema);
        
        // Doc type and schema ids are read once and captured by both blocks below.
        final String docType = provider.getDocType();
		final ArrayList schemaIds = provider.getSchemaIds();

        CreateFilterItemBlock createItem = new CreateFilterItemBlock()
		{
			@Override
			public EMFilterItemBase invoke(CPJSONObject data)
			{
				return new EMFilterDateRangeItem(getContextId(), docType, getFieldKey(), getFieldKey(), data);
			}
		}
		;
		
		CreateBasicFilterDescriptorBlock createFilterDescriptor = new CreateBasicFilterDescriptorBlock() {

			@Override
			public EMBasicFilterDescriptor invoke(ExecutionBlock changeBlock)
			{
				EMBasicFilterDateFieldCell cell = new EMBasicFilterDateFieldCell(getContextId(), getFieldKey(), getFieldKey(), docType, schemaIds, changeBlock); 
				cell.setAdjustBackgroundColorBasedOnButtonState(false);
				return cell;
			}
		};
		
		registerFilterDescriptor(provider, schema, createItem, createFilterDescriptor, null);    
    }
    
    // MARK: EMDocumentDateFieldBase
    
    public String getToDateLookupKey()
    {
        // The end-date key is the field's own lookup key, so a single date field has no separate
        // end key.
        return this.getLookupKey();
    }	
}
