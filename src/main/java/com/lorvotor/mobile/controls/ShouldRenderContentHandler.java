/*
 * Defines a delegate that takes axis rendering parameters and a resolution scale and returns a
 * boolean. Combining or removing builds a new anonymous handler whose delegate list is filled from
 * both operands. That handler's invoke calls each listed delegate in order and returns the last
 * result. Removal gives null instead of a handler with nothing left to call.
 */
package com.lorvotor.mobile.controls;

abstract class ShouldRenderContentHandler extends FunctionDelegate {
    public ShouldRenderContentHandler() {
    }

    public ShouldRenderContentHandler(Object target, String targetMethod) {
        super(target, targetMethod);
    }

    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
        return ShouldRenderContentHandler.staticCombineCore(a, b);
    }
    private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
        // A cast fails with ClassCastException if either operand is a different delegate type.
        final ShouldRenderContentHandler adel = (ShouldRenderContentHandler)a;
        final ShouldRenderContentHandler bdel = (ShouldRenderContentHandler)b;
        final ShouldRenderContentHandler cdel = new ShouldRenderContentHandler() {
            public boolean invoke(AxisRenderingParametersBase axisParameters, double resolutionScale) {
                // Starts false, so an empty list yields false. Each pass overwrites c, so if the
                // handlers return true then false, the combined answer is false.
                boolean c = false;
                for (int i = 0; i < this.getDelegateList().size(); i++) {
                    ShouldRenderContentHandler delegate = (ShouldRenderContentHandler)this.getDelegateList().get(i);
                    c = delegate.invoke(axisParameters, resolutionScale);
                }
                return c;
            }
        };
        // cdel's list is filled only after cdel exists. The anonymous invoke reads the list at
        // call time, so it sees the entries added here.
        ShouldRenderContentHandler.combineLists(cdel, adel, bdel);
        return cdel;
    }

    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
        return ShouldRenderContentHandler.staticRemoveCore(a, b);
    }
    private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
        final ShouldRenderContentHandler adel = (ShouldRenderContentHandler)a;
        final ShouldRenderContentHandler bdel = (ShouldRenderContentHandler)b;
        // Built the same way as the combined handler, but removeLists decides which entries it
        // keeps.
        final ShouldRenderContentHandler cdel = new ShouldRenderContentHandler() {
            public boolean invoke(AxisRenderingParametersBase axisParameters, double resolutionScale) {
                boolean c = false;
                for (int i = 0; i < this.getDelegateList().size(); i++) {
                    ShouldRenderContentHandler delegate = (ShouldRenderContentHandler)this.getDelegateList().get(i);
                    c = delegate.invoke(axisParameters, resolutionScale);
                }
                return c;
            }
        };
        ShouldRenderContentHandler.removeLists(cdel, adel, bdel);
        // Null is returned when cdel's delegate list is empty; callers must treat null as "no
        // handler".
        if (cdel.getDelegateList().size() < 1) {
            return null;
        }
        else {
            return cdel;
        }
    }

    /**
     * Concrete handlers answer here directly. The combined handlers above answer by looping over
     * their lists.
     */
    public abstract boolean invoke(final AxisRenderingParametersBase axisParameters, final double resolutionScale);
}
