/*
 * Defines an abstract callback type for manipulation events, taking a sender and a
 * SeriesViewerManipulationEventArgs, that can be merged into multicast chains. Subclasses supply
 * invoke. combineCore and removeCore each build a fresh anonymous handler whose invoke walks that
 * handler's own delegate list and calls every entry in list order. The contents of that list come
 * from FunctionDelegate's combineLists and removeLists.
 */
package com.lorvotor.mobile.controls;

abstract class SeriesViewerManipulationEventHandler extends FunctionDelegate
{
    /**
     * Initializes a new instance of the SeriesViewerManipulationEventHandler class. 
     */
    public SeriesViewerManipulationEventHandler()
    {
    }

    /**
     * Passes the target object and function name straight to FunctionDelegate.
     */
    public SeriesViewerManipulationEventHandler(Object target, String function)
    {
        super(target, function);
    }

    /**
     * Invokes the method referenced by this delegate. 
     * @param sender
     * @param e
     */
    public abstract void invoke(Object sender, SeriesViewerManipulationEventArgs e);

    /**
     * Forwards to a static helper, so the result depends only on the two arguments and not on this
     * instance.
     */
    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
    {
        return staticCombineCore(a, b);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
    {
        // Both arguments must be SeriesViewerManipulationEventHandler instances or null; any other
        // FunctionDelegate subtype throws ClassCastException here.
        SeriesViewerManipulationEventHandler dA = (SeriesViewerManipulationEventHandler)a;
        SeriesViewerManipulationEventHandler dB = (SeriesViewerManipulationEventHandler)b;

        // The list is re-read on every call, so invoke reflects the list as it stands when the
        // event fires. An exception from one entry leaves the later entries uncalled.
        SeriesViewerManipulationEventHandler newDelegate = new SeriesViewerManipulationEventHandler()
                                                                {
                                                                    public void invoke(Object sender, SeriesViewerManipulationEventArgs e)
                                                                    {
                                                                        for (int index = 0; index < getDelegateList().size(); index++)
                                                                            ((SeriesViewerManipulationEventHandler)getDelegateList().get(index)).invoke(sender, e);
                                                                    }
                                                                };

        // The merged entries of dA and dB become newDelegate's list, which its invoke loop then
        // replays.
        combineLists(newDelegate, dA, dB);
        return newDelegate;
    }

    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
    {
        return staticRemoveCore(a, b);
    }

    private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
    {
        SeriesViewerManipulationEventHandler dA = (SeriesViewerManipulationEventHandler)a;
        SeriesViewerManipulationEventHandler dB = (SeriesViewerManipulationEventHandler)b;

        SeriesViewerManipulationEventHandler newDelegate = new SeriesViewerManipulationEventHandler()
                                                                {
                                                                    public void invoke(Object sender, SeriesViewerManipulationEventArgs e)
                                                                    {
                                                                        for (int index = 0; index < getDelegateList().size(); index++)
                                                                            ((SeriesViewerManipulationEventHandler)getDelegateList().get(index)).invoke(sender, e);
                                                                    }
                                                                };

        // Fills newDelegate's list with what remains of dA after taking out dB.
        removeLists(newDelegate, dA, dB);
        // Null is returned when newDelegate's delegate list is empty at this point, so callers must accept
        // a null result.
        if (newDelegate.getDelegateList().size() < 1)
            return null;
        return newDelegate;
    }

}
