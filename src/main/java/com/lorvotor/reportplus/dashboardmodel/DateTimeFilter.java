/*
 * Describes a date filter as a preset rule type, an optional custom date range, a fiscal-year
 * start month, a local-time-zone flag and an include-today flag, and turns them into concrete
 * start and end dates. Copying and JSON loading let the Filter superclass fill its own state
 * first. toJson builds a fresh map, so it writes the inherited FilterType and SelectedValues
 * itself. The two filterByRule methods branch the same way: a custom range returns its stored
 * dates, and any other rule asks NativeDateFilterUtility to compute the bound from the data-layer
 * context.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeDateFilterUtility;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Displays a preset filter rule for a date column. 
 */
public class DateTimeFilter extends Filter implements IDashboardModelObject
{
	private int _dateFiscalYearStartMonth;
	/**
	 * Gets or sets the starting month of the fiscal year for the date fields.
	 * @property
	 */
	public int setDateFiscalYearStartMonth(int value)
	{
		_dateFiscalYearStartMonth = value;
		return value;
	}
	
	public int getDateFiscalYearStartMonth()
	{
		return _dateFiscalYearStartMonth;
		
	}
	
	private boolean _displayInLocalTimeZone;
	/**
	 * Gets or sets the "Display In Local Time Zone" property for DateTime fields.
	 * @property
	 */
	public boolean setDisplayInLocalTimeZone(boolean value)
	{
		_displayInLocalTimeZone = value;
		return value;
	}
	
	public boolean getDisplayInLocalTimeZone()
	{
		return _displayInLocalTimeZone;
		
	}
	
	private DashboardDateRuleType _ruleType;
	/**
	 * Gets or sets the preset rule for the date filtering.
	 * @property
	 */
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
	/**
	 * Gets or sets the start date and the end date.
	 * @property
	 */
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
	/**
	 * Get or set whether to include the current date in the time period
	 * @property
	 */
	public boolean setIncludeToday(boolean value)
	{
		_includeToday = value;
		return value;
	}
	
	public boolean getIncludeToday()
	{
		return _includeToday;
		
	}

	/** @ctor */
	public DateTimeFilter()
	{
		// A new filter starts on ALL_TIME with today included; the JSON constructor uses the same
		// true default when IncludeToday is missing.
		setRuleType(DashboardDateRuleType.ALL_TIME);
		setIncludeToday(true);
	}


	/** @copy */
	public DateTimeFilter(DateTimeFilter other)
	{
		super(other);
	setDateFiscalYearStartMonth(other.getDateFiscalYearStartMonth()); 
	setDisplayInLocalTimeZone(other.getDisplayInLocalTimeZone()); 
	setRuleType(other.getRuleType()); 
	// The range is cloned rather than shared, so the copy and the original hold separate DateRange
	// objects.
	setCustomDateRange((DateRange)CloneUtils.cloneObject(other.getCustomDateRange())); 
	setIncludeToday(other.getIncludeToday()); 
	}

	public Object clone()
	{

		return new DateTimeFilter(this);

	}


	public DateTimeFilter(HashMap json)
	{
		super(json);
		setDateFiscalYearStartMonth(JsonUtility.<Integer>loadInt(json, "DateFiscalYearStartMonth")); 
		setDisplayInLocalTimeZone(JsonUtility.<Boolean>loadBool(json, "DisplayInLocalTimeZone")); 
		setRuleType(DashboardEnumDeserialization.readDateRuleType(JsonUtility.<String>loadString(json, "RuleType"))); 
		// CustomDateRange is read only when the key is present; otherwise the range stays null.
		if (JsonUtility.containsKey(json, "CustomDateRange")) 
			setCustomDateRange(DateRange.fromJson(NativeDataLayerUtility.getJsonObject(json.get("CustomDateRange"))));
		setIncludeToday(JsonUtility.<Boolean>loadBool(json, "IncludeToday", true)); 
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		// FilterType and SelectedValues belong to Filter but are written here, because this map is
		// built fresh and not taken from the superclass.
		JsonUtility.saveObject(json, "FilterType", DashboardEnumSerialization.writeFilterEnumType(getFilterType())); 
		JsonUtility.saveContainer(json, "SelectedValues", getSelectedValues()); 
		JsonUtility.saveInt(json, "DateFiscalYearStartMonth", getDateFiscalYearStartMonth()); 
		JsonUtility.saveBool(json, "DisplayInLocalTimeZone", getDisplayInLocalTimeZone()); 
		JsonUtility.saveObject(json, "RuleType", DashboardEnumSerialization.writeDateRuleType(getRuleType())); 
		JsonUtility.saveJsonObject(json, "CustomDateRange", getCustomDateRange()); 
		JsonUtility.saveBool(json, "IncludeToday", getIncludeToday()); 
		return json;
	}
	
	// ADDITIONAL SHARED METHODS
	// -------------------------------
	public Calendar filterByRuleDateRangeFrom(IDataLayerContext context)
	{
	    // A custom range returns its stored From date unchanged; preset rules compute the start
	    // from the context, the fiscal start month and the include-today flag.
	    if (getRuleType() == DashboardDateRuleType.CUSTOM_RANGE) {
	        return NativeNullableUtility.unwrapDateTime(getCustomDateRange().getFrom());
	    } else {
	        return NativeDateFilterUtility.getFromDateForDateRangeType(context, getRuleType(), getDateFiscalYearStartMonth(), getIncludeToday());
	    }
	}
	public Calendar filterByRuleDateRangeTo(IDataLayerContext context)
	{
	    // Mirrors filterByRuleDateRangeFrom, returning the To date of the custom range or the
	    // computed end of the preset period.
	    if (getRuleType() == DashboardDateRuleType.CUSTOM_RANGE) {
	        return NativeNullableUtility.unwrapDateTime(getCustomDateRange().getTo());
	    } else {
	        return NativeDateFilterUtility.getToDateForDateRangeType(context, getRuleType(), getDateFiscalYearStartMonth(), getIncludeToday());
	    }
	}
}
