/*
 * A filter with a time rule and an optional custom date range on top of the base filter type and
 * selected values. The rule type is stored as a string through the enum serializers. The copy
 * constructor, clone, toJson and the JSON constructor keep the same properties.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class TimeFilter extends Filter implements IDashboardModelObject
{
	
	private DashboardTimeRuleType _ruleType;
	public DashboardTimeRuleType setRuleType(DashboardTimeRuleType value)
	{
			this._ruleType = value;
		return value;
	}
	public DashboardTimeRuleType getRuleType()
	{
		return this._ruleType;
	}
	
	private DateRange _customTimeRange;
	public DateRange setCustomTimeRange(DateRange value)
	{
			this._customTimeRange = value;
		return value;
	}
	public DateRange getCustomTimeRange()
	{
		return this._customTimeRange;
	}
			
	/**
	 * Defaults to ALL_TIME. The custom range starts as null.
	 */
	public TimeFilter()
	{
		this.setRuleType(DashboardTimeRuleType.ALL_TIME);
	}

		
	public TimeFilter(TimeFilter instance)
	{
		super(instance);
		this.setRuleType(instance.getRuleType());
		// The date range is copied through CloneUtils rather than shared.
		this.setCustomTimeRange((DateRange)((CloneUtils.cloneObject(instance.getCustomTimeRange()))));
	}

	public Object clone()
	{
		return new TimeFilter(this);
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveObject(json, "FilterType", DashboardEnumSerialization.writeFilterEnumType(this.getFilterType()));
		JsonUtility.saveContainer(json, "SelectedValues", this.getSelectedValues());
		JsonUtility.saveObject(json, "RuleType", DashboardEnumSerialization.writeTimeRuleType(this.getRuleType()));
		JsonUtility.saveJsonObject(json, "CustomTimeRange", this.getCustomTimeRange());
		return json;
	}

	/**
	 * This constructor does not call this(), so the ALL_TIME default is not applied. The rule type
	 * comes only from readTimeRuleType.
	 */
	public TimeFilter(HashMap json)
	{
		super(json);
		this.setRuleType(DashboardEnumDeserialization.readTimeRuleType(JsonUtility.loadString(json, "RuleType")));
		
		//CustomTimeRange
		if (JsonUtility.containsKey(json, "CustomTimeRange"))
		{
			// Read only when the key is present; otherwise the range stays null.
			this.setCustomTimeRange(new DateRange(NativeDataLayerUtility.getJsonObject(json.get("CustomTimeRange"))));
		}
	}
}
