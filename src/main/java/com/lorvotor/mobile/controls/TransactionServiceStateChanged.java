/*
 * Fans one call of invoke(TransactionEvent, Object) out to a list of handlers of this same type.
 * combineCore and removeCore each build a new anonymous instance whose invoke walks its own
 * delegate list in order and passes the same event and sender to each entry.
 * FunctionDelegate.combineLists or removeLists fills that list from the two operands. A removal
 * that leaves no handlers yields null instead of an empty delegate.
 */
package com.lorvotor.mobile.controls;

abstract class TransactionServiceStateChanged extends FunctionDelegate
{

	public TransactionServiceStateChanged()
	{
		super();
	}

	public TransactionServiceStateChanged(Object objectRef, String methodPtr)
	{
		super(objectRef, methodPtr);
	}

	@Override
	public FunctionDelegate combineCore(FunctionDelegate delegateLeft, FunctionDelegate delegateRight)
	{
		return TransactionServiceStateChanged.staticCombineCore(delegateLeft, delegateRight);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate delegateLeft, FunctionDelegate delegateRight)
	{
		// A non-null operand of another FunctionDelegate subclass makes these casts throw
		// ClassCastException.
		final	TransactionServiceStateChanged	left = (TransactionServiceStateChanged)delegateLeft;
		final	TransactionServiceStateChanged	right = (TransactionServiceStateChanged)delegateRight;
		TransactionServiceStateChanged	newDelegate = new TransactionServiceStateChanged()
		{
			public void invoke(TransactionEvent evt, Object sender)
			{
				// The size is read again on each pass and entries run in list order; an exception
				// from one handler stops the ones after it.
				for (int __i = 0; __i < this.getDelegateList().size(); __i++)
				{
					((TransactionServiceStateChanged)this.getDelegateList().get(__i)).invoke(evt, sender);
				}
			}
		};

		// The new delegate's invoke sees only its own list, so the list must be filled here before
		// the delegate is returned.
		FunctionDelegate.combineLists(newDelegate, left, right);
		return newDelegate;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate delegateLeft, FunctionDelegate delegateRight)
	{
		return TransactionServiceStateChanged.staticRemoveCore(delegateLeft, delegateRight);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate delegateLeft, FunctionDelegate delegateRight)
	{
		final	TransactionServiceStateChanged	left = (TransactionServiceStateChanged)delegateLeft;
		final	TransactionServiceStateChanged	right = (TransactionServiceStateChanged)delegateRight;
		// It has the same fan-out body as the combined delegate, so whatever is left after a
		// removal still calls every remaining handler.
		TransactionServiceStateChanged	newDelegate = new TransactionServiceStateChanged()
		{
			public void invoke(TransactionEvent evt, Object sender)
			{
				for (int __i = 0; __i < this.getDelegateList().size(); __i++)
				{
					((TransactionServiceStateChanged)this.getDelegateList().get(__i)).invoke(evt, sender);
				}
			}
		};

		FunctionDelegate.removeLists(newDelegate, left, right);

		// Null stands for "no handlers left". It is returned when the result's list is empty
		// after removeLists.
		if (newDelegate.getDelegateList().size() < 1)
		{
			return null;
		}

		return newDelegate;
	}

	public abstract void invoke(TransactionEvent evt, Object sender);
}
