/*
 * Fans one data legend summary event out to several handlers. Combining two handlers builds a new
 * anonymous handler whose delegate list is filled by combineLists from both operands. Its invoke
 * walks that list in order and passes the same sender and arguments to each member. Removing works
 * the same way through removeLists, and returns null once no member is left. Concrete handlers
 * subclass this type and implement invoke.
 */
package com.lorvotor.mobile.controls;

abstract class DataLegendSummaryHandler extends FunctionDelegate {

	public DataLegendSummaryHandler() {
		super();
	}

	public DataLegendSummaryHandler(Object target, String methodName) {
		super(target, methodName);
	}

	public abstract void invoke(Object sender, DataLegendSummaryEventArgs tag);

	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		// A non-null operand of any other delegate type makes these casts throw ClassCastException
		// before the new handler is built.
		final DataLegendSummaryHandler aCast = (DataLegendSummaryHandler)a;
		final DataLegendSummaryHandler bCast = (DataLegendSummaryHandler)b;

		DataLegendSummaryHandler ret = new DataLegendSummaryHandler() {

			@Override
			public void invoke(Object sender, DataLegendSummaryEventArgs e) {
			// Members run in list order, so a handler combined earlier sees the event first.
			for (int i = 0; i < getDelegateList().size(); i++)
			{
				DataLegendSummaryHandler fd =
					(DataLegendSummaryHandler)getDelegateList().get(i);
				fd.invoke(sender, e);
			}	
		}
		
		};
		combineLists(ret, aCast, bCast);
		return ret;

	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate first, FunctionDelegate last) {
		return staticRemoveCore(first, last);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
		final DataLegendSummaryHandler aCast = (DataLegendSummaryHandler)a;
		final DataLegendSummaryHandler bCast = (DataLegendSummaryHandler)b;

		DataLegendSummaryHandler ret = new DataLegendSummaryHandler() {

			@Override
			public void invoke(Object sender, DataLegendSummaryEventArgs e) {
			for (int i = 0; i < getDelegateList().size(); i++)
			{
				DataLegendSummaryHandler fd =
					(DataLegendSummaryHandler)getDelegateList().get(i);
				fd.invoke(sender, e);
			}	
		}
		
		};
		removeLists(ret, aCast, bCast);

		// An empty result is returned as null rather than as a handler with nothing to call, so
		// removing the last member clears the chain.
		if (ret.getDelegateList().size() < 1)
			return null;

		return ret;

	}
}
