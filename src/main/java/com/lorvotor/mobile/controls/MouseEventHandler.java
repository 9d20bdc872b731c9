package com.lorvotor.mobile.controls;

/**
 * Multicast delegate for mouse events. Combining or removing handlers builds a new instance whose
 * invoke calls each entry of its delegate list in order, with the same sender and arguments.
 */
abstract class MouseEventHandler extends FunctionDelegate
{

	public MouseEventHandler( )
{
super();
}

	public MouseEventHandler(Object sender, String method) {
		super(sender, method);
	}
	
	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return staticCombineCore(a, b);
	}

	/**
	 * Both operands must be MouseEventHandler instances; any other delegate type throws
	 * ClassCastException on these casts.
	 */
	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		MouseEventHandler delegateA = (MouseEventHandler) a;
		MouseEventHandler delegateB = (MouseEventHandler) b;

		// The combined delegate has no target of its own and only forwards to the listed handlers,
		// so an exception in one handler stops the ones after it.
		MouseEventHandler delegate = new MouseEventHandler() {
			@Override
			public void invoke(Object sender, MouseEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((MouseEventHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};

		combineLists(delegate, delegateA, delegateB);

		return delegate;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
		return staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
		MouseEventHandler delegateA = (MouseEventHandler) a;
		MouseEventHandler delegateB = (MouseEventHandler) b;

		MouseEventHandler delegate = new MouseEventHandler() {
			@Override
			public void invoke(Object sender, MouseEventArgs e) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((MouseEventHandler)getDelegateList().get(i)).invoke(sender, e);
				}
			}
		};

		removeLists(delegate, delegateA, delegateB);

		// Returns null rather than an empty delegate when the result's list is empty.
		if (delegate.getDelegateList().size() < 1) {
			return null;
		}

		return delegate;
	}

/**
	 * Signature definition for a method that will be used as a delegate with mouse events.
	 *
	 * @param sender The source of the event from which the delegate was invoked.
	 * @param e An instance of {@link MouseEventArgs} that provides information pertaining to the event.
	 */
	public abstract void invoke(Object sender, MouseEventArgs e);
}
