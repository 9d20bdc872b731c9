package com.lorvotor.mobile.controls;

class CalloutKey
{
	/**
	 * Initializes a new instance of the <strong>CalloutKey</strong> class.
	 */
	public CalloutKey(Object i, Series s)
	{
		this.setItem(i);
		this.setSeries(s);
	}

	/**
	 * Gets or sets the item that corresponds to this callout key.
	 */
	private Object _item;
	public Object setItem(Object value)
	{
		_item = value;
		return value;
	}
	public Object getItem()
	{
		return _item;
	}

	/**
	 * Gets or sets the series that corresponds to this callout key.
	 */
	private Series _series;
	public Series setSeries(Series value)
	{
		_series = value;
		return value;
	}
	public Series getSeries()
	{
		return _series;
	}

	/**
	 * Item and series must both be non-null or this throws. Keys that are equal under equals have
	 * reference-equal items and the same series, so they always share a hash.
	 */
	public int hashCode()
	{
		return this.getItem().hashCode() ^ this.getSeries().hashCode();
	}

	/**
	 * Compares the specified key against this key for equality.
	 *
	 * @param o The key to compare to.
	 */
	public boolean equals(Object o)
	{
		// An argument that is not a CalloutKey falls back to identity comparison.
		CalloutKey other = (CalloutKey)Caster.dynamicCast(o, CalloutKey.class);
		if (other == null)
		{
			return super.equals(o);
		}

		// Items are compared by reference, not by their own equals.
		return ObjectUtil.referenceEquals(this.getItem(), other.getItem()) && this.getSeries() == other.getSeries();
	}
}
