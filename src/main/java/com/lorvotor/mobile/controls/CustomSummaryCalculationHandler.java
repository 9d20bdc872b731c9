/*
 * Delegate type for summary handlers that supports combining and removing. combineCore and
 * removeCore each build a new handler whose invoke calls every handler in its delegate list in
 * order, with the same sender and args. Because all handlers share one args object, a later
 * handler sees what an earlier one set and can overwrite it, so the last setter of the text or
 * value wins.
 */
package com.lorvotor.mobile.controls;

abstract class CustomSummaryCalculationHandler extends FunctionDelegate
{
	public CustomSummaryCalculationHandler() {}
	public CustomSummaryCalculationHandler( Object objectInstance,  String method)
	{
		super(objectInstance, method);
	}

	public abstract void invoke(Object sender, CustomSummaryCalculationEventArgs e);

	public  FunctionDelegate combineCore(FunctionDelegate firstDelegate, FunctionDelegate secondDelegate)
	{
 		return staticCombineCore(firstDelegate, secondDelegate);
	}
 	private static FunctionDelegate staticCombineCore( FunctionDelegate dlgt1,  FunctionDelegate dlgt2)
 	{
 		// These casts throw ClassCastException if either input is a delegate of another type.
 		final  CustomSummaryCalculationHandler first = (CustomSummaryCalculationHandler)dlgt1;
 		final  CustomSummaryCalculationHandler second = (CustomSummaryCalculationHandler)dlgt2;

 		 CustomSummaryCalculationHandler del = new CustomSummaryCalculationHandler() {
 			@Override
 			public void invoke(Object sender, CustomSummaryCalculationEventArgs e)
 			{
 				for (int i = 0; i < getDelegateList().size(); i++)
 				{
 					((CustomSummaryCalculationHandler)getDelegateList().get(i)).invoke(sender, e);
 				}
 			}
 		};
 		// Fills del's delegate list from both inputs; the invoke loop above reads that list when
 		// the combined handler runs.
 		FunctionDelegate.combineLists(del, first, second);
 		return del;
	}

	public  FunctionDelegate removeCore(FunctionDelegate firstDelegate, FunctionDelegate secondDelegate)
	{
 		return staticRemoveCore(firstDelegate, secondDelegate);
	}
 	private static FunctionDelegate staticRemoveCore( FunctionDelegate dlgt1,  FunctionDelegate dlgt2)
 	{
 		final  CustomSummaryCalculationHandler first = (CustomSummaryCalculationHandler)dlgt1;
 		final  CustomSummaryCalculationHandler second = (CustomSummaryCalculationHandler)dlgt2;

 		 CustomSummaryCalculationHandler del = new CustomSummaryCalculationHandler() {
 			@Override
 			public void invoke(Object sender, CustomSummaryCalculationEventArgs e)
 			{
 				for (int i = 0; i < getDelegateList().size(); i++)
 				{
 					((CustomSummaryCalculationHandler)getDelegateList().get(i)).invoke(sender, e);
 				}
 			}
 		};
 		// removeLists fills del's list from the two inputs, and the size check below reads the
 		// result.
 		FunctionDelegate.removeLists(del, first, second);
 		// Yields null instead of a handler when the result's list is empty after removal.
 		if (del.getDelegateList().size() < 1)
 		{
 			return null;
 		}
 		return del;
	}
}
