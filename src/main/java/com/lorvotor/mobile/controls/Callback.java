/*
 * A no-argument delegate that can be combined and removed. Combining or removing builds a new
 * Callback whose invoke runs each delegate in its delegate list in order. Both inputs must be
 * Callbacks, or the casts throw.
 */
package com.lorvotor.mobile.controls;

public abstract class Callback extends
    FunctionDelegate
{

    public Callback()
    {
        super();
    }

    public Callback(Object target, String methodName)
    {
        super(target, methodName);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate d1, FunctionDelegate d2)
    {
        Callback cb1 = (Callback)d1;
        Callback cb2 = (Callback)d2;

        Callback retVal = new Callback() {
            public void invoke()
            {
                // The list size is read on every pass, and delegates run in list order.
                for (int i = 0; i < getDelegateList().size(); i++)
                {
                    ((Callback)getDelegateList().get(i)).invoke();
                }
            }
        };

        combineLists(retVal, cb1, cb2);

        return retVal;
    }

    public FunctionDelegate combineCore(FunctionDelegate d1, FunctionDelegate d2)
    {
        return staticCombineCore(d1, d2);
    }

    private static FunctionDelegate staticRemoveCore(FunctionDelegate d1, FunctionDelegate d2)
    {
        Callback cb1 = (Callback)d1;
        Callback cb2 = (Callback)d2;

        Callback retVal = new Callback() {
            public void invoke()
            {
                for (int i = 0; i < getDelegateList().size(); i++)
                {
                    ((Callback)getDelegateList().get(i)).invoke();
                }
            }
        };

        // The result list comes from removeLists, filled from the two inputs.
        removeLists(retVal, cb1, cb2);

        // Returns null rather than a Callback when retVal's delegate list is empty.
        if (retVal.getDelegateList().size() < 1)
        {
            retVal = null;
        }

        return retVal;
   }

    public FunctionDelegate removeCore(FunctionDelegate d1, FunctionDelegate d2)
    {
        return staticRemoveCore(d1, d2);
    }

    public abstract void invoke();
}
