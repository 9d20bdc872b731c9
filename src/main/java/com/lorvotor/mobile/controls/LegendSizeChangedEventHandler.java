/*
 * Defines a multicast handler type for legend size changes: concrete subclasses implement
 * invoke(sender, args), and combineCore/removeCore build composite handlers out of two existing
 * handlers. Each composite is an anonymous subclass whose invoke walks its own delegate list in
 * order and passes the same sender and args to every entry. What that list holds is decided by the
 * base FunctionDelegate helpers combineLists and removeLists, which are called on the new
 * composite.
 */
package com.lorvotor.mobile.controls;

abstract class LegendSizeChangedEventHandler extends FunctionDelegate
{

///#region Constructors

public LegendSizeChangedEventHandler()
{
}

/**
 * Binds to a method named by string on a target object; the binding is handled by the
 * FunctionDelegate constructor.
 */
public LegendSizeChangedEventHandler(Object target, String method)
{
	super( target, method);
}

///#endregion Constructors

///#region Overridden Methods

@Override
public FunctionDelegate combineCore(FunctionDelegate value0, FunctionDelegate value1)
{
	return staticCombineCore(value0, value1);
}

private static FunctionDelegate staticCombineCore(FunctionDelegate value0, FunctionDelegate value1)
{
	// Both operands are cast to this type, so passing any other FunctionDelegate subclass throws
	// ClassCastException.
	final LegendSizeChangedEventHandler firstDelegate = (LegendSizeChangedEventHandler) value0;
	final LegendSizeChangedEventHandler secondDelegate = (LegendSizeChangedEventHandler) value1;

	final LegendSizeChangedEventHandler result = new LegendSizeChangedEventHandler()
	{
		@Override
		public void invoke( Object sender,  LegendSizeChangedEventArgs args) 
		{
			// The size is read again on every pass, and entries run in list order, each receiving
			// the same sender and args.
			for (int i = 0; i < getDelegateList().size(); i++) {
				LegendSizeChangedEventHandler c = ((LegendSizeChangedEventHandler) getDelegateList().get(i));
				c.invoke( sender,  args);
			}
		}
	};
	// The composite starts with no delegates; its invoke only does something once combineLists has
	// filled its list from the two operands.
	combineLists(result, firstDelegate, secondDelegate);
	return result;
}

@Override
public FunctionDelegate removeCore(FunctionDelegate value0, FunctionDelegate value1)
{
	return staticRemoveCore(value0, value1);
}

private static FunctionDelegate staticRemoveCore(FunctionDelegate value0, FunctionDelegate value1)
{
	final LegendSizeChangedEventHandler firstDelegate = (LegendSizeChangedEventHandler) value0;
	final LegendSizeChangedEventHandler secondDelegate = (LegendSizeChangedEventHandler) value1;

	final LegendSizeChangedEventHandler result = new LegendSizeChangedEventHandler()
	{
		@Override
		public void invoke( Object sender,  LegendSizeChangedEventArgs args) 
		{
			for (int i = 0; i < getDelegateList().size(); i++) {
				LegendSizeChangedEventHandler c = ((LegendSizeChangedEventHandler) getDelegateList().get(i));
				c.invoke( sender,  args);
			}
		}
	};
	// The composite's list is decided here from the two operands, and is then checked for being
	// empty below.
	removeLists(result, firstDelegate, secondDelegate);

	// Null when result has no delegates left after removeLists, so callers get null instead
	// of an empty handler.
	if (result.getDelegateList().size() < 1)
	{
		return null;
	}

	return result;
}


/**
 * Composites override this to fan out to their list; other subclasses supply the actual callback.
 */
public abstract void invoke( Object sender,  LegendSizeChangedEventArgs args);

///#endregion Overridden Methods
}
