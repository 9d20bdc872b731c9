/*
 * Abstract delegate that takes no arguments and returns a TResult. Combining or removing never
 * changes either operand: each builds a new anonymous Func__1, lets combineLists or removeLists
 * fill its delegate list from the two operands, and returns that new object.
 */
package com.lorvotor.mobile.controls;

public abstract class Func__1<TResult>
    extends FunctionDelegate
{
    public Func__1()
    {
        super();
    }
    
    public Func__1(Object target, String methodName)
    {
        super(target, methodName);
    }
    
    public abstract TResult invoke();
    
    @Override
    public FunctionDelegate combineCore(FunctionDelegate other, FunctionDelegate result)
    {
        return staticCombineCore(other, result);
    }
    
    private static <TResult> FunctionDelegate staticCombineCore(FunctionDelegate other, FunctionDelegate result)
    {
        Func__1<TResult> left = (Func__1<TResult>)other;
        Func__1<TResult> right = (Func__1<TResult>)result;
        // Invoking the combined delegate calls each entry of its delegate list in order and
        // returns only the last entry's result; earlier results are discarded, and an empty list
        // yields null.
        Func__1<TResult> combined = new Func__1<TResult>() {
            @Override
            public TResult invoke()
            {
                TResult result = null;
                for (int i = 0; i < this.getDelegateList().size(); i++)
                    result = ((Func__1<TResult>)this.getDelegateList().get(i)).invoke();
                return result;
            }
        };
        combineLists(combined, left, right);
        return combined;
    }
    @Override
    public FunctionDelegate removeCore(FunctionDelegate existing, FunctionDelegate removed)
    {
        return staticRemoveCore(existing, removed);
    }
    
    private static <TResult> FunctionDelegate staticRemoveCore(FunctionDelegate existing, FunctionDelegate removed)
    {
        // These casts check only the raw Func__1 type, so a delegate of another kind fails with
        // ClassCastException here rather than when invoked.
        Func__1<TResult> left = (Func__1<TResult>)existing;
        Func__1<TResult> right = (Func__1<TResult>)removed;
        // Same invoke as in staticCombineCore: each remaining delegate runs in order and the last
        // result wins.
        Func__1<TResult> result = new Func__1<TResult>() {
            @Override
            public TResult invoke()
            {
                TResult result = null;
                for (int i = 0; i < this.getDelegateList().size(); i++)
                    result = ((Func__1<TResult>)this.getDelegateList().get(i)).invoke();
                return result;
            }
        };

        removeLists(result, left, right);
    
        // The result is null, not an empty delegate, when the result's list is empty after
        // removeLists.
        if (result.getDelegateList().size() < 1) {
            return null;
        }
        return result;        
    }
}
