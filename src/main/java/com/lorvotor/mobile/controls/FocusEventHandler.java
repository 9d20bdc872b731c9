/*
 * Abstract focus-event delegate that supports multicast. Combining two handlers yields a new
 * handler whose invoke calls each entry of its delegate list in order, passing the same sender and
 * args. Removing yields a handler over the remaining entries, or null when none remain. The list
 * merging itself is done by combineLists and removeLists from FunctionDelegate.
 */
package com.lorvotor.mobile.controls;

abstract class FocusEventHandler extends FunctionDelegate {
    /**
     * Invokes the callback method specified on initialization of the
     * callback with the parameters listed.
     */
    public abstract void invoke(Object sender, FocusEventArgs args);
    /**
     * Public default constructor
     */
    public FocusEventHandler () {
    super();
    }
    /**
     * Binds the delegate to a target object and a method name, with the binding done by
     * FunctionDelegate.
     */
    public FocusEventHandler(Object target, String method) {
        super(target, method);
    }
    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
        return staticCombineCore(a, b);
    }
    static private FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
        // These casts throw ClassCastException if either argument is another delegate type; a null
        // argument passes the cast.
        FocusEventHandler typedA = (FocusEventHandler) a;
        FocusEventHandler typedB = (FocusEventHandler) b;
        FocusEventHandler result = new FocusEventHandler() {
            public void invoke(Object sender, FocusEventArgs args) {
                // Handlers run in delegate-list order, and an exception from one stops the ones
                // after it.
                for (int i = 0; i < getDelegateList().size(); i++) {
                    ((FocusEventHandler)getDelegateList().get(i)).invoke(sender, args);
                }
            }};
        // Fills only the new handler's list; nothing in this method changes the two inputs.
        combineLists(result, typedA, typedB);
        return result;
    }
    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
        return staticRemoveCore(a, b);
    }
    static private FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
        FocusEventHandler typedA = (FocusEventHandler) a;
        FocusEventHandler typedB = (FocusEventHandler) b;
        // Built the same way as the combined handler, so a partial removal still multicasts to the
        // entries left.
        FocusEventHandler result = new FocusEventHandler() {
            public void invoke(Object sender, FocusEventArgs args) {
                for (int i = 0; i < getDelegateList().size(); i++) {
                    ((FocusEventHandler)getDelegateList().get(i)).invoke(sender, args);
                }
            }};
        removeLists(result, typedA, typedB);
        // Null, rather than an empty handler, is returned when the result's delegate list has no
        // entries at this point.
        if (result.getDelegateList().size() < 1) {
            return null;
        }
        return result;
    }
}
