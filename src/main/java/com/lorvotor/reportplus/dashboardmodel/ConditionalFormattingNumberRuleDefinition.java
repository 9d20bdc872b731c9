/*
 * Conditional formatting rule for numbers: a comparison operator, an optional numeric value and a
 * legacy band color type. It is built with defaults, copied, or read from JSON. toJson adds the
 * three keys to the parent's map under the names the JSON constructor reads, so a saved rule reads
 * back with the same settings.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ConditionalFormattingNumberRuleDefinition extends ConditionalFormattingRuleDefinition
{
    private DashboardBandColorType _legacyBandColorType = DashboardBandColorType.__DEFAULT;

    public DashboardBandColorType setLegacyBandColorType(DashboardBandColorType value)
    {
        _legacyBandColorType = value;
        return(value);
    }

    public DashboardBandColorType getLegacyBandColorType()
    {
        return _legacyBandColorType;
    }

    private DashboardNumericRuleOperator _comparisonOperator = DashboardNumericRuleOperator.__DEFAULT;

    public DashboardNumericRuleOperator setComparisonOperator(DashboardNumericRuleOperator value)
    {
        _comparisonOperator = value;
        return(value);
    }

    public DashboardNumericRuleOperator getComparisonOperator()
    {
        return _comparisonOperator;
    }

    private Number _value;

    public Number setValue(Number value)
    {
        _value = value;
        return(value);
    }

    public Number getValue()
    {
        return _value;
    }

    /**
     * Only the band color type moves off its field default, to NONE; the operator keeps __DEFAULT
     * and the value stays null.
     */
    public ConditionalFormattingNumberRuleDefinition()
    {
        this.setLegacyBandColorType(DashboardBandColorType.NONE);
    }

    public ConditionalFormattingNumberRuleDefinition(ConditionalFormattingNumberRuleDefinition definition)
    {
        super(definition);
        
        this.setComparisonOperator(definition.getComparisonOperator());
        // The value reference is shared with the source rather than copied.
        this.setValue(definition.getValue());
        this.setLegacyBandColorType(definition.getLegacyBandColorType());
    }

    public ConditionalFormattingNumberRuleDefinition(HashMap json)
    {
        super(json);
        
        this.setComparisonOperator(DashboardEnumDeserialization.readDashboardNumericRuleOperator(JsonUtility.loadString(json, "ComparisonOperator")));
        // The value is read as an optional double into a Number, which can hold null. toJson
        // writes it back through the matching saveOptionalDouble.
        this.setValue(JsonUtility.loadOptionalDouble(json, "Value"));
        this.setLegacyBandColorType(DashboardEnumDeserialization.readBandColorType(JsonUtility.loadString(json, "LegacyBandColorType")));
    }

    public Object clone()
    {
        return new ConditionalFormattingNumberRuleDefinition(this);
    }

    public HashMap toJson()
    {
        HashMap json = super.toJson();

        // Enums are written as strings through DashboardEnumSerialization and read back through
        // the matching DashboardEnumDeserialization methods in the JSON constructor.
        JsonUtility.saveObject(json, "ComparisonOperator", DashboardEnumSerialization.writeDashboardNumericRuleOperator(this.getComparisonOperator()));
        JsonUtility.saveOptionalDouble(json, "Value", this.getValue());
        JsonUtility.saveObject(json, "LegacyBandColorType", DashboardEnumSerialization.writeBandColorType(this.getLegacyBandColorType()));

        return json;
    }

    public static ConditionalFormattingNumberRuleDefinition fromJson(HashMap json)
    {
        return new ConditionalFormattingNumberRuleDefinition(json);
    }
}
