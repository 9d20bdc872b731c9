/*
 * Describes a numeric field whose values are doubles and whose display options are kept as
 * short-keyed properties on the field. Setters store enums as their int values, and getters map
 * them back and supply defaults. The resolved options drive value formatting for display text,
 * activity messages, the numeric editor cell and CPFormattingSpecs. Writing a value first records
 * an activity describing the change. The class also creates its editors, cell providers, overview
 * card provider, filters and aggregate query builders.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsPositiveNumberMode;
import java.util.ArrayList;
import com.lorvotor.mobilechart.FormatSettingsNumberType;

class EMDocumentNumericField extends EMDocumentField 
{
	/**
	 * Keys under which the setters below store each option and the getters read it back, so a
	 * setter and its getter must share one key.
	 */
	public static String alignCurrencySymbolOnRight = "csa";
	public static String currencySymbolProperty = "cs";
	public static String fractionDigitCountProperty = "fc";
	public static String hideCommaSeparatorProperty = "hcs";
	public static String largeNumberFormatProperty = "lf";
	public static String negativeNumberModeProperty = "nm";
	public static String numericTypeProperty = "nt";
	
	
	protected String getFallbackFieldType()
	{
	    return EMDocumentField.fieldTypeNumber;
	}

	public PathIcon getFieldIcon()
	{
	    return EMIcons.icons().getFieldNumericIcon();
	}

	public String getFieldPropertyType()
	{
	    return EMDocumentField.propertyTypeDouble;
	}

	public String getFieldTypeDisplayName()
	{
	    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.number);
	}

	public String getDefaultFiedLocKey()
	{
	    return EMLocalizationKeys.number;
	}

	/**
	 * Only the enum's int value is stored, and getNumericType turns it back into the enum with
	 * valueOf.
	 */
	public FormatSettingsNumberType setNumericType(FormatSettingsNumberType value)
	{
	    int intVal = value.getValue();
	
	    setIntProperty(EMDocumentNumericField.numericTypeProperty, intVal, null);
	
	    return value;
	}

	public FormatSettingsNumberType getNumericType()
	{
	    int type = resolveIntegerForKey(EMDocumentNumericField.numericTypeProperty);
	    
	    return FormatSettingsNumberType.valueOf(type);
	}

	public String setCurrencySymbol(String value)
	{
	    // '$' is stored as null because getCurrencySymbol maps null back to '$'. Setting '$'
	    // therefore clears the property yet still reads back as '$'. The argument, not the stored
	    // value, is returned.
	    String storedValue = (CPStringUtility.areStringsEqual(value, "$")) ? null : value;
	
	    setStringProperty(EMDocumentNumericField.currencySymbolProperty, storedValue, null);
	
	    return value;
	}

	public String getCurrencySymbol()
	{
	    String symbol = resolveStringForKey(EMDocumentNumericField.currencySymbolProperty);
	
	    if (symbol == null)
	    {
	        symbol = "$";
	    }
	
	    return symbol;
	}

	public boolean setCurrencySymbolAlignedRight(boolean value)
	{
	    setBoolProperty(EMDocumentNumericField.alignCurrencySymbolOnRight, value, null);
	
	    return value;
	}

	public boolean getCurrencySymbolAlignedRight()
	{
	    return resolveBoolForKey(EMDocumentNumericField.alignCurrencySymbolOnRight);
	}

	public int setFractionDigitCount(int value)
	{
	    // The extra 2 matches the default that getFractionDigitCount falls back to.
	    setIntProperty(EMDocumentNumericField.fractionDigitCountProperty, value, null, 2);
	
	    return value;
	}

	public int getFractionDigitCount()
	{
	    // An unset count resolves to 2 fraction digits.
	    return resolveIntegerForKey(EMDocumentNumericField.fractionDigitCountProperty, 2);
	}

	public FormatSettingsNegativeNumberMode setNegativeNumberMode(FormatSettingsNegativeNumberMode value)
	{
	    int intVal = value.getValue();
	
	    setIntProperty(EMDocumentNumericField.negativeNumberModeProperty, intVal, null);
	
	    return value;
	}

	public FormatSettingsNegativeNumberMode getNegativeNumberMode()
	{
	    int type = resolveIntegerForKey(EMDocumentNumericField.negativeNumberModeProperty);
	    
	    return FormatSettingsNegativeNumberMode.valueOf(type);
	}

	public CPMKFormattingType setLargeNumberFormat(CPMKFormattingType value)
	{
	    int intVal = value.getValue();
	
	    setIntProperty(EMDocumentNumericField.largeNumberFormatProperty, intVal, null);
	
	    return value;
	}

	public CPMKFormattingType getLargeNumberFormat()
	{
	    int type = resolveIntegerForKey(EMDocumentNumericField.largeNumberFormatProperty);
	    
	    return CPMKFormattingType.valueOf(type);
	}

	public boolean setHideCommaSeparator(boolean value)
	{
	    setBoolProperty(EMDocumentNumericField.hideCommaSeparatorProperty, value, null);
	
	    return value;
	}

	public boolean getHideCommaSeparator()
	{
	    return resolveBoolForKey(EMDocumentNumericField.hideCommaSeparatorProperty);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
	    return new EMDocumentNumericField(getContextId(), json);
	}

	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
	    EMDocumentNumericField obj = new EMDocumentNumericField(getContextId(), null);
	
	    obj.setIdentifier(identifier);
	    obj.setFieldDocType(getFieldDocType());
	
	    return obj;
	}

	protected BackingStoreActivity buildActivity(EMLinkedDocument doc, Number oldVal, Number newVal)
	{
	    String locString = EMLocalizationKeys.fieldSetToValue;
	    boolean isNull = NativeNullableUtility.isNullDouble(newVal);
	
	    if (isNull)
	    {
	        locString = EMLocalizationKeys.fieldCleared;
	    }
	
	    final BackingStoreActivity activity = new BackingStoreActivity(EMGoogleAnalyticsConstants.actionEdited, locString);
	    activity.overrideUserId = doc.getOverrideActivityUserId();
	
	    this.addNameToActivity(activity);
	
	    if (isNull == false)
	    {
	        activity.localizationParams.add(getFormattedText(newVal));
	    }
	
	    return activity;
	}

	private String getFormattedText(Number val)
	{
	    // Two stored flags are inverted on the way in: hide-separator becomes show-grouping, and
	    // aligned-right becomes currency-on-left. Positive numbers are always formatted with no
	    // sign.
	    return CPMKFormattingUtils.formatValue(NativeNullableUtility.unwrapDouble(val), this.getLargeNumberFormat(), this.getNegativeNumberMode(), FormatSettingsPositiveNumberMode.NO_SIGN, this.getNumericType(), this.getFractionDigitCount(), !this.getHideCommaSeparator(), this.getCurrencySymbol(), !this.getCurrencySymbolAlignedRight(), null);
	}

	public String getDisplayText(EMLinkedDocument doc)
	{
	    Number val = getFieldValue(doc);
	
	    // A missing value displays as an empty string rather than being formatted.
	    if (val == null)
	    {
	        return "";
	    }
	
	    return getFormattedText(val);
	}

	public Number getFieldValue(EMLinkedDocument doc)
	{
	    return getDoubleValueForDocument(doc);
	}

	public void setFieldValue(EMLinkedDocument doc, Number value)
	{
	    // The activity is built from the incoming value before the write, and it is then handed to
	    // the write.
	    Number oldVal = this.getFieldValue(doc);
	    BackingStoreActivity activity = this.buildActivity(doc, oldVal, value);
	
	    setDoubleValueForDocument(doc, value, activity);
	}

	public void initializeEditor(CPGridViewItemNumericTextBoxCell cell, EMLinkedDocument doc)
	{
	    Number value = this.getFieldValue(doc);
	
	    // The editor cell receives the current value together with every formatting option, so
	    // editing uses the same settings as display.
	    cell.initialize(value, getNumericType(), getCurrencySymbol(), getCurrencySymbolAlignedRight(), getLargeNumberFormat(), getFractionDigitCount(), getNegativeNumberMode(), getHideCommaSeparator());
	}

	public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
	    return new EMDocumentNumericFieldEditorViewProvider(getContextId(), schema, docType, getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}

	public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
	{
	    return new EMDocumentNumericFieldTableViewCellEditorProvider(getContextId(), docType, fieldId);
	}

	public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo providerViewInfo)
	{
	    // Always a fixed width of 100 scaled by screen density, whatever the provider view info.
	    return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(100));
	}

	public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode mode, ObjectBlock valueChangedCallback)
	{
	    return new EMDocumentNumericFieldEditor(this.getContextId(), this, mode, valueChangedCallback);
	}

	public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location)
	{
	    return new EMDocumentSchemaOverviewCardNumericFieldViewProvider(this.getContextId(), location);
	}

	public void registerFilterDescriptors(EMDocumentFieldFiltersProvider provider, EMDocumentSchema schema)
	{
	    super.registerFilterDescriptors(provider, schema);
	
	    // Captured as final so the filter factory below can use it. Each filter it creates is a
	    // double filter on this field's key for the provider's doc type.
	    final String docType = provider.getDocType();
	
	    this.registerFilterDescriptor(provider, schema, new CreateFilterItemBlock()
	    {
	        public EMFilterItemBase invoke(CPJSONObject json)
	        {
	            return new EMFilterItemDouble(EMDocumentNumericField.this.getContextId(), docType, EMDocumentNumericField.this.getFieldKey(), json);
	        }
	    }, null, null);
	}

	public void setupDefaults(EMLinkedDocument doc)
	{
	    super.setupDefaults(doc);
	
	    EMDocumentSchema schema = doc.getSchema();
	
	    // A default is written only when the schema defines one and the document has no entry for
	    // this field's key, so existing entries are never overwritten. The write passes no
	    // activity, unlike setFieldValue.
	    if (this.hasDefaultValue(schema))
	    {
	        double doubleDef = this.getDefaultDoubleValue(schema);
	        String key = this.getFieldKey();
	
	        if (doc.containsKey(key) == false)
	        {
	            this.setDoubleValueForDocument(doc, NativeNullableUtility.wrapDouble(doubleDef), null);
	        }
	    }
	}

	public EMDocumentTemplateSupport getSupportsTemplating()
	{
	    return EMDocumentTemplateSupport.SUPPORTED;
	}

	
	/**
	 * Returns a list holding only this field's lookup key.
	 */
	public ArrayList resolveFieldIdsThatSupportsNumericAggregates()
	{
	    ArrayList ids = new ArrayList();
	    ids.add(this.getLookupKey());
	
	    return ids;
	}

	public LinkedDocumentFilterQueryBuilder createBuilderForAggregate(String key, ArrayList aggregates)
	{
	    // A double filter with the 'is set' operator, so the aggregates are built over documents
	    // where the key has a value.
	    EMFilterItemDouble filterItem = new EMFilterItemDouble(this.getContextId(), this.getFieldDocType(), key, null);
	    filterItem.setOperator(EMFilter.filterOperator_IsSet);
	
	    return filterItem.createBuilder(aggregates);
	}

	public boolean getSupportsDefaultValue()
	{
	    return true;
	}

	protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo providerViewInfo)
	{
	    return true;
	}

	public CPFormattingSpecs resolveFormattingSpecs()
	{
	    // Holds the same options used by getFormattedText, with the grouping flag inverted the
	    // same way and the locale left null.
	    final CPFormattingSpecs formattingSpecs = new CPFormattingSpecs();
	
	    formattingSpecs.setMKFormattingType(getLargeNumberFormat());
	    formattingSpecs.setNegativeFormatting(getNegativeNumberMode());
	    formattingSpecs.setValueFormatType(getNumericType());
	    formattingSpecs.setFractionDigits(getFractionDigitCount());
	    formattingSpecs.setShowGroupingSeparator(!getHideCommaSeparator());
	    formattingSpecs.setCurrencySymbol(getCurrencySymbol());
	    formattingSpecs.setLocale(null);
	
	    return formattingSpecs;
	}

	
	/**
	 * Both factory methods above go through this constructor, one passing JSON and the other
	 * passing null.
	 */
	public EMDocumentNumericField(String contextId, CPJSONObject json)
	{
	    super(contextId, json);
	}

	
}
