/*
 * Defines a multicast callback that builds a FilterExpression from a FilterFactory. Combine and
 * remove each create an anonymous callback. Its invoke calls every entry of its delegate list in
 * order with the same factory and keeps only the last entry's result. The filter a chain returns
 * is therefore whatever its final callback built.
 */
package com.lorvotor.mobile.controls;

/** Represents the method that handles when a filter is setup.
*/
public abstract class DataSourceFilterBuilderBuildCallback extends FunctionDelegate
{
	public DataSourceFilterBuilderBuildCallback()
	{
		super();
	}
	public DataSourceFilterBuilderBuildCallback(Object target, String targetMethod)
	{
		super(target, targetMethod);
	}

	public abstract FilterExpression invoke(FilterFactory exp);
	
	public FunctionDelegate combineCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		return DataSourceFilterBuilderBuildCallback.staticCombineCore(d1, d2);
	}
	
	private static FunctionDelegate staticCombineCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		final DataSourceFilterBuilderBuildCallback i1 = (DataSourceFilterBuilderBuildCallback)d1;
		final DataSourceFilterBuilderBuildCallback i2 = (DataSourceFilterBuilderBuildCallback)d2;
		
		DataSourceFilterBuilderBuildCallback combined = new DataSourceFilterBuilderBuildCallback()
		{
			public FilterExpression invoke(FilterFactory exp)
			{
				// Starts as null, which is what an empty delegate list returns.
				FilterExpression f = null;
				
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					// Each assignment overwrites the previous one. With entries returning A, B and
					// C in that order, invoke returns C, and A and B are discarded.
					f = ((DataSourceFilterBuilderBuildCallback)this.getDelegateList().get(i)).invoke(exp);
				}
				
				return f;
			}
	
			
		};
		
		FunctionDelegate.combineLists(combined, i1, i2);
			
		return (FunctionDelegate)combined;
	}
	
	public FunctionDelegate removeCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		return staticRemoveCore(d1, d2);
	}
	
	private static FunctionDelegate staticRemoveCore(FunctionDelegate d1, FunctionDelegate d2)
	{
		final DataSourceFilterBuilderBuildCallback i1 = (DataSourceFilterBuilderBuildCallback)d1;
		final DataSourceFilterBuilderBuildCallback i2 = (DataSourceFilterBuilderBuildCallback)d2;
		
		DataSourceFilterBuilderBuildCallback combined = new DataSourceFilterBuilderBuildCallback()
		{
			public FilterExpression invoke(FilterFactory exp)
			{
				FilterExpression f = null;
				
				// The same last-result rule applies here: an earlier entry's expression is lost
				// unless a later entry returns it as well.
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					f = ((DataSourceFilterBuilderBuildCallback)this.getDelegateList().get(i)).invoke(exp);
				}
				
				return f;
			}
			
		};
		
		FunctionDelegate.removeLists(combined, i1, i2);
		
		// d1 must be non-null here. A null result means no callback remains, and that is decided
		// from the combined delegate list size at this point.
		int c1 = combined.getDelegateList().size(); 
		// Only an emptied list yields null here.
		if (c1 < 1)
			return null;
			
		return (FunctionDelegate)combined;
	}
}
