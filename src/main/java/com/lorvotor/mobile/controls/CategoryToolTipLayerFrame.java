/*
 * Holds one snapshot of the tooltip box position, pointer position and box size, where NaN means
 * not placed. interpolate blends a previous and a current snapshot field by field using t, and
 * jumps straight to the current value wherever the previous one is NaN. The layer's renderFrame
 * hides the tooltip whenever any coordinate in the frame it receives is NaN.
 */
package com.lorvotor.mobile.controls;

class CategoryToolTipLayerFrame 
	extends com.lorvotor.mobile.controls.Frame
{
	/**
	 * Backs the tooltip Y coordinate accessors.
	 */
	private double _y;
	private double _tooltipXCoord;
	private double _pointerPositionYCoord;
	private double _pointerPositionXCoord;
	private double _tooltipWidth;
	private double _tooltipHeight;
	public double setTooltipYCoord(double value) {
		this._y = value;
		return value;
	}
	public double getTooltipYCoord() {
		return this._y;
	}
	public double setTooltipXCoord(double value) {
		this._tooltipXCoord = value;
		return value;
	}
	public double getTooltipXCoord() {
		return this._tooltipXCoord;
	}
	public double setPointerPositionYCoord(double value) {
		this._pointerPositionYCoord = value;
		return value;
	}
	public double getPointerPositionYCoord() {
		return this._pointerPositionYCoord;
	}
	public double setPointerPositionXCoord(double value) {
		this._pointerPositionXCoord = value;
		return value;
	}
	public double getPointerPositionXCoord() {
		return this._pointerPositionXCoord;
	}
	public double setTooltipWidth(double value) {
		this._tooltipWidth = value;
		return value;
	}
	public double getTooltipWidth() {
		return this._tooltipWidth;
	}
	public double setTooltipHeight(double value) {
		this._tooltipHeight = value;
		return value;
	}
	public double getTooltipHeight() {
		return this._tooltipHeight;
	}
	public CategoryToolTipLayerFrame() {
		super();
		// Starting every field at NaN makes a fresh frame render as hidden and lets interpolate's
		// NaN checks snap to the first real values.
		this.setTooltipXCoord(Double.NaN);
		this.setTooltipYCoord(Double.NaN);
		
		this.setPointerPositionXCoord(Double.NaN);
		this.setPointerPositionYCoord(Double.NaN);
		
		this.setTooltipWidth(Double.NaN);
		this.setTooltipHeight(Double.NaN);
	}
	/**
	 * t of 0 gives the previous frame's values and t of 1 gives the current frame's. The result is
	 * written into this frame, so previousFrame and currentFrame are only read.
	 */
	public void interpolate(float t, Frame previousFrame, Frame currentFrame) {
		CategoryToolTipLayerFrame prev = (CategoryToolTipLayerFrame)previousFrame;
		CategoryToolTipLayerFrame cf = (CategoryToolTipLayerFrame)currentFrame;
		
		// Example: previous X 100, current X 200, t 0.25 gives 125. If the previous X is NaN, the
		// result is 200 at any t. If the current X is NaN, the arithmetic yields NaN.
		if (Double.isNaN(prev.getTooltipXCoord())) {
			this.setTooltipXCoord(cf.getTooltipXCoord());
		}
		
		else {
			this.setTooltipXCoord(prev.getTooltipXCoord() + t * (cf.getTooltipXCoord() - prev.getTooltipXCoord()));
		}
		
		if (Double.isNaN(prev.getTooltipYCoord())) {
			this.setTooltipYCoord(cf.getTooltipYCoord());
		}
		else {
			this.setTooltipYCoord(prev.getTooltipYCoord() + t * (cf.getTooltipYCoord() - prev.getTooltipYCoord()));
		}
		
		if (Double.isNaN(prev.getPointerPositionXCoord())) {
			this.setPointerPositionXCoord(cf.getPointerPositionXCoord());
		}
		else {
			this.setPointerPositionXCoord(prev.getPointerPositionXCoord() + t * (cf.getPointerPositionXCoord() - prev.getPointerPositionXCoord()));
		}
		
		if (Double.isNaN(prev.getPointerPositionYCoord())) {
			this.setPointerPositionYCoord(cf.getPointerPositionYCoord());
		}
		else {
			this.setPointerPositionYCoord(prev.getPointerPositionYCoord() + t * (cf.getPointerPositionYCoord() - prev.getPointerPositionYCoord()));
		}
		
		if (Double.isNaN(prev.getTooltipWidth())) {
			this.setTooltipWidth(cf.getTooltipWidth());
		}
		else {
			this.setTooltipWidth(prev.getTooltipWidth() + t * (cf.getTooltipWidth() - prev.getTooltipWidth()));
		}
		
		if (Double.isNaN(prev.getTooltipHeight())) {
			this.setTooltipHeight(cf.getTooltipHeight());
		}
		else {
			this.setTooltipHeight(prev.getTooltipHeight() +t * (cf.getTooltipHeight() - prev.getTooltipHeight()));
		}
	}
}
