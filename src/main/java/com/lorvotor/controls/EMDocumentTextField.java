/*
 * Text field type of a document schema. It supplies its icon, display name, string property type,
 * editors and a fixed column width. It keeps a character limit in the "cl" property, defaulting to
 * 255. setFieldTextValue normalises the input, builds an activity record with buildActivity and
 * writes both through setStringValueForDocument. It registers a string filter except in search
 * scope, and the two backing store factories create further instances of this same class.
 */
package com.lorvotor.controls;

class EMDocumentTextField extends EMDocumentField
{
    public EMDocumentTextField(String contextId, CPJSONObject builder)
    {
        super(contextId, builder);
    }
    
    public PathIcon getFieldIcon()
    {
        return EMIcons.icons().getTextFormatIcon();
    }
    
    public String getFieldTypeDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.text);
    }
    
    public String getDefaultFiedLocKey() { return EMLocalizationKeys.text; }
    
    protected String getFallbackFieldType()
    {
        return EMDocumentField.fieldTypeText;
    }
    
    public String getFieldPropertyType()
    {
        return propertyTypeString;
    }
    
    /**
     * A default is written only when the schema resolves a non-null default and the document has
     * no value under this field's key. It is written with no activity record.
     */
    public void setupDefaults(EMLinkedDocument doc)
    {
        super.setupDefaults(doc);
        
        EMDocumentSchema schema = doc.getSchema();
        if (resolveDefaultStringValue(schema) != null && !doc.containsKey(getFieldKey())) 
        {
            setStringValueForDocument(doc, getDefaultStringValue(schema), null);
        }
    }
    
    public int setCharacterLimit(int value)
    {
        // The default limit is passed alongside the value. The method returns its input, not the
        // stored result.
        setIntProperty(characterLimitProperty, value, null, getDefaultCharacterLimit());
        return value;
    }
    
    public int getCharacterLimit()
    {
        // Returns 255 when no limit has been stored.
        return resolveIntegerForKey(characterLimitProperty, getDefaultCharacterLimit());
    }
    
    public int getDefaultCharacterLimit() { return 255; }
    
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject builder)
    {
        return new EMDocumentTextField(getContextId(), builder);
    }
    
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        // Builds an empty instance with no builder, then copies the identifier and this field's
        // doc type onto it.
        EMDocumentTextField result = new EMDocumentTextField(getContextId(), null);
        result.setIdentifier(id);
        result.setFieldDocType(getFieldDocType());
        
        return result;
    }
    
    public boolean getSupportsDefaultValue()
    {
        return true;
    }
    
    public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
    {
        return new EMDocumentTextFieldEditorProvider(getContextId(), schema, docType, getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }

    public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
    {
        return new EMDocumentTextFieldTableViewCellEditorProvider(getContextId(), docType, fieldId);
    }

    // Backing store methods

    protected BackingStoreActivity buildActivity(EMLinkedDocument doc, String currentValue, String newValue)
    {
        // A null or empty new value produces a cleared activity with no parameters. Any other
        // value produces a set-to-value activity with the value as its one parameter; for example
        // "abc" gives fieldSetToValue with params ["abc"].
        String updateVerbLocKey = EMLocalizationKeys.fieldSetToValue;
        boolean isClear = false;
        
        if (CPStringUtility.isNullOrEmpty(newValue))
        {
            updateVerbLocKey = EMLocalizationKeys.fieldCleared;
            isClear = true;
        }
        
        BackingStoreActivity activity = new BackingStoreActivity(EMGoogleAnalyticsConstants.actionEdited, updateVerbLocKey);
        // The activity carries the document's override user id, if it has one.
        activity.overrideUserId = doc.getOverrideActivityUserId();
        addNameToActivity(activity);
        
        if (!isClear)
        {    
            activity.localizationParams.add(newValue);
        }
        
        return activity;
    }
    
    // MARK: Text-specific accessor methods
    
    public String resolveFieldTextValue(EMLinkedDocument doc)
    {
        return getStringValueForDocument(doc);
    }
    
    public void setFieldTextValue(EMLinkedDocument doc, String value)
    {
        String oldValue = resolveFieldTextValue(doc);
        
        // Input is trimmed and then blank becomes null. For example "  " becomes "" and then null,
        // which builds a cleared activity, while " a " is stored as "a".
        if (value != null) // only trim if not null
        {
            value = NativeStringUtility.trim(value);
        }
        
        if (CPStringUtility.isNullOrEmpty(value))
        {
            value = null;
        }
        
        BackingStoreActivity activity = buildActivity(doc, oldValue, value);
    
        setStringValueForDocument(doc, value, activity);
    }

    // MARK: Filtering support

    public void registerFilterDescriptors(EMDocumentFieldFiltersProvider filtersProvider, EMDocumentSchema schema)
    {
        super.registerFilterDescriptors(filtersProvider, schema);
        
        // No filter is registered when the scope is SEARCH.
        if (filtersProvider.getScope() != EMFilterScope.SEARCH)
        {    
            // Held in a final local so the anonymous block can capture it.
            final String docType = filtersProvider.getDocType();
            CreateBasicFilterDescriptorBlock createBasicDescriptorBlock = createBasicFilterDescriptorBlock();
            
            // Registers a string filter keyed by this field's key, allowing a not-set option. The
            // basic descriptor block is null unless a subclass overrides
            // createBasicFilterDescriptorBlock.
            registerFilterDescriptor(getIsTitleField(), filtersProvider, schema, new CreateFilterItemBlock() {
                @Override
                public EMFilterItemBase invoke(CPJSONObject builder)
                {
                    return new EMFilterItemString(EMDocumentTextField.this.getContextId(), docType, EMDocumentTextField.this.getFieldKey(), EMDocumentTextField.this.getSupportsNotSetInFilter(), builder);
                }
            }, createBasicDescriptorBlock, null);
        }
    }

    protected CreateBasicFilterDescriptorBlock createBasicFilterDescriptorBlock()
    {
        return null;
    }
    
    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo strongViewInfo)
    {
        return true;
    }
    
    protected boolean getSupportsNotSetInFilter()
    {
        return true;
    }

    public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode viewMode, ObjectBlock deleteFieldCallback)
    {
        return new EMDocumentTextFieldEditor(getContextId(), this, viewMode, deleteFieldCallback);
    }

    public boolean getUseLargeSizeEditor()
    {
        return false;
    }

    public String resolveFormHintText(boolean isEdit)
    {
        return null;
    }

    public String getOverviewLocation()
    {
        return EMDocumentSchemaOverviewCard.fieldLocationNotSupported;
    }

    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // The column is a fixed 100 units, passed through densify.
        return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(100));
    }

    public EMDocumentTemplateSupport getSupportsTemplating()
    {
	    return EMDocumentTemplateSupport.SUPPORTED;
    }

    /**
     * Property key under which the character limit is stored.
     */
    public static String characterLimitProperty  = "cl";
}
