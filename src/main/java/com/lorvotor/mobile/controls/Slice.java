/*
 * Builds and hit-tests the drawn shape of one pie or donut slice from a set of observable
 * properties. Most geometry properties have a change callback that calls createShape. createShape
 * checks that the slice is ready, then writes an ellipse, a ring or an arc-and-line path into the
 * view's slice path. If the slice would spill out of the owner's viewport, step2 moves it inward
 * and records a corrected origin. containsPoint and getSliceOrigin read that corrected state, so
 * they depend on createShape having run first. exportVisualData copies the current geometry, label
 * and path styling into a PieSliceVisualData snapshot.
 */
package com.lorvotor.mobile.controls;

/**
 * The slice holds only a reference to its owning chart, which must be set through setOwner. The
 * owner supplies the viewport, the explosion settings and the slice count, and it receives
 * selection and explosion changes.
 */
class Slice extends ContentControl {
	
	public static final String EndAnglePropertyName = "EndAngle";
	public static final String ExplodedOriginPropertyName = "ExplodedOrigin";
	public static final String ExplodedRadiusPropertyName = "ExplodedRadius";
	public static final String IndexPropertyName = "Index";
	public static final String InnerExtentEndPropertyName = "InnerExtentEnd";
	public static final String InnerExtentStartPropertyName = "InnerExtentStart";
	public static final String IsExplodedPropertyName = "IsExploded";
	public static final String IsOtherSlicePropertyName = "IsOtherSlice";
	public static final String IsSelectedPropertyName = "IsSelected";
	public static final String OriginPropertyName = "Origin";
	public static final String RadiusPropertyName = "Radius";
	public static final String StartAnglePropertyName = "StartAngle";
	public static final String StrokeThicknessPropertyName = "StrokeThickness";

	/**
	 * While true, createShape returns at once. Property changes made during that time are applied
	 * by the single rebuild that runs when the flag is cleared.
	 */
	private boolean _suspendCreation = false;

	/**
	 * These are static and are assigned once in the static initializer below. Each one keys the
	 * per-instance value that is read through getValue and written through setValue.
	 */
	public static DependencyProperty startAngleProperty;
	public static DependencyProperty endAngleProperty;
	public static DependencyProperty innerExtentStartProperty;
	public static DependencyProperty innerExtentEndProperty;
	public static DependencyProperty isSelectedProperty;
	public static DependencyProperty isExplodedProperty;
	public static DependencyProperty isOtherSliceProperty;
	public static DependencyProperty originProperty;
	public static DependencyProperty explodedOriginProperty;
	public static DependencyProperty radiusProperty;
	public static DependencyProperty explodedRadiusProperty;
	public static DependencyProperty indexProperty;
	public static DependencyProperty foregroundProperty;
	public static DependencyProperty strokeThicknessProperty;

	private Brush _background;
	private Brush _borderBrush;
	/**
	 * This is the square that fetchSliceBounds builds around the current origin, with side 2 ×
	 * radius. It is not the tight slice bounds kept in _sliceBounds.
	 */
	private Rect _bounds;
	private PieChartBase _owner;
	private PieLabel _label;
	private String _legendLabel;
	/**
	 * These three fields are written by step2 when the slice has to be pulled back into the
	 * viewport. They are cleared through _hasCorrectedBounds when it fits.
	 */
	private Rect _correctedExplodedBounds;
	private Point _correctedExplodedOrigin;
	private boolean _hasCorrectedBounds;
	private boolean _labelInside;
	/**
	 * When true, changes to IsSelected are kept on the slice and are not passed on to the owner's
	 * selectSlice.
	 */
	private boolean _stopSelectionNotify;
	private SliceView _view;
	
	public SliceView createView()
	{
		return new SliceView(this);
	}

	public void onViewCreated(SliceView view)
	{
		setView(view);
	}

	/**
	 * The value passed in is always returned, even when it is the view already held.
	 */
	public SliceView setView(SliceView value)
	{
		if (_view != value)
		{
			_view = value;
		}

		return value;
	}

	public SliceView getView()
	{
		return _view;
	}
	
	/**
	 * The metadata on each registration sets the default value and, for most properties, the
	 * callback that runs when the value changes.
	 */
	static 
	{
		// StartAngle, EndAngle, both inner extents, IsOtherSlice, Origin, ExplodedOrigin, Radius,
		// ExplodedRadius, Index and StrokeThickness all rebuild the geometry on change. Changing
		// several of them without setSuspendCreation therefore rebuilds once for each change.
		startAngleProperty = DependencyProperty.register(StartAnglePropertyName, Double.class, Slice.class, new PropertyMetadata(0d, new PropertyChangedCallback() {
			
			@Override
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) 
			{
				Slice s = (Slice) dependencyObject;
				
				s.createShape();
			}
			
		}));
		endAngleProperty = DependencyProperty.register(EndAnglePropertyName, Double.class, Slice.class, new PropertyMetadata(0d, new PropertyChangedCallback() {
			
			@Override
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) 
			{
				Slice s = (Slice) dependencyObject;
				
				s.createShape();
			}
			
		}));
		innerExtentStartProperty = DependencyProperty.register(InnerExtentStartPropertyName, Double.class, Slice.class, new PropertyMetadata(0d, new PropertyChangedCallback() {
			
			@Override
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) 
			{
				Slice s = (Slice) dependencyObject;
				
				s.createShape();
			}
			
		}));
		innerExtentEndProperty = DependencyProperty.register(InnerExtentEndPropertyName, Double.class, Slice.class, new PropertyMetadata(0d, new PropertyChangedCallback() {
			
			@Override
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) 
			{
				Slice s = (Slice) dependencyObject;
				
				s.createShape();
			}
			
		}));
		// Selection does not rebuild the shape. It tells the owner, unless notifications are
		// stopped or no owner is set.
		isSelectedProperty = DependencyProperty.register(IsSelectedPropertyName, Boolean.class, Slice.class, new PropertyMetadata(false, new PropertyChangedCallback() {
			
			@Override
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) 
			{
				Slice s = (Slice) Caster.dynamicCast(dependencyObject, Slice.class);
				
				if (!s.getStopSelectionNotify())
				{
					boolean newValue = (Boolean)args.getNewValue();
					if (s.getOwner() != null)
						s.getOwner().selectSlice(s, newValue);
				}
			}
			
		}));
		// Explosion is handed to the owner's explodeSlice with the new flag. The slice does not
		// recompute its own position here.
		isExplodedProperty = DependencyProperty.register(IsExplodedPropertyName, Boolean.class, Slice.class, new PropertyMetadata(false, new PropertyChangedCallback() {
			
			@Override
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) 
			{
				Slice s = (Slice) Caster.dynamicCast(dependencyObject, Slice.class);
				boolean newValue = (Boolean)args.getNewValue();
				
				if (s.getOwner() != null)
					s.getOwner().explodeSlice(s, newValue);
			}
			
		}));
		isOtherSliceProperty = DependencyProperty.register(IsOtherSlicePropertyName, Boolean.class, Slice.class, new PropertyMetadata(false, new PropertyChangedCallback() {
			
			@Override
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) 
			{
				Slice s = (Slice) dependencyObject;
				
				s.createShape();
			}
			
		}));
		originProperty = DependencyProperty.register(OriginPropertyName, Point.class, Slice.class, new PropertyMetadata(new Point(), new PropertyChangedCallback() {
			
			@Override
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) 
			{
				Slice s = (Slice) dependencyObject;
				
				s.createShape();
			}
			
		}));
		explodedOriginProperty = DependencyProperty.register(ExplodedOriginPropertyName, Point.class, Slice.class, new PropertyMetadata(new Point(), new PropertyChangedCallback() {
			
			@Override
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) 
			{
				Slice s = (Slice) dependencyObject;
				
				s.createShape();
			}
			
		}));
		radiusProperty = DependencyProperty.register(RadiusPropertyName, Double.class, Slice.class, new PropertyMetadata(0d, new PropertyChangedCallback() {
			
			@Override
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) 
			{
				Slice s = (Slice) dependencyObject;
				
				s.createShape();
			}
			
		}));
		explodedRadiusProperty = DependencyProperty.register(ExplodedRadiusPropertyName, Double.class, Slice.class, new PropertyMetadata(0d, new PropertyChangedCallback() {
			
			@Override
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) 
			{
				Slice s = (Slice) dependencyObject;
				
				s.createShape();
			}
			
		}));
		// The default of -1 makes createShape and containsPoint reject the slice until a real
		// index of 0 or more is assigned.
		indexProperty  = DependencyProperty.register(IndexPropertyName, Integer.class, Slice.class, new PropertyMetadata(-1, new PropertyChangedCallback() {
			
			@Override
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) 
			{
				Slice s = (Slice) dependencyObject;
				
				s.createShape();
			}
			
		}));
		// Foreground has no change callback, so changing it never rebuilds the shape.
		foregroundProperty = DependencyProperty.register("Foreground", Brush.class, Slice.class, new PropertyMetadata(null));
		// The default thickness is one unit passed through DeviceUtils.toPixelUnits, so it depends
		// on the device it runs on.
		strokeThicknessProperty  = DependencyProperty.register(StrokeThicknessPropertyName, Double.class, Slice.class, new PropertyMetadata(1d * DeviceUtils.toPixelUnits(1d), new PropertyChangedCallback() {
			
			@Override
			public void invoke(DependencyObject dependencyObject, DependencyPropertyChangedEventArgs args) 
			{
				Slice s = (Slice) dependencyObject;
				
				s.createShape();
			}
			
		}));
	}
	
	/**
	 * The view is created, attached and initialised before anything else. createShape and
	 * onApplyTemplate call getView() and would fail if it were null.
	 */
	public Slice()
	{
		SliceView view = createView();
		onViewCreated(view);
		view.onInit();
		// Selection changes are forwarded to the owner from the start.
		setStopSelectionNotify(false);
	}
	
	public double setStartAngle(double value)
	{
		setValue(startAngleProperty, value);
		return value;
	}
	
	public double getStartAngle()
	{
		return (Double)getValue(startAngleProperty);
	}
	
	public double setEndAngle(double value)
	{
		setValue(endAngleProperty, value);
		return value;
	}
	
	public double getEndAngle()
	{
		return (Double)getValue(endAngleProperty);
	}
	
	public double setInnerExtentStart(double value)
	{
		setValue(innerExtentStartProperty, value);
		return value;
	}
	
	public double getInnerExtentStart()
	{
		return (Double)getValue(innerExtentStartProperty);
	}
	
	public double setInnerExtentEnd(double value)
	{
		setValue(innerExtentEndProperty, value);
		return value;
	}
	
	public double getInnerExtentEnd()
	{
		return (Double)getValue(innerExtentEndProperty);
	}
	
	public boolean setIsSelected(boolean value)
	{
		setValue(isSelectedProperty, value);
		return value;
	}
	
	public boolean getIsSelected()
	{
		return (Boolean)getValue(isSelectedProperty);
	}
	
	public boolean setIsExploded(boolean value)
	{
		setValue(isExplodedProperty, value);
		return value;
	}
	
	public boolean getIsExploded()
	{
		return (Boolean)getValue(isExplodedProperty);
	}
	
	public boolean setIsOthersSlice(boolean value)
	{
		setValue(isOtherSliceProperty, value);
		return value;
	}
	
	public boolean getIsOthersSlice()
	{
		return (Boolean)getValue(isOtherSliceProperty);
	}
	
	public Point setOrigin(Point value)
	{
		setValue(originProperty, value);
		return value;
	}
	
	public Point getOrigin()
	{
		return (Point)getValue(originProperty);
	}
	
	public Point setExplodedOrigin(Point value)
	{
		setValue(explodedOriginProperty, value);
		return value;
	}
	
	public Point getExplodedOrigin()
	{
		return (Point)getValue(explodedOriginProperty);
	}
	
	public double setRadius(double value)
	{
		setValue(radiusProperty, value);
		return value;
	}
	
	public double getRadius()
	{
		return (Double)getValue(radiusProperty);
	}
	
	public double setExplodedRadius(double value)
	{
		setValue(explodedRadiusProperty, value);
		return value;
	}
	
	public double getExplodedRadius()
	{
		return (Double)getValue(explodedRadiusProperty);
	}

	public int setIndex(int value)
	{
		setValue(indexProperty, value);
		return value;
	}

	public int getIndex()
	{
		return (Integer)getValue(indexProperty);
	}
	
	public Brush setForeground(Brush value)
	{
		setValue(foregroundProperty, value);
		return value;
	}
	
	public Brush getForeground()
	{
		return (Brush)getValue(foregroundProperty);
	}

	public double setStrokeThickness(double value)
	{
		setValue(strokeThicknessProperty, value);
		return value;
	}

	public double getStrokeThickness()
	{
		return (Double)getValue(strokeThicknessProperty);
	}
	
	/**
	 * This holds the tight bounds from the last partial-slice build in createShape. Only that path
	 * sets it, so full circles leave the previous value in place.
	 */
	private Rect _sliceBounds;
	public Rect setBounds(Rect value)
	{
		_bounds = value;
		return value;
	}

	public Rect getBounds()
	{
		return _bounds;
	}

	public PieChartBase setOwner(PieChartBase value)
	{
		_owner = value;
		return value;
	}

	public PieChartBase getOwner()
	{
		return _owner;
	}

	public PieLabel setLabel(PieLabel value)
	{
		_label = value;
		
		return value;
	}

	public PieLabel getLabel()
	{
		return _label;
	}
	
	public String setLegendLabel(String value)
	{
		_legendLabel = value;
		return value;
	}
	
	public String getLegendLabel()
	{
		return _legendLabel;
	}
	
	public Rect setCorrectedExplodedBounds(Rect value)
	{
		_correctedExplodedBounds = value;
		return value;
	}

	public Rect getCorrectedExplodedBounds()
	{
		return _correctedExplodedBounds;
	}
	
	public Point setCorrectedExplodedOrigin(Point value)
	{
		_correctedExplodedOrigin = value;
		return value;
	}

	public Point getCorrectedExplodedOrigin()
	{
		return _correctedExplodedOrigin;
	}
	
	public boolean setHasCorrecttedBounds(boolean value)
	{
		_hasCorrectedBounds = value;
		return value;
	}

	public boolean getHasCorrecttedBounds()
	{
		return _hasCorrectedBounds;
	}
	
	public boolean setLabelInside(boolean value)
	{
		_labelInside = value;
		return value;
	}

	public boolean getLabelInside()
	{
		return _labelInside;
	}
	
	/**
	 * Callers can set this to true around a programmatic IsSelected change, so that the owner's
	 * selectSlice is not called back.
	 */
	public boolean setStopSelectionNotify(boolean value)
	{
		_stopSelectionNotify = value;
		return value;
	}
	
	public boolean getStopSelectionNotify()
	{
		return _stopSelectionNotify;
	}
	
	/**
	 * The view is told once the template is applied, after the base class has finished its own
	 * template work.
	 */
	public void onApplyTemplate()
	{
		super.onApplyTemplate();

		getView().onTemplateProvided();
	}
	
	/**
	 * @return the radius of the slice; full circles and partial slices
	 * both use the plain radius
	 */
	public double getActualRadius()
	{
		// Both branches return Radius unchanged. For example, start 0 and end 360 give a
		// difference of 360, which counts as a full circle, and Radius 40 is returned; start 0 and
		// end 90 also return 40.
		boolean isFullCircle = Math.abs(PieChartBase.roundAngle(getEndAngle() - getStartAngle())) == 360;
		if (isFullCircle)
		{
			return getRadius();
		}

		double diff = getRadius();
		return diff;
	}
	
	private Rect fetchSliceBounds()
	{
		// The square is centred on ExplodedOrigin only when the slice is exploded, the owner
		// allows explosion and there is more than one slice. Otherwise it is centred on Origin.
		boolean allowExplosion = getOwner() != null && getOwner().getAllowSliceExplosion();
		double offset;
		
		double radiusValue = getActualRadius();
		offset = radiusValue;
		
		// For example, with Origin (100,50) and radius 40 in the unexploded case, the result is
		// Rect(60,10,80,80).
		if (getIsExploded() && allowExplosion && getOwner().getTotalSliceCount() > 1)
		{
			return new Rect(getExplodedOrigin().getX() - radiusValue,
					getExplodedOrigin().getY() - radiusValue,
					offset * 2,
					offset * 2);
		}
		else
		{
			return new Rect(getOrigin().getX() - radiusValue,
					getOrigin().getY() - radiusValue,
					offset * 2,
					offset * 2);
		}
	}
	
	
	/**
	 * This is the centre the slice is actually drawn around. If the slice is exploded and step2
	 * corrected it, the corrected origin wins over ExplodedOrigin. Without an owner, Origin is
	 * always used.
	 */
	public Point getSliceOrigin()
	{
		if (getIsExploded() && getOwner() != null)
		{
			boolean allowExplosion = getOwner().getAllowSliceExplosion();
			if (allowExplosion && getOwner().getTotalSliceCount() > 1)
			{
				if (getHasCorrecttedBounds())
				{
					return getCorrectedExplodedOrigin();
				}
				else
				{
					return getExplodedOrigin();
				}
			}
		}

		return getOrigin();
	}
	
	public boolean setSuspendCreation(boolean value)
	{
		boolean oldValue = _suspendCreation;
		_suspendCreation = value;

		// A rebuild happens only when the flag goes from true to false. Setting false twice, or
		// setting true, does nothing.
		if (oldValue && !_suspendCreation)
		{
			createShape();
		}
		return value;
	}

	public boolean getSuspendCreation()
	{
		return _suspendCreation;
	}
	
	/**
	 * This is a scratch holder for the pieces of the full-circle donut built in createShape. Only
	 * center is used by the partial-slice path.
	 */
	class ShapeParts
	{
		public Point center;
		public Size outerSize;
		public Size innerSize;
		public Point leftOuterPoint;
		public Point rightOuterPoint;
		public Point leftInnerPoint;
		public Point rightInnerPoint;
		public PathFigure firstOuterArc;
		public PathFigure firstInnerArc;
		public PathFigure secondOuterArc;
		public PathFigure secondInnerArc;
		public PathFigureCollection figureCollection;
	};
	
	/**
	 * The work runs in this order: guard checks, a square bounds around the current origin, the
	 * four arc end points, then either the full-circle geometry or the partial path. A partial
	 * slice then gets an overflow check against the owner's viewport.
	 */
	public void createShape()
	{
		ShapeParts parts = new ShapeParts();
		
		// The ShapeParts above is allocated even on this early return. The return comes before any
		// view access.
		if (getSuspendCreation())
		{
			return;
		}

		Path slicePath = getView().fetchSlicePath();
		// This is null without an owner. The guard below tests the owner before it reads the
		// viewport width, so no null dereference is reached.
		Rect positionRect = getOwner() != null ? getOwner().getViewport() : null;
		
		// A slice is skipped while any angle or radius is NaN, the index is unset, the viewport
		// has zero size, either origin is exactly (0,0) or the span is zero. An origin of (0,0) is
		// treated as not yet placed.
		if (Double.isNaN(getStartAngle())
				|| Double.isNaN(getEndAngle())
				|| Double.isNaN(getRadius())
				|| Double.isNaN(getExplodedRadius())
				|| getIndex() < 0 || getOwner() == null
				|| positionRect._width == 0 || positionRect._height == 0
				|| (getOrigin().getX() == 0 && getOrigin().getY() == 0)
				|| (getExplodedOrigin().getX() == 0 && getExplodedOrigin().getY() == 0)
				|| getStartAngle() == getEndAngle())
		{
			return;
		}

		// The bounds must be stored before the next lines, because the eccentricity, ry and the
		// centre below all read getBounds().
		setBounds(fetchSliceBounds());
		double ecc = GeometryUtil.eccentricity(getBounds());
		
		double angleEnd = getEndAngle();
		double angleStart = getStartAngle();
		// The outer points use half the bounds height at 100 percent. Since the bounds side is 2 ×
		// radius, this equals the radius.
		double ry = getBounds()._height / 2;
		
		double radiusValue = getActualRadius();
		
		parts.center = RectUtil.getCenter(getBounds());
		// The angles are in degrees and are turned into radians for the trig in
		// ellipsePointAlternate.
		Point outerStartPoint = ellipsePointAlternate(MathUtil.radians(angleStart), ecc, parts.center, ry, 100d);
		Point outerEndPoint = ellipsePointAlternate(MathUtil.radians(angleEnd), ecc, parts.center, ry, 100d);
		// The inner points use the plain radius scaled by each inner extent, read as a percentage.
		// The end point uses InnerExtentEnd and the start point uses InnerExtentStart.
		Point innerEndPoint = ellipsePointAlternate(MathUtil.radians(angleEnd), ecc, parts.center, getRadius(), getInnerExtentEnd());
		Point innerStartPoint = ellipsePointAlternate(MathUtil.radians(angleStart), ecc, parts.center, getRadius(), getInnerExtentStart());
		
		// Determine if the angle of this slice represents a
		// whole circle.
		boolean isFullCircle = Math.abs(PieChartBase.roundAngle(getEndAngle() - getStartAngle())) == 360;

		// Handle creation of a whole circle as a special case. This
		// uses an ellipse instead of a complicated path when the 
		// slice represents a whole circle.
		if (isFullCircle)
		{
			// If the End inner extent is 0, the circle is just an
			// ellipse with a solid fill.
			if (getInnerExtentEnd() == 0)
			{
				EllipseGeometry ellipse = new EllipseGeometry();
				ellipse.setCenter(parts.center);

				ellipse.setRadiusX(getRadius());
				ellipse.setRadiusY(getRadius());

				slicePath.setData(ellipse);
				return;
			}
			else if (getInnerExtentEnd() > 0)
			{
				// The inner ring radius is Radius × InnerExtentEnd / 100. For example, Radius 40
				// with extent 50 gives 20.
				parts.outerSize = new Size(getRadius(), getRadius());
				parts.innerSize = new Size(getRadius() * getInnerExtentEnd() / 100, getRadius() * getInnerExtentEnd() / 100);

				parts.leftOuterPoint = new Point();
				parts.leftOuterPoint.setX(parts.center.getX() - getRadius());
				parts.leftOuterPoint.setY(parts.center.getY());

				parts.rightOuterPoint = new Point();
				parts.rightOuterPoint.setX(parts.center.getX() + getRadius());
				parts.rightOuterPoint.setY(parts.center.getY());

				parts.leftInnerPoint = new Point();
				parts.leftInnerPoint.setX(parts.center.getX() - getRadius() * getInnerExtentEnd() / 100);
				parts.leftInnerPoint.setY(parts.center.getY());

				parts.rightInnerPoint = new Point();
				parts.rightInnerPoint.setX(parts.center.getX() + getRadius() * getInnerExtentEnd() / 100);
				parts.rightInnerPoint.setY(parts.center.getY());

				// The following section of code creates a combined geometry path that joins two circles
				// to create a donut shape, built from half-circle arcs between the
				// left and right points of the outer and inner circles.
				parts.firstOuterArc = new PathFigure();
				// The outer circle is drawn as two half arcs from its left point to its right
				// point, one clockwise and one counterclockwise, so together they trace the whole
				// circle.
				parts.firstOuterArc.setStartPoint(parts.leftOuterPoint);

				PathSegmentCollection segments = new PathSegmentCollection();
				ArcSegment segment = new ArcSegment();
				segment.setSize(parts.outerSize);
				segment.setSweepDirection(SweepDirection.CLOCKWISE);
				segment.setPoint(parts.rightOuterPoint);

				segments.add(segment);

				parts.firstOuterArc.setSegments(segments);

				// The inner half arcs run right to left with the sweep opposite to their outer
				// partner. The opposite winding is what leaves the hole unfilled.
				parts.firstInnerArc = new PathFigure();
				parts.firstInnerArc.setStartPoint(parts.rightInnerPoint);

				segments = new PathSegmentCollection();
				segment = new ArcSegment();
				segment.setSize(parts.innerSize);
				segment.setSweepDirection(SweepDirection.COUNTERCLOCKWISE);
				segment.setPoint(parts.leftInnerPoint);

				segments.add(segment);

				parts.firstInnerArc.setSegments(segments);

				parts.secondOuterArc = new PathFigure();
				parts.secondOuterArc.setStartPoint(parts.leftOuterPoint);

				segments = new PathSegmentCollection();
				segment = new ArcSegment();
				segment.setSize(parts.outerSize);
				segment.setSweepDirection(SweepDirection.COUNTERCLOCKWISE);
				segment.setPoint(parts.rightOuterPoint);

				segments.add(segment);

				parts.secondOuterArc.setSegments(segments);

				parts.secondInnerArc = new PathFigure();
				parts.secondInnerArc.setStartPoint(parts.rightInnerPoint);

				segments = new PathSegmentCollection();
				segment = new ArcSegment();
				segment.setSize(parts.innerSize);
				segment.setSweepDirection(SweepDirection.CLOCKWISE);
				segment.setPoint(parts.leftInnerPoint);

				segments.add(segment);

				parts.secondInnerArc.setSegments(segments);

				PathFigureCollection figures = new PathFigureCollection();
				figures.add(parts.firstOuterArc);
				figures.add(parts.firstInnerArc);
				figures.add(parts.secondOuterArc);
				figures.add(parts.secondInnerArc);

				parts.figureCollection = figures;

				// All four figures go into one PathGeometry, which is wrapped in a GeometryGroup
				// before it is set on the path.
				PathGeometry donut = new PathGeometry();
				donut.setFigures(parts.figureCollection);

				GeometryGroup group = new GeometryGroup();
				group.getChildren().add(donut);

				slicePath.setData(group);

				return;
			}
			else
			{
				// This branch is reached only when InnerExtentEnd is neither 0 nor greater than 0,
				// which means it is negative or NaN.
				GeometryGroup group = new GeometryGroup();
				group.setFillRule(FillRule.EVEN_ODD);

				// Combines the outer and inner circles with an even-odd
				// fill rule.
				EllipseGeometry fullCir = new EllipseGeometry();
				fullCir.setCenter(parts.center);
				fullCir.setRadiusX(getRadius());
				fullCir.setRadiusY(getRadius());

				group.getChildren().add(fullCir);

				EllipseGeometry innerCir = new EllipseGeometry();
				innerCir.setCenter(parts.center);
				innerCir.setRadiusX(getRadius() * getInnerExtentEnd() / 100);
				innerCir.setRadiusY(getRadius() * getInnerExtentEnd() / 100);

				group.getChildren().add(innerCir);

				slicePath.setData(group);

				return;
			}
		}

		// Partial slice: outer arc, line to the inner edge, inner arc back.
		PathGeometry pathGeo = new PathGeometry();
		slicePath.setData(pathGeo);
		PathFigure pf = new PathFigure();
		pf.setIsClosed(true);
		pathGeo.setFigures(new PathFigureCollection());
		pathGeo.getFigures().add(pf);
		
		pf.setStartPoint(outerStartPoint);
		
		// The large-arc flag is taken from the raw angle difference. For example, 10 to 200 spans
		// 190 and is large; 10 to 100 is not.
		boolean largeArc = Math.abs(getEndAngle() - getStartAngle()) > 180;
		
		ArcSegment outerSeg = new ArcSegment();
		outerSeg.setPoint(outerEndPoint);
		outerSeg.setSize(new Size(getBounds()._width / 2.0, getBounds()._height / 2.0));
		outerSeg.setIsLargeArc(largeArc);
		// The sweep direction follows the sign of the span, so a slice with its end angle below
		// its start angle is drawn the other way round.
		if (getEndAngle() > getStartAngle())
			outerSeg.setSweepDirection(SweepDirection.CLOCKWISE);
		else
			outerSeg.setSweepDirection(SweepDirection.COUNTERCLOCKWISE);
		
		pf.setSegments(new PathSegmentCollection());
		pf.getSegments().add(outerSeg);
		
		// The straight edge joins the outer end point to the inner end point. The shape is then
		// closed back to outerStartPoint by the inner arc.
		LineSegment inner = new LineSegment();
		inner.setPoint(innerEndPoint);
		pf.getSegments().add(inner);
		
		// Despite its name, this holds the distance between the outer and inner end points, which
		// is the thickness of the ring at the end angle.
		double angle = Math.sqrt(Math.pow(innerEndPoint.getX() - outerEndPoint.getX(), 2.0D) + Math.pow(innerEndPoint.getY() - outerEndPoint.getY(), 2.0D));

		// The inner arc radius is the outer radius minus that thickness. For example, radius 40
		// with a thickness of 20 gives an arc radius of 20.
		double correctedRadius = radiusValue - angle;

		ArcSegment arc = new ArcSegment();
		arc.setPoint(innerStartPoint);

		// A negative result is clamped to 0.1, so the arc size stays positive.
		if (correctedRadius < 0d)
			correctedRadius = 0.1d;

		arc.setSize(new Size(correctedRadius, correctedRadius));
		arc.setIsLargeArc(outerSeg.getIsLargeArc());
		// The inner arc runs back against the outer arc's direction and reuses its large-arc flag.
		if (getEndAngle() > getStartAngle())
			arc.setSweepDirection(SweepDirection.COUNTERCLOCKWISE);
		else
			arc.setSweepDirection(SweepDirection.CLOCKWISE);

		pf.getSegments().add(arc);
		
		// These tight bounds include the arc end points, the centre and any axis extremes the span
		// crosses. They are used for the viewport fit test.
		Rect bounds = getBounds(slicePath, outerStartPoint, outerEndPoint, getStartAngle(), getEndAngle(), parts.center, radiusValue);
		setSliceBounds(bounds);
		
		// The check runs only when the square bounds have a positive size and the tight bounds are
		// not fully inside the viewport. Otherwise any earlier correction is dropped and the view
		// is reset.
		if (getBounds()._height > 0d && getBounds()._width > 0d && !positionRect.containsRect(bounds))
		{
			// The viewport is treated as starting at (0,0). The intersection keeps only the
			// visible part of the tight bounds.
			Rect correctedBounds = new Rect(0d, 0d, positionRect._width, positionRect._height);
			correctedBounds.intersect(bounds);
			angle = GeometryUtil.simplifyAngle((getStartAngle() + getEndAngle()) / 2d);
			double correctionAngle = angle / 180d * Math.PI;
	
			// Each overflow is the amount of bounds that was cut off on that axis. For example, a
			// height of 80 with 70 visible gives 10.
			double yOverflow = bounds._height - correctedBounds._height;
			double xOverflow = bounds._width  - correctedBounds._width;
			
			// Each overflow is turned into a distance along the slice's middle direction by
			// dividing by sin or cos of the mid angle. For example, a mid angle of 90 with a y
			// overflow of 10 gives 10.
			double adjustedYValue = Math.abs(yOverflow / Math.sin(correctionAngle));
			double adjustedXValue = Math.abs(xOverflow / Math.cos(correctionAngle));
			
			// A zero divisor or a 0/0 gives infinity or NaN. Those are treated as no movement on
			// that axis.
			if (Double.isNaN(adjustedXValue) || Double.isInfinite(adjustedXValue))
				adjustedXValue = 0d;
			
			if (Double.isNaN(adjustedYValue) || Double.isInfinite(adjustedYValue))
				adjustedYValue = 0d;
			
			// The mid angle passed on here is in degrees, after GeometryUtil.simplifyAngle.
			step2(bounds, adjustedYValue, adjustedXValue, angle);
		}
		else
		{
			setHasCorrecttedBounds(false);
			getView().resetSlicePosition();
		}
	}

	// Moves the slice along its mid angle so that it fits inside the viewport.
	private void step2(Rect bounds, double adjustedYValue, double adjustedXValue, double angle)
	{
		// The larger of the two pull-backs is used, so that both axes are cleared.
		double adjustedValue = Math.max(adjustedYValue, adjustedXValue);
		// The new centre is found for the viewport size along the mid angle, at the exploded
		// distance (Radius × the owner's actual exploded radius) minus the pull-back.
		Point newCenter = GeometryUtil.findCenter(getOwner().getViewport()._width, getOwner().getViewport()._height, true, angle, getRadius() * getOwner().getActualExplodedRadius() - adjustedValue);

		// The view is moved by the offset from the uncorrected exploded origin, not from its
		// previous position.
		getView().positionSlice(newCenter.getX() - getExplodedOrigin().getX(), newCenter.getY() - getExplodedOrigin().getY());

		setHasCorrecttedBounds(true);
		setCorrectedExplodedOrigin(newCenter);
		// The corrected bounds are the tight bounds minus the same offset that was passed to
		// positionSlice.
		setCorrectedExplodedBounds(new Rect(bounds._x - (newCenter.getX() - getExplodedOrigin().getX()),
			bounds._y - (newCenter.getY() - getExplodedOrigin().getY()), bounds._width, bounds._height));
	}
	
	/**
	 * The point is tested against the drawn ring sector. It must lie between the inner and outer
	 * radius around the current centre, and its angle must be strictly inside the span.
	 */
	public boolean containsPoint(Point point)
	{
		// This is null without an owner. The condition below tests the owner before it reads the
		// viewport width.
		Rect positionRect = getOwner() != null ? getOwner().getViewport() : null;
		
		if (getVisibility() == Visibility.COLLAPSED)
		{
			return false;
		}

		// These guards are the same as in createShape except for the start-equals-end test. A
		// zero-span slice passes here, but containsAngle then rejects every angle.
		if (!Double.isNaN(getStartAngle())
				&& !Double.isNaN(getEndAngle())
				&& !Double.isNaN(getRadius())
				&& !Double.isNaN(getExplodedRadius())
				&& getIndex() >= 0
				&& getOwner() != null
				&& positionRect._width != 0
				&& positionRect._height != 0
				&& (getOrigin().getX() != 0 || getOrigin().getY() != 0) 
				&& (getExplodedOrigin().getX() != 0 || getExplodedOrigin().getY() != 0))
		{
			double radiusValue = getActualRadius();
			// For example, InnerExtentEnd 50 with radius 40 gives an inner radius of 20. Only the
			// end extent is used, even if the start extent differs.
			double innerRadius = (getInnerExtentEnd() / 100) * radiusValue;

			Point currentCenter = getOrigin();

			// The centre is chosen the same way as getSliceOrigin, so the hit test follows any
			// correction made by step2.
			if (getIsExploded() && getOwner().getAllowSliceExplosion()
					&& getOwner().getTotalSliceCount() > 1)
			{
				currentCenter = getExplodedOrigin();
				if (getHasCorrecttedBounds())
				{
					currentCenter = getCorrectedExplodedOrigin();
				}
			}

			double innerSquared = innerRadius * innerRadius;
			// Squared distances are compared, so no square root is needed. For example, with
			// centre (100,100) and point (120,100), 400 is compared with 20² and 40².
			double mousePointSquared = Math.pow((point.getX() - currentCenter.getX()), 2d) + Math.pow((point.getY() - currentCenter.getY()), 2d);
			if (mousePointSquared < innerSquared)
			{
				return false;
			}

			if (mousePointSquared > radiusValue * radiusValue)
			{
				return false;
			}
			// atan2 gives -180 to 180 degrees, which containsAngle normalises before comparing.
			double newAngle = Math.atan2((point.getY() - currentCenter.getY()), (point.getX() - currentCenter.getX()));
			newAngle = newAngle * 180 / Math.PI;		

			return containsAngle(newAngle);
		}

		return false;
	}
	
	private boolean containsAngle(double angle)
	{
		angle = GeometryUtil.simplifyAngle(angle);
		// The names are swapped: endAngle holds the smaller bound and startAngle the larger. This
		// allows spans given in either direction.
		double endAngle = Math.min(getStartAngle(), getEndAngle());
		double startAngle = Math.max(getStartAngle(), getEndAngle());

		// The bounds are exclusive, so a point exactly on a slice edge belongs to neither
		// neighbour.
		if (angle > endAngle && angle < startAngle)
		{
			return true;
		}

		// The angle is also tried one turn lower and one turn higher, for spans outside a single
		// turn. For example, a span of 300 to 420 with angle 30 matches only at 390.
		angle -= 360d;
		if (angle > endAngle && angle < startAngle)
		{
			return true;
		}

		// Adding 720 after subtracting 360 leaves a net +360 from the simplified angle.
		angle += 720d;
		if (angle > endAngle && angle < startAngle)
		{
			return true;
		}

		return false;
	}
	
	/**
	 * This returns the point at the given angle in radians. Its distance from the centre is the
	 * polar ellipse radius for semi-axis a and the given eccentricity, scaled by percentAway /
	 * 100.
	 */
	private static Point ellipsePointAlternate(double angle, double eccentricity, Point center, double a, double percentAway)
	{
		// A zero semi-axis returns the centre object itself rather than a new point.
		if (a == 0d)
			return center;
		
		double cosAngle = Math.cos(angle);
		double sinAngle = Math.sin(angle);
		// When the eccentricity is 0, r reduces to a × percentAway / 100. For example, a 40 and 50
		// percent at angle 0 around (100,50) gives (120,50).
		double r = Math.sqrt((a * a) / (1 - eccentricity * Math.pow(cosAngle, 2.0))) * (percentAway / 100);
		
		return new Point(r * cosAngle + center.getX(), r * sinAngle + center.getY());
	}
	
	/**
	 * Bounding rectangle of the slice, built from the arc end points, the
	 * center and every axis extreme (0, 90, 180, 270 degrees) the arc crosses.
	 */
	private Rect getBounds(Path path, Point lastPoint, Point nextPoint, double angleStart, double angleEnd, Point center, double radius)
	{
		// The list starts with three points, so the min and max loop below always ends with finite
		// values.
		List__1<Point> allPoints = new List__1<Point>(new TypeInfo(Point.class));
		allPoints.add(lastPoint);
		allPoints.add(nextPoint);
		allPoints.add(center);

		// Both angles are simplified before testing which axis extremes fall strictly inside the
		// span.
		angleStart = GeometryUtil.simplifyAngle(angleStart);
		angleEnd = GeometryUtil.simplifyAngle(angleEnd);

		// The 0/360 extreme is added if the span crosses 0 from a negative start, contains 360, or
		// wraps because its simplified end is below its start.
		if ((0d > angleStart && 0d < angleEnd)
			|| (360d > angleStart && 360d < angleEnd)
			|| (angleEnd < angleStart))
		{
			allPoints.add(GeometryUtil.findRadialPoint(center, 0d, radius));
		}

		if (90d > angleStart && 90d < angleEnd)
		{
			allPoints.add(GeometryUtil.findRadialPoint(center, 90d, radius));
		}

		if (180d > angleStart && 180d < angleEnd)
		{
			allPoints.add(GeometryUtil.findRadialPoint(center, 180d, radius));
		}

		if (270d > angleStart && 270d < angleEnd)
		{
			allPoints.add(GeometryUtil.findRadialPoint(center, 270d, radius));
		}

		// The min and max start at the opposite extremes, so the first point sets all four values.
		IEnumerator__1 enumerator = allPoints.getEnumerator();

		double xMin = Double.MAX_VALUE;
		double xMax = -Double.MAX_VALUE;
		double yMin = Double.MAX_VALUE;
		double yMax = -Double.MAX_VALUE;

		while(enumerator.moveNext())
		{
			Point currentPoint = (Point) enumerator.getCurrent();
			xMin = Math.min(xMin, currentPoint.getX());
			yMin = Math.min(yMin, currentPoint.getY());
			xMax = Math.max(xMax, currentPoint.getX());
			yMax = Math.max(yMax, currentPoint.getY());
		}

		// The result is the axis-aligned box around all collected points. It can have zero width
		// or height when they line up.
		return new Rect(xMin, yMin, xMax - xMin, yMax - yMin);
	}
	
	/**
	 * This builds a snapshot of the slice's geometry, label, leader line and path styling. Nothing
	 * on the slice is changed.
	 */
	public PieSliceVisualData exportVisualData()
	{
		PieSliceVisualData ds = new PieSliceVisualData();
		ds.setAppearance(new PrimitiveAppearanceData());
		ds.setLabelAppearance(new LabelAppearanceData());
		ds.setLeaderLineAppearance(new PrimitiveAppearanceData());
		
		ds.setStartAngle(getStartAngle());
		ds.setEndAngle(getEndAngle());
		ds.setExplodedOrigin(PointData.fromPoint(getExplodedOrigin()));
		ds.setExplodedRadius(getExplodedRadius());
		ds.setOrigin(PointData.fromPoint(getOrigin()));
		// The exported radius comes from getActualRadius rather than the raw Radius property.
		ds.setRadius(getActualRadius());
		ds.setIndex(getIndex());
		ds.setInnerExtentEnd(getInnerExtentEnd());
		ds.setInnerExtentStart(getInnerExtentStart());
		ds.setIsExploded(getIsExploded());
		ds.setIsOthersSlice(getIsOthersSlice());
		ds.setIsSelected(getIsSelected());
		
		PieLabel sliceLabel = getLabel();
		if (sliceLabel != null)
		{
			ds.getLabelAppearance().setAngle(getLabel().getAngle());
			ds.setLabelBounds(RectData.fromRect(getLabel().getBounds()));
			ds.setLabelAngle(getLabel().getAngle());
			
			// A TextBlock label exports its text and styling. Any other label object is exported
			// through its toString.
			if (Caster.dynamicCast(getLabel().getLabel(), TextBlock.class) != null)
			{
				TextBlock textBlock = ((TextBlock)Caster.dynamicCast(getLabel().getLabel(), TextBlock.class));
				ds.setLabel(textBlock.getText());
				FontInfo fi = null;
				ds.getLabelAppearance().setLabelBrush(AppearanceHelper.fromBrush(textBlock.getFill()));
				ds.getLabelAppearance().setText(textBlock.getText());
				if (getOwner() != null)
				{
					// The owner's font info is preferred, and the owner view's style font is used
					// when it is null. Without an owner, fi stays null.
					fi = getOwner().getFontInfo();
					if (fi == null)
						fi = getOwner().getView().getStyleInfo().getFont();
				}
				// This replaces the label appearance object. Visibility is set after the
				// replacement so that it lands on the object that is kept.
				ds.setLabelAppearance(AppearanceHelper.fromTextElement(textBlock, fi));
				ds.getLabelAppearance().setVisibility(getLabel().getVisibility() == Visibility.VISIBLE);
			}
			else
			{
				ds.setLabel(getLabel().getLabel().toString());
			}
			// The leader line is preferred. The leader line path is exported only when no leader
			// line is present.
			if (getLabel().getLeaderLine() != null)
			{
				ds.getLeaderLineAppearance().setFill(AppearanceHelper.fromBrush(getLabel().getLeaderLine().getFill()));
				ds.getLeaderLineAppearance().setOpacity(getLabel().getLeaderLine().getOpacity());
				ds.getLeaderLineAppearance().setStroke(AppearanceHelper.fromBrush(getLabel().getLeaderLine().getStroke()));
				ds.getLeaderLineAppearance().setStrokeThickness(getLabel().getLeaderLine().getStrokeThickness());
				ds.getLeaderLineAppearance().setIsVisible(getLabel().getLeaderLine().getVisibility() == Visibility.VISIBLE);
				ds.setLeaderLinePath(new PathVisualData("leaderLine", getLabel().getLeaderLine()));
			}
			else if (getLabel().getLeaderLinePath() != null)
			{
				ds.getLeaderLineAppearance().setFill(AppearanceHelper.fromBrush(getLabel().getLeaderLinePath().getFill()));
				ds.getLeaderLineAppearance().setOpacity(getLabel().getLeaderLinePath().getOpacity());
				ds.getLeaderLineAppearance().setStroke(AppearanceHelper.fromBrush(getLabel().getLeaderLinePath().getStroke()));
				ds.getLeaderLineAppearance().setStrokeThickness(getLabel().getLeaderLinePath().getStrokeThickness());
				ds.getLeaderLineAppearance().setIsVisible((getLabel().getLeaderLinePath().getVisibility() == Visibility.VISIBLE));
				ds.setLeaderLinePath(new PathVisualData("leaderLine", getLabel().getLeaderLinePath()));
			}
		}
		
		Path slicePath = null;
		// The slice path and its fill, stroke, opacity and visibility are exported only when a
		// view is attached.
		if (getView() != null)
		{
			slicePath = getView().fetchSlicePath();
			ds.setSlicePath(new PathVisualData("slicePath", slicePath));
			ds.getAppearance().setFill(AppearanceHelper.fromBrush(slicePath.getFill()));
			ds.getAppearance().setOpacity(slicePath.getOpacity());
			ds.getAppearance().setStroke(AppearanceHelper.fromBrush(slicePath.getStroke()));
			ds.getAppearance().setStrokeThickness(slicePath.getStrokeThickness());
			ds.getAppearance().setIsVisible(slicePath.getVisibility() == Visibility.VISIBLE);
		}
		
		return ds;
	}

	/**
	 * This is private and is called only from createShape, so only the partial-slice path updates
	 * the tight bounds.
	 */
	private Rect setSliceBounds(Rect value)
	{
		_sliceBounds = value;
		return value;
	}

	public Rect getSliceBounds()
	{
		return _sliceBounds;
	}
	
	public Brush setBackground(Brush value)
	{
		_background = value;
		return value;
	}
	
	public Brush getBackground()
	{
		return _background;
	}
	
	public Brush setBorderBrush(Brush value)
	{
		_borderBrush = value;
		return value;
	}
	
	public Brush getBorderBrush()
	{
		return _borderBrush;
	}
}
