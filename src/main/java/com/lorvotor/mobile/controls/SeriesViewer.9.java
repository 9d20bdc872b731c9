package com.lorvotor.mobile.controls;

import android.content.Context;

abstract class SeriesViewer extends Control implements INotifyPropertyChanged, ILegendOwner, IInternalLegendOwner,
		IDataLegendTarget {
	public static DependencyProperty previewPathStrokeProperty;
	public static DependencyProperty previewPathFillProperty;
	public static DependencyProperty previewPathOpacityProperty;

	
	protected Object _widgetLevelSource;
	/**
	 * Sources stored here are keyed by series or axis name. A name with no entry falls back to the
	 * widget-level source.
	 */
	protected Dictionary__2<String, Object> _specificSources = new Dictionary__2<>(new TypeInfo(String.class),
			new TypeInfo(Object.class));
	
	//#endregion

	//#region Data Source

	protected void updateDataSourceFor(Object source)
	{
		// When managed data sources are off, nothing is assigned, and sources set on series or
		// axes elsewhere are left untouched.
		if (!this.getManageDataSources())
		{
			// ignore requested setting if feature is disabled
			return;
		}

		// These checks are not exclusive. A source of both types goes through both branches. In
		// each branch a source stored under the object's name wins over the widget-level source.
		if (Caster.dynamicCast(source, Series.class) != null)
		{
			Series series = (Series)source;
			if (_specificSources.containsKey(series.getName()))
			{
				this.setDataSourceForSeries(series, _specificSources.getItem(series.getName()));
			}
			else
			{
				this.setDataSourceForSeries(series, _widgetLevelSource);
			}
		}

		if (Caster.dynamicCast(source, CategoryAxisBase.class) != null)
		{
			CategoryAxisBase axis = (CategoryAxisBase)source;
			if (_specificSources.containsKey(axis.getName()))
			{
				Object res = _specificSources.getItem(axis.getName());
				// The axis is only reassigned when the reference differs, so an unchanged source
				// does not set it again. A series, by contrast, is always handed its source.
				if (axis.getItemsSource() != res)
				{
					// A source stored under an axis name must be an IEnumerable or null; any other
					// object fails this cast at runtime.
					axis.setItemsSource((IEnumerable)res);
				}
			}
			else if (axis.getItemsSource() != _widgetLevelSource)
			{
				axis.setItemsSource((IEnumerable)_widgetLevelSource);
			}
		}
	}

	protected void updateDataSources()
	{
		if (!this.getManageDataSources())
		{
			// ignore requested setting if feature is disabled
			return;
		}
		// Only series are refreshed here. Axes get their source only when updateDataSourceFor is
		// called with the axis itself.
		for (IEnumerator__1<Series> en = this.getSeries().getEnumerator(); en.moveNext();)
		{
			Series series = en.getCurrent();
			this.updateDataSourceFor(series);
		}

	}

	//#endregion

	//#region Margins

	private double _topMargin = Double.NaN;
	
	/**
	 * Margin setters only invalidate the panels and raise no property change. Every margin starts
	 * as NaN.
	 */
	public double setTopMargin(double value)
	{
		_topMargin = value;
		invalidatePanels();
		return value;
	}
	
	public double getTopMargin()
	{
		return _topMargin;
	}
	
	private double _leftMargin = Double.NaN;
	
	public double setLeftMargin(double value)
	{
		_leftMargin = value;
		invalidatePanels();
		return value;
	}
	
	public double getLeftMargin()
	{
		return _leftMargin;
	}
	
	private double _rightMargin = Double.NaN;
	
	public double setRightMargin(double value)
	{
		_rightMargin = value;
		invalidatePanels();
		return value;
	}
	
	public double getRightMargin()
	{
		return _rightMargin;
	}
	
	private double _bottomMargin = Double.NaN;
	
	public double setBottomMargin(double value)
	{
		_bottomMargin = value;
		invalidatePanels();
		return value;
	}
	
	public double getBottomMargin()
	{
		return _bottomMargin;
	}

	/**
	 * The auto margin width starts at 20 converted to pixel units, while the auto margin height
	 * starts as NaN.
	 */
	private double _autoMarginWidth = DeviceUtils.toPixelUnits(20);

	public double setAutoMarginWidth(double value)
	{
		_autoMarginWidth = value;
		invalidatePanels();
		return value;
	}
	
	public double getAutoMarginWidth()
	{
		return _autoMarginWidth;
	}

	private double _autoMarginHeight = Double.NaN;
	
	public double setAutoMarginHeight(double value)
	{
		_autoMarginHeight = value;
		invalidatePanels();
		return value;
	}
	
	public double getAutoMarginHeight()
	{
		return _autoMarginHeight;
	}
	
	
	
	private boolean _isAntiAliasingEnabledDuringInteraction = true;

	public boolean setIsAntiAliasingEnabledDuringInteraction(boolean value)
	{
		boolean oldValue = _isAntiAliasingEnabledDuringInteraction;
		_isAntiAliasingEnabledDuringInteraction = value;
		// The notification is raised on every call. This setter does not compare old and new
		// values itself.
		raisePropertyChanged("IsAntiAliasingEnabledDuringInteraction", oldValue, _isAntiAliasingEnabledDuringInteraction);
		return value;
	}
	
	public boolean getIsAntiAliasingEnabledDuringInteraction()
	{
		return _isAntiAliasingEnabledDuringInteraction;
	}
	
	
	private double _pixelScalingRatio = Double.NaN;

	public double setPixelScalingRatio(double value)
	{
		double oldValue = _pixelScalingRatio;
		_pixelScalingRatio = value;
		raisePropertyChanged("PixelScalingRatio", oldValue, _pixelScalingRatio);
		return value;
	}
	
	public double getPixelScalingRatio()
	{
		return _pixelScalingRatio;
	}
	
	
	
	private double _interactionPixelScalingRatio = Double.NaN;

	public double setInteractionPixelScalingRatio(double value)
	{
		double oldValue = _interactionPixelScalingRatio;
		_interactionPixelScalingRatio = value;
		raisePropertyChanged("InteractionPixelScalingRatio", oldValue, _interactionPixelScalingRatio);
		return value;
	}
	
	public double getInteractionPixelScalingRatio()
	{
		return _interactionPixelScalingRatio;
	}
	
	

	/**
	 * Unlike the other scaling ratios, which start as NaN, the actual ratio starts at 1.
	 */
	private double _actualPixelScalingRatio = 1;
	
	public double setActualPixelScalingRatio(double value)
	{
		double oldValue = _actualPixelScalingRatio;
		_actualPixelScalingRatio = value;
		raisePropertyChanged("ActualPixelScalingRatio", oldValue, _actualPixelScalingRatio);
		return value;
	}
		
	public double getActualPixelScalingRatio()
	{
		return _actualPixelScalingRatio;
	}
	
	

	private double _actualInteractionPixelScalingRatio = Double.NaN;
	
	public double setActualInteractionPixelScalingRatio(double value)
	{
		double oldValue = _actualInteractionPixelScalingRatio;
		_actualInteractionPixelScalingRatio = value;
		raisePropertyChanged("ActualInteractionPixelScalingRatio", oldValue, _actualInteractionPixelScalingRatio);
		return value;
	}
	
	public double getActualInteractionPixelScalingRatio()
	{
		return _actualInteractionPixelScalingRatio;
	}
	
	
	private Rect _actualWindowRect;
	
	protected Rect setActualWindowRect(Rect value)
	{
		// This compares references, so a different Rect with equal bounds still counts as a change
		// and raises the notification.
		boolean changed = this._actualWindowRect != value;
		if (changed)
		{
			Rect oldValue = this._actualWindowRect;
			this._actualWindowRect = value;
			raisePropertyChanged("ActualWindowRect", oldValue, value);
		}
		return value;
	}
	
	public Rect getActualWindowRect()
	{
		return _actualWindowRect;
	}
	
	public Rect getCurrentActualWindowRect()
	{
		return getActualWindowRect();
	}
	
	
	private boolean _ignoreActualWindowRecalculate = false;
	
	public boolean setIgnoreActualWindowRecalculate(boolean value)
	{
		_ignoreActualWindowRecalculate = value;
		return value;
	}

	public boolean getIgnoreActualWindowRecalculate()
	{
		return _ignoreActualWindowRecalculate;
	}


	//#region Actual Window Rect
	
	private void invalidateActualWindowRect()
	{
		// While the ignore flag is set, the actual window rect keeps its last value until a later
		// call runs with the flag cleared.
		if (this.getIgnoreActualWindowRecalculate())
		{
			return;
		}
		setActualWindowRect(calculateActualWindowRect());
	}
	
	public Rect scaleTilesetRect()
	{		
		return Rect.getEmpty();
	}
	
	public double fetchActualWindowScaleHorizontal()
	{
		return 1.0;
	}
	
	public double fetchActualWindowScaleVertical()
	{
		return 1.0;
	}
	
	public boolean useFixedAspectZoom() 
	{ 
		return false; 
	}
	
	protected Rect calculateActualWindowRect()
	{
		// The window rect is read anew for each field and each clamp, so all values come from
		// whatever getWindowRect returns at that moment.
		double left = getWindowRect()._left;
		double top = getWindowRect()._top;
		double width = getWindowRect()._width;
		double height = getWindowRect()._height;		
		
		// AXIS_CONSTRAINED clamps left, width, top and height each to [0, 1] separately, so left
		// 0.8 with width 0.5 stays as it is and reaches 1.3. Left -0.2 becomes 0 and width 1.5
		// becomes 1. Every other mode passes the window rect through unchanged.
		if (this.getCachedZoomCoercionMode() == ZoomCoercionMode.AXIS_CONSTRAINED)
		{
			left = Math.min(1d, Math.max(0d, getWindowRect()._left));
			width = Math.min(1d, Math.max(0d, getWindowRect()._width));
		}
		
		if (this.getCachedZoomCoercionMode() == ZoomCoercionMode.AXIS_CONSTRAINED)
		{
			top = Math.min(1d, Math.max(0d, getWindowRect()._top));
			height = Math.min(1d, Math.max(0d, getWindowRect()._height));
		}
		
		return new Rect(left, top, width, height);
	}
	
	//#endregion

	//#region Actual Window Position H / V		

	private double _actualWindowPositionHorizontal = 0;

	private double setActualWindowPositionHorizontal(double value)
	{
		double oldValue = _actualWindowPositionHorizontal;
		_actualWindowPositionHorizontal = value;
		raisePropertyChanged("ActualWindowPositionHorizontal", oldValue, _actualWindowPositionHorizontal);
		return value;
	}
	
	public double getActualWindowPositionHorizontal()
	{
		return _actualWindowPositionHorizontal;
	}
	
	
	
	private double _actualWindowPositionVertical = 0;

	private double setActualWindowPositionVertical(double value)
	{
		double oldValue = _actualWindowPositionVertical;
		_actualWindowPositionVertical = value;
		raisePropertyChanged("ActualWindowPositionVertical", oldValue, _actualWindowPositionVertical);
		return value;
	}

	
	public double getActualWindowPositionVertical()
	{
		return _actualWindowPositionVertical;
	}
	
	
	class __closure_SeriesViewer_UpdateNearestSeries
	{
		public Point world;
		public double minDist;
		public Tuple__2<Double, Series> ans2;
		public Series closest;
	}
	class __closure_SeriesViewer_SynchronizedCharts
	{
		public SeriesViewer chart;
		public IEnumerator__1<SeriesViewer> en;
	}
	class __closure_SeriesViewer_SimulatePlotHover
	{
		public Point world;
	}
	//#endregion
	

	protected void onComputedPlotAreaMarginInvalidated()
	{
	}

	protected void onActualWindowRectUpdated(Rect oldValue, Rect newValue)
	{
	}

	public void notifyThumbnailDataChanged()
	{
		clearTileZoomCacheDueToVisualsChange();
	}

	public void notifyThumbnailAppearanceChanged()
	{
		clearTileZoomCacheDueToVisualsChange();
	}

	
	
	public void onContainerSizeChanged()
	{
	}

	public void initializeOPD()
	{
	}

	public void onSeriesMouseRightButtonDown(Series series, Object sender,Object args)
	{

	}
	public void onSeriesMouseRightButtonUp(Series series, Object sender,Object args)
	{

	}

	public void flush()
	{
		flushInternal(true, true, true);
	}
	
	public void flushInternal(boolean arrangePanels, boolean flushOverlay, boolean flushCanvas)
	{
		// The content manager is forced before arranging panels. It is forced again afterwards
		// because arranging can queue new content. The canvas is flushed before the overlay.
		getChartContentManager().force();
		
		if (arrangePanels)
		{
			this.getView().ensurePanelsArranged();
			this.getChartContentManager().force();
		}

		if (flushCanvas)
		{
			getCanvasRenderScheduler().flush();
		}
		
		if (flushOverlay)
		{
			this.getView().getOverlayScheduler().flush();
		}

		// Finishing a flush always marks the zoom as long ago, including when every step flag is
		// false.
		this.setZoomLongAgo(true);
	}
	
	private ContentInfo _backgroundContentInfo;
	private DependencyObject _background;

	protected void registerBackgroundContent(final DependencyObject background, Action__1<Boolean> action)
	{
		// Only one background is kept. The previous one is unsubscribed before the new one is
		// subscribed, so the manager never holds two.
		if (_background != null)
		{
			unRegisterBackgroundContent(_background);
			_background = null;
			_backgroundContentInfo = null;
		}
		_background = background;

		_backgroundContentInfo = getChartContentManager().subscribe(ChartContentType.BACKGROUND, background, action);
	}

	protected void unRegisterBackgroundContent(DependencyObject background)
	{
		getChartContentManager().unsubscribe(ChartContentType.BACKGROUND, background);
		_background = null;
		_backgroundContentInfo = null;
	}

	public void deferBackgroundRefresh()
	{
		
		// If no background has been registered, both the content and its info are null here.
		getChartContentManager().refresh(ChartContentType.BACKGROUND, _background, this._backgroundContentInfo, false);
	}

	public abstract boolean isZoomingVerticallyEnabled();
	public abstract boolean isZoomingHorizontallyEnabled();



	private boolean _isDefaultCrosshairDisabled;

	public boolean setIsDefaultCrosshairDisabled(boolean value)
	{
		this._isDefaultCrosshairDisabled = value;
		return value;
	}
	public boolean getIsDefaultCrosshairDisabled() { return this._isDefaultCrosshairDisabled; }


	private boolean _isDefaultTooltipDisabled;


	public boolean setIsDefaultTooltipDisabled(boolean value)
	{
		this._isDefaultTooltipDisabled = value;
		return value;
	}
	public boolean getIsDefaultTooltipDisabled() { return this._isDefaultTooltipDisabled; }

	private boolean _isAnnotationLayerPresent;

	public boolean setIsAnnotationLayerPresent(boolean value)
	{
		this._isAnnotationLayerPresent = value;
		return value;
	}
	public boolean getIsAnnotationLayerPresent() { return this._isAnnotationLayerPresent; }


	public boolean getIsInteractivityLoaded()
	{
		return true;
	}

	public boolean getIsMap()
	{
		return false;
	}

	public boolean getMustConsiderAutoRotation()
	{
		return false;
	}

	public void onHoverBehaviorOverridesChanged()
	{
		boolean disableCrosshair = false;
		boolean disableTooltip = false;
		boolean isAnnotationLayer = false;
		// One series disabling a behaviour is enough to disable it for the whole viewer. With no
		// series, all three flags end up false.
		for (int n = 0; n < this.getSeries().getCount(); n++)
		{
			Series series = this.getSeries().inner[n];
			if (series.getIsDefaultCrosshairBehaviorDisabled())
			{
				disableCrosshair = true;
			}
			if (series.getIsDefaultTooltipBehaviorDisabled())
			{
				disableTooltip = true;
			}
			if (series.getIsAnnotationLayer())
			{
				isAnnotationLayer = true;
			}
		}

		setIsDefaultCrosshairDisabled(disableCrosshair);
		setIsDefaultTooltipDisabled(disableTooltip);
		setIsAnnotationLayerPresent(isAnnotationLayer);
	}

	public boolean getMustSuppressAxisLabelTruncation()
	{
		return false;
	}

	private boolean _useOPD = false;
	
	

	public boolean getIsThumbnailRequired()
	{
		return _useOPD;
	}


	public void beforeContentRefresh()
	{
		this.getView().beforeContentRefresh();

		for (int i = 0; i < this.getSeries().getCount(); i++)
		{
			this.getSeries().inner[i].onBeforeContentRefresh();
		}
	}




	public void reconsiderTruncationScenarios()
	{

	}

	public void prepareAxesForTiledZoom()
	{

	}

	public void releaseAxesFromTiledZoom()
	{

	}

	public boolean justZoomed()
	{
		return this.getView().justZoomed();
	}

	public void updateOverviewPlusDetailPaneControlPanelVisibility()
	{
	

	}


	private int _uniqueIndex = 0;

	public int getNextUniqueIndex()
	{
		// This is a post-increment, so the first call returns 0. After Integer.MAX_VALUE the int
		// wraps to negative values.
		return (_uniqueIndex)++;

	}


	private Object _externalObject;
	
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}
	public Object getExternalObject() { return _externalObject; }

	public boolean shouldAddAutoMargins()
	{
		return false;
	}

	public Tuple__2<Boolean, Double> getHorizontalWrapInfo(Rect targetRect, ScalerParams scalerParams)
	{
		return null;
	}

	public boolean shouldHorizontalWrap()
	{
		return false;
	}






	public FontInfo getTitleFontInfo()
	{
		return this.getTitleTextStyle();
	}

	



	public FontInfo getSubtitleFontInfo()
	{
		return this.getSubtitleTextStyle();
	}
	

	public void updateCrosshairVisibility()
	{
		// && binds tighter than ||, so this is (mobile mode and not user-set) or explicitly
		// VISIBLE. An explicit VISIBLE always enables the crosshair.
		boolean crosshairShouldBeEnabled = this.getActualMobileMode() && !this.getUserSetCrosshairVisibility()
				|| this.getCrosshairVisibility() == Visibility.VISIBLE;

		// The ignore flag is raised only around this one call and cleared right after, so later
		// visibility changes are handled normally.
		this.setIgnoreCrosshairVisibilityChange(true);
		this.setCrosshairsVisible(crosshairShouldBeEnabled);
		this.setIgnoreCrosshairVisibilityChange(false);
	}

	private boolean _cachedEffectiveIsSquare;
	public boolean effectiveIsSquare()
	{
		return false;
	}

	protected boolean setCachedEffectiveIsSquare(boolean value)
	{
		_cachedEffectiveIsSquare = value;
		return value;
	}
	protected boolean getCachedEffectiveIsSquare()
	{
		return _cachedEffectiveIsSquare;
	}

	
	public Brush setPreviewPathStroke(Brush value)
	{
		this.setValue(previewPathStrokeProperty, value);
		return value;
	}
	
	public Brush getPreviewPathStroke()
	{
		return (Brush)this.getValue(previewPathStrokeProperty);
	}
	public Brush setPreviewPathFill(Brush value)
	{
		this.setValue(previewPathFillProperty, value);
		return value;
	}
	public Brush getPreviewPathFill()
	{
		return (Brush)this.getValue(previewPathFillProperty);
	}
	
	public double setPreviewPathOpacity(double value)
	{
		this.setValue(previewPathOpacityProperty, value);
		return value;
	}
	public double getPreviewPathOpacity()
	{
		// The stored value is unboxed, so the property must hold a non-null Double or this throws.
		return (double)(Double)this.getValue(previewPathOpacityProperty);
	}

	public abstract Brush getAxisLineBrush();
	
	protected abstract SeriesViewerView createView();
	
	protected void destroyOverride()
	{

	}
	
	public abstract FontInfo getFontInfo();
	public abstract Brush getFontBrush();
	
	private boolean _isHosted;

	public boolean setIsHosted(boolean value)
	{
		this._isHosted = value;
		return value;
	}
	public boolean getIsHosted()
	{
		return this._isHosted;
	}


	public EventHandler__1<EventArgs> seriesDataUpdated = null;
	public void setSeriesDataUpdated(EventHandler__1<EventArgs> value)
	{
		seriesDataUpdated = value;
	}
	public EventHandler__1<EventArgs> getSeriesDataUpdated()
	{
		return seriesDataUpdated;
	}

	Object _createExternal(Context context)
	{
		return null;
	}

	public void raiseSeriesDataUpdated()
	{
		// With no handler set this does nothing. Only one handler is held, and
		// setSeriesDataUpdated replaces it.
		if (this.getSeriesDataUpdated() != null)
		{
			this.getSeriesDataUpdated().invoke(this, EventArgs.empty);
		}
	}

	//#region Data Legend

	private List__1<IDataLegend> _dataLegends = new List__1<IDataLegend>(new TypeInfo(IDataLegend.class));

	private void notifyCrosshairUpdate()
	{
	}

	private void notifyDataLegendsSeriesCollectionChanged()
	{
		for (int i = 0; i < _dataLegends.getCount(); i++)
		{
			_dataLegends.inner[i].notifySeriesCollectionChanged();
		}
	}
	private void notifyDataLegendsVisualPropertiesChangedChanged(IDataLegendSeries series)
	{
		for (int i = 0; i < _dataLegends.getCount(); i++)
		{
			_dataLegends.inner[i].notifyVisualPropertiesChanged(series);
		}
	}

	
	public void notifyDataLegendsCursorPositionChanged(Point position)
	{
		for (int i = 0; i < _dataLegends.getCount(); i++)
		{
			_dataLegends.inner[i].notifyCursorPositionChanged(position);
		}
	}
	


	@Override
	public void attachDataLegend(IDataLegend value)
	{
		_dataLegends.add(value);
	}
	@Override
	public void detachDataLegend(IDataLegend value)
	{
		_dataLegends.remove(value);
	}

	@Override
	public IDataLegendSeries[] getDataLegendSeries()
	{
		// Two passes let the array be allocated at its exact size. The second pass relies on the
		// series collection not changing in between. Result order follows series order.
		int len = 0;

		//pre-calculate so that we only allocate once
		for (int i = 0; i < this.getSeries().getCount(); i++)
		{
			if (this.getSeries().inner[i].getIsUsableInLegend())
			{
				len++;
			}
		}


		IDataLegendSeries[] result = new IDataLegendSeries[len];
		int index = 0;
		for (int i = 0; i < this.getSeries().getCount(); i++)
		{
			if (this.getSeries().inner[i].getIsUsableInLegend())
			{
				result[index] = this.getSeries().inner[i];
				index++;
			}
		}


		return result;

	}
	//#endregion
	

}
