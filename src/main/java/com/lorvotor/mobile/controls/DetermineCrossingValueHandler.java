/*
 * A delegate type taking AxisRenderingParametersBase, with combine and remove operations that
 * build multicast handlers. Each combined or reduced handler is a new anonymous subclass. Its
 * invoke calls every delegate in its own delegate list, in list order, with the same argument. The
 * base class's combineLists and removeLists decide which delegates go into that list.
 */
package com.lorvotor.mobile.controls;

abstract class DetermineCrossingValueHandler extends FunctionDelegate
{
    public DetermineCrossingValueHandler()
    {
    }
    public DetermineCrossingValueHandler(Object remoteObject, String methodPointer)
    {
        super(remoteObject, methodPointer);
    }



    @Override
    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
    {
        return staticCombineCore(a, b);
    }
    private static FunctionDelegate staticCombineCore(FunctionDelegate inA, FunctionDelegate inB)
    {
        // Both operands are cast to this type, so combining with a different FunctionDelegate
        // subclass throws ClassCastException.
        DetermineCrossingValueHandler a = (DetermineCrossingValueHandler)inA;
        DetermineCrossingValueHandler b = (DetermineCrossingValueHandler)inB;
        DetermineCrossingValueHandler result = new DetermineCrossingValueHandler() {
            public void invoke(AxisRenderingParametersBase p0){
                // Handlers run one after another in list order. An exception thrown by one stops
                // the ones after it.
                for(int i = 0; i < this.getDelegateList().size(); i++)
                {
                    ((DetermineCrossingValueHandler)this.getDelegateList().get(i)).invoke(p0);
                }
            }}
;
        combineLists(result, a, b);
        return result;
    }

    @Override
    public FunctionDelegate removeCore(FunctionDelegate inA, FunctionDelegate inB)
    {
        return staticRemoveCore(inA, inB);
    }
    private static FunctionDelegate staticRemoveCore(FunctionDelegate inA, FunctionDelegate inB)
    {
        DetermineCrossingValueHandler a = (DetermineCrossingValueHandler)inA;
        DetermineCrossingValueHandler b = (DetermineCrossingValueHandler)inB;
        DetermineCrossingValueHandler result = new DetermineCrossingValueHandler() {
            public void invoke(AxisRenderingParametersBase p0){
                for(int i = 0; i < this.getDelegateList().size(); i++)
                {
                    ((DetermineCrossingValueHandler)this.getDelegateList().get(i)).invoke(p0);
                }
            }}
;
        removeLists(result, a, b);
        // After removeLists, null is returned when result's delegate list has fewer than one entry.
        // Otherwise the remaining delegates are returned.
        if (result.getDelegateList().size() < 1)
        {
            return null;
        }
        return result;
    }

    public abstract void invoke(AxisRenderingParametersBase p0);
}
