/*
 * Conditional formatting rule for dates: a rule type, an optional custom rule and custom date
 * range, and whether today is included. It is built with defaults, copied, or read from JSON.
 * toJson writes the same four keys, under the names the JSON constructor reads, into the map from
 * the parent class.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class ConditionalFormattingDateRuleDefinition extends ConditionalFormattingRuleDefinition
{
    private DashboardDateRuleType _ruleType = DashboardDateRuleType.__DEFAULT;

    public DashboardDateRuleType setRuleType(DashboardDateRuleType value)
    {
        _ruleType = value;
        return(value);
    }

    public DashboardDateRuleType getRuleType()
    {
        return _ruleType;
    }

    private DateRange _customDateRange;

    public DateRange setCustomDateRange(DateRange value)
    {
        _customDateRange = value;
        return(value);
    }

    public DateRange getCustomDateRange()
    {
        return _customDateRange;
    }

    private DateRule _customRule;

    public DateRule setCustomRule(DateRule value)
    {
        _customRule = value;
        return(value);
    }

    public DateRule getCustomRule()
    {
        return _customRule;
    }

    private boolean _includeToday;

    public boolean setIncludeToday(boolean value)
    {
        _includeToday = value;
        return(value);
    }

    public boolean getIncludeToday()
    {
        return _includeToday;
    }

    /**
     * A new rule covers all time and includes today, replacing the __DEFAULT given on the field.
     */
    public ConditionalFormattingDateRuleDefinition()
    {
        this.setRuleType(DashboardDateRuleType.ALL_TIME);
        this.setIncludeToday(true);
    }

    public ConditionalFormattingDateRuleDefinition(ConditionalFormattingDateRuleDefinition definition)
    {
        super(definition);
        
        this.setRuleType(definition.getRuleType());
        // The custom rule and range are cloned through CloneUtils, so the copy does not share them
        // with the source.
        this.setCustomRule((DateRule)CloneUtils.cloneObject(definition.getCustomRule()));
        this.setCustomDateRange((DateRange)CloneUtils.cloneObject(definition.getCustomDateRange()));
        this.setIncludeToday(definition.getIncludeToday());
    }

    public ConditionalFormattingDateRuleDefinition(HashMap json)
    {
        super(json);
        
        this.setRuleType(DashboardEnumDeserialization.readDateRuleType(JsonUtility.loadString(json, "RuleType")));
        
        // The custom rule and range are built only when their keys exist; otherwise they stay
        // null.
        if (JsonUtility.containsKey(json, "CustomRule"))
        {
            this.setCustomRule(new DateRule((NativeDataLayerUtility.<HashMap>getJsonObject(json.get("CustomRule")))));
        }
        
        if (JsonUtility.containsKey(json, "CustomDateRange"))
        {
            this.setCustomDateRange(new DateRange((NativeDataLayerUtility.<HashMap>getJsonObject(json.get("CustomDateRange")))));
        }
        
        // A custom-range rule always ends up with a range, an empty DateRange when the JSON had
        // none, so getCustomDateRange is not null for that rule type.
        if (this.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE && this.getCustomDateRange() == null)
        {
            this.setCustomDateRange(new DateRange());
        }
        
        // Unlike the no-argument constructor, which sets true, this takes whatever
        // JsonUtility.loadBool returns for the key.
        this.setIncludeToday(JsonUtility.loadBool(json, "IncludeToday"));
    }

    public Object clone()
    {
        return new ConditionalFormattingDateRuleDefinition(this);
    }

    public HashMap toJson()
    {
        HashMap json = super.toJson();

        JsonUtility.saveObject(json, "RuleType", DashboardEnumSerialization.writeDateRuleType(this.getRuleType()));
        // The custom rule and range are passed even when null; JsonUtility.saveJsonObject decides
        // what gets written for them.
        JsonUtility.saveJsonObject(json, "CustomRule", this.getCustomRule());
        JsonUtility.saveJsonObject(json, "CustomDateRange", this.getCustomDateRange());
        JsonUtility.saveBool(json, "IncludeToday", this.getIncludeToday());

        return json;
    }

    public static ConditionalFormattingDateRuleDefinition fromJson(HashMap json)
    {
        return new ConditionalFormattingDateRuleDefinition(json);
    }
}
