/*
 * Global filter over dates that adds to GlobalFilter a date rule type, an optional custom date
 * range and an include-today flag, and converts them to and from a HashMap JSON form. The map
 * constructor reads the rule type as a string through the dashboard enum reader. toJson writes it
 * back through the matching writer, together with the inherited id and title.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class DateGlobalFilter extends GlobalFilter implements IDashboardModelObject
{

    private DashboardDateRuleType _ruleType;
    public DashboardDateRuleType setRuleType(DashboardDateRuleType value)
    {
        _ruleType = value;
        return value;
    }
    public DashboardDateRuleType getRuleType()
    {
        return _ruleType;
    }

    private DateRange _customDateRange;
    public DateRange setCustomDateRange(DateRange value)
    {
        _customDateRange = value;
        return value;
    }
    public DateRange getCustomDateRange()
    {
        return _customDateRange;
    }

    private boolean _includeToday;
    public boolean setIncludeToday(boolean value)
    {
        _includeToday = value;
        return value;
    }
    public boolean getIncludeToday()
    {
        return _includeToday;
    }

    /**
     * Defaults are rule type NONE and include-today true; the custom range stays null.
     */
    public DateGlobalFilter()
    {

        this.setRuleType(DashboardDateRuleType.NONE);

        this.setIncludeToday(true);

    }

    public DateGlobalFilter(final DateGlobalFilter other)
    {
        super(other);

        this.setRuleType(other.getRuleType());

        // The custom range goes through CloneUtils.cloneObject rather than being shared with
        // other.
        this.setCustomDateRange((DateRange)CloneUtils.cloneObject(other.getCustomDateRange()));

        this.setIncludeToday(other.getIncludeToday());

    }

    public DateGlobalFilter(HashMap json){
        super(json);

        this.setRuleType(DashboardEnumDeserialization.readDateRuleType(JsonUtility.loadString(json, "RuleType")));

        // The custom range is built only when its key exists, so it may remain null, and toJson
        // then hands that null to saveJsonObject.
        if (JsonUtility.containsKey(json, "CustomDateRange")) {
            this.setCustomDateRange(new DateRange(NativeDataLayerUtility.getJsonObject(json.get("CustomDateRange"))));
        }

        // Passes true, matching the include-today value the no-argument constructor sets.
        this.setIncludeToday(JsonUtility.loadBool(json, "IncludeToday", true));

    }

    public Object clone()
    {

        return new DateGlobalFilter(this);

    }

    public HashMap toJson(){

        HashMap json = new HashMap();

        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveObject(json, "Id", this.getId());

        JsonUtility.saveObject(json, "Title", this.getTitle());

        JsonUtility.saveObject(json, "RuleType", DashboardEnumSerialization.writeDateRuleType(this.getRuleType()));

        JsonUtility.saveJsonObject(json, "CustomDateRange", this.getCustomDateRange());

        JsonUtility.saveBool(json, "IncludeToday", this.getIncludeToday());

        return json;

    }

}
