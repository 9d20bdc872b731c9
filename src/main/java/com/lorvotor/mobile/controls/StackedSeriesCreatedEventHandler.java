/*
 * Multicast delegate type for stacked-series-created events. combineCore and removeCore each build
 * a new handler whose invoke calls every delegate in its list in order, with that list filled by
 * FunctionDelegate.combineLists or removeLists from the two operands.
 */
package com.lorvotor.mobile.controls;

abstract class StackedSeriesCreatedEventHandler extends FunctionDelegate
{

    public abstract void invoke(Object sender, StackedSeriesCreatedEventArgs e);

    /**
     * The no-argument constructor is what the combined handlers use; they act through their
     * delegate lists, not a listener and method name.
     */
    public StackedSeriesCreatedEventHandler()
    {
    }

    public StackedSeriesCreatedEventHandler(Object listener, String methodName)
    {
        super(listener, methodName);
    }

    @Override
    public FunctionDelegate combineCore(FunctionDelegate left, FunctionDelegate right)
    {
        return StackedSeriesCreatedEventHandler.staticCombineCore(left, right);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate left, FunctionDelegate right)
    {
        // Both operands are cast to this type, so a delegate of another type throws
        // ClassCastException.
        StackedSeriesCreatedEventHandler leftDel = (StackedSeriesCreatedEventHandler) left;
        StackedSeriesCreatedEventHandler rightDel = (StackedSeriesCreatedEventHandler) right;
        
        StackedSeriesCreatedEventHandler newDelegate = new StackedSeriesCreatedEventHandler()
        {
            @Override
            public void invoke(Object sender, StackedSeriesCreatedEventArgs e)
            {
                // Subscribers run in list order with the same sender and arguments.
                for (int i = 0; i < getDelegateList().size(); i++)
                {
                    ((StackedSeriesCreatedEventHandler) getDelegateList().get(i)).invoke(sender, e);
                }
            }
        };
        
        FunctionDelegate.combineLists(newDelegate, leftDel, rightDel);
        return newDelegate;
    }

    @Override
    public FunctionDelegate removeCore(FunctionDelegate left, FunctionDelegate right)
    {
        return StackedSeriesCreatedEventHandler.staticRemoveCore(left, right);
    }

    private static FunctionDelegate staticRemoveCore(FunctionDelegate left, FunctionDelegate right)
    {
        StackedSeriesCreatedEventHandler leftDel = (StackedSeriesCreatedEventHandler) left;
        StackedSeriesCreatedEventHandler rightDel = (StackedSeriesCreatedEventHandler) right;
        StackedSeriesCreatedEventHandler newDelegate = new StackedSeriesCreatedEventHandler()
        {
            @Override
            public void invoke(Object sender, StackedSeriesCreatedEventArgs e)
            {
                for (int i = 0; i < getDelegateList().size(); i++)
                {
                    ((StackedSeriesCreatedEventHandler) getDelegateList().get(i)).invoke(sender, e);
                }
            }
        };
        FunctionDelegate.removeLists(newDelegate, leftDel, rightDel);
        // When removal leaves no delegates the result is null rather than an empty handler, so
        // callers must check for null before invoking.
        if (newDelegate.getDelegateList().size() < 1)
        {
            return null; 
        }

        return newDelegate;
    }
}
