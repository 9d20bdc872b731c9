package com.lorvotor.mobile.controls;

/** The summary tooltip layer frame. */
class SummaryToolTipLayerFrame extends Frame {
	public double setTooltipYCoord(double value) {
		_y = value;
		return value;
	}

	private double _y;

	public double getTooltipYCoord() {
		return _y;
	}

	public double setTooltipXCoord(double value) {
		_tooltipXCoord = value;
		return value;
	}

	private double _tooltipXCoord;

	public double getTooltipXCoord() {
		return _tooltipXCoord;
	}

	public double setPointerPositionYCoord(double value) {
		_pointerPositionYCoord = value;
		return value;
	}

	private double _pointerPositionYCoord;

	public double getPointerPositionYCoord() {
		return _pointerPositionYCoord;
	}

	public double setPointerPositionXCoord(double value) {
		_pointerPositionXCoord = value;
		return value;
	}

	private double _pointerPositionXCoord;

	public double getPointerPositionXCoord() {
		return _pointerPositionXCoord;
	}

	/** Gets or sets the width of the tooltip. */
	public double setTooltipWidth(double value) {
		_tooltipWidth = value;
		return value;
	}

	/** Gets or sets the width of the tooltip. */
	private double _tooltipWidth;

	/** Gets or sets the width of the tooltip. */
	public double getTooltipWidth() {
		return _tooltipWidth;
	}

	/** Gets or sets the height of the tooltip. */
	public double setTooltipHeight(double value) {
		_tooltipHeight = value;
		return value;
	}

	/** Gets or sets the height of the tooltip. */
	private double _tooltipHeight;

	/** Gets or sets the height of the tooltip. */
	public double getTooltipHeight() {
		return _tooltipHeight;
	}

	/** Initializes a new instance of the <see cref="SummaryToolTipLayerFrame"/> class. */
	public SummaryToolTipLayerFrame() {
		// NaN in every value means no tooltip; interpolate and renderFrame both rely on this.
		setTooltipXCoord(Double.NaN);
		setTooltipYCoord(Double.NaN);
		setPointerPositionXCoord(Double.NaN);
		setPointerPositionYCoord(Double.NaN);
		setTooltipWidth(Double.NaN);
		setTooltipHeight(Double.NaN);
	}

	/**
	 * Interpolates between two frames.
	 * 
	 * @param zeroToOne
	 *            A value between 0 and 1 indicating how far between the first and second values the result should be.
	 * @param first
	 *            The first frame.
	 * @param second
	 *            The second frame.
	 */
	@Override
	public void interpolate(float zeroToOne, Frame first, Frame second) {
		// For each value, a NaN start jumps straight to the end value instead of animating from
		// nowhere. A numeric start with a NaN end yields NaN. Example: tooltip X from 100 to 200
		// at 0.25 gives 100 + 100 * 0.25 = 125.
		SummaryToolTipLayerFrame firstFrame = (SummaryToolTipLayerFrame) first;
		SummaryToolTipLayerFrame secondFrame = (SummaryToolTipLayerFrame) second;

		if (Double.isNaN(firstFrame.getTooltipXCoord())) {
			setTooltipXCoord(secondFrame.getTooltipXCoord());
		} else {
			this.setTooltipXCoord(firstFrame.getTooltipXCoord()
					+ (secondFrame.getTooltipXCoord() - firstFrame.getTooltipXCoord()) * zeroToOne);
		}

		if (Double.isNaN(firstFrame.getTooltipYCoord())) {
			setTooltipYCoord(secondFrame.getTooltipYCoord());
		} else {
			this.setTooltipYCoord(firstFrame.getTooltipYCoord()
					+ (secondFrame.getTooltipYCoord() - firstFrame.getTooltipYCoord()) * zeroToOne);
		}

		if (Double.isNaN(firstFrame.getPointerPositionXCoord())) {
			setPointerPositionXCoord(secondFrame.getPointerPositionXCoord());
		} else {
			this.setPointerPositionXCoord(firstFrame.getPointerPositionXCoord()
					+ (secondFrame.getPointerPositionXCoord() - firstFrame.getPointerPositionXCoord())
					* zeroToOne);
		}

		if (Double.isNaN(firstFrame.getPointerPositionYCoord())) {
			setPointerPositionYCoord(secondFrame.getPointerPositionYCoord());
		} else {
			this.setPointerPositionYCoord(firstFrame.getPointerPositionYCoord()
					+ (secondFrame.getPointerPositionYCoord() - firstFrame.getPointerPositionYCoord())
					* zeroToOne);
		}

		if (Double.isNaN(firstFrame.getTooltipWidth())) {
			setTooltipWidth(secondFrame.getTooltipWidth());
		} else {
			this.setTooltipWidth(firstFrame.getTooltipWidth()
					+ (secondFrame.getTooltipWidth() - firstFrame.getTooltipWidth()) * zeroToOne);
		}

		if (Double.isNaN(firstFrame.getTooltipHeight())) {
			setTooltipHeight(secondFrame.getTooltipHeight());
		} else {
			this.setTooltipHeight(firstFrame.getTooltipHeight()
					+ (secondFrame.getTooltipHeight() - firstFrame.getTooltipHeight()) * zeroToOne);
		}
	}

}
