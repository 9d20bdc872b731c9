package com.lorvotor.mobile.controls;

/**
 * An implementation of <see cref="IgaAnnotationLayer"/> that displays a marker at a specific point on a <see cref="IgaSeries"/>.
 */
public class IgaCategoryItemHighlightLayer extends IgaAnnotationLayer
{
	/**
	 * Creates an instance of the implementation class.
	 */
	@Override
	protected CategoryItemHighlightLayer createImplementation()
	{
		return new CategoryItemHighlightLayer();
	}
	/**
	 * Typed view of the implementation. The cast holds only while _implementation is the object
	 * built by createImplementation.
	 */
	protected CategoryItemHighlightLayer getCategoryItemHighlightLayer_i()
	{
		return (CategoryItemHighlightLayer)this._implementation;
	}
	
	/**
	 * Gets whether this CategoryItemHighlightLayer is a <see cref="ChartAnnotationHoverMode"/> annotation layer.
	 */
	@Override
	public boolean getIsAnnotationHoverLayer()
	{
		return this.getCategoryItemHighlightLayer_i().getIsAnnotationHoverLayer();
	}
	
	/**
	 * Gets/sets which <see cref="IgaSeries"/> this <see cref="IgaCategoryItemHighlightLayer"/> will display on.
	 */
	public IgaSeries getTargetSeries()
	{
	    if (this.getCategoryItemHighlightLayer_i().getTargetSeries() == null) 
		{
				return null;
		}
	
		// The wrapper is built lazily and cached on the internal series as its external object, so
		// later calls return that same IgaSeries.
		if (this.getCategoryItemHighlightLayer_i().getTargetSeries().getExternalObject() == null)
		{
			IgaSeries outInternal = IgaSeries._createFromInternal(this.getCategoryItemHighlightLayer_i().getTargetSeries());
			// If no wrapper can be built, null is cached and returned, so the next call tries
			// again.
			if (outInternal != null)
				outInternal._implementation = this.getCategoryItemHighlightLayer_i().getTargetSeries();
		
			this.getCategoryItemHighlightLayer_i().getTargetSeries().setExternalObject(outInternal);
		}
		
		return (IgaSeries)this.getCategoryItemHighlightLayer_i().getTargetSeries().getExternalObject();
	}
	public void setTargetSeries(IgaSeries value)
	{
		if (value == null) 
		{
			this.getCategoryItemHighlightLayer_i().setTargetSeries(null);
		} 
		else 
		{
			// Only the internal series is stored. getTargetSeries later recovers the wrapper
			// through its external object.
			this.getCategoryItemHighlightLayer_i().setTargetSeries(value.getSeries_i());
		}
	}
	
	/**
	 * Get/sets the name of the series that will be highlighted.
	 */
	public String getTargetSeriesName()
	{
		return this.getCategoryItemHighlightLayer_i().getTargetSeriesName();
	}
	public void setTargetSeriesName(String value)
	{
		this.getCategoryItemHighlightLayer_i().setTargetSeriesName(value);
	}
	
	/**
	 * Passed straight through. This class does not combine it with HighlightType or the other
	 * settings.
	 */
	public boolean getUseInterpolation() 
	{
		return this.getCategoryItemHighlightLayer_i().getUseInterpolation();
	}
	public void setUseInterpolation(boolean value)
	{
		this.getCategoryItemHighlightLayer_i().setUseInterpolation(value);
	}
	
	/**
	 * Get/sets the way items will be highlighted on the series.
	 */
	public CategoryItemHighlightType getHighlightType()
	{
		return this.getCategoryItemHighlightLayer_i().getHighlightType();
	}
	public void setHighlightType(CategoryItemHighlightType value)
	{
		this.getCategoryItemHighlightLayer_i().setHighlightType(value);
	}
	
	/**
	 * Get/sets the type of the marker that will be used to highlight the items of the series.
	 */
	public MarkerType getMarkerType()
	{
		return this.getCategoryItemHighlightLayer_i().getMarkerType();
	}
	public void setMarkerType(MarkerType value)
	{
		this.getCategoryItemHighlightLayer_i().setMarkerType(value);
	}
	
	/**
	 * Get/sets the brush used to paint the inner part of the markers.
	 */
	public IgaBrush getMarkerBrush()
	{
		// Brushes are converted on every get and set. Nothing is cached in this class.
		return ComponentUtil.fromBrush(this.getCategoryItemHighlightLayer_i().getMarkerBrush());
	}
	public void setMarkerBrush(IgaBrush value)
	{
		this.getCategoryItemHighlightLayer_i().setMarkerBrush(ComponentUtil.toBrush(value));
	}
	
	/**
	 * Get/sets the brush used to paint the outer part of the markers.
	 */
	public IgaBrush getMarkerOutline() 
	{
	    return ComponentUtil.fromBrush(this.getCategoryItemHighlightLayer_i().getMarkerOutline());
	}
	public void setMarkerOutline(IgaBrush value)
	{
		this.getCategoryItemHighlightLayer_i().setMarkerOutline(ComponentUtil.toBrush(value));
	}
	
	/**
	 * Gets or sets the width of the band that will be used to represent the selected range.
	 */
	public double getBandHighlightWidth() 
	{
		return this.getCategoryItemHighlightLayer_i().getBandHighlightWidth();
	}
	public void setBandHighlightWidth(double value)
	{
		this.getCategoryItemHighlightLayer_i().setBandHighlightWidth(value);
	}
	
	/**
	 * Gets/sets whether to update the marker position to the next same-category value if the current one is <see cref="double.NaN"/>.
	 */
	public boolean getSkipUnknownValues()
	{
		return this.getCategoryItemHighlightLayer_i().getSkipUnknownValues();
	}
	public void setSkipUnknownValues(boolean value)
	{
		this.getCategoryItemHighlightLayer_i().setSkipUnknownValues(value);
	}
}
