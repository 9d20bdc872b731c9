/*
 * Builds and draws callouts, each a label box with a leader line to a data point. prepareFrame
 * clears the frame, picks the target series, finds the pixel position of each visible item through
 * findItemPositions, and hands every callout to addCallout. addCallout settles label, brushes,
 * padding and box position, then appends one entry to each of the frame's parallel lists.
 * renderFrame reads those lists by index into pooled CalloutView objects and drops pool entries it
 * did not use. _wrappers carries wrappers from one prepare pass to the next, so a callout with the
 * same key keeps its view.
 */
package com.lorvotor.mobile.controls;

import java.util.HashMap;
import java.util.HashSet;

/**
 * An annotation layer that labels data points with callouts: a box holding the label and a leader
 * line to the point. With automatic callouts on, every item of the target series (or of every
 * series) gets one, labelled by LabelMemberPath or by its value; otherwise the layer's own items
 * (ItemsSource, read through X, Y, Label, Content and Key member paths) are placed on the target
 * series by their X value as an item index. Each callout takes the first allowed position beside
 * its point that stays inside the plot area and off the callouts placed before it; one that fits
 * nowhere is kept inside the plot area, unless ShouldTruncateOnBoundaryCollisions is off.
 */
class CalloutLayer extends AnnotationLayer
{
	/**
	 * prepareFrame and renderFrame cast whatever frame they are given to CalloutLayerFrame, so
	 * every frame set here must be of that type.
	 */
	public CalloutLayer()
	{
		setPreviousFrame(new CalloutLayerFrame());
		setCurrentFrame(new CalloutLayerFrame());
		setTransitionFrame(new CalloutLayerFrame());
		setDefaultStyleKey(CalloutLayer.class);
	}

	/*
	 * #region properties
	 */

	private static final HashSet<String> _renderingPropertyNames = new HashSet<String>();

	/**
	 * Registers a property of this layer; a change re-renders the layer.
	 */
	private static DependencyProperty register(final String name, Class<?> type, Object defaultValue)
	{
		// The name set must be initialised before the static property fields below call this
		// method, which is why it is declared above them. Recording the name lets
		// propertyUpdatedOverride tell this layer's properties from inherited ones and re-render
		// only for these.
		_renderingPropertyNames.add(name);
		// The callback casts the owner to CalloutLayer and forwards every change, with its old and
		// new value, as a property-changed notification, which ends in propertyUpdatedOverride.
		return DependencyProperty.register(name, type, CalloutLayer.class, new PropertyMetadata(defaultValue, new PropertyChangedCallback() {
			@Override
			public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e)
			{
				((CalloutLayer)o).raisePropertyChanged(name, e.getOldValue(), e.getNewValue());
			}
		}));
	}

	/**
	 * The same constant names the property at registration and is compared in
	 * propertyUpdatedOverride, so the two cannot drift apart.
	 */
	public static final String TextStylePropertyName = "TextStyle";

	/**
	 * Every property goes through register, so any change to any of them re-renders the whole
	 * layer; none is re-read only in part.
	 */
	public static DependencyProperty xMemberPathProperty = register("XMemberPath", String.class, null);
	public static DependencyProperty yMemberPathProperty = register("YMemberPath", String.class, null);
	public static DependencyProperty labelMemberPathProperty = register("LabelMemberPath", String.class, null);
	public static DependencyProperty contentMemberPathProperty = register("ContentMemberPath", String.class, null);
	public static DependencyProperty keyMemberPathProperty = register("KeyMemberPath", String.class, null);
	public static DependencyProperty targetSeriesNameProperty = register("TargetSeriesName", String.class, null);
	public static DependencyProperty targetSeriesProperty = register("TargetSeries", Series.class, null);
	public static DependencyProperty collisionChannelProperty = register("CollisionChannel", String.class, null);
	public static DependencyProperty isAutoCalloutBehaviorEnabledProperty = register("IsAutoCalloutBehaviorEnabled", Boolean.class, false);
	public static DependencyProperty autoCalloutVisibilityModeProperty = register("AutoCalloutVisibilityMode", AutoCalloutVisibilityMode.class, AutoCalloutVisibilityMode.AUTO);
	public static DependencyProperty calloutCollisionModeProperty = register("CalloutCollisionMode", CalloutCollisionMode.class, CalloutCollisionMode.AUTO);
	public static DependencyProperty allowedPositionsProperty = register("AllowedPositions", CalloutPlacementPositionsCollection.class, null);
	public static DependencyProperty useValueForAutoCalloutLabelsProperty = register("UseValueForAutoCalloutLabels", Boolean.class, false);
	public static DependencyProperty useInterpolatedValueForAutoCalloutLabelsProperty = register("UseInterpolatedValueForAutoCalloutLabels", Boolean.class, false);
	public static DependencyProperty autoCalloutLabelPrecisionProperty = register("AutoCalloutLabelPrecision", Integer.class, 1);
	public static DependencyProperty calloutInterpolatedValuePrecisionProperty = register("CalloutInterpolatedValuePrecision", Integer.class, 1);
	public static DependencyProperty isCalloutOffsettingEnabledProperty = register("IsCalloutOffsettingEnabled", Boolean.class, false);
	public static DependencyProperty isCustomCalloutStyleEnabledProperty = register("IsCustomCalloutStyleEnabled", Boolean.class, false);
	public static DependencyProperty isCustomCalloutRenderStyleEnabledProperty = register("IsCustomCalloutRenderStyleEnabled", Boolean.class, false);
	public static DependencyProperty useSeriesColorForOutlineProperty = register("UseSeriesColorForOutline", Boolean.class, false);
	public static DependencyProperty calloutBackgroundProperty = register("CalloutBackground", Brush.class, null);
	public static DependencyProperty calloutTextColorProperty = register("CalloutTextColor", Brush.class, null);
	public static DependencyProperty calloutOutlineProperty = register("CalloutOutline", Brush.class, null);
	public static DependencyProperty calloutLeaderBrushProperty = register("CalloutLeaderBrush", Brush.class, null);
	public static DependencyProperty calloutStrokeThicknessProperty = register("CalloutStrokeThickness", Double.class, 0.0);
	public static DependencyProperty calloutCornerRadiusProperty = register("CalloutCornerRadius", Double.class, 0.0);
	/**
	 * The padding defaults pass through DeviceUtils.toPixelUnits once, when the class loads, and
	 * are then compared with pixel rectangles during placement.
	 */
	public static DependencyProperty calloutPaddingLeftProperty = register("CalloutPaddingLeft", Double.class, DeviceUtils.toPixelUnits(4));
	public static DependencyProperty calloutPaddingTopProperty = register("CalloutPaddingTop", Double.class, DeviceUtils.toPixelUnits(2));
	public static DependencyProperty calloutPaddingRightProperty = register("CalloutPaddingRight", Double.class, DeviceUtils.toPixelUnits(4));
	public static DependencyProperty calloutPaddingBottomProperty = register("CalloutPaddingBottom", Double.class, DeviceUtils.toPixelUnits(2));
	public static DependencyProperty calloutPositionPaddingProperty = register("CalloutPositionPadding", Double.class, DeviceUtils.toPixelUnits(5));
	public static DependencyProperty textStyleProperty = register(TextStylePropertyName, FontInfo.class, null);
	public static DependencyProperty useItemColorForFillProperty = register("UseItemColorForFill", Boolean.class, false);
	public static DependencyProperty useItemColorForOutlineProperty = register("UseItemColorForOutline", Boolean.class, false);
	public static DependencyProperty useAutoContrastingLabelColorsProperty = register("UseAutoContrastingLabelColors", Boolean.class, false);
	public static DependencyProperty calloutDarkTextColorProperty = register("CalloutDarkTextColor", Brush.class, null);
	public static DependencyProperty calloutLightTextColorProperty = register("CalloutLightTextColor", Brush.class, null);
	/**
	 * With the default true, a callout that fits no allowed position is clamped into the plot
	 * area; false leaves it at its first allowed position even past the edge.
	 */
	public static DependencyProperty shouldTruncateOnBoundaryCollisionsProperty = register("ShouldTruncateOnBoundaryCollisions", Boolean.class, true);

	public String setXMemberPath(String value) { setValue(xMemberPathProperty, value); return value; }
	public String getXMemberPath() { return (String)getValue(xMemberPathProperty); }
	public String setYMemberPath(String value) { setValue(yMemberPathProperty, value); return value; }
	public String getYMemberPath() { return (String)getValue(yMemberPathProperty); }
	public String setLabelMemberPath(String value) { setValue(labelMemberPathProperty, value); return value; }
	public String getLabelMemberPath() { return (String)getValue(labelMemberPathProperty); }
	public String setContentMemberPath(String value) { setValue(contentMemberPathProperty, value); return value; }
	public String getContentMemberPath() { return (String)getValue(contentMemberPathProperty); }
	public String setKeyMemberPath(String value) { setValue(keyMemberPathProperty, value); return value; }
	public String getKeyMemberPath() { return (String)getValue(keyMemberPathProperty); }
	public String setTargetSeriesName(String value) { setValue(targetSeriesNameProperty, value); return value; }
	public String getTargetSeriesName() { return (String)getValue(targetSeriesNameProperty); }
	public Series setTargetSeries(Series value) { setValue(targetSeriesProperty, value); return value; }
	public Series getTargetSeries() { return (Series)getValue(targetSeriesProperty); }
	public String setCollisionChannel(String value) { setValue(collisionChannelProperty, value); return value; }
	public String getCollisionChannel() { return (String)getValue(collisionChannelProperty); }
	/**
	 * The boolean, int and double getters unbox the stored value, so they rely on the non-null
	 * defaults registered above for these properties.
	 */
	public boolean setIsAutoCalloutBehaviorEnabled(boolean value) { setValue(isAutoCalloutBehaviorEnabledProperty, value); return value; }
	public boolean getIsAutoCalloutBehaviorEnabled() { return (Boolean)getValue(isAutoCalloutBehaviorEnabledProperty); }
	public AutoCalloutVisibilityMode setAutoCalloutVisibilityMode(AutoCalloutVisibilityMode value) { setValue(autoCalloutVisibilityModeProperty, value); return value; }
	public AutoCalloutVisibilityMode getAutoCalloutVisibilityMode() { return (AutoCalloutVisibilityMode)getValue(autoCalloutVisibilityModeProperty); }
	public CalloutCollisionMode setCalloutCollisionMode(CalloutCollisionMode value) { setValue(calloutCollisionModeProperty, value); return value; }
	public CalloutCollisionMode getCalloutCollisionMode() { return (CalloutCollisionMode)getValue(calloutCollisionModeProperty); }
	public CalloutPlacementPositionsCollection setAllowedPositions(CalloutPlacementPositionsCollection value) { setValue(allowedPositionsProperty, value); return value; }
	public CalloutPlacementPositionsCollection getAllowedPositions() { return (CalloutPlacementPositionsCollection)getValue(allowedPositionsProperty); }
	public boolean setUseValueForAutoCalloutLabels(boolean value) { setValue(useValueForAutoCalloutLabelsProperty, value); return value; }
	public boolean getUseValueForAutoCalloutLabels() { return (Boolean)getValue(useValueForAutoCalloutLabelsProperty); }
	public boolean setUseInterpolatedValueForAutoCalloutLabels(boolean value) { setValue(useInterpolatedValueForAutoCalloutLabelsProperty, value); return value; }
	public boolean getUseInterpolatedValueForAutoCalloutLabels() { return (Boolean)getValue(useInterpolatedValueForAutoCalloutLabelsProperty); }
	public int setAutoCalloutLabelPrecision(int value) { setValue(autoCalloutLabelPrecisionProperty, value); return value; }
	public int getAutoCalloutLabelPrecision() { return (Integer)getValue(autoCalloutLabelPrecisionProperty); }
	public int setCalloutInterpolatedValuePrecision(int value) { setValue(calloutInterpolatedValuePrecisionProperty, value); return value; }
	public int getCalloutInterpolatedValuePrecision() { return (Integer)getValue(calloutInterpolatedValuePrecisionProperty); }
	public boolean setIsCalloutOffsettingEnabled(boolean value) { setValue(isCalloutOffsettingEnabledProperty, value); return value; }
	public boolean getIsCalloutOffsettingEnabled() { return (Boolean)getValue(isCalloutOffsettingEnabledProperty); }
	public boolean setIsCustomCalloutStyleEnabled(boolean value) { setValue(isCustomCalloutStyleEnabledProperty, value); return value; }
	public boolean getIsCustomCalloutStyleEnabled() { return (Boolean)getValue(isCustomCalloutStyleEnabledProperty); }
	public boolean setIsCustomCalloutRenderStyleEnabled(boolean value) { setValue(isCustomCalloutRenderStyleEnabledProperty, value); return value; }
	public boolean getIsCustomCalloutRenderStyleEnabled() { return (Boolean)getValue(isCustomCalloutRenderStyleEnabledProperty); }
	public boolean setUseSeriesColorForOutline(boolean value) { setValue(useSeriesColorForOutlineProperty, value); return value; }
	public boolean getUseSeriesColorForOutline() { return (Boolean)getValue(useSeriesColorForOutlineProperty); }
	public Brush setCalloutBackground(Brush value) { setValue(calloutBackgroundProperty, value); return value; }
	public Brush getCalloutBackground() { return (Brush)getValue(calloutBackgroundProperty); }
	public Brush setCalloutTextColor(Brush value) { setValue(calloutTextColorProperty, value); return value; }
	public Brush getCalloutTextColor() { return (Brush)getValue(calloutTextColorProperty); }
	public Brush setCalloutOutline(Brush value) { setValue(calloutOutlineProperty, value); return value; }
	public Brush getCalloutOutline() { return (Brush)getValue(calloutOutlineProperty); }
	public Brush setCalloutLeaderBrush(Brush value) { setValue(calloutLeaderBrushProperty, value); return value; }
	public Brush getCalloutLeaderBrush() { return (Brush)getValue(calloutLeaderBrushProperty); }
	public double setCalloutStrokeThickness(double value) { setValue(calloutStrokeThicknessProperty, value); return value; }
	public double getCalloutStrokeThickness() { return (Double)getValue(calloutStrokeThicknessProperty); }
	public double setCalloutCornerRadius(double value) { setValue(calloutCornerRadiusProperty, value); return value; }
	public double getCalloutCornerRadius() { return (Double)getValue(calloutCornerRadiusProperty); }
	public double setCalloutPaddingLeft(double value) { setValue(calloutPaddingLeftProperty, value); return value; }
	public double getCalloutPaddingLeft() { return (Double)getValue(calloutPaddingLeftProperty); }
	public double setCalloutPaddingTop(double value) { setValue(calloutPaddingTopProperty, value); return value; }
	public double getCalloutPaddingTop() { return (Double)getValue(calloutPaddingTopProperty); }
	public double setCalloutPaddingRight(double value) { setValue(calloutPaddingRightProperty, value); return value; }
	public double getCalloutPaddingRight() { return (Double)getValue(calloutPaddingRightProperty); }
	public double setCalloutPaddingBottom(double value) { setValue(calloutPaddingBottomProperty, value); return value; }
	public double getCalloutPaddingBottom() { return (Double)getValue(calloutPaddingBottomProperty); }
	public double setCalloutPositionPadding(double value) { setValue(calloutPositionPaddingProperty, value); return value; }
	public double getCalloutPositionPadding() { return (Double)getValue(calloutPositionPaddingProperty); }
	public FontInfo setTextStyle(FontInfo value) { setValue(textStyleProperty, value); return value; }
	public FontInfo getTextStyle() { return (FontInfo)getValue(textStyleProperty); }
	public boolean setUseItemColorForFill(boolean value) { setValue(useItemColorForFillProperty, value); return value; }
	public boolean getUseItemColorForFill() { return (Boolean)getValue(useItemColorForFillProperty); }
	public boolean setUseItemColorForOutline(boolean value) { setValue(useItemColorForOutlineProperty, value); return value; }
	public boolean getUseItemColorForOutline() { return (Boolean)getValue(useItemColorForOutlineProperty); }
	public boolean setUseAutoContrastingLabelColors(boolean value) { setValue(useAutoContrastingLabelColorsProperty, value); return value; }
	public boolean getUseAutoContrastingLabelColors() { return (Boolean)getValue(useAutoContrastingLabelColorsProperty); }
	public Brush setCalloutDarkTextColor(Brush value) { setValue(calloutDarkTextColorProperty, value); return value; }
	public Brush getCalloutDarkTextColor() { return (Brush)getValue(calloutDarkTextColorProperty); }
	public Brush setCalloutLightTextColor(Brush value) { setValue(calloutLightTextColorProperty, value); return value; }
	public Brush getCalloutLightTextColor() { return (Brush)getValue(calloutLightTextColorProperty); }
	public boolean setShouldTruncateOnBoundaryCollisions(boolean value) { setValue(shouldTruncateOnBoundaryCollisionsProperty, value); return value; }
	public boolean getShouldTruncateOnBoundaryCollisions() { return (Boolean)getValue(shouldTruncateOnBoundaryCollisionsProperty); }

	/**
	 * The font of the callout labels: the text style, or null to use the viewer's font.
	 */
	public FontInfo getFontInfo()
	{
		return getTextStyle();
	}

	/*
	 * #region events
	 */

	public CalloutLabelUpdatingEventHandler calloutLabelUpdating = null;
	/**
	 * Each event holds a single handler, so setting one replaces the previous; null means the
	 * event is not raised, since addCallout and renderFrame test for null first.
	 */
	public CalloutLabelUpdatingEventHandler setCalloutLabelUpdating(CalloutLabelUpdatingEventHandler value) { calloutLabelUpdating = value; return value; }
	public CalloutLabelUpdatingEventHandler getCalloutLabelUpdating() { return calloutLabelUpdating; }

	public CalloutContentUpdatingEventHandler calloutContentUpdating = null;
	public CalloutContentUpdatingEventHandler setCalloutContentUpdating(CalloutContentUpdatingEventHandler value) { calloutContentUpdating = value; return value; }
	public CalloutContentUpdatingEventHandler getCalloutContentUpdating() { return calloutContentUpdating; }

	public CalloutStyleUpdatingEventHandler calloutStyleUpdating = null;
	public CalloutStyleUpdatingEventHandler setCalloutStyleUpdating(CalloutStyleUpdatingEventHandler value) { calloutStyleUpdating = value; return value; }
	public CalloutStyleUpdatingEventHandler getCalloutStyleUpdating() { return calloutStyleUpdating; }

	public CalloutRenderStyleUpdatingEventHandler calloutRenderStyleUpdating = null;
	public CalloutRenderStyleUpdatingEventHandler setCalloutRenderStyleUpdating(CalloutRenderStyleUpdatingEventHandler value) { calloutRenderStyleUpdating = value; return value; }
	public CalloutRenderStyleUpdatingEventHandler getCalloutRenderStyleUpdating() { return calloutRenderStyleUpdating; }

	public CalloutSeriesSelectingEventHandler calloutSeriesSelecting = null;
	public CalloutSeriesSelectingEventHandler setCalloutSeriesSelecting(CalloutSeriesSelectingEventHandler value) { calloutSeriesSelecting = value; return value; }
	public CalloutSeriesSelectingEventHandler getCalloutSeriesSelecting() { return calloutSeriesSelecting; }

	/*
	 * #region view
	 */

	@Override
	protected SeriesView createView()
	{
		return new CalloutLayerView(this);
	}

	/**
	 * Set only in onViewCreated and null before it; prepareFrame and getItem check for null and
	 * then do nothing.
	 */
	private CalloutLayerView _calloutView;

	@Override
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);
		_calloutView = (CalloutLayerView)view;
	}

	public CalloutLayerView getCalloutView()
	{
		return _calloutView;
	}

	@Override
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		// Inherited properties stop here after the base handling; only names recorded by register
		// go on to trigger a re-render.
		if (propertyName == null || !_renderingPropertyNames.contains(propertyName))
		{
			return;
		}
		// The view hears of a new text style before the re-render is requested, so it can update
		// before the next prepare pass measures labels.
		if (TextStylePropertyName.equals(propertyName) && getCalloutView() != null)
		{
			getCalloutView().onTextStyleChanged();
		}
		renderSeries(false);
	}

	/**
	 * Labels and contents are read again on the next render.
	 */
	public void invalidateCalloutContent()
	{
		// A plain re-render is enough because prepareFrame rebuilds every callout from the current
		// items and labels on each pass.
		renderSeries(false);
	}

	/**
	 * The index and items are not used: any insert, remove or replace re-renders, and the next
	 * prepare pass reads ItemsSource again in full.
	 */
	public void notifyInsertItem(int index, Object newItem)
	{
		renderSeries(false);
	}

	public void notifyRemoveItem(int index, Object oldItem)
	{
		renderSeries(false);
	}

	public void notifySetItem(int index, Object oldItem, Object newItem)
	{
		renderSeries(false);
	}

	/*
	 * #region prepare
	 */

	/**
	 * The wrappers of the last prepared pass by key, so a callout keeps its view from pass to pass.
	 */
	private HashMap<Object, CalloutAnnotationWrapper> _wrappers = new HashMap<Object, CalloutAnnotationWrapper>();

	@Override
	protected boolean requiresPrepare()
	{
		return true;
	}

	@Override
	protected void prepareFrame(Frame frame, SeriesView view)
	{
		super.prepareFrame(frame, view);
		CalloutLayerFrame f = (CalloutLayerFrame)frame;
		// Clearing comes before the early return, so a pass with no viewer or no view leaves an
		// empty frame and shows no callouts from an earlier pass.
		clearFrame(f);
		if (getSeriesViewer() == null || getCalloutView() == null)
		{
			return;
		}

		// The new map is filled during this pass while _wrappers still holds the previous one,
		// which addCallout reads to reuse wrappers; the swap happens only at the end.
		HashMap<Object, CalloutAnnotationWrapper> wrappers = new HashMap<Object, CalloutAnnotationWrapper>();
		// One list of placed boxes is shared by all series in this pass, so callouts of different
		// series also avoid each other, and earlier callouts get first choice of position.
		List__1<Rect> placed = new List__1<Rect>(new TypeInfo(Rect.class));
		// The effective viewport is used unless it is null or empty; then the whole view viewport
		// bounds placement and the pixel walk.
		Rect viewport = getEffectiveViewport() == null || getEffectiveViewport().getIsEmpty() ? view.getViewport() : getEffectiveViewport();

		// Auto mode labels items of every series that passes isCalloutTarget; otherwise the
		// layer's own ItemsSource is placed on one series, the TargetSeries object if set, else
		// the first qualifying series found by name.
		if (getIsAutoCalloutBehaviorEnabled())
		{
			IEnumerator__1<Series> seriesEnumerator = getSeriesViewer().getSeries().getEnumerator();
			while (seriesEnumerator.moveNext())
			{
				Series series = seriesEnumerator.getCurrent();
				if (isCalloutTarget(series))
				{
					prepareAutoCallouts(series, f, wrappers, placed, viewport);
				}
			}
		}
		else if (getItemsSource() != null)
		{
			Series series = getTargetSeries() != null ? getTargetSeries() : findSeriesByName(getTargetSeriesName());
			if (series != null)
			{
				prepareItemCallouts(series, f, wrappers, placed, viewport);
			}
		}
		// Keys not met in this pass drop out of the map, so their wrappers can no longer be
		// reused; renderFrame also removes their pooled views.
		_wrappers = wrappers;
	}

	/**
	 * Excludes null, this layer, any annotation layer and any series without a fast items source.
	 * A set TargetSeries object wins over the name; with neither set, every remaining series
	 * qualifies, so a name of "Sales" picks only series named exactly that.
	 */
	private boolean isCalloutTarget(Series series)
	{
		if (series == null || series == this || series.getIsAnnotationLayer() || series.getFastItemsSource() == null)
		{
			return false;
		}
		if (getTargetSeries() != null)
		{
			return series == getTargetSeries();
		}
		return getTargetSeriesName() == null || getTargetSeriesName().equals(series.getName());
	}

	/**
	 * Returns the first qualifying series in the viewer's series order, or null when none matches;
	 * with a null name that is the first series with data.
	 */
	private Series findSeriesByName(String name)
	{
		IEnumerator__1<Series> seriesEnumerator = getSeriesViewer().getSeries().getEnumerator();
		while (seriesEnumerator.moveNext())
		{
			Series series = seriesEnumerator.getCurrent();
			if (isCalloutTarget(series) && (name == null || name.equals(series.getName())))
			{
				return series;
			}
		}
		return null;
	}

	/**
	 * The pixel position of each item of the series that lies in the plot area, by item index,
	 * found by walking the plot area one pixel at a time (across it, or down it for a series whose
	 * items run vertically) and asking the series for the item and value there.
	 */
	private HashMap<Integer, Point[]> findItemPositions(Series series, Rect viewport)
	{
		// Walks across the plot area first; only when that finds at most one item does it also
		// walk down and keep the vertical result if it has more. For example one item across and
		// five down keeps the five; a tie keeps the horizontal result.
		HashMap<Integer, Point[]> positions = walkItemPositions(series, viewport, true);
		if (positions.size() <= 1)
		{
			HashMap<Integer, Point[]> vertical = walkItemPositions(series, viewport, false);
			if (vertical.size() > positions.size())
			{
				positions = vertical;
			}
		}
		return positions;
	}

	/**
	 * Samples pixel centres along one line through the middle of the viewport: 0.5, 1.5, and so
	 * on, so a 300 pixel width gives 300 samples and a zero length gives an empty map. The first
	 * sample that maps to an item index wins, and later samples of the same item are skipped. A
	 * negative index means no item at that pixel.
	 */
	private HashMap<Integer, Point[]> walkItemPositions(Series series, Rect viewport, boolean across)
	{
		HashMap<Integer, Point[]> positions = new HashMap<Integer, Point[]>();
		double length = across ? viewport._width : viewport._height;
		for (double step = 0.5; step < length; step += 1)
		{
			Point pixel = across ? new Point(viewport._left + step, viewport._top + viewport._height / 2)
				: new Point(viewport._left + viewport._width / 2, viewport._top + step);
			Point world = series.toWorldPosition(pixel);
			int index = series.getItemIndex(world);
			if (index < 0 || positions.containsKey(index))
			{
				continue;
			}
			// An item whose value position has a NaN coordinate gets no entry. The array keeps the
			// value position, later used as the callout's pixel target, and the sampled world
			// point, later used to read the value.
			Point value = series.getSeriesValuePosition(world, getUseInterpolatedValueForAutoCalloutLabels(), true);
			if (Double.isNaN(value.getX()) || Double.isNaN(value.getY()))
			{
				continue;
			}
			positions.put(index, new Point[] { value, world });
		}
		return positions;
	}

	private void prepareAutoCallouts(Series series, CalloutLayerFrame f, HashMap<Object, CalloutAnnotationWrapper> wrappers, List__1<Rect> placed, Rect viewport)
	{
		HashMap<Integer, Point[]> positions = findItemPositions(series, viewport);
		IFastItemsSource source = series.getFastItemsSource();
		// Items are visited by index in source order, so placement priority follows item order,
		// and items the walk did not find are skipped.
		for (int index = 0; index < source.getCount(); index++)
		{
			Point[] position = positions.get(index);
			if (position == null)
			{
				continue;
			}
			Object item = source.getItem(index);
			// The label value is read at the sampled world point, interpolated when
			// UseInterpolatedValueForAutoCalloutLabels is on, so it can differ from the item's
			// stored value.
			double value = series.getSeriesValue(position[1], getUseInterpolatedValueForAutoCalloutLabels(), true);
			Object label = null;
			// LabelMemberPath is used unless UseValueForAutoCalloutLabels is on; a null member
			// value also falls back to the value formatted at AutoCalloutLabelPrecision.
			if (getLabelMemberPath() != null && !getUseValueForAutoCalloutLabels())
			{
				label = series.getItemValue(item, getLabelMemberPath());
			}
			if (label == null)
			{
				label = formatValue(value, getAutoCalloutLabelPrecision());
			}
			// Keyed by the series itself: unnamed series would share their keys, and with them one
			// callout view each, so only the last series showed its labels.
			Object key = java.util.Arrays.<Object>asList(series, index);
			// The item index goes in as the X value and the series value as the Y value, and the
			// label serves as the content as well.
			addCallout(series, item, index, value, label, label, key, position[0], f, wrappers, placed, viewport);
		}
	}

	/**
	 * Each layer item is placed on the target series at the item index its X value names. Without
	 * XMemberPath the X value is the item's position in ItemsSource. A numeric X is rounded to the
	 * nearest index, so 2.6 places the callout on item 3; a non-numeric X, or an index the walk
	 * did not find, is skipped.
	 */
	private void prepareItemCallouts(Series series, CalloutLayerFrame f, HashMap<Object, CalloutAnnotationWrapper> wrappers, List__1<Rect> placed, Rect viewport)
	{
		HashMap<Integer, Point[]> positions = findItemPositions(series, viewport);
		int itemIndex = 0;
		IEnumerator items = getItemsSource().getEnumeratorObject();
		while (items.moveNext())
		{
			Object item = items.getCurrentObject();
			Object xValue = getXMemberPath() != null ? series.getItemValue(item, getXMemberPath()) : itemIndex;
			Object yValue = getYMemberPath() != null ? series.getItemValue(item, getYMemberPath()) : null;
			Point[] position = xValue instanceof Number ? positions.get((int)Math.round(((Number)xValue).doubleValue())) : null;
			if (position != null)
			{
				Object label = getLabelMemberPath() != null ? series.getItemValue(item, getLabelMemberPath()) : null;
				// Content falls back to the label when no ContentMemberPath is set.
				Object content = getContentMemberPath() != null ? series.getItemValue(item, getContentMemberPath()) : label;
				Object key = getKeyMemberPath() != null ? series.getItemValue(item, getKeyMemberPath()) : null;
				// Without KeyMemberPath, or with a null key value, the item itself is the key;
				// equal keys in one pass are split apart in addCallout.
				if (key == null)
				{
					key = item;
				}
				addCallout(series, item, xValue, yValue, label, content, key, position[0], f, wrappers, placed, viewport);
			}
			// The counter advances for every item, skipped or not, so the default X stays the
			// item's position in ItemsSource.
			itemIndex++;
		}
	}

	/**
	 * NaN gives an empty string and a negative precision counts as 0. The exact binary value is
	 * rounded half up and trailing zeros stripped, so 12.345 at precision 1 gives "12.3", 2.0
	 * gives "2", 1250.0 gives "1250" and 2.675 at precision 2 gives "2.67". An infinite value
	 * makes the BigDecimal constructor throw NumberFormatException.
	 */
	private static String formatValue(double value, int precision)
	{
		if (Double.isNaN(value))
		{
			return "";
		}
		java.math.BigDecimal rounded = new java.math.BigDecimal(value).setScale(Math.max(0, precision), java.math.RoundingMode.HALF_UP);
		return rounded.stripTrailingZeros().toPlainString();
	}

	private void addCallout(Series series, Object item, Object xValue, Object yValue, Object label, Object content, Object key, Point target,
		CalloutLayerFrame f, HashMap<Object, CalloutAnnotationWrapper> wrappers, List__1<Rect> placed, Rect viewport)
	{
		if (calloutLabelUpdating != null)
		{
			CalloutLabelUpdatingEventArgs args = new CalloutLabelUpdatingEventArgs();
			args.setXValue(xValue);
			args.setYValue(yValue);
			args.setItem(item);
			args.setLabel(label);
			calloutLabelUpdating.invoke(this, args);
			// The content follows the label only when the handler put in a different object,
			// compared by reference, so content read from ContentMemberPath survives a handler
			// that leaves the label alone.
			if (args.getLabel() != label)
			{
				content = args.getLabel();
			}
			label = args.getLabel();
		}

		CalloutAnnotationWrapper wrapper = _wrappers.get(key);
		// The previous pass's wrapper for the key is reused so the callout keeps its pooled view.
		// A key already used in this pass gets a fresh wrapper and annotation, so two callouts
		// never share one view, and the map then holds the later one.
		if (wrapper == null || wrappers.containsKey(key))
		{
			wrapper = new CalloutAnnotationWrapper();
			CalloutAnnotation annotation = new CalloutAnnotation();
			annotation.cachedKey = key;
			wrapper.setCallout(annotation);
		}
		wrappers.put(key, wrapper);
		CalloutAnnotation annotation = wrapper.getCallout();
		// These cached values are refreshed on every pass; renderFrame reads the series and the X
		// and Y values from them.
		annotation.cachedXValue = xValue;
		annotation.cachedYValue = yValue;
		annotation.cachedText = label == null ? null : label.toString();
		annotation.cachedContent = content;
		annotation.cachedSeries = series;

		// Fill is chosen in order: CalloutBackground, then the series brush when
		// UseItemColorForFill is on and the series has one, then the view's default for the
		// series.
		Brush background = getCalloutBackground() != null ? getCalloutBackground()
			: getUseItemColorForFill() && series.getActualBrush() != null ? series.getActualBrush() : getCalloutView().getDefaultCalloutBackground(series);
		Brush textColor = getCalloutTextColor() != null ? getCalloutTextColor() : getCalloutView().getDefaultCalloutTextColor();
		// Contrast only applies when no explicit text colour is set. The light colour falls back
		// to the view's default text colour and the dark one to opaque black.
		if (getCalloutTextColor() == null && getUseAutoContrastingLabelColors() && background != null)
		{
			// Light text on a dark box and dark text on a light one.
			Brush light = getCalloutLightTextColor() != null ? getCalloutLightTextColor() : getCalloutView().getDefaultCalloutTextColor();
			Brush dark = getCalloutDarkTextColor();
			if (dark == null)
			{
				dark = new Brush();
				dark.setColor(Color.fromArgb((byte)255, (byte)0, (byte)0, (byte)0));
			}
			textColor = BrushUtil.getContrastingBrush(background, light, dark);
		}
		// The outline follows the same order as the fill, with UseItemColorForOutline choosing the
		// series brush.
		Brush outline = getCalloutOutline() != null ? getCalloutOutline()
			: getUseItemColorForOutline() && series.getActualBrush() != null ? series.getActualBrush() : getCalloutView().getDefaultCalloutOutline(series);
		Brush leader = getCalloutLeaderBrush() != null ? getCalloutLeaderBrush() : getCalloutView().getDefaultCalloutLeaderBrush(series);
		double strokeThickness = getCalloutStrokeThickness();
		double cornerRadius = getCalloutCornerRadius();
		Thickness padding = new Thickness(getCalloutPaddingLeft(), getCalloutPaddingTop(), getCalloutPaddingRight(), getCalloutPaddingBottom());
		// The style handler runs only when custom styling is on and a handler is set. Its brushes
		// and stroke thickness always replace the computed ones, while a NaN corner or padding
		// means keep the computed value.
		if (getIsCustomCalloutStyleEnabled() && calloutStyleUpdating != null)
		{
			CalloutStyleUpdatingEventArgs args = new CalloutStyleUpdatingEventArgs();
			args.setXValue(xValue);
			args.setYValue(yValue);
			args.setItem(item);
			args.setSeries(series);
			args.setUserAnnotationDataContext(item);
			args.setBackground(background);
			args.setTextColor(textColor);
			args.setOutline(outline);
			args.setLeaderBrush(leader);
			args.setStrokeThickness(strokeThickness);
			calloutStyleUpdating.invoke(this, args);
			background = args.getBackground();
			textColor = args.getTextColor();
			outline = args.getOutline();
			leader = args.getLeaderBrush();
			strokeThickness = args.getStrokeThickness();
			if (!Double.isNaN(args.getBackgroundCorner()))
			{
				cornerRadius = args.getBackgroundCorner();
			}
			padding = new Thickness(
				Double.isNaN(args.getBacgkroundPaddingLeft()) ? padding.getLeft() : args.getBacgkroundPaddingLeft(),
				Double.isNaN(args.getBacgkroundPaddingTop()) ? padding.getTop() : args.getBacgkroundPaddingTop(),
				Double.isNaN(args.getBacgkroundPaddingRight()) ? padding.getRight() : args.getBacgkroundPaddingRight(),
				Double.isNaN(args.getBacgkroundPaddingBottom()) ? padding.getBottom() : args.getBacgkroundPaddingBottom());
		}

		// The size is measured with the final padding. place also adds the chosen box to placed,
		// so each later callout avoids it.
		Size size = getCalloutView().getSizeForContent(content, padding);
		Point labelPosition = place(target, size, placed, viewport);

		// Each call appends exactly one entry to every list, so index i means the same callout in
		// all of them; renderFrame reads them by that index, and clearFrame must clear the same
		// lists.
		f.getContents().add(content);
		f.getCallouts().add(wrapper);
		f.getContexts().add(item);
		f.getCalloutBackgrounds().add(background);
		f.getCalloutTextColors().add(textColor);
		f.getCalloutOutlines().add(outline);
		f.getCalloutLeaderBrushes().add(leader);
		f.getCalloutStrokeThicknesses().add(strokeThickness);
		f.getCalloutCornerRadius().add(cornerRadius);
		f.getCalloutPaddingsLeft().add(padding.getLeft());
		f.getCalloutPaddingsTop().add(padding.getTop());
		f.getCalloutPaddingsRight().add(padding.getRight());
		f.getCalloutPaddingsBottom().add(padding.getBottom());
		f.getTargetXPositions().add(target.getX());
		f.getTargetYPositions().add(target.getY());
		f.getLabelXPositions().add(labelPosition.getX());
		f.getLabelYPositions().add(labelPosition.getY());
	}

	/**
	 * The top-left corner of a label of the size beside the target: the first allowed position
	 * (above the point when none are given) whose box stays in the viewport and off the boxes
	 * placed so far; when none does, the first allowed position kept inside the viewport.
	 */
	private Point place(Point target, Size size, List__1<Rect> placed, Rect viewport)
	{
		// AllowedPositions is copied in order through its inner array up to its count; an empty or
		// missing collection leaves only TOP.
		List__1<CalloutPlacementPositions> positions = new List__1<CalloutPlacementPositions>(new TypeInfo(CalloutPlacementPositions.class));
		if (getAllowedPositions() != null)
		{
			for (int i = 0; i < getAllowedPositions().getCount(); i++)
			{
				positions.add(getAllowedPositions().inner[i]);
			}
		}
		if (positions.getCount() == 0)
		{
			positions.add(CalloutPlacementPositions.TOP);
		}

		Rect chosen = null;
		for (int i = 0; i < positions.getCount() && chosen == null; i++)
		{
			Rect box = boxAt(positions.inner[i], target, size);
			// The viewport edges count as inside, so a box touching the edge still fits; the inner
			// loop stops at the first overlap with a placed box.
			boolean fits = box._left >= viewport._left && box.getRight() <= viewport.getRight()
				&& box._top >= viewport._top && box.getBottom() <= viewport.getBottom();
			for (int j = 0; j < placed.getCount() && fits; j++)
			{
				fits = !placed.inner[j].intersectsWith(box);
			}
			if (fits)
			{
				chosen = box;
			}
		}
		if (chosen == null && !getShouldTruncateOnBoundaryCollisions())
		{
			// Left where the first allowed position puts it, even past the plot area.
			chosen = boxAt(positions.inner[0], target, size);
		}
		// Clamping keeps the whole box inside when it fits. With a 0 to 100 wide viewport, a 40
		// wide box at left -10 moves to 0 and one at 80 moves to 60; a box wider than the viewport
		// is pinned to the left edge and overflows right.
		if (chosen == null)
		{
			Rect box = boxAt(positions.inner[0], target, size);
			double left = Math.max(viewport._left, Math.min(viewport.getRight() - size.getWidth(), box._left));
			double top = Math.max(viewport._top, Math.min(viewport.getBottom() - size.getHeight(), box._top));
			chosen = new Rect(left, top, size.getWidth(), size.getHeight());
		}
		// The chosen box is recorded even when it overlaps or was clamped, so later callouts avoid
		// it.
		placed.add(chosen);
		return new Point(chosen._left, chosen._top);
	}

	/**
	 * The gap keeps CalloutPositionPadding pixels between the target and the nearest box edge. For
	 * TOP with target (100, 50), size 40 by 20 and gap 5, the box is (80, 25, 40, 20), its bottom
	 * 5 pixels above the point. Any value without its own case is treated as TOP.
	 */
	private Rect boxAt(CalloutPlacementPositions position, Point target, Size size)
	{
		double gap = getCalloutPositionPadding();
		double w = size.getWidth();
		double h = size.getHeight();
		double x = target.getX();
		double y = target.getY();
		switch (position)
		{
			case BOTTOM:
				return new Rect(x - w / 2, y + gap, w, h);
			case LEFT:
				return new Rect(x - gap - w, y - h / 2, w, h);
			case RIGHT:
				return new Rect(x + gap, y - h / 2, w, h);
			case TOP_LEFT:
				return new Rect(x - gap - w, y - gap - h, w, h);
			case TOP_RIGHT:
				return new Rect(x + gap, y - gap - h, w, h);
			case BOTTOM_LEFT:
				return new Rect(x - gap - w, y + gap, w, h);
			case BOTTOM_RIGHT:
				return new Rect(x + gap, y + gap, w, h);
			case TOP:
			default:
				return new Rect(x - w / 2, y - gap - h, w, h);
		}
	}

	private static void clearFrame(CalloutLayerFrame f)
	{
		f.getContents().clear();
		f.getCallouts().clear();
		f.getContexts().clear();
		f.getCalloutBackgrounds().clear();
		f.getCalloutTextColors().clear();
		f.getCalloutOutlines().clear();
		f.getCalloutLeaderBrushes().clear();
		f.getCalloutStrokeThicknesses().clear();
		f.getCalloutCornerRadius().clear();
		f.getCalloutPaddingsLeft().clear();
		f.getCalloutPaddingsTop().clear();
		f.getCalloutPaddingsRight().clear();
		f.getCalloutPaddingsBottom().clear();
		f.getTargetXPositions().clear();
		f.getTargetYPositions().clear();
		f.getLabelXPositions().clear();
		f.getLabelYPositions().clear();
	}

	/*
	 * #region render
	 */

	@Override
	protected void renderFrame(Frame frame, SeriesView view)
	{
		super.renderFrame(frame, view);
		CalloutLayerFrame f = (CalloutLayerFrame)frame;
		CalloutLayerView calloutView = getCalloutView();
		HashPool__2<CalloutAnnotationWrapper, CalloutView> pool = calloutView.getCalloutPool();
		HashSet<CalloutAnnotationWrapper> used = new HashSet<CalloutAnnotationWrapper>();
		int count = f.getCallouts().getCount();
		for (int i = 0; i < count; i++)
		{
			CalloutAnnotationWrapper wrapper = (CalloutAnnotationWrapper)f.getCallouts().inner[i];
			double labelX = f.getLabelXPositions().inner[i];
			double labelY = f.getLabelYPositions().inner[i];
			double targetX = f.getTargetXPositions().inner[i];
			double targetY = f.getTargetYPositions().inner[i];
			Brush background = f.getCalloutBackgrounds().inner[i];
			Brush textColor = f.getCalloutTextColors().inner[i];
			Brush outline = f.getCalloutOutlines().inner[i];
			Brush leader = f.getCalloutLeaderBrushes().inner[i];
			double cornerRadius = f.getCalloutCornerRadius().inner[i];
			Series series = wrapper.getCallout().cachedSeries;
			// The render-style handler runs on every render, not only in prepare, and gets the box
			// height measured again from the stored content and padding.
			if (getIsCustomCalloutRenderStyleEnabled() && calloutRenderStyleUpdating != null)
			{
				CalloutRenderStyleUpdatingEventArgs args = new CalloutRenderStyleUpdatingEventArgs();
				args.setXValue(wrapper.getCallout().cachedXValue);
				args.setYValue(wrapper.getCallout().cachedYValue);
				args.setItem(f.getContexts().inner[i]);
				args.setDataContext(f.getContexts().inner[i]);
				args.setHeight(getCalloutView().getSizeForContent(f.getContents().inner[i], new Thickness(f.getCalloutPaddingsLeft().inner[i],
					f.getCalloutPaddingsTop().inner[i], f.getCalloutPaddingsRight().inner[i], f.getCalloutPaddingsBottom().inner[i])).getHeight());
				args.setSeries(series);
				args.setLabelPositionX(labelX);
				args.setLabelPositionY(labelY);
				args.setTargetPositionX(targetX);
				args.setTargetPositionY(targetY);
				// Only TOP or BOTTOM is reported: BOTTOM when the label top plus its top padding
				// is at or below the target. A label at y 55 with padding 2 over a target at 50
				// gives BOTTOM, even for a box placed to the side.
				args.setActualPosition(labelY + f.getCalloutPaddingsTop().inner[i] >= targetY ? CalloutPlacementPositions.BOTTOM : CalloutPlacementPositions.TOP);
				args.setBackground(background);
				args.setTextColor(textColor);
				args.setOutline(outline);
				args.setLeaderBrush(leader);
				calloutRenderStyleUpdating.invoke(this, args);
				background = args.getBackground();
				textColor = args.getTextColor();
				outline = args.getOutline();
				leader = args.getLeaderBrush();
				if (!Double.isNaN(args.getBackgroundCorner()))
				{
					cornerRadius = args.getBackgroundCorner();
				}
			}

			// The pooled view is looked up by wrapper, so the wrapper reused in addCallout is what
			// keeps a callout on the same view between passes.
			CalloutView callout = pool.getItem(wrapper);
			used.add(wrapper);
			callout.setCalloutPadding(new Thickness(f.getCalloutPaddingsLeft().inner[i], f.getCalloutPaddingsTop().inner[i],
				f.getCalloutPaddingsRight().inner[i], f.getCalloutPaddingsBottom().inner[i]));
			callout.setCalloutCornerRadius(cornerRadius);
			callout.setCalloutStrokeThickness(f.getCalloutStrokeThicknesses().inner[i]);
			callout.setCalloutBackground(background);
			callout.setCalloutTextColor(textColor);
			callout.setCalloutOutline(outline);
			callout.setCalloutLeaderBrush(leader);
			callout.setContent(f.getContents().inner[i]);
			// The view is placed at the top-left of the box and the target together; the target is
			// given relative to the box.
			callout.setTargetPoint(new Point(targetX - labelX, targetY - labelY));
			// For label (80, 25) and target (100, 50) the view sits at (80, 25) with target point
			// (20, 25); for label (105, 40) and target (100, 50) it sits at (100, 40) with target
			// point (-5, 10).
			calloutView.setCalloutPosition(callout, Math.min(labelX, targetX), Math.min(labelY, targetY));
			calloutView.updateContext(callout, wrapper, f.getContexts().inner[i]);
		}

		// Unused wrappers are collected first and removed afterwards, so the pool's active keys
		// are not changed while they are enumerated.
		List__1<CalloutAnnotationWrapper> unused = new List__1<CalloutAnnotationWrapper>(new TypeInfo(CalloutAnnotationWrapper.class));
		IEnumerator__1<CalloutAnnotationWrapper> activeKeys = pool.getActiveKeys().getEnumerator();
		while (activeKeys.moveNext())
		{
			if (!used.contains(activeKeys.getCurrent()))
			{
				unused.add(activeKeys.getCurrent());
			}
		}
		for (int i = 0; i < unused.getCount(); i++)
		{
			pool.remove(unused.inner[i]);
		}
	}

	/**
	 * The callout whose box holds the world point, with its view, or null.
	 */
	@Override
	public Object getItem(Point world)
	{
		if (getCalloutView() == null)
		{
			return null;
		}
		Point pixel = fromWorldPosition(world);
		HashPool__2<CalloutAnnotationWrapper, CalloutView> pool = getCalloutView().getCalloutPool();
		IEnumerator__1<CalloutAnnotationWrapper> activeKeys = pool.getActiveKeys().getEnumerator();
		while (activeKeys.moveNext())
		{
			CalloutAnnotationWrapper wrapper = activeKeys.getCurrent();
			CalloutView callout = pool.getItem(wrapper);
			Size size = callout.getSize();
			double left = callout.getCanvasLeft() + Math.max(0, -callout.getTargetPoint().getX());
			double top = callout.getCanvasTop() + Math.max(0, -callout.getTargetPoint().getY());
			if (pixel.getX() >= left && pixel.getX() <= left + size.getWidth() && pixel.getY() >= top && pixel.getY() <= top + size.getHeight())
			{
				return new Tuple__2<CalloutAnnotationWrapper, CalloutView>(new TypeInfo(CalloutAnnotationWrapper.class), new TypeInfo(CalloutView.class), wrapper, callout);
			}
		}
		return null;
	}

	@Override
	public boolean getIsAnnotationCalloutLayer()
	{
		return true;
	}

	@Override
	Object _createExternal()
	{
		return new IgaCalloutLayer();
	}
}
