/*
 * Abstract delegate taking one argument of type T1 and returning a TResult, with combine and
 * remove built as in the no-argument form: each operation returns a new anonymous Func__2 whose
 * list is filled by combineLists or removeLists, leaving both operands unchanged.
 */
package com.lorvotor.mobile.controls;

public abstract class Func__2<T1, TResult>
    extends FunctionDelegate
{
    public Func__2()
    {
        super();
    }
    
    public Func__2(Object target, String methodName)
    {
        super(target, methodName);
    }
    
    public abstract TResult invoke(T1 arg1);
    
    @Override
    public FunctionDelegate combineCore(FunctionDelegate other, FunctionDelegate result)
    {
        return staticCombineCore(other, result);
    }
    
    private static <T1, TResult> FunctionDelegate staticCombineCore(FunctionDelegate other, FunctionDelegate result)
    {
        Func__2<T1, TResult> left = (Func__2<T1, TResult>)other;
        Func__2<T1, TResult> right = (Func__2<T1, TResult>)result;
        // The combined delegate passes the same argument to every entry in its list, in order, and
        // returns the last entry's result, or null when the list is empty.
        Func__2<T1, TResult> combined = new Func__2<T1, TResult>() {
            @Override
            public TResult invoke(T1 arg)
            {
                TResult result = null;
                for (int i = 0; i < this.getDelegateList().size(); i++)
                    result = ((Func__2<T1, TResult>)this.getDelegateList().get(i)).invoke(arg);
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
    
    private static <T1, TResult> FunctionDelegate staticRemoveCore(FunctionDelegate existing, FunctionDelegate removed)
    {
        // These casts check only the raw Func__2 type; T1 and TResult are erased, so a mismatched
        // argument type surfaces later, when an entry is invoked.
        Func__2<T1, TResult> left = (Func__2<T1, TResult>)existing;
        Func__2<T1, TResult> right = (Func__2<T1, TResult>)removed;
        // Its invoke behaves like the combined delegate's above, feeding one argument to each
        // remaining entry.
        Func__2<T1, TResult> result = new Func__2<T1, TResult>() {
            @Override
            public TResult invoke(T1 arg)
            {
                TResult result = null;
                for (int i = 0; i < this.getDelegateList().size(); i++)
                    result = ((Func__2<T1, TResult>)this.getDelegateList().get(i)).invoke(arg);
                return result;
            }
        };

        removeLists(result, left, right);
        // The result is null, not an empty delegate, when its own list is empty after
        // removeLists.
        if (result.getDelegateList().size() < 1) {
            return null;
        }
        return result;
    }
}
