package com.lorvotor.mobile.controls;

/**
 *  Represents a MarkerSeries.
 */
public abstract class IgaMarkerSeries extends IgaSeries {
	
	/**
	 * Every accessor below goes through this cast, so _implementation must be a MarkerSeries or
	 * each call throws ClassCastException.
	 */
	protected MarkerSeries getMarkerSeries_i() {
		return (MarkerSeries)_implementation;
	}

    /**
     * Get a value that determines if the MarkerSeries should display markers.
     */
	@Override
    public boolean getHasMarkers() {
        // Reports the inner series' answer instead of the base series' one.
        return this.getMarkerSeries_i().getHasMarkers();
    }

    /**
     * Get the type of marker used in the MarkerSeries.
     */
    public MarkerType getMarkerType() {
        return this.getMarkerSeries_i().getMarkerType();
    }
    /**
     * Set the type of marker used in the MarkerSeries.
     */
    public void setMarkerType(MarkerType value) {
        // The wrapper keeps no copy of any marker property. Each setter writes straight to the
        // inner series, and each getter reads back from it.
        this.getMarkerSeries_i().setMarkerType(value);
    }

    /**
     * Get whether the marker should be drawn using the outline only, the interior only, or both.
     */
    public MarkerOutlineMode getMarkerOutlineMode() {
        return this.getMarkerSeries_i().getMarkerOutlineMode();
    }
    /**
     * Set whether the marker should be drawn using the outline only, the interior only, or both.
     */
    public void setMarkerOutlineMode(MarkerOutlineMode value) {
        this.getMarkerSeries_i().setMarkerOutlineMode(value);
    }

    /**
     * Get whether the marker should be filled by a single color through the MarkerBrush, or all different colors based on the palettes of the parent chart.
     */
    public MarkerFillMode getMarkerFillMode() {
        return this.getMarkerSeries_i().getMarkerFillMode();
    }
    /**
     * Set whether the marker should be filled by a single color through the MarkerBrush, or all different colors based on the palettes of the parent chart.
     */
    public void setMarkerFillMode(MarkerFillMode value) {
        this.getMarkerSeries_i().setMarkerFillMode(value);
    }

    /**
     * Get the thickness of the marker outlines.
     */
    public double getMarkerThickness() {
        return this.getMarkerSeries_i().getMarkerThickness();
    }
    /**
     * Set the thickness of the marker outlines.
     */
    public void setMarkerThickness(double value) {
        this.getMarkerSeries_i().setMarkerThickness(value);
    }

    /**
     * Get the interior marker color. (unless you set the Brush of the parent series, in which case the Brush is used)
     */
    public IgaBrush getMarkerBrush() {
        // The inner series uses its own brush type, so brushes go through ComponentUtil.fromBrush
        // on read and toBrush on write. Keep that pair matched when adding brush properties.
        return ComponentUtil.fromBrush(this.getMarkerSeries_i().getMarkerBrush());
    }
    /**
     * Set the interior marker color. (unless you set the Brush of the parent series, in which case the Brush is used)
     */
    public void setMarkerBrush(IgaBrush value) {
        this.getMarkerSeries_i().setMarkerBrush(ComponentUtil.toBrush(value));
    }

    /**
     * Get the actual interior marker color of this MarkerSeries.
     * 
     * This property does not store the values of the MarkerBrush property.
     * This property is automatically set when the MarkerBrush property is not set, and a Brush is set in the parent Series.
     */
    public IgaBrush getActualMarkerBrush() {
        // Read this rather than getMarkerBrush when the brush in use matters, since getMarkerBrush
        // returns only an explicitly set value.
        return ComponentUtil.fromBrush(this.getMarkerSeries_i().getActualMarkerBrush());
    }
    /**
     * Set the actual interior marker color of this MarkerSeries.
     * 
     * This property does not store the values of the MarkerBrush property.
     * This property is automatically set when the MarkerBrush property is not set, and a Brush is set in the parent Series.
     */
    public void setActualMarkerBrush(IgaBrush value) {
        this.getMarkerSeries_i().setActualMarkerBrush(ComponentUtil.toBrush(value));
    }

    /**
     * Get the outline marker color.
     * If this property is not set, it uses the series or parent chart's outline.
     */
    public IgaBrush getMarkerOutline() {
        return ComponentUtil.fromBrush(this.getMarkerSeries_i().getMarkerOutline());
    }
    /**
     * Set the outline marker color.
     * If this property is not set, it uses the series or parent chart's outline.
     */
    public void setMarkerOutline(IgaBrush value) {
        this.getMarkerSeries_i().setMarkerOutline(ComponentUtil.toBrush(value));
    }

    /**
     * Get the actual outline marker color of this MarkerSeries.
     * 
     * This property does not store the values of the MarkerOutline property.
     * This property is automatically set when the MarkerOutline property is not set, and a Outline is set in the parent Series.
     */
    public IgaBrush getActualMarkerOutline() {
        // Read this rather than getMarkerOutline when the outline in use matters, since
        // getMarkerOutline returns only an explicitly set value.
        return ComponentUtil.fromBrush(this.getMarkerSeries_i().getActualMarkerOutline());
    }
    /**
     * Set the actual outline marker color of this MarkerSeries.
     * 
     * This property does not store the values of the MarkerOutline property.
     * This property is automatically set when the MarkerOutline property is not set, and a Outline is set in the parent Series.
     */
    public void setActualMarkerOutline(IgaBrush value) {
        this.getMarkerSeries_i().setActualMarkerOutline(ComponentUtil.toBrush(value));
    }

}
