/*
 * A delegate for render-valid events that takes a sender and RenderValidEventArgs, with support
 * for combining and removing delegates. Each combine or remove builds a new anonymous handler and
 * applies combineLists or removeLists to it from the two operands. That handler's invoke calls
 * every delegate in its list, in order, with the same sender and arguments.
 */
package com.lorvotor.mobile.controls;

abstract class RenderValidEventHandler extends FunctionDelegate
{
	/* override */public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticCombineCore(a, b);
	}

	/**
	 * Both operands are cast to this handler type, so a FunctionDelegate of any other type causes
	 * a ClassCastException.
	 */
	private static FunctionDelegate staticCombineCore(FunctionDelegate l, FunctionDelegate r)
	{
		RenderValidEventHandler rhs = (RenderValidEventHandler)l;
		RenderValidEventHandler lhs = (RenderValidEventHandler)r;


			RenderValidEventHandler ret = new RenderValidEventHandler() {

			/* protected override */public void invoke(Object sender, RenderValidEventArgs e)
				{
					for (int j = 0; j < getDelegateList().size(); ++j)
					{
						((RenderValidEventHandler)getDelegateList().get(j)).invoke(sender, e);
					}
				}
			};
			// A combine result is always returned, even if its delegate list is empty.
			combineLists(ret, rhs, lhs);
			return ret;
		
	}

	/* override */public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate l, FunctionDelegate r)
	{
		RenderValidEventHandler rhs = (RenderValidEventHandler)l;
		RenderValidEventHandler lhs = (RenderValidEventHandler)r;


			RenderValidEventHandler ret = new RenderValidEventHandler() {

			/* protected override */public void invoke(Object sender, RenderValidEventArgs e)
				{
					for (int j = 0; j < getDelegateList().size(); ++j)
					{
						((RenderValidEventHandler)getDelegateList().get(j)).invoke(sender, e);
					}
				}
			};
			removeLists(ret, rhs, lhs);
			// Returns null when ret has no delegates, so callers can drop the
			// handler.
			return ret.getDelegateList().size() < 1 ? null : ret;
		
	}

	public RenderValidEventHandler()
	{
		super();
	}

	/* protected */public RenderValidEventHandler(
		Object target, String method)
	{
		super(target, method);
	}

	public abstract void invoke(Object sender, RenderValidEventArgs e);
}
