/*
 * Holds one pose of a radial gauge needle: twenty-six morphable segments plus brushes, stroke
 * thicknesses, width, extents and angle. The three geometry methods walk fixed groups of segments
 * and turn each group into a closed PathFigure, so the needle body, its cutout and the two
 * pivot-cap layers become separate PathGeometry objects. interpolate writes a blend of two other
 * frames into this one, pairing their segments by position, so every frame must keep the same
 * segment order. The segment objects are created once and shared through the getters, so whoever
 * shapes a frame edits them in place.
 */
package com.lorvotor.mobile.controls;

/**
 * The shape of a radial gauge needle and its pivot cap, as morphable segments in needle-local
 * coordinates (x along the needle, in fractions of the radius), with its brushes and angle.
 */
class RadialGaugeNeedleFrame
{
	/**
	 * Each segment field is created here and never reassigned; the getters return these same
	 * instances, so callers set up the shape by changing them, and interpolate overwrites them on
	 * every step.
	 */
	private MorphSegment _base = new MorphSegment();
	private MorphSegment _baseToFeature = new MorphSegment();
	private MorphSegment _baseFeature = new MorphSegment();
	private MorphSegment _featureToCap = new MorphSegment();
	private MorphSegment _cap = new MorphSegment();
	private MorphSegment _capToFeature = new MorphSegment();
	private MorphSegment _pointFeature = new MorphSegment();
	private MorphSegment _featureToPoint = new MorphSegment();
	private MorphSegment _point = new MorphSegment();
	private MorphSegment _pointToFeatureUnderside = new MorphSegment();
	private MorphSegment _pointFeatureUnderside = new MorphSegment();
	private MorphSegment _featureToCapUnderside = new MorphSegment();
	private MorphSegment _capUnderside = new MorphSegment();
	private MorphSegment _capToFeatureUnderside = new MorphSegment();
	private MorphSegment _baseFeatureUnderside = new MorphSegment();
	private MorphSegment _featureToBaseUnderside = new MorphSegment();
	private MorphSegment _cutout = new MorphSegment();
	private MorphSegment _cutoutUnderside = new MorphSegment();
	private MorphSegment _circleOverlay = new MorphSegment();
	private MorphSegment _circleOverlayUnderside = new MorphSegment();
	private MorphSegment _circleOverlayCutout = new MorphSegment();
	private MorphSegment _circleOverlayCutoutUnderside = new MorphSegment();
	private MorphSegment _circleUnderlay = new MorphSegment();
	private MorphSegment _circleUnderlayUnderside = new MorphSegment();
	private MorphSegment _circleUnderlayCutout = new MorphSegment();
	private MorphSegment _circleUnderlayCutoutUnderside = new MorphSegment();
	/**
	 * Brushes are not blended: interpolate takes them from the target frame at any progress.
	 */
	private Brush _needleBrush;
	private Brush _needleOutline;
	private double _needleStrokeThickness;
	private Brush _capBrush;
	private Brush _capOutline;
	private double _capStrokeThickness;
	/**
	 * Width and extents are only stored and blended here; the geometry methods build shapes from
	 * the segments alone.
	 */
	private double _needleWidth;
	private double _needleStartExtent;
	private double _needleEndExtent;
	/**
	 * Blended linearly by interpolate with no wrap-around, so going from 6.0 to 0.5 passes through
	 * 3.25 at progress 0.5 rather than crossing zero.
	 */
	private double _needleAngle;

	public MorphSegment getBase()
	{
		return _base;
	}

	public MorphSegment getBaseToFeature()
	{
		return _baseToFeature;
	}

	public MorphSegment getBaseFeature()
	{
		return _baseFeature;
	}

	public MorphSegment getFeatureToCap()
	{
		return _featureToCap;
	}

	public MorphSegment getCap()
	{
		return _cap;
	}

	public MorphSegment getCapToFeature()
	{
		return _capToFeature;
	}

	public MorphSegment getPointFeature()
	{
		return _pointFeature;
	}

	public MorphSegment getFeatureToPoint()
	{
		return _featureToPoint;
	}

	public MorphSegment getPoint()
	{
		return _point;
	}

	public MorphSegment getPointToFeatureUnderside()
	{
		return _pointToFeatureUnderside;
	}

	public MorphSegment getPointFeatureUnderside()
	{
		return _pointFeatureUnderside;
	}

	public MorphSegment getFeatureToCapUnderside()
	{
		return _featureToCapUnderside;
	}

	public MorphSegment getCapUnderside()
	{
		return _capUnderside;
	}

	public MorphSegment getCapToFeatureUnderside()
	{
		return _capToFeatureUnderside;
	}

	public MorphSegment getBaseFeatureUnderside()
	{
		return _baseFeatureUnderside;
	}

	public MorphSegment getFeatureToBaseUnderside()
	{
		return _featureToBaseUnderside;
	}

	public MorphSegment getCutout()
	{
		return _cutout;
	}

	public MorphSegment getCutoutUnderside()
	{
		return _cutoutUnderside;
	}

	public MorphSegment getCircleOverlay()
	{
		return _circleOverlay;
	}

	public MorphSegment getCircleOverlayUnderside()
	{
		return _circleOverlayUnderside;
	}

	public MorphSegment getCircleOverlayCutout()
	{
		return _circleOverlayCutout;
	}

	public MorphSegment getCircleOverlayCutoutUnderside()
	{
		return _circleOverlayCutoutUnderside;
	}

	public MorphSegment getCircleUnderlay()
	{
		return _circleUnderlay;
	}

	public MorphSegment getCircleUnderlayUnderside()
	{
		return _circleUnderlayUnderside;
	}

	public MorphSegment getCircleUnderlayCutout()
	{
		return _circleUnderlayCutout;
	}

	public MorphSegment getCircleUnderlayCutoutUnderside()
	{
		return _circleUnderlayCutoutUnderside;
	}

	public Brush setNeedleBrush(Brush value)
	{
		_needleBrush = value;
		return value;
	}

	public Brush getNeedleBrush()
	{
		return _needleBrush;
	}

	public Brush setNeedleOutline(Brush value)
	{
		_needleOutline = value;
		return value;
	}

	public Brush getNeedleOutline()
	{
		return _needleOutline;
	}

	public double setNeedleStrokeThickness(double value)
	{
		_needleStrokeThickness = value;
		return value;
	}

	public double getNeedleStrokeThickness()
	{
		return _needleStrokeThickness;
	}

	public Brush setCapBrush(Brush value)
	{
		_capBrush = value;
		return value;
	}

	public Brush getCapBrush()
	{
		return _capBrush;
	}

	public Brush setCapOutline(Brush value)
	{
		_capOutline = value;
		return value;
	}

	public Brush getCapOutline()
	{
		return _capOutline;
	}

	public double setCapStrokeThickness(double value)
	{
		_capStrokeThickness = value;
		return value;
	}

	public double getCapStrokeThickness()
	{
		return _capStrokeThickness;
	}

	public double setNeedleWidth(double value)
	{
		_needleWidth = value;
		return value;
	}

	public double getNeedleWidth()
	{
		return _needleWidth;
	}

	public double setNeedleStartExtent(double value)
	{
		_needleStartExtent = value;
		return value;
	}

	public double getNeedleStartExtent()
	{
		return _needleStartExtent;
	}

	public double setNeedleEndExtent(double value)
	{
		_needleEndExtent = value;
		return value;
	}

	public double getNeedleEndExtent()
	{
		return _needleEndExtent;
	}

	public double setNeedleAngle(double value)
	{
		_needleAngle = value;
		return value;
	}

	public double getNeedleAngle()
	{
		return _needleAngle;
	}

	/**
	 * The order is the drawing order: each segment starts from the pen point the previous one
	 * returned, so moving an entry changes the traced outline, not just the sequence.
	 */
	private MorphSegment[] outlineSegments()
	{
		return new MorphSegment[] { _base, _baseToFeature, _baseFeature, _featureToCap, _cap, _capToFeature, _pointFeature, _featureToPoint, _point, _pointToFeatureUnderside, _pointFeatureUnderside, _featureToCapUnderside, _capUnderside, _capToFeatureUnderside, _baseFeatureUnderside, _featureToBaseUnderside };
	}

	/**
	 * interpolate pairs segments by index across frames, so this list must name each of the
	 * twenty-six fields exactly once; the first sixteen match outlineSegments.
	 */
	private MorphSegment[] allSegments()
	{
		return new MorphSegment[] { _base, _baseToFeature, _baseFeature, _featureToCap, _cap, _capToFeature, _pointFeature, _featureToPoint, _point, _pointToFeatureUnderside, _pointFeatureUnderside, _featureToCapUnderside, _capUnderside, _capToFeatureUnderside, _baseFeatureUnderside, _featureToBaseUnderside, _cutout, _cutoutUnderside, _circleOverlay, _circleOverlayUnderside, _circleOverlayCutout, _circleOverlayCutoutUnderside, _circleUnderlay, _circleUnderlayUnderside, _circleUnderlayCutout, _circleUnderlayCutoutUnderside };
	}

	/**
	 * Adds one closed figure made of the segments in order, scaled by radius and moved to the
	 * center. Segments without points add nothing; no figure is added when none has points.
	 */
	private static void addFigure(PathGeometry geometry, MorphSegment[] segments, double radius, double centerX, double centerY)
	{
		PathFigure figure = new PathFigure();
		// The pen starts at the centre, so the first segment that draws starts from the pivot
		// point.
		Point pen = new Point(centerX, centerY);
		for (MorphSegment segment : segments)
		{
			// renderSegment returns where the pen ends, which becomes the start of the next
			// segment.
			pen = segment.renderSegment(pen, figure, radius, centerX, centerY);
		}
		// Only the figure's own segment count is checked, so a group whose segments all render
		// nothing leaves the geometry unchanged rather than adding an empty closed figure.
		if (figure.getSegments().getCount() == 0)
		{
			return;
		}
		// Closing joins the last pen point back to the start, so the groups need no explicit
		// segment returning to where they began.
		figure.setIsClosed(true);
		geometry.getFigures().add(figure);
	}

	/**
	 * The needle outline, with the cutout as a second figure.
	 */
	public PathGeometry getPathGeometry(double radius, double centerX, double centerY)
	{
		PathGeometry geometry = new PathGeometry();
		addFigure(geometry, outlineSegments(), radius, centerX, centerY);
		// The cutout is a separate figure in the same geometry; when both cutout segments are
		// empty, the geometry holds the outline alone, and it holds no figures at all when every
		// segment is empty.
		addFigure(geometry, new MorphSegment[] { _cutout, _cutoutUnderside }, radius, centerX, centerY);
		return geometry;
	}

	/**
	 * The pivot cap drawn over the needle.
	 */
	public PathGeometry getOverlayPathGeometry(double radius, double centerX, double centerY)
	{
		PathGeometry geometry = new PathGeometry();
		// The circle and its cutout are built as two figures in the order filled shape then
		// cutout; either is dropped when its two segments render nothing.
		addFigure(geometry, new MorphSegment[] { _circleOverlay, _circleOverlayUnderside }, radius, centerX, centerY);
		addFigure(geometry, new MorphSegment[] { _circleOverlayCutout, _circleOverlayCutoutUnderside }, radius, centerX, centerY);
		return geometry;
	}

	/**
	 * The pivot cap drawn under the needle.
	 */
	public PathGeometry getUnderlayPathGeometry(double radius, double centerX, double centerY)
	{
		PathGeometry geometry = new PathGeometry();
		// Same construction as the overlay, using the underlay segments.
		addFigure(geometry, new MorphSegment[] { _circleUnderlay, _circleUnderlayUnderside }, radius, centerX, centerY);
		addFigure(geometry, new MorphSegment[] { _circleUnderlayCutout, _circleUnderlayCutoutUnderside }, radius, centerX, centerY);
		return geometry;
	}

	/**
	 * Blends from into to: every segment morphs, and the sizes, extents and angle move linearly.
	 * Brushes come from to.
	 */
	public void interpolate(double progress, RadialGaugeNeedleFrame from, RadialGaugeNeedleFrame to)
	{
		// The three arrays come from the same method, so index i names the same segment in this
		// frame, in from and in to.
		MorphSegment[] mine = this.allSegments();
		MorphSegment[] first = from.allSegments();
		MorphSegment[] second = to.allSegments();
		for (int i = 0; i < mine.length; i++)
		{
			// Each segment of this frame is recomputed from its two counterparts; how a segment
			// blends points is left to MorphSegment.
			mine[i].interpolateSegment(progress, first[i], second[i]);
		}
		// Brushes switch to the target's at once, even at progress 0.
		this.setNeedleBrush(to.getNeedleBrush());
		this.setNeedleOutline(to.getNeedleOutline());
		this.setCapBrush(to.getCapBrush());
		this.setCapOutline(to.getCapOutline());
		// Each scalar is from + (to - from) * progress, giving from at 0 and to at 1; for example
		// thickness 2 to 4 at progress 0.25 gives 2 + 2 * 0.25 = 2.5. Progress is not clamped, so
		// values outside 0..1 extrapolate.
		this.setNeedleStrokeThickness(from.getNeedleStrokeThickness() + (to.getNeedleStrokeThickness() - from.getNeedleStrokeThickness()) * progress);
		this.setCapStrokeThickness(from.getCapStrokeThickness() + (to.getCapStrokeThickness() - from.getCapStrokeThickness()) * progress);
		this.setNeedleWidth(from.getNeedleWidth() + (to.getNeedleWidth() - from.getNeedleWidth()) * progress);
		this.setNeedleStartExtent(from.getNeedleStartExtent() + (to.getNeedleStartExtent() - from.getNeedleStartExtent()) * progress);
		this.setNeedleEndExtent(from.getNeedleEndExtent() + (to.getNeedleEndExtent() - from.getNeedleEndExtent()) * progress);
		// The angle follows the same linear rule, taking the numeric path between the two values.
		this.setNeedleAngle(from.getNeedleAngle() + (to.getNeedleAngle() - from.getNeedleAngle()) * progress);
	}
}
