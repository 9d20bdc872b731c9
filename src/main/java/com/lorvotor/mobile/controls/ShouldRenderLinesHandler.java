/*
 * Defines a delegate that answers a boolean for axis rendering parameters and a numeric value.
 * Combining and removing each wrap the result in a fresh anonymous handler whose delegate list
 * combineLists or removeLists fills from the two operands. Calling that handler invokes each
 * listed delegate in order and returns the last answer, or false when the list is empty.
 */
package com.lorvotor.mobile.controls;

abstract class ShouldRenderLinesHandler extends FunctionDelegate {
    public ShouldRenderLinesHandler() {
    }

    public ShouldRenderLinesHandler(Object target, String targetMethod) {
        super(target, targetMethod);
    }

    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
        return ShouldRenderLinesHandler.staticCombineCore(a, b);
    }
    private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
        final ShouldRenderLinesHandler adel = (ShouldRenderLinesHandler)a;
        final ShouldRenderLinesHandler bdel = (ShouldRenderLinesHandler)b;
        final ShouldRenderLinesHandler cdel = new ShouldRenderLinesHandler() {
            public boolean invoke(AxisRenderingParametersBase axisParameters, double value) {
                // With no delegates, the loop never runs and false is returned. With several,
                // earlier answers are discarded, so handlers returning true and then false give
                // false.
                boolean c = false;
                for (int i = 0; i < this.getDelegateList().size(); i++) {
                    ShouldRenderLinesHandler delegate = (ShouldRenderLinesHandler)this.getDelegateList().get(i);
                    c = delegate.invoke(axisParameters, value);
                }
                return c;
            }
        };
        // The list is filled after cdel's construction, which is fine because invoke reads it
        // lazily.
        ShouldRenderLinesHandler.combineLists(cdel, adel, bdel);
        return cdel;
    }

    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
        return ShouldRenderLinesHandler.staticRemoveCore(a, b);
    }
    private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
        final ShouldRenderLinesHandler adel = (ShouldRenderLinesHandler)a;
        final ShouldRenderLinesHandler bdel = (ShouldRenderLinesHandler)b;
        final ShouldRenderLinesHandler cdel = new ShouldRenderLinesHandler() {
            // Same loop as in the combined handler. Only the way removeLists fills the list
            // differs.
            public boolean invoke(AxisRenderingParametersBase axisParameters, double value) {
                boolean c = false;
                for (int i = 0; i < this.getDelegateList().size(); i++) {
                    ShouldRenderLinesHandler delegate = (ShouldRenderLinesHandler)this.getDelegateList().get(i);
                    c = delegate.invoke(axisParameters, value);
                }
                return c;
            }
        };
        // Which entries survive is up to removeLists. The size check below only looks at the
        // outcome.
        ShouldRenderLinesHandler.removeLists(cdel, adel, bdel);
        // An empty list on cdel ends in null rather than an empty wrapper.
        if (cdel.getDelegateList().size() < 1) {
            return null;
        }
        else {
            return cdel;
        }
    }

    /**
     * The value argument is passed unchanged to every delegate when called through a combined
     * handler.
     */
    public abstract boolean invoke(final AxisRenderingParametersBase axisParameters, final double value);
}
