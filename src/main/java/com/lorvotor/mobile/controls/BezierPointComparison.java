/*
 * A delegate that compares a fixed y against a BezierPoint, as binarySearch needs. The combine and
 * remove methods build multicast delegates from the FunctionDelegate list, and they run every
 * entry in order. Only the result of the last entry is kept.
 */
package com.lorvotor.mobile.controls;

abstract class BezierPointComparison extends FunctionDelegate {
    

    public BezierPointComparison() {
    }
    public BezierPointComparison(Object inst, String function) {
        super(inst, function);
    }

public FunctionDelegate combineCore(FunctionDelegate delA, FunctionDelegate delB)
{
	return staticCombineCore(delA, delB);
}

private static FunctionDelegate staticCombineCore(FunctionDelegate delA, FunctionDelegate delB)
{
	final BezierPointComparison delegateA = (BezierPointComparison) delA;
	final BezierPointComparison delegateB = (BezierPointComparison) delB;
	BezierPointComparison combine = new BezierPointComparison() {
		@Override
		public int invoke(BezierPoint point)
		{
			int result = 0;	
			// Runs each listed delegate in order and returns only the last result; an empty list
			// yields 0.
			for (int i = 0; i < this.getDelegateList().size(); i++)
			{
				result = ((BezierPointComparison)this.getDelegateList().get(i)).invoke(point);
			}
			return result;
		}
	};

	combineLists(combine, delegateA, delegateB);

	return combine;
}

public FunctionDelegate removeCore(FunctionDelegate delA, FunctionDelegate delB)
{
	return staticRemoveCore(delA, delB);
}

private static FunctionDelegate staticRemoveCore(FunctionDelegate delA, FunctionDelegate delB)
{
	final BezierPointComparison delegateA = (BezierPointComparison)delA;
	final BezierPointComparison delegateB = (BezierPointComparison)delB;
	BezierPointComparison remove = new BezierPointComparison() {
		@Override
		public int invoke(BezierPoint point)
		{
			int result = 0;	
			for (int i = 0; i < this.getDelegateList().size(); i++)
			{
				result = ((BezierPointComparison)this.getDelegateList().get(i)).invoke(point);
			}
			return result;
		}
	};

	removeLists(remove, delegateA, delegateB);
	// Null is returned when the result's list is empty after removeLists.
	if (remove.getDelegateList().size() < 1)
	{
		return null;
	}
	else
	{
		return remove;
	}
}

/**
 * binarySearch reads a negative result as searching lower indices, a positive one as searching
 * higher, and zero as a match.
 */
public abstract int invoke(BezierPoint v);}
