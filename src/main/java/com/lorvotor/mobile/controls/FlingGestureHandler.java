/*
 * Multicast callback for fling gestures, taking a point and x and y velocities. combineCore and
 * removeCore each build a new handler whose invoke walks getDelegateList() at call time. It calls
 * every entry in order with the same arguments and returns only the last entry's result, or false
 * when the list is empty. The list on the new handler is whatever combineLists or removeLists
 * leaves there.
 */
package com.lorvotor.mobile.controls;

abstract class FlingGestureHandler extends FunctionDelegate
{
	public FlingGestureHandler() {

	}

	public FlingGestureHandler(final Object object, final String methodName) {
		super(object, methodName);
	}

	@Override
	public FunctionDelegate combineCore(final FunctionDelegate delegate, final FunctionDelegate delegate2)
	{
		return staticCombineCore(delegate, delegate2);
	}

	private static FunctionDelegate staticCombineCore(final FunctionDelegate delegate, final FunctionDelegate delegate2)
	{
		// Both operands must be FlingGestureHandler instances, or the cast throws
		// ClassCastException.
		final FlingGestureHandler comp1 = (FlingGestureHandler)delegate;
		final FlingGestureHandler comp2 = (FlingGestureHandler)delegate2;
		FlingGestureHandler ret =
			new FlingGestureHandler() {
			@Override
			public boolean invoke(Point pt, double vX, double vY)
			{
				boolean result = false;
			
				for (int i = 0; i < getDelegateList().size(); i++)
				{
					// Each earlier result is overwritten, so a true from an earlier entry is lost
					// unless the last one also returns true.
					result = ((FlingGestureHandler)getDelegateList().get(i)).invoke(pt, vX, vY);
				}
				
				return result;
			}
		};
			
		combineLists(ret, comp1, comp2);
		return ret;
	}


	@Override
	public FunctionDelegate removeCore(final FunctionDelegate delegate, final FunctionDelegate delegate2)
	{
		return staticRemoveCore(delegate, delegate2);
	}

	private static FunctionDelegate staticRemoveCore(final FunctionDelegate delegate, final FunctionDelegate delegate2)
	{
		final FlingGestureHandler comp1 = (FlingGestureHandler)delegate;
		final FlingGestureHandler comp2 = (FlingGestureHandler)delegate2;
		FlingGestureHandler ret = 	
			new FlingGestureHandler() {
			@Override
			public boolean invoke(Point pt, double vX, double vY)
			{
				boolean result = false;
			
				for (int i = 0; i < getDelegateList().size(); i++)
				{
					result = ((FlingGestureHandler)getDelegateList().get(i)).invoke(pt, vX, vY);
				}
				
				return result;
			}	
		};
			
		// Null is returned when ret's delegate list is empty after removeLists, so callers must
		// handle null.
		removeLists(ret, comp1, comp2);
	
		if (ret.getDelegateList().size() < 1)
		{
			return null;
		}
		else
		{
			return ret;
		}
	}	

	public abstract boolean invoke(Point pt, double vX, double vY);
}
