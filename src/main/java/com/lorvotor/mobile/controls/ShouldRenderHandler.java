/*
 * Defines a delegate that receives the plot area bounds and clip bounds and returns a boolean.
 * Combine and remove each build a new anonymous handler and let combineLists or removeLists fill
 * its list from the two operands. The new handler's invoke runs the listed delegates in order, and
 * only the last result is kept.
 */
package com.lorvotor.mobile.controls;

abstract class ShouldRenderHandler extends FunctionDelegate {
    public ShouldRenderHandler() {
    }

    public ShouldRenderHandler(Object target, String targetMethod) {
        super(target, targetMethod);
    }

    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
        return ShouldRenderHandler.staticCombineCore(a, b);
    }
    private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
        final ShouldRenderHandler adel = (ShouldRenderHandler)a;
        final ShouldRenderHandler bdel = (ShouldRenderHandler)b;
        final ShouldRenderHandler cdel = new ShouldRenderHandler() {
            public boolean invoke(Rect plotAreaBounds, Rect plotAreaClipBounds) {
                // An empty list returns false. Otherwise, with handlers answering false then true,
                // the result is true, because each call replaces c.
                boolean c = false;
                for (int i = 0; i < this.getDelegateList().size(); i++) {
                    ShouldRenderHandler delegate = (ShouldRenderHandler)this.getDelegateList().get(i);
                    c = delegate.invoke(plotAreaBounds, plotAreaClipBounds);
                }
                return c;
            }
        };
        // Done after cdel is built, and the loop above reads this list only when invoke runs.
        ShouldRenderHandler.combineLists(cdel, adel, bdel);
        return cdel;
    }

    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
        return ShouldRenderHandler.staticRemoveCore(a, b);
    }
    private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
        // The casts throw ClassCastException for any other delegate type, while a null operand
        // passes through the cast.
        final ShouldRenderHandler adel = (ShouldRenderHandler)a;
        final ShouldRenderHandler bdel = (ShouldRenderHandler)b;
        final ShouldRenderHandler cdel = new ShouldRenderHandler() {
            public boolean invoke(Rect plotAreaBounds, Rect plotAreaClipBounds) {
                boolean c = false;
                for (int i = 0; i < this.getDelegateList().size(); i++) {
                    ShouldRenderHandler delegate = (ShouldRenderHandler)this.getDelegateList().get(i);
                    c = delegate.invoke(plotAreaBounds, plotAreaClipBounds);
                }
                return c;
            }
        };
        ShouldRenderHandler.removeLists(cdel, adel, bdel);
        // A null result stands for "no handlers left" and is decided by cdel's list size.
        if (cdel.getDelegateList().size() < 1) {
            return null;
        }
        else {
            return cdel;
        }
    }

    /**
     * Both Rect arguments are passed unchanged to every listed delegate.
     */
    public abstract boolean invoke(final Rect plotAreaBounds, final Rect plotAreaClipBounds);
}
