package com.lorvotor.mobile.controls;

/**
 * A column fragment whose overrides all read from the BarFragment implementation instead of the
 * column one.
 */
public class IgaBarFragment extends IgaColumnFragment 
{
	// IMPLEMENTATION INFO
	@Override
	protected BarFragment createImplementation()
	{
		// The base constructor calls this, so a new instance is bound to a BarFragment rather than
		// a column implementation.
		return new BarFragment();
	}	
	
	protected BarFragment getBarFragment_i() 
	{
		// The cast throws ClassCastException if a non-BarFragment implementation was provided.
		return (BarFragment)this._implementation;
	}
	
	/**
	 * Represents if the IgItemFragment represents a bar item
	 */
	@Override
	public boolean getIsBar()
	{
		return getBarFragment_i().getIsBar();
	}

	/**
	 * Indicates whether the different meanings of a null point on the chart should be treated the same by default or differ
	 */
	@Override
	public boolean getIsMarkerlessDisplayPreferred() 
	{
		return getBarFragment_i().getIsMarkerlessDisplayPreferred(); 
	}

	/**
	 * Represents if the IgItemFragment represents a column item
	 */
	@Override
	public boolean getIsColumn()
	{
		return getBarFragment_i().getIsColumn();
	}

	/**
	 * Indicates whether the series being displayed is vertical.
	 */
	@Override
	public boolean getIsVertical() 
	{
		return getBarFragment_i().getIsVertical(); 
	}

	/**
	 * Tries to get the point's index in its series of origin.
	 * @param {Point} point The point to process.
	 * @return {double} The exact index of the point.
	 */
	@Override
	public double getExactItemIndex(IgaPoint point) 
	{
		// The public point is converted to the internal point type before the lookup.
		return getBarFragment_i().getExactItemIndex(ComponentUtil.toPoint(point));
	}

	@Override
	public IgaRect getSeriesValueBoundingBox(IgaPoint point) 
	{
		// The point is converted in, and the resulting internal rectangle is converted back to
		// IgaRect.
		return ComponentUtil.fromRect(getBarFragment_i().getSeriesValueBoundingBox(ComponentUtil.toPoint(point)));
	}

	/**
	 * Gets the data item bound to this series value.
	 */
	@Override
	public Object getItem(IgaPoint point)
	{
		// The point is converted to the internal type. The returned item is whatever data object
		// the implementation resolves.
		return getBarFragment_i().getItem(ComponentUtil.toPoint(point));
	}
}
