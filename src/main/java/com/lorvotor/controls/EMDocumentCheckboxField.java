/*
 * Implements a checkbox field that stores its state as a long on the document: 1 means checked and
 * a missing or null value means unchecked. setFieldValue writes the value together with an on/off
 * activity. updateUIWithVal paints a checkbox with icons and colours resolved from the field's
 * colour index, then sets its checked and enabled state. The field also registers a bool-as-long
 * filter, applies the schema default only to documents that lack the key, and declares support for
 * templates and defaults but not for being required.
 */
package com.lorvotor.controls;

class EMDocumentCheckboxField extends EMDocumentField
{

    public EMDocumentCheckboxField(String contextId, CPJSONObject backingObj)
    {
        super(contextId, backingObj);
    }

    /**
     * ABSTRACT METHOD IMPLEMENTATIONS
     */
    public String getFieldTypeDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.checkBox);
    }

    public String getDefaultFiedLocKey()
    {
        return EMLocalizationKeys.checkBox;
    }

    /**
     * OVERRIDDEN METHODS
     */
    public String getFieldPropertyType()
    {
        return propertyTypeLong;
    }

    protected String getFallbackFieldType()
    {
        return fieldTypeCheckBox;
    }

    public PathIcon getFieldIcon()
    {
        return EMIcons.icons().getCheckBoxFieldIcon();
    }

   /**
    * PROPERTIES
    */
    public int setColorIndex(int colorIndex)
    {
        setIntProperty("ci", colorIndex, null, -1);
        return colorIndex;
    }

    public int getColorIndex()
    {
        // Fields without a stored color index use the default index.
        if (containsKey("ci") == false) {
            return 19;
        }

        // This is reached only when the key is stored, so a stored value always wins over the
        // fallback.
        return resolveIntegerForKey("ci");
    }

    /**
     * Returns the display colors for this field
     */
    public CPThemeColorSet getColorSet()
    {
        // The colour set is resolved from the theme on every call rather than cached, so a changed
        // colour index takes effect on the next update.
        return ThemeManager.theme(getContextId()).resolveUserColorSetForIndex(getColorIndex());
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObj)
    {
        return new EMDocumentCheckboxField(getContextId(), jsonObj);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String fieldId)
    {
        EMDocumentCheckboxField newField = new EMDocumentCheckboxField(getContextId(), null);
        newField.setIdentifier(fieldId);
        newField.setFieldDocType(getFieldDocType());
        return newField;
    }

    protected BackingStoreActivity buildActivity(EMLinkedDocument doc, Number oldCheckValue, Number newCheckValue) {

        // Determine the message
        String actionString = EMLocalizationKeys.checkBoxFieldActivityOn;
        // Only the new value decides the message: updateDocumentFromEditor(true) passes 1 and
        // gives the on key, while false passes null and gives the off key.
        boolean nullNewValue = NativeNullableUtility.isNullLong(newCheckValue);
        if (nullNewValue == true) {
            actionString = EMLocalizationKeys.checkBoxFieldActivityOff;
        }

        // Setup and return the activity
        BackingStoreActivity theActivity = new BackingStoreActivity(EMGoogleAnalyticsConstants.actionEdited, actionString);
        theActivity.overrideUserId = doc.getOverrideActivityUserId();
        addNameToActivity(theActivity);
        return theActivity;

    }

    public Number getFieldValue(EMLinkedDocument doc)
    {
        return getLongValueForDocument(doc);
    }

    /**
     * The activity is built as an argument, so getFieldValue reads the old value before
     * setLongValueForDocument overwrites it.
     */
    public void setFieldValue(EMLinkedDocument doc, Number value)
    {
        // Edit value and then create an activity
        setLongValueForDocument(doc, value, buildActivity(doc, getFieldValue(doc), value));
    }

    public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
    {
        return new EMDocumentCheckboxFieldEditorViewProvider(getContextId(), schema, docType, getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
    }

    public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
    {
        return new EMDocumentCheckboxFieldTableViewCellEditorProvider(getContextId(), docType, fieldId);
    }

    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(100));
    }

    public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode viewMode, ObjectBlock saveBlock)
    {
        return new EMDocumentCheckboxFieldEditor(getContextId(), this, viewMode, saveBlock);
    }

    public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location)
    {
        return new EMDocumentSchemaOverviewCardCheckboxFieldViewProvider(getContextId(), location);
    }

    /**
     * Updates the color and icons of the checkbox on the field.
     */
    public void updateCheckBoxForField(CPCheckBox checkBox)
    {

        // Setup the color set
        CPThemeColorSet cs = getColorSet();

        // Setup the icons
        checkBox.setCustomCheckedIcon(EMIcons.icons().getCheckBoxFieldCheckedIcon(cs.getForeground()));
        // The checked icon is tinted with the colour set's foreground, while the unchecked icon
        // takes no colour argument.
        checkBox.setCustomUncheckedIcon(EMIcons.icons().getCheckBoxFieldUnCheckedIcon());

        // Setup the color
        checkBox.setCheckedIconColor(cs);
        checkBox.setIconColor(getColorSet().getNative());

    }

    public void updateUIWithVal(CPCheckBox checkBox, Number val, boolean enabled)
    {

        // Setup the checkbox
        updateCheckBoxForField(checkBox);

        // Checked when a value is set
        if (NativeNullableUtility.isNull(val) == true) {
            // Any non-null value counts as checked, not just 1.
            checkBox.setChecked(CPCheckedState.NOT_CHECKED);
        } else {
            checkBox.setChecked(CPCheckedState.CHECKED);
        }

        // The enabled flag is applied after the state, so a disabled checkbox still shows the
        // document's current value.
        if (enabled == true) {
            checkBox.enable();
        } else {
            checkBox.disable();
        }

    }

    public void updateUI(CPCheckBox checkBox, EMLinkedDocument doc, boolean enabled)
    {
        updateUIWithVal(checkBox, getFieldValue(doc), enabled);
    }

    public void updateDocumentFromEditor(boolean isChecked, EMLinkedDocument doc)
    {

        // A null document is ignored, so no value is written and no activity is created.
        if (doc != null){
            // Store 1 when checked, otherwise clear the value
            @SuppressWarnings("boxing")
            Integer val = isChecked ? 1 : null;
            // A null value clears the field, so unchecked is stored as the absence of a value
            // rather than as 0.
            setFieldValue(doc, val);
        }

    }

    public void registerFilterDescriptors(EMDocumentFieldFiltersProvider supportsFiltering, EMDocumentSchema schema)
    {

        // Call super
        super.registerFilterDescriptors(supportsFiltering, schema);

        // docType is captured as final for the anonymous block; a filter item is then created on
        // each invocation, with getFieldKey read at that time.
        final String docType = supportsFiltering.getDocType();
        registerFilterDescriptor(supportsFiltering, schema, new CreateFilterItemBlock() {
            public EMFilterItemBase invoke(CPJSONObject filterObj) {

                // Allocate the filter instance
                return new EMFilterItemBoolAsLong(getContextId(), docType, getFieldKey(), filterObj);

            }
        }, null, null);

    }

    public void setupDefaults(EMLinkedDocument doc)
    {

        super.setupDefaults(doc);

        // Setup default values
        EMDocumentSchema theSchema = doc.getSchema();
        // Defaults are applied only when the schema defines one for this field.
        if (hasDefaultValue(theSchema) == true) {

            // Get the default value
            long defaultVal = getDefaultLongValue(theSchema);

            // Only apply the default value if its not already been set on the document
            if (doc.containsKey(getFieldKey()) == false) {
                // The default is written with a null activity, so it is not recorded. The
                // containsKey check leaves any document that already holds the key untouched.
                setLongValueForDocument(doc, NativeNullableUtility.wrapLong(defaultVal), null);
            }

        }

    }

    public EMDocumentTemplateSupport getSupportsTemplating()
    {
        return EMDocumentTemplateSupport.SUPPORTED;
    }

    public boolean getSupportsDefaultValue()
    {
        return true;
    }

    public boolean getSupportsRequired()
    {
        // The field reports that it does not support being marked required.
        return false;
    }

    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // Rows are sortable by the stored long value.
        return true;
    }

}
