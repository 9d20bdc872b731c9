/*
 * Describes a numeric XMLA filter rule as a rule type plus an optional Number value, extending
 * XmlaFilterRule. It is built with NONE as the rule type, copied, or read from a JSON map, and
 * clone() uses the copy constructor. toJson() writes the type tag, the rule type as a string and
 * the value.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class XmlaNumberFilterRule extends XmlaFilterRule implements IDashboardModelObject {
    
    private DashboardNumberRuleType _ruleType;
    
    public DashboardNumberRuleType setRuleType(DashboardNumberRuleType value) {
        return (this._ruleType = value);
    }
    
    public DashboardNumberRuleType getRuleType() {
        return this._ruleType;
    }
    
    private Number _value;
    
    public Number setValue(Number value) {
        return (this._value = value);
    }
    
    public Number getValue() {
        return this._value;
    }

    /**
     * Starts with rule type NONE and a null value.
     */
    public XmlaNumberFilterRule() {
        this.setRuleType(DashboardNumberRuleType.NONE);
    }
    
    public XmlaNumberFilterRule(XmlaNumberFilterRule source) {
        super(source);
        this.setRuleType(source.getRuleType());
        this.setValue(source.getValue());
    }
    
    public XmlaNumberFilterRule(HashMap json) {
        super(json);
        this.setRuleType(DashboardEnumDeserialization.readNumberRuleType(JsonUtility.loadString(json, "RuleType")));
        // Value is read as an optional double into a Number field, so it can be null when no value
        // applies.
        this.setValue(JsonUtility.loadOptionalDouble(json, "Value"));
    }
    
    @Override
    public Object clone() {
        return new XmlaNumberFilterRule(this);
    }
    
    @Override
    public HashMap toJson() {        
        // Only the _type tag and this class's two fields are written; the rule type is turned into
        // a string by writeNumberRuleType, the counterpart of readNumberRuleType above.
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveObject(json, "RuleType", DashboardEnumSerialization.writeNumberRuleType(this.getRuleType()));
        JsonUtility.saveOptionalDouble(json, "Value", this.getValue());
        return json;
    }
}
