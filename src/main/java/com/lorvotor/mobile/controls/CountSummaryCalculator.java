/*
 * Counts items for a data source summary. A full pass calls beginCalculation, then aggregate once
 * per item, then endCalculation. itemAdded and itemRemoved instead step a previous result up or
 * down by one and never touch _count.
 */
package com.lorvotor.mobile.controls;

public class CountSummaryCalculator extends SummaryCalculator
{

	private int _count;

	@Override
	public String getDisplayName()
	{
		String sRes = BaseDataSource.getString("DataSource_Summary_Count");
		return sRes != null ? sRes : "Count";
	}

	@Override
	public DataSourceSummaryOperand getOperand()
	{
		return DataSourceSummaryOperand.COUNT;
	}


	@Override
	public void beginCalculation(IDataSource dataSource, String field)
	{
		super.beginCalculation(dataSource, field);
		//result value is an int
		setPropertyType(DataSourceSchemaPropertyType.INT_VALUE);

		// This reset lets one instance run several full passes; without it, counts would carry
		// over between calculations.
		_count = 0; //reset
	}

	@Override
	public SummaryResult endCalculation()
	{
		return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.COUNT, _count,
				getShouldDisplay());
	}

	@Override
	public void aggregate(Object item)
	{
		// The item is never read, so every call adds one, null items included.
		_count += 1;
	}

	@Override
	public SummaryResult itemAdded(Object addedItem, SummaryResult intermediate, int index)
	{
		// With no previous result, the first added item gives a count of 1.
		if (intermediate == null) return DefaultSummaryResult.createWithDisplay(getPropertyName(),
				DataSourceSummaryOperand.COUNT, 1, getShouldDisplay());
		return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.COUNT,
				((Integer)intermediate.getValue() + 1), getShouldDisplay());
	}

	@Override
	public SummaryResult itemRemoved(Object removedItem, SummaryResult intermediate, int index)
	{
		// Needs a non-null intermediate whose value is an Integer; for example, an intermediate of
		// 5 gives 4.
		return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.COUNT,
				((Integer)intermediate.getValue() - 1), getShouldDisplay());
	}


}
