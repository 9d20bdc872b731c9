/*
 * Shows a tooltip for user-created annotations, either when the pointer is over a callout label
 * drawn by an annotation callout series or over a user annotation badge on an axis. Axis label
 * hover events from the series viewer snapshot the hovered badge's geometry into cached fields,
 * set _isOverAxisUserAnnotation and trigger a render. prepareFrame then takes the axis path or the
 * series path, and the chosen tryPreparing method fills the frame with container, content,
 * position, size and leader brush. renderFrame moves the tooltip through the paired view. That
 * view reads the cached callout view, font, axis and annotation back through the public getters,
 * and the contentUpdating delegate lets the series viewer rewrite content before it is measured.
 */
package com.lorvotor.mobile.controls;

/**
 * Keeps three distinct frame instances (previous, current, transition) and renders only the
 * tooltip; the data comes from other callout series in the same viewer.
 */
class UserAnnotationToolTipLayer extends AnnotationLayer
{
	/**
	 * Set by an axis label hover and nulled whenever prepareFrame takes the series path, so a
	 * non-null value means the last preparation was for an axis badge.
	 */
	private AxisAnnotation _cachedAxisAnnotation;
	private Axis _cachedAxis;
	private FontInfo _cachedFontInfo;
	private CalloutView _cachedCalloutView;
	private String _cachedCalloutFullText;
	private UserAnnotationLayer _cachedUserAnnotationLayer;
	private UserAnnotationInformation _cachedItem;
	/**
	 * Once a series position has resolved, later frames reuse _cachedMousePosition instead of the
	 * live pointer; only a frame that finds no tooltip clears it.
	 */
	private boolean _hasCachedMousePosition;
	private Point _cachedMousePosition;
	/**
	 * Snapshot of the hovered axis badge, filled in seriesViewer_AxisLabelMouseOver and read later
	 * by tryPreparingAxisAnnotation and the view getters.
	 */
	private TextBlock _cachedAxisTextBlock;
	private AnnotationBadge _cachedAxisAnnotationBadge;
	private LabelPosition _cachedAxisLabelPosition;
	private Rect _cachedAxisAnnotationLabelBounds;
	private AnnotationBackingArrangedSize _cachedAxisAnnotationBounds;
	private Rectangle _cachedAxisAnnotationBacking;
	private Rect _cachedAxisViewport;
	private Point _cachedAxisPanelPosition;
	private Point _cachedMousePositionOverAxis;
	/**
	 * True only after a label hover has found the badge, its annotation and its user layer; reset
	 * at the start of every hover, by the series path, and when no tooltip is found.
	 */
	private boolean _isOverAxisUserAnnotation;
	private AxisLabelsLocation _cachedAxisLocation;
	/**
	 * A plain field rather than a dependency property, so changing it triggers no render; when
	 * true, prepareFrame finds nothing and deactivates the view.
	 */
	private boolean _isDisabled;
	/**
	 * Label panel margins captured by the axis path and handed to moveTooltip.
	 */
	private Thickness _originalCalloutPadding;

	public UserAnnotationToolTipLayer()
	{
		this._isOverAxisUserAnnotation = false;
		this._hasCachedMousePosition = false;
		// Starts with no content-updating handler until a series viewer is attached.
		this.contentUpdating = null;

		UserAnnotationTooltipLayerFrame frame1 = new UserAnnotationTooltipLayerFrame();
		UserAnnotationTooltipLayerFrame frame2 = new UserAnnotationTooltipLayerFrame();
		UserAnnotationTooltipLayerFrame frame3 = new UserAnnotationTooltipLayerFrame();

		super.getTransitionDuration();
		super.setPreviousFrame(frame1);
		super.setCurrentFrame(frame2);
		super.setTransitionFrame(frame3);

		this.setDefaultStyleKey(UserAnnotationToolTipLayer.class);
	}

	@Override
	protected Series createCloneInstance()
	{
		// Returns a fresh layer with default property values; no cached hover state is carried
		// over.
		return new UserAnnotationToolTipLayer();
	}

	protected SeriesView createView()
	{
		return new UserAnnotationToolTipLayerView(this);
	}

	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);

		// Relies on createView having produced a UserAnnotationToolTipLayerView, otherwise this
		// cast throws ClassCastException.
		UserAnnotationToolTipLayerView userAnnotationToolTipLayerView = (UserAnnotationToolTipLayerView)view;
		this.setUserAnnotationTooltipView(userAnnotationToolTipLayerView);

	}

	private com.lorvotor.mobile.controls.UserAnnotationToolTipLayerView _userAnnotationTooltipView;

	protected UserAnnotationToolTipLayerView setUserAnnotationTooltipView(UserAnnotationToolTipLayerView value)
	{
		this._userAnnotationTooltipView = value;
		return value;
	}

	protected UserAnnotationToolTipLayerView getUserAnnotationTooltipView()
	{
		return this._userAnnotationTooltipView;
	}

	public static final String TargetSeriesNamePropertyName = "TargetSeriesName";

	/**
	 * The callback only raises a property-changed notification; propertyUpdatedOverride turns that
	 * into a re-render.
	 */
	public static DependencyProperty targetSeriesNameProperty = DependencyProperty.register(
		TargetSeriesNamePropertyName,
		String.class,
		UserAnnotationToolTipLayer.class,
		new PropertyMetadata(
		null, (PropertyChangedCallback)new PropertyChangedCallback() { public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs args) { 
    		((UserAnnotationToolTipLayer)o).raisePropertyChanged(TargetSeriesNamePropertyName, args.getOldValue(), args.getNewValue()); 
		} }));

	public String setTargetSeriesName(String value)
	{
		this.setValue(targetSeriesNameProperty, value);
		return value;
	}

	public String getTargetSeriesName()
	{
		return (String)this.getValue(targetSeriesNameProperty);
	}

	/**
	 * With no target series every series counts as targeted; otherwise only the identical instance
	 * does, compared by reference.
	 */
	@Override
	public boolean targets(Series series)
	{
		if (null == this.getTargetSeries())
		{
			return true;
		}

		return this.getTargetSeries() == series;
	}

	public static final String TargetSeriesPropertyName = "TargetSeries";

	public static DependencyProperty targetSeriesProperty = DependencyProperty.register(
		TargetSeriesPropertyName,
		Series.class,
		UserAnnotationToolTipLayer.class,
		new PropertyMetadata(
		null, (PropertyChangedCallback)new PropertyChangedCallback() { public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs args) { 
    		((UserAnnotationToolTipLayer)o).raisePropertyChanged(TargetSeriesPropertyName, args.getOldValue(), args.getNewValue()); 
		} }));

	public Series setTargetSeries(Series value)
	{
		this.setValue(targetSeriesProperty, value);
		return value;
	}

	public Series getTargetSeries()
	{
		return (Series)this.getValue(targetSeriesProperty);
	}

	public static final String SkipUnknownValuesPropertyName = "SkipUnknownValues";

	/**
	 * Defaults to true and is passed to getSeriesValuePosition when resolving where a callout
	 * value sits on screen.
	 */
	public static DependencyProperty skipUnknownValuesProperty = DependencyProperty.register(
		SkipUnknownValuesPropertyName,
		Boolean.class,
		UserAnnotationToolTipLayer.class,
		new PropertyMetadata(
		Boolean.valueOf(true), (PropertyChangedCallback)new PropertyChangedCallback() { public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs args) { 
    		((UserAnnotationToolTipLayer)o).raisePropertyChanged(SkipUnknownValuesPropertyName, args.getOldValue(), args.getNewValue()); 
		} }));

	public boolean setSkipUnknownValues(boolean value)
	{
		this.setValue(skipUnknownValuesProperty, value);
		return value;
	}

	public boolean getSkipUnknownValues()
	{
		return (Boolean)this.getValue(skipUnknownValuesProperty);
	}

	@Override
	protected void propertyUpdatedOverride(Object dependencyObject, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(dependencyObject, propertyName, oldValue, newValue);

		// Switching on a null String would throw NullPointerException, so unnamed updates are
		// ignored after the base class has seen them.
		if (propertyName == null)
		{
			return;
		}

		switch (propertyName)
		{
			// Changing the target series changes which series prepareFrame tries, so the tooltip
			// is rebuilt with a full redraw.
			case TargetSeriesNamePropertyName:
			case TargetSeriesPropertyName:
			{
				this.renderSeries(true);
				break;
			}
			case SkipUnknownValuesPropertyName:
			{
				this.renderSeries(true);
				break;
			}
			// Handlers move from the old viewer to the new one before the view is told, so the
			// view sees the viewer already wired.
			case "SeriesViewer":
			{
				// handle registrations
				this.handleSeriesViewerChanged((SeriesViewer)oldValue, (SeriesViewer)newValue);
				this.getUserAnnotationTooltipView().onSeriesViewerChanged();
				break;
			}
		}
	}

	/**
	 * Unsubscribes this layer's three axis mouse handlers and the content-updating route from the
	 * old viewer, then subscribes the same set to the new one. Each removal builds a handler with
	 * the same target and name string as the one added, so the removed and added pairs correspond;
	 * a null viewer on either side is simply skipped.
	 */
	private void handleSeriesViewerChanged(SeriesViewer oldSeriesViewer, SeriesViewer newSeriesViewer)
	{
		if (null != oldSeriesViewer)
		{
			oldSeriesViewer.setAxisPanelMouseOver(FunctionDelegate.remove(oldSeriesViewer.getAxisPanelMouseOver(),
				((new AxisMouseEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationToolTipLayer.NewSeriesViewer_AxisPanelMouseOver")
				{
					public void invoke(Object sender, AxisMouseEventArgs e)
					{
						UserAnnotationToolTipLayer.this.newSeriesViewer_AxisPanelMouseOver(sender, e);
					}
				}))));
			oldSeriesViewer.setAxisLabelMouseOver(FunctionDelegate.remove(oldSeriesViewer.getAxisLabelMouseOver(),
				((new AxisMouseEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationToolTipLayer.SeriesViewer_AxisLabelMouseOver")
				{
					public void invoke(Object sender, AxisMouseEventArgs e)
					{
						UserAnnotationToolTipLayer.this.seriesViewer_AxisLabelMouseOver(sender, e);
					}
				}))));
			oldSeriesViewer.setAxisLabelMouseLeave(FunctionDelegate.remove(oldSeriesViewer.getAxisLabelMouseLeave(),
				((new AxisMouseEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationToolTipLayer.NewSeriesViewer_AxisLabelMouseLeave")
				{
					public void invoke(Object sender, AxisMouseEventArgs e)
					{
						UserAnnotationToolTipLayer.this.newSeriesViewer_AxisLabelMouseLeave(sender, e);
					}
				}))));
			// The content-updating handler targets the viewer rather than this layer, so each
			// viewer removes only its own forwarding entry.
			this.setContentUpdating(FunctionDelegate.remove(this.getContentUpdating(),
				((new UserAnnotationToolTipContentUpdatingEventHandler(oldSeriesViewer, "Lorvotor.Controls.SeriesViewer.OnUserAnnotationToolTipContentUpdating")
				{
					public void invoke(Object sender, UserAnnotationToolTipContentUpdatingEventArgs e)
					{
						oldSeriesViewer.onUserAnnotationToolTipContentUpdating(sender, e);
					}
				}))));
		}

		if (null != newSeriesViewer)
		{
			newSeriesViewer.setAxisPanelMouseOver(FunctionDelegate.combine(newSeriesViewer.getAxisPanelMouseOver(),
				((new AxisMouseEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationToolTipLayer.NewSeriesViewer_AxisPanelMouseOver")
				{
					public void invoke(Object sender, AxisMouseEventArgs e)
					{
						UserAnnotationToolTipLayer.this.newSeriesViewer_AxisPanelMouseOver(sender, e);
					}
				}))));
			newSeriesViewer.setAxisLabelMouseOver(FunctionDelegate.combine(newSeriesViewer.getAxisLabelMouseOver(),
				((new AxisMouseEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationToolTipLayer.SeriesViewer_AxisLabelMouseOver")
				{
					public void invoke(Object sender, AxisMouseEventArgs e)
					{
						UserAnnotationToolTipLayer.this.seriesViewer_AxisLabelMouseOver(sender, e);
					}
				}))));
			newSeriesViewer.setAxisLabelMouseLeave(FunctionDelegate.combine(newSeriesViewer.getAxisLabelMouseLeave(),
				((new AxisMouseEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationToolTipLayer.NewSeriesViewer_AxisLabelMouseLeave")
				{
					public void invoke(Object sender, AxisMouseEventArgs e)
					{
						UserAnnotationToolTipLayer.this.newSeriesViewer_AxisLabelMouseLeave(sender, e);
					}
				}))));
			this.setContentUpdating(FunctionDelegate.combine(this.getContentUpdating(),
				((new UserAnnotationToolTipContentUpdatingEventHandler(newSeriesViewer, "Lorvotor.Controls.SeriesViewer.OnUserAnnotationToolTipContentUpdating")
				{
					public void invoke(Object sender, UserAnnotationToolTipContentUpdatingEventArgs e)
					{
						newSeriesViewer.onUserAnnotationToolTipContentUpdating(sender, e);
					}
				}))));
		}
	}

	/**
	 * Records only the world position over the axis panel; the axis path later uses it as the
	 * cached pointer position.
	 */
	private void newSeriesViewer_AxisPanelMouseOver(Object sender, AxisMouseEventArgs e)
	{
		_cachedMousePositionOverAxis = e.getWorldPosition();
	}

	/**
	 * Intentionally empty: leaving a label does not clear axis state here; prepareFrame clears it
	 * when no tooltip is found.
	 */
	private void newSeriesViewer_AxisLabelMouseLeave(Object sender, AxisMouseEventArgs e)
	{
	}

	/**
	 * Works out whether the hovered axis label is a user annotation badge and, if so, caches
	 * everything the axis path needs and triggers a render.
	 */
	private void seriesViewer_AxisLabelMouseOver(Object sender, AxisMouseEventArgs e)
	{
		// Cleared first so that every early return below leaves the axis path switched off.
		this._isOverAxisUserAnnotation = false;
		if (e.getAxis().getAutoAnnotations().getCount() == 0)
		{
			return;
		}

		// The hovered label is found by the axis's last hovered label index within the label
		// panel's text blocks.
		FrameworkElement labelPart = (e.getAxis().getLabelPanel().getTextBlocks().inner)[e.getAxis().getLastHoveredLabel()];
		Pool__1 textBlocks = e.getAxis().getAnnotationTextBlocks();

		this._cachedAxisTextBlock = null;
		int idx = -1;
		// Reference comparison over the active annotation text blocks; the matching index i also
		// selects the badge, label position, backing and auto annotation, so all these collections
		// are indexed in step. With no break, a later match overwrites an earlier one; a match at
		// index 2 caches badge 2, position 2 and backing 2.
		for (int i = 0; i < textBlocks.getActive().getCount(); i++)
		{
			TextBlock tb = (((TextBlock[])textBlocks.getActive().inner))[i];
			if (tb == labelPart)
			{
				this._cachedAxisTextBlock = tb;
				this._cachedAxisAnnotationBadge = e.getAxis().getAnnotationBadges().getItem(i);
				this._cachedAxisLabelPosition = (e.getAxis().getLabelPositions().inner)[i];
				this._cachedAxisAnnotationBacking = e.getAxis().getAnnotationBackings().getItem(i);
				idx = i;
			}
		}

		// The hovered label is an ordinary axis label, not an annotation badge.
		if (idx == -1)
		{
			return;
		}

		this._cachedAxisAnnotation = e.getAxis().getAutoAnnotations().inner[idx];

		// An annotation with no creator has no user layer and gets no tooltip.
		if (null == this._cachedAxisAnnotation.getCreatedBy())
		{
			return;
		}

		// The first UserAnnotationLayer whose userLayerID equals the creator string is taken;
		// userLayerID must be non-null or equals throws.
		for (IEnumerator__1<Series> en = this.getSeriesViewer().getFullSeries().getEnumerator(); en.moveNext();)
		{
			Series s = en.getCurrent();
			UserAnnotationLayer userAnnotationLayer = (UserAnnotationLayer)Caster.dynamicCast(s, UserAnnotationLayer.class);
			if (null != userAnnotationLayer && userAnnotationLayer.userLayerID.equals(this._cachedAxisAnnotation.getCreatedBy()))
			{
				this._cachedUserAnnotationLayer = userAnnotationLayer;
				break;
			}
		}

		if (null == this._cachedUserAnnotationLayer)
		{
			return;
		}

		// The label bounds use the hovered label index, while the backing bounds use the separate
		// last hovered annotation index.
		this._cachedMousePositionOverAxis = e.getWorldPosition();
		this._cachedAxisAnnotationLabelBounds = (e.getAxis().getLabelPanel().getLabelBounds().inner)[e.getAxis().getLastHoveredLabel()];
		this._cachedAxisAnnotationBounds = e.getAxis().getAnnotationBackingArrangedBounds().getItem(e.getAxis().getLastHoveredAnnotation());
		this._cachedAxis = e.getAxis();
		this._cachedAxisViewport = e.getAxis().getView().exportLabelsPanelViewport();
		this._cachedAxisPanelPosition = e.getAxis().getView().exportLabelsPanelPosition();
		this._cachedAxisLocation = e.getAxis().getLabelPanel().getActualLabelLocation();

		// Set only after every lookup succeeded; renderSeries then reaches prepareFrame, which
		// takes the axis path while currentPosition has a NaN X.
		this._isOverAxisUserAnnotation = true;

		this.renderSeries(true);
	}

	/**
	 * Re-renders when the rendered series is the target, or when there is no target, and the
	 * content info is not marked dirty.
	 */
	protected void onDependentSeriesRender(Series series, boolean redraw)
	{
		if (
			(
				null == this.getTargetSeries() ||
				null != this.getTargetSeries() &&
				this.getTargetSeries() == series
			) &&
			!this.getContentInfo().getIsDirty()
		)
		{
			this.renderSeries(redraw);
		}
	}

	/**
	 * Always requests preparation, so prepareFrame can rebuild the frame.
	 */
	@Override
	protected boolean requiresPrepare()
	{
		return true;
	}

	/**
	 * Always reports no animation, whatever flip is.
	 */
	@Override
	public boolean shouldAnimate(boolean flip)
	{
		return false;
	}

	/**
	 * Accepts only annotation callout layers that are not value overlays and not this layer, and
	 * that pass their own validation against their view's viewport and window rectangle.
	 */
	protected boolean isSeriesValid(Series series)
	{
		if (null == series)
		{
			return false;
		}

		if (!series.getIsAnnotationCalloutLayer())
		{
			return false;
		}

		if (series.getIsValueOverlay())
		{
			return false;
		}

		if (series == this)
		{
			return false;
		}

		return series.validateSeries(
			series.getView().getViewport(),
			series.getView().getWindowRect(),
			series.getView());
	}

	/**
	 * Resets the tooltip fields of the frame to zero or null, picks the axis or series path, and
	 * counts how many sources filled the frame.
	 */
	protected void prepareFrame(Frame untypedFrame, SeriesView seriesView)
	{
		super.prepareFrame(untypedFrame, seriesView);

		UserAnnotationTooltipLayerFrame frame = (UserAnnotationTooltipLayerFrame)untypedFrame;
		boolean skipUnknownValues = this.getSkipUnknownValues();

		frame.setTooltipYCoord(0);
		frame.setTooltipContainer(null);
		frame.setTooltipXCoord(0);
		frame.setTooltipObject(null);
		frame.setTooltipDataContext(null);
		frame.setTooltipWidth(0);
		frame.setTooltipHeight(0);
		frame.setLeaderBrush(null);

		// number of sources that prepared tooltip content
		int foundCount = 0;
		// The axis path is used only while a badge is hovered and currentPosition has a NaN X, as
		// hideToolTips leaves it.
		boolean noSeries =
			this._isOverAxisUserAnnotation && Double.isNaN(this.currentPosition.getX());

		// Cleared every frame; only a successful series path sets it again, so the axis path
		// always reaches the view with no callout view.
		this._cachedCalloutView = null;

		if (!this.getIsDisabled())
		{
			if (noSeries)
			{
				if (!this._isOverAxisUserAnnotation)
				{
					this.getUserAnnotationTooltipView().hideContainer(this.getUserAnnotationTooltipView().getContainer());
					return;
				}

				this._cachedCalloutView = null;
				if (this.tryPreparingAxisAnnotation(frame))
				{
					foundCount = 1;
				}
			}
			else
			{
				// The series path discards axis hover state so a stale badge cannot be shown
				// later.
				this._isOverAxisUserAnnotation = false;
				this._cachedAxisAnnotation = null;

				// A null or invalid target falls back to trying every valid series; each success
				// writes into the same frame, so the last one's values remain.
				if (!this.isSeriesValid(this.getTargetSeries()))
				{
					for (IEnumerator__1<Series> en = this.getSeriesViewer().getFullSeries().getEnumerator(); en.moveNext();)
					{
						Series s = en.getCurrent();
						if (this.isSeriesValid(s) && this.tryPreparingCalloutSeries(s, frame, skipUnknownValues, foundCount))
						{
							foundCount++;
						}
					}
				}
				else if (this.tryPreparingCalloutSeries(this.getTargetSeries(), frame, skipUnknownValues, 0))
				{
					foundCount = 1;
				}
			}
		}

		// Exactly one success activates the view; none clears the pinned position and axis flag
		// and deactivates it. Two or more, for example two callout series under the same point,
		// leave the view in its current state while the frame holds the last series' values.
		if (foundCount == 1)
		{
			this.getUserAnnotationTooltipView().activate();
		}
		else if (foundCount == 0)
		{
			this._hasCachedMousePosition = false;
			this._isOverAxisUserAnnotation = false;
			this.getUserAnnotationTooltipView().deactivate();
		}
	}

	/**
	 * Builds the tooltip for the cached axis badge, anchored at the top-left of the badge's
	 * arranged backing bounds.
	 */
	private boolean tryPreparingAxisAnnotation(UserAnnotationTooltipLayerFrame frame)
	{
		this._cachedItem = null;

		AxisAnnotation aa = this._cachedAxisAnnotation;

		if (aa == null)
		{
			return false;
		}

		// The annotation can opt out of the user tooltip.
		if (!aa.getShowUserAnnotationTooltip())
		{
			return false;
		}

		Point screenPos = new Point(_cachedAxisAnnotationBounds.getLeft(), _cachedAxisAnnotationBounds.getTop());
		Point labelWorldCenter = _cachedMousePositionOverAxis;

		if (!Double.isNaN(screenPos.getX()) && !Double.isNaN(screenPos.getY()))
		{
			this._hasCachedMousePosition = true;
			// Pins the pointer to the world position recorded over the axis, so a later series
			// path reuses it while _hasCachedMousePosition stays true.
			this._cachedMousePosition = labelWorldCenter;
			this._cachedFontInfo = this._cachedAxis.getFontInfo();
			UserAnnotationInformation item = aa.getUserAnnotation().getUserAnnotationInformation();
			Object container = this.getUserAnnotationTooltipView().getContainer();

			// The item is the annotation's information and the series is the owning user layer.
			DataContext ctx = new DataContext();

			ctx.setItem(item);
			ctx.setSeries(this._cachedUserAnnotationLayer);

			Object content = this.getUserAnnotationTooltipView().configureTooltipForAxis(
				this._cachedUserAnnotationLayer,
				container,
				ctx,
				this._cachedAxis,
				 this._cachedAxisTextBlock,
				 this._cachedAxisAnnotationBadge,
				 this._cachedAxisLabelPosition,
				 this._cachedAxisAnnotationLabelBounds,
				null,
				aa);

			// Margins are read as left, top, right, bottom from the label panel view and passed to
			// moveTooltip by renderFrame.
			this._originalCalloutPadding = new Thickness(this._cachedAxis.getLabelPanel().getView().getLabelLeftMargin(), this._cachedAxis.getLabelPanel().getView().getLabelTopMargin(),
				this._cachedAxis.getLabelPanel().getView().getLabelRightMargin(), this._cachedAxis.getLabelPanel().getView().getLabelBottomMargin());

			// Subscribers may rewrite the content before getTooltipSize measures it, so the size
			// matches the final content.
			this.getUserContent(content, item);

			Size size = this.getUserAnnotationTooltipView().getTooltipSize(container, ctx, aa, this._cachedCalloutView);
			this.getView().getViewport();
			double x = screenPos.getX();
			double y = screenPos.getY();
			double xLine = screenPos.getX();
			double yLine = screenPos.getY();

			// Uses the actual brush first and the plain brush setting if that is null.
			Brush leaderBrush = this.getActualBrush();

			if (null == leaderBrush )
			{
				leaderBrush = this.getBrush();
			}

			// get mouse coordinate
			Point pt = this.getSeriesViewer().fromWorld(this.currentPosition);
			// tooltip bounds
			Rect r = new Rect(
					screenPos.getX(),
					screenPos.getY(),
					size.getWidth(),
					size.getHeight());

			// only when the mouse position is unknown or over the tooltip
			if (Double.isNaN(pt.getX()) || r.containsPoint(pt))
			{
				// Reached when the pointer is unknown or inside the tooltip rectangle. With bounds
				// at (10, 20) and size 80 by 30, a pointer at (50, 40) passes, but one at (120,
				// 40) fails and the method returns false.
				this._cachedItem = item;
				frame.setTooltipContainer(container);
				frame.setTooltipDataContext(ctx);
				frame.setTooltipObject(content);
				frame.setTooltipXCoord(x);
				frame.setTooltipYCoord(y);
				frame.setTooltipWidth(size.getWidth());
				frame.setTooltipHeight(size.getHeight());
				frame.setLeaderBrush(leaderBrush);

				return true;
			}

		}

		return false;
	}

	/**
	 * Builds the tooltip for one callout series: resolves a data point, finds the hovered callout
	 * and its user layer, clones the callout view and measures the result.
	 */
	private boolean tryPreparingCalloutSeries(Series series_, UserAnnotationTooltipLayerFrame frame, boolean skipUnknownValues, int i)
	{
		this._cachedItem = null;
		Point pt;

		// getCategoryPosition reports whether a position was found and the point to use.
		Tuple__2<Boolean, Point> positionInfo = this.getCategoryPosition(series_, this.currentPosition);
		// With neither a found position nor a pinned one there is nothing to show.
		if (!positionInfo.getItem1() && !this._hasCachedMousePosition)
		{
			return false;
		}

		// A fresh position is used only while nothing is pinned; once pinned, the tooltip stays on
		// the first resolved point until a frame finds nothing.
		if (!Double.isNaN(positionInfo.getItem2().getX()) && !this._hasCachedMousePosition)
		{
			pt = positionInfo.getItem2();
		}
		else
		{
			pt = this._cachedMousePosition;
		}

		// NaN in either coordinate means the series has no value near this point.
		Point screenPos = series_.getSeriesValuePosition(pt, false, skipUnknownValues);
		// series not showing any data around this point
		if (Double.isNaN(screenPos.getX()) || Double.isNaN(screenPos.getY()))
		{
			// Retries with the pinned point; if pt was already pinned this gives the same result
			// and returns false.
			if (this._hasCachedMousePosition)
			{
				pt = this._cachedMousePosition;
				screenPos = series_.getSeriesValuePosition(pt, false, skipUnknownValues);

				if (Double.isNaN(screenPos.getX()) || Double.isNaN(screenPos.getY()))
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			// The first successful resolution pins the point for later frames.
			this._hasCachedMousePosition = true;
			this._cachedMousePosition = pt;
		}

		// initialize locals
		CalloutView view = null;

		// get the item annotation
		Tuple__2<CalloutAnnotationWrapper, CalloutView> item =
			(Tuple__2<CalloutAnnotationWrapper, CalloutView>)
			Caster.genericDynamicCast(series_.getItem(pt), new TypeInfo(
			Tuple__2.class, new TypeInfo[]
			{
				new TypeInfo(CalloutAnnotationWrapper.class),
				new TypeInfo(CalloutView.class)
			}));

		// getItem must yield a tuple of callout wrapper and callout view; anything else leaves aa
		// null and the method returns false.
		CalloutAnnotationWrapper aa;
		if (item != null)
		{
			aa = item.getItem1();
			view = item.getItem2();
		}
		else
		{
			aa = null;
		}

		if (aa == null)
		{
			return false;
		}

		// Prefers the unformatted callout text and falls back to the displayed text.
		this._cachedCalloutFullText = aa.getCallout().getUnformattedText();
		if (null == this._cachedCalloutFullText )
		{
			this._cachedCalloutFullText = aa.getCallout().getText();
		}

		// Only series stamped with a creator are tied to a user layer.
		String createdBy = series_.getCreatedBy();

		if (null == createdBy)
		{
			return false;
		}

		UserAnnotationLayer userAnnotationLayer = null;

		for (IEnumerator__1<Series> en = this.getSeriesViewer().getFullSeries().getEnumerator(); en.moveNext();)
		{
			Series s = en.getCurrent();
			UserAnnotationLayer newU = (UserAnnotationLayer)Caster.dynamicCast(s, UserAnnotationLayer.class);
			if (null != newU && newU.userLayerID.equals(createdBy))
			{
				userAnnotationLayer = newU;
				break;
			}
		}

		if (null == userAnnotationLayer)
		{
			return false;
		}

		this._cachedUserAnnotationLayer = userAnnotationLayer;

		UserAnnotationInformation userAnnotationInformation = aa.getCallout().getUserAnnotationDataContext().getUserAnnotation().getUserAnnotationInformation();
		// The label's top-left corner is its center minus its half extents: center (100, 50) with
		// half sizes 40 and 10 gives (60, 40).
		double width = aa.getLabel().getLabelHalfWidth();
		double height = aa.getLabel().getLabelHalfHeight();
		double xScreen = aa.getLabel().getActualCenterX() - width;
		double yScreen = aa.getLabel().getActualCenterY() - height;
		Point labelWorldCenter = this.toWorldPosition(new Point(xScreen, yScreen));
		Object container = this.getUserAnnotationTooltipView().getContainer();

		DataContext ctx = new DataContext();

		// Unlike the axis path, the data context item here is the user layer itself, not the
		// annotation information.
		ctx.setItem(this._cachedUserAnnotationLayer);
		ctx.setSeries(this._cachedUserAnnotationLayer);

		// The cloned callout view carries the full text at the canvas origin; it becomes the
		// cached callout view used for sizing, moving and getCachedCalloutView.
		this._cachedCalloutView = (CalloutView)view.clone(null);
		this._cachedCalloutView.setContent(this._cachedCalloutFullText);
		this._cachedCalloutView.setCanvasLeft(0);
		this._cachedCalloutView.setCanvasTop(0);
		// The series is cast to CalloutLayer for its font; the view receives that font when
		// configuring the tooltip.
		this._cachedFontInfo = ((CalloutLayer)Caster.dynamicCast(series_, CalloutLayer.class)).getCalloutView().getFont();

		Object content = this.getUserAnnotationTooltipView().configureTooltipForSeries(series_, userAnnotationLayer, container, ctx, this._cachedCalloutView, this._cachedFontInfo);

		// When the view produces no content the series' own tooltip is used and content-updating
		// subscribers are not called.
		if (null == content)
		{
			content = series_.getToolTip();
		}
		else
		{
			this.getUserContent(content, userAnnotationInformation);
		}

		// The axis annotation passed here was nulled by prepareFrame on this path.
		Size size = this.getUserAnnotationTooltipView().getTooltipSize(container, ctx, this._cachedAxisAnnotation, this._cachedCalloutView);
		this.getView().getViewport();
		Rect fullBounds = this.getViewport();
		double x = fullBounds._top;
		double y = fullBounds._bottom;
		double xLine = fullBounds._left;
		double yLine = fullBounds._right;
		double xLine2 = screenPos.getX();
		double yLine2 = screenPos.getY();
		// The tooltip is anchored at the series value's screen position.
		x = screenPos.getX();
		y = screenPos.getY();

		// Brush fallback: this layer's actual brush, then its brush setting, then the source
		// series' actual brush.
		Brush leaderBrush = this.getActualBrush();

		if (null == leaderBrush)
		{
			leaderBrush = this.getBrush();
		}

		if (null == leaderBrush)
		{
			leaderBrush = series_.getActualBrush();
		}

		// get mouse coordinate
		Point pt2 = this.fromWorldPosition(this.currentPosition);
		// tooltip bounds
		Rect r = new Rect(
				x,
				y,
				size.getWidth(),
				size.getHeight());

		// only when the mouse position is unknown or over the tooltip
		if (Double.isNaN(pt2.getX()) || r.containsPoint(pt2))
		{
			// As on the axis path, the frame is filled only when the pointer is unknown or inside
			// the tooltip rectangle anchored at the value position.
			this._cachedItem = userAnnotationInformation;
			frame.setTooltipContainer(container);
			frame.setTooltipDataContext(ctx);
			frame.setTooltipObject(content);
			frame.setTooltipXCoord(x);
			frame.setTooltipYCoord(y);
			frame.setTooltipWidth(size.getWidth());
			frame.setTooltipHeight(size.getHeight());
			frame.setLeaderBrush(leaderBrush);

			return true;
		}

		return false;
	}

	/**
	 * Runs content-updating again with the item from the last successful preparation; it does
	 * nothing when no item was cached.
	 */
	public void getCachedUserContent(Object content)
	{
		this.getUserContent(content, this._cachedItem);
	}

	public CalloutView getCachedCalloutView()
	{
		return this._cachedCalloutView;
	}

	/**
	 * Despite the name, returns nothing: it raises the content-updating delegate, and only when a
	 * handler, the content and the annotation information are all non-null.
	 */
	private void getUserContent(Object content, UserAnnotationInformation annotationInfo)
	{
		if (null != this.getContentUpdating() && null != content && null != annotationInfo)
		{
			UserAnnotationToolTipContentUpdatingEventArgs args = new UserAnnotationToolTipContentUpdatingEventArgs();
			args.setContent(content);
			args.setAnnotationInfo(annotationInfo);
			this.getContentUpdating().invoke(this, args);
		}
	}

	/**
	 * Both hide methods put NaN into currentPosition and render without a redraw; they differ only
	 * in the flag passed to the view's hideTooltips.
	 */
	@Override
	public void hideToolTips()
	{
		// eliminate the position
		this.currentPosition = new Point(Double.NaN,Double.NaN);
		this.renderSeries(false);
		this.getUserAnnotationTooltipView().hideTooltips(false);
	}

	@Override
	public void hideToolTipsImmediate()
	{
		// eliminate the position
		this.currentPosition = new Point(Double.NaN,Double.NaN);
		this.renderSeries(false);
		this.getUserAnnotationTooltipView().hideTooltips(true);
	}

	/**
	 * prepareFrame resets coordinates to zero, not NaN, so an unfilled frame is caught here by its
	 * null tooltip object or data context and hidden.
	 */
	protected void renderFrame(Frame untypedFrame, SeriesView seriesView)
	{
		super.renderFrame(untypedFrame, seriesView);

		UserAnnotationTooltipLayerFrame frame = (UserAnnotationTooltipLayerFrame)untypedFrame;

		if (Double.isNaN(frame.getTooltipXCoord()) || Double.isNaN(frame.getTooltipYCoord())
			|| null == frame.getTooltipObject() || null == frame.getTooltipDataContext())
		{
			this.getUserAnnotationTooltipView().hideContainer(this.getUserAnnotationTooltipView().getContainer());
			return;
		}

		double x = frame.getTooltipXCoord();
		double y = frame.getTooltipYCoord();
		double w = frame.getTooltipWidth();
		double h = frame.getTooltipHeight();
		Object container = frame.getTooltipContainer();

		// With no container nothing is moved and nothing is hidden.
		if (null != container)
		{
			this.getUserAnnotationTooltipView().moveTooltip(container, x, y, this._cachedCalloutView, this._cachedAxisAnnotation, this._originalCalloutPadding);
		}
	}

	/**
	 * Takes effect at the next prepareFrame.
	 */
	public boolean setIsDisabled(boolean value)
	{
		this._isDisabled = value;
		return value;
	}

	public boolean getIsDisabled()
	{
		return this._isDisabled;
	}

	public FontInfo getCachedFontInfo()
	{
		return this._cachedFontInfo;
	}

	public AxisAnnotation getCachedAxisAnnotation()
	{
		return this._cachedAxisAnnotation;
	}

	public Axis getCachedAxis()
	{
		return this._cachedAxis;
	}

	public Rectangle getAxisAnnotationBacking()
	{
		return this._cachedAxisAnnotationBacking;
	}

	/**
	 * Holds a single delegate that handleSeriesViewerChanged grows and shrinks with combine and
	 * remove.
	 */
	public UserAnnotationToolTipContentUpdatingEventHandler contentUpdating = null;

	public void setContentUpdating(UserAnnotationToolTipContentUpdatingEventHandler value)
	{
		this.contentUpdating = value;
	}

	public UserAnnotationToolTipContentUpdatingEventHandler getContentUpdating()
	{
		return this.contentUpdating;
	}

	/**
	 * Supplies the external wrapper object for this layer.
	 */
	Object _createExternal()
	{
		return new IgaUserAnnotationToolTipLayer();
	}

	/**
	 * This layer always reports itself as an annotation hover layer, a tooltip layer and a user
	 * annotation tooltip layer.
	 */
	public boolean getIsAnnotationHoverLayer()
	{
		return true;
	}

	@Override
	public boolean getIsToolTipLayer()
	{
		return true;
	}

	@Override
	public boolean getIsUserAnnotationToolTipLayer()
	{
		return true;
	}
}
