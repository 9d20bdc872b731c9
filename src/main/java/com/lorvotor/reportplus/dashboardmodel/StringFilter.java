/*
 * A filter that adds a string rule type and a comparison value to the base filter's type and
 * selected values. A new filter starts with rule type NONE and no value. The copy and JSON
 * constructors fill both fields, and toJson writes the base fields together with these two into a
 * new map.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class StringFilter
    extends Filter
    implements IDashboardModelObject
{
    private DashboardStringRuleType _ruleType;

    public DashboardStringRuleType setRuleType(DashboardStringRuleType value)
    {
        _ruleType = value;
        return value;
    }

    public DashboardStringRuleType getRuleType()
    {
        return _ruleType;
    }

    private String _value;

    public String setValue(String value)
    {
        _value = value;
        return value;
    }

    public String getValue()
    {
        return _value;
    }

    public StringFilter()
    {
        setRuleType(DashboardStringRuleType.NONE);
    }

    public StringFilter(StringFilter sourceObj)
    {
        super(sourceObj);

        setRuleType(sourceObj.getRuleType());
        // Strings are immutable, so sharing the reference is a full copy.
        setValue(sourceObj.getValue());
    }

    public StringFilter(HashMap json)
    {
        super(json);

        // The rule type has no NONE fallback here; a missing key yields whatever
        // readStringRuleType returns for the loaded string.
        setRuleType(DashboardEnumDeserialization.readStringRuleType(JsonUtility.loadString(json, "RuleType")));
        setValue(JsonUtility.loadString(json, "Value"));
    }

    public Object clone()
    {
        return new StringFilter(this);
    }

    public HashMap toJson()
    {
        HashMap json = new HashMap();

        // Set the _type property.
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

        // Serialize all the other properties.
        JsonUtility.saveObject(json, "FilterType", DashboardEnumSerialization.writeFilterEnumType(getFilterType()));
        JsonUtility.saveContainer(json, "SelectedValues", getSelectedValues());
        JsonUtility.saveObject(json, "RuleType", DashboardEnumSerialization.writeStringRuleType(getRuleType()));
        JsonUtility.saveObject(json, "Value", getValue());

        return json;
    }
}
