/*
 * Implements a data chart on top of SeriesViewer that owns an axis collection, keeps each axis
 * wired to the chart's view, data sources and range events, and redraws axes and series when chart
 * settings change. Settings are dependency properties whose change callbacks re-raise the property
 * name, and propertyUpdatedOverride switches on those names. Plot-area margins use explicit values
 * or a per-side maximum over the series, and inset the viewport. A label-fitting path picks an
 * auto angle of 0, 45 or 90 and grows the left and right margins, coordinating passes through
 * shared reset flags and ending with a two-round flush.
 */
package com.lorvotor.mobile.controls;

class XamDataChart extends SeriesViewer {

	/**
	 * Registered below as the default of the AlignsGridLinesToPixels dependency property.
	 */
	public static final boolean AlignsGridLinesToPixelsPropertyDefault = true;

	/**
	 * These names are the keys passed to raisePropertyChanged and matched by the switch in
	 * propertyUpdatedOverride. The two ActualWindowScale names have no dependency property; the
	 * plain setters of those fields raise them.
	 */
	public static final String IsSquarePropertyName = "IsSquare";
	public static final String WindowScaleHorizontalPropertyName = "WindowScaleHorizontal";
	public static final String WindowScaleVerticalPropertyName = "WindowScaleVertical";
	public static final String ActualWindowScaleHorizontalPropertyName = "ActualWindowScaleHorizontal";
	public static final String ActualWindowScaleVerticalPropertyName = "ActualWindowScaleVertical";
	public static final String HorizontalZoomablePropertyName = "HorizontalZoomable";
	public static final String VerticalZoomablePropertyName = "VerticalZoomable";
	public static final String IsHorizontalZoomEnabledPropertyName = "IsHorizontalZoomEnabled";
	public static final String IsVerticalZoomEnabledPropertyName = "IsVerticalZoomEnabled";
	public static final String GridModePropertyName = "GridMode";
	public static final String AlignsGridLinesToPixelsPropertyName = "AlignsGridLinesToPixels";
	public static final String ShouldClipGridlinesPropertyName = "ShouldClipGridlines";
	public static final String AutoExpandMarginMaximumValuePropertyName = "AutoExpandMarginMaximumValue";
	public static final String AutoExpandMarginExtraPaddingPropertyName = "AutoExpandMarginExtraPadding";
	public static final String ShouldSuppressAxisLabelTruncationPropertyName = "ShouldSuppressAxisLabelTruncation";
	public static final String ShouldAutoExpandMarginForInitialLabelsPropertyName = "ShouldAutoExpandMarginForInitialLabels";
	public static final String ShouldConsiderAutoRotationForInitialLabelsPropertyName = "ShouldConsiderAutoRotationForInitialLabels";
	public static final String SuppressAutoMarginAndAngleRecalculationPropertyName = "SuppressAutoMarginAndAngleRecalculation";
	public static final String AutoMarginAndAngleUpdateModePropertyName = "AutoMarginAndAngleUpdateMode";
	public static final String DefaultAxisStrokePropertyName = "DefaultAxisStroke";
	public static final String DefaultAxisMajorStrokePropertyName = "DefaultAxisMajorStroke";
	public static final String DefaultAxisMinorStrokePropertyName = "DefaultAxisMinorStroke";

	/**
	 * Largest finite double and its negation, exposed as static bounds.
	 */
	public static double decimalMaximumValueAsDouble = Double.MAX_VALUE;
	public static double decimalMinimumValueAsDouble = -Double.MAX_VALUE;

	/**
	 * Dependency properties are registered when the class initializes, in declaration order. Each
	 * change callback casts the owner to XamDataChart and re-raises the change under the
	 * property's name, which is the name the cases in propertyUpdatedOverride test. IsSquare
	 * defaults to false; effectiveIsSquare combines it with polar and radial content.
	 */
	public static DependencyProperty isSquareProperty = DependencyProperty
			.register(IsSquarePropertyName, Boolean.class,
					XamDataChart.class, new PropertyMetadata(Boolean.valueOf(false),
					new PropertyChangedCallback() {
						public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
							((XamDataChart)d).raisePropertyChanged(IsSquarePropertyName, e.getOldValue(), e.getNewValue());
						}
					}));

	/**
	 * Defaults to NaN. On change, propertyUpdatedOverride copies the new value into the actual
	 * horizontal scale, and that change in turn drives updateWindowRect.
	 */
	public static DependencyProperty windowScaleHorizontalProperty = DependencyProperty.register(WindowScaleHorizontalPropertyName, Double.class, XamDataChart.class, new PropertyMetadata(Double.valueOf(Double.NaN), 
			new PropertyChangedCallback() {
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamDataChart)d).raisePropertyChanged("WindowScaleHorizontal", e.getOldValue(), e.getNewValue());
		}
	}));

	/**
	 * Vertical counterpart of the horizontal window scale, with the same NaN default and the same
	 * path into the actual vertical scale.
	 */
	public static DependencyProperty windowScaleVerticalProperty = DependencyProperty.register(WindowScaleVerticalPropertyName, Double.class, XamDataChart.class, new PropertyMetadata(Double.valueOf(Double.NaN), 
			new PropertyChangedCallback() {
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
			((XamDataChart)d).raisePropertyChanged("WindowScaleVertical", e.getOldValue(), e.getNewValue());
		}
	}));

	/**
	 * The Zoomable flags are the switches set from outside. On change, propertyUpdatedOverride
	 * copies each one into the matching IsZoomEnabled property, so the two stay equal unless the
	 * enabled flag is later set directly.
	 */
	public static DependencyProperty horizontalZoomableProperty = DependencyProperty.register(
			HorizontalZoomablePropertyName, Boolean.class, XamDataChart.class,
			new PropertyMetadata(false, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(HorizontalZoomablePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	public static DependencyProperty verticalZoomableProperty = DependencyProperty.register(
			VerticalZoomablePropertyName, Boolean.class, XamDataChart.class,
			new PropertyMetadata(false, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(VerticalZoomablePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * A change to either enabled flag updates the visibility of the overview-plus-detail control
	 * panel. isZoomingHorizontallyEnabled and isZoomingVerticallyEnabled read these flags, not the
	 * Zoomable ones.
	 */
	public static DependencyProperty isHorizontalZoomEnabledProperty = DependencyProperty.register(
			IsHorizontalZoomEnabledPropertyName, Boolean.class, XamDataChart.class,
			new PropertyMetadata(false, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(IsHorizontalZoomEnabledPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	public static DependencyProperty isVerticalZoomEnabledProperty = DependencyProperty.register(
			IsVerticalZoomEnabledPropertyName, Boolean.class, XamDataChart.class,
			new PropertyMetadata(false, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(IsVerticalZoomEnabledPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Defaults to BEHIND_SERIES. A change is handed to the view as an Object, and then each axis
	 * re-renders.
	 */
	public static DependencyProperty gridModeProperty = DependencyProperty.register(
			GridModePropertyName, GridMode.class, XamDataChart.class,
			new PropertyMetadata(GridMode.BEHIND_SERIES, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(GridModePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Defaults to true. When this value or ShouldClipGridlines changes, every axis drops its label
	 * measurements and re-renders.
	 */
	public static DependencyProperty alignsGridLinesToPixelsProperty = DependencyProperty.register(
			AlignsGridLinesToPixelsPropertyName, Boolean.class, XamDataChart.class,
			new PropertyMetadata(AlignsGridLinesToPixelsPropertyDefault, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(AlignsGridLinesToPixelsPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Defaults to true; its change handling is shared with AlignsGridLinesToPixels.
	 */
	public static DependencyProperty shouldClipGridlinesProperty = DependencyProperty.register(
			ShouldClipGridlinesPropertyName, Boolean.class, XamDataChart.class,
			new PropertyMetadata(true, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(ShouldClipGridlinesPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Upper bound for the accumulated extra left margin and, separately, the extra right margin in
	 * performMarginAutoExpansion. resolveTargetAutoAngle uses the same bound. Defaults to 60.
	 */
	public static DependencyProperty autoExpandMarginMaximumValueProperty = DependencyProperty.register(AutoExpandMarginMaximumValuePropertyName, 
			Double.class, XamDataChart.class, new PropertyMetadata(60.0, new PropertyChangedCallback() {
				public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs e) {
					((XamDataChart)obj).raisePropertyChanged(AutoExpandMarginMaximumValuePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	/**
	 * Added to each overflow when a margin grows, so a label that sticks out by 12 asks for 12
	 * plus this padding. The default is 2 passed through DeviceUtils.toPixelUnits once, when the
	 * class initializes.
	 */
	public static DependencyProperty autoExpandMarginExtraPaddingProperty = DependencyProperty.register(AutoExpandMarginExtraPaddingPropertyName, 
			Double.class, XamDataChart.class, new PropertyMetadata(DeviceUtils.toPixelUnits(2.0),
					new PropertyChangedCallback() {
				public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs e) {
					((XamDataChart)obj).raisePropertyChanged(AutoExpandMarginExtraPaddingPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	/**
	 * When true, getActualShouldSuppressAxisLabelTruncation returns true whatever the rotation
	 * settings are.
	 */
	public static DependencyProperty shouldSuppressAxisLabelTruncationProperty = DependencyProperty.register(
			ShouldSuppressAxisLabelTruncationPropertyName, Boolean.class, XamDataChart.class,
			new PropertyMetadata(false, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(ShouldSuppressAxisLabelTruncationPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * This flag or ShouldConsiderAutoRotationForInitialLabels turns on
	 * getActualShouldAutoExpandMarginForInitialLabels, which gates the container-size and
	 * window-width recalculations.
	 */
	public static DependencyProperty shouldAutoExpandMarginForInitialLabelsProperty = DependencyProperty.register(
			ShouldAutoExpandMarginForInitialLabelsPropertyName, Boolean.class, XamDataChart.class,
			new PropertyMetadata(false, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(ShouldAutoExpandMarginForInitialLabelsPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Enables the angle search in performMarginAutoExpansion, and is what
	 * getMustConsiderAutoRotation returns.
	 */
	public static DependencyProperty shouldConsiderAutoRotationForInitialLabelsProperty = DependencyProperty.register(
			ShouldConsiderAutoRotationForInitialLabelsPropertyName, Boolean.class, XamDataChart.class,
			new PropertyMetadata(false, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(ShouldConsiderAutoRotationForInitialLabelsPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * When true, container-size and window-width changes skip recalculateMarginAutoExpansion.
	 * reconsiderTruncationScenarios does not check it.
	 */
	public static DependencyProperty suppressAutoMarginAndAngleRecalculationProperty = DependencyProperty.register(
			SuppressAutoMarginAndAngleRecalculationPropertyName, Boolean.class, XamDataChart.class,
			new PropertyMetadata(false, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(SuppressAutoMarginAndAngleRecalculationPropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * NONE blocks the container-size recalculation. SIZE_CHANGING and SIZE_CHANGING_AND_ZOOM both
	 * allow the truncation pass. Only SIZE_CHANGING_AND_ZOOM reacts to changes in the actual
	 * window width.
	 */
	public static DependencyProperty autoMarginAndAngleUpdateModeProperty = DependencyProperty.register(
			AutoMarginAndAngleUpdateModePropertyName, AutoMarginsAndAngleUpdateMode.class, XamDataChart.class,
			new PropertyMetadata(AutoMarginsAndAngleUpdateMode.NONE, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(AutoMarginAndAngleUpdateModePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Defaults to null. A change to any of the three default axis strokes makes each axis
	 * recompute its actual brushes.
	 */
	public static DependencyProperty defaultAxisStrokeProperty = DependencyProperty.register(
			DefaultAxisStrokePropertyName, Brush.class, XamDataChart.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(DefaultAxisStrokePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	public static DependencyProperty defaultAxisMajorStrokeProperty = DependencyProperty.register(
			DefaultAxisMajorStrokePropertyName, Brush.class, XamDataChart.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(DefaultAxisMajorStrokePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	public static DependencyProperty defaultAxisMinorStrokeProperty = DependencyProperty.register(
			DefaultAxisMinorStrokePropertyName, Brush.class, XamDataChart.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs args) {
					((XamDataChart) source).raisePropertyChanged(DefaultAxisMinorStrokePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	/**
	 * Created on first use by getSRP. It supplies the message text returned by the function handed
	 * to the visual data manager lookup.
	 */
	private SRProvider _sr = null;
	/**
	 * Actual window scales, starting at 1. They are written from the WindowScale properties or
	 * from the actual window rect's size, and read back through the fetch methods.
	 */
	private double _actualWindowScaleHorizontal;
	private double _actualWindowScaleVertical;
	/**
	 * Margins added by auto expansion. They accumulate across passes and are kept between 0 and
	 * AutoExpandMarginMaximumValue on each side.
	 */
	private double _extraMarginLeft;
	private double _extraMarginRight;
	/**
	 * The view's left and right margins, captured on the first expansion pass; NaN means they are
	 * not yet captured. Each applied margin is this base plus the extra margin.
	 */
	private double origPaddingLeft;
	private double origPaddingRight;

	/**
	 * Fields are reset here even where their declarations already initialize them.
	 * MustResetAutoAngle starts true, so the first rotation-capable label pass computes an angle.
	 * The axes collection is created before the handlers are attached, because both subscriptions
	 * read and combine the collection's existing delegates.
	 */
	public XamDataChart()
	{
		this._actualWindowScaleHorizontal = 1;
		this._actualWindowScaleVertical = 1;
		this._extraMarginLeft = 0;
		this._extraMarginRight = 0;
		this.origPaddingLeft = Double.NaN;
		this.origPaddingRight = Double.NaN;
		this._axes = new AxisCollection();
		this.axisRangeChanged = null;
		this._plotAreaMarginMutated = false;
		this._actualPlotAreaMarginLeft = 0;
		this._actualPlotAreaMarginTop = 0;
		this._actualPlotAreaMarginRight = 0;
		this._actualPlotAreaMarginBottom = 0;
		this._plotAreaMarginLeft = Double.NaN;
		this._plotAreaMarginTop = Double.NaN;
		this._plotAreaMarginRight = Double.NaN;
		this._plotAreaMarginBottom = Double.NaN;
		this.setDefaultStyleKey(XamDataChart.class);
		this.setMustResetAutoAngle(true);
		// Each handler is combined with any existing delegate rather than replacing it. Added or
		// removed axes go to axes_CollectionChanged; a reset goes to axes_CollectionResetting,
		// which enumerates the axes still in the collection.
		this.getAxes().setCollectionChanged(FunctionDelegate.combine( 
				this.getAxes().getCollectionChanged(),new com.lorvotor.mobile.controls.NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.XamDataChart.Axes_CollectionChanged")
                {

					@Override
					public void invoke(Object sender, NotifyCollectionChangedEventArgs args) {
						XamDataChart.this.axes_CollectionChanged(sender, args);
					}

                    
                }));
					
		this.getAxes().setCollectionResetting(FunctionDelegate.combine(this.getAxes().getCollectionResetting(), new com.lorvotor.mobile.controls.EventHandler__1<EventArgs>(this, "Lorvotor.Controls.Charts.XamDataChart.Axes_CollectionResetting")  {

			@Override
			public void invoke(Object sender, EventArgs args) {
           XamDataChart.this.axes_CollectionResetting(sender, args);
				
			}
       
    }));
		
	}

	/**
	 * Lazily creates the string provider on the first call; later calls reuse it.
	 */
	private SRProvider getSRP() {
		if( this._sr == null ) {
			this._sr = new SRProvider();
		}
		return this._sr;
	}

	private IDataChartVisualDataManager _dataChartVisualDataManager;

	/**
	 * Resolved from the DVContainer on the first call and cached. The function passed in returns
	 * the visual-data-not-loaded message from the string provider, and runs only if the container
	 * calls it.
	 */
	public IDataChartVisualDataManager getDataChartVisualDataManager() {
		if( this._dataChartVisualDataManager == null )
		{
			this._dataChartVisualDataManager = (IDataChartVisualDataManager)DVContainer.getInstance().createInstance(IDataChartVisualDataManager.class,
					new com.lorvotor.mobile.controls.Func__1<String>(){
				public String invoke()
				{
					return XamDataChart.this.getSRP().getDataChart_VisualDataNotLoaded();
				}

			});
		}
		return this._dataChartVisualDataManager;
	}

	/**
	 * Returns the next free index for an indexed series: one more than the highest index among the
	 * series found by XamDataChartView.getAllSeries. Example: indices 0, 2 and 1 give 3. It
	 * returns -1 for a series without a viewer, one that is not indexed, or when no series are
	 * found. A fragment ignores that count and uses its parent's index plus its fragment index,
	 * e.g. parent 2 and fragment 1 give 3.
	 */
	public static int findSeriesIndex(Series series)
	{
		if (series.getSeriesViewer() == null)
		{
			return -1;
		}

		if (!series.getIsIndexed())
		{
			return -1;
		}

		List__1<Series> allSeries = XamDataChartView.getAllSeries(series);

		if (allSeries.getCount() == 0)
		{
			return -1;
		}

		// Starting at -1 means that when every index found is -1, the result after the increment
		// is 0.
		int seriesIndex = -1;
		for (int i = 0; i < allSeries.getCount(); i++)
		{
			seriesIndex = Math.max(seriesIndex, allSeries.get(i).getIndex());
		}

		seriesIndex++;

		//fragments take their index from the parent series
		if (series.getIsFragment())
		{
			int fragmentIndex = series.getFragmentIndex();

			//if we don't get a valid number, return -1
			if (fragmentIndex == -1)
			{
				return -1;
			}
			seriesIndex = series.resolveParentSeries().getIndex() + fragmentIndex;

		}

		return seriesIndex;
	}

	/**
	 * Runs the base handling first, then reacts by property name. A null name returns early, since
	 * a switch on a null String would throw.
	 */
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue) {
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		if (propertyName == null) {
			return;
		}
		switch (propertyName) {
		// Requested scales flow into the actual scales. Setting an actual scale raises its own
		// name, which the next case handles.
		case WindowScaleHorizontalPropertyName: {
			setActualWindowScaleHorizontal(getWindowScaleHorizontal());
			break;
		}
		case WindowScaleVerticalPropertyName: {
			setActualWindowScaleVertical(this.getWindowScaleVertical());
			break;
		}
		// A change to either actual scale updates the window rect from both current values, unless
		// window-rect updates are suspended.
		case ActualWindowScaleHorizontalPropertyName:
		case ActualWindowScaleVerticalPropertyName: {
			if (!this.getSuspendWindowRect())
				this.updateWindowRect(this.fetchActualWindowScaleHorizontal(), this.fetchActualWindowScaleVertical());
			break;
		}
		// The view updates its grid placement first, and then each axis re-renders against it.
		case GridModePropertyName:
		{    	
			((XamDataChartView)this.getView()).updateGridMode(newValue);
			IEnumerator__1<Axis> axisEnumerator = this.getAxes().getEnumerator();

			while (axisEnumerator.moveNext())
			{
				axisEnumerator.getCurrent().renderAxis();
			}
			break;
		}
		// The Zoomable flags are copied into the enabled flags, and the enabled cases below then
		// update the overview-plus-detail control panel.
		case HorizontalZoomablePropertyName:
			this.setIsHorizontalZoomEnabled(this.getHorizontalZoomable());
			break;
		case VerticalZoomablePropertyName:
			this.setIsVerticalZoomEnabled(this.getVerticalZoomable());
			break;
		case IsHorizontalZoomEnabledPropertyName:
		case IsVerticalZoomEnabledPropertyName:
			this.updateOverviewPlusDetailPaneControlPanelVisibility();
			break;
		case AlignsGridLinesToPixelsPropertyName:
		case ShouldClipGridlinesPropertyName:
		{
			// Only when the old and new values differ do the axes drop their label measurements
			// and re-render.
			if (oldValue != newValue)
			{
				IEnumerator__1<Axis> axisEnumerator = this.getAxes().getEnumerator();

				while (axisEnumerator.moveNext())
				{
					Axis ax = axisEnumerator.getCurrent();
					ax.setMustInvalidateLabels(true);
					ax.renderAxis();
				}
			}
			break;
		}
		// Axes derive their actual brushes from these defaults, so each one recomputes them.
		case DefaultAxisStrokePropertyName:
		case DefaultAxisMajorStrokePropertyName:
		case DefaultAxisMinorStrokePropertyName:
		{
			IEnumerator__1<Axis> axisEnumerator = this.getAxes().getEnumerator();

			while (axisEnumerator.moveNext())
			{
				axisEnumerator.getCurrent().updateActualBrushes();
			}
			break;
		}
		// A new margin mode changes which auto margin applies, so the margins are recomputed at
		// once.
		case ComputedPlotAreaMarginModePropertyName:
		{
			this.onPlotAreaMarginsChanged();
			break;
		}
		}
	}

	/**
	 * Only the two size-changing modes rerun margin expansion here. Unlike the size and window
	 * paths, this one checks neither the initial-labels flags nor the suppress flag.
	 */
	public void reconsiderTruncationScenarios()
	{
		super.reconsiderTruncationScenarios();
		if (this.getAutoMarginAndAngleUpdateMode() == com.lorvotor.mobile.controls.AutoMarginsAndAngleUpdateMode.SIZE_CHANGING || this.getAutoMarginAndAngleUpdateMode() == com.lorvotor.mobile.controls.AutoMarginsAndAngleUpdateMode.SIZE_CHANGING_AND_ZOOM)
		{
			this.recalculateMarginAutoExpansion();
		}
	}

	/**
	 * Reruns the expansion after a size change when it is enabled for initial labels, the mode is
	 * anything but NONE, and recalculation is not suppressed.
	 */
	public void onContainerSizeChanged()
	{
		super.onContainerSizeChanged();
		if (this.getActualShouldAutoExpandMarginForInitialLabels() && this.getAutoMarginAndAngleUpdateMode() != com.lorvotor.mobile.controls.AutoMarginsAndAngleUpdateMode.NONE && !this.getSuppressAutoMarginAndAngleRecalculation())
		{
			this.recalculateMarginAutoExpansion();
		}
	}

	/**
	 * Only a width change counts. Going from a 100-wide rect to a 50-wide one reruns the
	 * expansion, while a change in height only, or an empty old or new rect, does nothing. The
	 * 1e-10 tolerance keeps floating-point noise in the width from triggering a rerun.
	 */
	protected void onActualWindowRectUpdated(Rect oldRect, Rect newRect) {
		super.onActualWindowRectUpdated(oldRect,newRect);
		double e = 0.0000000001;
		if (this.getActualShouldAutoExpandMarginForInitialLabels() && this.getAutoMarginAndAngleUpdateMode() == com.lorvotor.mobile.controls.AutoMarginsAndAngleUpdateMode.SIZE_CHANGING_AND_ZOOM)
		{
			if (!oldRect.getIsEmpty() && !newRect.getIsEmpty())
			{
				if (Math.abs(oldRect.getWidth() - newRect.getWidth()) > e) {
					if (!this.getSuppressAutoMarginAndAngleRecalculation())
					{
						this.recalculateMarginAutoExpansion();
					}
				}
			}
		}
	}

	/**
	 * In SERIES mode the series' desired margins feed the plot area, so any invalidation from the
	 * base recomputes them; other modes ignore the invalidation.
	 */
	protected void onComputedPlotAreaMarginInvalidated()
	{
		super.onComputedPlotAreaMarginInvalidated();
		if (this.getComputedPlotAreaMarginMode() == ComputedPlotAreaMarginMode.SERIES)
		{
			this.onPlotAreaMarginsChanged();
		}
	}

	/**
	 * Public entry that forces the same recomputation as a margin change.
	 */
	public void refreshComputedPlotAreaMargin()
	{
		this.onPlotAreaMarginsChanged();
	}

	/**
	 * Each side uses its explicit PlotAreaMargin value when one is set, and the auto margin when
	 * the value is NaN. The actual setters raise _plotAreaMarginMutated only on a real change, so
	 * it is cleared first. The effective viewport is recomputed every time, but axes and series
	 * redraw only when some side moved. Example: left NaN with an auto left of 12, and an explicit
	 * top of 4, gives actual margins of 12 and 4.
	 */
	private void onPlotAreaMarginsChanged()
	{
		Thickness autoMargin = this.resolvePlotAreaAutoMargin();

		_plotAreaMarginMutated = false;

		if (!Double.isNaN(this.getPlotAreaMarginLeft()))
		{
			this.setActualPlotAreaMarginLeft(this.getPlotAreaMarginLeft());
		}
		else
		{
			this.setActualPlotAreaMarginLeft(autoMargin.getLeft());
		}

		if (!Double.isNaN(this.getPlotAreaMarginTop()))
		{
			this.setActualPlotAreaMarginTop(this.getPlotAreaMarginTop());
		}
		else
		{
			this.setActualPlotAreaMarginTop(autoMargin.getTop());
		}

		if (!Double.isNaN(this.getPlotAreaMarginRight()))
		{
			this.setActualPlotAreaMarginRight(this.getPlotAreaMarginRight());
		}
		else
		{
			this.setActualPlotAreaMarginRight(autoMargin.getRight());
		}

		if (!Double.isNaN(this.getPlotAreaMarginBottom()))
		{
			this.setActualPlotAreaMarginBottom(this.getPlotAreaMarginBottom());
		}
		else
		{
			this.setActualPlotAreaMarginBottom(autoMargin.getBottom());
		}

		Rect vp = this.getViewportRect();
		this.setEffectiveViewport(this.computeEffectiveViewport(vp));

		// The plot area moved, so the flag is cleared, every axis re-measures its labels and
		// re-renders, and every series re-renders without animation.
		if (_plotAreaMarginMutated)
		{
			_plotAreaMarginMutated = false;

			IEnumerator__1<Axis> axisEnumerator = this.getAxes().getEnumerator();

			while (axisEnumerator.moveNext())
			{
				Axis ax = axisEnumerator.getCurrent();
				ax.setMustInvalidateLabels(true);
				ax.renderAxis();
			}

			IEnumerator__1<Series> seriesEnumerator = this.getSeries().getEnumerator();

			while (seriesEnumerator.moveNext())
			{
				seriesEnumerator.getCurrent().renderSeries(false);
			}
		}
	}

	/**
	 * SERIES takes the per-side maximum over the series. Every other mode contributes a zero auto
	 * margin, so only explicit margins apply.
	 */
	private Thickness resolvePlotAreaAutoMargin() {
		Thickness autoMargin;

		switch (this.getComputedPlotAreaMarginMode())
		{
		case SERIES: 
		{
			autoMargin = this.resolveSeriesAutoMargin();
			break;
		}
		default:
		{
			autoMargin = new Thickness(0, 0, 0, 0);
			break;
		}	
		}

		return autoMargin;
	}

	/**
	 * Takes the per-side maximum over all series, starting from zero, so a negative desired margin
	 * never wins. Example: (5,0,10,0) and (8,3,2,0) give (8,3,10,0). With no series the result is
	 * all zeros.
	 */
	private Thickness resolveSeriesAutoMargin() {
		Thickness retVal = new Thickness(0, 0, 0, 0);

		for (int i = 0; i < this.getSeries().getCount(); i++)
		{
			Thickness singleSeriesAutoMargin = this.getSeries().get(i).resolveDesiredAutoMargin();
			retVal = new Thickness(
					Math.max(singleSeriesAutoMargin.getLeft(), retVal.getLeft()),
					Math.max(singleSeriesAutoMargin.getTop(), retVal.getTop()),
					Math.max(singleSeriesAutoMargin.getRight(), retVal.getRight()),
					Math.max(singleSeriesAutoMargin.getBottom(), retVal.getBottom()));
		}

		return retVal;
	}

	public boolean setIsSquare(boolean value) {
		this.setValue(isSquareProperty, value);
		return value;	
	}
	/**
	 * Unboxes the stored Boolean, which is never null while the registered default of false is in
	 * place.
	 */
	public boolean getIsSquare(){
		Boolean res = (Boolean)this.getValue(isSquareProperty);
		return res.booleanValue();
	}
	/**
	 * The fetch methods are plain reads of the actual scales; propertyUpdatedOverride passes them
	 * to updateWindowRect.
	 */
	public double fetchActualWindowScaleHorizontal()
	{
		return this.getActualWindowScaleHorizontal();
	}

	public double fetchActualWindowScaleVertical()
	{
		return this.getActualWindowScaleVertical();
	}

	/**
	 * After the base updates the actual window properties, the actual scales take the actual
	 * window rect's width and height, and each set raises its change name.
	 */
	protected void updateAcutalWindowProperties()
	{
		super.updateAcutalWindowProperties();
		this.setActualWindowScaleHorizontal(this.getActualWindowRect().getWidth());
		this.setActualWindowScaleVertical(this.getActualWindowRect().getHeight());
	}

	public double setWindowScaleHorizontal(double value) {
		this.setValue(windowScaleHorizontalProperty, Double.valueOf(value));
		return value;
	}
	public double getWindowScaleHorizontal() {
		Double res = (Double)this.getValue(windowScaleHorizontalProperty);
		return res.doubleValue();
	}

	public double setWindowScaleVertical(double value) {
		this.setValue(windowScaleVerticalProperty, Double.valueOf(value));
		return value;
	}
	public double getWindowScaleVertical() {
		Double res = (Double)this.getValue(windowScaleVerticalProperty);
		return res.doubleValue();
	}

	/**
	 * Raises the change on every call, even when the value is the same, unlike the actual
	 * plot-area margin setters.
	 */
	protected double setActualWindowScaleHorizontal(double value) {
		double oldValue = _actualWindowScaleHorizontal;
		this._actualWindowScaleHorizontal = value;
		this.raisePropertyChanged(ActualWindowScaleHorizontalPropertyName, oldValue, _actualWindowScaleHorizontal);
		return value;
	}
	public double getActualWindowScaleHorizontal() {
		return this._actualWindowScaleHorizontal;		
	}

	protected double setActualWindowScaleVertical(double value) {
		double oldValue = _actualWindowScaleVertical;
		this._actualWindowScaleVertical= value;
		this.raisePropertyChanged(ActualWindowScaleVerticalPropertyName, oldValue, _actualWindowScaleVertical);
		return value;
	}
	public double getActualWindowScaleVertical() {
		return this._actualWindowScaleVertical;		
	}

	/**
	 * Returns the enabled flag rather than the Zoomable flag; the two differ only if the enabled
	 * flag was set directly.
	 */
	public boolean isZoomingHorizontallyEnabled() {
		return this.getIsHorizontalZoomEnabled();
	}

	public boolean isZoomingVerticallyEnabled() {
		return this.getIsVerticalZoomEnabled();
	}

	public boolean setHorizontalZoomable(boolean value) {
		this.setValue(horizontalZoomableProperty, Boolean.valueOf(value));
		return value;
	}
	public boolean getHorizontalZoomable() {
		Boolean res = (Boolean)this.getValue(horizontalZoomableProperty);
		return res.booleanValue();
	}

	public boolean setVerticalZoomable(boolean value) {
		this.setValue(verticalZoomableProperty, Boolean.valueOf(value));
		return value;
	}
	public boolean getVerticalZoomable() {
		Boolean res = (Boolean)this.getValue(verticalZoomableProperty);
		return res.booleanValue();
	}

	public boolean setIsHorizontalZoomEnabled(boolean value) {
		this.setValue(isHorizontalZoomEnabledProperty, Boolean.valueOf(value));
		return value;
	}
	public boolean getIsHorizontalZoomEnabled() {
		Boolean res = (Boolean)this.getValue(isHorizontalZoomEnabledProperty);
		return res.booleanValue();
	}

	public boolean setIsVerticalZoomEnabled(boolean value) {
		this.setValue(isVerticalZoomEnabledProperty, Boolean.valueOf(value));
		return value;
	}
	public boolean getIsVerticalZoomEnabled() {
		Boolean res = (Boolean)this.getValue(isVerticalZoomEnabledProperty);
		return res.booleanValue();
	}

	public GridMode setGridMode(GridMode value) {
		this.setValue(gridModeProperty, value);
		return value;
	}
	public GridMode getGridMode(){
		GridMode res = (GridMode)this.getValue(gridModeProperty);
		return res;
	}

	public boolean setAlignsGridLinesToPixels(boolean value) {
		this.setValue(alignsGridLinesToPixelsProperty, Boolean.valueOf(value));
		return value;
	}
	public boolean getAlignsGridLinesToPixels(){
		Boolean res = (Boolean)this.getValue(alignsGridLinesToPixelsProperty);
		return res.booleanValue();
	}

	public boolean setShouldClipGridlines(boolean value) {
		this.setValue(shouldClipGridlinesProperty, Boolean.valueOf(value));
		return value;
	}
	public boolean getShouldClipGridlines(){
		Boolean res = (Boolean)this.getValue(shouldClipGridlinesProperty);
		return res.booleanValue();
	}

	public double setAutoExpandMarginMaximumValue(double value) {
		this.setValue(autoExpandMarginMaximumValueProperty, Double.valueOf(value));
		return value;
	}
	public double getAutoExpandMarginMaximumValue(){
		Double res = (Double)this.getValue(autoExpandMarginMaximumValueProperty);
		return res.doubleValue();
	}

	public double setAutoExpandMarginExtraPadding(double value) {
		this.setValue(autoExpandMarginExtraPaddingProperty, Double.valueOf(value));
		return value;
	}
	public double getAutoExpandMarginExtraPadding(){
		Double res = (Double)this.getValue(autoExpandMarginExtraPaddingProperty);
		return res.doubleValue();
	}

	/**
	 * True when either initial-labels flag is set; considering rotation is enough on its own.
	 */
	public boolean getActualShouldAutoExpandMarginForInitialLabels()
	{
		return this.getShouldAutoExpandMarginForInitialLabels() || this.getShouldConsiderAutoRotationForInitialLabels();
	}

	public boolean getMustSuppressAxisLabelTruncation()
	{
		return this.getActualShouldSuppressAxisLabelTruncation();
	}

	/**
	 * Truncation is also suppressed when auto rotation is considered and the mode is not NONE.
	 * Example: rotation on with SIZE_CHANGING suppresses truncation even though
	 * ShouldSuppressAxisLabelTruncation is false.
	 */
	public boolean getActualShouldSuppressAxisLabelTruncation()
	{
		return this.getShouldSuppressAxisLabelTruncation() || (this.getMustConsiderAutoRotation() && getAutoMarginAndAngleUpdateMode() != com.lorvotor.mobile.controls.AutoMarginsAndAngleUpdateMode.NONE);
	}

	public boolean setShouldSuppressAxisLabelTruncation(boolean value) {
		this.setValue(shouldSuppressAxisLabelTruncationProperty, Boolean.valueOf(value));
		return value;
	}
	public boolean getShouldSuppressAxisLabelTruncation(){
		Boolean res = (Boolean)this.getValue(shouldSuppressAxisLabelTruncationProperty);
		return res.booleanValue();
	}

	public boolean setShouldAutoExpandMarginForInitialLabels(boolean value) {
		this.setValue(shouldAutoExpandMarginForInitialLabelsProperty, Boolean.valueOf(value));
		return value;
	}
	public boolean getShouldAutoExpandMarginForInitialLabels(){
		Boolean res = (Boolean)this.getValue(shouldAutoExpandMarginForInitialLabelsProperty);
		return res.booleanValue();
	}

	public boolean setShouldConsiderAutoRotationForInitialLabels(boolean value) {
		this.setValue(shouldConsiderAutoRotationForInitialLabelsProperty, Boolean.valueOf(value));
		return value;
	}
	public boolean getShouldConsiderAutoRotationForInitialLabels(){
		Boolean res = (Boolean)this.getValue(shouldConsiderAutoRotationForInitialLabelsProperty);
		return res.booleanValue();
	}

	public boolean setSuppressAutoMarginAndAngleRecalculation(boolean value) {
		this.setValue(suppressAutoMarginAndAngleRecalculationProperty, Boolean.valueOf(value));
		return value;
	}
	public boolean getSuppressAutoMarginAndAngleRecalculation(){
		Boolean res = (Boolean)this.getValue(suppressAutoMarginAndAngleRecalculationProperty);
		return res.booleanValue();
	}

	public AutoMarginsAndAngleUpdateMode setAutoMarginAndAngleUpdateMode(AutoMarginsAndAngleUpdateMode value) {
		this.setValue(autoMarginAndAngleUpdateModeProperty, value);
		return value;
	}
	public AutoMarginsAndAngleUpdateMode getAutoMarginAndAngleUpdateMode(){
		AutoMarginsAndAngleUpdateMode res = (AutoMarginsAndAngleUpdateMode)this.getValue(autoMarginAndAngleUpdateModeProperty);
		return res;
	}

	/**
	 * Set false by both recalculation entry points and by flushAutoChanges, and set true once
	 * performMarginAutoExpansion passes its early checks.
	 */
	private boolean _isMarginAutoExpanded;
	public boolean setIsMarginAutoExpanded(boolean value) {
		this._isMarginAutoExpanded = value;
		return value;
	}
	public boolean getIsMarginAutoExpanded(){
		return this._isMarginAutoExpanded;
	}

	/**
	 * When true, the next expansion pass may shrink the margins as well as grow them, and that
	 * pass clears the flag. Applying an angle also sets it.
	 */
	private boolean _mustResetAutoExpansion;
	public boolean setMustResetAutoExpansion(boolean value) {
		this._mustResetAutoExpansion = value;
		return value;
	}
	public boolean getMustResetAutoExpansion(){
		return this._mustResetAutoExpansion;
	}

	/**
	 * When true, the next rotation-capable pass recomputes the auto angle, and that pass clears
	 * the flag.
	 */
	private boolean _mustResetAutoAngle;
	public boolean setMustResetAutoAngle(boolean value) {
		this._mustResetAutoAngle = value;
		return value;
	}
	public boolean getMustResetAutoAngle(){
		return this._mustResetAutoAngle;
	}

	public boolean getMustConsiderAutoRotation()
	{
		return this.getShouldConsiderAutoRotationForInitialLabels();
	}

	/**
	 * Resets all three flags so that the next label passes redo both the angle and the margins,
	 * then makes every axis re-measure its labels and re-render.
	 */
	public void recalculateMarginAutoExpansion()
	{
		//this is called from multiple paths to act as a refresh, 
		//so now we can reset autoexpansion on axes.
		this.setIsMarginAutoExpanded(false);
		this.setMustResetAutoExpansion(true);
		this.setMustResetAutoAngle(true);

		for (int i =0; i< this.getAxes().getCount();i++)
		{
			this.getAxes().get(i).setMustInvalidateLabels(true);
			this.getAxes().get(i).renderAxis();
		}
	}

	/**
	 * Like recalculateMarginAutoExpansion, but it leaves MustResetAutoExpansion as it is, so the
	 * margins only grow unless an angle change sets that flag.
	 */
	public void recalculateAutoLabelsAngle()
	{
		this.setIsMarginAutoExpanded(false);
		this.setMustResetAutoAngle(true);

		for (int i =0; i< this.getAxes().getCount();i++)
		{
			this.getAxes().get(i).setMustInvalidateLabels(true);
			this.getAxes().get(i).renderAxis();
		}
	}

	/**
	 * Takes a panel's first and last label areas and grows the left and right view margins so the
	 * labels fit within the total width, picking an auto angle first when enabled. It returns
	 * early for a panel without an axis, pending label invalidation, an empty axis viewport or a
	 * changed extent. Margins are applied as the original padding plus the accumulated extra
	 * margin, clamped to between 0 and AutoExpandMarginMaximumValue, and the changes are flushed
	 * through flushAutoChanges.
	 */
	public void performMarginAutoExpansion(AxisLabelPanelBase labelPanel, Rect viewport, Rect firstLabelArea, Rect lastLabelArea)
	{
		Rect firstLabelArea_;
		Rect lastLabelArea_;

		if (labelPanel.getAxis() == null)
		{
			return;
		}

		firstLabelArea_ = firstLabelArea;
		lastLabelArea_ = lastLabelArea;

		//  nothing to do while labels are pending invalidation or the axis has no viewport.
		if (labelPanel.getAxis().getMustInvalidateLabels() || labelPanel.getAxis().getViewportRect().getIsEmpty())
		{
			return; 
		}

		//  let's do a check to see if extent has changed - if it has, we really shouldn't expand margins
		//  using stale label measurements.
		boolean extentChanged = false;

		// ensureExtentSet runs on every axis even after a change is found, so all extents are
		// current before the early return.
		for (int i = 0; i < this.getAxes().getCount(); i++)
		{
			double oldExtent = this.getAxes().get(i).getLabelPanel().getExtent();

			this.getAxes().get(i).getLabelPanel().ensureExtentSet();

			if (this.getAxes().get(i).getLabelPanel().getExtent() != oldExtent)
			{
				extentChanged = true;
			}
		}

		if (extentChanged)
		{
			return;
		}

		// Captured only once; later passes reuse it, so an expansion is never added on top of a
		// margin that is already expanded.
		if (Double.isNaN(origPaddingLeft))
		{
			origPaddingLeft = this.getView().getActualLeftMargin();
			origPaddingRight = this.getView().getActualRightMargin();
		}

		double autoAngle = 0;

		boolean angleJustAltered = false;

		// The angle work runs only for panels that support rotation, and only when rotation is
		// considered and an angle reset is pending; otherwise autoAngle stays 0.
		if (labelPanel.getSupportsAutoRotation())
		{
			boolean prevMustResetAutoAngle = this.getMustResetAutoAngle();

			if (this.getShouldConsiderAutoRotationForInitialLabels() && this.getMustResetAutoAngle())
			{
				autoAngle = this.resolveTargetAutoAngle(labelPanel, viewport, firstLabelArea, lastLabelArea);

				//regardless of what happens in this pass, we don't have to determine this again until the specified events happen.
				this.setMustResetAutoAngle(false);

				if (labelPanel.getEffectiveAngle() != autoAngle)
				{
					//  an auto angle of 0 only clears an existing angle override
					//  when the auto angle was due to be reset.
					if (autoAngle == 0 && labelPanel.getAxis().getHasAngleOverride())
					{
						if (!prevMustResetAutoAngle)
						{
							angleJustAltered = false;
						}
						else
						{
							this.setMustResetAutoExpansion(true);
							labelPanel.getAxis().resetAngleOverride();

							angleJustAltered = true;
						}
					}
					else
					{
						// Applying an override also raises MustResetAutoExpansion, so the margins
						// can then shrink or grow to the rotated bounds.
						if (autoAngle > labelPanel.getEffectiveAngle() || prevMustResetAutoAngle)
						{
							this.setMustResetAutoExpansion(true);
							labelPanel.getAxis().setAngleOverride(autoAngle);
							angleJustAltered = true;
						}
					}
				}
			}
		}

		// Recorded on the chart so that the flush decisions below can read it through
		// getAngleJustAltered.
		this.setAngleJustAltered(angleJustAltered);

		// When an angle is in effect, each label area is replaced by the rotated bounds of the
		// largest untruncated label. That label is placed at the area's center, or at its left
		// edge when the panel uses rotation.
		if (labelPanel.getEffectiveAngle() != 0 || autoAngle != 0 || angleJustAltered)
		{
			double labelPanelAngle = labelPanel.getEffectiveAngle();

			double centerFirst = firstLabelArea_.getLeft() + firstLabelArea_.getWidth() / 2;
			double centerLast = lastLabelArea_.getLeft() + lastLabelArea_.getWidth() / 2;

			if (labelPanel.getUseRotation())
			{
				centerFirst = firstLabelArea_.getLeft();
				centerLast = lastLabelArea_.getLeft();
			}

			if (labelPanelAngle == 0)
			{
				//since we're bounding using the center, while all labels right align,
				//just adjust for center of alignment as if label is right aligned.
				centerFirst -= labelPanel.getLargestUntruncatedBounds().getWidth() / 2;
				centerLast -= labelPanel.getLargestUntruncatedBounds().getWidth() / 2;
			}

			Rect firstRect = new Rect(centerFirst, firstLabelArea_.getTop(), labelPanel.getLargestUntruncatedBounds().getWidth(), labelPanel.getLargestUntruncatedBounds().getHeight());
			Rect lastRect = new Rect(centerLast, lastLabelArea_.getTop(), labelPanel.getLargestUntruncatedBounds().getWidth(), labelPanel.getLargestUntruncatedBounds().getHeight());

			firstLabelArea_ = labelPanel.getRotatedLabelBounds(firstRect, labelPanelAngle);
			lastLabelArea_ = labelPanel.getRotatedLabelBounds(lastRect, labelPanelAngle);
		}

		// A reset pass lets the margins shrink: the branch below makes an amount negative when a
		// label sits inside its bound.
		boolean mustHonorInitialAutoExpansion = false;

		if (this.getMustResetAutoExpansion())
		{
			this.setMustResetAutoExpansion(false);
			mustHonorInitialAutoExpansion = true;
		}

		this.setIsMarginAutoExpanded(true);

		double amtToExpandFirst = 0;
		double amtToExpandLast = 0;
		boolean maxApplied = false;

		// Example with padding 2 and a total width of 500: a first edge at -12 adds 14 on the
		// left, and a last edge at 510 adds 12 on the right. On a reset pass, a first edge at 8
		// gives -6 and a last edge at 490 gives -8, shrinking both sides.
		double first = firstLabelArea_.getLeft() + 0;
		double last = lastLabelArea_.getRight() + 0;

		// The total width is the viewport's right edge plus the current right margin, the point a
		// label may reach before the right margin must grow.
		double computeTotalWidth = this.getViewportRect().getRight() + this.getView().getActualRightMargin();

		if (first < 0)
		{
			amtToExpandFirst = (-1 * first) + this.getAutoExpandMarginExtraPadding();
		}

		if (last > computeTotalWidth)
		{
			amtToExpandLast = (1 * (last - computeTotalWidth)) + this.getAutoExpandMarginExtraPadding();
		}

		if (mustHonorInitialAutoExpansion)
		{
			if (first > 0)
			{
				amtToExpandFirst = (-1 * first) + this.getAutoExpandMarginExtraPadding();
			}

			if (last < computeTotalWidth)
			{
				amtToExpandLast = (-1 * (computeTotalWidth - last)) + this.getAutoExpandMarginExtraPadding();
			}
		}

		// Nothing to move: a flush still happens when the angle changed in this pass; otherwise
		// the pass ends with IsMarginAutoExpanded already true.
		if (amtToExpandFirst == 0 && amtToExpandLast == 0)
		{
			if (this.getAngleJustAltered())
			{
				this.flushAutoChanges();
			}

			return;
		}

		// Amounts accumulate across passes, then each side is clamped to between 0 and the
		// maximum. Example with maximum 60: an extra left margin of 50 plus 14 is 64, which is
		// clamped to 60 and sets maxApplied.
		_extraMarginLeft += amtToExpandFirst;
		_extraMarginRight += amtToExpandLast;

		if (_extraMarginLeft > this.getAutoExpandMarginMaximumValue())
		{
			_extraMarginLeft = this.getAutoExpandMarginMaximumValue();
			maxApplied = true;
		}
		if (_extraMarginRight > this.getAutoExpandMarginMaximumValue())
		{
			_extraMarginRight = this.getAutoExpandMarginMaximumValue();
			maxApplied = true;
		}

		if (_extraMarginLeft < 0)
		{
			_extraMarginLeft = 0;
			maxApplied  = true;
		}
		if (_extraMarginRight < 0)
		{
			_extraMarginRight = 0;
			maxApplied = true;
		}

		// Both margins are set while layout sync is suppressed, and sync resumes only after the
		// pair is in place.
		this.setSuppressSyncLayout(true);
		this.setLeftMargin(origPaddingLeft + _extraMarginLeft);
		this.setRightMargin(origPaddingRight + _extraMarginRight);
		this.setSuppressSyncLayout(false);

		this.setMarginsJustAltered(true);

		//if a limit was applied, whether this is the first pass
		//determines whether we flush before returning.
		//otherwise, we just flush here as well.
		if (maxApplied)
		{
			// MarginsJustAltered was set just above, so after clamping the flush happens only on a
			// reset pass, while without clamping the flush below always runs.
			if (mustHonorInitialAutoExpansion && (this.getMarginsJustAltered() || this.getAngleJustAltered()))
			{
				this.flushAutoChanges();
			}

			return;
		}

		if (this.getMarginsJustAltered() || this.getAngleJustAltered())
		{
			this.flushAutoChanges();
		}
	}

	/**
	 * Starts from the candidate angle for the current span. When that candidate is below the
	 * current effective angle, it works out the margins the lower angle would need, scales the
	 * label span by how much the content viewport would shrink, and asks again. The lower angle is
	 * kept only if the second answer matches; otherwise the current angle is returned. A candidate
	 * equal to or above the current angle is returned unchanged.
	 */
	private double resolveTargetAutoAngle(AxisLabelPanelBase labelPanel, Rect viewport, Rect firstLabelArea, Rect lastLabelArea)
	{
		Rect firstLabelArea_;
		Rect lastLabelArea_;

		double autoAngle = 0;

		firstLabelArea_ = firstLabelArea;

		lastLabelArea_ = lastLabelArea;

		autoAngle = this.getCandidateAngle(-1, labelPanel, viewport, firstLabelArea_, lastLabelArea_);

		double labelPanelAngle = labelPanel.getEffectiveAngle();

		if (autoAngle < labelPanelAngle)
		{
			double centerFirst = firstLabelArea_.getLeft() + firstLabelArea_.getWidth() / 2;
			double centerLast = lastLabelArea_.getLeft() + lastLabelArea_.getWidth() / 2;

			if (labelPanel.getUseRotation())
			{
				centerFirst = firstLabelArea_.getLeft();
				centerLast = lastLabelArea_.getLeft();
			}

			Rect firstRect = new Rect(centerFirst, firstLabelArea_.getTop(), labelPanel.getLargestUntruncatedBounds().getWidth(), labelPanel.getLargestUntruncatedBounds().getHeight());
			Rect lastRect = new Rect(centerLast, lastLabelArea_.getTop(), labelPanel.getLargestUntruncatedBounds().getWidth(), labelPanel.getLargestUntruncatedBounds().getHeight());

			firstLabelArea_ = labelPanel.getRotatedLabelBounds(firstRect, autoAngle);

			lastLabelArea_ = labelPanel.getRotatedLabelBounds(lastRect, autoAngle);

			if (autoAngle == 0)
			{
				//since we're bounding using the center, while all labels right align,
				//just adjust for center of alignment as if label is right aligned.
				firstLabelArea_ = new Rect(centerFirst - labelPanel.getLargestUntruncatedBounds().getWidth() / 2, firstLabelArea.getTop(), labelPanel.getLargestUntruncatedBounds().getWidth(), labelPanel.getLargestUntruncatedBounds().getHeight());
				lastLabelArea_ = new Rect(centerLast - labelPanel.getLargestUntruncatedBounds().getWidth() / 2, lastLabelArea.getTop(), labelPanel.getLargestUntruncatedBounds().getWidth(), labelPanel.getLargestUntruncatedBounds().getHeight());
			}

			Rect firstLabelAreaEffectiveAngle = labelPanel.getRotatedLabelBounds(new Rect(centerFirst, firstLabelArea.getTop(), labelPanel.getLargestUntruncatedBounds().getWidth(), labelPanel.getLargestUntruncatedBounds().getHeight()), labelPanelAngle);

			Rect lastLabelAreaEffectiveAngle = labelPanel.getRotatedLabelBounds(new Rect(centerLast, lastLabelArea.getTop(), labelPanel.getLargestUntruncatedBounds().getWidth(), labelPanel.getLargestUntruncatedBounds().getHeight()), labelPanelAngle);

			double amtToExpandLast = lastLabelArea_.getRight();
			double effAngleDiff = lastLabelAreaEffectiveAngle.getRight();
			double computeTotalWidth = this.getViewportRect().getRight() + this.getView().getActualRightMargin();

			double amtToExpandFirst = 0;
			double amtToExpandLastPref = 0;

			double first = firstLabelArea_.getLeft() + 0;
			double last = lastLabelArea_.getRight() + 0;

			if (first < 0)
			{
				amtToExpandFirst = -1 * first + this.getAutoExpandMarginExtraPadding();
			}

			if (last > computeTotalWidth)
			{
				amtToExpandLastPref = (1 * (last - computeTotalWidth)) + this.getAutoExpandMarginExtraPadding();
			}

			// Shrinking is allowed when either reset flag is pending, as on a reset pass of
			// performMarginAutoExpansion.
			if (this.getMustResetAutoExpansion() || getMustResetAutoAngle())
			{
				if (first > 0)
				{
					amtToExpandFirst = (-1 * first) + this.getAutoExpandMarginExtraPadding();
				}

				if (last < computeTotalWidth)
				{
					amtToExpandLastPref = (-1 * (computeTotalWidth - last)) + this.getAutoExpandMarginExtraPadding();
				}
			}

			if (amtToExpandFirst == 0 && amtToExpandLastPref == 0)
			{
				amtToExpandFirst = 0;
				amtToExpandLastPref = 0;
			}
			else
			{
				// Nonzero amounts become candidate totals, the extra margin so far plus the
				// amount, clamped the same way the real pass clamps them. When both amounts are
				// zero, both totals stay zero.
				amtToExpandFirst = _extraMarginLeft + amtToExpandFirst;
				amtToExpandLastPref = _extraMarginRight + amtToExpandLastPref;

				if (amtToExpandFirst > this.getAutoExpandMarginMaximumValue())
				{
					amtToExpandFirst = this.getAutoExpandMarginMaximumValue();
				}

				if (amtToExpandLastPref > this.getAutoExpandMarginMaximumValue())
				{
					amtToExpandLastPref = this.getAutoExpandMarginMaximumValue();
				}

				if (amtToExpandFirst < 0)
				{
					amtToExpandFirst = 0;
				}

				if (amtToExpandLastPref < 0)
				{
					amtToExpandLastPref = 0;
				}
			}

			double prevLeft = this.getView().getActualLeftMargin();
			double prevRight = this.getView().getActualRightMargin();

			// Example: original paddings of 10 and 10, totals of 14 and 12, and previous margins
			// of 10 and 10 give a change of 6. A 400-wide content viewport then gives a ratio of
			// 394/400, so a span of 50 becomes 49.25.
			Thickness newThick = new Thickness(origPaddingLeft + amtToExpandFirst, 0, origPaddingRight + amtToExpandLastPref, 0);

			double totalMarginChange = (newThick.getLeft() - prevLeft) + (newThick.getRight() - prevRight);

			Rect cva = labelPanel.getAxis().getContentViewport();

			double ratioMargin = (cva.getWidth() - totalMarginChange) / cva.getWidth();

			double new_span = labelPanel.getLabelPositionSpan() * ratioMargin;

			double regetAngle = this.getCandidateAngle(new_span, labelPanel, viewport, firstLabelArea, lastLabelArea);

			//re-evaluate the angle after factoring in the change to the span; if it
			//still holds keep the new angle candidate, otherwise go back to the starting angle.
			if (regetAngle != autoAngle)
			{
				autoAngle = labelPanelAngle;
			}
		}

		return autoAngle;
	}

	/**
	 * Picks 0, 45 or 90 from the largest untruncated label and the label spacing. A positive
	 * new_span replaces the panel's span, and -1 keeps the panel's own. Example: a label 30 wide
	 * with a span of 40 fits flat and gives 0; a label 50 wide tries 45 degrees and gives 90 if
	 * any corner of the first copy falls inside the second.
	 */
	private double getCandidateAngle(double new_span, AxisLabelPanelBase labelPanel, Rect viewport, Rect firstLabelArea, Rect lastLabelArea)
	{
		//use untruncated bounds, we don't care what fits in sequence
		Rect largestLabelRect = labelPanel.getLargestUntruncatedBounds();

		double span = labelPanel.getLabelPositionSpan();

		if (new_span > 0)
		{
			span = new_span;
		}

		// The test is strict: a label exactly as wide as the span goes on to the rotation test.
		if (largestLabelRect.getWidth() < span)
		{
			return 0;
		}
		else
		{
			// Two copies of the largest label, one span apart horizontally, stand in for
			// neighbouring labels.
			Rect a = new Rect(0, largestLabelRect.getTop(), largestLabelRect.getWidth(), largestLabelRect.getHeight());

			Rect b = new Rect(span, largestLabelRect.getTop(), largestLabelRect.getWidth(), largestLabelRect.getHeight());

			double autoAngle = 45;

			Point[] corners1 = labelPanel.getRotatedLabelBoundsPoints(a, autoAngle);
			Point[] corners2 = labelPanel.getRotatedLabelBoundsPoints(b, autoAngle);

			//45 degrees only works if neighbouring labels don't overlap
			boolean check45 = true;

			for (int i = 0; i < corners1.length; i++)
			{
				if (PolygonUtil.polygonArrayContainsPoint(corners2, corners1[i]))
				{
					check45 = false;
					break;
				}
			}

			if (!check45)
			{
				autoAngle = 90;
			}

			return autoAngle;
		}
	}

	//this should only be called after we know something is being honored,
	//either angle or auto expansion.
	private void flushAutoChanges()
	{
		// Runs two rounds of label invalidation, non-animated axis rendering and flushInternal.
		// The second round runs after IsMarginAutoExpanded has been cleared.
		for (int i = 0; i < this.getAxes().getCount(); i++)
		{
			//we need to tell axis to invalidate labels, it won't know based solely on margin changes.
			this.getAxes().get(i).setMustInvalidateLabels(true);
			this.getAxes().get(i).renderAxis(false);
		}

		this.flushInternal(true,false,false);

		this.setIsMarginAutoExpanded(false);

		for (int i = 0; i < this.getAxes().getCount(); i++)
		{
			this.getAxes().get(i).setMustInvalidateLabels(true);
			this.getAxes().get(i).renderAxis(false);
		}

		this.flushInternal(true,false,false);
	}

	public Brush setDefaultAxisStroke(com.lorvotor.mobile.controls.Brush  value){
		this.setValue(defaultAxisStrokeProperty,value);
		return value;
	}
	public Brush getDefaultAxisStroke(){
		com.lorvotor.mobile.controls.Brush  tempVar = (com.lorvotor.mobile.controls.Brush  )this.getValue(defaultAxisStrokeProperty);
		return tempVar;
	}

	public Brush setDefaultAxisMajorStroke(com.lorvotor.mobile.controls.Brush  value){
		this.setValue(defaultAxisMajorStrokeProperty,value);
		return value;
	}
	public com.lorvotor.mobile.controls.Brush  getDefaultAxisMajorStroke(){
		com.lorvotor.mobile.controls.Brush  tempVar = (com.lorvotor.mobile.controls.Brush  )this.getValue(defaultAxisMajorStrokeProperty);
		return tempVar;
	}

	public Brush setDefaultAxisMinorStroke(com.lorvotor.mobile.controls.Brush  value) {
		this.setValue(defaultAxisMinorStrokeProperty,value);
		return value;
	}
	public com.lorvotor.mobile.controls.Brush  getDefaultAxisMinorStroke() {
		com.lorvotor.mobile.controls.Brush  tempVar = (com.lorvotor.mobile.controls.Brush  )this.getValue(defaultAxisMinorStrokeProperty);
		return tempVar;
	}

	/**
	 * Created in the constructor. It is the only store of axes here, and getFullAxes returns it as
	 * well.
	 */
	private AxisCollection _axes;
	public AxisCollection getAxes()
	{
		return this._axes;
	}

	/**
	 * Removed axes are detached: their data source provider and viewer are cleared, their data
	 * source and view parts are removed, the range handler is dropped and the series that drew on
	 * them re-render. Added axes get the reverse: a data source, the current sync link, this
	 * viewer, a view attachment, a range handler and a label panel. Null entries are skipped in
	 * both directions. The thumbnail is notified after every change.
	 */
	private void axes_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs args)
	{    	
		if (args.getOldItems() != null)
		{
			IEnumerator enumerator = args.getOldItems().getEnumeratorObject();

			while (enumerator.moveNext())
			{
				Axis ax = (Axis)enumerator.getCurrentObject();

				if (ax != null)
				{
					ax.setFastItemsSourceProvider(null);
					ax.setSeriesViewer(null);

					this.removeDataSource(ax);

					this.getView().removeAxis(ax);

					// The handler passed to remove is a new instance, built with the same target
					// and name as the one combined in when the axis was added.
					ax.setRangeChanged(FunctionDelegate.remove(ax.getRangeChanged(),new AxisRangeChangedEventHandler(this,"Lorvotor.Controls.Charts.XamDataChart.Axis_RangeChanged")  {

						@Override
						public void invoke(Object sender, AxisRangeChangedEventArgs args) {
                            XamDataChart.this.axis_RangeChanged(sender, args);
							
						}
                        }));
					

					this.getView().removeLabelPanel(ax);

					//re-render the series that used the removed axis.
					if (ax.getSeries() != null)
					{
						IEnumerator__1<Series> seriesEnumerator = ax.directSeries().getEnumerator();

						while (seriesEnumerator.moveNext())
						{
							seriesEnumerator.getCurrent().renderSeries(false);
						}
					}  
				}
			}

			// Zoom resets only when the removal leaves no axes.
			if (this.getAxes().getCount() == 0)
			{
				this.resetZoom();
			}
		}

		if (args.getNewItems() != null)
		{
			IEnumerator enumerator = args.getNewItems().getEnumeratorObject();

			while (enumerator.moveNext())
			{
				Axis ax = (Axis)enumerator.getCurrentObject();

				if (ax != null)
				{
					this.updateDataSourceFor(ax);
					ax.setFastItemsSourceProvider(this.getActualSyncLink());
					ax.setSeriesViewer(this);

					this.getView().attachAxis(ax);

					ax.setRangeChanged(FunctionDelegate.combine( ax.getRangeChanged(), new AxisRangeChangedEventHandler(this,"Lorvotor.Controls.Charts.XamDataChart.Axis_RangeChanged") {

						@Override
						public void invoke(Object sender, AxisRangeChangedEventArgs args) {
							XamDataChart.this.axis_RangeChanged(sender,args);
						}
                     
                    }));

					this.getView().addLabelPanel(ax);
				}
			}
		}

		this.notifyThumbnailAppearanceChanged();
	}

	/**
	 * Before a reset, detaches each axis as the removal path does, resets zoom once per axis, and
	 * collects the series drawn on each axis. All of the chart's series are then added with
	 * duplicates skipped, and each listed series re-renders once without animation.
	 */
	private void axes_CollectionResetting(Object sender, EventArgs args)
	{
		List__1<Series> changedSeries = new List__1(new TypeInfo(Series.class));

		IEnumerator__1<Axis> enumerator = this.getAxes().getEnumerator();

		while (enumerator.moveNext()){
			Axis ax = enumerator.getCurrent();
			if (ax.getSeries() != null)
			{
				IEnumerator__1<Series> seriesEnumerator = ax.directSeries().getEnumerator();
				while (seriesEnumerator.moveNext()){
                   Series s = seriesEnumerator.getCurrent();
                   if (!changedSeries.contains(s))
                   {
                       changedSeries.add(s);
                   }
				}
			}

			ax.setFastItemsSourceProvider(null);
			ax.setSeriesViewer(null);

			this.removeDataSource(ax);

			this.getView().removeAxis(ax);

			ax.setRangeChanged(FunctionDelegate.remove(ax.getRangeChanged(),new AxisRangeChangedEventHandler(this,"Lorvotor.Controls.Charts.XamDataChart.Axis_RangeChanged")  {

				@Override
				public void invoke(Object sender, AxisRangeChangedEventArgs args) {
                    XamDataChart.this.axis_RangeChanged(sender, args);
					
				}
               
            }));
			

			this.getView().removeLabelPanel(ax);

			this.resetZoom();
		}

		IEnumerator__1<Series> enumeratorSeries = this.getSeries().getEnumerator();

		while (enumeratorSeries.moveNext())
		{
			Series s = enumeratorSeries.getCurrent();

			if (!changedSeries.contains(s))
			{
				changedSeries.add(s);
			}
		}

		IEnumerator__1<Series> enumeratorChangedSeries = changedSeries.getEnumerator();

		while (enumeratorChangedSeries.moveNext())
		{
			Series s = enumeratorChangedSeries.getCurrent();
			s.renderSeries(false);
		}
	}

	/**
	 * Chart-level handler invoked from axis_RangeChanged. It holds a single delegate, and the
	 * setter replaces it.
	 */
	public DataChartAxisRangeChangedEventHandler axisRangeChanged = null;
	public void setAxisRangeChanged(DataChartAxisRangeChangedEventHandler value){
		this.axisRangeChanged=value;
	}
	public DataChartAxisRangeChangedEventHandler getAxisRangeChanged(){
		return this.axisRangeChanged;
	}
	/**
	 * Ignores senders that are not axes. Otherwise it raises the chart-level event with the old
	 * and new minimum and maximum, refreshes the axis and the axis it crosses, re-renders its
	 * series, and then refreshes every other axis whose crossing axis is this one.
	 */
	private void axis_RangeChanged(Object sender, AxisRangeChangedEventArgs args)
	{
		Axis a = (Axis)Caster.dynamicCast(sender, Axis.class);

		if (a == null)
		{
			return;
		}

		this.notifyThumbnailAppearanceChanged();

		if (this.getAxisRangeChanged() != null)
		{
			this.getAxisRangeChanged().invoke(this, new ChartAxisRangeChangedEventArgs(this, a, args.getOldMinimumValue(), args.getMinimumValue(), args.getOldMaximumValue(), args.getMaximumValue()));
		}

		if (a.getCrossingAxis() != null)
		{
			a.getCrossingAxis().refresh();
		}

		a.refresh();

		// Starts from the chart's animation setting; a category axis overrides it to true.
		boolean animate = this.getAnimateSeriesWhenAxisRangeChanges();

		if (Caster.dynamicCast(a, CategoryAxisBase.class) != null)
		{
			//   always animate on range change for categories
			animate = true;
		}

		// Each series is marked thumbnail-dirty and the thumbnail is notified before the series
		// re-renders.
		IEnumerator__1<Series> seriesEnum = a.directSeries().getEnumerator();

		while (seriesEnum.moveNext())
		{
			Series s = seriesEnum.getCurrent();
			s.setThumbnailDirty(true);
			this.notifyThumbnailAppearanceChanged();
			s.renderSeries(animate);
		}

		//   also notify overlay series
		if (a.getSeriesViewer() != null)
		{
			IEnumerator__1<Series> seriesViewerEnumerator = a.getSeriesViewer().getSeries().getEnumerator();

			while (seriesViewerEnumerator.moveNext())
			{
				Series s = seriesViewerEnumerator.getCurrent();

				onValueOverlayRangeChanged(a, animate, s);
			}
		}

		// refresh the axes that cross the changed axis
		IEnumerator__1<Axis> axisEnumerator = this.getAxes().getEnumerator();
		// The axis itself is skipped, since it was refreshed above.
		while (axisEnumerator.moveNext()) {
			Axis ax = axisEnumerator.getCurrent();

			if (ax == a) {
				continue;
			}

			if (ax.getCrossingAxis() != null && ax.getCrossingAxis() == a) {
				ax.refresh();
			}
		}
	}

	private static void onValueOverlayRangeChanged(Axis a, boolean animate, Series s)
	{
	}

	/**
	 * The base update runs first. getAxes returns null if this runs from the superclass
	 * constructor, before _axes is assigned. Each axis is then pointed at the current actual sync
	 * link and at this viewer.
	 */
	public void updateSyncLink(SyncLink oldLink, SyncLink newLink)
	{
		super.updateSyncLink(oldLink, newLink);
		if (this.getAxes() == null)
		{
			return;
		}

		IEnumerator__1<Axis> axisEnumerator = this.getAxes().getEnumerator();

		while (axisEnumerator.moveNext())
		{
			Axis a = axisEnumerator.getCurrent();
			a.setFastItemsSourceProvider(this.getActualSyncLink());
			a.setSeriesViewer(this);
		}
	}

	/**
	 * Re-read from the chart view on every call; the field only holds the last value read.
	 */
	private FontInfo _fontInfo;
	public FontInfo getFontInfo()
	{
		this._fontInfo = this.getChartView().getFont();
		return this._fontInfo;
	}

	/**
	 * After the view restyles, every axis and then every series re-renders without animation, and
	 * each series refreshes its legend item first.
	 */
	public void styleUpdated()
	{
		this.getView().styleUpdated();
		IEnumerator__1<Axis> axisEnumerator = this.getAxes().getEnumerator();

		while (axisEnumerator.moveNext())
		{
			axisEnumerator.getCurrent().renderAxis(false);
		}

		IEnumerator__1<Series> enumerator = this.getSeries().getEnumerator();

		while (enumerator.moveNext())
		{
			Series t = enumerator.getCurrent();
			t.getView().updateLegendItemVisual();
			t.renderSeries(false);
		}
	}

	public Brush getFontBrush() {
		return this.getChartView().getFontBrush();
	}

	/**
	 * Copies the axes out first, because removing them from the collection while indexing into it
	 * would shift the entries. Category axes also drop their named data source and their items
	 * source, and every axis has its context cleared.
	 */
	protected void destroyOverride()
	{
		super.destroyOverride();
		List__1<Axis> axes = new List__1(new TypeInfo(Axis.class));

		int i;
		for (i = 0; i < this.getAxes().getCount(); i++)
		{
			axes.add(this.getAxes().get(i));
		}

		for (i = 0; i < axes.getCount(); i++)
		{
			this.getAxes().remove(axes.get(i));
			if (Caster.dynamicCast(axes.get(i), CategoryAxisBase.class) != null)
			{
				CategoryAxisBase cat = (CategoryAxisBase)axes.get(i);
				this.removeSpecificDataSource(cat.getName(), true);
				cat.setItemsSource(null);
			}
			axes.get(i).provideContext(null, null);
		}

	}

	public Brush getAxisLineBrush(){
		return this.getChartView().getAxisLineBrush();
	}
	/**
	 * Axes are updated only when the chart manages its data sources; the base update runs either
	 * way.
	 */
	protected void updateDataSources()
	{
		super.updateDataSources();
		if (!this.getManageDataSources())
		{
			return;
		}

		IEnumerator__1<Axis> axesEnum = this.getAxes().getEnumerator();

		while (axesEnum.moveNext())
		{
			this.updateDataSourceFor(axesEnum.getCurrent());
		}
	}

	/**
	 * Square when IsSquare is set, when any series is radial or polar, or when any axis is angular
	 * or radial. With no series and no axes, only IsSquare decides.
	 */
	public boolean effectiveIsSquare()
	{
		if (getIsSquare())
		{
			return true;
		}
		else
		{
			return hasPolarOrRadial();
		}
	}

	private boolean hasPolarOrRadial()
	{
		for (int i = 0; i < getSeries().getCount(); i++)
		{
			if (getSeries().get(i).getIsRadial() || getSeries().get(i).getIsPolar())
			{
				return true;
			}
		}

		for (int i = 0; i < getAxes().getCount(); i++)
		{
			if (getAxes().get(i).getIsAngular() || getAxes().get(i).getIsRadial())
			{
				return true;
			}
		}

		return false;
	}

	protected SeriesViewerView createView(){
		return new XamDataChartView(this);
	}

	/**
	 * Keeps a typed reference to the view so that the font and brush getters can reach
	 * XamDataChartView methods without a cast.
	 */
	protected void onViewCreated(SeriesViewerView view) {
		super.onViewCreated(view);
		this.setChartView((XamDataChartView)view);    
	}

	private XamDataChartView _chartView;
	public XamDataChartView setChartView(XamDataChartView value)
	{

		this._chartView = value;
		return value;

	}
	public XamDataChartView getChartView()
	{
		return this._chartView;
	}

	/**
	 * Axes re-measure their labels and re-render before the base refresh runs.
	 */
	public void refreshAllContentAfterTiledZoom()
	{
		for (int i = 0; i< _axes.getCount(); i++)
		{
			this._axes.get(i).setMustInvalidateLabels(true);
			this._axes.get(i).renderAxis(false);
		}

		super.refreshAllContentAfterTiledZoom();
	}

	/**
	 * Name raised when the actual left margin changes; unlike the other property names, it is not
	 * final.
	 */
	public static String actualPlotAreaMarginLeftPropertyName = "ActualPlotAreaMarginLeft";

	private double _actualPlotAreaMarginRight;
	private double _actualPlotAreaMarginTop;
	private double _actualPlotAreaMarginLeft;
	private double _actualPlotAreaMarginBottom;
	public static final String ComputedPlotAreaMarginModePropertyName = "ComputedPlotAreaMarginMode";

	/**
	 * Raises the change and sets _plotAreaMarginMutated only when the value changes. NaN never
	 * equals itself, so storing NaN always counts as a change.
	 */
	private double setActualPlotAreaMarginLeft(double value) {
		double oldValue = _actualPlotAreaMarginLeft;
		this._actualPlotAreaMarginLeft = value;
		if (this._actualPlotAreaMarginLeft != oldValue)
		{
			_plotAreaMarginMutated = true;
			this.raisePropertyChanged(actualPlotAreaMarginLeftPropertyName, oldValue, this._actualPlotAreaMarginLeft);
		}
		return value;
	}
	public double getActualPlotAreaMarginLeft()
	{
		return this._actualPlotAreaMarginLeft;
	}

	public static String actualPlotAreaMarginTopPropertyName = "ActualPlotAreaMarginTop";

	private double setActualPlotAreaMarginTop(double value)
	{
		double oldValue = _actualPlotAreaMarginTop;

		this._actualPlotAreaMarginTop = value;

		if (this._actualPlotAreaMarginTop != oldValue)
		{
			_plotAreaMarginMutated = true;
			this.raisePropertyChanged(actualPlotAreaMarginTopPropertyName, oldValue, this._actualPlotAreaMarginTop);
		}

		return value;
	}
	public double getActualPlotAreaMarginTop()
	{
		return this._actualPlotAreaMarginTop;
	}

	public static String actualPlotAreaMarginRightPropertyName = "ActualPlotAreaMarginRight";

	private double setActualPlotAreaMarginRight(double value)
	{
		double oldValue = _actualPlotAreaMarginRight;

		this._actualPlotAreaMarginRight = value;

		if (this._actualPlotAreaMarginRight != oldValue)
		{
			_plotAreaMarginMutated = true;
			this.raisePropertyChanged(actualPlotAreaMarginRightPropertyName, oldValue, this._actualPlotAreaMarginRight);
		}

		return value;
	}
	public double getActualPlotAreaMarginRight()
	{
		return this._actualPlotAreaMarginRight;
	}

	public static String actualPlotAreaMarginBottomPropertyName = "ActualPlotAreaMarginBottom";

	private double setActualPlotAreaMarginBottom(double value)
	{
		double oldValue = _actualPlotAreaMarginBottom;

		this._actualPlotAreaMarginBottom = value;

		if (this._actualPlotAreaMarginBottom != oldValue)
		{
			_plotAreaMarginMutated = true;
			this.raisePropertyChanged(actualPlotAreaMarginBottomPropertyName, oldValue, this._actualPlotAreaMarginBottom);
		}

		return value;
	}
	public double getActualPlotAreaMarginBottom()
	{
		return this._actualPlotAreaMarginBottom;
	}

	/**
	 * Defaults to AUTO, which resolvePlotAreaAutoMargin treats as a zero auto margin; a change
	 * recomputes the margins through propertyUpdatedOverride.
	 */
	public static DependencyProperty computedPlotAreaMarginModeProperty = DependencyProperty.register(ComputedPlotAreaMarginModePropertyName, 
			ComputedPlotAreaMarginMode.class, XamDataChart.class,
			new PropertyMetadata(ComputedPlotAreaMarginMode.AUTO, new PropertyChangedCallback() {
				public void invoke(DependencyObject obj, DependencyPropertyChangedEventArgs args) {
					((XamDataChart)obj).raisePropertyChanged(ComputedPlotAreaMarginModePropertyName, args.getOldValue(), args.getNewValue());
				}
			}));

	public ComputedPlotAreaMarginMode setComputedPlotAreaMarginMode(ComputedPlotAreaMarginMode value){
		this.setValue(computedPlotAreaMarginModeProperty, value);
		return value;	
	}
	public ComputedPlotAreaMarginMode getComputedPlotAreaMarginMode(){
		ComputedPlotAreaMarginMode res = (ComputedPlotAreaMarginMode)this.getValue(computedPlotAreaMarginModeProperty);
		return res;
	}

	/**
	 * Explicit margin, where NaN means use the auto margin. Each of the four setters recomputes
	 * all four actual margins at once.
	 */
	private double _plotAreaMarginLeft = Double.NaN;
	public double setPlotAreaMarginLeft(double value)
	{
		this._plotAreaMarginLeft = value;
		this.onPlotAreaMarginsChanged();
		return value;
	}
	public double getPlotAreaMarginLeft()
	{
		return this._plotAreaMarginLeft;
	}

	private double _plotAreaMarginTop = Double.NaN;
	public double setPlotAreaMarginTop(double value)
	{
		this._plotAreaMarginTop = value;
		this.onPlotAreaMarginsChanged();
		return value;
	}
	public double getPlotAreaMarginTop()
	{
		return this._plotAreaMarginTop;
	}

	private double _plotAreaMarginRight = Double.NaN;
	public double setPlotAreaMarginRight(double value)
	{
		this._plotAreaMarginRight = value;
		this.onPlotAreaMarginsChanged();
		return value;
	}
	public double getPlotAreaMarginRight()
	{
		return this._plotAreaMarginRight;
	}

	private double _plotAreaMarginBottom = Double.NaN;
	public double setPlotAreaMarginBottom(double value)
	{
		this._plotAreaMarginBottom = value;
		this.onPlotAreaMarginsChanged();
		return value;
	}
	public double getPlotAreaMarginBottom()
	{
		return this._plotAreaMarginBottom;
	}

	/**
	 * Set by the actual margin setters and read by onPlotAreaMarginsChanged to decide whether axes
	 * and series must redraw.
	 */
	private boolean _plotAreaMarginMutated = false;

	/**
	 * Returns the viewport inset by the actual plot-area margins, or the empty rect when the
	 * viewport is empty, all four margins are 0, or the margins leave no width or height. Example:
	 * a viewport of (0,0,400,300) with margins 10, 5, 20 and 5 gives (10,5,370,290); left and
	 * right margins of 200 on a 400 width give the empty rect.
	 */
	protected Rect computeEffectiveViewport(Rect r)
	{
		super.computeEffectiveViewport(r);


		if (r.getIsEmpty())
		{
			return Rect.getEmpty();
		}

		if (this.getActualPlotAreaMarginLeft() == 0 && this.getActualPlotAreaMarginTop() == 0 &&
				this.getActualPlotAreaMarginRight() == 0 && this.getActualPlotAreaMarginBottom() == 0)
		{
			return Rect.getEmpty();
		}


		// The test is not strict: margins that add up to exactly the width or the height also give
		// the empty rect.
		if (this.getActualPlotAreaMarginLeft() + this.getActualPlotAreaMarginRight() >= r.getWidth() || this.getActualPlotAreaMarginTop() + this.getActualPlotAreaMarginBottom() >= r.getHeight())
		{
			return Rect.getEmpty();
		}


		Rect effectiveViewport = new Rect(r.getLeft() + this.getActualPlotAreaMarginLeft(),
				r.getTop() + this.getActualPlotAreaMarginTop(),
				r.getWidth() - this.getActualPlotAreaMarginLeft() - this.getActualPlotAreaMarginRight(),
				r.getHeight() - this.getActualPlotAreaMarginTop() - this.getActualPlotAreaMarginBottom());

		return effectiveViewport;
	}

	public Rect getSafeViewportForInitialZoom() {
		//   when one of the padded and unpadded viewports contains the other,
		//   use the smaller one for initial zooming

		Rect viewportRect = this.getViewportRect();
		Rect windowRect = this.getWindowRect();
		Rect effectiveViewport = this.getEffectiveViewport();
		if (!effectiveViewport.getIsEmpty() && !viewportRect.getIsEmpty()) {
			//  if effective viewport entirely contains viewport, return viewport
			if (effectiveViewport.containsRect(viewportRect)) {
				return viewportRect;
			}

			//  if viewport entirely contains effective viewport, return effectiveViewport
			if (viewportRect.containsRect(effectiveViewport)) {
				return effectiveViewport;
			}
		}

		// Falls back to the viewport when either rect is empty or neither one contains the other.
		return viewportRect;
	}

	/**
	 * Delegates to the lazily resolved visual data manager and casts its result.
	 */
	public ChartVisualData exportVisualData()
	{
		return (ChartVisualData)this.getDataChartVisualDataManager().exportVisualData(this);
	}

	/**
	 * Scales the data to the viewport first, then from device pixels with default options, and
	 * only then serializes it.
	 */
	public String exportSerializedVisualData()
	{
		ChartVisualData data = this.exportVisualData();
		data.scaleByViewport();
		data.scaleFromDevicePixels(new VisualDataPixelScalingOptions());
		return data.serialize();
	}

	/**
	 * Sets each axis's extent override to its label panel's current extent for the tiled zoom;
	 * releaseAxesFromTiledZoom clears the override with NaN.
	 */
	public void prepareAxesForTiledZoom()
	{
		super.prepareAxesForTiledZoom();

		for (int i = 0; i < getAxes().getCount(); i++)
		{
			Axis ax = getAxes().get(i);

			double override_ = 50;

			//   default to 50 when the label panel has no extent yet
			if (!(Double.isNaN(ax.getLabelPanel().getExtent())))
			{
				override_ = ax.getLabelPanel().getExtent();
			}

			ax.setExtentOverride(override_);
		}
	}

	public void releaseAxesFromTiledZoom()
	{
		super.releaseAxesFromTiledZoom();
		for (int i = 0; i < getAxes().getCount(); i++)
		{
			Axis ax = getAxes().get(i);

			// NaN clears the override that prepareAxesForTiledZoom set.
			ax.setExtentOverride(Double.NaN);

			//   labels must be re-measured once the extent override is cleared
			ax.setMustInvalidateLabels(true);

			ax.renderAxis(false);

		}
	}

	/**
	 * Adds one entry for each series that reports a matching axis, so the same axis can appear
	 * more than once, and a series with no match adds nothing.
	 */
	public List__1<Axis> findMatchingAxes(Axis ax)
	{
		List__1<Axis> matchingAxes = new List__1(new TypeInfo(Axis.class));
		for (int i = 0; i < getSeries().getCount(); i++)
		{
			Series s = getSeries().get(i);
			Axis other;
			if ((other = s.getMatchingAxis(ax)) != null)
			{
				matchingAxes.add(other);
			}
		}
		return matchingAxes;
	}

	/**
	 * Creates the platform control for this chart from the Android context.
	 */
	@Override	
	Object _createExternal(android.content.Context context) {
		return new IgaDataChart(context);
	}
	
	/**
	 * Returns true unconditionally for this chart.
	 */
	@Override
	public boolean shouldAddAutoMargins()
	{
		return true;
	}

	// region Full axes, toolbar, selection and focus

	@Override
	public AxisCollection getFullAxes()
	{
		// Returns the same collection as getAxes.
		return getAxes();
	}

	/**
	 * The axes that data annotations of the given target mode draw on.
	 */
	@Override
	public List__1<Axis> getAxesWith(DataAnnotationTargetMode mode)
	{
		List__1<Axis> result = new List__1<Axis>(new TypeInfo(Axis.class));
		for (int i = 0; i < getFullAxes().getCount(); i++)
		{
			// Reads the backing array directly, by index, within getCount.
			Axis axis = getFullAxes().inner[i];
			boolean vertical = axis.getIsVertical();
			boolean companion = axis.getIsCompanionAxis();
			boolean match;
			switch (mode)
			{
				// AUTO selects the same axes as DATA_SOURCE_AXES, every axis that is not a
				// companion, and a mode not listed matches nothing. Example: a vertical numeric
				// companion axis matches VERTICAL_AXES, NUMERIC_YAXES and COMPANION_YAXES, but not
				// PRIMARY_YAXES.
				case AUTO:
				case DATA_SOURCE_AXES:
					match = !companion;
					break;
				case HORIZONTAL_AXES:
					match = !vertical;
					break;
				case VERTICAL_AXES:
					match = vertical;
					break;
				case TIME_AXES:
					match = axis.getIsDateTime();
					break;
				case CATEGORY_XAXES:
					match = axis.getIsCategory() && !vertical;
					break;
				case CATEGORY_YAXES:
					match = axis.getIsCategory() && vertical;
					break;
				case COMPANION_XAXES:
					match = companion && !vertical;
					break;
				case COMPANION_YAXES:
					match = companion && vertical;
					break;
				case PRIMARY_XAXES:
					match = !companion && !vertical;
					break;
				case PRIMARY_YAXES:
					match = !companion && vertical;
					break;
				case NUMERIC_XAXES:
					match = axis.getIsNumeric() && !vertical;
					break;
				case NUMERIC_YAXES:
					match = axis.getIsNumeric() && vertical;
					break;
				default:
					match = false;
					break;
			}
			if (match)
			{
				result.add(axis);
			}
		}
		return result;
	}

	private IDataChartToolbarProvider _toolbarProvider;

	/**
	 * The toolbar actions this chart offers, from the data chart toolbar module where it is
	 * registered; none without it.
	 */
	public ToolActionInfo[] getDesiredToolbarActions()
	{
		// Resolved once and cached. If the container throws a RuntimeException, null is returned
		// and the field stays null, so the next call tries again. The provider gets this chart as
		// its container before it is first used.
		if (_toolbarProvider == null)
		{
			try
			{
				_toolbarProvider = (IDataChartToolbarProvider)DVContainer.getInstance().createInstance(IDataChartToolbarProvider.class, new Func__1<String>()
				{
					public String invoke()
					{
						return "Data chart toolbar module is not loaded.";
					}
				});
			}
			catch (RuntimeException e)
			{
				return null;
			}
			_toolbarProvider.setContainer(this);
		}
		return _toolbarProvider.getDesiredToolbarActions(this);
	}

	private Object _hostComponent;
	/**
	 * The chart component (a DomainChart) that hosts this chart.
	 */
	public Object setHostComponent(Object value)
	{
		// Only stored here.
		_hostComponent = value;
		return value;
	}

	private boolean _fireMouseLeaveOnManipulationStart;
	/**
	 * When set, a pan or zoom that starts counts as the pointer leaving the plot area.
	 */
	public boolean setFireMouseLeaveOnManipulationStart(boolean value)
	{
		_fireMouseLeaveOnManipulationStart = value;
		return value;
	}
	public boolean getFireMouseLeaveOnManipulationStart()
	{
		return _fireMouseLeaveOnManipulationStart;
	}

	/**
	 * Both margin modes start at AUTO and are kept as plain fields.
	 */
	private SeriesPlotAreaMarginHorizontalMode _seriesPlotAreaMarginHorizontalMode = SeriesPlotAreaMarginHorizontalMode.AUTO;
	private SeriesPlotAreaMarginVerticalMode _seriesPlotAreaMarginVerticalMode = SeriesPlotAreaMarginVerticalMode.AUTO;

	/**
	 * How the plot area's margins for the series are worked out, across and down.
	 */
	public SeriesPlotAreaMarginHorizontalMode setSeriesPlotAreaMarginHorizontalMode(SeriesPlotAreaMarginHorizontalMode value)
	{
		_seriesPlotAreaMarginHorizontalMode = value;
		return value;
	}

	public SeriesPlotAreaMarginVerticalMode setSeriesPlotAreaMarginVerticalMode(SeriesPlotAreaMarginVerticalMode value)
	{
		_seriesPlotAreaMarginVerticalMode = value;
		return value;
	}

	private boolean _shouldPanOnMaximumZoom;
	public boolean setShouldPanOnMaximumZoom(boolean value)
	{
		_shouldPanOnMaximumZoom = value;
		return value;
	}
	public boolean getShouldPanOnMaximumZoom()
	{
		return _shouldPanOnMaximumZoom;
	}

	/**
	 * Selection and focus settings are plain fields; the modes and the behavior default to AUTO.
	 */
	private SeriesSelectionMode _selectionMode = SeriesSelectionMode.AUTO;
	public SeriesSelectionMode setSelectionMode(SeriesSelectionMode value)
	{
		_selectionMode = value;
		return value;
	}
	public SeriesSelectionMode getSelectionMode()
	{
		return _selectionMode;
	}

	private SeriesSelectionMode _focusMode = SeriesSelectionMode.AUTO;
	public SeriesSelectionMode setFocusMode(SeriesSelectionMode value)
	{
		_focusMode = value;
		return value;
	}
	public SeriesSelectionMode getFocusMode()
	{
		return _focusMode;
	}

	private SeriesSelectionBehavior _selectionBehavior = SeriesSelectionBehavior.AUTO;
	public SeriesSelectionBehavior setSelectionBehavior(SeriesSelectionBehavior value)
	{
		_selectionBehavior = value;
		return value;
	}
	public SeriesSelectionBehavior getSelectionBehavior()
	{
		return _selectionBehavior;
	}

	private Brush _selectionBrush;
	public Brush setSelectionBrush(Brush value)
	{
		_selectionBrush = value;
		return value;
	}

	private Brush _focusBrush;
	public Brush setFocusBrush(Brush value)
	{
		_focusBrush = value;
		return value;
	}

	private int _selectionTransitionDuration;
	public int setSelectionTransitionDuration(int value)
	{
		_selectionTransitionDuration = value;
		return value;
	}
	public int getSelectionTransitionDuration()
	{
		return _selectionTransitionDuration;
	}

	private int _focusTransitionDuration;
	public int setFocusTransitionDuration(int value)
	{
		_focusTransitionDuration = value;
		return value;
	}

	private int _highlightingDismissDelayMilliseconds;
	public int setHighlightingDismissDelayMilliseconds(int value)
	{
		_highlightingDismissDelayMilliseconds = value;
		return value;
	}

	private int _selectionDismissDelayMilliseconds;
	public int setSelectionDismissDelayMilliseconds(int value)
	{
		_selectionDismissDelayMilliseconds = value;
		return value;
	}
	public int getSelectionDismissDelayMilliseconds()
	{
		return _selectionDismissDelayMilliseconds;
	}

	private int _focusDismissDelayMilliseconds;
	public int setFocusDismissDelayMilliseconds(int value)
	{
		_focusDismissDelayMilliseconds = value;
		return value;
	}

	/**
	 * How far the series that are not highlighted fade: set on every series of the chart.
	 */
	public double setHighlightingFadeOpacity(double value)
	{
		// The value is not stored on the chart: only series present at the time of the call
		// receive it.
		for (int i = 0; i < getFullSeries().getCount(); i++)
		{
			getFullSeries().inner[i].setHighlightingFadeOpacity(value);
		}
		return value;
	}

	private ChartSelectedItemCollection _selectedSeriesItems;
	private ChartSelectedItemCollection _focusedSeriesItems;
	private SeriesViewerSelectedSeriesItemsChangedEventHandler _selectedSeriesItemsChanged;
	private SeriesViewerSelectedSeriesItemsChangedEventHandler _focusedSeriesItemsChanged;

	/**
	 * The selected items; each change of it raises SelectedSeriesItemsChanged.
	 */
	public ChartSelectedItemCollection getSelectedSeriesItems()
	{
		// Created on first access, with a handler that raises the selection event when the
		// collection changes.
		if (_selectedSeriesItems == null)
		{
			_selectedSeriesItems = createSelectionCollection(true);
		}
		return _selectedSeriesItems;
	}

	public ChartSelectedItemCollection getFocusedSeriesItems()
	{
		if (_focusedSeriesItems == null)
		{
			// Same lazy creation as the selection collection, but bound to the focus event.
			_focusedSeriesItems = createSelectionCollection(false);
		}
		return _focusedSeriesItems;
	}

	public void setSelectedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler value)
	{
		_selectedSeriesItemsChanged = value;
	}
	public SeriesViewerSelectedSeriesItemsChangedEventHandler getSelectedSeriesItemsChanged()
	{
		return _selectedSeriesItemsChanged;
	}

	public void setFocusedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler value)
	{
		_focusedSeriesItemsChanged = value;
	}
	public SeriesViewerSelectedSeriesItemsChangedEventHandler getFocusedSeriesItemsChanged()
	{
		return _focusedSeriesItemsChanged;
	}

	/**
	 * The selected flag picks which event to raise. The handler field is read when the collection
	 * changes, so a handler set after creation still receives later changes. Old and new items are
	 * copied into fresh collections, and the live collection is passed as the third argument.
	 */
	private ChartSelectedItemCollection createSelectionCollection(final boolean selected)
	{
		final ChartSelectedItemCollection items = new ChartSelectedItemCollection();
		items.setCollectionChanged(FunctionDelegate.combine(items.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.XamDataChart.SeriesItems_CollectionChanged")
		{
			public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
			{
				SeriesViewerSelectedSeriesItemsChangedEventHandler handler = selected ? _selectedSeriesItemsChanged : _focusedSeriesItemsChanged;
				if (handler != null)
				{
					handler.invoke(XamDataChart.this, new SeriesViewerSelectedSeriesItemsChangedEventArgs(toSelection(e.getOldItems()), toSelection(e.getNewItems()), items));
				}
			}
		}));
		return items;
	}

	/**
	 * A null list gives an empty collection; each item is cast to ChartSelection.
	 */
	private static ChartSelectedItemCollection toSelection(IList items)
	{
		ChartSelectedItemCollection result = new ChartSelectedItemCollection();
		for (int i = 0; items != null && i < items.getCount(); i++)
		{
			result.add((ChartSelection)items.getItemObject(i));
		}
		return result;
	}

	private PropertyChangedEventHandler _seriesDataChanged;
	public void setSeriesDataChanged(PropertyChangedEventHandler value)
	{
		_seriesDataChanged = value;
	}
	public PropertyChangedEventHandler getSeriesDataChanged()
	{
		return _seriesDataChanged;
	}

	/**
	 * A tap at the given point of the control, as a touch that starts and ends there.
	 */
	public void simulateClick(Point point)
	{
		// A click is a contact start followed by a completion at the same point;
		// simulatePlotPointerUp sends only the completion.
		onContactStarted(point, true);
		onContactCompleted(point, true, false);
	}

	public void simulatePlotPointerUp(Point point)
	{
		onContactCompleted(point, true, false);
	}

	public void simulatePressAndHold(Point point)
	{
		// Goes straight to the plot-area hold handler, without a contact start.
		onPlotAreaHold(point);
	}

	// endregion
}
