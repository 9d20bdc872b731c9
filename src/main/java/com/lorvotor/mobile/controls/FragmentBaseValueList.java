/*
 * A read-only list view over a stacked fragment's values, handed to the frame preparer helpers in
 * place of the raw value column. Each item is the fragment's own value stacked on the logical
 * series' high or low value at the same index, as a percentage of the index's total when the
 * parent series is percent based.
 */
package com.lorvotor.mobile.controls;

class FragmentBaseValueList implements IList__1<Double>
{
	
	@Override
	public TypeInfo getTypeInfo()
	{
		TypeInfo listTypeInfo = new TypeInfo(IList__1.class, new TypeInfo[] {new TypeInfo(Double.class)});
		TypeInfo collectionTypeInfo = new TypeInfo(ICollection__1.class, new TypeInfo[] {new TypeInfo(Double.class)});
		TypeInfo enumerableTypeInfo = new TypeInfo(IEnumerable__1.class, new TypeInfo[] {new TypeInfo(Double.class)});
		// Reports this type as an IList, ICollection and IEnumerable of Double, with no type
		// parameters of its own.
		TypeInfo retVal = new TypeInfo(FragmentBaseValueList.class);
		
		retVal.baseTypeInfos = new TypeInfo[3];
		retVal.baseTypeInfos[0] = listTypeInfo;
		retVal.baseTypeInfos[1] = collectionTypeInfo;
		retVal.baseTypeInfos[2] = enumerableTypeInfo;
		retVal.typeParameters = new TypeInfo[0];
		return retVal;
	}
		
	
	private FragmentBase _fragment;
	public FragmentBaseValueList(FragmentBase fragment)
	{
		this._fragment = fragment;
	}
	
	/**
	 * Only getItem, getCount, getTypeInfo and the enumerator accessors are usable; the rest throw.
	 */
	public int indexOf(Double item)
	{
		throw new UnsupportedOperationException();
	}
	
	public void insert(int index, Double item)
	{
		throw new UnsupportedOperationException();
	}
	
	public void removeAt(int index)
	{
		throw new UnsupportedOperationException();
	}
	
	public Double setItem(int index, Double value)
	{
		throw new UnsupportedOperationException();
	}
	
	public Double getItem(int index)
	{
		boolean isPercentBased = this._fragment.getParentSeries() != null ? this._fragment.getParentSeries().getIsPercentBased() : false;
		StackedSeriesBase parentSeries = this._fragment.getParentSeries();
		if (parentSeries == null)
		{
			return Double.NaN;
		}
		// With no parent or no parent lows and highs, no stacked value exists, so NaN is returned.
		if (parentSeries.getLows() == null || parentSeries.getHighs() == null || parentSeries.getLows().length == 0 || parentSeries.getHighs().length == 0)
		{
			return Double.NaN;
		}
		double yLowValue = this._fragment.getValueColumn().getItem(index);
		// The total height of the stack at this index, counting the negative part by its absolute
		// size.
		double sum = Math.abs(parentSeries.getLows()[index]) + parentSeries.getHighs()[index];
		DoubleList highs = this._fragment.getLogicalSeriesLink().getHighValues();
		DoubleList lows = this._fragment.getLogicalSeriesLink().getLowValues();
		// A NaN or infinite value stacks as zero, and since zero is not negative it is then added
		// to the high value.
		if (Double.isNaN(yLowValue) || Double.isInfinite(yLowValue))
		{
			yLowValue = 0;
		}
		if (isPercentBased)
		{
			// For value 5, high 10, parent low -3 and parent high 20: sum is 23 and the result is
			// 15 / 23 * 100, about 65.2; a zero sum gives 0.
			yLowValue = sum != 0 ? (((yLowValue < 0 ? lows.inner[index] : highs.inner[index]) + yLowValue) / sum) * 100 : 0;
		}
		else
		{
			// Value 5 on high 10 gives 15; value -2 on low -4 gives -6.
			yLowValue = ((yLowValue < 0 ? lows.inner[index] : highs.inner[index]) + yLowValue);
		}
		return yLowValue;
	}
	
	public void add(Double item)
	{
		throw new UnsupportedOperationException();
	}
	
	public void clear()
	{
		throw new UnsupportedOperationException();
	}
	
	public boolean contains(Double item)
	{
		throw new UnsupportedOperationException();
	}
	
	public void copyTo(Double[] array, int arrayIndex)
	{
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Item count follows the value column, not the parent's lows or highs arrays.
	 */
	public int getCount()
	{
		return this._fragment.getValueColumn().getCount();
	}
	
	public boolean getIsReadOnly()
	{
		throw new UnsupportedOperationException();
	}
	
	public boolean remove(Double item)
	{
		throw new UnsupportedOperationException();
	}
	
	public IEnumerator__1<Double> getEnumerator()
	{
		throw new UnsupportedOperationException();
	}
	
	public IEnumerator getEnumeratorObject()
	{
		return getEnumerator();
	}
}
