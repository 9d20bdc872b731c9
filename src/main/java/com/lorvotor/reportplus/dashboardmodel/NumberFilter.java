/*
 * A numeric filter that adds a rule type and a single Number value to the base Filter. It supports
 * copy, clone and JSON HashMap construction, and toJson writes the inherited filter type and
 * selected values along with its own two properties.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

public class NumberFilter extends Filter implements IDashboardModelObject
{
    public DashboardNumberRuleType setRuleType(DashboardNumberRuleType value) {
        this._ruleType = value;
        return value;
    }
    private DashboardNumberRuleType _ruleType;
    public DashboardNumberRuleType getRuleType() { return this._ruleType; }

    public Number setValue(Number value) {
        this._value = value;
        return value;
    }
    private Number _value;
    public Number getValue() { return this._value; }

    
    /**
     * Creates a new <code>NumberFilter</code>.
     */
    public NumberFilter()
    {
        // A new filter starts with rule type NONE and a null value.
        this.setRuleType(DashboardNumberRuleType.NONE);
    }

    public Object clone()
    {
        return new NumberFilter(this);
    }

    /**
     * Creates a new <code>NumberFilter</code> from another instance.
     * @param other Other instance we wish to copy from.
     */
    public NumberFilter(NumberFilter other)
    {
        super(other);
        this.setRuleType(other.getRuleType());
        this.setValue(other.getValue());
    }
    
    public NumberFilter(java.util.HashMap json)
    {
        super(json);
        this.setRuleType(DashboardEnumDeserialization.readNumberRuleType(JsonUtility.loadString(json, "RuleType")));
        // Value is optional: it is read with loadOptionalDouble and written back with
        // saveOptionalDouble under the same key.
        this.setValue(JsonUtility.loadOptionalDouble(json, "Value"));
    }
    
    public java.util.HashMap toJson()
    {
        java.util.HashMap map = new java.util.HashMap();
        JsonUtility.saveObject(map, "_type", JsonUtility.getClassTypeName(this));
        // The inherited filter type and selected values are written next to the rule, so the one
        // map holds the whole filter.
        JsonUtility.saveObject(map , "FilterType", DashboardEnumSerialization.writeFilterEnumType(this.getFilterType()));
        JsonUtility.saveContainer(map , "SelectedValues", this.getSelectedValues());
        JsonUtility.saveObject(map , "RuleType", DashboardEnumSerialization.writeNumberRuleType(this.getRuleType()));
        JsonUtility.saveOptionalDouble(map, "Value", this.getValue());
        return map;
    }

}
