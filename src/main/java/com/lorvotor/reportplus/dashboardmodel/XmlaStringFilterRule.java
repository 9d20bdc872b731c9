/*
 * Holds a string filter rule for an XMLA filter, made of a rule type and the value it compares
 * against, and converts it to and from a JSON map under the RuleType and Value keys.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class XmlaStringFilterRule extends XmlaFilterRule implements IDashboardModelObject {

    private DashboardStringRuleType _ruleType;
    private String _value;

    public DashboardStringRuleType setRuleType(DashboardStringRuleType value) {
        return this._ruleType = value;
    }

    public DashboardStringRuleType getRuleType() {
        return this._ruleType;
    }

    public String setValue(String value) {
        return this._value = value;
    }

    public String getValue() {
        return this._value;
    }

    /**
     * A new rule starts as NONE rather than a null type, with a null value.
     */
    public XmlaStringFilterRule() {
        this.setRuleType(DashboardStringRuleType.NONE);
    }

    public XmlaStringFilterRule(XmlaStringFilterRule other) {
        super(other);
        setRuleType(other.getRuleType());
        setValue(other.getValue());
    }

    public XmlaStringFilterRule(HashMap json) {
        super(json);
        // The stored text is turned back into the enum by DashboardEnumDeserialization, the
        // reverse of writeStringRuleType in toJson.
        setRuleType(DashboardEnumDeserialization.readStringRuleType(JsonUtility.loadString(json, "RuleType")));
        setValue(JsonUtility.loadString(json, "Value"));

    }

    public Object clone() {
        return new XmlaStringFilterRule(this);
    }


    /**
     * Only the _type tag and the two own fields are written here; inherited state is not put into
     * this map.
     */
    @Override
    public HashMap toJson() {
        HashMap map = new HashMap();

        JsonUtility.saveObject(map, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveObject(map, "RuleType", DashboardEnumSerialization.writeStringRuleType(getRuleType()));
        JsonUtility.saveObject(map, "Value", getValue());

        return map;
    }
}
