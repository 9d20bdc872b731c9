/*
 * Presents a double column through a coalescing moderator. The moderator decides which indices are
 * folded into an "others" category, where the others slot sits, and a per-index divisor used when
 * normalizing. getItem reads others-marked indices as NaN and reads the others slot as the sum of
 * those values. The count comes from the moderator, while writes, inserts, removals and membership
 * tests go straight to the inner column. copyTo and the enumerators apply normalization and the
 * others sum but keep others-marked values.
 */
package com.lorvotor.mobile.controls;

class FastItemCoalescingColumn implements IFastItemColumn__1<Double>
{
	/**
	 * Source of the others markings, the others slot position, the others value and the
	 * normalizing divisors; it is consulted on every read.
	 */
	private ICoalescingModerator _moderator;
	private IFastItemColumn__1<Double> _inner;
	public IFastItemColumn__1<Double> getInner()
	{
		return _inner;
	}

	/**
	 * When true, values are divided by moderator divisors, and getMinimum and getMaximum report
	 * fixed bounds 0 and 1 instead of the data's range.
	 */
	private boolean _shouldNormalize;

	public FastItemCoalescingColumn(ICoalescingModerator moderator, IFastItemColumn__1<Double> inner, boolean shouldNormalize)
	{
		this._moderator = moderator;
		this._inner = inner;
		this._shouldNormalize = shouldNormalize;
	}

	/**
	 * Writes go to the inner column unchanged. The returned value is the argument, not what
	 * getItem will now read, which may be NaN, a sum or a normalized value.
	 */
	public Double setItem(int index, Double value)
	{
		this._inner.setItem(index, value);
		return value;
	}

	public Double getItem(int index)
	{
		// This check runs before the others-slot check, so an index that is both marked as others
		// and is the others index reads NaN.
		if (this._moderator.isOthersValue(index))
			// values coalesced into the others category are not shown individually
			return Double.NaN;

		if (this._moderator.getHasOthersCategory() && this._moderator.getOthersIndex() == index)
		{
			// If the others-marked values are 2 and 3, the slot reads 5, or 5 divided by the
			// moderator's others value when normalizing.
			if (!this._shouldNormalize)
				return this.getOthersSum();
			else
				return this.getOthersSum() / this._moderator.getOthersValue();
		}

		if (this._shouldNormalize)
		{
			// The divisor depends on both the index and the raw value; for example, raw 4 with
			// divisor 20 reads 0.2. A zero divisor gives infinity or NaN.
			double normalizeValue = this._moderator.getNormalizingValueAtIndex(index, this._inner.getItem(index));
			return this._inner.getItem ( index ) / normalizeValue;
		}

		return this._inner.getItem(index);
	}

	public Double getMinimum()
	{
		if (this._shouldNormalize)
			return 0.0;

		// Without normalizing, the bounds widen to include the moderator's others value. For
		// example, an inner range of 1..8 with others value 12 gives maximum 12 and minimum 1.
		if (this._moderator.getHasOthersCategory())
			return Math.min(this._moderator.getOthersValue(), this._inner.getMinimum());

		return this._inner.getMinimum();
	}

	public Double getMaximum()
	{
		if (this._shouldNormalize)
			return 1.0;

		if (this._moderator.getHasOthersCategory())
			return Math.max(this._moderator.getOthersValue(), this._inner.getMaximum());

		return this._inner.getMaximum();
	}

	public boolean getMayContainUnknowns()
	{
		// An others category alone is enough to report possible unknowns, since getItem turns its
		// marked indices into NaN.
		return this._moderator.getNormalizationMayContainUnknowns() || this._moderator.getHasOthersCategory() || this._inner.getMayContainUnknowns();
	}

	public int getCount()
	{
		// The count is the moderator's item count, so it may differ from the inner column's count.
		return this._moderator.getItemsCount();
	}

	public boolean getIsReadOnly()
	{
		return this._inner.getIsReadOnly();
	}

	public String getPropertyName()
	{
		return this._inner.getPropertyName();
	}

	public void add(Double item)
	{
		this._inner.add(item);
	}

	public void clear()
	{
		this._inner.clear();
	}

	public boolean contains(Double item)
	{
		return this._inner.contains(item);
	}

	/**
	 * Fills getCount() slots starting at arrayIndex, so the array must have that much room. Each
	 * slot gets the raw or normalized inner value, and the others slot is then overwritten with
	 * the sum.
	 */
	public void copyTo(Double[] array, int arrayIndex)
	{

		for(int i = 0; i< this.getCount(); i++)
		{
			if (this._shouldNormalize)
			{
				double normalizeValue = this._moderator.getNormalizingValueAtIndex(i, this._inner.getItem(i));
				array[arrayIndex + i] = this._inner.getItem(i) / normalizeValue;
			}
			else
			{
				array[arrayIndex + i] = this._inner.getItem(i);
			}

			if (this._moderator.getHasOthersCategory() && i == this._moderator.getOthersIndex())
			{
				if (!this._shouldNormalize)
					array[arrayIndex + i] = this.getOthersSum();
				else
					array[arrayIndex + i] = this.getOthersSum() / this._moderator.getOthersValue();
			}
		}


	}

	public IEnumerator__1<Double> getEnumerator()
	{
		class GetEnumeratorClosure
		{
			IEnumerator__1<Double> en;
			double item;
			double normalizeValue;
			double othersSum;
			int i;
		}

		final GetEnumeratorClosure closure = new GetEnumeratorClosure();

		// generator: yields every inner value (normalized if requested), then the others sum if there is an others category
		return new EnumeratorImpl__1<Double>(new TypeInfo(Double.class))
		{
			private Double current;
			private int state = 0;

			@Override
			public Object getCurrentObject()
			{
				return current;
			}

			@Override
			public Double getCurrent()
			{
				return current;
			}

			// States: 0 opens the inner enumerator, 1 yields the next inner value or the others
			// sum once, 2 advances the index before returning to 1, and 3 moves to the finished
			// state -2.
			@Override
			public boolean moveNext()
			{
				while (true)
				{
					switch (state)
					{
					case -2:
						return false;
					case 0:
						closure.i = 0;
						closure.en = _inner.getEnumerator();
						state = 1;
						continue;
					case 1:
						if (closure.en.moveNext())
						{
							closure.item = closure.en.getCurrent().doubleValue();
							if (_shouldNormalize)
							{
								// The value is reread by index rather than taken from
								// closure.item; closure.i must stay in step with the inner
								// enumerator for this to line up.
								closure.normalizeValue = _moderator.getNormalizingValueAtIndex(closure.i, _inner.getItem(closure.i));
								current = _inner.getItem(closure.i) / closure.normalizeValue;
							}
							else
							{
								current = _inner.getItem(closure.i);
							}
							// The index increment is deferred to the next moveNext, so current
							// stays paired with the index it came from.
							state = 2;
							return true;
						}

						if (_moderator.getHasOthersCategory())
						{
							if (!_shouldNormalize)
							{
								current = getOthersSum();
							}
							else
							{
								closure.othersSum = getOthersSum() / _moderator.getOthersValue();
								current = closure.othersSum;
							}
							state = 3;
							return true;
						}

						state = -2;
						return false;
					case 2:
						closure.i++;
						state = 1;
						continue;
					case 3:
						state = -2;
						return false;
					default:
						return false;
					}
				}
			}
		};
	}

	public Object getItemAtIndex(int index)
	{
		if (this._moderator.getHasOthersCategory() && index == this._moderator.getOthersIndex())
		{
			// the others slot has no backing item, so a numeric placeholder is returned
			return this._inner.getMinimum();
		}

		return this._inner.getItemAtIndex(index);
	}

	/**
	 * Inner positions take priority. Only when the inner search misses does a value equal to the
	 * moderator's others value map to the others index, e.g. 12 with others value 12. A null item
	 * reaching the comparison throws when unboxed.
	 */
	public int indexOf(Double item)
	{
		int index = this._inner.indexOf(item);
		if (index >= 0)
		{
			return index;
		}
		else if (item == this._moderator.getOthersValue())
		{
			return this._moderator.getOthersIndex();
		}
		return -1;
	}

	/**
	 * Structural changes pass straight to the inner column; this method makes no call to the
	 * moderator.
	 */
	public void insert(int index, Double item)
	{
		this._inner.insert(index, item);
	}

	public boolean remove(Double item)
	{
		return this._inner.remove(item);
	}

	public void removeAt(int index)
	{
		this._inner.removeAt(index);
	}

	public IEnumerator getEnumeratorObject()
	{
		class GetEnumeratorObjectClosure
		{
			IEnumerator__1<Double> en;
			double item;
			double normalizeValue;
			double othersSum;
			int i;
		}

		final GetEnumeratorObjectClosure closure = new GetEnumeratorObjectClosure();

		// same sequence as getEnumerator, untyped
		return new EnumeratorImpl()
		{
			private Object current;
			private int state = 0;

			@Override
			public Object getCurrentObject()
			{
				return current;
			}

			@Override
			public boolean moveNext()
			{
				while (true)
				{
					switch (state)
					{
					case -2:
						return false;
					case 0:
						// The state transitions mirror getEnumerator: 0 sets up, 1 yields, 2
						// advances, and 3 leads to -2.
						closure.i = 0;
						closure.en = _inner.getEnumerator();
						state = 1;
						continue;
					case 1:
						if (closure.en.moveNext())
						{
							closure.item = closure.en.getCurrent().doubleValue();
							if (_shouldNormalize)
							{
								closure.normalizeValue = _moderator.getNormalizingValueAtIndex(closure.i, _inner.getItem(closure.i));
								current = _inner.getItem(closure.i) / closure.normalizeValue;
							}
							else
							{
								current = _inner.getItem(closure.i);
							}
							state = 2;
							return true;
						}

						// If others category is present, its value is yielded last.
						if (_moderator.getHasOthersCategory())
						{
							if (!_shouldNormalize)
							{
								current = getOthersSum();
							}
							else
							{
								closure.othersSum = getOthersSum() / _moderator.getOthersValue();
								current = closure.othersSum;
							}
							state = 3;
							return true;
						}

						state = -2;
						return false;
					case 2:
						closure.i++;
						state = 1;
						continue;
					case 3:
						state = -2;
						return false;
					default:
						return false;
					}
				}
			}
		};
	}


	/**
	 * Returns the computed sum of others-marked values, which differs from the moderator's others
	 * value used as a divisor and as a bound.
	 */
	public double getOthersValue()
	{
		return this.getOthersSum();
	}

	/**
	 * Sums the inner values at indices marked as others, skipping NaN, infinite and negative ones;
	 * for example, 2, NaN, -1 and 3 sum to 5. The result is 0 when no value qualifies. All
	 * getCount() indices are rescanned on each call.
	 */
	private double getOthersSum()
	{
		double othersValue = 0;
		for (int i = 0; i < this.getCount(); i++)
		{
			if (this._moderator.isOthersValue(i)
				&& !Double.isNaN(this._inner.getItem(i)) 
				&& !Double.isInfinite(this._inner.getItem(i))
				&& this._inner.getItem(i) >= 0)
			{
				othersValue += this._inner.getItem(i);
			}
		}
		return othersValue;
	}

	@Override
	public Object asArray()
	{
		// Each slot is filled through getItem, so others-marked indices appear as NaN and the
		// others slot as its sum.
		double[] array = new double[this.getCount()];

		for(int i = 0; i < this.getCount(); i++)
		{
			array[i] = this.getItem(i);
		}

		return array;
	}

	/**
	 * Describes this class as implementing the Double-typed column, list, collection and
	 * enumerable interfaces, with no type parameters of its own.
	 */
	public TypeInfo getTypeInfo()
	{
		final TypeInfo ti_icol = new TypeInfo(IFastItemColumn__1.class, new TypeInfo[] { new TypeInfo(Double.class) });
		final TypeInfo ti_ilist = new TypeInfo(IList__1.class, new TypeInfo[] { new TypeInfo(Double.class) });
		final TypeInfo ti_icoll = new TypeInfo(ICollection__1.class, new TypeInfo[] { new TypeInfo(Double.class) });
		final TypeInfo ti_ien = new TypeInfo(IEnumerable__1.class, new TypeInfo[] { new TypeInfo(Double.class) });

		TypeInfo ti = new TypeInfo(FastItemCoalescingColumn.class);
		ti.baseTypeInfos = new TypeInfo[] {ti_icol, ti_ilist, ti_icoll, ti_ien};
		ti.typeParameters = new TypeInfo[] {};
		return ti;
	}

}
