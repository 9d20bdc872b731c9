/*
 * Keeps a dashboard editor's number and date formatting settings (currency symbol, decimal places,
 * grouping, the mkf flag, date and time patterns, and one date pattern per aggregation level) in
 * the key-value store inherited from BackingStoreObjectBase. Each setter writes its value under a
 * short key through setValueForKey and returns that same value. Each getter reads the value back
 * with the typed resolve method for its kind. The no-argument constructor seeds seven settings,
 * while the aggregation patterns are never seeded and fall back to class constants whenever their
 * stored value resolves to null.
 */
package com.lorvotor.controls;

class EMDashboardEditorDefaultSettings extends BackingStoreObjectBase
{
	//region Constructors
	public EMDashboardEditorDefaultSettings()
	{
		super();
		
		// Only the seven non-aggregation keys are written here; the aggregation keys stay unset,
		// so their getters return the DEFAULT_AGG constants until a setter stores a value.
		this.setCurrencySymbol("$");
		this.setDecimalPlaces(0);
		this.setGroupingSeparator(true);
        this.setMkFormat(false);
        this.setDateTimeFormat("dd-MMM-yyyy HH:mm");
        this.setDateFormat("dd-MMM-yyyy");
        this.setTimeFormat("HH:mm:ss");

	}

	/**
	 * Writes no defaults of its own, so the seven settings seeded above come only from the given
	 * store, and their getters have no fallback constant like the aggregation getters do.
	 */
	public EMDashboardEditorDefaultSettings(CPJSONObject backingStore)
	{
		super(backingStore);
	}
	//endregion
	
	//region Private
	private static String CURRENCY_SYMBOL_KEY = "cs";
	private static String DECIMAL_PLACES_KEY = "dp";
	private static String GROUPING_SEPARATOR_KEY = "gs";
	private static String MK_FORMAT_KEY = "mkf";
	private static String DATETIME_FORMAT_KEY = "dtf";
	private static String DATE_FORMAT_KEY = "df";
	private static String TIME_FORMAT_KEY = "tf";
	private static String AGG_YEAR_FORMAT_KEY = "yf";
	private static String AGG_SEMESTER_FORMAT_KEY = "sf";
	private static String AGG_QUARTER_FORMAT_KEY = "qf";
	private static String AGG_MONTH_FORMAT_KEY = "mof";
	private static String AGG_DAY_FORMAT_KEY = "daf";
	private static String AGG_HOUR_FORMAT_KEY = "hf";
	private static String AGG_MINUTE_FORMAT_KEY = "mif";
	private static String AGG_TIME_HOUR_FORMAT_KEY = "thf";
	private static String AGG_TIME_MINUTE_FORMAT_KEY = "tmif";
	/**
	 * Fallback patterns used only by the aggregation getters when a key resolves to null; they are
	 * returned but never written into the store.
	 */
	private static String DEFAULT_AGG_YEAR_FORMAT = "yyyy";
	private static String DEFAULT_AGG_SEMESTER_FORMAT = "yyyy-WW";
	private static String DEFAULT_AGG_QUARTER_FORMAT = "yyyy-QQ";
	private static String DEFAULT_AGG_MONTH_FORMAT = "MMM-yyyy";
	private static String DEFAULT_AGG_DAY_FORMAT = "dd-MMM-yyyy";
	private static String DEFAULT_AGG_HOUR_FORMAT = "dd-MMM-yyyy HH:00";
	private static String DEFAULT_AGG_MINUTE_FORMAT = "dd-MMM-yyyy HH:mm";
	private static String DEFAULT_AGG_TIME_HOUR_FORMAT = "HH:00";
	private static String DEFAULT_AGG_TIME_MINUTE_FORMAT = "HH:mm";
	
	//end region
	
	//region Properties
	public String setCurrencySymbol(String value)
	{
		this.setValueForKey(CURRENCY_SYMBOL_KEY, value);
		return value;
	}
	
	public String getCurrencySymbol()
	{
		return this.resolveStringForKey(CURRENCY_SYMBOL_KEY);
	}
	
	public int setDecimalPlaces(int value)
	{
		this.setValueForKey(DECIMAL_PLACES_KEY, value);
		return value;
	}
	
	public int getDecimalPlaces()
	{
		return this.resolveIntegerForKey(DECIMAL_PLACES_KEY);
	}

	public boolean setGroupingSeparator(boolean value)
	{
		this.setValueForKey(GROUPING_SEPARATOR_KEY, value);
		return value;
	}
	
	public boolean getGroupingSeparator()
	{
		return this.resolveBoolForKey(GROUPING_SEPARATOR_KEY);
	}
	
	public boolean setMkFormat(boolean value)
	{
		this.setValueForKey(MK_FORMAT_KEY, value);
		return value;
	}
	
	public boolean getMkFormat()
	{
		return this.resolveBoolForKey(MK_FORMAT_KEY);
	}
	
	public String setDateTimeFormat(String value)
	{
		this.setValueForKey(DATETIME_FORMAT_KEY, value);
		return value;
	}
	
	public String getDateTimeFormat()
	{
		return this.resolveStringForKey(DATETIME_FORMAT_KEY);	
	}
	
	public String setDateFormat(String value)
	{
		this.setValueForKey(DATE_FORMAT_KEY, value);
		return value;
	}
	
	public String getDateFormat()
	{
		return this.resolveStringForKey(DATE_FORMAT_KEY);	
	}
	
	public String setTimeFormat(String value)
	{
		this.setValueForKey(TIME_FORMAT_KEY, value);
		return value;
	}
	
	public String getTimeFormat()
	{
		return this.resolveStringForKey(TIME_FORMAT_KEY);	
	}
	
	public String setAggregationYearFormat(String value)
	{
		this.setValueForKey(AGG_YEAR_FORMAT_KEY, value);
		return value;
	}
	
	public String getAggregationYearFormat()
	{
		// If nothing was stored under "yf" and resolveStringForKey yields null, the result is
		// "yyyy"; after setAggregationYearFormat("yy") the stored "yy" is returned instead.
		String format = this.resolveStringForKey(AGG_YEAR_FORMAT_KEY);
		if (format == null)
		{
			format = DEFAULT_AGG_YEAR_FORMAT;
		}
		
		return format;	
	}
	
	public String setAggregationSemesterFormat(String value)
	{
		this.setValueForKey(AGG_SEMESTER_FORMAT_KEY, value);
		return value;
	}
	
	public String getAggregationSemesterFormat()
	{
		// Same fallback as the year getter: only a null from the store selects
		// DEFAULT_AGG_SEMESTER_FORMAT, and any stored string is returned unchanged.
		String format = this.resolveStringForKey(AGG_SEMESTER_FORMAT_KEY);
		if (format == null)
		{
			format = DEFAULT_AGG_SEMESTER_FORMAT;
		}
		
		return format;	
	}
	
	public String setAggregationQuarterFormat(String value)
	{
		this.setValueForKey(AGG_QUARTER_FORMAT_KEY, value);
		return value;
	}
	
	public String getAggregationQuarterFormat()
	{
		String format = this.resolveStringForKey(AGG_QUARTER_FORMAT_KEY);
		if (format == null)
		{
			format = DEFAULT_AGG_QUARTER_FORMAT;
		}
		
		return format;	
	}
	
	public String setAggregationMonthFormat(String value)
	{
		this.setValueForKey(AGG_MONTH_FORMAT_KEY, value);
		return value;
	}
	
	public String getAggregationMonthFormat()
	{
		String format = this.resolveStringForKey(AGG_MONTH_FORMAT_KEY);
		if (format == null)
		{
			format = DEFAULT_AGG_MONTH_FORMAT;
		}
		
		return format;	
	}
	
	public String setAggregationDayFormat(String value)
	{
		this.setValueForKey(AGG_DAY_FORMAT_KEY, value);
		return value;
	}
	
	public String getAggregationDayFormat()
	{
		String format = this.resolveStringForKey(AGG_DAY_FORMAT_KEY);
		if (format == null)
		{
			format = DEFAULT_AGG_DAY_FORMAT;
		}
		
		return format;	
	}
	
	public String setAggregationHourFormat(String value)
	{
		this.setValueForKey(AGG_HOUR_FORMAT_KEY, value);
		return value;
	}
	
	public String getAggregationHourFormat()
	{
		// The default hour pattern shows the minutes as the fixed text "00", so every time within
		// one hour displays with the same label.
		String format = this.resolveStringForKey(AGG_HOUR_FORMAT_KEY);
		if (format == null)
		{
			format = DEFAULT_AGG_HOUR_FORMAT;
		}
		
		return format;	
	}
	
	public String setAggregationMinuteFormat(String value)
	{
		this.setValueForKey(AGG_MINUTE_FORMAT_KEY, value);
		return value;
	}
	
	public String getAggregationMinuteFormat()
	{
		String format = this.resolveStringForKey(AGG_MINUTE_FORMAT_KEY);
		if (format == null)
		{
			format = DEFAULT_AGG_MINUTE_FORMAT;
		}
		
		return format;	
	}
	
	public String setAggregationTimeHourFormat(String value)
	{
		this.setValueForKey(AGG_TIME_HOUR_FORMAT_KEY, value);
		return value;
	}
	
	public String getAggregationTimeHourFormat()
	{
		// The time-hour and time-minute defaults leave out the date part that the hour and minute
		// defaults include.
		String format = this.resolveStringForKey(AGG_TIME_HOUR_FORMAT_KEY);
		if (format == null)
		{
			format = DEFAULT_AGG_TIME_HOUR_FORMAT;
		}
		
		return format;	
	}
	
	public String setAggregationTimeMinuteFormat(String value)
	{
		this.setValueForKey(AGG_TIME_MINUTE_FORMAT_KEY, value);
		return value;
	}

	
	public String getAggregationTimeMinuteFormat()
	{
		// Falls back to "HH:mm" on null, the same way as every other aggregation getter.
		String format = this.resolveStringForKey(AGG_TIME_MINUTE_FORMAT_KEY);
		if (format == null)
		{
			format = DEFAULT_AGG_TIME_MINUTE_FORMAT;
		}
		
		return format;	
	}

	//endregion
}
