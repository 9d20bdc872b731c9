/*
 * A filter delegate that tests one item and returns a boolean, and that supports combining and
 * removing delegates. Combining or removing builds a new anonymous filter, applies combineLists or
 * removeLists to it from the two operands, and returns it. That filter's invoke walks its delegate
 * list. The combined answer is the result of the last delegate in the list, and an empty list
 * yields false.
 */
package com.lorvotor.mobile.controls;

/* protected */abstract class RearrangedListViewFilter extends FunctionDelegate
{
	/* override */public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticCombineCore(a, b);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate l, FunctionDelegate r)
	{
		RearrangedListViewFilter rhs = (RearrangedListViewFilter)l;
		RearrangedListViewFilter lhs = (RearrangedListViewFilter)r;


			RearrangedListViewFilter ret = new RearrangedListViewFilter() {

			/* protected override */public boolean invoke(Object item)
				{
					boolean retVal = false;
					// Each delegate runs in order, so every one of them takes effect even though
					// only the last result is kept.
					for (int j = 0; j < getDelegateList().size(); ++j)
					{
						retVal = ((RearrangedListViewFilter)getDelegateList().get(j)).invoke(item);
					}

					return retVal;
				}
			};
			combineLists(ret, rhs, lhs);
			return ret;
		
	}

	/* override */public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
	{
		return staticRemoveCore(a, b);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate l, FunctionDelegate r)
	{
		RearrangedListViewFilter rhs = (RearrangedListViewFilter)l;
		RearrangedListViewFilter lhs = (RearrangedListViewFilter)r;


			RearrangedListViewFilter ret = new RearrangedListViewFilter() {

			/* protected override */public boolean invoke(Object item)
				{
					boolean retVal = false;
					for (int j = 0; j < getDelegateList().size(); ++j)
					{
						retVal = ((RearrangedListViewFilter)getDelegateList().get(j)).invoke(item);
					}

					return retVal;
				}
			};
			removeLists(ret, rhs, lhs);
			// Returns null when ret has no delegates at this point.
			return ret.getDelegateList().size() < 1 ? null : ret;
		
	}

	public RearrangedListViewFilter()
	{
		super();
	}

	/* protected */public RearrangedListViewFilter(
		Object target, String method)
	{
		super(target, method);
	}

	public abstract boolean invoke(Object item);
}
