package com.lorvotor.mobile.controls;

/**
 * Represents the delegate for the RenderRequested event.
 */
abstract class RenderRequestedEventHandler extends FunctionDelegate {


	public RenderRequestedEventHandler() {}

	public RenderRequestedEventHandler(Object delegateTarget, String delegateExpression) {
		super(delegateTarget, delegateExpression);
	}


	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		// Both casts throw ClassCastException if either delegate is not a
		// RenderRequestedEventHandler.
		final RenderRequestedEventHandler original_a = (RenderRequestedEventHandler)a;
		final RenderRequestedEventHandler original_b = (RenderRequestedEventHandler)b;
		// The combined handler calls each entry of its delegate list in order with the same sender
		// and args. Any handler may have replaced e's external object before later ones run.
		RenderRequestedEventHandler __handler = new RenderRequestedEventHandler() {
			@Override
			public void invoke(Object sender, RenderRequestedEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((RenderRequestedEventHandler)getDelegateList().get(i)).invoke(sender, e);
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
		final RenderRequestedEventHandler original_a = (RenderRequestedEventHandler)a;
		final RenderRequestedEventHandler original_b = (RenderRequestedEventHandler)b;
		RenderRequestedEventHandler __handler = new RenderRequestedEventHandler() {
			@Override
			public void invoke(Object sender, RenderRequestedEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((RenderRequestedEventHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};
		removeLists(__handler, original_a, original_b);
		// Null means no handler remains. The test reads the result's delegate list after removeLists.
		if (__handler.getDelegateList().size() < 1) return null;
		return __handler;
	}


	/**
	 * A method to call when the RenderRequested event is triggered.
	 * 
	 * @param sender The originator of the event
	 * @param e The arguments for the event.
	 */
	public abstract void invoke(Object sender, RenderRequestedEventArgs e);

}
