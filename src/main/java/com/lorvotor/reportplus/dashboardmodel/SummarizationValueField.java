/*
 * Describes one aggregated value in a summary: which field it reads, how it is aggregated and
 * sorted, and whether it is a calculated expression. It also holds the value's captions,
 * formatting, conditional formatting and filter. It extends SummarizationBaseField, whose
 * constructors handle the shared base state. A field can be built with defaults, copied, or read
 * from a JSON-like HashMap, which toJson writes back with the same keys plus a _type entry.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class SummarizationValueField extends SummarizationBaseField implements IDashboardModelObject
{
    public String setFieldLabel(String value)
    {
        _fieldLabel = value;
        return value;
    }
    private String _fieldLabel;
    public String getFieldLabel()
    {
        return _fieldLabel;
    }
    public boolean setIsHidden(boolean value)
    {
        _isHidden = value;
        return value;
    }
    private boolean _isHidden;
    public boolean getIsHidden()
    {
        return _isHidden;
    }
    public DashboardAggregationType setAggregationType(DashboardAggregationType value)
    {
        _aggregationType = value;
        return _aggregationType;
    }
    private DashboardAggregationType _aggregationType;
    public DashboardAggregationType getAggregationType()
    {
        return _aggregationType;
    }
    public DashboardSortingType setSorting(DashboardSortingType value)
    {
        _sorting = value;
        return _sorting;
    }
    private DashboardSortingType _sorting;
    public DashboardSortingType getSorting()
    {
        return _sorting;
    }
    public boolean setIsCalculated(boolean value)
    {
        _isCalculated = value;
        return value;
    }
    /**
     * When true the value comes from Expression; SummarizationSpec uses this flag to split its
     * values into calculated and non-calculated lists.
     */
    private boolean _isCalculated;
    public boolean getIsCalculated()
    {
        return _isCalculated;
    }
    public String setExpression(String value)
    {
        _expression = value;
        return value;
    }
    private String _expression;
    public String getExpression()
    {
        return _expression;
    }
    public FormattingSpec setFormatting(FormattingSpec value)
    {
        _formatting = value;
        return _formatting;
    }
    private FormattingSpec _formatting;
    public FormattingSpec getFormatting()
    {
        return _formatting;
    }
    public FormattingSpec setMetadataFormatting(FormattingSpec value)
    {
        _metadataFormatting = value;
        return _metadataFormatting;
    }
    private FormattingSpec _metadataFormatting;
    public FormattingSpec getMetadataFormatting()
    {
        return _metadataFormatting;
    }
    public ConditionalFormattingSpec setConditionalFormatting(ConditionalFormattingSpec value)
    {
        _conditionalFormatting = value;
        return _conditionalFormatting;
    }
    private ConditionalFormattingSpec _conditionalFormatting;
    public ConditionalFormattingSpec getConditionalFormatting()
    {
        return _conditionalFormatting;
    }
    public Filter setFilter(Filter value)
    {
        _filter = value;
        return _filter;
    }
    private Filter _filter;
    public Filter getFilter()
    {
        return _filter;
    }
    public String setUserCaption(String value)
    {
        _userCaption = value;
        return value;
    }
    private String _userCaption;
    public String getUserCaption()
    {
        return _userCaption;
    }

    /**
     * A new field aggregates by SUM with no sorting. Every other property declared here starts
     * null or false.
     */
    public SummarizationValueField() {
        setAggregationType(DashboardAggregationType.SUM);
        setSorting(DashboardSortingType.NONE);
    }

    /**
     * super(obj) copies the base fields first. The two formatting specs, the conditional
     * formatting and the filter go through CloneUtils.cloneObject instead of being assigned
     * directly. Strings, booleans and enums are assigned as they are.
     */
    public SummarizationValueField(SummarizationValueField obj) {
        super(obj);
        setFieldLabel(obj.getFieldLabel());
        setIsHidden(obj.getIsHidden());
        setAggregationType(obj.getAggregationType());
        setSorting(obj.getSorting());
        setIsCalculated(obj.getIsCalculated());
        setExpression(obj.getExpression());
        setFormatting((FormattingSpec) CloneUtils.cloneObject(obj.getFormatting()));
        setMetadataFormatting((FormattingSpec) CloneUtils.cloneObject(obj.getMetadataFormatting()));
        setConditionalFormatting((ConditionalFormattingSpec) CloneUtils.cloneObject(obj.getConditionalFormatting()));
        setFilter((Filter) CloneUtils.cloneObject(obj.getFilter()));
        setUserCaption(obj.getUserCaption());
    }

    /**
     * Does not chain to the no-argument constructor, so the SUM and NONE defaults are not applied
     * here. Aggregation and sorting are whatever the DashboardEnumDeserialization readers return
     * for the loaded strings.
     */
    public SummarizationValueField(final HashMap jsonObj) {
        super(jsonObj);
        setFieldLabel(JsonUtility.loadString(jsonObj, "FieldLabel"));
        setIsHidden(JsonUtility.loadBool(jsonObj, "IsHidden"));
        setAggregationType(DashboardEnumDeserialization.readAggregationType(JsonUtility.loadString(jsonObj, "AggregationType")));
        setSorting(DashboardEnumDeserialization.readSortingType(JsonUtility.loadString(jsonObj, "Sorting")));
        setIsCalculated(JsonUtility.loadBool(jsonObj, "IsCalculated"));
        setExpression(JsonUtility.loadString(jsonObj, "Expression"));
        // Each nested object is read only when its key is present; otherwise it stays null.
        if (JsonUtility.containsKey(jsonObj, "Formatting"))
        {
            setFormatting(FormattingSpec.fromJson(NativeDataLayerUtility.getJsonObject(jsonObj.get("Formatting"))));
        }
        if (JsonUtility.containsKey(jsonObj, "MetadataFormatting"))
        {
            setMetadataFormatting(FormattingSpec.fromJson(NativeDataLayerUtility.getJsonObject(jsonObj.get("MetadataFormatting"))));
        }
        if (JsonUtility.containsKey(jsonObj, "ConditionalFormatting"))
        {
            // ConditionalFormatting is built through its HashMap constructor, while Formatting,
            // MetadataFormatting and Filter use static fromJson factories.
            setConditionalFormatting(new ConditionalFormattingSpec(NativeDataLayerUtility.getJsonObject(jsonObj.get("ConditionalFormatting"))));
        }
        if (JsonUtility.containsKey(jsonObj, "Filter"))
        {
            setFilter(Filter.fromJson(NativeDataLayerUtility.getJsonObject(jsonObj.get("Filter"))));
        }
        setUserCaption(JsonUtility.loadString(jsonObj, "UserCaption"));
    }

    public Object clone()
    {
        return new SummarizationValueField(this);
    }

    /**
     * No base-class toJson is called, so FieldName and Description from the base class are written
     * here directly. _type records the name returned by JsonUtility.getClassTypeName for this
     * object. The remaining keys mirror those read by the HashMap constructor.
     */
    public HashMap toJson()
    {
        HashMap jsonObj = new HashMap();
        JsonUtility.saveObject(jsonObj, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveObject(jsonObj, "FieldName", getFieldName());
        JsonUtility.saveObject(jsonObj, "Description", getDescription());
        JsonUtility.saveObject(jsonObj, "FieldLabel", getFieldLabel());
        JsonUtility.saveBool(jsonObj, "IsHidden", getIsHidden());
        JsonUtility.saveObject(jsonObj, "AggregationType", DashboardEnumSerialization.writeAggregationType(getAggregationType()));
        JsonUtility.saveObject(jsonObj, "Sorting", DashboardEnumSerialization.writeSortingType(getSorting()));
        JsonUtility.saveBool(jsonObj, "IsCalculated", getIsCalculated());
        JsonUtility.saveObject(jsonObj, "Expression", getExpression());
        JsonUtility.saveJsonObject(jsonObj, "Formatting", getFormatting());
        JsonUtility.saveJsonObject(jsonObj, "MetadataFormatting", getMetadataFormatting());
        JsonUtility.saveJsonObject(jsonObj, "ConditionalFormatting", getConditionalFormatting());
        JsonUtility.saveJsonObject(jsonObj, "Filter", getFilter());
        JsonUtility.saveObject(jsonObj, "UserCaption", getUserCaption());
        return jsonObj;
    }
}
