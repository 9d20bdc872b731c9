/*
 * Declares a multicast handler for plot-area mouse events that mirrors the button-event handler.
 * combineCore and removeCore each build a new anonymous handler. Its invoke passes the same sender
 * and PlotAreaMouseEventArgs to every entry of its delegate list, in order. The two input handlers
 * are left as they are.
 */
package com.lorvotor.mobile.controls;

abstract class PlotAreaMouseEventHandler extends FunctionDelegate
{
    public PlotAreaMouseEventHandler() { }
    public PlotAreaMouseEventHandler(Object object, String name)
    {
        super(object, name);
    }

    public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second)
    {
        return staticCombineCore(first, second);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate first, FunctionDelegate second)
    {
        // A null argument passes the cast. Any other FunctionDelegate subtype throws
        // ClassCastException here.
        PlotAreaMouseEventHandler firstHandler = (PlotAreaMouseEventHandler)first;
        final PlotAreaMouseEventHandler secondHandler = (PlotAreaMouseEventHandler)second;

        PlotAreaMouseEventHandler combined = new PlotAreaMouseEventHandler()
        {
            public void invoke(Object sender, PlotAreaMouseEventArgs args)
            {
                // The list and its size are fetched again on each pass. Every entry must be a
                // PlotAreaMouseEventHandler, or the cast inside the loop fails at invoke time.
                for (int i = 0; i < this.getDelegateList().size(); i++)
                {
                    ((PlotAreaMouseEventHandler)this.getDelegateList().get(i)).invoke(sender, args);
                }
            }
        };
        // The handler is filled before it is returned, so callers never see it with a partly built
        // list.
        combineLists(combined, firstHandler, secondHandler);
        return combined;
    }
    public FunctionDelegate removeCore(FunctionDelegate first, FunctionDelegate second)
    {
        return staticRemoveCore(first, second);
    }

    private static FunctionDelegate staticRemoveCore(FunctionDelegate first, FunctionDelegate second)
    {
        PlotAreaMouseEventHandler firstHandler = (PlotAreaMouseEventHandler)first;
        final PlotAreaMouseEventHandler secondHandler = (PlotAreaMouseEventHandler)second;

        PlotAreaMouseEventHandler remaining = new PlotAreaMouseEventHandler()
        {
            public void invoke(Object sender, PlotAreaMouseEventArgs args)
            {
                for (int i = 0; i < this.getDelegateList().size(); i ++)
                {
                    ((PlotAreaMouseEventHandler)this.getDelegateList().get(i)).invoke(sender, args);
                }
            }
        };
        // Fills remaining from the two inputs before the emptiness check below reads its list.
        removeLists(remaining, firstHandler, secondHandler);

        // When remaining has no delegates left, the result is null, not an empty handler.
        if (remaining.getDelegateList().size() < 1)
            return null;
        else
            return remaining;
    }

    public abstract void invoke(Object object, PlotAreaMouseEventArgs params);
}
