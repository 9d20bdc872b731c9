package com.lorvotor.mobile.controls;

/**
 * Represents an area rendered series.
 */
public class IgaAreaSeries extends IgaHorizontalAnchoredCategorySeries {
	/**
	 * The instance made here is what getAreaSeries_i casts to, so the two types must stay the
	 * same.
	 */
	@Override
	protected AreaSeries createImplementation() {
		return new AreaSeries();
	}

	protected AreaSeries getAreaSeries_i() {
		return (AreaSeries) _implementation;
	}

	/**
	 * Gets a value indicating whether this instance is area or line.
	 */
	@Override
	public boolean getIsAreaOrLine() {
		return getAreaSeries_i().getIsAreaOrLine();
	}

	/**
	 * Gets a value indicating whether this instance is area.
	 */
	@Override
	public boolean getIsArea() {
		return getAreaSeries_i().getIsArea();
	}

	/**
	 * Controls how unknown items should be plotted.
	 */
	public UnknownValuePlotting getUnknownValuePlotting() {
		return getAreaSeries_i().getUnknownValuePlotting();
	}

	/**
	 * Controls how unknown items should be plotted.
	 */
	public void setUnknownValuePlotting(UnknownValuePlotting value) {
		// Forwarded unchanged. This wrapper picks no default when null is passed.
		getAreaSeries_i().setUnknownValuePlotting(value);
	}

}
