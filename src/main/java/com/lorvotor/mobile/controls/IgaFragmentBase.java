/*
 * Exposes a fragment series by casting the inherited implementation to FragmentBase, reporting
 * getIsFragment from it and converting points both ways for getSeriesValuePosition.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaFragmentBase extends IgaHorizontalAnchoredCategorySeries {
	protected FragmentBase getFragmentBase_i()
	{
		return (FragmentBase)_implementation;
	}

	
	public boolean getIsFragment()
	{
		return getFragmentBase_i().getIsFragment();
	}

	
	
	public IgaPoint getSeriesValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getFragmentBase_i().getSeriesValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
	}

	
}
