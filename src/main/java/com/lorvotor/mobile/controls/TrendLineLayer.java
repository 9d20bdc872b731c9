/*
 * An annotation layer that draws a trend line derived from another series, its target.
 * TargetSeries is the requested target. ActualTargetSeries takes that value only when
 * isSeriesValid accepts it, and it is cleared when that series leaves the series collection.
 * propertyUpdatedOverride sends each property change to a handler by name. A target or viewer
 * change retries the resolution. An actual-target change makes the view swap its trend-line
 * manager and restyle the polyline. A type or period change is pushed to the manager and the
 * target re-renders. These handlers use the view that onViewCreated stores.
 */
package com.lorvotor.mobile.controls;

import java.util.HashMap;

class TrendLineLayer extends AnnotationLayer 
{
	public static final String ActualTargetSeriesPropertyName = "ActualTargetSeries";
	public static final String TargetSeriesPropertyName = "TargetSeries";
	/**
	 * Each change is forwarded by name to raisePropertyChanged; the names here must match the keys
	 * in the propertyUpdatedOverride map for the layer to react.
	 */
	public static DependencyProperty targetSeriesProperty = DependencyProperty.register(TargetSeriesPropertyName, Series.class, TrendLineLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject dobj, DependencyPropertyChangedEventArgs e)
		{
			((TrendLineLayer)dobj).raisePropertyChanged(TargetSeriesPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

	/**
	 * Its setter is private, and only updateTargetSeries and onSeriesCollectionChanged assign it.
	 */
	public static DependencyProperty actualTargetSeriesProperty = DependencyProperty.register(ActualTargetSeriesPropertyName, Series.class, TrendLineLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject dobj, DependencyPropertyChangedEventArgs e)
		{
			((TrendLineLayer)dobj).raisePropertyChanged(ActualTargetSeriesPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));

	public static DependencyProperty trendLineTypeProperty = DependencyProperty.register("TrendLineType", TrendLineType.class, TrendLineLayer.class, new PropertyMetadata(TrendLineType.NONE, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject dobj, DependencyPropertyChangedEventArgs e)
		{
			((TrendLineLayer)dobj).raisePropertyChanged("TrendLineType", e.getOldValue(), e.getNewValue());
		}
	}));

	/**
	 * Stored boxed as Integer with a default of 7; getTrendLinePeriod unboxes it.
	 */
	public static DependencyProperty trendLinePeriodProperty = DependencyProperty.register("TrendLinePeriod", Integer.class, TrendLineLayer.class, new PropertyMetadata(7, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject dobj, DependencyPropertyChangedEventArgs e)
		{
			((TrendLineLayer)dobj).raisePropertyChanged("TrendLinePeriod", e.getOldValue(), e.getNewValue());
		}
	}));

	/**
	 * Static map from property name to case number, built on first use and shared by every
	 * instance.
	 */
	private static HashMap<String, Integer> __switch_TrendLineLayer_PropertyUpdatedOverride0 = null;
	/**
	 * Built lazily by getDefaultDashPattern, then reused.
	 */
	private DoubleCollection _defaultDashPattern;
	private TrendLineLayerView _trendLineLayerView;

	public TrendLineLayer()
	{
		super();
		this.setDefaultStyleKey(TrendLineLayer.class);
	}

	protected Series createCloneInstance()
	{
		return new TrendLineLayer();
	}

	public void onApplyTemplate()
	{
		super.onApplyTemplate();
	}

	protected SeriesView createView()
	{
		return new TrendLineLayerView(this);
	}

	public void onViewCreated(SeriesView newView)
	{
		super.onViewCreated(newView);
		// The cast holds because createView returns a TrendLineLayerView.
		this.setTrendLineLayerView((TrendLineLayerView)newView);
	}

	protected TrendLineLayerView setTrendLineLayerView(TrendLineLayerView value)
	{
		this._trendLineLayerView = value;
		return value;
	}

	protected TrendLineLayerView getTrendLineLayerView()
	{
		return this._trendLineLayerView;
	}

	public Series setTargetSeries(Series value)
	{
		this.setValue(targetSeriesProperty, value);
		return value;
	}

	public Series getTargetSeries()
	{
		return (Series)this.getValue(targetSeriesProperty);
	}

	private Series setActualTargetSeries(Series value)
	{
		this.setValue(actualTargetSeriesProperty, value);
		return value;
	}

	public Series getActualTargetSeries()
	{
		return (Series)this.getValue(actualTargetSeriesProperty);
	}

	public TrendLineType setTrendLineType(TrendLineType value)
	{
		this.setValue(trendLineTypeProperty, value);
		return value;
	}

	public TrendLineType getTrendLineType()
	{
		return (TrendLineType)this.getValue(trendLineTypeProperty);
	}

	public int setTrendLinePeriod(int value)
	{
		this.setValue(trendLinePeriodProperty, value);
		return value;
	}

	public int getTrendLinePeriod()
	{
		return (int)((Integer)this.getValue(trendLinePeriodProperty));
	}

	@Override
	public boolean getIsUsableInLegend()
	{
		// The layer is offered to the legend only while a target is resolved, even if UseLegend is
		// true.
		return this.getUseLegend() && this.getActualTargetSeries() != null;
	}

	@Override
	protected void onDependentSeriesRender(Series seriesChanged, boolean resetTimer)
	{
		// It re-renders when no target is resolved or the changed series is the target, and only
		// if the content is not marked dirty; a change to any other series is ignored.
		if ((this.getActualTargetSeries() == null || this.getActualTargetSeries() == seriesChanged) && !this.getContentInfo().getIsDirty())
		{
			this.renderSeries(resetTimer);
		}
	}

	@Override
	protected boolean isSeriesValid(Series series)
	{
		// A series is rejected if it is null, this layer itself, or attached to a different
		// viewer; annotation layers and stacked series are rejected as well.
		if (series == null)
		{
			return false;
		}

		if (series == this)
		{
			return false;
		}

		if (series.getSeriesViewer() != this.getSeriesViewer())
		{
			return false;
		}

		return !series.getIsAnnotationLayer() && !series.getIsStacked();
	}

	public void renderThumbnail(Rect thumbRect, RenderSurface surface)
	{
		super.renderThumbnail(thumbRect, surface);

		// Renders the target's thumbnail frame if the target has no thumbnail view yet.
		if (this.getActualTargetSeries() != null && this.getActualTargetSeries().getThumbnailView() == null)
		{
			this.getActualTargetSeries().renderThumbnailFrame();
		}

		//prep the adorning surface
		this.getView().prepSurface(surface);
		TrendLineLayerView view = (TrendLineLayerView)Caster.dynamicCast(this.getThumbnailView(), TrendLineLayerView.class);

		// The view raises this flag when it builds a thumbnail trend-line manager; rendering the
		// target once here and clearing the flag keeps later thumbnails from rendering it again.
		if (this.getActualTargetSeries() != null && view.getTargetThumbnailNeedsRender())
		{
			this.getActualTargetSeries().renderThumbnailFrame();
			view.setTargetThumbnailNeedsRender(false);
		}
	}

	public void renderAlternateView(Rect alternateWholePlotRect, Rect alternateWholePlotClip, RenderSurface alternateSurface, String alternateIdentifier, double maxZ)
	{
		super.renderAlternateView(alternateWholePlotRect, alternateWholePlotClip, alternateSurface, alternateIdentifier, maxZ);
		TrendLineLayerView view = (TrendLineLayerView)Caster.dynamicCast(this.getThumbnailView(), TrendLineLayerView.class);

		// Order matters here: the base layer renders first, then the target's alternate view, and
		// the layer's view preparation of the alternate surface comes last.
		if (this.getActualTargetSeries() != null)
		{
			this.getActualTargetSeries().renderAlternateView(alternateWholePlotRect, alternateWholePlotClip, alternateSurface, alternateIdentifier, maxZ);
		}

		this.getView().prepAltSurface(alternateSurface);
	}

	protected void onSeriesCollectionChanged(NotifyCollectionChangedEventArgs args)
	{
		super.onSeriesCollectionChanged(args);

		// With no resolved target, any collection change retries resolution, for example when the
		// requested target is added later; with a target, only its removal clears it.
		if (this.getActualTargetSeries() == null)
		{
			this.updateTargetSeries();
		}
		else
		{
			if (args.getOldItems() != null && args.getOldItems().containsObject(this.getActualTargetSeries()))
			{
				this.setActualTargetSeries((Series)null);
			}
		}
	}

	public String getManagerIdentifier()
	{
		// EXPONENTIAL_AVERAGE and EXPONENTIAL_FIT share one identifier; NONE and any type not
		// listed fall through to null.
		switch (this.getTrendLineType())
		{
			case CUBIC_FIT:
			    return "TrendLineLayer_CubicFit";

			case CUMULATIVE_AVERAGE:
			    return "TrendLineLayer_CumulativeAverage";

			case EXPONENTIAL_AVERAGE:
			case EXPONENTIAL_FIT:
			    return "TrendLineLayer_ExponentialAverage";

			case LINEAR_FIT:
			    return "TrendLineLayer_LinearFit";

			case LOGARITHMIC_FIT:
			    return "TrendLineLayer_LogarithmicFit";

			case MODIFIED_AVERAGE:
			    return "TrendLineLayer_ModifiedAverage";

			case POWER_LAW_FIT:
			    return "TrendLineLayer_PowerLawFit";

			case QUADRATIC_FIT:
			    return "TrendLineLayer_QuadraticFit";

			case QUARTIC_FIT:
			    return "TrendLineLayer_QuarticFit";

			case QUINTIC_FIT:
			    return "TrendLineLayer_QuinticFit";

			case SIMPLE_AVERAGE:
			    return "TrendLineLayer_SimpleAverage";

			case WEIGHTED_AVERAGE:
			    return "TrendLineLayer_WeightedAverage";
		}

		return null;
	}

	private void updateTargetSeries()
	{
		// Only assigns; a null or rejected TargetSeries leaves the current ActualTargetSeries as
		// it was.
		if (this.getTargetSeries() != null && this.isSeriesValid(this.getTargetSeries()))
		{
			this.setActualTargetSeries(this.getTargetSeries());
		}
	}

	private void onTargetSeriesChanged(Series oldSeries, Series newSeries)
	{
		// The view first drops the old series' manager and builds one for the new series, and then
		// the new series re-renders.
		this.getTrendLineLayerView().onTargetSeriesChanged(oldSeries, newSeries);

		if (newSeries != null)
		{
			newSeries.renderSeries(true);
		}

		//updates usedinlegend
		this.assertLegendItems(this.getActualLegend(), this.getActualLegend());
	}

	private void onTrendLineTypeChanged()
	{
		// With no target or no manager nothing happens yet; setupManager reads the type from the
		// layer when it later builds a manager.
		if (this.getActualTargetSeries() != null && this.getTrendLineLayerView().getTrendLineManager() != null)
		{
			this.getTrendLineLayerView().getTrendLineManager().setTrendLineType(this.getTrendLineType());
			this.getActualTargetSeries().renderSeries(true);
		}
	}

	private void onTrendLinePeriodChanged()
	{
		// Same pattern as a type change: when no manager exists yet, setupManager picks up the
		// period later.
		if (this.getActualTargetSeries() != null && this.getTrendLineLayerView().getTrendLineManager() != null)
		{
			this.getTrendLineLayerView().getTrendLineManager().setTrendLinePeriod(this.getTrendLinePeriod());
			this.getActualTargetSeries().renderSeries(true);
		}
	}

	protected void updateIndexedProperties()
	{
		super.updateIndexedProperties();
		this.notifyThumbnailAppearanceChanged();
		this.updateAppearanceSettings();
	}

	/**
	 * Keeps the layer's own actual brush from before a target first supplied one, so that brush
	 * can come back once the target is gone. Once set, it is never cleared.
	 */
	Brush _originalActualBrush = null;
	protected void updateAppearanceSettings()
	{
		super.updateAppearanceSettings();

		Brush selectedBrush = this.getActualBrush();

		// When UseIndex is off, an explicit Brush wins; otherwise the target's brush is used. For
		// example, with no Brush set and a red target, the base color is red before any shift.
		if (!this.getUseIndex())
		{
			if (this.getActualTargetSeries() != null)
			{
				if (this.getBrush() != null)
				{
					selectedBrush = this.getBrush();
				}
				else
				{
					selectedBrush = this.getActualTargetSeries().getActualBrush();
				}

				if (this._originalActualBrush == null)
				{
					this._originalActualBrush = this.getActualBrush();
				}
			}
			else if (this._originalActualBrush != null)
			{
				selectedBrush = this._originalActualBrush;
			}
		}

		// AUTO shifts brightness the same way BRIGHTNESS_SHIFT does. DASH_PATTERN, which is the
		// default mode, and any other mode leave the chosen brush unchanged.
		switch (this.getActualAppearanceMode())
		{
			case AUTO:
			case BRIGHTNESS_SHIFT:
			    selectedBrush = this.getTrendLineLayerView().getBrightenedBrush(selectedBrush, this.getActualShiftAmount());
			    break;

			case SATURATION_SHIFT:
			    selectedBrush = this.getTrendLineLayerView().getSaturatedBrush(selectedBrush, this.getActualShiftAmount());
			    break;

			case OPACITY_SHIFT:
			    selectedBrush = this.getTrendLineLayerView().getOpacityShiftedBrush(selectedBrush, this.getActualShiftAmount());
			    break;
		}

		this.setActualBrush(selectedBrush);
	}

	protected AnnotationAppearanceMode getDefaultAppearanceMode()
	{
		return AnnotationAppearanceMode.DASH_PATTERN;
	}

	protected DoubleCollection getDefaultDashArray()
	{
		if (this.getActualAppearanceMode() == AnnotationAppearanceMode.DASH_PATTERN)
		{
			return getDefaultDashPattern();
		}

		return null;
	}

	private DoubleCollection getDefaultDashPattern()
	{
		// The two equal entries make equal dash and gap lengths of 5 units each, converted to
		// pixels.
		if (this._defaultDashPattern == null)
		{
			this._defaultDashPattern = new DoubleCollection();
			this._defaultDashPattern.add(DeviceUtils.toPixelUnits(5.0));
			this._defaultDashPattern.add(DeviceUtils.toPixelUnits(5.0));
		}

		return this._defaultDashPattern;
	}

	protected void propertyUpdatedOverride(Object dependencyObject, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(dependencyObject, propertyName, oldValue, newValue);

		// Several stroke properties share case 5 because each of them only needs the polyline
		// restyled.
		if (__switch_TrendLineLayer_PropertyUpdatedOverride0 == null)
		{
			__switch_TrendLineLayer_PropertyUpdatedOverride0 = new HashMap<String, Integer>();
			__switch_TrendLineLayer_PropertyUpdatedOverride0.put("SeriesViewer", 0);
			__switch_TrendLineLayer_PropertyUpdatedOverride0.put("TrendLineType", 1);
			__switch_TrendLineLayer_PropertyUpdatedOverride0.put("TrendLinePeriod", 2);
			__switch_TrendLineLayer_PropertyUpdatedOverride0.put(ActualTargetSeriesPropertyName, 3);
			__switch_TrendLineLayer_PropertyUpdatedOverride0.put(TargetSeriesPropertyName, 4);
			__switch_TrendLineLayer_PropertyUpdatedOverride0.put("ActualBrush", 5);
			__switch_TrendLineLayer_PropertyUpdatedOverride0.put("ActualThickness", 5);
			__switch_TrendLineLayer_PropertyUpdatedOverride0.put("ActualDashArray", 5);
			__switch_TrendLineLayer_PropertyUpdatedOverride0.put("DashCap", 5);
			__switch_TrendLineLayer_PropertyUpdatedOverride0.put("UseItemWiseColors", 6);
		}

		// A name that is not in the map gives -1, which matches no case.
		switch (__switch_TrendLineLayer_PropertyUpdatedOverride0.containsKey(propertyName) ? __switch_TrendLineLayer_PropertyUpdatedOverride0.get(propertyName).intValue() : -1)
		{
			case 0:
			    this.updateTargetSeries();
			    break;

			case 1:
			    this.onTrendLineTypeChanged();
			    break;

			case 2:
			    this.onTrendLinePeriodChanged();
			    break;

			case 3:
			    // The order matters: the view switches managers, the brush is then recomputed from
			    // the new target, and the polyline is styled with that brush.
			    this.onTargetSeriesChanged((Series)oldValue, (Series)newValue);
			    this.updateAppearanceSettings();
			    this.getTrendLineLayerView().configurePolyline();
			    break;

			case 4:
			    this.updateTargetSeries();
			    break;

			case 5:
			    this.getTrendLineLayerView().configurePolyline();
			    break;

			case 6:
			    this.updateAppearanceSettings();
			    break;
		}
	}

	protected void exportVisualDataOverride(Object data)
	{
		super.exportVisualDataOverride(data);

		//export trendline
		this.getTrendLineLayerView().exportViewShapes(data);
	}

	public boolean getIsLineOnly()
	{
		return true;
	}

	protected double getDefaultBrightnessShift()
	{
		return 0.3d;
	}

	protected double getDefaultOpacityShift()
	{
		return 0.5d;
	}

	protected double getDefaultSaturationShift()
	{
		return -0.4d;
	}

	public boolean getIsAnnotationLayer()
	{
		return true;
	}

	/**
	 * Returns a new object on each call and does not store it.
	 */
	Object _createExternal()
	{
	    return new IgaTrendLineLayer();
	}
}
