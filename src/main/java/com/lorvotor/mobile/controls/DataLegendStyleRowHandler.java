/*
 * Defines a handler for row styling events that can be merged into a composite of the same kind.
 * Each composite made by combining or removing is a fresh anonymous subclass. Its invoke calls
 * every listed delegate in list order with the shared sender and args, so an earlier handler's
 * edits to args reach the later ones. Concrete handlers implement invoke.
 */
package com.lorvotor.mobile.controls;

/**
 *  Event handler for the styling row events of the data legend.
 */
abstract class DataLegendStyleRowHandler extends FunctionDelegate {
    public DataLegendStyleRowHandler() {
        super();
    }
    
    /**
     * The target and method name are passed straight to the FunctionDelegate constructor.
     */
    public DataLegendStyleRowHandler(Object target, String methodPtr) {
        super(target, methodPtr);
    }
    
    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
        return DataLegendStyleRowHandler.staticCombineCore(a, b);
    }
    
    private static FunctionDelegate staticCombineCore(final FunctionDelegate a, final FunctionDelegate b) {
        // An argument of a different FunctionDelegate subtype makes this cast throw
        // ClassCastException.
        final DataLegendStyleRowHandler d1 = (DataLegendStyleRowHandler)a;
        final DataLegendStyleRowHandler d2 = (DataLegendStyleRowHandler)b;
        final DataLegendStyleRowHandler compositeDelegate = new DataLegendStyleRowHandler() {
                    public void invoke(Object sender,  DataLegendStylingRowEventArgs args) {
                        for (int i = 0; i < getDelegateList().size(); i++) {
                            ((DataLegendStyleRowHandler)getDelegateList().get(i)).invoke(sender, args);
                        }
                    }
                };
        // combineLists fills the composite after construction; its invoke reads the list each time
        // it runs.
        combineLists(compositeDelegate, d1, d2);
        return compositeDelegate;
    }
    
    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
        return DataLegendStyleRowHandler.staticRemoveCore(a, b);
    }
    
    private static FunctionDelegate staticRemoveCore(final FunctionDelegate a, final FunctionDelegate b) {
        final DataLegendStyleRowHandler d1 = (DataLegendStyleRowHandler)a;
        final DataLegendStyleRowHandler d2 = (DataLegendStyleRowHandler)b;
        final DataLegendStyleRowHandler compositeDelegate = new DataLegendStyleRowHandler() {
                    public void invoke(Object sender,  DataLegendStylingRowEventArgs args) {
                        for (int i = 0; i < getDelegateList().size(); i++) {
                            ((DataLegendStyleRowHandler)getDelegateList().get(i)).invoke(sender, args);
                        }
                    }
                };
        removeLists(compositeDelegate, d1, d2);
        // An emptied list returns null, not a composite with no handlers.
        if ((compositeDelegate.getDelegateList().size() < 1)) {
            return null;
        }
        
        return compositeDelegate;
    }
    
    public abstract void invoke(Object sender,  DataLegendStylingRowEventArgs args);
}
