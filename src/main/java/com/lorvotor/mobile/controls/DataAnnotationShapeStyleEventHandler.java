/*
 * Defines the event handler type for shape-style events that carry a DataAnnotationItem; its
 * combine and remove operations build new handlers over the merged delegate lists. Each resulting
 * handler calls every listed delegate in turn with the same sender and item.
 */
package com.lorvotor.mobile.controls;

/* Multicast delegate invoked with a sender and a DataAnnotationItem. */
abstract class DataAnnotationShapeStyleEventHandler extends FunctionDelegate
{
	public DataAnnotationShapeStyleEventHandler()
	{
		super();
	}

	public DataAnnotationShapeStyleEventHandler(Object object, String method)
	{
		super(object, method);
	}

	@Override
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return DataAnnotationShapeStyleEventHandler.staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
	{
		// Both operands are cast to this handler type, so passing any other delegate type throws
		// ClassCastException.
		var first = (DataAnnotationShapeStyleEventHandler)a;
		var second = (DataAnnotationShapeStyleEventHandler)b;
		var result = new DataAnnotationShapeStyleEventHandler()
		{
			public void invoke(Object sender, DataAnnotationItem args)
			{
				// Delegates are invoked in list order; an exception from one stops the rest.
				for (var i = 0; i < this.getDelegateList().size(); i++)
				{
					var item = (DataAnnotationShapeStyleEventHandler)this.getDelegateList().get(i);
					item.invoke(sender, args);
				}
			}
		};
		// The new handler's own delegate list is filled from both operands before it is returned.
		FunctionDelegate.combineLists(result, first, second);
		return result;
	}

	@Override
	public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
	{
		return DataAnnotationShapeStyleEventHandler.staticRemoveCore(a, b);
	}

	/**
	 * This builds a new handler over the list left after removal. It returns null instead when
	 * the list left after removal is empty, so callers must expect null from a remove.
	 */
	private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
	{
		var first = (DataAnnotationShapeStyleEventHandler)a;
		var second = (DataAnnotationShapeStyleEventHandler)b;
		var result = new DataAnnotationShapeStyleEventHandler()
		{
			public void invoke(Object sender, DataAnnotationItem args)
			{
				for (var i = 0; i < this.getDelegateList().size(); i++)
				{
					var item = (DataAnnotationShapeStyleEventHandler)this.getDelegateList().get(i);
					item.invoke(sender, args);
				}
			}
		};
		FunctionDelegate.removeLists(result, first, second);
		if (result.getDelegateList().size() < 1)
		{
			return null;
		}
		else
		{
			return result;
		}
	}

	/**
	 * Subclasses, such as the anonymous ones above, supply the actual call.
	 */
	public abstract void invoke(Object sender, DataAnnotationItem args);
}
