/*
 * Multicast delegate type for shape style assignment events. Combining or removing handlers
 * creates a new anonymous handler and lets the inherited combineLists or removeLists populate its
 * delegate list. That handler's invoke then forwards each call, with the same sender and
 * arguments, to every listed handler in list order.
 */
package com.lorvotor.mobile.controls;

abstract class AssigningShapeStyleEventHandler extends FunctionDelegate {
    public AssigningShapeStyleEventHandler() {
        super();
    }

    public AssigningShapeStyleEventHandler(Object object, String method) {
        super(object, method);
    }

    public abstract void invoke(Object sender, AssigningShapeStyleEventArgs e);

    @Override
    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
        return staticCombineCore(a, b);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
        // Both casts throw ClassCastException for a different FunctionDelegate subtype, while null
        // passes through to combineLists.
        final AssigningShapeStyleEventHandler typedA = (AssigningShapeStyleEventHandler)a;
        final AssigningShapeStyleEventHandler typedB = (AssigningShapeStyleEventHandler)b;
        AssigningShapeStyleEventHandler ret = new AssigningShapeStyleEventHandler() { public void invoke(Object sender, AssigningShapeStyleEventArgs arg) { for (int i = 0; i < getDelegateList().size(); i++) ((AssigningShapeStyleEventHandler)getDelegateList().get(i)).invoke(sender, arg); }};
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
        final AssigningShapeStyleEventHandler typedA = (AssigningShapeStyleEventHandler)a;
        final AssigningShapeStyleEventHandler typedB = (AssigningShapeStyleEventHandler)b;
        // This has the same forwarding shape as in combine, so a handler left after removal still
        // dispatches to each remaining entry in order.
        AssigningShapeStyleEventHandler ret = new AssigningShapeStyleEventHandler() { public void invoke(Object sender, AssigningShapeStyleEventArgs arg) { for (int i = 0; i < getDelegateList().size(); i++) ((AssigningShapeStyleEventHandler)getDelegateList().get(i)).invoke(sender, arg); }};
        removeLists(ret, typedA, typedB);
        // With nothing left in the result's list, null is returned instead of an empty
        // handler.
        if (ret.getDelegateList().size() < 1)
        {
            return null;
        }
        return ret;
    }
}
