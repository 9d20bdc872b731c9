/*
 * Holds a date filter with a rule type, an optional custom date range and an include-today flag,
 * on top of the fields inherited from Filter. It can be built with defaults, as a copy of another
 * instance, or from a JSON map, and toJson writes a map back using the same keys. The copy
 * constructor passes the custom range through CloneUtils.cloneObject rather than assigning it.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class XmlaDateFilter extends Filter implements IDashboardModelObject
{
    private DashboardDateRuleType _ruleType;
    
    /**
     * Stays null by default, and also when the JSON map has no "CustomDateRange" key, so readers
     * of the range must allow for null.
     */
    private DateRange _customDateRange;
    
    private boolean _includeToday;
    
    public DashboardDateRuleType getRuleType() 
    {
        return this._ruleType;
    }
    public DashboardDateRuleType setRuleType(DashboardDateRuleType value) 
    {
        return this._ruleType = value;
    }
    public DateRange getCustomDateRange() 
    {
        return this._customDateRange;
    }
    public DateRange setCustomDateRange(DateRange value) 
    {
        return this._customDateRange = value;
    }
    public boolean getIncludeToday() 
    {
        return this._includeToday;
    }
    public boolean setIncludeToday(boolean value) 
    {
        return this._includeToday = value;
    }
    
    /**
     * A new filter covers all time and includes today; the custom range is left null until a rule
     * needs one.
     */
    public XmlaDateFilter()
    {
        this.setRuleType(DashboardDateRuleType.ALL_TIME);
        this.setIncludeToday(true);
    }
    
    public XmlaDateFilter(XmlaDateFilter other)
    {
        super(other);
        this.setRuleType(other.getRuleType());
        this.setCustomDateRange((DateRange)CloneUtils.cloneObject(other.getCustomDateRange()));
        this.setIncludeToday(other.getIncludeToday());
    }
    
    /**
     * The base Filter constructor reads its own keys first. A missing "IncludeToday" key reads as
     * true, which matches the default constructor.
     */
    public XmlaDateFilter(java.util.HashMap json)
    {
        super(json);
        this.setRuleType(DashboardEnumDeserialization.readDateRuleType(JsonUtility.loadString(json, "RuleType")));
        if (JsonUtility.containsKey(json, "CustomDateRange"))
            this.setCustomDateRange(new DateRange(NativeDataLayerUtility.getJsonObject(json.get("CustomDateRange"))));
        this.setIncludeToday(JsonUtility.loadBool(json, "IncludeToday", true));
    }
    
    public Object clone()
    {
        return new XmlaDateFilter(this);
    }
    
    /**
     * Writes "_type" and the inherited FilterType and SelectedValues next to this class's fields.
     * The rule type goes through DashboardEnumSerialization, so it is stored as the string that
     * DashboardEnumDeserialization reads back.
     */
    public java.util.HashMap toJson()
    {
        java.util.HashMap json = new java.util.HashMap();
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveObject(json, "FilterType", DashboardEnumSerialization.writeFilterEnumType(this.getFilterType()));
        JsonUtility.saveContainer(json, "SelectedValues", this.getSelectedValues());
        JsonUtility.saveObject(json, "RuleType", DashboardEnumSerialization.writeDateRuleType(this.getRuleType()));
        JsonUtility.saveJsonObject(json, "CustomDateRange", this.getCustomDateRange());
        JsonUtility.saveBool(json, "IncludeToday", this.getIncludeToday());
        return json;
    }
}
