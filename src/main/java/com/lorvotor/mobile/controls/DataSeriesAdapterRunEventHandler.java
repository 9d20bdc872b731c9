/*
 * Base for multicast handlers called with a sender and run-event arguments. combineCore and
 * removeCore each build a new anonymous handler whose delegate list FunctionDelegate's
 * combineLists or removeLists derive from the two operands. Invoking that handler calls every
 * listed handler in list order with the same sender and arguments.
 */
package com.lorvotor.mobile.controls;

abstract class DataSeriesAdapterRunEventHandler extends FunctionDelegate
{
	public DataSeriesAdapterRunEventHandler()
	{
	}
	
	public DataSeriesAdapterRunEventHandler(Object m, String f)
	{
		super(m, f);
	}
	
	public abstract void invoke(Object sender, DataSeriesAdapterRunEventArgs e);
	
	@Override
	public FunctionDelegate combineCore(FunctionDelegate value1, FunctionDelegate value2)
	{
		return staticCombineCore(value1, value2);
	}
	
	private static FunctionDelegate staticCombineCore(FunctionDelegate value1, FunctionDelegate value2)
	{
		// Both operands are cast, so each must be a DataSeriesAdapterRunEventHandler or null.
		final DataSeriesAdapterRunEventHandler me1 = (DataSeriesAdapterRunEventHandler)value1;
	
		DataSeriesAdapterRunEventHandler me2 = (DataSeriesAdapterRunEventHandler)value2;
	
		DataSeriesAdapterRunEventHandler result = new DataSeriesAdapterRunEventHandler() {
		
			@Override
			public void invoke(Object sender, DataSeriesAdapterRunEventArgs e)
			{
				// Handlers run in list order; an exception thrown by one stops the handlers after
				// it.
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					DataSeriesAdapterRunEventHandler current = (DataSeriesAdapterRunEventHandler)this.getDelegateList().get(i);
					current.invoke(sender, e);
				}
			}
		
		};
	
		result.combineLists(result, me1, me2);
	
		return result;
	}
	
	@Override
	public FunctionDelegate removeCore(FunctionDelegate value1, FunctionDelegate value2)
	{
		return staticRemoveCore(value1, value2);
	}
	
	private static FunctionDelegate staticRemoveCore(FunctionDelegate value1, FunctionDelegate value2)
	{
		final DataSeriesAdapterRunEventHandler me1 = (DataSeriesAdapterRunEventHandler)value1;
	
		DataSeriesAdapterRunEventHandler me2 = (DataSeriesAdapterRunEventHandler)value2;
	
		DataSeriesAdapterRunEventHandler result = new DataSeriesAdapterRunEventHandler() {
		
			@Override
			public void invoke(Object sender, DataSeriesAdapterRunEventArgs e)
			{
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					DataSeriesAdapterRunEventHandler current = (DataSeriesAdapterRunEventHandler)this.getDelegateList().get(i);
					current.invoke(sender, e);
				}
			}
		
		};
	
		// The two operands are left unchanged; removal produces its list only in the new handler.
		result.removeLists(result, me1, me2);
	
		// Returns null when the result's delegate list is empty. Otherwise it returns the
		// newly built handler.
		return result.getDelegateList().size() < 1 ? null : result;
	}
}
