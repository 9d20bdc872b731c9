/*
 * Draws one reference line across a chart at a single value on one axis, given either as a plain
 * number or as a date, together with an optional text label and optional axis annotations. Each
 * value and styling property's change callback re-raises a named property change, and
 * propertyUpdatedOverride routes those names to axis registration, range updates and re-renders. A
 * render resolves the value (a set date takes precedence), scales it through the axis, asks the
 * axis for the line geometry and hands it to the typed view cached in onViewCreated, then rebuilds
 * the overlay text and annotation frame. Animated renders step the scaled value from previousValue
 * toward currentValue as TransitionProgress advances, keeping the last in-between position in
 * transitionValue.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * modePreference always answers MODE0 for this interface; renderValue shifts the line by half a
 * category only when the axis itself is in some other mode.
 */
class ValueOverlay extends Series implements IHasCategoryModePreference
{
	/**
	 * Returns an overlay built by the default constructor, so the clone starts with default
	 * property values rather than this instance's.
	 */
	@Override
	protected Series createCloneInstance()
	{
		return new ValueOverlay();
	}

	/**
	 * Sets the style key, starts both handler fields and the annotation collections at null, and
	 * loads the default overlay font; the annotation collections are built on the first
	 * updateAnnotation call with a non-NaN value.
	 */
	public ValueOverlay()
	{
		setDefaultStyleKey((ValueOverlay.class));

		// Axis Annotation PROPERTIES
		this.axisAnnotationFormatLabel = null;

		// DATA PROPERTIES
		this._annotatedAxes = null;
		// Null here is what updateAnnotation tests to decide that it must build the axis list and
		// pool map and report them as newly created.
		this._annotations = null;

		// OVERLAY TEXT
		this.stylingOverlayText = null;

		// Starting from the default font lets getOverlayTextStyle return a usable value before any
		// caller sets one; prepareFont restores this default whenever OverlayTextUtil reports the
		// stored font unset.
		this._overlayTextStyle = OverlayTextUtil.getDefaultOverlayTextFont();

	}

	public static final String AxisPropertyName = "Axis";

	/**
	 * The change callback forwards the old and new axis under the name "Axis", which
	 * propertyUpdatedOverride uses to move this series' registration from the old axis to the new
	 * one and re-render. The properties below follow the same register-and-forward pattern under
	 * their own names.
	 */
	public static DependencyProperty axisProperty = DependencyProperty.register(AxisPropertyName,
			Axis.class,
			ValueOverlay.class,
			new PropertyMetadata((Axis) null,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(AxisPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	/**
	 * Returns the argument passed in rather than a value read back from the property, as every
	 * setter below does.
	 */
	public Axis setAxis(Axis value)
	{
		this.setValue(axisProperty, value);
		return value;
	}

	public Axis getAxis()
	{
		return (Axis) getValue(axisProperty);
	}

	private static final String ValuePropertyName = "Value";

	/**
	 * Defaults to 0.0, so a new overlay with no date resolves to zero. It is ignored whenever
	 * DateValue holds anything other than DateHelpers' minimum value.
	 */
	public static DependencyProperty valueProperty = DependencyProperty.register(ValuePropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(0.0,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(ValuePropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public double setValue(double value)
	{
		this.setValue(valueProperty, value);
		return value;
	}

	public double getValue()
	{
		// Unboxes the stored Double; the property is registered with Double.class and a double
		// default, so the cast holds for the default too.
		return (double) this.getValue(valueProperty);
	}

	private static final String DateValuePropertyName = "DateValue";

	/**
	 * DateHelpers' minimum value serves as the "no date" marker: resolveActualValue compares
	 * against it and falls back to Value while the date still equals it.
	 */
	public static DependencyProperty dateValueProperty = DependencyProperty.register(DateValuePropertyName,
			Calendar.class,
			ValueOverlay.class,
			new PropertyMetadata(DateHelpers.getMinValue(),
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(DateValuePropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public Calendar setDateValue(Calendar value)
	{
		this.setValue(dateValueProperty, value);
		return value;
	}

	public Calendar getDateValue()
	{
		return (Calendar) this.getValue(dateValueProperty);
	}


	/**
	 * Ignores the point and both flags: the overlay has a single value everywhere, so every query
	 * answers the resolved value in data units.
	 */
	public double getSeriesValue(Point point, boolean useInterpolation, boolean skipUnknowns)
	{
		return this.resolveActualValue();
	}

	/**
	 * Chooses between the two value sources. Example: DateValue left at its default and Value set
	 * to 42 gives 42; once a different date is set, the result is that date's time in milliseconds
	 * since the epoch as a double, and Value is ignored.
	 */
	public double resolveActualValue()
	{
		Calendar date = this.getDateValue();
		Calendar dateMin = DateHelpers.getMinValue();

		// Calendar.getTime().getTime() yields epoch milliseconds, which is the unit that getRange,
		// the range checks and axis scaling receive for date values.
		return DateHelpers.areNotEqual(date, dateMin) ? date.getTime().getTime() : this.getValue();
	}

	/**
	 * Returns the direction from p2 to p1 in radians within [0, 2π). Example with p2 = (0.5, 0.5):
	 * p1 = (0.5, 1) gives dx 0, distance 0.5 and acos(0) = π/2, and dy = 0.5 keeps π/2; p1 = (0.5,
	 * 0) has dy = -0.5, so the result becomes 2π - π/2 = 3π/2.
	 */
	public double getAngleTo(Point p1, Point p2)
	{
		double distance = Math.sqrt(
				Math.pow(p1.getX() - p2.getX(), 2) + Math.pow(p1.getY() - p2.getY(), 2));

		// acos only yields angles in [0, π], so it cannot tell points above the centre from points
		// below; the sign test next mirrors the lower half.
		double angle = Math.acos((p1.getX() - p2.getX()) / distance);

		if (p1.getY() - p2.getY() < 0)
			angle = 2 * Math.PI - angle;

		return angle;
	}

	/**
	 * Finds where the overlay line sits near a point given in world (window) coordinates, returned
	 * in view coordinates. The coordinate along the axis is replaced by the scaled overlay value;
	 * the other is the caller's own, mapped from window to viewport.
	 */
	public Point getSeriesValuePosition(Point point, boolean useInterpolation, boolean skipUnknowns)
	{
		double x, y;

		// Without an axis there is nothing to scale against, and prepareValue would dereference
		// the absent axis.
		if (getAxis() == null) return new Point(Double.NaN, Double.NaN);

		double v = this.prepareValue();

		// Both stay NaN when the orientation matches none of the cases below.
		x = y = Double.NaN;

		// Centre, in world units, around which the radial and angular cases measure angle and
		// distance.
		Point center = new Point(0.5, 0.5);

		switch (this.getAxis().getOrientation())
		{
			case HORIZONTAL:
				// The axis runs horizontally, so x is the scaled value directly and only y needs
				// mapping.
				x = v;
				// Window-to-viewport mapping: viewport.top + viewport.height * (y - window.top) /
				// window.height. Example: window top 0 and height 1, viewport top 10 and height
				// 200, point y 0.25 gives 10 + 200 * 0.25 = 60.
				y = this.getView().getViewport()._top + this.getView().getViewport()._height * (point.getY() - this.getView().getWindowRect()._top) / this.getView().getWindowRect()._height;
				break;
			case VERTICAL:
				y = v;
				// Same mapping as the horizontal case, applied to x with the left edges and
				// widths.
				x = this.getView().getViewport()._left + this.getView().getViewport()._width * (point.getX() - this.getView().getWindowRect()._left) / this.getView().getWindowRect()._width;
				break;
			case RADIAL:
			{
				// Keeps the direction of the caller's point around the centre and replaces its
				// distance with the scaled value, so the result lies at radius v along that
				// direction.
				double angle = this.getAngleTo(point, center);
				double pr = v;
				double px = center.getX() + Math.cos(angle) * pr;
				double py = center.getY() + Math.sin(angle) * pr;

				// The rebuilt world point goes through the same window-to-viewport mapping as the
				// straight cases.
				y = this.getView().getViewport()._top + this.getView().getViewport()._height * (py - this.getView().getWindowRect()._top) / this.getView().getWindowRect()._height;
				x = this.getView().getViewport()._left + this.getView().getViewport()._width * (px - this.getView().getWindowRect()._left) / this.getView().getWindowRect()._width;
				break;
			}
			case ANGULAR:
			{
				// On an angular axis the scaled value is the angle, while the radius comes from
				// the caller's point, so the result is that point rotated onto the overlay's
				// angle.
				double angle = v;
				// Euclidean distance of the caller's point from the centre.
				double pr = Math.sqrt(Math.pow(point.getX() - center.getX(), 2) + Math.pow(point.getY() - center.getY(), 2));
				double px = center.getX() + Math.cos(angle) * pr;
				double py = center.getY() + Math.sin(angle) * pr;

				y = this.getView().getViewport()._top + this.getView().getViewport()._height * (py - this.getView().getWindowRect()._top) / this.getView().getWindowRect()._height;
				x = this.getView().getViewport()._left + this.getView().getViewport()._width * (px - this.getView().getWindowRect()._left) / this.getView().getWindowRect()._width;
				break;
			}
		}

		return new Point(x, y);
	}

	public int getItemIndex(Point point)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * There are no data items, so whatever is hit is reported as the overlay itself.
	 */
	public Object getItem(Point point)
	{
		return this;
	}

	/**
	 * Reports a zero-width range at the resolved value, e.g. Value 42 gives 42..42; a NaN or
	 * infinite value reports null. The range is in data units, not scaled ones, and is built the
	 * same way for every axis type.
	 */
	public AxisRange getRange(Axis axis)
	{
		NumericAxisBase numericAxis = Caster.dynamicCast(axis, NumericAxisBase.class);

		double v = resolveActualValue();
		if (!Double.isNaN(v) && !Double.isInfinite(v)) return new AxisRange(v, v);
		return null;
	}

	/**
	 * Animation state in scaled coordinates: previousValue is where a transition starts,
	 * currentValue where it ends, and transitionValue the position last interpolated on a
	 * TransitionProgress change.
	 */
	public double previousValue;
	public double currentValue;
	public double transitionValue;

	/**
	 * Non-animated renders draw at the freshly scaled value at once; animated ones record a start
	 * and a target and start the animation, whose progress changes draw the in-between frames.
	 */
	public void renderSeriesOverride(boolean animate)
	{
		// Clears first, so both the early return below and a fresh render start from an empty
		// view.
		this.clearRendering(true, this.getView());

		if (!this.shouldRenderOverlay())
		{
			// Only when a frame exists from an earlier render; passing NaN tells updateAnnotation
			// to clear that frame instead of building one.
			if (this._annotationFrame != null)
			{
				this.updateAnnotation(Double.NaN, this.animationActive());
			}
			return;
		}

		if (this.shouldAnimate(animate))
		{
			// A new animation begins while one is still running: pending animator work is flushed,
			// and the swap makes the new start the position currently shown rather than the old
			// start.
			if (this.animationActive())
			{
				if (this.getAnimator().getNeedsFlush())
				{
					this.getAnimator().flush();
				}

				// Example: mid-way through 100 -> 300 the last frame drawn is 200, so
				// previousValue becomes 200 and the line continues from where it is rather than
				// jumping back to 100.
				double temp = previousValue;
				previousValue = transitionValue;
				transitionValue = temp;
			}
			else
			{
				// No transition running: the last target, where the line is already drawn, becomes
				// the start.
				previousValue = currentValue;
			}

			// The new target is taken only after the start is settled, because the branch above
			// reads the old currentValue as its start.
			currentValue = this.prepareValue();

			startAnimation();
		}
		else
		{
			// getValueOverlayView stays null until onViewCreated has run.
			currentValue = this.prepareValue();
			this.renderValue(currentValue, this.getValueOverlayView());
		}
	}

	/**
	 * Converts the resolved data value into the axis's scaled coordinate for the main view, using
	 * the current window and viewport, the axis inversion and the effective viewport. The axis
	 * must be set; callers in this class check it first, directly or through shouldRenderOverlay.
	 */
	public double prepareValue()
	{
		Rect viewport = null, windowRect = null;
		// getViewInfo fills its results through these ByRefParam holders, and the two rects are
		// read back from them next; without that step both would stay null.
		ByRefParam<Rect> tempRef_viewport = new ByRefParam<Rect>(viewport);
		ByRefParam<Rect> tempRef_windowRect = new ByRefParam<Rect>(windowRect);
		getViewInfo(tempRef_viewport, tempRef_windowRect);
		viewport = tempRef_viewport.value;
		windowRect = tempRef_windowRect.value;

		Rect nonConstViewport = getEffectiveViewport(this.getView());

		ScalerParams params = new ScalerParams(windowRect, viewport, getAxis()
				.getIsInverted(), nonConstViewport);
		// Scaling uses resolveActualValue, so a set date is scaled as epoch milliseconds.
		return this.getAxis().getScaledValue(resolveActualValue(), params);
	}

	/**
	 * Draws the line for a value already in scaled coordinates into the given view, which is
	 * either the main view or the thumbnail view. The range checks below use the unscaled resolved
	 * value, while the geometry uses the scaled one.
	 */
	public void renderValue(double value, ValueOverlayView valueOverlayView)
	{
		if (this.getAxis() == null) return;

		CategoryAxisBase category = Caster.dynamicCast(this.getAxis(),
				CategoryAxisBase.class);

		// On category axes that are not date-based, the resolved value is treated as an item
		// index.
		if (category != null && !category.getIsDateTime())
		{
			// Skips drawing beyond the last item. Example: with 5 items the last index is 4, so a
			// value of 4 draws and 4.5 returns early.
			if (this.resolveActualValue() > (double) ( (category.getItemsCount() - 1) ))
			{
				return;
			}

			// In any mode other than MODE0 the line is moved by half of one category's size.
			boolean isItemWidthMode = category.getCategoryMode() != CategoryMode.MODE0;

			if (isItemWidthMode)
			{
				Rect nonConstViewport = getEffectiveViewport(valueOverlayView);

				double size = category.getCategorySize(valueOverlayView
						.getWindowRect(),valueOverlayView.getViewport(),nonConstViewport);

				// Example: a category size of 40 gives an offset of 20.
				size = size * 0.5;

				boolean isTopDown = category.getIsVertical()
						&& !category.getIsInverted();

				boolean isRightToLeft = Caster.dynamicCast(category, CategoryXAxis.class) != null
						&& category.getIsInverted();

				// The offset is subtracted when the axis runs right to left (an inverted
				// CategoryXAxis) or top down (vertical and not inverted), and added otherwise; an
				// uninverted CategoryXAxis with category size 40 moves the line by +20.
				boolean before = isRightToLeft || isTopDown;

				value += before ? -1 * size : size;
			}
		}

		NumericAxisBase numeric = Caster.dynamicCast(this.getAxis(),
				NumericAxisBase.class);
		// On numeric axes nothing is drawn when the value lies outside the axis's actual minimum
		// and maximum, or is negative on an axis that is really logarithmic. Example: on a 0..100
		// axis a Value of 150 returns here.
		if (numeric != null && (this.resolveActualValue() < numeric
				.getActualMinimumValue() || this.resolveActualValue() > numeric
				.getActualMaximumValue() || (numeric.getIsReallyLogarithmic() && this.resolveActualValue() < 0)))
			return;

		Geometry geometry = null;
		// The axis builds the line geometry from the scaled value and the view's window, viewport,
		// effective viewport and content viewport; radial and angular axes go through the same
		// call.
		switch (this.getAxis().getOrientation())
		{
			default:

				geometry = this.getAxis()
						.getOverlayGeometry(value,
								valueOverlayView.getWindowRect(),
								valueOverlayView.getViewport(),
								this.getEffectiveViewport(valueOverlayView),
								this.getContentViewport(valueOverlayView));
				break;

			case RADIAL:
			case ANGULAR:

				geometry = this.getAxis()
						.getOverlayGeometry(value,
								valueOverlayView.getWindowRect(),
								valueOverlayView.getViewport(),
								this.getEffectiveViewport(valueOverlayView),
								this.getContentViewport(valueOverlayView));
				break;
		}

		// A null geometry leaves the view's path untouched.
		if (geometry != null) valueOverlayView.setPathData(geometry);

		// Thumbnail renders draw only the line; overlay text and annotations are rebuilt only for
		// the main view.
		if (!valueOverlayView.getIsThumbnailView())
			updateAnnotation(value, this.animationActive());
	}

	/**
	 * Runs the base validation first, then rejects the render when the view has no surface, either
	 * rect is empty, or the axis is absent or not attached to a series viewer; otherwise returns
	 * the base result.
	 */
	public boolean validateSeries(Rect viewportRect, Rect windowRect, SeriesView seriesView)
	{
		boolean r = super.validateSeries(viewportRect, windowRect, seriesView);
		if (!seriesView.hasSurface() || windowRect.getIsEmpty() || viewportRect.getIsEmpty() || getAxis() == null || getAxis().getSeriesViewer() == null)
			return false;
		return r;
	}

	/**
	 * Window changes re-render without animation so the line follows the new mapping at once.
	 */
	protected void windowRectChangedOverride(Rect oldWindowRect, Rect newWindowRect)
	{
		this.renderSeries(false);
	}


	/**
	 * Handled like a window change: an immediate, non-animated re-render.
	 */
	protected void viewportRectChangedOverride(Rect oldViewportRect, Rect newViewportRect)
	{
		this.renderSeries(false);
	}

	protected void dataUpdatedOverride(FastItemsSourceEventAction action, int index,
			int oldStartingIndex, String oldItemsProxyString)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Handles each forwarded property change after the base class has seen it. The branches differ
	 * in whether they re-register the axis, update its range, and animate the re-render.
	 */
	protected void propertyUpdatedOverride(Object sender, String propertyName,
			Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

		// A switch on a null String throws NullPointerException in Java, so null names stop here.
		if (propertyName == null) return;

		switch (propertyName)
		{
			case "SeriesViewer":
				// On removal from the viewer (new value null), existing annotations are cleared
				// through the NaN path of updateAnnotation.
				if (newValue == null && _annotations != null && _annotations.getCount() > 0 && _annotationFrame != null)
				{
					this.updateAnnotation(Double.NaN, this.animationActive());
				}
				break;
			case AxisPropertyName:
				// Moves the registration: the old axis drops this series and the new one gains it;
				// either side may be null and is then skipped.
				if (oldValue != null) ((Axis) oldValue).deregisterSeries(this);

				if (newValue != null) ((Axis) newValue).registerSeries(this);

				// Re-rendered without animation, and the thumbnail is told its appearance changed.
				this.renderSeries(false);
				this.notifyThumbnailAppearanceChanged();
				break;
			case "TransitionProgress":
				// Linear interpolation between start and target. Example: previousValue 100,
				// currentValue 300, progress 0.25 gives 100 + 0.25 * 200 = 150. It is stored
				// before the validity check, so a later render's swap can resume from it.
				transitionValue = previousValue + this
						.getTransitionProgress() * ( currentValue - previousValue );

				if (clearAndAbortIfInvalid(this.getView())) return;

				// At progress exactly 1 the final value is drawn from currentValue and the
				// animation is completed; any other progress draws the in-between position.
				if (this.getTransitionProgress() == 1)
				{
					this.renderValue(currentValue, this.getValueOverlayView());
					onAnimationCompleted();
				}
				else
				{
					this.renderValue(transitionValue, this.getValueOverlayView());
				}

				// Viewer listeners hear about each animation frame, but only while the overlay is
				// attached to a viewer.
				if (this.getSeriesViewer() != null)
				{
					this.getSeriesViewer().raiseSeriesAnimating(this);
				}
				break;
			case ValuePropertyName:
			case DateValuePropertyName:

				// A numeric axis recomputes its range so the new value, which getRange reports,
				// counts before the animated re-render.
				NumericAxisBase numeric = Caster.dynamicCast(this.getAxis(),
						NumericAxisBase.class);
				if (numeric != null) numeric.updateRange();

				this.renderSeries(true);
				this.notifyThumbnailDataChanged();
				break;
			// Annotation and overlay text styling changes all trigger the same animated re-render;
			// the settings are read afresh from the properties inside updateAnnotation.
			case IsAxisAnnotationEnabledPropertyName:
			case AxisAnnotationTextColorPropertyName:
			case AxisAnnotationBackgroundPropertyName:
			case AxisAnnotationBackgroundCornerRadiusPropertyName:
			case AxisAnnotationInterpolatedValuePrecisionPropertyName:
			case AxisAnnotationOutlinePropertyName:
			case AxisAnnotationStrokeThicknessPropertyName:
			case AxisAnnotationPaddingBottomPropertyName:
			case AxisAnnotationPaddingLeftPropertyName:
			case AxisAnnotationPaddingRightPropertyName:
			case AxisAnnotationPaddingTopPropertyName:

			case OverlayTextPropertyName:
			case OverlayTextVisiblePropertyName:
			case OverlayTextLocationPropertyName:
			case OverlayTextAnglePropertyName:
			case OverlayTextColorMatchLayerPropertyName:
			case OverlayTextColorModePropertyName:
			case OverlayTextColorShiftPropertyName:
			case OverlayTextColorPropertyName:
			case OverlayTextBackgroundMatchLayerPropertyName:
			case OverlayTextBackgroundModePropertyName:
			case OverlayTextBackgroundShiftPropertyName:
			case OverlayTextBackgroundPropertyName:
			case OverlayTextBorderMatchLayerPropertyName:
			case OverlayTextBorderModePropertyName:
			case OverlayTextBorderShiftPropertyName:
			case OverlayTextBorderColorPropertyName:
			case OverlayTextBorderRadiusPropertyName:
			case OverlayTextBorderThicknessPropertyName:
			case OverlayTextHorizontalMarginPropertyName:
			case OverlayTextHorizontalPaddingPropertyName:
			case OverlayTextVerticalPaddingPropertyName:
			case OverlayTextVerticalMarginPropertyName:
				this.renderSeries(true);
				break;
		}
	}

	/**
	 * After the base invalidation, the attached axis is redrawn without animation.
	 */
	public void invalidateAxes()
	{
		super.invalidateAxes();

		if (this.getAxis() != null) this.getAxis().renderAxis(false);
	}

	/**
	 * Clears through the base class and then the view's own overlay content; the view must be a
	 * ValueOverlayView, as createView produces, or the cast throws ClassCastException.
	 */
	public void clearRendering(boolean flushPools, SeriesView view)
	{
		super.clearRendering(flushPools, view);

		((ValueOverlayView) view)
				.clearRendering();
	}

	/**
	 * True only with an axis attached to a viewer, a resolved value that is not NaN, and
	 * visibility VISIBLE; a category axis also needs at least one item.
	 */
	boolean shouldRenderOverlay()
	{
		boolean shouldRender = false;
		if (this.getAxis() != null && this.getAxis().getSeriesViewer() != null && !Double.isNaN(this
				.resolveActualValue()) && this.getVisibility() == Visibility.VISIBLE)
		{
			shouldRender = true;

			CategoryAxisBase category = Caster.dynamicCast(this.getAxis(),
					CategoryAxisBase.class);
			// Example: a category axis with zero items turns an otherwise valid overlay off.
			if (category != null) shouldRender = category.getItemsCount() != 0 ? true : false;
		}
		return shouldRender;
	}

	/**
	 * The overlay asks category axes for MODE0 whatever axis is passed.
	 */
	public CategoryMode modePreference(CategoryAxisBase axis)
	{
		return CategoryMode.MODE0;
	}

	public double getOffsetValue()
	{
		return 0;
	}

	public CategoryAxisBase getAssociatedCategoryAxis()
	{
		return Caster.dynamicCast(this.getAxis(), CategoryAxisBase.class);
	}

	public double getCategoryWidth()
	{

		return 0;
	}

	public boolean getIsValueOverlay()
	{

		return true;
	}

	/**
	 * There are no items to bring into view, so every item reports false.
	 */
	public boolean scrollIntoView(Object item)
	{
		return false;
	}

	/**
	 * Produces the ValueOverlayView that clearRendering and onViewCreated cast to.
	 */
	protected SeriesView createView()
	{
		return new ValueOverlayView(this);
	}

	/**
	 * Caches the view under its ValueOverlayView type; the render paths and updateAnnotation read
	 * it through getValueOverlayView.
	 */
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		this.setValueOverlayView(Caster.dynamicCast(view,
				ValueOverlayView.class));
	}

	private ValueOverlayView _valueOverlayView;

	private ValueOverlayView setValueOverlayView(ValueOverlayView value)
	{
		return _valueOverlayView = value;
	}

	private ValueOverlayView getValueOverlayView()
	{
		return _valueOverlayView;
	}

	/**
	 * Draws the line into a thumbnail. The surface is prepared on every call, but drawing happens
	 * only while the thumbnail is marked dirty, and the flag is cleared only after a draw, so a
	 * skipped or aborted draw is tried again on the next call.
	 */
	public void renderThumbnail(Rect clipRect, RenderSurface drawingContext)
	{
		super.renderThumbnail(clipRect, drawingContext);

		if (!getThumbnailDirty())
		{
			this.getView().prepSurface(drawingContext);
			return;
		}

		this.getView().prepSurface(drawingContext);

		if (clearAndAbortIfInvalid(this.getThumbnailView())) return;

		if (this.shouldRenderOverlay())
		{
			Rect nonConstViewport = getEffectiveViewport(this.getView());

			// Scales with the thumbnail view's window and the clip rect as viewport, so the value
			// lands in thumbnail coordinates rather than main-view ones.
			ScalerParams params = new ScalerParams(this
					.getThumbnailView()
					.getWindowRect(), clipRect, getAxis().getIsInverted(), nonConstViewport);
			double value = this.getAxis()
					.getScaledValue(this.resolveActualValue(), params);
			this.renderValue(value, Caster.dynamicCast(this.getThumbnailView(), ValueOverlayView.class));
			this.setThumbnailDirty(false);
		}
	}

	/**
	 * Off by default; it gates whether updateAnnotation shows an annotation on the X or the Y
	 * axis.
	 */
	public static final String IsAxisAnnotationEnabledPropertyName = "IsAxisAnnotationEnabled";
	public static DependencyProperty isAxisAnnotationEnabledProperty = DependencyProperty.register(IsAxisAnnotationEnabledPropertyName,
			Boolean.class,
			ValueOverlay.class,
			new PropertyMetadata(Boolean.valueOf(false),
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(IsAxisAnnotationEnabledPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public boolean setIsAxisAnnotationEnabled(boolean value)
	{
		this.setValue(isAxisAnnotationEnabledProperty, value);
		return value;
	}

	public boolean getIsAxisAnnotationEnabled()
	{
		return (boolean) this.getValue(isAxisAnnotationEnabledProperty);
	}

	public static final String AxisAnnotationFormatLabelPropertyName = "AxisAnnotationFormatLabel";

	/**
	 * A plain field rather than a dependency property, so assigning it raises no property change
	 * and causes no re-render by itself.
	 */
	public AxisFormatLabelEventHandler axisAnnotationFormatLabel;

	public void setAxisAnnotationFormatLabel(AxisFormatLabelEventHandler value)
	{
		this.axisAnnotationFormatLabel = value;
	}

	public AxisFormatLabelEventHandler getAxisAnnotationFormatLabel()
	{
		return this.axisAnnotationFormatLabel;
	}

	public boolean hasAxisAnnotationFormatLabel()
	{

		return this.getAxisAnnotationFormatLabel() != null;
	}

	/**
	 * Returns the handler's label, or null when no handler is set.
	 */
	public String raiseAxisAnnotationFormatLabel(Object value)
	{
		if (this.getAxisAnnotationFormatLabel() != null)
		{
			return this.getAxisAnnotationFormatLabel().invoke(this, value);
		}
		return null;
	}

	public static final String AxisAnnotationTextColorPropertyName = "AxisAnnotationTextColor";
	public static DependencyProperty axisAnnotationTextColorProperty = DependencyProperty.register(AxisAnnotationTextColorPropertyName,
			Brush.class,
			ValueOverlay.class,
			new PropertyMetadata((Brush) null,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(AxisAnnotationTextColorPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public Brush setAxisAnnotationTextColor(Brush value)
	{
		this.setValue(axisAnnotationTextColorProperty, value);
		return value;
	}

	public Brush getAxisAnnotationTextColor()
	{
		return (Brush) this.getValue(axisAnnotationTextColorProperty);
	}

	public static final String AxisAnnotationBackgroundPropertyName = "AxisAnnotationBackground";
	public static DependencyProperty axisAnnotationBackgroundProperty = DependencyProperty.register(AxisAnnotationBackgroundPropertyName,
			Brush.class,
			ValueOverlay.class,
			new PropertyMetadata((Brush) null,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(AxisAnnotationBackgroundPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public Brush setAxisAnnotationBackground(Brush value)
	{
		this.setValue(axisAnnotationBackgroundProperty, value);
		return value;
	}

	public Brush getAxisAnnotationBackground()
	{
		return (Brush) this.getValue(axisAnnotationBackgroundProperty);
	}

	public static final String AxisAnnotationBackgroundCornerRadiusPropertyName = "AxisAnnotationBackgroundCornerRadius";
	/**
	 * The default corner radius of 3 is converted by DeviceUtils.toPixelUnits before it is stored
	 * as the default.
	 */
	public static DependencyProperty axisAnnotationBackgroundCornerRadiusProperty = DependencyProperty.register(AxisAnnotationBackgroundCornerRadiusPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.valueOf(DeviceUtils.toPixelUnits(3.0)),
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(AxisAnnotationBackgroundCornerRadiusPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public double setAxisAnnotationBackgroundCornerRadius(double value)
	{
		this.setValue(axisAnnotationBackgroundCornerRadiusProperty, value);
		return value;
	}

	public double getAxisAnnotationBackgroundCornerRadius()
	{
		return (double) this.getValue(axisAnnotationBackgroundCornerRadiusProperty);
	}

	public static final String AxisAnnotationInterpolatedValuePrecisionPropertyName = "AxisAnnotationInterpolatedValuePrecision";
	/**
	 * Defaults to -1; the same precision is passed in both precision slots when annotations are
	 * updated.
	 */
	public static DependencyProperty axisAnnotationInterpolatedValuePrecisionProperty = DependencyProperty.register(AxisAnnotationInterpolatedValuePrecisionPropertyName,
			Integer.class,
			ValueOverlay.class,
			new PropertyMetadata(-1,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(AxisAnnotationInterpolatedValuePrecisionPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public int setAxisAnnotationInterpolatedValuePrecision(int value)
	{
		this.setValue(axisAnnotationInterpolatedValuePrecisionProperty, value);
		return value;
	}

	public int getAxisAnnotationInterpolatedValuePrecision()
	{
		return (int) this.getValue(axisAnnotationInterpolatedValuePrecisionProperty);
	}

	public static final String AxisAnnotationOutlinePropertyName = "AxisAnnotationOutline";
	public static DependencyProperty axisAnnotationOutlineProperty = DependencyProperty.register(AxisAnnotationOutlinePropertyName,
			Brush.class,
			ValueOverlay.class,
			new PropertyMetadata((Brush) null,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(AxisAnnotationOutlinePropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public Brush setAxisAnnotationOutline(Brush value)
	{
		this.setValue(axisAnnotationOutlineProperty, value);
		return value;
	}

	public Brush getAxisAnnotationOutline()
	{
		return (Brush) this.getValue(axisAnnotationOutlineProperty);
	}

	/**
	 * Assembled on each call from the four padding properties in left, top, right, bottom order;
	 * each defaults to NaN, so an unset side reaches the annotation settings as NaN.
	 */
	public Thickness getAxisAnnotationPadding()
	{
		return new Thickness(getAxisAnnotationPaddingLeft(),
							getAxisAnnotationPaddingTop(),
							getAxisAnnotationPaddingRight(),
							getAxisAnnotationPaddingBottom());
	}

	public static final String AxisAnnotationPaddingLeftPropertyName = "AxisAnnotationPaddingLeft";
	/**
	 * This callback and the other padding ones cast through Caster.dynamicCast instead of a direct
	 * cast; the forwarded name follows the same pattern as elsewhere.
	 */
	public static DependencyProperty axisAnnotationPaddingLeftProperty = DependencyProperty.register(AxisAnnotationPaddingLeftPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay)Caster.dynamicCast(d, ValueOverlay.class))
												.raisePropertyChanged(AxisAnnotationPaddingLeftPropertyName,
														e.getOldValue(),
														e.getNewValue());
									}
								})
			);

	public double setAxisAnnotationPaddingLeft(double value)
	{
		this.setValue(axisAnnotationPaddingLeftProperty, value);
		return value;
	}

	public double getAxisAnnotationPaddingLeft()
	{
		return (double) this.getValue(axisAnnotationPaddingLeftProperty);
	}

	public static final String AxisAnnotationPaddingTopPropertyName = "AxisAnnotationPaddingTop";
	public static DependencyProperty axisAnnotationPaddingTopProperty = DependencyProperty.register(AxisAnnotationPaddingTopPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay)Caster.dynamicCast(d, ValueOverlay.class))
												.raisePropertyChanged(AxisAnnotationPaddingTopPropertyName,
														e.getOldValue(),
														e.getNewValue());
									}
								})
			);

	public double setAxisAnnotationPaddingTop(double value)
	{
		this.setValue(axisAnnotationPaddingTopProperty, value);
		return value;
	}

	public double getAxisAnnotationPaddingTop()
	{
		return (double) this.getValue(axisAnnotationPaddingTopProperty);
	}

	public static final String AxisAnnotationPaddingRightPropertyName = "AxisAnnotationPaddingRight";
	public static DependencyProperty axisAnnotationPaddingRightProperty = DependencyProperty.register(AxisAnnotationPaddingRightPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay)Caster.dynamicCast(d, ValueOverlay.class))
												.raisePropertyChanged(AxisAnnotationPaddingRightPropertyName,
														e.getOldValue(),
														e.getNewValue());
									}
								})
			);

	public double setAxisAnnotationPaddingRight(double value)
	{
		this.setValue(axisAnnotationPaddingRightProperty, value);
		return value;
	}

	public double getAxisAnnotationPaddingRight()
	{
		return (double) this.getValue(axisAnnotationPaddingRightProperty);
	}

	public static final String AxisAnnotationPaddingBottomPropertyName = "AxisAnnotationPaddingBottom";
	public static DependencyProperty axisAnnotationPaddingBottomProperty = DependencyProperty.register(AxisAnnotationPaddingBottomPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay)Caster.dynamicCast(d, ValueOverlay.class))
												.raisePropertyChanged(AxisAnnotationPaddingBottomPropertyName,
														e.getOldValue(),
														e.getNewValue());
									}
								})
			);

	public double setAxisAnnotationPaddingBottom(double value)
	{
		this.setValue(axisAnnotationPaddingBottomProperty, value);
		return value;
	}

	public double getAxisAnnotationPaddingBottom()
	{
		return (double) this.getValue(axisAnnotationPaddingBottomProperty);
	}

	public static final String AxisAnnotationStrokeThicknessPropertyName = "AxisAnnotationStrokeThickness";
	/**
	 * Defaults to NaN and is passed unchanged to both the X and the Y annotation settings.
	 */
	public static DependencyProperty axisAnnotationStrokeThicknessProperty = DependencyProperty.register(AxisAnnotationStrokeThicknessPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(AxisAnnotationStrokeThicknessPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public double setAxisAnnotationStrokeThickness(double value)
	{
		this.setValue(axisAnnotationStrokeThicknessProperty, value);
		return value;
	}

	public double getAxisAnnotationStrokeThickness()
	{
		return (double) this.getValue(axisAnnotationStrokeThicknessProperty);
	}

	/**
	 * Annotation state shared across renders: the annotated axes list and per-axis annotation
	 * pools are created once, while the frame is replaced on every non-NaN update and is what the
	 * NaN path clears.
	 */
	private List__1<Axis> _annotatedAxes;
	private AxisAnnotationFrame _annotationFrame;
	private Dictionary__2<Axis, Pool__1<AxisAnnotation>> _annotations;

	/**
	 * A one-element array holding the current axis, which is null when none is set.
	 */
	public Axis[] getAxes()
	{
		return new Axis[] { this.getAxis() };
	}

	/**
	 * Invoked in updateAnnotation with the prepared text arguments before they are validated, so
	 * it can replace any of them.
	 */
	public OverlayTextUpdatingEventHandler stylingOverlayText;

	public void setStylingOverlayText(OverlayTextUpdatingEventHandler value)
	{
		this.stylingOverlayText = value;
	}

	public OverlayTextUpdatingEventHandler getStylingOverlayText()
	{
		return this.stylingOverlayText;
	}

	private FontInfo _overlayTextStyle;

	/**
	 * Ensures a usable font before overlay text is measured; a font the utility treats as unset is
	 * replaced with the default.
	 */
	private void prepareFont()
	{
		if (OverlayTextUtil.isUnset(_overlayTextStyle)) _overlayTextStyle = OverlayTextUtil.getDefaultOverlayTextFont();
	}

	/**
	 * Rebuilds overlay text and axis annotations for a scaled value, or removes them when the
	 * value is NaN. It runs after the line is drawn in the main view, on removal from the viewer,
	 * and when the overlay stops rendering.
	 */
	protected void updateAnnotation(double value, boolean animate)
	{
		if (Double.isNaN(value))
		{
			// Clearing needs an existing frame; without one there is nothing to remove. The update
			// that follows passes true as the created flag together with the existing collections.
			if (_annotationFrame != null)
			{
				AxisAnnotationFrameManager.clear(_annotationFrame);
				AxisAnnotationFrameManager.updateAnnoations(this,
															_annotationFrame,
															true,
															_annotations,
															_annotatedAxes,
															animate, getAxisAnnotationInterpolatedValuePrecision(),
															getAxisAnnotationInterpolatedValuePrecision(), getAxisAnnotationFormatLabel(), getAxisAnnotationFormatLabel());
			}
			return;
		}

		boolean annotationsCreated = false;
		// First non-NaN call: builds the axis list and pool map and flags them as new for the
		// manager.
		if (_annotations == null)
		{
			_annotatedAxes = new List__1<>(new TypeInfo(Axis.class));
			_annotations = new Dictionary__2<>(new TypeInfo(Axis.class), new TypeInfo(Pool__1.class, new TypeInfo[0]));
			annotationsCreated = true;
		}

		// A fresh frame per update; this is the frame later NaN calls clear.
		this._annotationFrame = new AxisAnnotationFrame();

		Brush brush = this.getActualBrush();
		// Falls back to the plain brush when no actual brush is resolved.
		brush = brush == null ? this.getBrush() : brush;

		// Overlay text is removed on each update so text switched off or emptied since the last
		// render does not linger.
		this.getValueOverlayView().clearOverlayText();

		// overlay text prep
		if (this.getAxis().getOrientation() == AxisOrientation.HORIZONTAL || this.getAxis()
				.getOrientation() == AxisOrientation.VERTICAL)
		{
			this.prepareFont();

			FontInfo font = this.getOverlayTextStyle();

			boolean isVisible =
					OverlayTextUtil.isRenderable(font, this.getOverlayTextVisible());

			boolean isHidden = this.getOverlayTextLocation() == OverlayTextLocation.HIDDEN;
			// Text shows only with a renderable font and visible flag, a location other than
			// HIDDEN, and non-empty text. Since OverlayText defaults to null, nothing shows until
			// text is set.
			isVisible = !isHidden && isVisible && !StringHelper.isNullOrEmpty(this
					.getOverlayText());

			if (isVisible)
			{
				// A vertical axis positions the value along y, so its line runs horizontally; the
				// shape bounds below follow this flag.
				boolean isHorizontal = this.getAxis().getIsVertical();

				Brush actualColor = this.getActualBrush();

				Brush textColor = this.getOverlayTextColor();
				// Each match-layer flag fills in the layer's actual brush only when no explicit
				// colour is set, so an explicit colour always wins. Text colour matches by
				// default; background and border do not.
				if (textColor == null && this.getOverlayTextColorMatchLayer())
				{
					textColor = actualColor;
				}

				Brush backgroundColor = this.getOverlayTextBackground();
				if (backgroundColor == null && this
						.getOverlayTextBackgroundMatchLayer())
				{
					backgroundColor = actualColor;
				}

				Brush borderColor = this.getOverlayTextBorderColor();
				if (borderColor == null && this.getOverlayTextBorderMatchLayer())
				{
					borderColor = actualColor;
				}

				// Collects the resolved settings so the styling handler can change them before
				// they are used.
				OverlayTextUpdatingEventArgs args = new OverlayTextUpdatingEventArgs();

				args.setTextLocation(this.getOverlayTextLocation());
				args.setTextAngle(this.getOverlayTextAngle());
				args.setTextVisible(this.getOverlayTextVisible());
				args.setTextContent(this.getOverlayText());

				args.setTextColorMode(this.getOverlayTextColorMode());
				args.setTextColorShift(this.getOverlayTextColorShift());
				args.setTextColor(textColor);

				args.setBackgroundMode(this.getOverlayTextBackgroundMode());
				args.setBackgroundShift(this.getOverlayTextBackgroundShift());
				args.setBackground(backgroundColor);

				args.setBorderMode(this.getOverlayTextBorderMode());
				args.setBorderShift(this.getOverlayTextBorderShift());
				args.setBorderStroke(borderColor);
				args.setBorderRadius(this.getOverlayTextBorderRadius());
				args.setBorderThickness(this.getOverlayTextBorderThickness());
				args.setShapeBrush(this.getActualBrush());
				args.setShapeOutline(this.getActualOutline());
				args.setShapeIsHorizontal(isHorizontal);

				args.setHorizontalMargin(this.getOverlayTextHorizontalMargin());
				args.setVerticalPadding(this.getOverlayTextVerticalPadding());
				args.setVerticalMargin(this.getOverlayTextVerticalMargin());
				args.setHorizontalPadding(this.getOverlayTextHorizontalPadding());

				if (this.getStylingOverlayText() != null)
				{
					this.getStylingOverlayText().invoke(this, args);
				}

				// Validation comes after the handler, so whatever the handler set is validated
				// too.
				OverlayTextUtil.validateEvent(args);

				OverlayTextInfo info = OverlayTextInfo.from(args);

				// Text is laid out only when the final arguments leave it visible and non-empty.
				if (info.getTextVisible() && !info.getTextEmpty())
				{
					// Both pools are sized to exactly one element, reused on each update as item
					// 0.
					this.getValueOverlayView().getOverlayTextPool().setCount(1);

					this.getValueOverlayView().getOverlayRectPool().setCount(1);

					info.setTextFont(font);

					// The text size is measured with the chosen font before positioning, which
					// works from that size.
					info.setTextSize(this.getView()
							.measureText(info.getTextContent(), info.getTextFont()));

					info.setTextElement(this
							.getValueOverlayView().getOverlayTextPool().getItem(0));

					info.setRectElement(this.getValueOverlayView()
							.getOverlayRectPool().getItem(0));

					if (info.getShapeIsHorizontal())
					{
						// Horizontal line: its x extent spans world 0 to world 1 converted to view
						// coordinates, at y equal to the scaled value. Example: world 0 maps to x
						// 20 and world 1 to x 420, giving a width of 400.
						Point origin = this.getSeriesViewer().fromWorld(new Point(0, Double.NaN));

						Point end = this.getSeriesViewer().fromWorld(new Point(1, Double.NaN));
						double width = end.getX() - origin.getX();
						// the line is given a height of one pixel
						info.setShapeBounds(new Rect(origin.getX(), value, width, 1));
					}
					else
					{
						Point origin = this.getSeriesViewer().fromWorld(new Point(Double.NaN, 0));

						// Vertical line: the same span taken on y, with x equal to the scaled
						// value.
						Point end = this.getSeriesViewer().fromWorld(new Point(Double.NaN, 1));
						double height = end.getY() - origin.getY();
						// the line is given a width of one pixel
						info.setShapeBounds(new Rect(value, origin.getY(), 1, height));
					}

					// Lays out the text and its rect from the info before the view's font and
					// metrics are ensured for the text element.
					OverlayTextUtil.updateOverlayText(info);

					this.getView()
							.ensureFont(info.getTextElement(), info.getTextFont());
					this.getView()
							.ensureMetrics(info.getTextElement(), info.getTextFont());
				}
			}
		}

		// One annotation at most: on the Y axis for a vertical axis, on the X axis otherwise, and
		// only while annotations are enabled. Both sides receive the same styling values.
		boolean isVerticalAxis = this.getAxis().getIsVertical();

		AxisAnnotationFramePrepareSettings settings = new AxisAnnotationFramePrepareSettings();

		settings.setXAxisAnnotationBackground(this.getAxisAnnotationBackground());
		settings.setXAxisAnnotationTextColor(this
				.getAxisAnnotationTextColor());
		settings.setXAxisAnnotationOutline(this.getAxisAnnotationOutline());
		settings.setXAxisAnnotationBackgroundCornerRadius(
				this.getAxisAnnotationBackgroundCornerRadius());
		settings.setXAxisAnnotationPadding(this.getAxisAnnotationPadding());
		settings.setXAxisAnnotationStrokeThickness(
				this.getAxisAnnotationStrokeThickness());
		settings.setShowXAnnotation(
				!isVerticalAxis && this.getIsAxisAnnotationEnabled());

		settings.setYAxisAnnotationBackground(this.getAxisAnnotationBackground());
		settings.setYAxisAnnotationTextColor(this
				.getAxisAnnotationTextColor());
		settings.setYAxisAnnotationOutline(this.getAxisAnnotationOutline());
		settings.setYAxisAnnotationBackgroundCornerRadius(
				this.getAxisAnnotationBackgroundCornerRadius());
		settings.setYAxisAnnotationPadding(this.getAxisAnnotationPadding());
		settings.setYAxisAnnotationStrokeThickness(
				this.getAxisAnnotationStrokeThickness());
		settings.setShowYAnnotation(
				isVerticalAxis && this.getIsAxisAnnotationEnabled());

		// The scaled value fills both coordinates; the show flags decide which side uses it.
		AxisAnnotationFrameManager.prepare(_annotationFrame,
											new Point(value, value),
											this,
											this.getSeriesViewer(),
											this.getEffectiveViewport(),
											brush,
											settings);

		// annotationsCreated is true only on the call that built the collections.
		AxisAnnotationFrameManager.updateAnnoations(this,
													_annotationFrame,
													annotationsCreated,
													_annotations,
													_annotatedAxes,
													animate, getAxisAnnotationInterpolatedValuePrecision(),
													getAxisAnnotationInterpolatedValuePrecision(), getAxisAnnotationFormatLabel(), getAxisAnnotationFormatLabel());
	}

	/**
	 * Label from the axis for a data value; null when no axis is set or the axis returns none.
	 */
	public String getLabel(double value)
	{
		String label = null;
		if (this.getAxis() != null) label = this.getAxis().getValueLabel(value);

		return label;
	}

	/**
	 * Uses the axis label for the resolved value when there is one, and otherwise formats the raw
	 * resolved value itself.
	 */
	public String getLabelResolved()
	{
		String label = this.getLabel(resolveActualValue());

		return label != null ? label : StringHelper.format("{0:0.##}", this
				.resolveActualValue());
	}

	public static final String OverlayTextLocationPropertyName = "OverlayTextLocation";
	/**
	 * Defaults to AUTO; HIDDEN suppresses the overlay text in updateAnnotation.
	 */
	public static DependencyProperty overlayTextLocationProperty = DependencyProperty.register(OverlayTextLocationPropertyName,
			OverlayTextLocation.class,
			ValueOverlay.class,
			new PropertyMetadata(OverlayTextLocation.AUTO,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextLocationPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public OverlayTextLocation setOverlayTextLocation(OverlayTextLocation value)
	{
		this.setValue(overlayTextLocationProperty, value);
		return value;
	}

	public OverlayTextLocation getOverlayTextLocation()
	{
		return (OverlayTextLocation) this.getValue(overlayTextLocationProperty);
	}

	public static final String OverlayTextHorizontalMarginPropertyName = "OverlayTextHorizontalMargin";
	/**
	 * The margins, paddings, angle, border radius and shift values below default to NaN and reach
	 * the text arguments unchanged; OverlayTextUtil.validateEvent then checks those arguments.
	 */
	public static DependencyProperty overlayTextHorizontalMarginProperty = DependencyProperty.register(OverlayTextHorizontalMarginPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextHorizontalMarginPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public double setOverlayTextHorizontalMargin(double value)
	{
		this.setValue(overlayTextHorizontalMarginProperty, value);
		return value;
	}

	public double getOverlayTextHorizontalMargin()
	{
		return (double) this.getValue(overlayTextHorizontalMarginProperty);
	}

	public static final String OverlayTextVerticalMarginPropertyName = "OverlayTextVerticalMargin";
	public static DependencyProperty overlayTextVerticalMarginProperty = DependencyProperty.register(OverlayTextVerticalMarginPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextVerticalMarginPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public double setOverlayTextVerticalMargin(double value)
	{
		this.setValue(overlayTextVerticalMarginProperty, value);
		return value;
	}

	public double getOverlayTextVerticalMargin()
	{
		return (double) this.getValue(overlayTextVerticalMarginProperty);
	}

	public static final String OverlayTextHorizontalPaddingPropertyName = "OverlayTextHorizontalPadding";
	public static DependencyProperty overlayTextHorizontalPaddingProperty = DependencyProperty.register(OverlayTextHorizontalPaddingPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextHorizontalPaddingPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public double setOverlayTextHorizontalPadding(double value)
	{
		this.setValue(overlayTextHorizontalPaddingProperty, value);
		return value;
	}

	public double getOverlayTextHorizontalPadding()
	{
		return (double) this.getValue(overlayTextHorizontalPaddingProperty);
	}

	public static final String OverlayTextVerticalPaddingPropertyName = "OverlayTextVerticalPadding";
	public static DependencyProperty overlayTextVerticalPaddingProperty = DependencyProperty.register(OverlayTextVerticalPaddingPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextVerticalPaddingPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public double setOverlayTextVerticalPadding(double value)
	{
		this.setValue(overlayTextVerticalPaddingProperty, value);
		return value;
	}

	public double getOverlayTextVerticalPadding()
	{
		return (double) this.getValue(overlayTextVerticalPaddingProperty);
	}

	public static final String OverlayTextAnglePropertyName = "OverlayTextAngle";
	public static DependencyProperty overlayTextAngleProperty = DependencyProperty.register(OverlayTextAnglePropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextAnglePropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public double setOverlayTextAngle(double value)
	{
		this.setValue(overlayTextAngleProperty, value);
		return value;
	}

	public double getOverlayTextAngle()
	{
		return (double) this.getValue(overlayTextAngleProperty);
	}

	public static final String OverlayTextColorPropertyName = "OverlayTextColor";
	public static DependencyProperty overlayTextColorProperty = DependencyProperty.register(OverlayTextColorPropertyName,
			Brush.class,
			ValueOverlay.class,
			new PropertyMetadata((Brush) null,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextColorPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public Brush setOverlayTextColor(Brush value)
	{
		this.setValue(overlayTextColorProperty, value);
		return value;
	}

	public Brush getOverlayTextColor()
	{
		return (Brush) this.getValue(overlayTextColorProperty);
	}

	public static final String OverlayTextBackgroundPropertyName = "OverlayTextBackground";
	public static DependencyProperty overlayTextBackgroundProperty = DependencyProperty.register(OverlayTextBackgroundPropertyName,
			Brush.class,
			ValueOverlay.class,
			new PropertyMetadata((Brush) null,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextBackgroundPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public Brush setOverlayTextBackground(Brush value)
	{
		this.setValue(overlayTextBackgroundProperty, value);
		return value;
	}

	public Brush getOverlayTextBackground()
	{
		return (Brush) this.getValue(overlayTextBackgroundProperty);
	}

	public static final String OverlayTextBorderColorPropertyName = "OverlayTextBorderColor";
	public static DependencyProperty overlayTextBorderColorProperty = DependencyProperty.register(OverlayTextBorderColorPropertyName,
			Brush.class,
			ValueOverlay.class,
			new PropertyMetadata((Brush) null,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextBorderColorPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public Brush setOverlayTextBorderColor(Brush value)
	{
		this.setValue(overlayTextBorderColorProperty, value);
		return value;
	}

	public Brush getOverlayTextBorderColor()
	{
		return (Brush) this.getValue(overlayTextBorderColorProperty);
	}

	public static final String OverlayTextBorderRadiusPropertyName = "OverlayTextBorderRadius";
	public static DependencyProperty overlayTextBorderRadiusProperty = DependencyProperty.register(OverlayTextBorderRadiusPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextBorderRadiusPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public double setOverlayTextBorderRadius(double value)
	{
		this.setValue(overlayTextBorderRadiusProperty, value);
		return value;
	}

	public double getOverlayTextBorderRadius()
	{
		return (double) this.getValue(overlayTextBorderRadiusProperty);
	}

	public static final String OverlayTextBorderThicknessPropertyName = "OverlayTextBorderThickness";
	/**
	 * Unlike the other numeric text settings, border thickness defaults to 1.0 rather than NaN.
	 */
	public static DependencyProperty overlayTextBorderThicknessProperty = DependencyProperty.register(OverlayTextBorderThicknessPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(1.0,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextBorderThicknessPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public double setOverlayTextBorderThickness(double value)
	{
		this.setValue(overlayTextBorderThicknessProperty, value);
		return value;
	}

	public double getOverlayTextBorderThickness()
	{
		return (double) this.getValue(overlayTextBorderThicknessProperty);
	}

	public static final String OverlayTextVisiblePropertyName = "OverlayTextVisible";
	/**
	 * Visible by default, but text still needs a non-empty OverlayText to appear.
	 */
	public static DependencyProperty overlayTextVisibleProperty = DependencyProperty.register(OverlayTextVisiblePropertyName,
			Boolean.class,
			ValueOverlay.class,
			new PropertyMetadata(Boolean.valueOf(true),
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextVisiblePropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public boolean setOverlayTextVisible(boolean value)
	{
		this.setValue(overlayTextVisibleProperty, value);
		return value;
	}

	public boolean getOverlayTextVisible()
	{
		return (boolean) this.getValue(overlayTextVisibleProperty);
	}

	public static final String OverlayTextPropertyName = "OverlayText";
	/**
	 * Null by default, which keeps overlay text hidden until it is set.
	 */
	public static DependencyProperty overlayTextProperty = DependencyProperty.register(OverlayTextPropertyName,
			String.class,
			ValueOverlay.class,
			new PropertyMetadata((String) null,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public String setOverlayText(String value)
	{
		this.setValue(overlayTextProperty, value);
		return value;
	}

	public String getOverlayText()
	{
		return (String) this.getValue(overlayTextProperty);
	}

	public static final String OverlayTextColorShiftPropertyName = "OverlayTextColorShift";
	public static DependencyProperty overlayTextColorShiftProperty = DependencyProperty.register(OverlayTextColorShiftPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextColorShiftPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public double setOverlayTextColorShift(double value)
	{
		this.setValue(overlayTextColorShiftProperty, value);
		return value;
	}

	public double getOverlayTextColorShift()
	{
		return (double) this.getValue(overlayTextColorShiftProperty);
	}

	public static final String OverlayTextColorModePropertyName = "OverlayTextColorMode";
	/**
	 * The colour, background and border modes all default to AUTO.
	 */
	public static DependencyProperty overlayTextColorModeProperty = DependencyProperty.register(OverlayTextColorModePropertyName,
			AnnotationAppearanceMode.class,
			ValueOverlay.class,
			new PropertyMetadata(AnnotationAppearanceMode.AUTO,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextColorModePropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public AnnotationAppearanceMode setOverlayTextColorMode(AnnotationAppearanceMode value)
	{
		this.setValue(overlayTextColorModeProperty, value);
		return value;
	}

	public AnnotationAppearanceMode getOverlayTextColorMode()
	{
		return (AnnotationAppearanceMode) this.getValue(overlayTextColorModeProperty);
	}

	public static final String OverlayTextColorMatchLayerPropertyName = "OverlayTextColorMatchLayer";
	/**
	 * True by default: text takes the layer's actual brush when no explicit text colour is set.
	 */
	public static DependencyProperty overlayTextColorMatchLayerProperty = DependencyProperty.register(OverlayTextColorMatchLayerPropertyName,
			Boolean.class,
			ValueOverlay.class,
			new PropertyMetadata(Boolean.valueOf(true),
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextColorMatchLayerPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public boolean setOverlayTextColorMatchLayer(boolean value)
	{
		this.setValue(overlayTextColorMatchLayerProperty, value);
		return value;
	}

	public boolean getOverlayTextColorMatchLayer()
	{
		return (boolean) this.getValue(overlayTextColorMatchLayerProperty);
	}

	public static final String OverlayTextBackgroundShiftPropertyName = "OverlayTextBackgroundShift";
	public static DependencyProperty overlayTextBackgroundShiftProperty = DependencyProperty.register(OverlayTextBackgroundShiftPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextBackgroundShiftPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public double setOverlayTextBackgroundShift(double value)
	{
		this.setValue(overlayTextBackgroundShiftProperty, value);
		return value;
	}

	public double getOverlayTextBackgroundShift()
	{
		return (double) this.getValue(overlayTextBackgroundShiftProperty);
	}

	public static final String OverlayTextBackgroundModePropertyName = "OverlayTextBackgroundMode";
	public static DependencyProperty overlayTextBackgroundModeProperty = DependencyProperty.register(OverlayTextBackgroundModePropertyName,
			AnnotationAppearanceMode.class,
			ValueOverlay.class,
			new PropertyMetadata(AnnotationAppearanceMode.AUTO,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextBackgroundModePropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public AnnotationAppearanceMode setOverlayTextBackgroundMode(AnnotationAppearanceMode value)
	{
		this.setValue(overlayTextBackgroundModeProperty, value);
		return value;
	}

	public AnnotationAppearanceMode getOverlayTextBackgroundMode()
	{
		return (AnnotationAppearanceMode) this.getValue(overlayTextBackgroundModeProperty);
	}

	public static final String OverlayTextBackgroundMatchLayerPropertyName = "OverlayTextBackgroundMatchLayer";
	/**
	 * False by default: the background uses only an explicit brush unless this is set.
	 */
	public static DependencyProperty overlayTextBackgroundMatchLayerProperty = DependencyProperty.register(OverlayTextBackgroundMatchLayerPropertyName,
			Boolean.class,
			ValueOverlay.class,
			new PropertyMetadata(Boolean.valueOf(false),
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextBackgroundMatchLayerPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public boolean setOverlayTextBackgroundMatchLayer(boolean value)
	{
		this.setValue(overlayTextBackgroundMatchLayerProperty, value);
		return value;
	}

	public boolean getOverlayTextBackgroundMatchLayer()
	{
		return (boolean) this.getValue(overlayTextBackgroundMatchLayerProperty);
	}

	public static final String OverlayTextBorderShiftPropertyName = "OverlayTextBorderShift";
	public static DependencyProperty overlayTextBorderShiftProperty = DependencyProperty.register(OverlayTextBorderShiftPropertyName,
			Double.class,
			ValueOverlay.class,
			new PropertyMetadata(Double.NaN,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextBorderShiftPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public double setOverlayTextBorderShift(double value)
	{
		this.setValue(overlayTextBorderShiftProperty, value);
		return value;
	}

	public double getOverlayTextBorderShift()
	{
		return (double) this.getValue(overlayTextBorderShiftProperty);
	}

	public static final String OverlayTextBorderModePropertyName = "OverlayTextBorderMode";
	public static DependencyProperty overlayTextBorderModeProperty = DependencyProperty.register(OverlayTextBorderModePropertyName,
			AnnotationAppearanceMode.class,
			ValueOverlay.class,
			new PropertyMetadata(AnnotationAppearanceMode.AUTO,
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextBorderModePropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public AnnotationAppearanceMode setOverlayTextBorderMode(AnnotationAppearanceMode value)
	{
		this.setValue(overlayTextBorderModeProperty, value);
		return value;
	}

	public AnnotationAppearanceMode getOverlayTextBorderMode()
	{
		return (AnnotationAppearanceMode) this.getValue(overlayTextBorderModeProperty);
	}

	public static final String OverlayTextBorderMatchLayerPropertyName = "OverlayTextBorderMatchLayer";
	/**
	 * False by default, like the background flag.
	 */
	public static DependencyProperty overlayTextBorderMatchLayerProperty = DependencyProperty.register(OverlayTextBorderMatchLayerPropertyName,
			Boolean.class,
			ValueOverlay.class,
			new PropertyMetadata(Boolean.valueOf(false),
								new PropertyChangedCallback()
								{
									@Override
									public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
									{
										((ValueOverlay) d).raisePropertyChanged(OverlayTextBorderMatchLayerPropertyName,
												e.getOldValue(),
												e.getNewValue());
									}
								})
			);

	public boolean setOverlayTextBorderMatchLayer(boolean value)
	{
		this.setValue(overlayTextBorderMatchLayerProperty, value);
		return value;
	}

	public boolean getOverlayTextBorderMatchLayer()
	{
		return (boolean) this.getValue(overlayTextBorderMatchLayerProperty);
	}

	/**
	 * Name raised by setOverlayTextStyle; the font is held in a plain field, not a dependency
	 * property.
	 */
	public static final String OverlayTextStylePropertyName = "OverlayTextStyle";

	/**
	 Gets/sets the font used to style the text.
	 */
	public FontInfo setOverlayTextStyle(FontInfo value)
	{
		// The old reference is kept for the notification; re-setting the same object raises
		// nothing, since the comparison is by reference.
		java.lang.Object oldValue = _overlayTextStyle;
		_overlayTextStyle = value;

		if (oldValue != value) raisePropertyChanged(OverlayTextStylePropertyName, oldValue, value);

		return value;
	}

	public FontInfo getOverlayTextStyle()
	{
		return _overlayTextStyle;
	}


	/**
	 * Creates a new IgaValueOverlay on each call.
	 */
	Object _createExternal()
	{
		return new IgaValueOverlay();
	}
}
