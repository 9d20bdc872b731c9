/*
 * Averages a numeric property in one of two ways. In a full pass, beginCalculation resets the
 * running sum and count, aggregate adds each item, and endCalculation divides. Incrementally,
 * itemAdded and itemRemoved rebuild the sum from the previous average and the new item count.
 */
package com.lorvotor.mobile.controls;

/** 
* SummaryCalculator that calculates the average value in a collection.
*/
public class AverageSummaryCalculator extends SummaryCalculator {
	
	private double _sum;
	private int _count;
	
	/** 
	* Initializes a new instance of the {@link AverageSummaryCalculator} class.
	*/
	public AverageSummaryCalculator()
	{
		super();
	}
	
	/** 
	* Gets the display name of the summary operation.
	*/
	public String getDisplayName()
	{
		// Falls back to "Avg" when no localized string is found.
		String name = BaseDataSource.getString("DataSource_Summary_Avg");
		return name != null ? name : "Avg";
	}
	
	public DataSourceSummaryOperand getOperand()
	{
		return DataSourceSummaryOperand.AVERAGE;
	}
	
	public void beginCalculation(IDataSource dataSource, String propertyName)
	{
		super.beginCalculation(dataSource, propertyName);
		_sum = 0;
		_count = 0;
	}
	
	public SummaryResult endCalculation()
	{
		// With no counted items the average is 0 rather than the NaN of 0/0.
		double avg = _count > 0 ? _sum / _count : 0;
		return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.AVERAGE, 
			getExpectedTypeFromDouble(avg), getShouldDisplay());
	}
	
	public void aggregate(Object item)
	{
		double itemValue = getItemAsDouble(item);
		// NaN items are left out of both the sum and the count.
		if (Double.isNaN(itemValue))
			return;
			
		_sum += itemValue;
		_count++;
	}
	
	public SummaryResult itemAdded(Object item, SummaryResult oldResult, int newItemCount)
	{
		double itemValue = getItemAsDouble(item);
		if (Double.isNaN(itemValue))
			itemValue = 0;
			
		// With no prior result, the new item alone is the average.
		if (oldResult == null)
		{
			return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.AVERAGE, 
				getExpectedTypeFromDouble(itemValue), getShouldDisplay());
		}
		
		// The old average times the previous count, newItemCount minus one, restores the old sum.
		// For example, an average of 4 over 2 items plus a 7 gives (4*2+7)/3 = 5. A NaN item
		// counts as 0 here, whereas aggregate skips it.
		double sum = (getValueAsDouble(oldResult.getValue()) * (newItemCount - 1)) + itemValue;
		double avg = sum / newItemCount;
		return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.AVERAGE, 
			getExpectedTypeFromDouble(avg), getShouldDisplay());
	}
	
	public SummaryResult itemRemoved(Object item, SummaryResult oldResult, int newItemCount)
	{
		double itemValue = getItemAsDouble(item);
		if (Double.isNaN(itemValue))
			itemValue = 0;
			
		// Mirrors itemAdded: an average of 5 over 3 items minus a 7 gives (5*3-7)/2 = 4, and when
		// no items remain the result is 0.
		double sum = (getValueAsDouble(oldResult.getValue()) * (newItemCount + 1)) - itemValue;
		double avg = newItemCount > 0 ? sum / newItemCount : 0;
		return DefaultSummaryResult.createWithDisplay(getPropertyName(), DataSourceSummaryOperand.AVERAGE, 
			getExpectedTypeFromDouble(avg), getShouldDisplay());
	}
}
