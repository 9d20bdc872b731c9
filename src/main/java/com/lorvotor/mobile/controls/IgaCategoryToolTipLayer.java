package com.lorvotor.mobile.controls;

/**
 * An object that can be placed in an <see cref="Annotations"/> collection of an <see cref="IgaChartBase"/> instance.
 */
public class IgaCategoryToolTipLayer extends IgaAnnotationLayer
{
	/**
	 * Creates an instance of the implementation class.
	 */
	@Override
	protected CategoryToolTipLayer createImplementation()
	{
		return new CategoryToolTipLayer();
	}
	/**
	 * Typed view of the implementation. It is valid only while _implementation comes from
	 * createImplementation.
	 */
	protected CategoryToolTipLayer getCategoryToolTipLayer_i()
	{
		return (CategoryToolTipLayer)this._implementation;
	}
	
	
	/**
	 * Gets whether this CategoryToolTipLayer is a <see cref="ChartAnnotationHoverMode"/> annotation layer.
	 */
	@Override
	public boolean getIsAnnotationHoverLayer()
	{
		return this.getCategoryToolTipLayer_i().getIsAnnotationHoverLayer();
	}
	
	/**
	 * Gets whether any default tooltip behavior is disabled.
	 */
	@Override
	public boolean getIsDefaultTooltipBehaviorDisabled()
	{
		return this.getCategoryToolTipLayer_i().getIsDefaultTooltipBehaviorDisabled();
	}
	
	/**
	 * Gets/sets which <see cref="IgaAxis"/> this <see cref="IgaCategoryToolTipLayer"/> will display on.
	 */
	public IgaAxis getTargetAxis()
	{
		if (this.getCategoryToolTipLayer_i().getTargetAxis() == null)
			return null;
	
		// The axis wrapper is created once and cached as the internal axis's external object, so
		// repeated gets return the same IgaAxis.
		if (this.getCategoryToolTipLayer_i().getTargetAxis().getExternalObject() == null)
		{
			IgaAxis outInternal = IgaAxis._createFromInternal(this.getCategoryToolTipLayer_i().getTargetAxis());
			// A null wrapper is stored as null, so a later call retries the creation.
			if (outInternal != null)
				outInternal._implementation = this.getCategoryToolTipLayer_i().getTargetAxis();
	
			this.getCategoryToolTipLayer_i().getTargetAxis().setExternalObject(outInternal);
		}
	
		return (IgaAxis)this.getCategoryToolTipLayer_i().getTargetAxis().getExternalObject();
	}
	public void setTargetAxis(IgaAxis value)
	{
		if (value == null)
		{
			this.getCategoryToolTipLayer_i().setTargetAxis(null);
		}
		else
		{
			// Only the internal axis is kept. The wrapper is recovered through its external
			// object.
			this.getCategoryToolTipLayer_i().setTargetAxis(value.getAxis_i());
		}
	}
	
	/**
	 * Get whether the tooltips will be interpolated.
	 */
	public boolean getUseInterpolation()
	{
		return this.getCategoryToolTipLayer_i().getUseInterpolation();
	}
	public void setUseInterpolation(boolean value)
	{
		this.getCategoryToolTipLayer_i().setUseInterpolation(value);
	}
	
	/**
	 * Hides any tooltips in this layer.
	 */
	@Override
	public void hideToolTips()
	{
		// Delegates to the implementation. This class keeps no tooltip state of its own.
		this.getCategoryToolTipLayer_i().hideToolTips();
	}
	
}
