/*
 * Wraps a dashboard date global filter model together with a filter type and an optional custom
 * range, and keeps the two in step. It can be built in one of two ways. From a type and a range,
 * it creates a new model with id "_date" and the converted rule type and range. From an existing
 * model, it converts the model's rule type and custom range back into the type and range fields.
 * The private static converters map enum constants of the same name to each other, with fallbacks
 * for null and unmatched values. All setters are private, so the state only changes inside a
 * constructor.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateRange;

public class RVDateDashboardFilter
{
	private RVDateFilterType _dateFilterType;
    /**
     Date filtering type such as General, Last Week, Last Month, Year to Date, Quarter to Date, etc.
     */
    public RVDateFilterType getDateFilterType()
    {
        return _dateFilterType;
    }
    /**
     * This setter is private and returns the value it stores, so the type is set only by the
     * constructors.
     */
    private RVDateFilterType setDateFilterType(RVDateFilterType value)
    {
        _dateFilterType = value;
        return value;
    }
	
	private RVDateRange _range;
    /**
     If <see cref="F:Lorvotor.MobileDashboard.DateDashboardFilter.DateFilterType" /> is <see cref="F:Lorvotor.MobileDashboard.DateFilterType.CustomRange" /> then this property should also be set.
     Otherwise, it will compute the date range.
     */
    public RVDateRange getRange()
    {
        return _range;
    }
    private RVDateRange setRange(RVDateRange value)
    {
        _range = value;
        return value;
    }
	
	/**
	 * This is the same object handed to the model constructor, not a copy, and getId reads through
	 * it.
	 */
	private DateGlobalFilter _filterModel;
    public DateGlobalFilter getFilterModel() { return _filterModel; }
    private DateGlobalFilter setFilterModel(DateGlobalFilter value){	return _filterModel = value;    }
	
	/**
	 Initializes a `DateDashboardFilter` instance with the given `DateFilterType`.
	 */
	public RVDateDashboardFilter( RVDateFilterType dateFilterType )
	{
	    // Delegates with a null range, so the model's custom date range ends up null.
	    this( dateFilterType, null );
	}
	
	/**
	 Initializes a `DateDashboardFilter` instance with the given `DateFilterType` and date range.
	 */
	public RVDateDashboardFilter(/* (nullable) */ RVDateFilterType dateFilterType, /* (nullable) */ RVDateRange range )
	{
	    this.setDateFilterType( dateFilterType );
	    this.setRange( range );
	
	    // The model is built from the raw arguments rather than read back from the fields, and its
	    // id is fixed to "_date", the value that getId reports.
	    DateGlobalFilter filter = new DateGlobalFilter();
	    filter.setId("_date");
	    // A null range stays null here.
	    filter.setCustomDateRange(RVDateDashboardFilter.convertDateRange(range));
	    // A null type becomes NONE in the model; reading that model back through the model
	    // constructor turns NONE into ALL_TIME.
	    filter.setRuleType( RVDateDashboardFilter.convertFilterType(dateFilterType) );
	
	    this.setFilterModel( filter );
	}
	
	/**
	 Initializes the filter from an existing model.
	 */
	public RVDateDashboardFilter( DateGlobalFilter model )
	{
	    // The type and range are derived from the model rather than passed separately, so they
	    // always match the stored model.
	    this.setFilterModel( model );
	    this.setDateFilterType(RVDateDashboardFilter.convertRuleType(model.getRuleType()));
	    this.setRange(RVDateDashboardFilter.convertCustomRange(model.getCustomDateRange()));
	}
	
	/**
	 Gets the date filter identifier, this value is used to correlate with data source as default.
	 */
	public String getId() { return this.getFilterModel().getId(); }
	
		/**
		 * Maps a model rule type to the filter type of the same name. NONE, and any value without
		 * its own case, falls back to ALL_TIME, because RVDateFilterType has no NONE constant.
		 */
		private static RVDateFilterType convertRuleType(DashboardDateRuleType ruleType) {
			switch (ruleType) {
				case ALL_TIME: return RVDateFilterType.ALL_TIME;
				case CUSTOM_RANGE: return RVDateFilterType.CUSTOM_RANGE;
				case LAST_MONTH: return RVDateFilterType.LAST_MONTH;
				case LAST_WEEK: return RVDateFilterType.LAST_WEEK;
				case LAST_YEAR: return RVDateFilterType.LAST_YEAR;
				case MONTH_TO_DATE: return RVDateFilterType.MONTH_TO_DATE;
				case NEXT_MONTH: return RVDateFilterType.NEXT_MONTH;
				case NEXT_QUARTER: return RVDateFilterType.NEXT_QUARTER;
				case NEXT_YEAR: return RVDateFilterType.NEXT_YEAR;
				case NONE: return RVDateFilterType.ALL_TIME;
				case PREVIOUS_MONTH: return RVDateFilterType.PREVIOUS_MONTH;
				case PREVIOUS_QUARTER: return RVDateFilterType.PREVIOUS_QUARTER;
				case PREVIOUS_YEAR: return RVDateFilterType.PREVIOUS_YEAR;
				case QUARTER_TO_DATE: return RVDateFilterType.QUARTER_TO_DATE;
				case THIS_MONTH: return RVDateFilterType.THIS_MONTH;
				case THIS_QUARTER: return RVDateFilterType.THIS_QUARTER;
				case THIS_YEAR: return RVDateFilterType.THIS_YEAR;
				case TODAY: return RVDateFilterType.TODAY;
				case TRAILING_TWELVE_MONTHS: return RVDateFilterType.TRAILING_TWELVE_MONTHS;
				case YEAR_TO_DATE: return RVDateFilterType.YEAR_TO_DATE;
				case YESTERDAY: return RVDateFilterType.YESTERDAY;
				default: return RVDateFilterType.ALL_TIME;
			}
		}
	
	    /**
	     * Builds a new range from the model range's from and to values; a null model range yields
	     * null, so getRange can return null.
	     */
	    private static RVDateRange convertCustomRange(DateRange customRange)
	    {
	        if (customRange == null)
	            return null;
	
	        return new RVDateRange(customRange.getFrom(), customRange.getTo());
	    }
	
	    /**
	     * This is the reverse of convertRuleType. Null maps to NONE, and each current
	     * RVDateFilterType constant has its own case, so the default branch only matters if new
	     * constants are added.
	     */
	    private static DashboardDateRuleType convertFilterType(RVDateFilterType filterType)
		{
	        if (filterType == null)
	            return DashboardDateRuleType.NONE;
	        switch (filterType)
	        {
	            case ALL_TIME:
	                return DashboardDateRuleType.ALL_TIME;
	            case CUSTOM_RANGE:
	                return DashboardDateRuleType.CUSTOM_RANGE;
	            case LAST_MONTH:
	                return DashboardDateRuleType.LAST_MONTH;
	            case LAST_WEEK:
	                return DashboardDateRuleType.LAST_WEEK;
	            case LAST_YEAR:
	                return DashboardDateRuleType.LAST_YEAR;
	            case MONTH_TO_DATE:
	                return DashboardDateRuleType.MONTH_TO_DATE;
	            case NEXT_MONTH:
	                return DashboardDateRuleType.NEXT_MONTH;
	            case NEXT_QUARTER:
	                return DashboardDateRuleType.NEXT_QUARTER;
	            case NEXT_YEAR:
	                return DashboardDateRuleType.NEXT_YEAR;
	            case PREVIOUS_MONTH:
	                return DashboardDateRuleType.PREVIOUS_MONTH;
	            case PREVIOUS_QUARTER:
	                return DashboardDateRuleType.PREVIOUS_QUARTER;
	            case PREVIOUS_YEAR:
	                return DashboardDateRuleType.PREVIOUS_YEAR;
	            case QUARTER_TO_DATE:
	                return DashboardDateRuleType.QUARTER_TO_DATE;
	            case THIS_MONTH:
	                return DashboardDateRuleType.THIS_MONTH;
	            case THIS_QUARTER:
	                return DashboardDateRuleType.THIS_QUARTER;
	            case THIS_YEAR:
	                return DashboardDateRuleType.THIS_YEAR;
	            case TODAY:
	                return DashboardDateRuleType.TODAY;
	            case TRAILING_TWELVE_MONTHS:
	                return DashboardDateRuleType.TRAILING_TWELVE_MONTHS;
	            case YEAR_TO_DATE:
	                return DashboardDateRuleType.YEAR_TO_DATE;
	            case YESTERDAY:
	                return DashboardDateRuleType.YESTERDAY;
	            default:
	                return DashboardDateRuleType.ALL_TIME;
	        }
	    }
	
	    /**
	     * Copies the from and to values into a new model DateRange; a null input yields null.
	     */
	    private static DateRange convertDateRange(/* (nullable) */ RVDateRange exportRange)
	    {
	        if (exportRange == null)
	            return null;
	
	        DateRange range = new DateRange();
	        range.setFrom(exportRange.getFrom());
	        range.setTo(exportRange.getTo());
	
	        return range;
	    }
}
