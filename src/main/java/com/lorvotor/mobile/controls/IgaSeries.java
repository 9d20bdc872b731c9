/*
 * Exposes a chart series to application code as a thin public layer over an internal Series kept
 * in _implementation, and nearly every getter and setter here forwards to it. Values cross that
 * boundary through converters: brushes, points and rectangles through ComponentUtil, lengths
 * through APIHelpers pixel-unit conversions, item collections through CollectionWrapper, and
 * legends and viewers through their external-object links. The internal series comes from the
 * subclass's createImplementation in the constructor or is handed in through
 * provideImplementation, and both paths then install an ensurePlatformSettings callback on it.
 * When that callback runs with a viewer, it takes the viewer's Android Context to build legend
 * item content and any pending tooltip, and passes the viewer on to the sub-series of a stacked
 * series. Tooltip and render-requested handlers are stored on this wrapper and bridged to the
 * internal series.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

public abstract class IgaSeries
{
	/**
	 * Every member reads this internal series through getSeries_i. It stays null until the
	 * constructor, provideImplementation or a stacked parent series assigns it, and any forwarding
	 * call made before then throws a NullPointerException.
	 */
	Series _implementation;

	protected Series getSeries_i()
	{
		// Protected accessor that lets subclasses reach the internal series; it returns the field
		// unchanged, including null before assignment.
		return _implementation;
	}

	/**
	 * Maps an internal series to its public wrapper. Null gives null; any other object must be a
	 * Series, or the cast throws ClassCastException, and the result of its _createExternal must be
	 * an IgaSeries.
	 */
	static IgaSeries _createFromInternal(Object obj)
	{
		if (obj == null)
		{
			return null;
		}

		return (IgaSeries)(((Series)obj)._createExternal());
	}

	/**
	 * The order of these steps matters: the internal series must exist before setExternalObject
	 * links it back to this wrapper, and the callback installed by onImplementationCreated reads
	 * _implementation. Because createImplementation is overridable and runs here, it runs before
	 * any subclass field initializer or constructor body, so an override cannot rely on the
	 * subclass's own fields.
	 */
	public IgaSeries()
	{
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/**
	 * Adopts an internal series created elsewhere. Unlike the constructor, it does not call
	 * setExternalObject, so the link from that series back to a wrapper is left as the caller set
	 * it. Its ensurePlatformSettings field is assigned afresh, which replaces any callback already
	 * stored there.
	 */
	void provideImplementation(Series implementation)
	{
		_implementation = implementation;

		onImplementationCreated();
	}

	/**
	 * Installs the callback that the internal series runs to apply Android-specific settings. Its
	 * argument sv is the internal viewer, and its external object must be an IgaSeriesViewer,
	 * because every view built inside needs that viewer's Context. Nothing in the body runs until
	 * the series invokes the callback.
	 */
	private void onImplementationCreated()
	{
		final IgaSeries self = this;

		_implementation.ensurePlatformSettings = new Action__1<SeriesViewer>()
		{
			public void invoke(final SeriesViewer sv)
			{
				// Each invocation sets a new factory closed over that invocation's sv, so legend
				// content is built with the Context of the viewer passed most recently.
				_implementation.setCreateLegendItemContent(new CreateCustomContentHandler()
				{
					public CustomContent invoke()
					{
						Context context = ((IgaSeriesViewer)sv.getExternalObject()).getContext();
						return new DefaultLegendItemContent(new LegendItemAdapter(context), context);
					}
				});

				// A tooltip handler set before the series had a viewer gets its tooltip content
				// here, once the viewer's Context is available.
				if (_chartToolTipUpdating != null && _implementation.getToolTip() == null)
				{
					self.createToolTip(((IgaSeriesViewer)sv.getExternalObject()).getContext());
				}

				// A stacked series holds inner sub-series. Each one is visited here so that it
				// gets a wrapper and the same viewer settings as its parent.
				if (self instanceof IgaStackedSeriesBase)
				{
					((StackedSeriesBase)_implementation).forSubVisualSeries(new Func__2<Series, Boolean>()
					{
						public Boolean invoke(Series innerSeries)
						{
							IgaSeries externalSeries = (IgaSeries)innerSeries.getExternalObject();
							// An inner series that has no wrapper yet gets one from
							// _createFromInternal and is wired by hand in both directions before
							// onImplementationCreated installs its callback, because that callback
							// is invoked just below. An existing wrapper is reused, so later
							// invocations create no extra ones.
							if (externalSeries == null)
							{
								externalSeries = IgaSeries._createFromInternal(innerSeries);
								externalSeries._implementation = innerSeries;
								innerSeries.setExternalObject(externalSeries);
								externalSeries.onImplementationCreated();
							}

							// Runs the inner series' own callback with the parent's viewer, so its
							// legend content and tooltip use the same Context. If an inner wrapper
							// is itself an IgaStackedSeriesBase, the same visit repeats one level
							// further down.
							innerSeries.ensurePlatformSettings.invoke(sv);
							return true;
						}
					});
				}
			}
		};

	}

	public double getOpacity()
	{
		return getSeries_i().getOpacity();
	}
	/**
	 * The position of the series in its chart, -1 while it is in none.
	 */
	public int getIndex()
	{
		return getSeries_i().getIndex();
	}
	/**
	 * Only a pie series colours each of its items on its own; other series keep one colour.
	 */
	public void setUseItemWiseColors(boolean value)
	{
		// The test is made on the type of the internal series, not on this wrapper's class, and
		// nothing here reads the value back.
		if (getSeries_i() instanceof RadialPieSeries)
			((RadialPieSeries)getSeries_i()).setUseItemWiseColors(value);
	}
	public void setOpacity(final double value)
	{
		getSeries_i().setOpacity(value);
	}
	public Visibility getVisibility()
	{
		return getSeries_i().getVisibility();
	}
	public void setVisibility(final Visibility value)
	{
		getSeries_i().setVisibility(value);
	}
	/**
	 * The Is and Has flags from here through getIsUsableInLegend are read-only and forwarded
	 * unchanged from the internal series; this class defines no setters for them.
	 */
	public boolean getIsUserAnnotationLayer()
	{
		return getSeries_i().getIsUserAnnotationLayer();
	}
	public boolean getIsAnnotationLayer()
	{
		return getSeries_i().getIsAnnotationLayer();
	}
	public boolean getIsAnnotationCrosshairLayer()
	{
		return getSeries_i().getIsAnnotationCrosshairLayer();
	}
	public boolean getIsAnnotationCalloutLayer()
	{
		return getSeries_i().getIsAnnotationCalloutLayer();
	}
	public boolean getIsAnnotationHoverLayer()
	{
		return getSeries_i().getIsAnnotationHoverLayer();
	}
	public boolean getIsAnnotationFinalValue()
	{
		return getSeries_i().getIsAnnotationFinalValue();
	}
	public boolean getIsAnnotationValueLayer()
	{
		return getSeries_i().getIsAnnotationValueLayer();
	}
	public boolean getIsToolTipLayer()
	{
		return getSeries_i().getIsToolTipLayer();
	}
	public boolean getIsUserAnnotationToolTipLayer()
	{
		return getSeries_i().getIsUserAnnotationToolTipLayer();
	}
	public boolean getIsSummarizationSupported()
	{
		return getSeries_i().getIsSummarizationSupported();
	}
	/**
	 * Lengths of the dashes and gaps of the series' lines; null draws them solid.
	 */
	public void setDashArray(double[] value)
	{
		// Copies the array into a DoubleCollection one element at a time, so {4, 2} becomes a
		// collection holding 4 and then 2. An empty array gives an empty collection, not null, so
		// only a null array reaches the internal series as null.
		DoubleCollection dashes = null;
		if (value != null)
		{
			dashes = new DoubleCollection();
			for (double length : value)
			{
				dashes.add(length);
			}
		}
		getSeries_i().setDashArray(dashes);
	}
	public boolean getIsVertical()
	{
		return getSeries_i().getIsVertical();
	}
	public boolean getIsFragment()
	{
		return getSeries_i().getIsFragment();
	}
	public boolean getIsAreaOrLine()
	{
		return getSeries_i().getIsAreaOrLine();
	}
	public boolean getIsArea()
	{
		return getSeries_i().getIsArea();
	}
	public boolean getIsLineOnly()
	{
		return getSeries_i().getIsLineOnly();
	}
	public boolean getIsLineContour()
	{
		return getSeries_i().getIsLineContour();
	}
	public boolean getIsSpline()
	{
		return getSeries_i().getIsSpline();
	}
	public boolean getIsColumn()
	{
		return getSeries_i().getIsColumn();
	}
	public boolean getIsBar()
	{
		return getSeries_i().getIsBar();
	}
	public boolean getIsWaterfall()
	{
		return getSeries_i().getIsWaterfall();
	}
	public boolean getIsPolyline()
	{
		return getSeries_i().getIsPolyline();
	}
	public boolean getIsPolygon()
	{
		return getSeries_i().getIsPolygon();
	}
	public boolean getIsPixel()
	{
		return getSeries_i().getIsPixel();
	}
	public boolean getIsPie()
	{
		return getSeries_i().getIsPie();
	}
	public boolean getIsTile()
	{
		return getSeries_i().getIsTile();
	}
	public boolean getIsStep()
	{
		return getSeries_i().getIsStep();
	}
	public boolean getIsShapeControl()
	{
		return getSeries_i().getIsShapeControl();
	}
	public boolean getIsPolar()
	{
		return getSeries_i().getIsPolar();
	}
	public boolean getIsScatter()
	{
		return getSeries_i().getIsScatter();
	}
	public boolean getIsRadial()
	{
		return getSeries_i().getIsRadial();
	}
	public boolean getIsStacked()
	{
		return getSeries_i().getIsStacked();
	}
	public boolean getIsFinancial()
	{
		return getSeries_i().getIsFinancial();
	}
	public boolean getIsRange()
	{
		return getSeries_i().getIsRange();
	}
	public boolean getIsCategory()
	{
		return getSeries_i().getIsCategory();
	}
	public boolean getIsGeographic()
	{
		return getSeries_i().getIsGeographic();
	}
	public boolean getIsShape()
	{
		return getSeries_i().getIsShape();
	}
	public boolean getIsValueOverlay()
	{
		return getSeries_i().getIsValueOverlay();
	}
	public boolean getHasOnlyMarkers()
	{
		return getSeries_i().getHasOnlyMarkers();
	}
	public boolean getIsFinancialSeries()
	{
		return getSeries_i().getIsFinancialSeries();
	}
	public boolean getIsFinancialOverlay()
	{
		return getSeries_i().getIsFinancialOverlay();
	}
	public boolean getIsFinancialIndicator()
	{
		return getSeries_i().getIsFinancialIndicator();
	}
	public boolean getIsFinancialWaterfall()
	{
		return getSeries_i().getIsFinancialWaterfall();
	}
	public boolean getIsDefaultCrosshairBehaviorDisabled()
	{
		return getSeries_i().getIsDefaultCrosshairBehaviorDisabled();
	}
	public boolean getIsDefaultTooltipBehaviorDisabled()
	{
		return getSeries_i().getIsDefaultTooltipBehaviorDisabled();
	}
	public boolean getHasMarkers()
	{
		return getSeries_i().getHasMarkers();
	}
	public boolean getIsIndexed()
	{
		return getSeries_i().getIsIndexed();
	}
	public boolean getIsUsableInLegend()
	{
		return getSeries_i().getIsUsableInLegend();
	}
	public Object getItemsSource()
	{
		// Unwraps the CollectionWrapper that setItemsSource puts around every non-null value. An
		// items source set on the internal series by any other route must also be a
		// CollectionWrapper, or this cast throws.
		if (getSeries_i().getItemsSource() == null)
			return null;

		return ((CollectionWrapper)getSeries_i().getItemsSource()).getInner();
	}
	public void setItemsSource(final Object value)
	{
		// Null is passed through as null. Any other value, collection or not, is wrapped in a new
		// CollectionWrapper on each call, and getItemsSource unwraps it again.
		getSeries_i().setItemsSource(
			value == null
			? null
			: (
				value != null
				? new CollectionWrapper(value)
				: null
			)
		);
	}
	public IgaLegendBase getLegend()
	{
		// Maps the internal legend back to its public wrapper through the external-object link;
		// the cast expects that link to hold an IgaLegendBase.
		if (getSeries_i().getLegend() == null)
			return null;

		return (IgaLegendBase)getSeries_i().getLegend().getExternalObject();
	}
	public void setLegend(final IgaLegendBase value)
	{
		// Hands over the wrapper's internal legend, and null clears the legend on the internal
		// series.
		if (value == null)
		{
			getSeries_i().setLegend(null);
		}
		else
		{
			getSeries_i().setLegend(value.getLegendBase_i());
		}
	}
	/**
	 * Every brush getter and setter converts between IgaBrush and the internal brush type through
	 * ComponentUtil.fromBrush and toBrush.
	 */
	public IgaBrush getActualLegendItemBadgeOutline()
	{
		return ComponentUtil.fromBrush(getSeries_i().getActualLegendItemBadgeOutline());
	}
	public void setActualLegendItemBadgeOutline(final IgaBrush value)
	{
		getSeries_i().setActualLegendItemBadgeOutline(ComponentUtil.toBrush(value));
	}
	public IgaBrush getActualLegendItemBadgeBrush()
	{
		return ComponentUtil.fromBrush(getSeries_i().getActualLegendItemBadgeBrush());
	}
	public void setActualLegendItemBadgeBrush(final IgaBrush value)
	{
		getSeries_i().setActualLegendItemBadgeBrush(ComponentUtil.toBrush(value));
	}
	public LegendItemBadgeShape getLegendItemBadgeShape()
	{
		return getSeries_i().getLegendItemBadgeShape();
	}
	public void setLegendItemBadgeShape(final LegendItemBadgeShape value)
	{
		getSeries_i().setLegendItemBadgeShape(value);
	}
	public LegendItemBadgeMode getLegendItemBadgeMode()
	{
		return getSeries_i().getLegendItemBadgeMode();
	}
	public void setLegendItemBadgeMode(final LegendItemBadgeMode value)
	{
		getSeries_i().setLegendItemBadgeMode(value);
	}
	public int getTransitionDuration()
	{
		return getSeries_i().getTransitionDuration();
	}
	public void setTransitionDuration(final int value)
	{
		getSeries_i().setTransitionDuration(value);
	}
	/**
	 * Forwarded without any unit conversion, unlike getResolution and setResolution below.
	 */
	public double getActualResolution()
	{
		return getSeries_i().getActualResolution();
	}
	public void setActualResolution(final double value)
	{
		getSeries_i().setActualResolution(value);
	}
	/**
	 * Resolution, the four visible-range margins and Thickness pass through APIHelpers: setters
	 * convert the caller's value with toPixelUnits, and getters convert the stored value with
	 * fromPixelUnits.
	 */
	public double getResolution()
	{
		return APIHelpers.fromPixelUnits(1, getSeries_i().getResolution());
	}
	public void setResolution(final double value)
	{
		getSeries_i().setResolution(
			APIHelpers.toPixelUnits(1, value)
		);
	}
	public double getVisibleRangeMarginTop()
	{
		return APIHelpers.fromPixelUnits(1, getSeries_i().getVisibleRangeMarginTop());
	}
	public void setVisibleRangeMarginTop(final double value)
	{
		getSeries_i().setVisibleRangeMarginTop(
			APIHelpers.toPixelUnits(1, value)
		);
	}
	public double getVisibleRangeMarginBottom()
	{
		return APIHelpers.fromPixelUnits(1, getSeries_i().getVisibleRangeMarginBottom());
	}
	public void setVisibleRangeMarginBottom(final double value)
	{
		getSeries_i().setVisibleRangeMarginBottom(
			APIHelpers.toPixelUnits(1, value)
		);
	}
	public double getVisibleRangeMarginLeft()
	{
		return APIHelpers.fromPixelUnits(1, getSeries_i().getVisibleRangeMarginLeft());
	}
	public void setVisibleRangeMarginLeft(final double value)
	{
		getSeries_i().setVisibleRangeMarginLeft(
			APIHelpers.toPixelUnits(1, value)
		);
	}
	public double getVisibleRangeMarginRight()
	{
		return APIHelpers.fromPixelUnits(1, getSeries_i().getVisibleRangeMarginRight());
	}
	public void setVisibleRangeMarginRight(final double value)
	{
		getSeries_i().setVisibleRangeMarginRight(
			APIHelpers.toPixelUnits(1, value)
		);
	}
	public Object getTitle()
	{
		return getSeries_i().getTitle();
	}
	public void setTitle(final Object value)
	{
		getSeries_i().setTitle(value);
	}
	public String getUnit()
	{
		return getSeries_i().getUnit();
	}
	public void setUnit(final String value)
	{
		getSeries_i().setUnit(value);
	}
	public IgaBrush getBrush()
	{
		return ComponentUtil.fromBrush(getSeries_i().getBrush());
	}
	public void setBrush(final IgaBrush value)
	{
		getSeries_i().setBrush(ComponentUtil.toBrush(value));
	}
	public IgaBrush getActualBrush()
	{
		return ComponentUtil.fromBrush(getSeries_i().getActualBrush());
	}
	public void setActualBrush(final IgaBrush value)
	{
		getSeries_i().setActualBrush(ComponentUtil.toBrush(value));
	}
	public IgaBrush getOutline()
	{
		return ComponentUtil.fromBrush(getSeries_i().getOutline());
	}
	public void setOutline(final IgaBrush value)
	{
		getSeries_i().setOutline(ComponentUtil.toBrush(value));
	}
	public IgaBrush getActualOutline()
	{
		return ComponentUtil.fromBrush(getSeries_i().getActualOutline());
	}
	public void setActualOutline(final IgaBrush value)
	{
		getSeries_i().setActualOutline(ComponentUtil.toBrush(value));
	}
	public double getThickness()
	{
		return APIHelpers.fromPixelUnits(1, getSeries_i().getThickness());
	}
	public void setThickness(final double value)
	{
		getSeries_i().setThickness(
			APIHelpers.toPixelUnits(1, value)
		);
	}
	/**
	 * Unlike getThickness and setThickness, the actual thickness is forwarded with no pixel-unit
	 * conversion in either direction.
	 */
	public double getActualThickness()
	{
		return getSeries_i().getActualThickness();
	}
	public void setActualThickness(final double value)
	{
		getSeries_i().setActualThickness(value);
	}
	public SeriesHighlightingMode getActualHighlightingMode()
	{
		return getSeries_i().getActualHighlightingMode();
	}
	public double getActualHighlightingFadeOpacity()
	{
		return getSeries_i().getActualHighlightingFadeOpacity();
	}
	public double getHighlightingFadeOpacity()
	{
		return getSeries_i().getHighlightingFadeOpacity();
	}
	public void setHighlightingFadeOpacity(final double value)
	{
		getSeries_i().setHighlightingFadeOpacity(value);
	}
	public boolean getIsActualLegendFinancial()
	{
		return getSeries_i().getIsActualLegendFinancial();
	}
	public void setIsActualLegendFinancial(final boolean value)
	{
		getSeries_i().setIsActualLegendFinancial(value);
	}
	public boolean getIsComponentHighlightingModeIgnored()
	{
		return getSeries_i().getIsComponentHighlightingModeIgnored();
	}
	public void setIsComponentHighlightingModeIgnored(final boolean value)
	{
		getSeries_i().setIsComponentHighlightingModeIgnored(value);
	}
	public boolean getIsHighlightingEnabled()
	{
		return getSeries_i().getIsHighlightingEnabled();
	}
	public void setIsHighlightingEnabled(final boolean value)
	{
		getSeries_i().setIsHighlightingEnabled(value);
	}
	public double getAreaFillOpacity()
	{
		return getSeries_i().getAreaFillOpacity();
	}
	public void setAreaFillOpacity(final double value)
	{
		getSeries_i().setAreaFillOpacity(value);
	}
	public double getActualAreaFillOpacity()
	{
		return getSeries_i().getActualAreaFillOpacity();
	}
	public void setActualAreaFillOpacity(final double value)
	{
		getSeries_i().setActualAreaFillOpacity(value);
	}
	public double getMarkerFillOpacity()
	{
		return getSeries_i().getMarkerFillOpacity();
	}
	public void setMarkerFillOpacity(final double value)
	{
		getSeries_i().setMarkerFillOpacity(value);
	}
	public double getActualMarkerFillOpacity()
	{
		return getSeries_i().getActualMarkerFillOpacity();
	}
	public void setActualMarkerFillOpacity(final double value)
	{
		getSeries_i().setActualMarkerFillOpacity(value);
	}
	public SeriesVisibleRangeMode getVisibleRangeMode()
	{
		return getSeries_i().getVisibleRangeMode();
	}
	public void setVisibleRangeMode(final SeriesVisibleRangeMode value)
	{
		getSeries_i().setVisibleRangeMode(value);
	}
	public SeriesOutlineMode getOutlineMode()
	{
		return getSeries_i().getOutlineMode();
	}
	public void setOutlineMode(final SeriesOutlineMode value)
	{
		getSeries_i().setOutlineMode(value);
	}
	public int getTransitionInDuration()
	{
		return getSeries_i().getTransitionInDuration();
	}
	public void setTransitionInDuration(final int value)
	{
		getSeries_i().setTransitionInDuration(value);
	}
	public TransitionInSpeedType getTransitionInSpeedType()
	{
		return getSeries_i().getTransitionInSpeedType();
	}
	public void setTransitionInSpeedType(final TransitionInSpeedType value)
	{
		getSeries_i().setTransitionInSpeedType(value);
	}
	public boolean getMouseOverEnabled()
	{
		return getSeries_i().getMouseOverEnabled();
	}
	public void setMouseOverEnabled(final boolean value)
	{
		getSeries_i().setMouseOverEnabled(value);
	}
	public SeriesHitTestMode getHitTestMode()
	{
		return getSeries_i().getHitTestMode();
	}
	public void setHitTestMode(final SeriesHitTestMode value)
	{
		getSeries_i().setHitTestMode(value);
	}
	public SeriesHitTestMode getActualHitTestMode()
	{
		return getSeries_i().getActualHitTestMode();
	}
	public void setActualHitTestMode(final SeriesHitTestMode value)
	{
		getSeries_i().setActualHitTestMode(value);
	}
	public boolean getIsNegativeColorSupported()
	{
		return getSeries_i().getIsNegativeColorSupported();
	}
	public boolean getIsMarkerlessDisplayPreferred()
	{
		return getSeries_i().getIsMarkerlessDisplayPreferred();
	}
	public double getFinalValue()
	{
		return getSeries_i().getFinalValue();
	}
	public void setFinalValue(final double value)
	{
		getSeries_i().setFinalValue(value);
	}
	public double getPercentChange()
	{
		return getSeries_i().getPercentChange();
	}
	public void setPercentChange(final double value)
	{
		getSeries_i().setPercentChange(value);
	}
	public String getActualOpenLabel()
	{
		return getSeries_i().getActualOpenLabel();
	}
	public String getActualCloseLabel()
	{
		return getSeries_i().getActualCloseLabel();
	}
	public String getActualHighLabel()
	{
		return getSeries_i().getActualHighLabel();
	}
	public String getActualLowLabel()
	{
		return getSeries_i().getActualLowLabel();
	}
	public String getActualVolumeLabel()
	{
		return getSeries_i().getActualVolumeLabel();
	}
	public String getActualValueLabel()
	{
		return getSeries_i().getActualValueLabel();
	}
	public String getActualRadiusLabel()
	{
		return getSeries_i().getActualRadiusLabel();
	}
	public Object getItemValue(final Object dataItem, final String path)
	{
		return getSeries_i().getItemValue(dataItem, path);
	}
	/**
	 * Each position query converts its IgaPoint with ComponentUtil.toPoint. Point and rectangle
	 * results are converted back with fromPoint or fromRect, while scalar, index and item results
	 * are returned exactly as the internal series gives them.
	 */
	public double getExactItemIndex(final IgaPoint pos)
	{
		return getSeries_i().getExactItemIndex(ComponentUtil.toPoint(pos));
	}
	public int getItemIndex(final IgaPoint pos)
	{
		return getSeries_i().getItemIndex(ComponentUtil.toPoint(pos));
	}
	public Object getItem(final IgaPoint pos)
	{
		return getSeries_i().getItem(ComponentUtil.toPoint(pos));
	}
	public int getPreviousOrExactIndex(final IgaPoint pos, final boolean skipUnknowns)
	{
		return getSeries_i().getPreviousOrExactIndex(ComponentUtil.toPoint(pos), skipUnknowns);
	}
	public int getNextOrExactIndex(final IgaPoint pos, final boolean skipUnknowns)
	{
		return getSeries_i().getNextOrExactIndex(ComponentUtil.toPoint(pos), skipUnknowns);
	}
	public double getSeriesValue(final IgaPoint pos, final boolean useInterpolation, final boolean skipUnknowns)
	{
		return getSeries_i().getSeriesValue(ComponentUtil.toPoint(pos), useInterpolation, skipUnknowns);
	}
	public IgaPoint getSeriesValuePosition(final IgaPoint pos, final boolean useInterpolation, final boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getSeries_i().getSeriesValuePosition(ComponentUtil.toPoint(pos), useInterpolation, skipUnknowns));
	}
	public IgaRect getSeriesValueBoundingBox(final IgaPoint pos)
	{
		return ComponentUtil.fromRect(getSeries_i().getSeriesValueBoundingBox(ComponentUtil.toPoint(pos)));
	}
	public IgaRect getSeriesValueMarkerBoundingBox(final IgaPoint pos)
	{
		return ComponentUtil.fromRect(getSeries_i().getSeriesValueMarkerBoundingBox(ComponentUtil.toPoint(pos)));
	}
	public double getSeriesHighValue(final IgaPoint pos, final boolean useInterpolation, final boolean skipUnknowns)
	{
		return getSeries_i().getSeriesHighValue(ComponentUtil.toPoint(pos), useInterpolation, skipUnknowns);
	}
	public IgaPoint getSeriesHighValuePosition(final IgaPoint pos, final boolean useInterpolation, final boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getSeries_i().getSeriesHighValuePosition(ComponentUtil.toPoint(pos), useInterpolation, skipUnknowns));
	}
	public double getSeriesLowValue(final IgaPoint pos, final boolean useInterpolation, final boolean skipUnknowns)
	{
		return getSeries_i().getSeriesLowValue(ComponentUtil.toPoint(pos), useInterpolation, skipUnknowns);
	}
	public IgaPoint getSeriesLowValuePosition(final IgaPoint pos, final boolean useInterpolation, final boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getSeries_i().getSeriesLowValuePosition(ComponentUtil.toPoint(pos), useInterpolation, skipUnknowns));
	}
	public IgaPoint getSeriesValuePositionFromSeriesPixel(final IgaPoint pos, final boolean useInterpolation, final boolean skipUnknowns)
	{
		return ComponentUtil.fromPoint(getSeries_i().getSeriesValuePositionFromSeriesPixel(ComponentUtil.toPoint(pos), useInterpolation, skipUnknowns));
	}
	public double getSeriesValueFromSeriesPixel(final IgaPoint pos, final boolean useInterpolation, final boolean skipUnknowns)
	{
		return getSeries_i().getSeriesValueFromSeriesPixel(ComponentUtil.toPoint(pos), useInterpolation, skipUnknowns);
	}
	public int getItemIndexFromSeriesPixel(final IgaPoint pos)
	{
		return getSeries_i().getItemIndexFromSeriesPixel(ComponentUtil.toPoint(pos));
	}
	public double getItemSpan()
	{
		return getSeries_i().getItemSpan();
	}
	public Object getItemFromSeriesPixel(final IgaPoint pos)
	{
		return getSeries_i().getItemFromSeriesPixel(ComponentUtil.toPoint(pos));
	}
	public void hideToolTipsImmediate()
	{
		getSeries_i().hideToolTipsImmediate();
	}

	public void hideToolTips()
	{
		getSeries_i().hideToolTips();
	}
	/**
	 * Only the point type is converted on the way in and on the way out; the coordinate mapping
	 * itself is done by the internal series.
	 */
	public IgaPoint toWorldPosition(final IgaPoint pos)
	{
		return ComponentUtil.fromPoint(getSeries_i().toWorldPosition(ComponentUtil.toPoint(pos)));
	}
	public IgaPoint fromWorldPosition(final IgaPoint pos)
	{
		return ComponentUtil.fromPoint(getSeries_i().fromWorldPosition(ComponentUtil.toPoint(pos)));
	}
	public boolean scrollIntoView(final Object dataItem)
	{
		return getSeries_i().scrollIntoView(dataItem);
	}
	public void renderSeries(final boolean animate)
	{
		getSeries_i().renderSeries(animate);
	}
	public IgaRect getEffectiveViewport()
	{
		return ComponentUtil.fromRect(getSeries_i().getEffectiveViewport());
	}
	public void notifyIndexedPropertiesChanged()
	{
		getSeries_i().notifyIndexedPropertiesChanged();
	}
	public void notifyVisualPropertiesChanged()
	{
		getSeries_i().notifyVisualPropertiesChanged();
	}
	public void replayTransitionIn()
	{
		getSeries_i().replayTransitionIn();
	}
	public void removeAxes()
	{
		getSeries_i().removeAxes();
	}
	public void simulateHover(final IgaPoint pos)
	{
		getSeries_i().simulateHover(ComponentUtil.toPoint(pos));
	}
	/**
	 * Converts each brush separately, then forwards both in a single call.
	 */
	public void setNegativeColors(final IgaBrush positiveFill, final IgaBrush negativeFill)
	{
		getSeries_i().setNegativeColors(ComponentUtil.toBrush(positiveFill), ComponentUtil.toBrush(negativeFill));
	}
	public void moveCursorPoint(final IgaPoint pos)
	{
		getSeries_i().moveCursorPoint(ComponentUtil.toPoint(pos));
	}

	/**
	 * The application's tooltip handler, stored on this wrapper. Both setChartToolTipUpdating and
	 * the ensurePlatformSettings callback read it to decide whether tooltip content still has to
	 * be made.
	 */
	private ChartToolTipUpdatingEventHandler _chartToolTipUpdating;

	public ChartToolTipUpdatingEventHandler getChartToolTipUpdating()
	{
		return _chartToolTipUpdating;
	}

	public void setChartToolTipUpdating(ChartToolTipUpdatingEventHandler value)
	{
		ChartToolTipUpdatingEventHandler previous = _chartToolTipUpdating;

		_chartToolTipUpdating = value;

		// Tooltip content is created when the first non-null handler is set and the series
		// has a viewer but no tooltip yet, or later when a viewer is supplied. Replacing the
		// handler later, or setting null, leaves the existing tooltip in place.
		if (_chartToolTipUpdating != null && previous == null && _implementation != null && _implementation.getToolTip() == null && _implementation.getSeriesViewer() != null)
		{
			// The viewer's external object must be an IgaSeriesViewer, since it supplies the
			// Context for the tooltip content.
			createToolTip(((IgaSeriesViewer)_implementation.getSeriesViewer().getExternalObject()).getContext());
		}
	}

	/**
	 * Builds a ChartToolTipContent on the given Context and sets it on the internal series. Both
	 * callers first check that the series has no tooltip, so neither path replaces an existing
	 * one.
	 */
	private void createToolTip(Context context)
	{
		ChartToolTipAdapter adapter = new ChartToolTipAdapter(this);
		adapter.setChartTooltipUpdating(_chartToolTipUpdating);
		_implementation.setToolTip(new ChartToolTipContent(context));
	}

	/**
	 * The application's handler, returned as is by getRenderRequested.
	 */
	private IEventHandler<IgaRenderRequestedEventArgs> _renderRequested;

	/**
	 * The bridge handler this wrapper registered on the internal series. It is kept so that the
	 * next setRenderRequested call can remove it from the internal event before adding its
	 * replacement.
	 */
	private RenderRequestedEventHandler _renderRequested_wrapped;

	public IEventHandler<IgaRenderRequestedEventArgs> getRenderRequested()
	{
		return _renderRequested;
	}

	public void setRenderRequested(IEventHandler<IgaRenderRequestedEventArgs> value)
	{
		// On the first call no bridge has been registered yet, so removal is skipped. Later calls
		// detach the earlier bridge first, so at most one bridge from this wrapper stays combined
		// into the internal event.
		if (_renderRequested_wrapped != null)
		{
			getSeries_i().setRenderRequested(RenderRequestedEventHandler.remove(getSeries_i().getRenderRequested(), _renderRequested_wrapped));

			_renderRequested_wrapped = null;
			_renderRequested = null;
		}

		// A bridge is registered even when value is null; in that case it returns at its null
		// check on every event.
		_renderRequested = value;

		final IgaSeries self = this;
		_renderRequested_wrapped = new RenderRequestedEventHandler(this, "_renderRequested_wrapped")
		{
			public void invoke(Object sender, RenderRequestedEventArgs e)
			{
				// the handler may have been cleared by passing null
				if (self._renderRequested == null)
				{
					return;
				}

				// Each internal event gets a fresh IgaRenderRequestedEventArgs built around the
				// internal arguments. The handler receives this wrapper as its sender, not the
				// internal sender.
				IgaRenderRequestedEventArgs args = new IgaRenderRequestedEventArgs();
				args._provideImplementation(e);

				self._renderRequested.invoke(self, args);
			}
		};

		// The bridge is combined with the internal series' current handler rather than replacing
		// it.
		getSeries_i().setRenderRequested(RenderRequestedEventHandler.combine(getSeries_i().renderRequested, _renderRequested_wrapped));
	}

	/**
	 * The base version returns null. The constructor calls this method first and then calls
	 * setExternalObject on the result, so each concrete subclass must override it to return a new
	 * internal series.
	 */
	protected Series createImplementation()
	{
		return null;
	}

}
