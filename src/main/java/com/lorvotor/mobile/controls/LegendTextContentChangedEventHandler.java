/*
 * Lets several legend-text-changed listeners be joined into one handler and taken apart again.
 * combineCore and removeCore each build a fresh anonymous subclass whose invoke walks its own
 * delegate list and passes the same sender and args to every entry. FunctionDelegate.combineLists
 * or removeLists fills that list from the current handler and the given one. Subclasses supply
 * invoke.
 */
package com.lorvotor.mobile.controls;

abstract class LegendTextContentChangedEventHandler extends FunctionDelegate
{
    public LegendTextContentChangedEventHandler() {
        super();
    }
    
    public LegendTextContentChangedEventHandler( Object target, String function )
    {
        super( target, function );
    }
    
    @Override
    public FunctionDelegate combineCore(FunctionDelegate currentEventHandler, FunctionDelegate newEventHandler)
    {
        return staticCombineCore(currentEventHandler, newEventHandler);
    }
    
    private static FunctionDelegate staticCombineCore(FunctionDelegate currentEventHandler, FunctionDelegate newEventHandler)
    {
        // Both casts throw ClassCastException if a handler of another delegate type is passed in;
        // a null argument passes the cast unchanged.
        LegendTextContentChangedEventHandler l1EH = (LegendTextContentChangedEventHandler)currentEventHandler;
        LegendTextContentChangedEventHandler l2EH = (LegendTextContentChangedEventHandler)newEventHandler;
        
        // The composite starts with no handlers of its own; it only gets members once combineLists
        // runs on it below.
        LegendTextContentChangedEventHandler s = new LegendTextContentChangedEventHandler(){
            
            public void invoke(Object sender, LegendTextContentChangedEventArgs args)
            {
                // The list is read on every call, so each invocation runs whatever the composite
                // holds at that moment, in list order.
                for (int i = 0; i < this.getDelegateList().size(); i++) {
                     ((LegendTextContentChangedEventHandler)this.getDelegateList().get(i)).invoke(sender, args);
                 }
                
            }
        };
        FunctionDelegate.combineLists((FunctionDelegate)s, (FunctionDelegate)l1EH, (FunctionDelegate)l2EH);
        return s;
    }

    
    @Override
    public FunctionDelegate removeCore(FunctionDelegate currentEventHandler, FunctionDelegate newEventHandler)
    {
        return staticRemoveCore(currentEventHandler, newEventHandler);
    }
    
    private static FunctionDelegate staticRemoveCore(FunctionDelegate currentEventHandler, FunctionDelegate newEventHandler)
    {
        LegendTextContentChangedEventHandler l1EH = (LegendTextContentChangedEventHandler)currentEventHandler;
        LegendTextContentChangedEventHandler l2EH = (LegendTextContentChangedEventHandler)newEventHandler;
        
        LegendTextContentChangedEventHandler s = new LegendTextContentChangedEventHandler(){
         
            public void invoke(Object sender, LegendTextContentChangedEventArgs args)
            {
                for (int i = 0; i < this.getDelegateList().size(); i++) {
                    ((LegendTextContentChangedEventHandler)this.getDelegateList().get(i)).invoke(sender, args);
                 }
                
            }
        };
        // Removal can empty the composite, which the check below turns into a null result rather
        // than an empty handler.
        FunctionDelegate.removeLists((FunctionDelegate)s,(FunctionDelegate)l1EH, (FunctionDelegate)l2EH);
        // Returns null when the result's delegate list is empty, otherwise the rebuilt
        // composite.
        if (s.getDelegateList().size() < 1)
            return null;
        else
            return (FunctionDelegate)s;
    }
    
    /**
     * Implemented by each subscriber; both composites override it to fan the call out to their
     * lists.
     */
    public abstract void invoke(Object sender, LegendTextContentChangedEventArgs args);
}
