/*
 * Defines the abstract handler for selected-series-items-changed events as a FunctionDelegate
 * whose subclasses implement invoke(sender, e). Combining and removing both build a fresh
 * anonymous handler c. The invoke of c loops over c's delegate list in index order and calls each
 * entry with the same sender and args. combineCore passes a and b to combineLists, and removeCore
 * passes them to removeLists and returns null when c ends with an empty list.
 */
package com.lorvotor.mobile.controls;

abstract class SeriesViewerSelectedSeriesItemsChangedEventHandler extends FunctionDelegate {
	public SeriesViewerSelectedSeriesItemsChangedEventHandler()
	{
		super();
	}

	public SeriesViewerSelectedSeriesItemsChangedEventHandler(Object target,String targetMethod)
	{
		super(target, targetMethod);
	}
	
	public abstract void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangedEventArgs e);	

	/**
	 * Does not use this; the static helper works only from a and b.
	 */
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return SeriesViewerSelectedSeriesItemsChangedEventHandler.staticCombineCore(a, b);
	}
	
	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
    {
        // A FunctionDelegate of another handler type makes these casts throw ClassCastException;
        // null casts without error.
        SeriesViewerSelectedSeriesItemsChangedEventHandler a1 = (SeriesViewerSelectedSeriesItemsChangedEventHandler)a;
        SeriesViewerSelectedSeriesItemsChangedEventHandler b1 = (SeriesViewerSelectedSeriesItemsChangedEventHandler)b;
        SeriesViewerSelectedSeriesItemsChangedEventHandler c = new SeriesViewerSelectedSeriesItemsChangedEventHandler()
        {
            @Override
            public void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangedEventArgs e)
            {
                // Here this is c itself, so the fan-out reads the list that combineLists filled,
                // checking the size again on each iteration.
                for (int i = 0; i < this.getDelegateList().size(); i++)
                {
                    
                    // An entry of any other delegate type in the list would fail this cast while
                    // the event is being dispatched.
                    SeriesViewerSelectedSeriesItemsChangedEventHandler ntarget = (SeriesViewerSelectedSeriesItemsChangedEventHandler)this.getDelegateList().get(i);
                    ntarget.invoke(sender, e);
                }
            }
        };
        SeriesViewerSelectedSeriesItemsChangedEventHandler.combineLists((FunctionDelegate)c, a1, b1);
        return c;
    }

    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
		return SeriesViewerSelectedSeriesItemsChangedEventHandler.staticRemoveCore(a, b);
	}
    
    private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
    {
    	SeriesViewerSelectedSeriesItemsChangedEventHandler a1 = (SeriesViewerSelectedSeriesItemsChangedEventHandler)a;
        SeriesViewerSelectedSeriesItemsChangedEventHandler b1 = (SeriesViewerSelectedSeriesItemsChangedEventHandler)b;
        // Uses the same forwarding invoke as staticCombineCore; only the list-building call after
        // it differs.
        SeriesViewerSelectedSeriesItemsChangedEventHandler c = new SeriesViewerSelectedSeriesItemsChangedEventHandler()
        {
            @Override
            public void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangedEventArgs e)
            {
                for (int i = 0; i < this.getDelegateList().size(); i++)
                {
                    SeriesViewerSelectedSeriesItemsChangedEventHandler ntarget = (SeriesViewerSelectedSeriesItemsChangedEventHandler)this.getDelegateList().get(i);
                    ntarget.invoke(sender, e);
                }
            }
        };
        SeriesViewerSelectedSeriesItemsChangedEventHandler.removeLists((FunctionDelegate)c, a1, b1);
        // After removeLists, an empty delegate list on c gives null instead of c. a must
        // not be null.
        if (c.getDelegateList().size() < 1)
        {
            return null;
        }        
        return (FunctionDelegate)c;
    }

	
}
