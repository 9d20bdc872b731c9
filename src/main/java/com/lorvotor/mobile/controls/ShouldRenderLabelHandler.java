/*
 * Defines a delegate that answers a boolean for axis parameters, a value and a group-by-width
 * flag. combineCore and removeCore each create a new anonymous handler and hand it to combineLists
 * or removeLists to fill its delegate list. Invoking that handler calls every listed delegate in
 * order with the same three arguments and returns the final answer only. removeCore returns null
 * once no entries remain.
 */
package com.lorvotor.mobile.controls;

abstract class ShouldRenderLabelHandler extends FunctionDelegate {
    public ShouldRenderLabelHandler() {
    }

    public ShouldRenderLabelHandler(Object target, String targetMethod) {
        super(target, targetMethod);
    }

    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
        return ShouldRenderLabelHandler.staticCombineCore(a, b);
    }
    private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
        final ShouldRenderLabelHandler adel = (ShouldRenderLabelHandler)a;
        final ShouldRenderLabelHandler bdel = (ShouldRenderLabelHandler)b;
        final ShouldRenderLabelHandler cdel = new ShouldRenderLabelHandler() {
            public boolean invoke(AxisRenderingParametersBase axisParameters, double value, boolean checkGroupByWidth) {
                // false is the answer for an empty list. For handlers returning true, true, false,
                // the loop ends with false, because every call replaces c.
                boolean c = false;
                for (int i = 0; i < this.getDelegateList().size(); i++) {
                    ShouldRenderLabelHandler delegate = (ShouldRenderLabelHandler)this.getDelegateList().get(i);
                    c = delegate.invoke(axisParameters, value, checkGroupByWidth);
                }
                return c;
            }
        };
        // Fills the list that cdel's invoke walks. Until this runs, the new handler would answer
        // false.
        ShouldRenderLabelHandler.combineLists(cdel, adel, bdel);
        return cdel;
    }

    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
        return ShouldRenderLabelHandler.staticRemoveCore(a, b);
    }
    private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
        // A delegate of another type makes the cast throw ClassCastException here, before any list
        // is touched.
        final ShouldRenderLabelHandler adel = (ShouldRenderLabelHandler)a;
        final ShouldRenderLabelHandler bdel = (ShouldRenderLabelHandler)b;
        final ShouldRenderLabelHandler cdel = new ShouldRenderLabelHandler() {
            public boolean invoke(AxisRenderingParametersBase axisParameters, double value, boolean checkGroupByWidth) {
                boolean c = false;
                for (int i = 0; i < this.getDelegateList().size(); i++) {
                    ShouldRenderLabelHandler delegate = (ShouldRenderLabelHandler)this.getDelegateList().get(i);
                    c = delegate.invoke(axisParameters, value, checkGroupByWidth);
                }
                return c;
            }
        };
        // removeLists decides which entries of a, and which removals from b, end up in cdel's
        // list.
        ShouldRenderLabelHandler.removeLists(cdel, adel, bdel);
        // Null is returned when cdel's delegate list is empty, so the caller can clear the handler
        // field.
        if (cdel.getDelegateList().size() < 1) {
            return null;
        }
        else {
            return cdel;
        }
    }

    /**
     * checkGroupByWidth reaches every listed delegate unchanged, as do the other two arguments.
     */
    public abstract boolean invoke(final AxisRenderingParametersBase axisParameters, final double value, final boolean checkGroupByWidth);
}
