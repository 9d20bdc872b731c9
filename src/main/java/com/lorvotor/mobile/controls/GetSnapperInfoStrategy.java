package com.lorvotor.mobile.controls;

abstract class GetSnapperInfoStrategy extends FunctionDelegate
{
	public GetSnapperInfoStrategy() { 
	}

	public GetSnapperInfoStrategy(Object obj, String strFunction) {
		super(obj, strFunction);
		
	}

	@Override
	/**
	 * 
	 * Used to combine multiple GetSnapperInfoStrategy instances into one by running them in a series.
	 */
	public FunctionDelegate combineCore(FunctionDelegate instance1, FunctionDelegate instance2) {
		return staticCombineCore(instance1, instance2);
	}

	/**
	 * The combined delegate calls each listed delegate in series with the same arguments;
	 * combineLists fills its list from f1 and f2.
	 */
	private static FunctionDelegate staticCombineCore(FunctionDelegate instance1, FunctionDelegate instance2) {
		GetSnapperInfoStrategy f1  = (GetSnapperInfoStrategy)instance1;
		GetSnapperInfoStrategy f2 = (GetSnapperInfoStrategy)instance2;

		GetSnapperInfoStrategy newFunc = new GetSnapperInfoStrategy() {
			public void invoke(AxisRenderingParametersBase par, double start, int start2, int start3, int startAlign3) {
				// Invoke every combined delegate in order.
				for (int ix2 = 0; ix2 < getDelegateList().size(); ix2++) {
					GetSnapperInfoStrategy freshMethod = ((GetSnapperInfoStrategy)getDelegateList().get(ix2));
					
					freshMethod.invoke(par, start,  start2,  start3,  startAlign3);
				
				}

				
			}
		};

		GetSnapperInfoStrategy.combineLists(newFunc, f1, f2);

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
	 * The result calls each delegate left after removeLists in series with the same arguments.
	 */
	private static FunctionDelegate staticRemoveCore(FunctionDelegate instance1, FunctionDelegate instance2) {
		GetSnapperInfoStrategy f1  = (GetSnapperInfoStrategy)instance1;
		GetSnapperInfoStrategy f2 = (GetSnapperInfoStrategy)instance2;

		GetSnapperInfoStrategy newFunc = new GetSnapperInfoStrategy() {
			public void invoke(AxisRenderingParametersBase par, double start, int start2, int start3, int startAlign3) {
				// Invoke every remaining delegate in order.
				for (int ix2 = 0; ix2 < getDelegateList().size(); ix2++) {
					GetSnapperInfoStrategy freshMethod = ((GetSnapperInfoStrategy)getDelegateList().get(ix2));
					
					freshMethod.invoke(par, start,  start2,  start3,  startAlign3);
				
				}

				
			}
		};

		GetSnapperInfoStrategy.removeLists(newFunc, f1, f2);

		// When newFunc's list is empty after removal, null is returned rather than a delegate that
		// would call nothing.
		if (newFunc.getDelegateList().size() < 1) {
			return null;
		}
	
		return newFunc;
	}

	public abstract void invoke(AxisRenderingParametersBase par, double start, int start2, int start3, int startAlign3);

}
