package com.lorvotor.mobile.controls;

/**
 * The handler for the RenderStrip event on AxisRenderProvider2D.
 */
abstract class RenderStripHandler extends FunctionDelegate {


	public RenderStripHandler() {}

	public RenderStripHandler(Object delegateTarget, String delegateExpression) {
		super(delegateTarget, delegateExpression);
	}


	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		// Both casts throw ClassCastException if either delegate is not a RenderStripHandler.
		final RenderStripHandler original_a = (RenderStripHandler)a;
		final RenderStripHandler original_b = (RenderStripHandler)b;
		// The combined handler forwards parameters, strips and both positions unchanged to each
		// entry of its delegate list, in list order. All entries add to the same strips
		// collection.
		RenderStripHandler __handler = new RenderStripHandler() {
			@Override
			public void invoke(AxisRenderingParametersBase parameters, GeometryCollection strips, double startPosition, double endPosition) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((RenderStripHandler)getDelegateList().get(i)).invoke(parameters, strips, startPosition, endPosition);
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
		final RenderStripHandler original_a = (RenderStripHandler)a;
		final RenderStripHandler original_b = (RenderStripHandler)b;
		RenderStripHandler __handler = new RenderStripHandler() {
			@Override
			public void invoke(AxisRenderingParametersBase parameters, GeometryCollection strips, double startPosition, double endPosition) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((RenderStripHandler)getDelegateList().get(i)).invoke(parameters, strips, startPosition, endPosition);
				}
			}
		};
		removeLists(__handler, original_a, original_b);
		// Null means no handler remains, so the event can be cleared. The test reads the result's delegate
		// list after removeLists.
		if (__handler.getDelegateList().size() < 1) return null;
		return __handler;
	}


	/**
	 * Represents a method that handles the RenderStrip event on AxisRenderProvider2D.
	 * 
	 * @param parameters A lightweight parameters object for use in coloring the Geometry object that represents the Strip.
	 * @param strips Represents <see cref="Geometry"/> that will be used to draw a strip on an axis.
	 * @param startPosition Represents the start position of the strip on the axis.
	 * @param endPosition Represents the end position of the strip on the axis.
	 */
	public abstract void invoke(AxisRenderingParametersBase parameters, GeometryCollection strips, double startPosition, double endPosition);

}
