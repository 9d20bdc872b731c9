/*
 * Holds one animation frame of a linear scale, and interpolate overwrites it with a blend of two
 * other frames. Along-scale arrays (ticks, minor ticks, label values) are blended entry by entry,
 * with the target frame's length deciding the result's length. Label text, label sizes and brushes
 * are copied from the target frame rather than blended. getPathGeometry draws the scale body
 * through LinearGraphRectFrame's corner placement, and each range is blended with
 * LinearGraphRectFrame.interpolate.
 */
package com.lorvotor.mobile.controls;

/**
 * The scale of a linear gauge or bullet graph in one frame: tick and label positions (pixels
 * from the scaler), extents (fractions of the breadth), brushes, the range bands and the band
 * behind them.
 */
class LinearGraphScaleFrame
{
	/**
	 * interpolate clears this list and refills it with one entry per range of the target frame.
	 */
	private List__1<LinearGraphRectFrame> _ranges = new List__1<LinearGraphRectFrame>(new TypeInfo(LinearGraphRectFrame.class));
	private LinearGraphRectFrame _scaleBackgroundFrame = new LinearGraphRectFrame();
	/**
	 * Arrays start empty rather than null, so blending from a fresh frame works: with no earlier
	 * positions, each new position starts in its own place.
	 */
	private double[] _ticks = new double[0];
	private double[] _minorTicks = new double[0];
	private double[] _labelValues = new double[0];
	/**
	 * interpolate copies these label arrays from the target by reference, so label text and sizes
	 * switch at once while label positions slide.
	 */
	private String[] _labels = new String[0];
	private double[] _labelWidths = new double[0];
	private double[] _labelHeights = new double[0];
	private double[] _labelXOffsets = new double[0];
	private double[] _labelYOffsets = new double[0];
	private double _labelExtent;
	private double _scaleStartExtent;
	private double _scaleEndExtent;
	private double _scaleInnerExtent;
	private double _scaleOuterExtent;
	private double _tickStartExtent;
	private double _tickEndExtent;
	private double _tickStrokeThickness;
	private double _minorTickStartExtent;
	private double _minorTickEndExtent;
	private double _minorTickStrokeThickness;
	private Brush _tickBrush;
	private Brush _minorTickBrush;
	private Brush _fontBrush;

	/**
	 * Returns the live list, so ranges are added to it directly.
	 */
	public List__1<LinearGraphRectFrame> getRanges()
	{
		return _ranges;
	}

	public LinearGraphRectFrame setScaleBackgroundFrame(LinearGraphRectFrame value)
	{
		// interpolate replaces this with a newly blended object on each call rather than changing
		// the old one.
		_scaleBackgroundFrame = value;
		return value;
	}

	public LinearGraphRectFrame getScaleBackgroundFrame()
	{
		return _scaleBackgroundFrame;
	}

	public double[] setTicks(double[] value)
	{
		// Stores the caller's array without copying, so later changes to that array show in this
		// frame.
		_ticks = value;
		return value;
	}

	public double[] getTicks()
	{
		return _ticks;
	}

	public double[] setMinorTicks(double[] value)
	{
		_minorTicks = value;
		return value;
	}

	public double[] getMinorTicks()
	{
		return _minorTicks;
	}

	public double[] setLabelValues(double[] value)
	{
		_labelValues = value;
		return value;
	}

	public double[] getLabelValues()
	{
		return _labelValues;
	}

	public String[] setLabels(String[] value)
	{
		_labels = value;
		return value;
	}

	public String[] getLabels()
	{
		return _labels;
	}

	public double[] setLabelWidths(double[] value)
	{
		_labelWidths = value;
		return value;
	}

	public double[] getLabelWidths()
	{
		return _labelWidths;
	}

	public double[] setLabelHeights(double[] value)
	{
		_labelHeights = value;
		return value;
	}

	public double[] getLabelHeights()
	{
		return _labelHeights;
	}

	public double[] setLabelXOffsets(double[] value)
	{
		_labelXOffsets = value;
		return value;
	}

	public double[] getLabelXOffsets()
	{
		return _labelXOffsets;
	}

	public double[] setLabelYOffsets(double[] value)
	{
		_labelYOffsets = value;
		return value;
	}

	public double[] getLabelYOffsets()
	{
		return _labelYOffsets;
	}

	public double setLabelExtent(double value)
	{
		_labelExtent = value;
		return value;
	}

	public double getLabelExtent()
	{
		return _labelExtent;
	}

	public double setScaleStartExtent(double value)
	{
		_scaleStartExtent = value;
		return value;
	}

	public double getScaleStartExtent()
	{
		return _scaleStartExtent;
	}

	public double setScaleEndExtent(double value)
	{
		_scaleEndExtent = value;
		return value;
	}

	public double getScaleEndExtent()
	{
		return _scaleEndExtent;
	}

	public double setScaleInnerExtent(double value)
	{
		_scaleInnerExtent = value;
		return value;
	}

	public double getScaleInnerExtent()
	{
		return _scaleInnerExtent;
	}

	public double setScaleOuterExtent(double value)
	{
		_scaleOuterExtent = value;
		return value;
	}

	public double getScaleOuterExtent()
	{
		return _scaleOuterExtent;
	}

	public double setTickStartExtent(double value)
	{
		_tickStartExtent = value;
		return value;
	}

	public double getTickStartExtent()
	{
		return _tickStartExtent;
	}

	public double setTickEndExtent(double value)
	{
		_tickEndExtent = value;
		return value;
	}

	public double getTickEndExtent()
	{
		return _tickEndExtent;
	}

	public double setTickStrokeThickness(double value)
	{
		_tickStrokeThickness = value;
		return value;
	}

	public double getTickStrokeThickness()
	{
		return _tickStrokeThickness;
	}

	public double setMinorTickStartExtent(double value)
	{
		_minorTickStartExtent = value;
		return value;
	}

	public double getMinorTickStartExtent()
	{
		return _minorTickStartExtent;
	}

	public double setMinorTickEndExtent(double value)
	{
		_minorTickEndExtent = value;
		return value;
	}

	public double getMinorTickEndExtent()
	{
		return _minorTickEndExtent;
	}

	public double setMinorTickStrokeThickness(double value)
	{
		_minorTickStrokeThickness = value;
		return value;
	}

	public double getMinorTickStrokeThickness()
	{
		return _minorTickStrokeThickness;
	}

	public Brush setTickBrush(Brush value)
	{
		_tickBrush = value;
		return value;
	}

	public Brush getTickBrush()
	{
		return _tickBrush;
	}

	public Brush setMinorTickBrush(Brush value)
	{
		_minorTickBrush = value;
		return value;
	}

	public Brush getMinorTickBrush()
	{
		return _minorTickBrush;
	}

	public Brush setFontBrush(Brush value)
	{
		_fontBrush = value;
		return value;
	}

	public Brush getFontBrush()
	{
		return _fontBrush;
	}

	/**
	 * The scale body: length long from startPoint, across the breadth between the inner and outer
	 * scale extents.
	 */
	public PathGeometry getPathGeometry(Point startPoint, double breadth, double length, LinearScaleOrientation orientation)
	{
		// A temporary rect frame whose inner and outer extents stay the same along its length, so
		// the body comes out as a plain rectangle.
		LinearGraphRectFrame body = new LinearGraphRectFrame();
		body.startInnerExtent = this.getScaleInnerExtent();
		body.endInnerExtent = this.getScaleInnerExtent();
		body.startOuterExtent = this.getScaleOuterExtent();
		body.endOuterExtent = this.getScaleOuterExtent();
		if (orientation == LinearScaleOrientation.VERTICAL)
		{
			// Values run up from the bottom of the span that starts at startPoint.
			body.startValue = 0;
			body.endValue = length;
			// Passing startPoint.y + length as the length puts value 0 at y = startPoint.y +
			// length and value length at y = startPoint.y; with y 20 and length 100, the body
			// spans from y 120 up to y 20.
			return body.getPathGeometry(startPoint, breadth, startPoint.getY() + length, orientation);
		}
		// Horizontal values are x positions, so the body runs from startPoint.x to startPoint.x +
		// length; horizontal placement ignores the length argument.
		body.startValue = startPoint.getX();
		body.endValue = startPoint.getX() + length;
		return body.getPathGeometry(startPoint, breadth, length, orientation);
	}

	/**
	 * Linear blend, where progress 0 gives from and 1 gives to; from 10, to 30 and progress 0.25
	 * give 15.
	 */
	private static double blend(double progress, double from, double to)
	{
		return from + (to - from) * progress;
	}

	/**
	 * Positions new in to start from the last position of from (or their own place when from has
	 * none).
	 */
	private static double[] blend(double progress, double[] from, double[] to)
	{
		// The result always has to's length, and extra entries in from are dropped.
		double[] result = new double[to.length];
		for (int i = 0; i < to.length; i++)
		{
			// With from {10, 20}, to {12, 24, 40} and progress 0.5, the result is {11, 22, 30}:
			// the third entry starts from from's last value, 20.
			double start = i < from.length ? from[i] : (from.length > 0 ? from[from.length - 1] : to[i]);
			result[i] = blend(progress, start, to[i]);
		}
		return result;
	}

	/**
	 * Blends a into b. Labels, label sizes and brushes come from b; ranges are blended pairwise,
	 * and a range new in b grows from a copy of itself.
	 */
	public void interpolate(double progress, LinearGraphScaleFrame a, LinearGraphScaleFrame b)
	{
		// Only this frame is written; a and b are read.
		this.setLabels(b.getLabels());
		this.setLabelWidths(b.getLabelWidths());
		this.setLabelHeights(b.getLabelHeights());
		this.setLabelXOffsets(b.getLabelXOffsets());
		this.setLabelYOffsets(b.getLabelYOffsets());
		// Ticks pair by index, so tick i in a slides to tick i in b even if the two mark different
		// values.
		this.setTicks(blend(progress, a.getTicks(), b.getTicks()));
		this.setMinorTicks(blend(progress, a.getMinorTicks(), b.getMinorTicks()));
		this.setLabelValues(blend(progress, a.getLabelValues(), b.getLabelValues()));
		this.setLabelExtent(blend(progress, a.getLabelExtent(), b.getLabelExtent()));
		this.setScaleStartExtent(blend(progress, a.getScaleStartExtent(), b.getScaleStartExtent()));
		this.setScaleEndExtent(blend(progress, a.getScaleEndExtent(), b.getScaleEndExtent()));
		this.setScaleInnerExtent(blend(progress, a.getScaleInnerExtent(), b.getScaleInnerExtent()));
		this.setScaleOuterExtent(blend(progress, a.getScaleOuterExtent(), b.getScaleOuterExtent()));
		this.setTickStartExtent(blend(progress, a.getTickStartExtent(), b.getTickStartExtent()));
		this.setTickEndExtent(blend(progress, a.getTickEndExtent(), b.getTickEndExtent()));
		this.setTickStrokeThickness(blend(progress, a.getTickStrokeThickness(), b.getTickStrokeThickness()));
		this.setMinorTickStartExtent(blend(progress, a.getMinorTickStartExtent(), b.getMinorTickStartExtent()));
		this.setMinorTickEndExtent(blend(progress, a.getMinorTickEndExtent(), b.getMinorTickEndExtent()));
		this.setMinorTickStrokeThickness(blend(progress, a.getMinorTickStrokeThickness(), b.getMinorTickStrokeThickness()));
		// Brushes are not blended; they take b's brushes at the first step.
		this.setTickBrush(b.getTickBrush());
		this.setMinorTickBrush(b.getMinorTickBrush());
		this.setFontBrush(b.getFontBrush());
		// 1 - progress is passed as the complement so the rect blend matches the scalar blend: at
		// progress 0.3 the result is 70 percent a and 30 percent b.
		this.setScaleBackgroundFrame(LinearGraphRectFrame.interpolate(progress, 1 - progress, a.getScaleBackgroundFrame(), b.getScaleBackgroundFrame()));
		// This frame must be neither a nor b, because its ranges are cleared before a's and b's
		// are read, which would leave nothing to blend.
		this.getRanges().clear();
		for (int i = 0; i < b.getRanges().getCount(); i++)
		{
			LinearGraphRectFrame target = b.getRanges().inner[i];
			// Blending a target with itself yields the target's values, so a range with no partner
			// in a shows in its final place from the first step, and ranges found only in a are
			// dropped.
			LinearGraphRectFrame start = i < a.getRanges().getCount() ? a.getRanges().inner[i] : target;
			// Each step creates new rect frames, so the frames in a and b are left unchanged.
			this.getRanges().add(LinearGraphRectFrame.interpolate(progress, 1 - progress, start, target));
		}
	}
}
