package com.lorvotor.mobile.controls;

/**
 * The handler for the RenderAxisLine event on AxisRenderProvider2D.
 */
abstract class RenderAxisLineHandler extends FunctionDelegate {


	public RenderAxisLineHandler() {}

	public RenderAxisLineHandler(Object delegateTarget, String delegateExpression) {
		super(delegateTarget, delegateExpression);
	}


	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		// Both casts throw ClassCastException if either delegate is not a RenderAxisLineHandler.
		final RenderAxisLineHandler original_a = (RenderAxisLineHandler)a;
		final RenderAxisLineHandler original_b = (RenderAxisLineHandler)b;
		// The combined handler calls every entry of its delegate list in list order, passing the
		// same args to each.
		RenderAxisLineHandler __handler = new RenderAxisLineHandler() {
			@Override
			public void invoke(AxisRenderingParametersBase args) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((RenderAxisLineHandler)getDelegateList().get(i)).invoke(args);
				}
			}
		};
		// The returned handler's behaviour comes only from the delegate list built here from a and
		// b.
		combineLists(__handler, original_a, original_b);
		return __handler;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
		return staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
		final RenderAxisLineHandler original_a = (RenderAxisLineHandler)a;
		final RenderAxisLineHandler original_b = (RenderAxisLineHandler)b;
		RenderAxisLineHandler __handler = new RenderAxisLineHandler() {
			@Override
			public void invoke(AxisRenderingParametersBase args) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((RenderAxisLineHandler)getDelegateList().get(i)).invoke(args);
				}
			}
		};
		removeLists(__handler, original_a, original_b);
		// Null means no handler remains. The test reads the result's delegate list after removeLists has
		// run.
		if (__handler.getDelegateList().size() < 1) return null;
		return __handler;
	}


	/**
	 * Represents an event handler for the RenderAxisLine event.
	 * 
	 * @param parameters A lightweight parameters object for use in coloring the axis.
	 */
	public abstract void invoke(AxisRenderingParametersBase parameters);

}
