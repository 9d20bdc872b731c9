/*
 * Abstract contract for a column bound in a visualization. Aggregation, formatting, filtering,
 * date grouping, sorting, captions and data type are declared as abstract accessor pairs; only the
 * tabular field and the location are stored here. The static fromJson chooses among dimension,
 * measure and tabular column specs by the map's _type tag. applyColumn copies a subset of settings
 * through those abstract accessors, so its effect depends on each subclass's setters.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.controls.StringHelper;

import java.util.HashMap;

public abstract class BaseColumnSpec implements IJSONSerializable
{
	private Field _tabularField;

	public Field setTabularField(Field value)
	{
		return _tabularField = value;
	}
	public Field getTabularField()
	{
		return _tabularField;
	}

	private String _location;

	public String setLocation(String value)
	{
		return _location = value;
	}
	public String getLocation()
	{
		return _location;
	}
	
	protected BaseColumnSpec() {
		
	}
	
	protected BaseColumnSpec(BaseColumnSpec otherValue) {
	
	}

	protected BaseColumnSpec(HashMap jobject) {
		
	}

	public static BaseColumnSpec fromJson(HashMap jobject) 
	{
		// _type must be present or equals throws NullPointerException; tags other than the three
		// listed return null.
		String jobjectType = (String)jobject.get("_type");
		
		if (jobjectType.equals("DimensionColumnSpecType")) {
			return new DimensionColumnSpec(jobject);
		} else if (jobjectType.equals("MeasureColumnSpecType")) {
			return new MeasureColumnSpec(jobject);
		} else if (jobjectType.equals("TabularColumnSpecType")) {
			return new TabularColumnSpec(jobject);
		}
		
		return null;
	}
	
	public abstract HashMap toJson();
	
	public abstract DashboardAggregationType setAggregation(DashboardAggregationType value);
	public abstract DashboardAggregationType getAggregation();

	public abstract FormattingSpec setFormatting(FormattingSpec value);
	public abstract FormattingSpec getFormatting();

	public abstract ConditionalFormattingSpec setConditionalFormatting(ConditionalFormattingSpec value);
	public abstract ConditionalFormattingSpec getConditionalFormatting();
	
	/**
	 * Returns null unless a subclass overrides it, so callers must allow for there being no
	 * metadata formatting.
	 */
	public FormattingSpec getMetadataFormatting()
	{
		return null;
	}

	public abstract Filter setFilter(Filter value);
	public abstract Filter getFilter();

	public abstract DashboardDateAggregationType setDateAggregation(DashboardDateAggregationType value);
	public abstract DashboardDateAggregationType getDateAggregation();
	
	public abstract int setDateFiscalYearStartMonth(int value);
	public abstract int getDateFiscalYearStartMonth();

	public abstract boolean setIsCalculated(boolean value);
	public abstract boolean getIsCalculated();

	public abstract String setExpression(String value);
	public abstract String getExpression();
	
	public abstract String getDisplayCaption();
	
	public abstract boolean getIsHidden();
	
	public abstract String setLabel(String value);
	public abstract String getLabel();

	public abstract boolean setSortByCaption(boolean value);
	public abstract boolean getSortByCaption();

	public abstract String setSortByField(String value);
	public abstract String getSortByField();

	public abstract DashboardSortingType setSorting(DashboardSortingType value);
	public abstract DashboardSortingType getSorting();
	
	public abstract String setUserCaption(String value);
	public abstract String getUserCaption();
	
	public abstract String getName();
	public abstract String getIdentifier();
	public abstract String getDescription();

	public abstract boolean setIsHidden(boolean value);
	
	public abstract DashboardDataType setType(DashboardDataType value);
	public abstract DashboardDataType getType();
	
	public abstract DashboardDataType getDisplayType();
	
	/**
	 * Copies aggregation, formatting, conditional formatting, filter and the two date settings.
	 * Label, sorting, captions, expression and type are left as they are, and a null other changes
	 * nothing. Object-valued settings are handed over as the getters return them, unless a
	 * subclass setter copies them.
	 */
	public void applyColumn(BaseColumnSpec other)
	{
		if (other != null)
		{
			this.setAggregation(other.getAggregation());
			this.setFormatting(other.getFormatting());
			this.setConditionalFormatting(other.getConditionalFormatting());
			this.setFilter(other.getFilter());
			this.setDateAggregation(other.getDateAggregation());
			this.setDateFiscalYearStartMonth(other.getDateFiscalYearStartMonth());
		}
	}

	/**
	 * Delegates to StringHelper.isNullOrEmpty; because it is static, it can be called without a
	 * column instance.
	 */
	public static boolean stringIsNullOrEmpty(String value)
	{
	    return StringHelper.isNullOrEmpty(value);
	}
}
