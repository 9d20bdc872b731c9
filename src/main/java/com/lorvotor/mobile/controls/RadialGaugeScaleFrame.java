/*
 * Holds one frame of a gauge scale as plain properties, and interpolate fills this instance with a
 * frame part way between two others. Numbers are blended linearly by progress. Angle arrays are
 * blended element by element to the target's length. Label texts, label sizes and brushes are
 * taken whole from the target, and the range list is rebuilt pairwise. Setters store the arrays
 * they are given and getters return them, so an array can end up shared between frames.
 */
package com.lorvotor.mobile.controls;

/**
 * The scale of a radial gauge in one frame: band, tick and label angles (radians) and extents
 * (fractions of the radius), brushes and the range bands.
 */
class RadialGaugeScaleFrame
{
	private List__1<RadialGaugeRangeFrame> _ranges = new List__1<RadialGaugeRangeFrame>(new TypeInfo(RadialGaugeRangeFrame.class));
	/**
	 * Every array starts empty rather than null, so blend can read the length of a fresh frame's
	 * arrays without a null check.
	 */
	private double[] _labelAngles = new double[0];
	private String[] _labels = new String[0];
	private double[] _labelWidths = new double[0];
	private double[] _labelHeights = new double[0];
	private double[] _labelXOffsets = new double[0];
	private double[] _labelYOffsets = new double[0];
	private double[] _tickAngles = new double[0];
	private double[] _minorTickAngles = new double[0];
	private double _labelExtent;
	private double _scaleStartExtent;
	private double _scaleEndExtent;
	private double _tickStartExtent;
	private double _tickEndExtent;
	private double _minorTickStartExtent;
	private double _minorTickEndExtent;
	private double _scaleStartAngle;
	private double _scaleEndAngle;
	private double _scaleOversweep;
	private double _tickStrokeThickness;
	private double _minorTickStrokeThickness;
	private Brush _tickBrush;
	private Brush _minorTickBrush;
	private Brush _scaleBrush;
	private Brush _fontBrush;

	public List__1<RadialGaugeRangeFrame> getRanges()
	{
		return _ranges;
	}

	/**
	 * Stores the array itself, not a copy, and returns the value just stored, as every setter here
	 * does.
	 */
	public double[] setLabelAngles(double[] value)
	{
		_labelAngles = value;
		return value;
	}

	public double[] getLabelAngles()
	{
		return _labelAngles;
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

	public double[] setTickAngles(double[] value)
	{
		_tickAngles = value;
		return value;
	}

	public double[] getTickAngles()
	{
		return _tickAngles;
	}

	public double[] setMinorTickAngles(double[] value)
	{
		_minorTickAngles = value;
		return value;
	}

	public double[] getMinorTickAngles()
	{
		return _minorTickAngles;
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

	public double setScaleStartAngle(double value)
	{
		_scaleStartAngle = value;
		return value;
	}

	public double getScaleStartAngle()
	{
		return _scaleStartAngle;
	}

	public double setScaleEndAngle(double value)
	{
		_scaleEndAngle = value;
		return value;
	}

	public double getScaleEndAngle()
	{
		return _scaleEndAngle;
	}

	public double setScaleOversweep(double value)
	{
		_scaleOversweep = value;
		return value;
	}

	public double getScaleOversweep()
	{
		return _scaleOversweep;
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

	public Brush setScaleBrush(Brush value)
	{
		_scaleBrush = value;
		return value;
	}

	public Brush getScaleBrush()
	{
		return _scaleBrush;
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
	 * Does not clamp progress: 0 gives from, 1 gives to, and values outside 0..1 extrapolate. For
	 * example, progress 0.25 from 0.5 to 0.9 gives 0.5 + 0.4 * 0.25 = 0.6.
	 */
	private static double blend(double progress, double from, double to)
	{
		return from + (to - from) * progress;
	}

	/**
	 * Blends the angles of to with those of from at the same index; angles new in to start from
	 * the last angle of from (or their own place when from has none).
	 */
	private static double[] blend(double progress, double[] from, double[] to)
	{
		// The result always has to's length, so entries of from past that length are dropped. For
		// example, from {0, 1} and to {0, 2, 3} at progress 0.5 give {0, 1.5, 2}; the third angle
		// starts from from's last angle, 1.
		double[] result = new double[to.length];
		for (int i = 0; i < to.length; i++)
		{
			// When from is empty, start equals to[i], so each angle sits at its final place from
			// the first step.
			double start = i < from.length ? from[i] : (from.length > 0 ? from[from.length - 1] : to[i]);
			result[i] = blend(progress, start, to[i]);
		}
		return result;
	}

	/**
	 * Blends from into to. Labels, label sizes and brushes come from to; ranges are blended
	 * pairwise, and a range new in to grows from a copy of itself.
	 */
	public void interpolate(double progress, RadialGaugeScaleFrame from, RadialGaugeScaleFrame to)
	{
		// The label texts and sizes are assigned by reference from to, while the label angles are
		// blended. Each label therefore keeps its index match with its angle only as long as to's
		// arrays have equal lengths.
		this.setLabels(to.getLabels());
		this.setLabelWidths(to.getLabelWidths());
		this.setLabelHeights(to.getLabelHeights());
		this.setLabelXOffsets(to.getLabelXOffsets());
		this.setLabelYOffsets(to.getLabelYOffsets());
		// Each array blend returns a new array, so this frame's angle arrays are never the arrays
		// of from or to.
		this.setLabelAngles(blend(progress, from.getLabelAngles(), to.getLabelAngles()));
		this.setTickAngles(blend(progress, from.getTickAngles(), to.getTickAngles()));
		this.setMinorTickAngles(blend(progress, from.getMinorTickAngles(), to.getMinorTickAngles()));
		// Each scalar line reads from and to before writing this frame's field, so reading one
		// field never sees a value already blended in this call.
		this.setLabelExtent(blend(progress, from.getLabelExtent(), to.getLabelExtent()));
		this.setScaleStartExtent(blend(progress, from.getScaleStartExtent(), to.getScaleStartExtent()));
		this.setScaleEndExtent(blend(progress, from.getScaleEndExtent(), to.getScaleEndExtent()));
		this.setTickStartExtent(blend(progress, from.getTickStartExtent(), to.getTickStartExtent()));
		this.setTickEndExtent(blend(progress, from.getTickEndExtent(), to.getTickEndExtent()));
		this.setMinorTickStartExtent(blend(progress, from.getMinorTickStartExtent(), to.getMinorTickStartExtent()));
		this.setMinorTickEndExtent(blend(progress, from.getMinorTickEndExtent(), to.getMinorTickEndExtent()));
		this.setScaleStartAngle(blend(progress, from.getScaleStartAngle(), to.getScaleStartAngle()));
		this.setScaleEndAngle(blend(progress, from.getScaleEndAngle(), to.getScaleEndAngle()));
		this.setScaleOversweep(blend(progress, from.getScaleOversweep(), to.getScaleOversweep()));
		this.setTickStrokeThickness(blend(progress, from.getTickStrokeThickness(), to.getTickStrokeThickness()));
		this.setMinorTickStrokeThickness(blend(progress, from.getMinorTickStrokeThickness(), to.getMinorTickStrokeThickness()));
		// Brushes switch to the target at once rather than fading across the steps.
		this.setTickBrush(to.getTickBrush());
		this.setMinorTickBrush(to.getMinorTickBrush());
		this.setScaleBrush(to.getScaleBrush());
		this.setFontBrush(to.getFontBrush());
		// Clearing first means that calling interpolate again on the same frame replaces the
		// ranges instead of appending to them.
		this.getRanges().clear();
		// The loop runs over to's ranges only, so ranges that exist only in from vanish straight
		// away, while pairs are matched by index, not by identity.
		for (int i = 0; i < to.getRanges().getCount(); i++)
		{
			RadialGaugeRangeFrame target = to.getRanges().inner[i];
			// Each pass adds a new frame made by RadialGaugeRangeFrame.interpolate, never the
			// target object itself, so later changes to this frame's ranges leave to's ranges
			// untouched.
			RadialGaugeRangeFrame start = i < from.getRanges().getCount() ? from.getRanges().inner[i] : target;
			this.getRanges().add(RadialGaugeRangeFrame.interpolate(progress, start, target));
		}
	}
}
