/*
 * Pointer events on treemap nodes reach their handlers through this delegate type. combineCore and
 * removeCore build a fresh anonymous subclass and let FunctionDelegate fill its handler list from
 * the two operands. The new delegate's invoke calls every listed handler in list order with the
 * same sender and args. A removal that leaves no handlers yields null instead of an empty
 * delegate.
 */
package com.lorvotor.mobile.controls;

/**
 * Multicast handler for treemap node pointer events. Combining or removing handlers builds a new delegate that
 * holds a list of handlers.
 */
abstract class TreemapNodePointerEventHandler extends FunctionDelegate {
    public TreemapNodePointerEventHandler() {
    }

    public TreemapNodePointerEventHandler(Object target, String method) {
        super(target, method);
    }

    @Override
    public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second) {
        return staticCombineCore(first, second);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate first, FunctionDelegate second) {
        // Both casts throw ClassCastException if a non-null argument is a delegate of another
        // type.
        TreemapNodePointerEventHandler da = (TreemapNodePointerEventHandler) first;
        TreemapNodePointerEventHandler db = (TreemapNodePointerEventHandler) second;
        TreemapNodePointerEventHandler delegate = new TreemapNodePointerEventHandler() {
            @Override
            public void invoke(Object sender, TreemapNodePointerEventArgs args) {
                // The list is read through getDelegateList() on each pass, so invoke works only
                // after combineLists has filled it.
                for (int i = 0; i < getDelegateList().size(); i++) {
                    ((TreemapNodePointerEventHandler) getDelegateList().get(i)).invoke(sender, args);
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
        TreemapNodePointerEventHandler da = (TreemapNodePointerEventHandler) fa;
        TreemapNodePointerEventHandler db = (TreemapNodePointerEventHandler) fb;
        TreemapNodePointerEventHandler delegate = new TreemapNodePointerEventHandler() {
            @Override
            public void invoke(Object sender, TreemapNodePointerEventArgs args) {
                for (int i = 0; i < getDelegateList().size(); i++) {
                    ((TreemapNodePointerEventHandler) getDelegateList().get(i)).invoke(sender, args);
                }
            }
        };
        FunctionDelegate.removeLists(delegate, da, db);
        // With nothing left after removal, null is returned, so the caller holds no handler at
        // all.
        if (delegate.getDelegateList().size() < 1) {
            return null;
        }
        return delegate;
    }

    /**
     * The parameterless constructor leaves this to each concrete subclass.
     */
    public abstract void invoke(Object sender, TreemapNodePointerEventArgs args);
}
