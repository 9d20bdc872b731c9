/*
 * Defines a handler for column styling events that can be merged with others of its kind into one
 * composite. Combining or removing builds a new anonymous handler whose invoke walks its delegate
 * list in order and passes the same sender and args to each entry. Because args is one shared
 * object, a handler sees changes made to it by the handlers before it. Subclasses supply invoke,
 * and the two core methods forward to static helpers.
 */
package com.lorvotor.mobile.controls;

/**
 *  Event handler for the styling column events of the data legend.
 */
abstract class DataLegendStyleColumnHandler extends FunctionDelegate {
    public DataLegendStyleColumnHandler() {
        super();
    }
    
    /**
     * Binds the handler to a target object and a method identified by name, both passed to the
     * FunctionDelegate constructor.
     */
    public DataLegendStyleColumnHandler(Object target, String methodPtr) {
        super(target, methodPtr);
    }
    
    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
        return DataLegendStyleColumnHandler.staticCombineCore(a, b);
    }
    
    private static FunctionDelegate staticCombineCore(final FunctionDelegate a, final FunctionDelegate b) {
        // These casts throw ClassCastException if either argument is another FunctionDelegate
        // type.
        final DataLegendStyleColumnHandler d1 = (DataLegendStyleColumnHandler)a;
        final DataLegendStyleColumnHandler d2 = (DataLegendStyleColumnHandler)b;
        final DataLegendStyleColumnHandler compositeDelegate = new DataLegendStyleColumnHandler() {
                    public void invoke(Object sender,  DataLegendStylingColumnEventArgs args) {
                        for (int i = 0; i < getDelegateList().size(); i++) {
                            ((DataLegendStyleColumnHandler)getDelegateList().get(i)).invoke(sender, args);
                        }
                    }
                };
        // The composite's list is filled after the composite is built; its invoke reads
        // getDelegateList on every call.
        combineLists(compositeDelegate, d1, d2);
        return compositeDelegate;
    }
    
    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
        return DataLegendStyleColumnHandler.staticRemoveCore(a, b);
    }
    
    private static FunctionDelegate staticRemoveCore(final FunctionDelegate a, final FunctionDelegate b) {
        final DataLegendStyleColumnHandler d1 = (DataLegendStyleColumnHandler)a;
        final DataLegendStyleColumnHandler d2 = (DataLegendStyleColumnHandler)b;
        final DataLegendStyleColumnHandler compositeDelegate = new DataLegendStyleColumnHandler() {
                    public void invoke(Object sender,  DataLegendStylingColumnEventArgs args) {
                        for (int i = 0; i < getDelegateList().size(); i++) {
                            ((DataLegendStyleColumnHandler)getDelegateList().get(i)).invoke(sender, args);
                        }
                    }
                };
        removeLists(compositeDelegate, d1, d2);
        // When removal leaves no entries, the result is null rather than an empty composite, so
        // callers must check for null.
        if ((compositeDelegate.getDelegateList().size() < 1)) {
            return null;
        }
        
        return compositeDelegate;
    }
    
    public abstract void invoke(Object sender,  DataLegendStylingColumnEventArgs args);
}
