/*
 * Presents a stacked fragment's values as a read-only indexed list of Doubles, computed on demand
 * from the fragment's value column and its parent stacked series. Only getItem, getCount and
 * getTypeInfo do work; the remaining members throw UnsupportedOperationException, directly or
 * through getEnumerator. getItem offsets each value by the logical series link's high or low
 * values, chosen by the value's sign, and when the parent is percent based rescales the result to
 * a percentage of that index's total.
 */
package com.lorvotor.mobile.controls;

class SplineFragmentBaseValueList implements IList__1<Double>
{
	private SplineFragmentBase _fragment;
	public SplineFragmentBaseValueList(SplineFragmentBase fragment)
	{
		super();

		_fragment = fragment;
	}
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
		boolean areAllSeriesPercentBased = _fragment.getParentSeries() != null ? _fragment.getParentSeries().getIsPercentBased() : false;
		StackedSeriesBase parent = _fragment.getParentSeries();

		// Without a parent there are no totals or offsets, so every index yields NaN.
		if (parent == null)
		{
			return Double.NaN; // if there's no parent, we have no context.
		}

		double originalValue = _fragment.getValueColumn().getItem(index); //value wrt axis;

		// The span of the whole stack at this index; for example, a low of -20 and a high of 30
		// give 50.
		double total = Math.abs(parent.getLows()[index]) + parent.getHighs()[index];

		DoubleList concatBucketHigh = _fragment.getLogicalSeriesLink().getHighValues();
		DoubleList concatBucketLow = _fragment.getLogicalSeriesLink().getLowValues();

		// A NaN or infinite value counts as 0, which is not negative and so takes the high offset.
		if (Double.isNaN(originalValue) || Double.isInfinite(originalValue))
		{
			originalValue = 0;
		}

		double result = originalValue;

		if (areAllSeriesPercentBased)
		{
			if (total == 0)
			{
				result = 0;
			}
			else
			{
				// Negative values stack on the low side and others on the high side; for example,
				// 10 with a high offset of 15 and a total of 50 gives (10 + 15) / 50 * 100 = 50.
				if (result < 0)
				{
					result += concatBucketLow.inner[index];
				}
				else
				{
					result += concatBucketHigh.inner[index];
				}
				result = result / total;
				result *= 100;
			}
		}
		else
		{
			if (result < 0)
			{
				result += concatBucketLow.inner[index];
			}
			else
			{
				result += concatBucketHigh.inner[index];
			}
		}

		return result;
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
	public void copyTo(Double[] array, int index)
	{
		throw new UnsupportedOperationException();
	}
	/**
	 * The count follows the value column, so valid indices for getItem are 0 to count - 1.
	 */
	public int getCount()
	{
		return _fragment.getValueColumn().getCount();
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
	/**
	 * Reports the generic list, collection and enumerable interfaces over Double as base types,
	 * with no type parameters.
	 */
	public TypeInfo getTypeInfo()
	{
		TypeInfo typeInfo1 = new TypeInfo(IList__1.class, new TypeInfo[] { new TypeInfo(Double.class) });
		TypeInfo typeInfo2 = new TypeInfo(ICollection__1.class, new TypeInfo[] { new TypeInfo(Double.class) });
		TypeInfo typeInfo3 = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { new TypeInfo(Double.class) });
		TypeInfo typeInfo4 = new TypeInfo(SplineFragmentBaseValueList.class);

		typeInfo4.baseTypeInfos = new TypeInfo[3];
		typeInfo4.baseTypeInfos[0] = typeInfo1;
		typeInfo4.baseTypeInfos[1] = typeInfo2;
		typeInfo4.baseTypeInfos[2] = typeInfo3;
		typeInfo4.typeParameters = new TypeInfo[0];

		return typeInfo4;
	}
}
