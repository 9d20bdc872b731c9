/*
 * Defines the abstract handler for selected-series-items-changing events, a FunctionDelegate whose
 * subclasses implement invoke with the changing args. Both combine and remove create a new
 * anonymous handler c. The invoke of c calls every entry of c's delegate list in index order,
 * passing the same sender and args, so every entry sees the same args object. The list comes from
 * combineLists or removeLists, and a remove that leaves it empty returns null.
 */
package com.lorvotor.mobile.controls;

abstract class SeriesViewerSelectedSeriesItemsChangingEventHandler extends FunctionDelegate {
	public SeriesViewerSelectedSeriesItemsChangingEventHandler()
	{
		super();
	}

	public SeriesViewerSelectedSeriesItemsChangingEventHandler(Object target,String targetMethod)
	{
		super(target, targetMethod);
	}
	
	public abstract void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangingEventArgs e);	

	/**
	 * Does not read any state of this handler; it forwards a and b to the static implementation.
	 */
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return SeriesViewerSelectedSeriesItemsChangingEventHandler.staticCombineCore(a, b);
	}
	
	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
    {
        // Either cast throws ClassCastException when given a FunctionDelegate of a different
        // handler type.
        SeriesViewerSelectedSeriesItemsChangingEventHandler a1 = (SeriesViewerSelectedSeriesItemsChangingEventHandler)a;
        SeriesViewerSelectedSeriesItemsChangingEventHandler b1 = (SeriesViewerSelectedSeriesItemsChangingEventHandler)b;
        SeriesViewerSelectedSeriesItemsChangingEventHandler c = new SeriesViewerSelectedSeriesItemsChangingEventHandler()
        {
            @Override
            public void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangingEventArgs e)
            {
                // this refers to the composite c here, and the loop bound is reread on each pass
                // over the list.
                for (int i = 0; i < this.getDelegateList().size(); i++)
                {
                    // Each entry must be a changing-event handler, or this cast fails at dispatch
                    // time.
                    SeriesViewerSelectedSeriesItemsChangingEventHandler ntarget = (SeriesViewerSelectedSeriesItemsChangingEventHandler)this.getDelegateList().get(i);
                    ntarget.invoke(sender, e);
                }
            }
        };
        SeriesViewerSelectedSeriesItemsChangingEventHandler.combineLists((FunctionDelegate)c, a1, b1);
        return c;
    }

    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
		return SeriesViewerSelectedSeriesItemsChangingEventHandler.staticRemoveCore(a, b);
	}
    
    private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
    {
    	SeriesViewerSelectedSeriesItemsChangingEventHandler a1 = (SeriesViewerSelectedSeriesItemsChangingEventHandler)a;
        SeriesViewerSelectedSeriesItemsChangingEventHandler b1 = (SeriesViewerSelectedSeriesItemsChangingEventHandler)b;
        // The composite built here forwards calls just like the one in staticCombineCore;
        // removeLists, not combineLists, decides its contents.
        SeriesViewerSelectedSeriesItemsChangingEventHandler c = new SeriesViewerSelectedSeriesItemsChangingEventHandler()
        {
            @Override
            public void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangingEventArgs e)
            {
                for (int i = 0; i < this.getDelegateList().size(); i++)
                {
                    SeriesViewerSelectedSeriesItemsChangingEventHandler ntarget = (SeriesViewerSelectedSeriesItemsChangingEventHandler)this.getDelegateList().get(i);
                    ntarget.invoke(sender, e);
                }
            }
        };
        SeriesViewerSelectedSeriesItemsChangingEventHandler.removeLists((FunctionDelegate)c, a1, b1);
        // If c's list is empty after removeLists, null is returned instead of c. a is
        // dereferenced, so it must not be null.
        if (c.getDelegateList().size() < 1)
        {
            return null;
        }        
        return (FunctionDelegate)c;
    }

	
}
