package com.lorvotor.mobile.controls;

/**
 * The handler for the RenderLine event on AxisRenderProvider2D.
 */
abstract class RenderLineHandler extends FunctionDelegate {


	public RenderLineHandler() {}

	public RenderLineHandler(Object delegateTarget, String delegateExpression) {
		super(delegateTarget, delegateExpression);
	}


	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		// Both casts throw ClassCastException if either delegate is not a RenderLineHandler.
		final RenderLineHandler original_a = (RenderLineHandler)a;
		final RenderLineHandler original_b = (RenderLineHandler)b;
		// The combined handler forwards parameters, lines and strokeThickness unchanged to each
		// entry of its delegate list, in list order. Every entry receives the same
		// GeometryCollection instance.
		RenderLineHandler __handler = new RenderLineHandler() {
			@Override
			public void invoke(AxisRenderingParametersBase parameters, GeometryCollection lines, double strokeThickness) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((RenderLineHandler)getDelegateList().get(i)).invoke(parameters, lines, strokeThickness);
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
		final RenderLineHandler original_a = (RenderLineHandler)a;
		final RenderLineHandler original_b = (RenderLineHandler)b;
		RenderLineHandler __handler = new RenderLineHandler() {
			@Override
			public void invoke(AxisRenderingParametersBase parameters, GeometryCollection lines, double strokeThickness) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((RenderLineHandler)getDelegateList().get(i)).invoke(parameters, lines, strokeThickness);
				}
			}
		};
		removeLists(__handler, original_a, original_b);
		// Null means no handler remains, so callers can clear the event. The test reads the result's
		// delegate list after removeLists.
		if (__handler.getDelegateList().size() < 1) return null;
		return __handler;
	}


	/**
	 * Represents a method that handles the RenderLine event on AxisRenderProvider2D.
	 * 
	 * @param parameters A lightweight parameters object for use in coloring major lines and minor lines.
	 * @param lines <see cref="Geometry"/> which will be used to draw lines on each interval on the axis.
	 * @param strokeThickness Is a double representing the desired stroke thickness for the specified <see cref="Geometry"/> object.
	 */
	public abstract void invoke(AxisRenderingParametersBase parameters, GeometryCollection lines, double strokeThickness);

}
