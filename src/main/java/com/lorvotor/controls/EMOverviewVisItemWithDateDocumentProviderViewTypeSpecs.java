/*
 * Adds date settings to the aggregate specs: date grouping, time frame, and custom from/to dates.
 * They take effect only when the provider groups by a date field. Default values are not kept:
 * setters pass null for day grouping or this-month, and getters return those defaults when the key
 * is absent. Before the parent registers aggregates, the provider is set up as a date aggregate
 * over the resolved time range, and change detection also asks the provider whether its date
 * aggregates match the current grouping and frame.
 */
package com.lorvotor.controls;

abstract class EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs extends EMOverviewVisItemDocumentProviderViewTypeSpecs 
{
	public EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs(String contextId, CPJSONObject specs, String childDocType, String childDocTypeName, boolean isInEditor, EMOverviewVisualizationDocumentProviderItem settings, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		super(contextId, specs, childDocType, childDocTypeName, isInEditor, settings, viewInfo);
	}
	public EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs(String contextId, CPJSONObject specs, String childDocType, String childDocTypeName, boolean isInEditor, String visType, String name, PathIcon icon, boolean supportsMultipleAggregateProperties, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		super(contextId, specs, childDocType, childDocTypeName, isInEditor, visType, name, icon, supportsMultipleAggregateProperties, viewInfo);
	}
	
	private static String dateGroupingKey = "dateGrouping";
	
	/**
	 * Returns the value passed in, not the null stored for the day default.
	 */
	public String setDateGrouping(String value)
	{
		String finalValue = value;
		if (CPStringUtility.areStringsEqual(finalValue, EMFilterItemDateBase.dateGrouping_Day))
		{
			finalValue = null;
		}
		this.setStringPropertyWithNullSupport(dateGroupingKey, finalValue, null);
		return value;
	}
	public String getDateGrouping()
	{
		// A missing key means the day default.
		if (!this.containsKey(dateGroupingKey))
		{
			return EMFilterItemDateBase.dateGrouping_Day;
		}
		return this.resolveStringForKey(dateGroupingKey);
	}
	
	private static String timeFrameKey = "timeFrame";
	
	public String setTimeFrame(String value)
	{
		String finalValue = value;
		if (CPStringUtility.areStringsEqual(finalValue, EMFilterItemDateBase.dateTimeFrame_ThisMonth))
		{
			finalValue = null;
		}
		this.setStringPropertyWithNullSupport(timeFrameKey, finalValue, null);
		return value;
	}
	public String getTimeFrame()
	{
		if (!this.containsKey(timeFrameKey))
		{
			return EMFilterItemDateBase.dateTimeFrame_ThisMonth;
		}
		
		return this.resolveStringForKey(timeFrameKey);
	}
	
	private static String customFromDateKey = "cfd";
	
	public CPDateTime setCustomFromDate(CPDateTime value)
	{
		this.setDateForKey(customFromDateKey, value);
		return value;
	}
	public CPDateTime getCustomFromDate()
	{
		return this.resolveDateForKey(customFromDateKey);
	}
	
	private CPDateTime resolveDateForKey(String key)
	{
		long seconds = this.resolveLongForKey(key);
		// Only positive seconds are treated as a date, so the 0 written for a null date reads back
		// as null.
		if (seconds > 0)
		{
			CPDateTime date = CPDateTime.createFromUTCSeconds(seconds);
			return date;
		}
		return null;
	}
	
	/**
	 * Works on a clone so the caller's date is not modified; converting to UTC midnight drops the
	 * time of day, so two times on the same UTC day store the same seconds.
	 */
	private void setDateForKey(String key, CPDateTime value)
	{
		long seconds = 0;
		
		CPDateTime toUse = value;
		if (toUse != null)
		{
			toUse = value.clone();
			toUse.convertToUTC();
			toUse.convertToMidnight();
			
			seconds = toUse.getTimeInSeconds();
		}
		
		this.setLongProperty(key, seconds, null, 0);
	}
	
	private static String customToDateKey = "ctd";
	
	public CPDateTime setCustomToDate(CPDateTime value)
	{
		this.setDateForKey(customToDateKey, value);
		
		return value;
	}
	public CPDateTime getCustomToDate()
	{
		return this.resolveDateForKey(customToDateKey);
	}
	
	/**
	 * Date state is consulted only when the parent found no change. A non-date group-by passes
	 * null grouping and frame, so the provider can report leftover date aggregates as dirty.
	 */
	@Override
	public boolean checkIfAggregatesChanged(EMLinkedDocumentProvider provider, boolean forceCheckDirty)
	{
		boolean wereAggregatesChangedOrAreDirty = super.checkIfAggregatesChanged(provider, forceCheckDirty);
		if (!wereAggregatesChangedOrAreDirty)
		{
			if (provider.isGroupByFieldADateField())
			{
				wereAggregatesChangedOrAreDirty = provider.areDateggregatesDirty(this.getDateGrouping(), this.getTimeFrame());
			}
			else
			{
				wereAggregatesChangedOrAreDirty = provider.areDateggregatesDirty(null, null);
			}
		}
		
		return wereAggregatesChangedOrAreDirty;
	}
	
	/**
	 * Runs the date setup before the parent registers the property aggregates.
	 */
	@Override
	public boolean addAggegatesToProvider(EMLinkedDocumentProvider provider)
	{
		if (provider.isGroupByFieldADateField())
		{
			String timeframe = this.getTimeFrame();
			
			long fromTime = 0;
			long toTime = 0;
			
			// A custom frame uses the stored dates, with 0 for a missing end; any other frame gets
			// its range from EMFilterItemDateBase.resolveDateRange.
			if (CPStringUtility.areStringsEqual(timeframe, EMFilterItemDateBase.dateTimeFrame_Custom))
			{
				CPDateTime fromDate = this.getCustomFromDate();
				CPDateTime toDate = this.getCustomToDate();
				
				fromTime = fromDate != null ? fromDate.getTimeInSeconds() : 0;
				toTime = toDate != null ? toDate.getTimeInSeconds() : 0;
			}
			else
			{
				CPDateRange dateRange = EMFilterItemDateBase.resolveDateRange(timeframe);
				fromTime = dateRange.getFromTimeInSeconds();
				toTime = dateRange.getToTimeInSeconds();
			}
			
			provider.setupAsDateAggregate(provider.getGroupBy(), this.getDateGrouping(), this.getTimeFrame(), fromTime, toTime);
		}
		
		return super.addAggegatesToProvider(provider);
	}
}
