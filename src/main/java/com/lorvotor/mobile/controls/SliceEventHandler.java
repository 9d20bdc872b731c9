/*
 * Lets several slice event handlers act as one. Combining or removing builds a fresh anonymous
 * handler whose invoke passes the same sender and arguments to each entry of its delegate list, in
 * list order. The overrides of combineCore and removeCore only forward to static helpers, which
 * cast both operands, so every operand must be a SliceEventHandler.
 */
package com.lorvotor.mobile.controls;

/**
 * Multicast handler for slice enter, leave and hover events. Combining or removing handlers builds a new delegate that
 * holds a list of handlers.
 */
abstract class SliceEventHandler extends FunctionDelegate {
    /**
     * Used by the anonymous composites built below, which wrap a list of handlers rather than one
     * target method.
     */
    public SliceEventHandler() {
    }

    public SliceEventHandler(Object target, String method) {
        super(target, method);
    }

    @Override
    public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second) {
        return staticCombineCore(first, second);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate first, FunctionDelegate second) {
        // Either cast throws ClassCastException if an operand is some other delegate type.
        SliceEventHandler da = (SliceEventHandler) first;
        SliceEventHandler db = (SliceEventHandler) second;
        SliceEventHandler delegate = new SliceEventHandler() {
            @Override
            public void invoke(Object sender, SliceEventArgs args) {
                // The size is read again on each pass. Handlers return nothing, so every entry
                // runs and none can stop the rest.
                for (int i = 0; i < getDelegateList().size(); i++) {
                    ((SliceEventHandler) getDelegateList().get(i)).invoke(sender, args);
                }
            }
        };
        FunctionDelegate.combineLists(delegate, da, db);
        return delegate;
    }

    @Override
    public FunctionDelegate removeCore(FunctionDelegate fa, FunctionDelegate fb) {
        return staticRemoveCore(fa, fb);
    }

    private static FunctionDelegate staticRemoveCore(FunctionDelegate fa, FunctionDelegate fb) {
        SliceEventHandler da = (SliceEventHandler) fa;
        SliceEventHandler db = (SliceEventHandler) fb;
        SliceEventHandler delegate = new SliceEventHandler() {
            @Override
            public void invoke(Object sender, SliceEventArgs args) {
                for (int i = 0; i < getDelegateList().size(); i++) {
                    ((SliceEventHandler) getDelegateList().get(i)).invoke(sender, args);
                }
            }
        };
        FunctionDelegate.removeLists(delegate, da, db);
        // An emptied composite becomes null, so callers can treat the result as "no handler"
        // rather than invoking an empty list.
        if (delegate.getDelegateList().size() < 1) {
            return null;
        }
        return delegate;
    }

    public abstract void invoke(Object sender, SliceEventArgs args);
}
