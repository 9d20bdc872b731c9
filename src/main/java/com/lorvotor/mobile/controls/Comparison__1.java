package com.lorvotor.mobile.controls;

/**
 * Represents the method that compares two objects of the same type.
 */
abstract class Comparison__1<T> extends FunctionDelegate
{
	
	public Comparison__1 ()
	{
	}
	
	/**
	 * Binds to a named method on the given object. The no-argument constructor is for anonymous
	 * subclasses that override invoke directly.
	 */
	public Comparison__1 (Object object, String method)
	{
		super (object, method);
	}

	@Override
	public FunctionDelegate combineCore (FunctionDelegate delegate, FunctionDelegate delegateToCombine)
	{
		return staticCombineCore (delegate, delegateToCombine);
	}
	
    /**
     * Returns a new delegate. Invoking it runs every comparison in its list in order and returns
     * only the last result, so earlier results are discarded.
     */
    private static <T> FunctionDelegate staticCombineCore (FunctionDelegate delegate, FunctionDelegate delegateToCombine)
    {
        Comparison__1<T> origDelegate = (Comparison__1<T>)delegate;
        Comparison__1<T> delegateToCombineTo = (Comparison__1)delegateToCombine;
        
        Comparison__1<T> delegateResult = new Comparison__1<T>()
        {
        	@Override 
        	public int invoke (T x, T y)
        	{
                //The result is the one returned by the last invoked delegate
                int returnValue = 0;
                // With an empty list the loop never runs and 0 is returned, which reads as
                // "equal".
                for (int j = 0; j < this.getDelegateList ().size (); j++)
                {
                    returnValue = ((Comparison__1<T>) this.getDelegateList ().get (j)).invoke (x, y);
                }
                return returnValue;
        	}
        };

        //All the delegates are "added" to the resulting one
        combineLists (delegateResult, origDelegate, delegateToCombineTo);
        return delegateResult;
    }
	
	/**
	 * Compares two objects.
	 */
	public abstract int invoke (T x, T y);
	
	@Override
	public FunctionDelegate removeCore (FunctionDelegate delegate, FunctionDelegate delegateToRemove)
	{
		return staticRemoveCore (delegate, delegateToRemove);
	}
	
    private static <T> FunctionDelegate staticRemoveCore (FunctionDelegate delegate, FunctionDelegate delegateToRemove)
    {
        Comparison__1<T> origDelegate = (Comparison__1<T>)delegate;
        Comparison__1<T> delegateToRemoveFrom = (Comparison__1<T>)delegateToRemove;
        
        Comparison__1<T> delegateResult = new Comparison__1<T>()
        {
        	@Override 
        	public int invoke (T x, T y)
        	{
                //The result is the one returned by the last invoked delegate
                int returnValue = 0;
                for (int j = 0; j < this.getDelegateList ().size (); j++)
                {
                    returnValue = ((Comparison__1<T>) this.getDelegateList ().get (j)).invoke (x, y);
                }
                return returnValue;
        	}
        };
        
        removeLists (delegateResult, origDelegate, delegateToRemoveFrom);

        //No delegates are left in the result
        if (delegateResult.getDelegateList ().size () < 1)
        {
            // The check is on the result's list after removeLists, not on the original delegate's
            // list. Callers must be ready for null.
            delegateResult = null;
        }

        return delegateResult;
    }
}
