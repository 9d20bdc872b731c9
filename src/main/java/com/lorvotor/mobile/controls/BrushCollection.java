/*
 * Holds an ordered list of brushes for a color scale, together with the interpolation mode used to
 * blend neighboring brushes and a dirty flag. Changing the interpolation mode raises a reset
 * collection event, so listeners such as BrushScale redraw. getItem returns null instead of
 * failing when the index is out of range, and selectRandom and equals both build on that.
 */
package com.lorvotor.mobile.controls;

class BrushCollection extends ObservableCollection__1<Brush>
{
	public BrushCollection()
	{
		super(new TypeInfo(Brush.class));
		// A new collection starts dirty, so the first consumer treats it as needing processing.
		this.setIsDirty(true);
	}
	private static Random random = new Random();
	
	private boolean _isDirty;
	public boolean setIsDirty(boolean value)
	{
		this._isDirty = value;
		return value;
	}

	public boolean getIsDirty()
	{
		return this._isDirty;
	}

	public Brush selectRandom()
	{
		// getItem returns null for any index outside 0..count-1, so an empty collection yields
		// null here.
		return this.getItem(random.next(this.getCount()));
	}

	private InterpolationMode _interpolationMode = InterpolationMode.RGB;
	public InterpolationMode setInterpolationMode(InterpolationMode value)
	{
		// A reset event is raised only when the mode actually changes, which avoids redundant
		// redraws when the same mode is assigned again.
		if ( this._interpolationMode != value )
		{
			this._interpolationMode = value;
			this.onCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.RESET));
		}
		return value;
	}

	public InterpolationMode getInterpolationMode()
	{
		return this._interpolationMode;
	}

	public Brush setItem(int index, Brush value)
	{
		// Writes the backing array directly, with no bounds check and no change event, unlike the
		// mode setter.
		this.inner[index] = value;
		return value;
	}

	public Brush getItem(int index)
	{
		if ( index < 0 || index >= this.getCount() )
			return null;

		return this.inner[index];
	}

	private Object _originalCollection;
	public Object setOriginalCollection(Object value)
	{
		this._originalCollection = value;
		return value;
	}

	public Object getOriginalCollection()
	{
		return this._originalCollection;
	}

	/**
	 * Element-wise and order-sensitive: two collections are equal when their counts match and each
	 * brush at the same position is equal. The interpolation mode, dirty flag and original
	 * collection are not compared.
	 */
	public boolean equals(Object other)
	{
		if (other == null)
		{
			return false;
		}
		BrushCollection c = (BrushCollection)other;
		if (c.getCount() != this.getCount())
		{
			return false;
		}
		for (int i = 0; i < c.getCount(); ++i)
		{
			Brush b = c.getItem(i);
			Brush thisBrush = this.getItem(i);
			if (!b.equals( thisBrush))
			{
				return false;
			}
		}
		return true;
	}
}
