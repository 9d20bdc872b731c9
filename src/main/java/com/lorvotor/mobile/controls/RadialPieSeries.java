package com.lorvotor.mobile.controls;

class RadialPieSeries extends AnchoredRadialSeries
{
	/// <summary>
	/// Returns resolved resolution
	/// </summary>
	/// <returns>Resolved resolution</returns>
	protected double resolveActualResolution()
	{
		// A NaN resolution means none was set; the column-series default is used instead of the
		// inherited resolution.
		if( !Double.isNaN( this.getResolution() ) )
			return super.resolveActualResolution();

		return Defaults.columnSeries_Resolution;
	}
	
	@Override
	protected SeriesView createView()
	{
		return new RadialPieSeriesView(this);
	}
	
	@Override
	public void onViewCreated( SeriesView v )
	{
		super.onViewCreated( v );
		// The cast assumes the view came from createView, which always builds a
		// RadialPieSeriesView.
		this.setRadialPieView((RadialPieSeriesView)v);
	}
	
	private RadialPieSeriesView _radialPieView;
	
	public RadialPieSeriesView setRadialPieView(RadialPieSeriesView value)
	{
			this._radialPieView = value;
			return value;
	}
		
	public RadialPieSeriesView getRadialPieView()
	{
			return this._radialPieView;
	}
	
	
	public RadialPieSeries()
	{
		this.setDefaultStyleKey(RadialPieSeries.class);
	}

	/**
	 * RadiusX and RadiusY both default to 2, so slices are rounded unless either radius is set to
	 * 0 or less.
	 */
	public static final String RadiusXPropertyName = "RadiusX";

	/**
	 * Identifies the RadiusX dependency property. This property indicates the size of the ellipse used to draw pie slices.
	 */
	public static DependencyProperty radiusXProperty = DependencyProperty.<Double>register(RadiusXPropertyName, Double.class, RadialPieSeries.class, new PropertyMetadata(Double.valueOf(2),
		new PropertyChangedCallback() {
			@Override
			public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs e)
			{
				((RadialPieSeries)obj).raisePropertyChanged(RadiusXPropertyName, e.getOldValue(), e.getNewValue());
			}
		}));

	/**
	 * Gets / sets the ellipse X-radius used to draw pie slices.	
	 * @return The current corner radius.	
	 */
	public double setRadiusX(double value){ this.setValue(radiusXProperty, value); return value; }
	public double getRadiusX() { return (double)this.getValue(radiusXProperty); }

	public static final String RadiusYPropertyName = "RadiusY";

	/**
	 * Identifies the RadiusY dependency property. This property indicates the size of the ellipse used to draw pie slices.
	 */
	public static DependencyProperty radiusYProperty = DependencyProperty.<Double>register(RadiusYPropertyName, Double.class, RadialPieSeries.class, new PropertyMetadata(Double.valueOf(2),
		new PropertyChangedCallback() {
			@Override
			public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs e)
			{
				((RadialPieSeries)obj).raisePropertyChanged(RadiusYPropertyName, e.getOldValue(), e.getNewValue());
			}
		}));

	/**
	 * Gets / sets the ellipse Y-radius used to draw pie slices.	
	 * @return The current corner radius.	
	 */
	public double setRadiusY(double value){ this.setValue(radiusYProperty, value); return value; }
	public double getRadiusY() { return (double)this.getValue(radiusYProperty); }

	@Override
	public CategoryMode preferredCategoryMode( CategoryAxisBase axis1 )
	{
		if( axis1 != null )
		{
			// Only the angle axis gets MODE2. A null axis or any other axis falls through to
			// MODE0.
			if ( axis1 == this.getAngleAxis() )
				return CategoryMode.MODE2;
		}

		return CategoryMode.MODE0;

	}

	@Override
	public void clearRendering(boolean full, SeriesView view)
	{
		super.clearRendering(full, view);

		RadialPieSeriesView aView = (RadialPieSeriesView)view;
		// Only a full clear resets the slice pool to zero. A partial clear keeps the pooled paths.
		if ( full && aView.slices != null )
			aView.slices.setCount( 0 );
	}

	@Override
	public double getItemSpan()
	{
		// An item spans exactly one angle-axis group in the current window and viewport.
		return this.getAngleAxis().getGroupSize(this.getView().getWindowRect(), this.getView().getViewport(),this.getEffectiveViewport(this.getView()));
	}

	@Override
	public void renderFrame(RadialFrame frame, RadialBaseView view)
	{
		super.renderFrame(frame, view);

		// piped number scale value to pixel located points
		List__1<double[] > buckets = frame.buckets;

		RadialPieSeriesView aView = (RadialPieSeriesView)view;

		Rect windowRect = view.getWindowRect();
		Rect vp = view.getViewport();
		Rect effVP = this.getEffectiveViewport(view);
		Rect visibleRect = this.getContentViewport(view);
		PolarAxisRenderingParameters lParams = (PolarAxisRenderingParameters)this.getValueAxis().createRenderingParams(vp, windowRect, effVP, visibleRect);

		// Determine minimum and maximum radiuses of the pie
		double minR = Math.max(0d, 0.5 * this.getValueAxis().getActualInnerRadiusExtentScale());
		// The inner radius is never negative and never below the value axis minimum length.
		minR = Math.max( minR, lParams.getMinLength() );

		// Determine angular size of a single bucket
		double bucketSize = this.getAngleAxis().getGroupSize(windowRect, vp, effVP);

		// Determine the center of the pie in pie's local coordinate system
		// Drawing occurs with pie's center at point (0; 0), and the center is located at
		// (0.5; 0.5) of a unit viewport
		Point center = new Point(0.5, 0.5);
		double prevOuter = 0;

		double radiusX = this.getRadiusX();
		double radiusY = this.getRadiusY();
		boolean useRoundedCorners = (radiusX > 0d) && (radiusY > 0d);

		int indexCount = this.getValueColumn().getCount();

		// Bucket size and first bucket must be stored before any style override asks for bucket
		// bounds.
		this.renderManager.initRadialRenderSettings(
				this,
				this.shouldOverrideRadialStyle(),
				new GetCategoryItemsHandler(this, "Lorvotor.Controls.Charts.RadialBase.GetCategoryItems" )
				{
					public Object[] invoke(int i, int j) 
					{
						return RadialPieSeries.this.getCategoryItems(i, j);
					}
				},
				this.getBucketSize(view),
				this.getFirstBucket(view));

		// use the radius as the temporary render values until they've been passed to the override
		renderManager.initialRenderRadiusX = this.getRadiusX();
		// Initial and actual corner radii both start from the properties. A style override may
		// change the actual ones before a slice is drawn.
		renderManager.initialRenderRadiusY = this.getRadiusY();
		renderManager.actualRenderRadiusX = this.getRadiusX();
		renderManager.actualRenderRadiusY = this.getRadiusY();

		// Overrides run only when the render manager created override args.
		boolean hasStyleOverride = this.renderManager.getOverrideArgs() != null;
		
		// iterate over buckets
		CategoryAngleAxis axis = this.getAngleAxis(); 
		ScalerParams scalerParams = new ScalerParams(view.getWindowRect(), view.getViewport(), axis.getIsInverted());
		scalerParams.effectiveViewportRect = getEffectiveViewport();

		// Render the slices of the pie; end radius of the largest slice will be assumed as the final pie radius
		double largestR = 0d;
		for (int i = 0; i < buckets.getCount(); i++)
		{
			// Get existing/create pie slice
			Path slice = aView.slices.getItem(i);
			// Bucket column 0 is the slice's centre angle and column 2 its outer radius. The slice
			// spans S ± bucketSize/2, e.g. S = 1.0 and bucketSize = 0.5 give 0.75 to 1.25 rad.
			double S = buckets.inner[i][0];
			double R0 = minR;
			// The drawn outer radius is clamped to the value axis maximum length. largestR below
			// uses the bucket value before clamping.
			double R1 = Math.min(buckets.inner[i][2], lParams.getMaxLength());

			// Create pie slice primitive
			PathGeometry stream;

			// Build the pie slice path data
			if( hasStyleOverride )
			{
				boolean isThumbnailView = view.getIsThumbnailView();
				this.performRadialStyleOverride(buckets, i, indexCount, axis, scalerParams, isThumbnailView);
			}

			// The corner check uses the radii after any override, so an override can turn rounding
			// off for one slice by setting either radius to 0 or less.
			boolean isRoundedCorner = ( renderManager.actualRenderRadiusX > 0 && renderManager.actualRenderRadiusY > 0 );
			if ( isRoundedCorner )
			{
				stream = this.drawRoundedSlice(windowRect, vp, (S - (0.5 * bucketSize)), (S + (0.5 * bucketSize)), R0, R1, center, renderManager.actualRenderRadiusX, renderManager.actualRenderRadiusY);
			}
			else
			{
				stream = this.drawSlice(windowRect, vp, (S - (0.5 * bucketSize)), (S + (0.5 * bucketSize)), R0, R1, center);
			}

			// Render pie slice primitive

			slice.setData(stream);

			// Appearance is applied after the geometry so the shape style belongs to this bucket's
			// slice.
			this.renderManager.setShapeAppearance(slice, false, false, false, false);

			prevOuter = buckets.inner[i][2];
			if (prevOuter > largestR) largestR = prevOuter;
		}

		// Stretch the pie up to the largest outer radius
		aView.setRadius(ViewportUtils.transformXToViewportLength( largestR, windowRect, vp));

						
		// Set final pie center position
		aView.setCenter(new Point(
				ViewportUtils.transformXToViewport(center.getX(), windowRect, vp), 
				ViewportUtils.transformYToViewport(center.getY(), windowRect, vp)));

		// After the loop the pool count equals the bucket count, one slice per bucket.
		aView.slices.setCount(buckets.getCount());
		// Marks the view dirty so the new slice data is drawn.
		aView.slicesUpdated();
	}

	/// <summary>Creates a filled pie slice</summary>
	/// <param name="windowRect">The full window area for the parent view</param>
	/// <param name="vp">The viewport area for the chart area</param>
	/// <param name="sAngleRadian">Starting angle of pie slice (radian measures)</param>
	/// <param name="eAngleRadian">Ending angle of pie slice (radian measures)</param>
	/// <param name="radius0">The inner radius of the pie slice</param>
	/// <param name="radius1">The outer radius of the pie slice</param>
	/// <param name="pieCenter">The center of the pie</param>
	/// <returns>Returns the created pie slice geometry object</returns>
	private PathGeometry drawSlice( Rect windowRect, Rect vp, double sAngleRadian, double eAngleRadian, double radius0, double radius1, Point pieCenter)
	{
		// The outline runs A → B by line, along the outer arc clockwise to C, by line to D, then
		// along the inner arc counterclockwise back to A. Both arcs cover the same angle, so they
		// share one large-arc flag.
		SliceCoords coords = SliceCoords.getSliceCoords(windowRect, vp, sAngleRadian, eAngleRadian, radius0, radius1, pieCenter);

		PathFigure figure = new PathFigure();

		// Create start point of a slice
		figure.setStartPoint(coords.getA()); // A

		figure.setIsClosed( true );
		// Create the first line of the pie slice
		LineSegment lineSeg = new LineSegment();
		lineSeg.setPoint(coords.getB());
		figure.getSegments().add(lineSeg);

		// Create the second line of the pie slice (which is an arc when radius1 not 0)
		ArcSegment arcSegment = new ArcSegment();
		arcSegment.setPoint(coords.getC());
		arcSegment.setSize(coords.getOuterSize());
		arcSegment.setSweepDirection(SweepDirection.CLOCKWISE);
		arcSegment.setIsLargeArc(coords.getIsLargeArc());
		figure.getSegments().add(arcSegment);

		// Create third line of the pie slice
		lineSeg = new LineSegment();
		lineSeg.setPoint(coords.getD());
		figure.getSegments().add(lineSeg);

		arcSegment = new ArcSegment();
		arcSegment.setPoint(coords.getA());
		arcSegment.setSize(coords.getInnerSize());
		arcSegment.setSweepDirection(SweepDirection.COUNTERCLOCKWISE);
		arcSegment.setIsLargeArc(coords.getIsLargeArc());
		figure.getSegments().add(arcSegment);			

		PathGeometry stream = new PathGeometry();
		stream.getFigures().add(figure);

		return stream;
	}

	/// <summary>Creates a filled rounded pie slice</summary>
	/// <param name="windowRect">The full window area for the parent view</param>
	/// <param name="vp">The viewport area for the chart area</param>
	/// <param name="sAngleRadian">Starting angle of pie slice (radian measures)</param>
	/// <param name="eAngleRadian">Ending angle of pie slice (radian measures)</param>
	/// <param name="radius0">The inner radius of the pie slice</param>
	/// <param name="radius1">The outer radius of the pie slice</param>
	/// <param name="pieCenter">The center of the pie</param>
	/// <param name="radiusX">The X-radius of the rounded corner of the slice</param>
	/// <param name="radiusY">The Y-radius of the rounded corner of the slice</param>
	/// <returns>Returns the created rounded pie slice geometry object</returns>
	private PathGeometry drawRoundedSlice( Rect windowRect, Rect vp, double sAngleRadian, double eAngleRadian, double radius0, double radius1, Point pieCenter, double radiusX, double radiusY )
	{
		SliceCoords coords = SliceCoords.getRoundedSliceCoords(windowRect, vp, sAngleRadian, eAngleRadian, radius0, radius1, pieCenter, radiusX, radiusY);
		// When no rounded coordinates can be produced, a plain sharp-cornered slice is drawn.
		if( coords == null )
			return this.drawSlice(windowRect, vp, sAngleRadian, eAngleRadian, radius0, radius1, pieCenter);

		PathFigure figure = new PathFigure();

		// Create start point of a slice
		figure.setStartPoint(coords.getA());

		figure.setIsClosed( true );

		// Corner ellipses are turned to the slice's mid-angle in degrees plus 90, e.g. 0 to π/2
		// rad gives 45 + 90 = 135.
		double rot = (((( (eAngleRadian - sAngleRadian) * .5 ) + sAngleRadian) * 180d) / Math.PI) + 90;

		// Inner corners are scaled by radius0/radius1, e.g. radius0 = 20 and radius1 = 40 halve
		// the corner size. A zero inner radius gives zero-size inner corners.
		double f = radius0/radius1;
		Size smallR = new Size(coords.getCornerSize().getWidth() * f, coords.getCornerSize().getHeight() * f);

		// Create the first arc of the rounded pie slice
		ArcSegment arcSegment = new ArcSegment();
		// The rounded outline is A, inner corner to A2, line to B, outer corner to B2, outer arc
		// to C, outer corner to C2, line to D, inner corner to D2, and the inner arc back to A.
		arcSegment.setPoint( coords.getA2() );
		arcSegment.setSize( smallR );
		arcSegment.setRotationAngle( rot );
		arcSegment.setSweepDirection( SweepDirection.CLOCKWISE );
		arcSegment.setIsLargeArc( false );
		figure.getSegments().add( arcSegment );

		// Create the first line of the pie slice
		LineSegment lineSeg = new LineSegment();
		lineSeg.setPoint(coords.getB());
		figure.getSegments().add(lineSeg);

		arcSegment = new ArcSegment();
		arcSegment.setPoint( coords.getB2() );
		arcSegment.setSize( coords.getCornerSize() );
		arcSegment.setRotationAngle( rot );
		arcSegment.setSweepDirection( SweepDirection.CLOCKWISE );
		arcSegment.setIsLargeArc( false );
		figure.getSegments().add( arcSegment );

		// Create second line of the pie slice (which is an arc when radius1 not 0)
		arcSegment = new ArcSegment();
		arcSegment.setPoint( coords.getC() );
		arcSegment.setSize( coords.getOuterSize() );
		arcSegment.setSweepDirection( SweepDirection.CLOCKWISE );
		arcSegment.setIsLargeArc( coords.getIsLargeArc() );
		figure.getSegments().add( arcSegment );

		arcSegment = new ArcSegment();
		arcSegment.setPoint( coords.getC2() );
		arcSegment.setSize( coords.getCornerSize() );
		arcSegment.setRotationAngle( rot );
		arcSegment.setSweepDirection( SweepDirection.CLOCKWISE );
		arcSegment.setIsLargeArc( false );
		figure.getSegments().add( arcSegment );

		// Create third line of the pie slice
		lineSeg = new LineSegment();
		lineSeg.setPoint(coords.getD());
		figure.getSegments().add(lineSeg);

		// next arc
		arcSegment = new ArcSegment();
		arcSegment.setPoint( coords.getD2() );
		arcSegment.setSize( smallR );
		arcSegment.setRotationAngle( rot );
		arcSegment.setSweepDirection( SweepDirection.CLOCKWISE );
		arcSegment.setIsLargeArc( false );
		figure.getSegments().add( arcSegment );

		arcSegment = new ArcSegment();
		arcSegment.setPoint(coords.getA());
		arcSegment.setSize(coords.getInnerSize());
		arcSegment.setSweepDirection(SweepDirection.COUNTERCLOCKWISE);
		arcSegment.setIsLargeArc(coords.getIsLargeArc());
		figure.getSegments().add(arcSegment);			

		PathGeometry stream = new PathGeometry();
		stream.getFigures().add(figure);

		return stream;
	}
 
	/**
	 * Called when a property is changed.
	 * @param propertyName The name of the property.
	 * @param oldValue The previous value.
	 * @param newValue The new value.
	 */
	@Override
	protected void propertyUpdatedOverride(Object source, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(source, propertyName, oldValue, newValue);

		// Switching on a null String throws NullPointerException, so null is mapped to the empty
		// string.
		switch (propertyName == null ? "" : propertyName)
		{
			case RadiusXPropertyName :
			case RadiusYPropertyName :
				// Corner radii change only the slice shape, so a visual refresh is enough.
				this.onVisualPropertiesChanged();
				break;
		}
	}

	@Override
	Object _createExternal()
	{
		return new IgaRadialPieSeries();
	}

	@Override
	public boolean getHasIndividualElements()
	{
		return true;
	}
	

	@Override
	public boolean getIsMarkerlessDisplayPreferred()
	{
		return true;
	}
	

	@Override
	public boolean getIsPie()
	{
		return true;
	}

	// The settings a pie chart (DataPieBaseChart) hands to its series; each setter keeps its value.
	private String _legendLabelMemberPath;
	public String setLegendLabelMemberPath(String value) { return _legendLabelMemberPath = value; }
	private LegendEmptyValuesMode _legendEmptyValuesMode;
	public LegendEmptyValuesMode setLegendEmptyValuesMode(LegendEmptyValuesMode value) { return _legendEmptyValuesMode = value; }
	private boolean _useItemWiseColors;
	public boolean setUseItemWiseColors(boolean value) { return _useItemWiseColors = value; }
	private boolean _useCategoryNormalizedValues;
	public boolean setUseCategoryNormalizedValues(boolean value) { return _useCategoryNormalizedValues = value; }
	private String _proportionalRadialLabelFormat;
	public String setProportionalRadialLabelFormat(String value) { return _proportionalRadialLabelFormat = value; }
	private Object[] _proportionalRadialLabelFormatSpecifiers;
	public Object[] setProportionalRadialLabelFormatSpecifiers(Object[] value) { return _proportionalRadialLabelFormatSpecifiers = value; }
	private String _othersProportionalRadialLabelFormat;
	public String setOthersProportionalRadialLabelFormat(String value) { return _othersProportionalRadialLabelFormat = value; }
	private Object[] _othersProportionalRadialLabelFormatSpecifiers;
	public Object[] setOthersProportionalRadialLabelFormatSpecifiers(Object[] value) { return _othersProportionalRadialLabelFormatSpecifiers = value; }
	private String _legendProportionalRadialLabelFormat;
	public String setLegendProportionalRadialLabelFormat(String value) { return _legendProportionalRadialLabelFormat = value; }
	private Object[] _legendProportionalRadialLabelFormatSpecifiers;
	public Object[] setLegendProportionalRadialLabelFormatSpecifiers(Object[] value) { return _legendProportionalRadialLabelFormatSpecifiers = value; }
	private String _othersLegendProportionalRadialLabelFormat;
	public String setOthersLegendProportionalRadialLabelFormat(String value) { return _othersLegendProportionalRadialLabelFormat = value; }
	private Object[] _othersLegendProportionalRadialLabelFormatSpecifiers;
	public Object[] setOthersLegendProportionalRadialLabelFormatSpecifiers(Object[] value) { return _othersLegendProportionalRadialLabelFormatSpecifiers = value; }
	private RadialLabelMode _autoCalloutRadialLabelMode;
	public RadialLabelMode setAutoCalloutRadialLabelMode(RadialLabelMode value) { return _autoCalloutRadialLabelMode = value; }
	private RadialLabelMode _legendRadialLabelMode;
	public RadialLabelMode setLegendRadialLabelMode(RadialLabelMode value) { return _legendRadialLabelMode = value; }
	private String _autoCalloutLabelValueSeparator;
	public String setAutoCalloutLabelValueSeparator(String value) { return _autoCalloutLabelValueSeparator = value; }
	private double _selectionThickness;
	public double setSelectionThickness(double value) { return _selectionThickness = value; }
	private boolean _useInsetOutlines;
	public boolean setUseInsetOutlines(boolean value) { return _useInsetOutlines = value; }
}
