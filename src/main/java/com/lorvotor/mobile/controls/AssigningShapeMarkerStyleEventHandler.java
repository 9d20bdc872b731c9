/*
 * Typed multicast delegate for shape-marker style assignment events. Subclasses implement invoke.
 * combineCore and removeCore each build a fresh anonymous handler whose invoke walks its delegate
 * list in order, passing the same sender and arguments to each entry. The inherited combineLists
 * and removeLists fill that list from the two operands.
 */
package com.lorvotor.mobile.controls;

abstract class AssigningShapeMarkerStyleEventHandler extends FunctionDelegate {
    public AssigningShapeMarkerStyleEventHandler() {
        super();
    }

    public AssigningShapeMarkerStyleEventHandler(Object object, String method) {
        super(object, method);
    }

    /**
     * In a combined handler this override is the loop that forwards one call to every listed
     * delegate.
     */
    public abstract void invoke(Object sender, AssigningShapeMarkerStyleEventArgs e);

    @Override
    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
        return staticCombineCore(a, b);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
        // Casting a null operand succeeds, but an operand of another FunctionDelegate subtype
        // throws ClassCastException here.
        final AssigningShapeMarkerStyleEventHandler typedA = (AssigningShapeMarkerStyleEventHandler)a;
        final AssigningShapeMarkerStyleEventHandler typedB = (AssigningShapeMarkerStyleEventHandler)b;
        // The combined handler reads getDelegateList() on every call rather than capturing it, so
        // it dispatches whatever list combineLists leaves on it.
        AssigningShapeMarkerStyleEventHandler ret = new AssigningShapeMarkerStyleEventHandler() { public void invoke(Object sender, AssigningShapeMarkerStyleEventArgs arg) { for (int i = 0; i < getDelegateList().size(); i++) ((AssigningShapeMarkerStyleEventHandler)getDelegateList().get(i)).invoke(sender, arg); }};
        combineLists(ret, typedA, typedB);
        return ret;
    }

    @Override
    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
    {
        return staticRemoveCore(a, b);
    }

    private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
    {
        final AssigningShapeMarkerStyleEventHandler typedA = (AssigningShapeMarkerStyleEventHandler)a;
        final AssigningShapeMarkerStyleEventHandler typedB = (AssigningShapeMarkerStyleEventHandler)b;
        // This is built exactly as in combine, so the surviving entries dispatch in their list
        // order.
        AssigningShapeMarkerStyleEventHandler ret = new AssigningShapeMarkerStyleEventHandler() { public void invoke(Object sender, AssigningShapeMarkerStyleEventArgs arg) { for (int i = 0; i < getDelegateList().size(); i++) ((AssigningShapeMarkerStyleEventHandler)getDelegateList().get(i)).invoke(sender, arg); }};
        removeLists(ret, typedA, typedB);
        // Returns null when the result's delegate list is empty, so callers get no handler
        // at all.
        if (ret.getDelegateList().size() < 1)
        {
            return null;
        }
        return ret;
    }
}
