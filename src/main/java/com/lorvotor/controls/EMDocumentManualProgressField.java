/*
 * Defines a schema field that stores a whole-number progress value per document and a slider step
 * per field. getFieldValue reads the stored long and turns a missing value into 0. setFieldValue
 * first builds an edit activity that records the value with a "%" suffix, then stores the wrapped
 * long together with that activity. The field also creates the form editor, table cell, overview
 * card and filter item that show or edit this value. It clones itself through the two
 * backing-store factory methods, and each clone keeps the context id.
 */
package com.lorvotor.controls;

class EMDocumentManualProgressField extends EMDocumentField
{
    /**
     * Width in unscaled units; resolveColWidth densifies it before building a fixed column width.
     */
    public static int defaultFieldWidth = 200;
    /**
     * Property key for the slider step; setSlideIncrement and getSlideIncrement must both use it
     * or they would read and write different properties.
     */
    public static String slideIncrementProperty = "si";

    public EMDocumentManualProgressField(String contextId, CPJSONObject JSONObject)
    {
		super(contextId, JSONObject);
    }

    protected String getFallbackFieldType()
    {
        return fieldTypeManualProgress;
    }
    
    public PathIcon getFieldIcon()
    {
        return EMIcons.icons().getManualProgressIcon();
    }
    
    public String getFieldPropertyType()
    {
        return propertyTypeLong;
    }
    
    public String getFieldTypeDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.manualProgress);
    }
    
    public String getDefaultFiedLocKey()
    {
        return EMLocalizationKeys.manualProgress;
    }
    
    /**
     * Returns the value it was given, not a value read back from the store; 5 is passed along just
     * as getSlideIncrement uses 5 as its fallback.
     */
    public int setSlideIncrement(int value)
    {
        setIntProperty(slideIncrementProperty, value, null, 5);
        return value;
    }
    public int getSlideIncrement()
    {
        return resolveIntegerForKey(slideIncrementProperty, 5);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject JSONObject)
    {
        return new EMDocumentManualProgressField(getContextId(), JSONObject);
    }

    /**
     * The clone starts with no JSON, so the identifier and document type are copied over by hand
     * and the clone keeps this field's document type.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        EMDocumentManualProgressField newBackingStore = new EMDocumentManualProgressField(getContextId(), null);
        newBackingStore.setIdentifier(identifier);
        newBackingStore.setFieldDocType(getFieldDocType());
        
        return newBackingStore;
    }
    
    /**
     * The text key is always fieldSetToValue, even for 0, and there is one localization parameter:
     * the value with a percent sign, so 40 becomes "40%".
     */
    protected BackingStoreActivity buildActivity(EMLinkedDocument linkedDoc, long currentValue)
    {
        String content = EMLocalizationKeys.fieldSetToValue;
        BackingStoreActivity activity = new BackingStoreActivity(EMGoogleAnalyticsConstants.actionEdited, content);
        
        activity.overrideUserId = linkedDoc.getOverrideActivityUserId();
        
        addNameToActivity(activity);
        
        activity.localizationParams.add(Long.toString(currentValue) + "%");
        
        return activity;
    }
    
    public long getFieldValue(EMLinkedDocument linkedDoc)
    {
        Number r = getLongValueForDocument(linkedDoc);
        // A document with no stored value reads as 0, so an untouched field and one set to 0 look
        // the same to callers.
        if (NativeNullableUtility.isNullLong(r)) {
            return 0;
        }
        return NativeNullableUtility.unwrapLong(r);
    }

    public void setFieldValue(EMLinkedDocument linkedDoc, long value)
    {
        // The activity is built before the store call so that it is passed in with the write.
        BackingStoreActivity activity = buildActivity(linkedDoc, value);
        setLongValueForDocument(linkedDoc, NativeNullableUtility.wrapLong(value), activity);
    }
    
    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // Every column gets the same width whatever the view info is.
        return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(EMDocumentManualProgressField.defaultFieldWidth));
    }
    
    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return true;
    }

    public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
    {
        return new EMDocumentManaulProgressFieldEditorProvider(getContextId(), schema, docType, getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }
    
    public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
    {
        return new EMDocumentManualProgressFieldTableViewCellEditorProvider(getContextId(), docType, fieldId);
    }

	public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode viewMode, ObjectBlock fieldChangedBlock)
    {
        return new EMDocumentManualProgressFieldEditor(getContextId(), this, viewMode, fieldChangedBlock);
    }
    
    public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location)
	{
		return new EMDocumentSchemaOverviewCardManualProgressViewProvider(getContextId(), location);
	}
    
    public void registerFilterDescriptors(EMDocumentFieldFiltersProvider filterProvider, EMDocumentSchema schema)
    {
        super.registerFilterDescriptors(filterProvider, schema);
        
        final String currDocKey = filterProvider.getDocType();
        filterProvider.getSchemaIds();
        
        // Each filter item restored from JSON is a progress filter bound to the doc type captured
        // above and to this field's key.
        registerFilterDescriptor(filterProvider, schema, new CreateFilterItemBlock() {
			@Override
			public EMFilterItemBase invoke(CPJSONObject jsonObj)
			{
				return new EMFilterProgressItem(getContextId(), currDocKey, getFieldKey(), jsonObj);
			}
        }, null, null);
    }

    // support
    public EMDocumentTemplateSupport getSupportsTemplating()
    {
        return EMDocumentTemplateSupport.SUPPORTED;
    }
    
    /**
     * Default values and required flags are not offered for this field type.
     */
    public boolean getSupportsDefaultValue()
    {
        return false;
    }
    
    public boolean getSupportsRequired()
    {
        return false;
    }
    

}
