package com.lorvotor.mobile.controls;

abstract class GetUnscaledGroupCenterHandler extends FunctionDelegate
{
	public GetUnscaledGroupCenterHandler() { 
	}

	public GetUnscaledGroupCenterHandler(Object obj, String strFunction) {
		super(obj, strFunction);
		
	}

	@Override
	/**
	 * 
	 * Used to combine multiple GetUnscaledGroupCenterHandler instances into one by running them in a series.
	 */
	public FunctionDelegate combineCore(FunctionDelegate instance1, FunctionDelegate instance2) {
		return staticCombineCore(instance1, instance2);
	}

	/**
	 * The combined delegate calls each listed delegate in order and returns only the last result.
	 * An empty list returns 0.
	 */
	private static FunctionDelegate staticCombineCore(FunctionDelegate instance1, FunctionDelegate instance2) {
		GetUnscaledGroupCenterHandler f1  = (GetUnscaledGroupCenterHandler)instance1;
		GetUnscaledGroupCenterHandler f2 = (GetUnscaledGroupCenterHandler)instance2;

		GetUnscaledGroupCenterHandler newFunc = new GetUnscaledGroupCenterHandler() {
			public double invoke(int start1) {
				double result = 0;

				// Invoke every combined delegate in order; the last result wins.
				for (int ix2 = 0; ix2 < getDelegateList().size(); ix2++) {
					GetUnscaledGroupCenterHandler freshMethod = ((GetUnscaledGroupCenterHandler)getDelegateList().get(ix2));
					
					result = freshMethod.invoke(start1);
				
				}

				return result;
			}
		};

		GetUnscaledGroupCenterHandler.combineLists(newFunc, f1, f2);

		return newFunc;
		
	}

	@Override
	/**
	 * 
	 * Used to remove a handler from a series of combined handlers, as a unit.
	 */
	public FunctionDelegate removeCore(FunctionDelegate instance1, FunctionDelegate instance2) {
		return staticRemoveCore(instance1, instance2);
	}

	/**
	 * The result calls each remaining delegate and keeps the last result, or 0 if none run.
	 */
	private static FunctionDelegate staticRemoveCore(FunctionDelegate instance1, FunctionDelegate instance2) {
		GetUnscaledGroupCenterHandler f1  = (GetUnscaledGroupCenterHandler)instance1;
		GetUnscaledGroupCenterHandler f2 = (GetUnscaledGroupCenterHandler)instance2;

		GetUnscaledGroupCenterHandler newFunc = new GetUnscaledGroupCenterHandler() {
			public double invoke(int start1) {
				double result = 0;

				// Invoke every remaining delegate in order; the last result wins.
				for (int ix2 = 0; ix2 < getDelegateList().size(); ix2++) {
					GetUnscaledGroupCenterHandler freshMethod = ((GetUnscaledGroupCenterHandler)getDelegateList().get(ix2));
					
					result = freshMethod.invoke(start1);
				
				}

				return result;
			}
		};

		GetUnscaledGroupCenterHandler.removeLists(newFunc, f1, f2);

		// When newFunc's list is empty after removal, null is returned rather than an empty delegate.
		if (newFunc.getDelegateList().size() < 1) {
			return null;
		}
	
		return newFunc;
	}

	public abstract double invoke(int start1);

}
