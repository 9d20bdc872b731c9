/*
 * Fires treemap node styling to several handlers as one: combining or removing returns a fresh
 * anonymous handler whose invoke runs each entry of its delegate list in order with the same
 * sender and args. FunctionDelegate.combineLists and removeLists fill that list, and this class
 * supplies only the forwarding wrapper.
 */
package com.lorvotor.mobile.controls;

/**
 * Multicast handler for treemap node styling. Combining or removing handlers builds a new delegate that
 * holds a list of handlers.
 */
abstract class TreemapNodeStylingEventHandler extends FunctionDelegate {
    public TreemapNodeStylingEventHandler() {
    }

    public TreemapNodeStylingEventHandler(Object target, String method) {
        super(target, method);
    }

    @Override
    public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second) {
        return staticCombineCore(first, second);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate first, FunctionDelegate second) {
        // Both arguments must be handlers of this type, or the casts throw ClassCastException.
        TreemapNodeStylingEventHandler da = (TreemapNodeStylingEventHandler) first;
        TreemapNodeStylingEventHandler db = (TreemapNodeStylingEventHandler) second;
        TreemapNodeStylingEventHandler delegate = new TreemapNodeStylingEventHandler() {
            @Override
            public void invoke(Object sender, TreemapNodeStylingEventArgs args) {
                // Handlers run in list order, and an exception from one stops the ones after it.
                for (int i = 0; i < getDelegateList().size(); i++) {
                    ((TreemapNodeStylingEventHandler) getDelegateList().get(i)).invoke(sender, args);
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
        TreemapNodeStylingEventHandler da = (TreemapNodeStylingEventHandler) fa;
        TreemapNodeStylingEventHandler db = (TreemapNodeStylingEventHandler) fb;
        TreemapNodeStylingEventHandler delegate = new TreemapNodeStylingEventHandler() {
            @Override
            public void invoke(Object sender, TreemapNodeStylingEventArgs args) {
                for (int i = 0; i < getDelegateList().size(); i++) {
                    ((TreemapNodeStylingEventHandler) getDelegateList().get(i)).invoke(sender, args);
                }
            }
        };
        FunctionDelegate.removeLists(delegate, da, db);
        // An empty list gives null instead of a handler that does nothing; removing the only
        // handler, for example, yields null.
        if (delegate.getDelegateList().size() < 1) {
            return null;
        }
        return delegate;
    }

    /**
     * Combined delegates forward to this on each entry they hold.
     */
    public abstract void invoke(Object sender, TreemapNodeStylingEventArgs args);
}
