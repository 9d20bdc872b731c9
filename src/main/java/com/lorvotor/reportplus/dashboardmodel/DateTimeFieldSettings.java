package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

/**
 * Display & Data settings for Date & Time fields.
 */
public class DateTimeFieldSettings extends FieldSettings implements IDashboardModelObject
{
	/**
	 * No range is checked; any int is stored and written to JSON as is.
	 */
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
	 * Gets or sets the Display In Local Time Zone property of DateTime fields.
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

	private boolean _weekLevelEnabled;
	public boolean setWeekLevelEnabled(boolean value)
	{
		_weekLevelEnabled = value;
		return value;
	}

	public boolean getWeekLevelEnabled()
	{
		return _weekLevelEnabled;
	}

	/**
	 * Turns on the week level of a date or date-time field, giving it date-time settings first
	 * when it has none.
	 */
	public static void setWeekLevelEnabled(Field field)
	{
		if (!(field.getSettings() instanceof DateTimeFieldSettings))
		{
			field.setSettings(new DateTimeFieldSettings());
		}
		((DateTimeFieldSettings) field.getSettings()).setWeekLevelEnabled(true);
	}

	/** @ctor */
	public DateTimeFieldSettings()
	{

	}


	/** @copy */
	public DateTimeFieldSettings(DateTimeFieldSettings other)
	{
		super(other);
	// The fields are primitives, so plain assignment gives the copy independent values.
	setDateFiscalYearStartMonth(other.getDateFiscalYearStartMonth()); 
	setDisplayInLocalTimeZone(other.getDisplayInLocalTimeZone()); 
	setWeekLevelEnabled(other.getWeekLevelEnabled());
	}

	public Object clone()
	{

		return new DateTimeFieldSettings(this);

	}

	public DateTimeFieldSettings(HashMap json)
	{
		super(json);
		setDateFiscalYearStartMonth(JsonUtility.<Integer>loadInt(json, "DateFiscalYearStartMonth")); 
		setDisplayInLocalTimeZone(JsonUtility.<Boolean>loadBool(json, "DisplayInLocalTimeZone")); 
		setWeekLevelEnabled(JsonUtility.loadBool(json, "WeekLevelEnabled"));
	}

	public HashMap toJson()
	{
		HashMap json = new HashMap();
		// Only _type and this class's fields go into this map; nothing from FieldSettings is
		// written here.
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveInt(json, "DateFiscalYearStartMonth", getDateFiscalYearStartMonth()); 
		JsonUtility.saveBool(json, "DisplayInLocalTimeZone", getDisplayInLocalTimeZone()); 
		JsonUtility.saveBool(json, "WeekLevelEnabled", getWeekLevelEnabled());
		return json;
	}
}
