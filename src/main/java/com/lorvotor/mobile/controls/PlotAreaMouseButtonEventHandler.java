/*
 * Declares a multicast handler for plot-area mouse-button events, built on FunctionDelegate.
 * Combining or removing handlers never changes either input; each call builds a new anonymous
 * handler. That handler's invoke forwards the same sender and args to each entry of its own
 * delegate list, in list order. combineLists or removeLists fills that list from the two inputs.
 * Removal yields null instead of an empty handler.
 */
package com.lorvotor.mobile.controls;

abstract class PlotAreaMouseButtonEventHandler extends FunctionDelegate
{
    public PlotAreaMouseButtonEventHandler() { }
    public PlotAreaMouseButtonEventHandler(Object object, String name)
    {
        super(object, name);
    }

    public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second)
    {
        return staticCombineCore(first, second);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate first, FunctionDelegate second)
    {
        // Both casts throw ClassCastException if either argument is some other FunctionDelegate
        // subtype; a null argument passes the cast unchanged.
        PlotAreaMouseButtonEventHandler firstHandler = (PlotAreaMouseButtonEventHandler)first;
        final PlotAreaMouseButtonEventHandler secondHandler = (PlotAreaMouseButtonEventHandler)second;

        PlotAreaMouseButtonEventHandler combined = new PlotAreaMouseButtonEventHandler()
        {
            public void invoke(Object sender, PlotAreaMouseButtonEventArgs args)
            {
                // The size and the list are read again on every pass, so the loop sees the list as
                // it stands at each step. Each entry is cast back to this handler type before its
                // invoke runs.
                for (int i = 0; i < this.getDelegateList().size(); i++)
                {
                    ((PlotAreaMouseButtonEventHandler)this.getDelegateList().get(i)).invoke(sender, args);
                }
            }
        };
        // The new handler is passed in before it is returned, so its delegate list is complete by
        // the time any caller can invoke it.
        combineLists(combined, firstHandler, secondHandler);
        return combined;
    }
    public FunctionDelegate removeCore(FunctionDelegate first, FunctionDelegate second)
    {
        return staticRemoveCore(first, second);
    }

    private static FunctionDelegate staticRemoveCore(FunctionDelegate first, FunctionDelegate second)
    {
        PlotAreaMouseButtonEventHandler firstHandler = (PlotAreaMouseButtonEventHandler)first;
        final PlotAreaMouseButtonEventHandler secondHandler = (PlotAreaMouseButtonEventHandler)second;

        PlotAreaMouseButtonEventHandler remaining = new PlotAreaMouseButtonEventHandler()
        {
            public void invoke(Object sender, PlotAreaMouseButtonEventArgs args)
            {
                for (int i = 0; i < this.getDelegateList().size(); i ++)
                {
                    ((PlotAreaMouseButtonEventHandler)this.getDelegateList().get(i)).invoke(sender, args);
                }
            }
        };
        removeLists(remaining, firstHandler, secondHandler);

        // An empty remaining list turns into null, so a caller that removes the last handler gets
        // null back and must check for it before invoking.
        if (remaining.getDelegateList().size() < 1)
            return null;
        else
            return remaining;
    }

    public abstract void invoke(Object object, PlotAreaMouseButtonEventArgs params);
}
