/*
 * Fans one call of invoke(Object, TransitionOutCompletedEventArgs) out to a list of handlers of
 * this same type. combineCore and removeCore each create a new anonymous instance whose invoke
 * walks its own delegate list and passes the sender and arguments to each entry in turn.
 * FunctionDelegate.combineLists or removeLists fills that list from the two operands. When a
 * removal leaves the list empty, null is returned in place of a delegate.
 */
package com.lorvotor.mobile.controls;

abstract class TransitionOutCompletedEventHandler extends FunctionDelegate
{

	public TransitionOutCompletedEventHandler()
	{
		super();
	}

	public TransitionOutCompletedEventHandler(Object objectRef, String methodPtr)
	{
		super(objectRef, methodPtr);
	}

	@Override
	public FunctionDelegate combineCore(FunctionDelegate delegateLeft, FunctionDelegate delegateRight)
	{
		return TransitionOutCompletedEventHandler.staticCombineCore(delegateLeft, delegateRight);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate delegateLeft, FunctionDelegate delegateRight)
	{
		// A non-null operand that is not a TransitionOutCompletedEventHandler makes these casts
		// throw ClassCastException.
		final	TransitionOutCompletedEventHandler left = (TransitionOutCompletedEventHandler)delegateLeft;
		final	TransitionOutCompletedEventHandler right = (TransitionOutCompletedEventHandler)delegateRight;
		TransitionOutCompletedEventHandler	newDelegate = new TransitionOutCompletedEventHandler()
		{
			public void invoke(Object sender, TransitionOutCompletedEventArgs e)
			{
				// Handlers run in list order with the same arguments; if one throws, the handlers
				// after it are not called.
				for (int __i = 0; __i < this.getDelegateList().size(); __i++)
				{
					((TransitionOutCompletedEventHandler)this.getDelegateList().get(__i)).invoke(sender, e);
				}
			}
		};

		FunctionDelegate.combineLists(newDelegate, left, right);
		return newDelegate;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate delegateLeft, FunctionDelegate delegateRight)
	{
		return TransitionOutCompletedEventHandler.staticRemoveCore(delegateLeft, delegateRight);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate delegateLeft, FunctionDelegate delegateRight)
	{
		final	TransitionOutCompletedEventHandler left = (TransitionOutCompletedEventHandler)delegateLeft;
		final	TransitionOutCompletedEventHandler right = (TransitionOutCompletedEventHandler)delegateRight;
		TransitionOutCompletedEventHandler	newDelegate = new TransitionOutCompletedEventHandler()
		{
			// Same fan-out body as in staticCombineCore, so what survives the removal still
			// reaches every remaining handler.
			public void invoke(Object sender, TransitionOutCompletedEventArgs e)
			{
				for (int __i = 0; __i < this.getDelegateList().size(); __i++)
				{
					((TransitionOutCompletedEventHandler)this.getDelegateList().get(__i)).invoke(sender, e);
				}
			}
		};

		FunctionDelegate.removeLists(newDelegate, left, right);

		// Null means no handlers remain, judged by the result's list after removeLists.
		if (newDelegate.getDelegateList().size() < 1)
		{
			return null;
		}

		return newDelegate;
	}

	public abstract void invoke(Object sender, TransitionOutCompletedEventArgs e);
}
