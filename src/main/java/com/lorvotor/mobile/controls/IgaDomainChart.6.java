package com.lorvotor.mobile.controls;
import android.view.View;

/**
 * View that exposes the chart returned by getDomainChart_i(). Nearly every property reads or
 * writes that object on each call, so the two cached collection wrappers below are the only state
 * held in this class.
 */
public class IgaDomainChart extends View
{

	/**
	The brush used to fill the crosshairs x-axis annotation. 
	 */
	public IgaBrush getCrosshairsAnnotationXAxisBackground()
	{
		// Brush properties cross between IgaBrush and the chart's brush type through
		// ComponentUtil.fromBrush and toBrush. Each getter and setter pair must use the matching
		// direction.
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCrosshairsAnnotationXAxisBackground());
	}

	/**
	The brush used to fill the crosshairs x-axis annotation. 
	 */
	public void setCrosshairsAnnotationXAxisBackground(IgaBrush value)
	{
		this.getDomainChart_i().setCrosshairsAnnotationXAxisBackground(
		    ComponentUtil.toBrush(value));
	}

	/**
	The brush used to fill the crosshairs y-axis annotation. 
	 */
	public IgaBrush getCrosshairsAnnotationYAxisBackground()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCrosshairsAnnotationYAxisBackground());
	}

	/**
	The brush used to fill the crosshairs y-axis annotation. 
	 */
	public void setCrosshairsAnnotationYAxisBackground(IgaBrush value)
	{
		this.getDomainChart_i().setCrosshairsAnnotationYAxisBackground(
		    ComponentUtil.toBrush(value));
	}

	/**
	The brush used to fill the text in the crosshairs x-axis annotation. 
	 */
	public IgaBrush getCrosshairsAnnotationXAxisTextColor()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCrosshairsAnnotationXAxisTextColor());
	}

	/**
	The brush used to fill the text in the crosshairs x-axis annotation. 
	 */
	public void setCrosshairsAnnotationXAxisTextColor(IgaBrush value)
	{
		this.getDomainChart_i().setCrosshairsAnnotationXAxisTextColor(
		    ComponentUtil.toBrush(value));
	}

	/**
	The brush used to fill the text in the crosshairs y-axis annotation. 
	 */
	public IgaBrush getCrosshairsAnnotationYAxisTextColor()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCrosshairsAnnotationYAxisTextColor());
	}

	/**
	The brush used to fill the text in the crosshairs y-axis annotation. 
	 */
	public void setCrosshairsAnnotationYAxisTextColor(IgaBrush value)
	{
		this.getDomainChart_i().setCrosshairsAnnotationYAxisTextColor(
		    ComponentUtil.toBrush(value));
	}

	/**
	Returns or sets the precision used in display of the crosshairs annotation attached to the x-axis. 
	 */
	public int getCrosshairsAnnotationXAxisPrecision()
	{
		return this.getDomainChart_i().getCrosshairsAnnotationXAxisPrecision();
	}

	/**
	Returns or sets the precision used in display of the crosshairs annotation attached to the x-axis. 
	 */
	public void setCrosshairsAnnotationXAxisPrecision(int value)
	{
		this.getDomainChart_i().setCrosshairsAnnotationXAxisPrecision(value);
	}

	/**
	Returns or sets the precision used in display of the crosshairs annotation attached to the y-axis. 
	 */
	public int getCrosshairsAnnotationYAxisPrecision()
	{
		return this.getDomainChart_i().getCrosshairsAnnotationYAxisPrecision();
	}

	/**
	Returns or sets the precision used in display of the crosshairs annotation attached to the y-axis. 
	 */
	public void setCrosshairsAnnotationYAxisPrecision(int value)
	{
		this.getDomainChart_i().setCrosshairsAnnotationYAxisPrecision(value);
	}

	/**
	Returns or sets whether to try and avoid collisions between series axis annotations on the main rendered chart. 
	 */
	public boolean getShouldAvoidAxisAnnotationCollisions()
	{
		return this.getDomainChart_i().getShouldAvoidAxisAnnotationCollisions();
	}

	/**
	Returns or sets whether to try and avoid collisions between series axis annotations on the main rendered chart. 
	 */
	public void setShouldAvoidAxisAnnotationCollisions(boolean value)
	{
		this.getDomainChart_i().setShouldAvoidAxisAnnotationCollisions(value);
	}

	/**
	Gets or sets whether to pan when the zoom level is maximum. 
	 */
	public boolean getShouldPanOnMaximumZoom()
	{
		return this.getDomainChart_i().getShouldPanOnMaximumZoom();
	}

	/**
	Gets or sets whether to pan when the zoom level is maximum. 
	 */
	public void setShouldPanOnMaximumZoom(boolean value)
	{
		this.getDomainChart_i().setShouldPanOnMaximumZoom(value);
	}

	/**
	Gets or sets whether to show the final value annotations on the chart. 
	 */
	public boolean getFinalValueAnnotationsVisible()
	{
		return this.getDomainChart_i().getFinalValueAnnotationsVisible();
	}

	/**
	Gets or sets whether to show the final value annotations on the chart. 
	 */
	public void setFinalValueAnnotationsVisible(boolean value)
	{
		this.getDomainChart_i().setFinalValueAnnotationsVisible(value);
	}

	/**
	Gets or sets the background to use for the final value annotations. 
	 */
	public IgaBrush getFinalValueAnnotationsBackground()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getFinalValueAnnotationsBackground());
	}

	/**
	Gets or sets the background to use for the final value annotations. 
	 */
	public void setFinalValueAnnotationsBackground(IgaBrush value)
	{
		this.getDomainChart_i().setFinalValueAnnotationsBackground(
		    ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the color to use for the text for the final value annotations. 
	 */
	public IgaBrush getFinalValueAnnotationsTextColor()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getFinalValueAnnotationsTextColor());
	}

	/**
	Gets or sets the color to use for the text for the final value annotations. 
	 */
	public void setFinalValueAnnotationsTextColor(IgaBrush value)
	{
		this.getDomainChart_i().setFinalValueAnnotationsTextColor(
		    ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the precision to use for the values displayed by the final value annotations. 
	 */
	public int getFinalValueAnnotationsPrecision()
	{
		return this.getDomainChart_i().getFinalValueAnnotationsPrecision();
	}

	/**
	Gets or sets the precision to use for the values displayed by the final value annotations. 
	 */
	public void setFinalValueAnnotationsPrecision(int value)
	{
		this.getDomainChart_i().setFinalValueAnnotationsPrecision(value);
	}

	/**
	Gets or sets whether to automatically show callout labels for all items. 
	 */
	public boolean getAutoCalloutsVisible()
	{
		return this.getDomainChart_i().getAutoCalloutsVisible();
	}

	/**
	Gets or sets whether to automatically show callout labels for all items. 
	 */
	public void setAutoCalloutsVisible(boolean value)
	{
		this.getDomainChart_i().setAutoCalloutsVisible(value);
	}

	/**
	Gets or sets whether to show the callouts for ItemsSource items. 
	 */
	public boolean getCalloutsVisible()
	{
		return this.getDomainChart_i().getCalloutsVisible();
	}

	/**
	Gets or sets whether to show the callouts for ItemsSource items. 
	 */
	public void setCalloutsVisible(boolean value)
	{
		this.getDomainChart_i().setCalloutsVisible(value);
	}

	/**
	Gets or sets whether to enable the Callout Style Updating event. 
	 */
	public boolean getCalloutStyleUpdatingEventEnabled()
	{
		return this.getDomainChart_i().getCalloutStyleUpdatingEventEnabled();
	}

	/**
	Gets or sets whether to enable the Callout Style Updating event. 
	 */
	public void setCalloutStyleUpdatingEventEnabled(boolean value)
	{
		this.getDomainChart_i().setCalloutStyleUpdatingEventEnabled(value);
	}

	/**
	Gets or sets whether to use the value of the data item as the label for the callout. 
	 */
	public boolean getUseValueForAutoCalloutLabels()
	{
		return this.getDomainChart_i().getUseValueForAutoCalloutLabels();
	}

	/**
	Gets or sets whether to use the value of the data item as the label for the callout. 
	 */
	public void setUseValueForAutoCalloutLabels(boolean value)
	{
		this.getDomainChart_i().setUseValueForAutoCalloutLabels(value);
	}

	/**
	Gets or sets a value indicating how to perform callout collision detection. 
	 */
	public CalloutCollisionMode getCalloutCollisionMode()
	{
		// The enum value is passed to and from the chart without conversion.
		return this.getDomainChart_i().getCalloutCollisionMode();
	}

	/**
	Gets or sets a value indicating how to perform callout collision detection. 
	 */
	public void setCalloutCollisionMode(CalloutCollisionMode value)
	{
		this.getDomainChart_i().setCalloutCollisionMode(value);
	}

	/**
	Gets or sets whether to use the color of the data-item corresponding to the label as the background for labels. 
	 */
	public boolean getCalloutsUseItemColorForFill()
	{
		return this.getDomainChart_i().getCalloutsUseItemColorForFill();
	}

	/**
	Gets or sets whether to use the color of the data-item corresponding to the label as the background for labels. 
	 */
	public void setCalloutsUseItemColorForFill(boolean value)
	{
		this.getDomainChart_i().setCalloutsUseItemColorForFill(value);
	}

	/**
	Gets or sets whether to use the color of the data-item corresponding to the label as the outline for labels. 
	 */
	public boolean getCalloutsUseItemColorForOutline()
	{
		return this.getDomainChart_i().getCalloutsUseItemColorForOutline();
	}

	/**
	Gets or sets whether to use the color of the data-item corresponding to the label as the outline for labels. 
	 */
	public void setCalloutsUseItemColorForOutline(boolean value)
	{
		this.getDomainChart_i().setCalloutsUseItemColorForOutline(value);
	}

	/**
	Gets or sets whether to attempt to select light or dark callout text colors based on the brightness of the background color. 
	 */
	public boolean getCalloutsUseAutoContrastingLabelColors()
	{
		return this.getDomainChart_i().getCalloutsUseAutoContrastingLabelColors();
	}

	/**
	Gets or sets whether to attempt to select light or dark callout text colors based on the brightness of the background color. 
	 */
	public void setCalloutsUseAutoContrastingLabelColors(boolean value)
	{
		this.getDomainChart_i().setCalloutsUseAutoContrastingLabelColors(value);
	}

	/**
	Gets or sets the stroke thickness for the callouts. 
	 */
	public double getCalloutsStrokeThickness()
	{
		// Passed through unchanged, with no pixel unit conversion.
		return this.getDomainChart_i().getCalloutsStrokeThickness();
	}

	/**
	Gets or sets the stroke thickness for the callouts. 
	 */
	public void setCalloutsStrokeThickness(double value)
	{
		this.getDomainChart_i().setCalloutsStrokeThickness(value);
	}

	/**
	Gets or sets the background color for the callouts. 
	 */
	public IgaBrush getCalloutsBackground()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCalloutsBackground());
	}

	/**
	Gets or sets the background color for the callouts. 
	 */
	public void setCalloutsBackground(IgaBrush value)
	{
		this.getDomainChart_i().setCalloutsBackground(
		    ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the outline color for the callouts. 
	 */
	public IgaBrush getCalloutsOutline()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCalloutsOutline());
	}

	/**
	Gets or sets the outline color for the callouts. 
	 */
	public void setCalloutsOutline(IgaBrush value)
	{
		// Same toBrush conversion as the other brush setters, written on one line.
		this.getDomainChart_i().setCalloutsOutline(ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the text color for the callouts. 
	 */
	public IgaBrush getCalloutsTextColor()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCalloutsTextColor());
	}

	/**
	Gets or sets the text color for the callouts. 
	 */
	public void setCalloutsTextColor(IgaBrush value)
	{
		this.getDomainChart_i().setCalloutsTextColor(ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the color for the text label on a callout with a light background. 
	 */
	public IgaBrush getCalloutsLightTextColor()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCalloutsLightTextColor());
	}

	/**
	Gets or sets the color for the text label on a callout with a light background. 
	 */
	public void setCalloutsLightTextColor(IgaBrush value)
	{
		this.getDomainChart_i().setCalloutsLightTextColor(
		    ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the color for the text label on a callout with a dark background. 
	 */
	public IgaBrush getCalloutsDarkTextColor()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCalloutsDarkTextColor());
	}

	/**
	Gets or sets the color for the text label on a callout with a dark background. 
	 */
	public void setCalloutsDarkTextColor(IgaBrush value)
	{
		this.getDomainChart_i().setCalloutsDarkTextColor(
		    ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the brush used for the callout leader lines. 
	 */
	public IgaBrush getCalloutsLeaderBrush()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getCalloutsLeaderBrush());
	}

	/**
	Gets or sets the brush used for the callout leader lines. 
	 */
	public void setCalloutsLeaderBrush(IgaBrush value)
	{
		this.getDomainChart_i().setCalloutsLeaderBrush(ComponentUtil.toBrush(value));
	}

	/**
	Gets or sets the number of digits shown after the decimal point of an auto-generated value callout label for an item. 
	 */
	public int getCalloutsAutoLabelPrecision()
	{
		return this.getDomainChart_i().getCalloutsAutoLabelPrecision();
	}

	/**
	Gets or sets the number of digits shown after the decimal point of an auto-generated value callout label for an item. 
	 */
	public void setCalloutsAutoLabelPrecision(int value)
	{
		this.getDomainChart_i().setCalloutsAutoLabelPrecision(value);
	}

	/**
	Gets or sets a collection of objects to be used to generate callout items. 
	 */
	public Object getCalloutsItemsSource()
	{
		// The chart is read twice here. The null check must come first because the cast below
		// would fail on nothing to unwrap.
		if (this.getDomainChart_i().getCalloutsItemsSource() == null)
			return null;
		// This assumes the stored source is a CollectionWrapper, as the setter always stores. A
		// source of any other type here would throw ClassCastException.
		return ((CollectionWrapper) this.getDomainChart_i().getCalloutsItemsSource()).getInner();
	}

	/**
	Gets or sets a collection of objects to be used to generate callout items. 
	 */
	public void setCalloutsItemsSource(Object value)
	{
		// A null value is passed through as null to clear the source. Any other value is wrapped
		// in a new CollectionWrapper, so the chart always receives either null or a wrapper.
		this.getDomainChart_i().setCalloutsItemsSource( value != null ? value == null ? null : new CollectionWrapper(value) : null );
	}

	/**
	 * Cached wrapper for the allowed positions. It is built on the first get and replaced on each
	 * set, and the same instance is returned until the next set.
	 */
	private IgaCalloutPlacementPositionsCollection _calloutsAllowedPositions = null;
	/**
	Gets or sets the positions allowed for placing callouts. 
	 */
	public IgaCalloutPlacementPositionsCollection getCalloutsAllowedPositions()
	{
		// The chart's collection is read only when the cache is empty. Later reassignments of the
		// chart's collection made elsewhere are not picked up by this getter.
		if ( _calloutsAllowedPositions == null )
		{
			IgaCalloutPlacementPositionsCollection newValue = new IgaCalloutPlacementPositionsCollection();

			CalloutPlacementPositionsCollection innerValues = this.getDomainChart_i().getCalloutsAllowedPositions();

			// If the chart has no collection, the wrapper is built over a new empty one. This
			// method does not assign that empty collection back to the chart.
			if (innerValues == null)
			{
				innerValues = new CalloutPlacementPositionsCollection();
			}

			newValue._fromInner(innerValues);

			_calloutsAllowedPositions = newValue;
		}

		return _calloutsAllowedPositions;
	}

	/**
	 * Replaces the cached wrapper with one built from value and binds it to the chart's own
	 * positions collection. The steps run in a fixed order, described below.
	 */
	public void setCalloutsAllowedPositions(IgaCalloutPlacementPositionsCollection value)
	{

		// The old wrapper is detached before a new one is made, so that it no longer syncs into
		// the chart's collection. Keeping a reference to it afterwards would not affect the chart.
		if (_calloutsAllowedPositions != null)
		{
			_calloutsAllowedPositions._setSyncTarget(null);
			_calloutsAllowedPositions = null;
		}

		_calloutsAllowedPositions = (new IgaCalloutPlacementPositionsCollection())._fromOuter(value);
		// A typed sync collection over CalloutPlacementPositions is the bridge between the outer
		// wrapper and the chart's inner collection.
		SyncableObservableCollection__1<CalloutPlacementPositions> inner = new SyncableObservableCollection__1<>(new TypeInfo(CalloutPlacementPositions.class));

		CalloutPlacementPositionsCollection innerValues = this.getDomainChart_i().getCalloutsAllowedPositions();

		// Same fallback as the getter: with no chart collection, syncing targets a new empty one
		// that is not assigned to the chart here.
		if (innerValues == null)
		{
			innerValues = new CalloutPlacementPositionsCollection();
		}

		inner._inner = innerValues;
		// Clearing comes before the sync target is attached, so entries from an earlier assignment
		// do not remain alongside the new values.
		inner.clear();

		// Attached last, after the inner collection is set and emptied. Attaching earlier would
		// bind the wrapper to a collection still holding old entries.
		_calloutsAllowedPositions._setSyncTarget(inner);
	}

	/**
	Gets or sets the member path to use to get X values for callouts. 
	 */
	public String getCalloutsXMemberPath()
	{
		return this.getDomainChart_i().getCalloutsXMemberPath();
	}

	/**
	Gets or sets the member path to use to get X values for callouts. 
	 */
	public void setCalloutsXMemberPath(String value)
	{
		this.getDomainChart_i().setCalloutsXMemberPath(value);
	}

	/**
	Gets or sets the member path to use to get Y values for callouts. 
	 */
	public String getCalloutsYMemberPath()
	{
		return this.getDomainChart_i().getCalloutsYMemberPath();
	}

	/**
	Gets or sets the member path to use to get Y values for callouts. 
	 */
	public void setCalloutsYMemberPath(String value)
	{
		this.getDomainChart_i().setCalloutsYMemberPath(value);
	}

	/**
	Gets or sets the member path to use to get Label values for callouts. 
	 */
	public String getCalloutsLabelMemberPath()
	{
		return this.getDomainChart_i().getCalloutsLabelMemberPath();
	}

	/**
	Gets or sets the member path to use to get Label values for callouts. 
	 */
	public void setCalloutsLabelMemberPath(String value)
	{
		this.getDomainChart_i().setCalloutsLabelMemberPath(value);
	}

	/**
	Gets or sets the member path to use to get Content values for callouts. 
	 */
	public String getCalloutsContentMemberPath()
	{
		return this.getDomainChart_i().getCalloutsContentMemberPath();
	}

	/**
	Gets or sets the member path to use to get Content values for callouts. 
	 */
	public void setCalloutsContentMemberPath(String value)
	{
		this.getDomainChart_i().setCalloutsContentMemberPath(value);
	}

	public String getCalloutsFontFamily()
	{
		// "Verdana" is returned when the callout text style gives no family. The setters below
		// pass the same literal, and all of them must agree.
		return AndroidAPIConverter.getFontFamily(this.getDomainChart_i().getCalloutsTextStyle(), "Verdana");
	}

	public void setCalloutsFontFamily(String value)
	{
		// Only the family changes. The 11 and NORMAL passed alongside are the same fallbacks the
		// size and style getters use. For example, setting "Arial" yields a style with Arial, and
		// 11 and NORMAL serve as fallbacks for the other parts.
		this.getDomainChart_i().setCalloutsTextStyle(AndroidAPIConverter.setFontFamily(this.getDomainChart_i().getCalloutsTextStyle(), value, (double)11, android.graphics.Typeface.NORMAL));
	}

	public double getCalloutsFontSize()
	{
		// 11.0 is returned when the callout text style gives no size. It matches the (double)11
		// passed by the family and style setters.
		return AndroidAPIConverter.getFontSize(this.getDomainChart_i().getCalloutsTextStyle(), 11.0);
	}

	public void setCalloutsFontSize(double value)
	{
		// Only the size changes. "Verdana" and NORMAL match the defaults of the family and style
		// getters.
		this.getDomainChart_i().setCalloutsTextStyle(AndroidAPIConverter.setFontSize(this.getDomainChart_i().getCalloutsTextStyle(), value, "Verdana", android.graphics.Typeface.NORMAL));
	}

	public int getCalloutsFontStyle()
	{
		// The style is an int in the android.graphics.Typeface style constants. NORMAL is returned
		// when the text style gives none.
		return AndroidAPIConverter.getFontStyle(this.getDomainChart_i().getCalloutsTextStyle(), android.graphics.Typeface.NORMAL);
	}

	public void setCalloutsFontStyle(int value)
	{
		// Only the style changes. "Verdana" and 11 match the defaults of the family and size
		// getters.
		this.getDomainChart_i().setCalloutsTextStyle(AndroidAPIConverter.setFontStyle(this.getDomainChart_i().getCalloutsTextStyle(), value, "Verdana", (double)11));
	}


	/**
	 * Cached wrapper for the value line modes. It follows the same build-on-first-get and
	 * replace-on-set rules as the allowed positions wrapper above.
	 */
	private IgaValueModeCollection _valueLines = null;
	/**
	Gets or sets the collection of value modes used for the value lines. 
	 */
	public IgaValueModeCollection getValueLines()
	{
		// Built once from the chart's collection. Later replacement of that collection outside
		// this class is not seen by this getter.
		if ( _valueLines == null )
		{
			IgaValueModeCollection newValue = new IgaValueModeCollection();

			ValueModeCollection innerValues = this.getDomainChart_i().getValueLines();

			// Without a chart collection, the wrapper is built over a new empty one that is not
			// assigned to the chart here.
			if (innerValues == null)
			{
				innerValues = new ValueModeCollection();
			}

			newValue._fromInner(innerValues);

			_valueLines = newValue;
		}

		return _valueLines;
	}

	/**
	 * Replaces the cached wrapper with one built from value and binds it to the chart's value mode
	 * collection, in the same order as setCalloutsAllowedPositions.
	 */
	public void setValueLines(IgaValueModeCollection value)
	{

		// The old wrapper is detached first, so it stops syncing into the chart's collection.
		if (_valueLines != null)
		{
			_valueLines._setSyncTarget(null);
			_valueLines = null;
		}

		_valueLines = (new IgaValueModeCollection())._fromOuter(value);
		SyncableObservableCollection__1<ValueLayerValueMode> inner = new SyncableObservableCollection__1<>(new TypeInfo(ValueLayerValueMode.class));

		ValueModeCollection innerValues = this.getDomainChart_i().getValueLines();

		if (innerValues == null)
		{
			innerValues = new ValueModeCollection();
		}

		inner._inner = innerValues;
		// Emptied before the new wrapper is attached, so modes from a previous assignment do not
		// remain.
		inner.clear();

		// Must run after the inner collection is set and cleared.
		_valueLines._setSyncTarget(inner);
	}

	/**
	The brushes to use to color the value lines. 
	 */
	public IgaBrush[] getValueLinesBrushes()
	{
		// The chart's brush collection is converted to an array of IgaBrush on each call. Changing
		// the returned array does not go through setValueLinesBrushes.
		return ComponentUtil.fromBrushCollection(this.getDomainChart_i().getValueLinesBrushes());
	}

	/**
	The brushes to use to color the value lines. 
	 */
	public void setValueLinesBrushes(IgaBrush[] value)
	{
		// The whole array is converted and handed to the chart in one call. Brushes are replaced
		// as a set, not individually.
		this.getDomainChart_i().setValueLinesBrushes(ComponentUtil.toBrushCollection(value));
	}

	/**
	The thickness (in pixels) of the value lines. 
	 */
	public double getValueLinesThickness()
	{
		// The getter and setter use the same first argument to APIHelpers, so a value written
		// through setValueLinesThickness reads back in the same units.
		return APIHelpers.fromPixelUnits(1, this.getDomainChart_i().getValueLinesThickness());
	}

	/**
	The thickness (in pixels) of the value lines. 
	 */
	public void setValueLinesThickness(double value)
	{
		// Converted to the chart's pixel units before storing. It must stay paired with the
		// fromPixelUnits call in the getter.
		this.getDomainChart_i().setValueLinesThickness(APIHelpers.toPixelUnits(1, value));
	}

	/**
	Gets or sets whether to use the legend to show entries for value layers or to show inline labels. 
	 */
	public boolean getSeriesValueLayerUseLegend()
	{
		return this.getDomainChart_i().getSeriesValueLayerUseLegend();
	}

	/**
	Gets or sets whether to use the legend to show entries for value layers or to show inline labels. 
	 */
	public void setSeriesValueLayerUseLegend(boolean value)
	{
		this.getDomainChart_i().setSeriesValueLayerUseLegend(value);
	}

	/**
	Gets or sets a value indicating whether the horizontal scrollbar is visible. 
	 */
	public SeriesViewerScrollbarMode getHorizontalViewScrollbarMode()
	{
		// The mode is stored on the chart as given. Unlike the brush properties, there is no
		// conversion step.
		return this.getDomainChart_i().getHorizontalViewScrollbarMode();
	}

	/**
	Gets or sets a value indicating whether the horizontal scrollbar is visible. 
	 */
	public void setHorizontalViewScrollbarMode(SeriesViewerScrollbarMode value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarMode(value);
	}

	/**
	Gets or sets a value indicating whether the vertical scrollbar is visible. 
	 */
	public SeriesViewerScrollbarMode getVerticalViewScrollbarMode()
	{
		return this.getDomainChart_i().getVerticalViewScrollbarMode();
	}

	/**
	Gets or sets a value indicating whether the vertical scrollbar is visible. 
	 */
	public void setVerticalViewScrollbarMode(SeriesViewerScrollbarMode value)
	{
		this.getDomainChart_i().setVerticalViewScrollbarMode(value);
	}

	/**
	Gets or sets a value indicating where the horizontal scrollbar is positioned. 
	 */
	public SeriesViewerHorizontalScrollbarPosition getHorizontalViewScrollbarPosition()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarPosition();
	}

	/**
	Gets or sets a value indicating where the horizontal scrollbar is positioned. 
	 */
	public void setHorizontalViewScrollbarPosition(SeriesViewerHorizontalScrollbarPosition value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarPosition(value);
	}

	/**
	Gets or sets a value indicating where the vertical scrollbar is positioned. 
	 */
	public SeriesViewerVerticalScrollbarPosition getVerticalViewScrollbarPosition()
	{
		return this.getDomainChart_i().getVerticalViewScrollbarPosition();
	}

	/**
	Gets or sets a value indicating where the vertical scrollbar is positioned. 
	 */
	public void setVerticalViewScrollbarPosition(SeriesViewerVerticalScrollbarPosition value)
	{
		this.getDomainChart_i().setVerticalViewScrollbarPosition(value);
	}

	/**
	The brush used to fill the horizontal scrollbar. 
	 */
	public IgaBrush getHorizontalViewScrollbarFill()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getHorizontalViewScrollbarFill());
	}

	/**
	The brush used to fill the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarFill(IgaBrush value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarFill(
		    ComponentUtil.toBrush(value));
	}

	/**
	The brush used to outline the horizontal scrollbar. 
	 */
	public IgaBrush getHorizontalViewScrollbarOutline()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getHorizontalViewScrollbarOutline());
	}

	/**
	The brush used to outline the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarOutline(IgaBrush value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarOutline(
		    ComponentUtil.toBrush(value));
	}

	/**
	The thickness of the outline of the horizontal scrollbar. 
	 */
	public double getHorizontalViewScrollbarStrokeThickness()
	{
		// Stroke thickness is passed through unchanged, unlike getValueLinesThickness, which
		// converts pixel units.
		return this.getDomainChart_i().getHorizontalViewScrollbarStrokeThickness();
	}

	/**
	The thickness of the outline of the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarStrokeThickness(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarStrokeThickness(value);
	}

	/**
	The maximum opacity applied to the horizontal scrollbar. 
	 */
	public double getHorizontalViewScrollbarMaxOpacity()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarMaxOpacity();
	}

	/**
	The maximum opacity applied to the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarMaxOpacity(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarMaxOpacity(value);
	}

	/**
	The corner radius applied to the horizontal scrollbar. 
	 */
	public double getHorizontalViewScrollbarCornerRadius()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarCornerRadius();
	}

	/**
	The corner radius applied to the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarCornerRadius(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarCornerRadius(value);
	}

	/**
	The height of the horizontal scrollbar. 
	 */
	public double getHorizontalViewScrollbarHeight()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarHeight();
	}

	/**
	The height of the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarHeight(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarHeight(value);
	}

	/**
	The inset of the horizontal scrollbar. 
	 */
	public double getHorizontalViewScrollbarInset()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarInset();
	}

	/**
	The inset of the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarInset(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarInset(value);
	}

	/**
	The additional horizontal scrollbar start track inset. 
	 */
	public double getHorizontalViewScrollbarTrackStartInset()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarTrackStartInset();
	}

	/**
	The additional horizontal scrollbar start track inset. 
	 */
	public void setHorizontalViewScrollbarTrackStartInset(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarTrackStartInset(value);
	}

	/**
	The additional horizontal scrollbar end track inset. 
	 */
	public double getHorizontalViewScrollbarTrackEndInset()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarTrackEndInset();
	}

	/**
	The additional horizontal scrollbar end track inset. 
	 */
	public void setHorizontalViewScrollbarTrackEndInset(double value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarTrackEndInset(value);
	}

	/**
	Gets or sets whether automatic track insets should be added to the horizontal scrollbar. 
	 */
	public boolean getHorizontalViewScrollbarShouldAddAutoTrackInsets()
	{
		return this.getDomainChart_i().getHorizontalViewScrollbarShouldAddAutoTrackInsets();
	}

	/**
	Gets or sets whether automatic track insets should be added to the horizontal scrollbar. 
	 */
	public void setHorizontalViewScrollbarShouldAddAutoTrackInsets(boolean value)
	{
		this.getDomainChart_i().setHorizontalViewScrollbarShouldAddAutoTrackInsets(value);
	}

	/**
	The brush used to fill the vertical scrollbar. 
	 */
	public IgaBrush getVerticalViewScrollbarFill()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getVerticalViewScrollbarFill());
	}

	/**
	The brush used to fill the vertical scrollbar. 
	 */
	public void setVerticalViewScrollbarFill(IgaBrush value)
	{
		this.getDomainChart_i().setVerticalViewScrollbarFill(
		    ComponentUtil.toBrush(value));
	}

	/**
	The brush used to outline the vertical scrollbar. 
	 */
	public IgaBrush getVerticalViewScrollbarOutline()
	{
		return ComponentUtil.fromBrush(
		    this.getDomainChart_i().getVerticalViewScrollbarOutline());
	}

	/**
	The brush used to outline the vertical scrollbar. 
	 */
	public void setVerticalViewScrollbarOutline(IgaBrush value)
	{
		this.getDomainChart_i().setVerticalViewScrollbarOutline(
		    ComponentUtil.toBrush(value));
	}

	/**
	The thickness of the outline of the vertical scrollbar. 
	 */
	public double getVerticalViewScrollbarStrokeThickness()
	{
		// Passed through unchanged, with no pixel unit conversion.
		return this.getDomainChart_i().getVerticalViewScrollbarStrokeThickness();
	}

	/**
	The thickness of the outline of the vertical scrollbar. 
	 */
	public void setVerticalViewScrollbarStrokeThickness(double value)
	{
		this.getDomainChart_i().setVerticalViewScrollbarStrokeThickness(value);
	}

	/**
	The maximum opacity applied to the vertical scrollbar. 
	 */
	public double getVerticalViewScrollbarMaxOpacity()
	{
		return this.getDomainChart_i().getVerticalViewScrollbarMaxOpacity();
	}

	/**
	The maximum opacity applied to the vertical scrollbar. 
	 */
	public void setVerticalViewScrollbarMaxOpacity(double value)
	{
		this.getDomainChart_i().setVerticalViewScrollbarMaxOpacity(value);
	}

	/**
	The corner radius applied to the vertical scrollbar. 
	 */
	public double getVerticalViewScrollbarCornerRadius()
	{
		return this.getDomainChart_i().getVerticalViewScrollbarCornerRadius();
	}

}
