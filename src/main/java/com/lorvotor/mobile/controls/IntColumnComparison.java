/*
 * A delegate type that compares two ints, built on FunctionDelegate. Combining and removing each
 * produce a new instance that holds a delegate list.
 */
package com.lorvotor.mobile.controls;

abstract class IntColumnComparison extends FunctionDelegate
{
    public IntColumnComparison(){}
    public IntColumnComparison(Object obj, String methodName)
    {
        super(obj,methodName);
    }

    @Override
    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
    {
        return staticCombineCore(a,b);
    }

    @Override
    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
    {
        return staticRemoveCore(a,b);
    }
    /**
     * The combined delegate calls each delegate in its list, in order, and returns only the last
     * result, or 0 when the list is empty.
     */
    private static FunctionDelegate staticCombineCore(FunctionDelegate ac, FunctionDelegate bc)
    {
        IntColumnComparison a = (IntColumnComparison)ac;
        IntColumnComparison b = (IntColumnComparison)bc;

        IntColumnComparison d = new IntColumnComparison()
        {
            @Override
            public int invoke(int x, int y)
            {
                int result = 0;
                for(int i=0;i<this.getDelegateList().size();i++)
                    result = ((IntColumnComparison)this.getDelegateList().get(i)).invoke(x, y);
                return result;
            }
        };

        combineLists(d, a, b);

        return d;
    }
    /**
     * After removeLists fills d, an empty delegate list yields null, so callers receive null
     * rather than a delegate that calls nothing.
     */
    private static FunctionDelegate staticRemoveCore(FunctionDelegate ac, FunctionDelegate bc)
    {
        IntColumnComparison a = (IntColumnComparison)ac;
        IntColumnComparison b = (IntColumnComparison)bc;

        IntColumnComparison d = new IntColumnComparison()
        {
            @Override
            public int invoke(int x, int y)
            {
                int result = 0;
                for(int i=0;i<this.getDelegateList().size();i++)
                    result = ((IntColumnComparison)this.getDelegateList().get(i)).invoke(x, y);
                return result;
            }
        };

        removeLists(d, a, b);

        if(d.getDelegateList().size()<1)
            return null;
        else
            return d;
    }

    /**
     * Returns the comparison result for x and y; IntColumn.sort passes it the two values being
     * ordered.
     */
    public abstract int invoke(int x, int y);

}
