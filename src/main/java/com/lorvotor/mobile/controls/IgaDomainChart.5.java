package com.lorvotor.mobile.controls;

import android.view.View;

/**
 * Chart view whose settings such as brushes, legend, zoom, titles, plot area margins,
 * highlighting, crosshairs and trend lines are forwarded to the wrapped DomainChart,
 * converting values where needed.
 */
public class IgaDomainChart extends View {

	/********************************************************************************************
	 * Fields
	 *********************************************************************************************/

	// Internal

	private IgaMarkerTypeCollection _markerTypes = null;
	/**
	 * Both wrappers stay null until the first get or set. The getters build and cache them, and
	 * the setters replace them and move the sync to the new wrapper.
	 */
	private IgaTrendLineTypeCollection _trendLineTypes = null;

	
	
    /***********************************************************************************************
     * Properties
     **********************************************************************************************/
    
    // Style
    
	/**
	 * Sets the names of the properties to include.
	 * 
	 * @param properties Defines an array of property names.
	 */
	public void setIncludedProperties(String[] properties) {
		getDomainChart_i().setIncludedProperties(properties);
	}

	/**
	 * Gets the names of the properties to exclude.
	 * 
	 * @return An array of property names.
	 */
	public String[] getExcludedProperties() {
		return getDomainChart_i().getExcludedProperties();
	}

	/**
	 * Sets the names of the properties to exclude.
	 * 
	 * @param properties Defines an array of property names.
	 */
	public void setExcludedProperties(String[] properties) {
		getDomainChart_i().setExcludedProperties(properties);
	}

	/**
	 * Gets the brushes used by the series in the chart.
	 */
	public IgaBrush[] getBrushes() {
		// The chart keeps its own brush collection type, which is converted to an IgaBrush array
		// on every call.
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getBrushes());
	}

	/**
	 * Sets the brushes used by the series in the chart.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setBrushes(IgaBrush[] brushes) {
		// The array is converted to the chart's brush collection type before it is set. Reading
		// back goes through the reverse conversion in getBrushes.
		getDomainChart_i().setBrushes(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the outline brushes for the series which are rendered in the chart.
	 */
	public IgaBrush[] getOutlines() {
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getOutlines());
	}

	/**
	 * Sets the outline brushes for the series which are rendered in the chart.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setOutlines(IgaBrush[] brushes) {
		getDomainChart_i().setOutlines(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the actual brushes used by the series in the chart.
	 */
	public IgaBrush[] getActualBrushes() {
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getActualBrushes());
	}

	/**
	 * Sets the actual brushes used by the series in the chart.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setActualBrushes(IgaBrush[] brushes) {
		// Converted the same way as setBrushes; the chart receives its own collection type, not
		// the array.
		getDomainChart_i().setActualBrushes(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the actual outline brushes used by the series in the chart.
	 */
	public IgaBrush[] getActualOutlines() {
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getActualOutlines());
	}

	/**
	 * Sets the actual outline brushes used by the series in the chart.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setActualOutlines(IgaBrush[] brushes) {
		getDomainChart_i().setActualOutlines(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the legend associated with the chart.
	 * 
	 * @return The legend associated with the chart, or null if there is none.
	 */
	public IgaLegendBase getLegend() {
		// Without this guard, a chart with no legend would throw on getExternalObject below.
		// Returning null keeps get symmetric with setLegend(null).
		if (getDomainChart_i().getLegend() == null) return null;
		// The cast assumes every legend on the chart carries an IgaLegendBase as its external
		// object. A legend set on the inner chart by other means could fail this cast.
		return (IgaLegendBase)getDomainChart_i().getLegend().getExternalObject();
	}

	/**
	 * Sets the legend associated with the chart.
	 * 
	 * @param legend	The legend associated with the chart, or null to remove it.
	 */
	public void setLegend(IgaLegendBase legend) {
		// Null has no inner legend to unwrap, so it is passed straight through to remove the
		// legend.
		if (legend == null) {
			getDomainChart_i().setLegend(null);
		} else {
			// The chart holds the inner legend, not the wrapper. getLegend recovers the wrapper
			// through getExternalObject.
			getDomainChart_i().setLegend(legend.getLegendBase_i());
		}
	}
	
	/**
	 * Gets a value indicating whether horizontal zooming is enabled or disabled.
	 */
	public boolean getIsHorizontalZoomEnabled() {
		return getDomainChart_i().getIsHorizontalZoomEnabled();
	}

	/**
	 * Sets a value indicating whether horizontal zooming is enabled or disabled.
	 * 
	 * @param enabled Value to set.
	 */
	public void setIsHorizontalZoomEnabled(boolean enabled) {
		getDomainChart_i().setIsHorizontalZoomEnabled(enabled);
	}

	/**
	 * Gets a value indicating whether vertical zooming is enabled or disabled.
	 */
	public boolean getIsVerticalZoomEnabled() {
		return getDomainChart_i().getIsVerticalZoomEnabled();
	}

	/**
	 * Sets a value indicating whether vertical zooming is enabled or disabled.
	 * 
	 * @param enabled Value to set.
	 */
	public void setIsVerticalZoomEnabled(boolean enabled) {
		getDomainChart_i().setIsVerticalZoomEnabled(enabled);
	}
	
	/**
	 * Gets a value indicating whether mock data should be displayed.
	 */
	public boolean getShouldDisplayMockData() {
		return getDomainChart_i().getShouldDisplayMockData();
	}

	/**
	 * Sets a value indicating whether mock data should be displayed.
	 * 
	 * @param enabled Value to set.
	 */
	public void setShouldDisplayMockData(boolean enabled) {
		getDomainChart_i().setShouldDisplayMockData(enabled);
	}

	/**
	 * Gets a value indicating if rendered mock data should use skeleton style.
	 */
	public boolean getShouldUseSkeletonStyleForMockData() {
		return getDomainChart_i().getShouldUseSkeletonStyleForMockData();
	}

	/**
	 * Sets a value indicating if rendered mock data should use skeleton style.
	 * 
	 * @param enabled Value to set.
	 */
	public void setShouldUseSkeletonStyleForMockData(boolean enabled) {
		getDomainChart_i().setShouldUseSkeletonStyleForMockData(enabled);
	}

	/**
	 * Gets a value indicating if a hover move is simulated for the crosshair point.
	 */
	public boolean getShouldSimulateHoverMoveCrosshairPoint() {
		return getDomainChart_i().getShouldSimulateHoverMoveCrosshairPoint();
	}

	/**
	 * Sets a value indicating if a hover move is simulated for the crosshair point.
	 * 
	 * @param enabled Value to set.
	 */
	public void setShouldSimulateHoverMoveCrosshairPoint(boolean enabled) {
		getDomainChart_i().setShouldSimulateHoverMoveCrosshairPoint(enabled);
	}

	/**
	 * Gets the mode in which highlighted values are displayed.
	 */
	public SeriesHighlightedValuesDisplayMode getHighlightedValuesDisplayMode() {
		return getDomainChart_i().getHighlightedValuesDisplayMode();
	}

	/**
	 * Sets the mode in which highlighted values are displayed.
	 * 
	 * @param mode Value to set.
	 */
	public void setHighlightedValuesDisplayMode(SeriesHighlightedValuesDisplayMode mode) {
		getDomainChart_i().setHighlightedValuesDisplayMode(mode);
	}

	/**
	 * Gets a value indicating whether series highlighting is enabled.
	 */
	public boolean getIsSeriesHighlightingEnabled() {
		return getDomainChart_i().getIsSeriesHighlightingEnabled();
	}

	/**
	 * Sets a value indicating whether series highlighting is enabled.
	 * 
	 * @param enabled Value to set.
	 */
	public void setIsSeriesHighlightingEnabled(boolean enabled) {
		getDomainChart_i().setIsSeriesHighlightingEnabled(enabled);
	}

	/**
	 * Gets the visibility of the highlighted legend item.
	 */
	public com.lorvotor.mobile.controls.Visibility getHighlightedLegendItemVisibility() {
		return getDomainChart_i().getHighlightedLegendItemVisibility();
	}

	/**
	 * Sets the visibility of the highlighted legend item.
	 * 
	 * @param visibility Value to set.
	 */
	public void setHighlightedLegendItemVisibility(com.lorvotor.mobile.controls.Visibility visibility) {
		getDomainChart_i().setHighlightedLegendItemVisibility(visibility);
	}

	/**
	 * Gets the visibility of the legend items.
	 */
	public com.lorvotor.mobile.controls.Visibility getLegendItemVisibility() {
		return getDomainChart_i().getLegendItemVisibility();
	}

	/**
	 * Sets the visibility of the legend items.
	 * 
	 * @param visibility Value to set.
	 */
	public void setLegendItemVisibility(com.lorvotor.mobile.controls.Visibility visibility) {
		getDomainChart_i().setLegendItemVisibility(visibility);
	}

	/**
	 * Gets the window Rect of visible data for the chart (zoom and pan state).
	 */
	public IgaRect getWindowRect() {
		// The chart's rect type is converted to IgaRect on every read.
		return ComponentUtil.fromRect(getDomainChart_i().getWindowRect());
	}

	/**
	 * Sets the window Rect of visible data for the chart (zoom and pan state).
	 * 
	 * @param rect Rect to apply to this chart.
	 */
	public void setWindowRect(IgaRect rect) {
		// Converted from IgaRect to the chart's rect type before it is applied as the zoom and pan
		// window.
		getDomainChart_i().setWindowRect(ComponentUtil.toRect(rect));
	}

	/**
	 * Gets the Viewport Rect for the chart.
	 */
	public IgaRect getViewport() {
		// The viewport has only a getter here. Its rect is converted to IgaRect on every read,
		// like the window rect.
		return ComponentUtil.fromRect(getDomainChart_i().getViewport());
	}
	
	// Layout
    
	/**
	 * Gets the title displayed for the chart. 
	 * @return The title displayed for the chart.
	 */
	public String getTitle() {
		return getDomainChart_i().getTitle();
	}
	
	/**
	 * Sets the title displayed for the chart.  
	 * 
	 * @param title Title displayed for the chart.
	 */
	public void setTitle(String title) {
		getDomainChart_i().setTitle(title);
	}
	
	/**
	 * Gets the subtitle displayed for the chart. 
	 * @return The subtitle displayed for the chart.
	 */
	public String getSubtitle() {
		return getDomainChart_i().getSubtitle();
	}
	
	/**
	 * Sets the subtitle displayed for the chart.
	 * @param subtitle Subtitle displayed for the chart.
	 */
	public void setSubtitle(String subtitle) {
		getDomainChart_i().setSubtitle(subtitle);
	}
	
	/**
	 * Gets the horizontal alignment for the title. Allowed values are the values of the 
	 * <b><c>HorizontalAlignment</c></b> enumeration.
	 * 
	 * @return The horizontal alignment for the title.
	 */
	public HorizontalAlignment getTitleAlignment() {
		return getDomainChart_i().getTitleAlignment();
	}

	/**
	 * Sets the horizontal alignment for the title. Allowed values are the values of the 
	 * <b><c>HorizontalAlignment</c></b> enumeration.
	 * 
	 * @param alignment The horizontal alignment for the title.
	 */
	public void setTitleAlignment(HorizontalAlignment alignment) {
		getDomainChart_i().setTitleAlignment(alignment);
	}
	
	/**
	 * Gets the horizontal alignment for the subtitle.
	 * 
	 * @return The horizontal alignment for the subtitle.
	 */
	public HorizontalAlignment getSubtitleAlignment() {
		return getDomainChart_i().getSubtitleAlignment();
	}
	
	/**
	 * Sets the horizontal alignment for the subtitle.
	 * 
	 * @param alignment The horizontal alignment for the subtitle.
	 */
	public void setSubtitleAlignment(HorizontalAlignment alignment) {
		getDomainChart_i().setSubtitleAlignment(alignment);
	}
	
	// Other
    
	/**
	 * Gets a value that indicates how unknown values are plotted.
	 */
	public UnknownValuePlotting getUnknownValuePlotting() {
		return getDomainChart_i().getUnknownValuePlotting();
	}

	/**
	 * Sets a value that indicates how unknown values are plotted.
	 * 
	 * @param plotting Value to set.
	 */
	public void setUnknownValuePlotting(UnknownValuePlotting plotting) {
		getDomainChart_i().setUnknownValuePlotting(plotting);
	}

	/**
	 * Gets the resolution for the chart.
	 */
	public double getResolution() {
		// The chart stores resolution in pixel units. This converts back to the caller's units,
		// mirroring the conversion in setResolution.
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getResolution());
	}

	/**
	 * Sets the resolution for the chart.
	 * 
	 * @param resolution Value to set.
	 */
	public void setResolution(double resolution) {
		// Converted to pixel units before storing. getResolution reverses the conversion, so
		// callers always work in the same units.
		getDomainChart_i().setResolution(APIHelpers.toPixelUnits(1, resolution));
	}

	/**
	 * Gets the thickness of the chart series.
	 */
	public double getThickness() {
		// The chart stores series thickness in pixel units. This converts back to the caller's
		// units, mirroring setThickness.
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getThickness());
	}

	/**
	 * Sets the thickness of the chart series.
	 * 
	 * @param thickness Value to set.
	 */
	public void setThickness(double thickness) {
		// Converted to pixel units before storing. getThickness reverses the conversion.
		getDomainChart_i().setThickness(APIHelpers.toPixelUnits(1, thickness));
	}

	/**
	 * Gets a value that indicates the mode in which series outline properties are used.
	 */
	public SeriesOutlineMode getOutlineMode() {
		return getDomainChart_i().getOutlineMode();
	}

	/**
	 * Sets a value that indicates the mode in which series outline properties are used.
	 * 
	 * @param mode Value to set.
	 */
	public void setOutlineMode(SeriesOutlineMode mode) {
		getDomainChart_i().setOutlineMode(mode);
	}

	/**
	 * Gets the mode used for marker outlines.
	 */
	public MarkerOutlineMode getMarkerOutlineMode() {
		return getDomainChart_i().getMarkerOutlineMode();
	}

	/**
	 * Sets the mode used for marker outlines.
	 * 
	 * @param mode Value to set.
	 */
	public void setMarkerOutlineMode(MarkerOutlineMode mode) {
		getDomainChart_i().setMarkerOutlineMode(mode);
	}

	/**
	 * Gets the mode used for marker fills.
	 */
	public MarkerFillMode getMarkerFillMode() {
		return getDomainChart_i().getMarkerFillMode();
	}

	/**
	 * Sets the mode used for marker fills.
	 * 
	 * @param mode Value to set.
	 */
	public void setMarkerFillMode(MarkerFillMode mode) {
		getDomainChart_i().setMarkerFillMode(mode);
	}

	/**
	 * Gets the opacity of the color used when markers are filled.
	 */
	public double getMarkerFillOpacity() {
		return getDomainChart_i().getMarkerFillOpacity();
	}

	/**
	 * Sets the opacity of the color used when markers are filled.
	 * 
	 * @param opacity Value to set.
	 */
	public void setMarkerFillOpacity(double opacity) {
		// No range check here; the opacity reaches the chart exactly as given.
		getDomainChart_i().setMarkerFillOpacity(opacity);
	}

	/**
	 * Gets the thickness of the markers.
	 */
	public double getMarkerThickness() {
		// Unlike the series, trend line and crosshair thicknesses, marker thickness is returned
		// with no pixel-unit conversion.
		return getDomainChart_i().getMarkerThickness();
	}

	/**
	 * Sets the thickness of the markers.
	 * 
	 * @param thickness Value to set.
	 */
	public void setMarkerThickness(double thickness) {
		// Passed through with no pixel-unit conversion, matching getMarkerThickness.
		getDomainChart_i().setMarkerThickness(thickness);
	}

	/**
	 * Returns the collection of MarkerTypes that markers will use, created on first access.
	 */
	public IgaMarkerTypeCollection getMarkerTypes() {
		// Built once and cached. Later calls return the same wrapper until setMarkerTypes replaces
		// it, so a caller holding an older reference keeps a detached object after a set.
		if (_markerTypes == null) {
			IgaMarkerTypeCollection newCol = new IgaMarkerTypeCollection();
			MarkerTypeCollection inner = getDomainChart_i().getMarkerTypes();
    		// A null chart collection is replaced by a new empty one, so the returned wrapper is
    		// never built from null and this getter never returns null.
    		newCol._fromInner(inner != null ? inner : new MarkerTypeCollection());
    		_markerTypes = newCol;
		}
		return _markerTypes;
	}

	/**
	 * Sets the collection of MarkerTypes that markers will use.
	 * 
	 * @param collection Collection to set.
	 */
	public void setMarkerTypes(IgaMarkerTypeCollection collection) {
		// Remove previous sync
    	if (_markerTypes != null) {
    		((IgaMarkerTypeCollection)_markerTypes)._setSyncTarget(null);
    		// Detaches the old wrapper first so later edits to it no longer reach the chart.
    		// Clearing the field means that if building the copy below throws, the next
    		// getMarkerTypes builds a fresh wrapper instead of returning the detached one. The
    		// caller's collection is never stored in the field; a new wrapper filled from it is
    		// stored.
    		_markerTypes = null;
		}

    	// Copy to internal
		_markerTypes = (new IgaMarkerTypeCollection())._fromOuter(collection);		
		
		// Set sync
		SyncableObservableCollection__1<MarkerType> syncCollection = 
			new SyncableObservableCollection__1<>(new TypeInfo(MarkerType.class));
		// Points the sync wrapper at the chart's own marker type collection, so entries synced
		// from _markerTypes end up in the collection the chart reads.
		syncCollection._inner = getDomainChart_i().getMarkerTypes();
		// When the chart has no collection yet, a new empty one is used so the sync target never
		// wraps null. This method does not hand that new collection to the chart.
		if (syncCollection._inner == null) syncCollection._inner = new MarkerTypeCollection();
		// Empties the chart-side contents before the sync is attached, so the caller's entries
		// replace the previous ones instead of being added after them.
		syncCollection.clear();
		// Attached last, once the copy of the caller's collection and the cleared target both
		// exist. Before this line the new wrapper syncs to nothing.
		_markerTypes._setSyncTarget(syncCollection);
	}

	/**
	 * Gets the automatic behavior used for markers.
	 */
	public MarkerAutomaticBehavior getMarkerAutomaticBehavior() {
		return getDomainChart_i().getMarkerAutomaticBehavior();
	}

	/**
	 * Sets the automatic behavior used for markers.
	 * 
	 * @param behavior Value to set.
	 */
	public void setMarkerAutomaticBehavior(MarkerAutomaticBehavior behavior) {
		getDomainChart_i().setMarkerAutomaticBehavior(behavior);
	}

	/**
	 * Gets the brushes used to fill the markers.
	 */
	public IgaBrush[] getMarkerBrushes() {
		// Marker fill brushes are converted from the chart's collection type on every call.
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getMarkerBrushes());
	}

	/**
	 * Sets the brushes used to fill the markers.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setMarkerBrushes(IgaBrush[] brushes) {
		getDomainChart_i().setMarkerBrushes(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the brushes used for the marker outlines.
	 */
	public IgaBrush[] getMarkerOutlines() {
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getMarkerOutlines());
	}

	/**
	 * Sets the brushes used for the marker outlines.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setMarkerOutlines(IgaBrush[] brushes) {
		getDomainChart_i().setMarkerOutlines(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the maximum number of markers that can be used by the series.
	 */
	public int getMarkerMaxCount() {
		return getDomainChart_i().getMarkerMaxCount();
	}

	/**
	 * Sets the maximum number of markers that can be used by the series.
	 * 
	 * @param count Value to set.
	 */
	public void setMarkerMaxCount(int count) {
		// The count is passed unchanged. Zero or negative values are not rejected here.
		getDomainChart_i().setMarkerMaxCount(count);
	}

	/**
	 * Gets the opacity of the area fill.
	 */
	public double getAreaFillOpacity() {
		return getDomainChart_i().getAreaFillOpacity();
	}

	/**
	 * Sets the opacity of the area fill.
	 * 
	 * @param opacity Value to set.
	 */
	public void setAreaFillOpacity(double opacity) {
		// No range check here; the opacity reaches the chart exactly as given.
		getDomainChart_i().setAreaFillOpacity(opacity);
	}

	/**
	 * Gets whether the series should animate when the axis range changes.
	 */
	public boolean getAnimateSeriesWhenAxisRangeChanges() {
		return getDomainChart_i().getAnimateSeriesWhenAxisRangeChanges();
	}

	/**
	 * Sets whether the series should animate when the axis range changes.
	 * 
	 * @param enabled Value to set.
	 */
	public void setAnimateSeriesWhenAxisRangeChanges(boolean enabled) {
		getDomainChart_i().setAnimateSeriesWhenAxisRangeChanges(enabled);
	}

	/**
	 * Gets the brushes used for the trend lines.
	 */
	public IgaBrush[] getTrendLineBrushes() {
		return ComponentUtil.fromBrushCollection(getDomainChart_i().getTrendLineBrushes());
	}

	/**
	 * Sets the brushes used for the trend lines.
	 * 
	 * @param brushes Brushes to set.
	 */
	public void setTrendLineBrushes(IgaBrush[] brushes) {
		// The array is converted to the chart's brush collection type before it is set.
		getDomainChart_i().setTrendLineBrushes(ComponentUtil.toBrushCollection(brushes));
	}

	/**
	 * Gets the type of trend line used by the series.
	 */
	public TrendLineType getTrendLineType() {
		return getDomainChart_i().getTrendLineType();
	}

	/**
	 * Sets the type of trend line used by the series.
	 * 
	 * @param type Value to set.
	 */
	public void setTrendLineType(TrendLineType type) {
		getDomainChart_i().setTrendLineType(type);
	}

	/**
	 * Gets the thickness of the trend line stroke.
	 */
	public double getTrendLineThickness() {
		// Trend line thickness is stored in pixel units and converted back here, mirroring
		// setTrendLineThickness.
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getTrendLineThickness());
	}

	/**
	 * Sets the thickness of the trend line stroke.
	 * 
	 * @param thickness Value to set.
	 */
	public void setTrendLineThickness(double thickness) {
		// Converted to pixel units before storing. getTrendLineThickness reverses the conversion.
		getDomainChart_i().setTrendLineThickness(APIHelpers.toPixelUnits(1, thickness));
	}

	/**
	 * Gets the collection of TrendLineTypes that trend lines will use, created on first access.
	 */
	public IgaTrendLineTypeCollection getTrendLineTypes() {
		// Built once and cached. Later calls return the same wrapper until setTrendLineTypes
		// replaces it, so a caller holding an older reference keeps a detached object after a set.
		if (_trendLineTypes == null) {
			IgaTrendLineTypeCollection newCol = new IgaTrendLineTypeCollection();
			TrendLineTypeCollection inner = getDomainChart_i().getTrendLineTypes();
    		// A null chart collection is replaced by a new empty one, so the returned wrapper is
    		// never built from null and this getter never returns null.
    		newCol._fromInner(inner != null ? inner : new TrendLineTypeCollection());
    		_trendLineTypes = newCol;
		}
		return _trendLineTypes;
	}

	/**
	 * Sets the collection of TrendLineTypes that trend lines will use.
	 * 
	 * @param collection Collection to set.
	 */
	public void setTrendLineTypes(IgaTrendLineTypeCollection collection) {
		// Remove previous sync
    	if (_trendLineTypes != null) {
    		((IgaTrendLineTypeCollection)_trendLineTypes)._setSyncTarget(null);
    		// Detaches the old wrapper first so later edits to it no longer reach the chart.
    		// Clearing the field means that if building the copy below throws, the next
    		// getTrendLineTypes builds a fresh wrapper instead of returning the detached one. The
    		// caller's collection is never stored in the field; a new wrapper filled from it is
    		// stored.
    		_trendLineTypes = null;
		}

    	// Copy to internal
		_trendLineTypes = (new IgaTrendLineTypeCollection())._fromOuter(collection);		
		
		// Set sync
		SyncableObservableCollection__1<TrendLineType> syncCollection = 
			new SyncableObservableCollection__1<>(new TypeInfo(TrendLineType.class));
		// Points the sync wrapper at the chart's own trend line type collection, so entries synced
		// from _trendLineTypes end up in the collection the chart reads.
		syncCollection._inner = getDomainChart_i().getTrendLineTypes();
		// When the chart has no collection yet, a new empty one is used so the sync target never
		// wraps null. This method does not hand that new collection to the chart.
		if (syncCollection._inner == null) syncCollection._inner = new TrendLineTypeCollection();
		// Empties the chart-side contents before the sync is attached, so the caller's entries
		// replace the previous ones instead of being added after them.
		syncCollection.clear();
		// Attached last, once the copy of the caller's collection and the cleared target both
		// exist. Before this line the new wrapper syncs to nothing.
		_trendLineTypes._setSyncTarget(syncCollection);
	}

	/**
	 * Gets a value that indicates whether the trend line layers use the legend.
	 */
	public boolean getTrendLineLayerUseLegend() {
		return getDomainChart_i().getTrendLineLayerUseLegend();
	}

	/**
	 * Sets a value that indicates whether the trend line layers use the legend.
	 * 
	 * @param enabled Value to set.
	 */
	public void setTrendLineLayerUseLegend(boolean enabled) {
		getDomainChart_i().setTrendLineLayerUseLegend(enabled);
	}

	/**
	 * Gets a value indicating whether the chart should align its gridlines with device pixels.
	 */
	public boolean getAlignsGridLinesToPixels() {
		return getDomainChart_i().getAlignsGridLinesToPixels();
	}

	/**
	 * Sets a value indicating whether the chart should align its gridlines with device pixels.
	 * 
	 * @param enabled Value to set.
	 */
	public void setAlignsGridLinesToPixels(boolean enabled) {
		getDomainChart_i().setAlignsGridLinesToPixels(enabled);
	}

	/**
	 * Gets the left margin of the plot area.
	 */
	public double getPlotAreaMarginLeft() {
		// Plot area margins are passed through in both directions with no pixel-unit conversion,
		// unlike the thickness properties.
		return getDomainChart_i().getPlotAreaMarginLeft();
	}

	/**
	 * Sets the left margin of the plot area.
	 * 
	 * @param margin Value to set.
	 */
	public void setPlotAreaMarginLeft(double margin) {
		// Stored as given. No unit conversion or range check is done here.
		getDomainChart_i().setPlotAreaMarginLeft(margin);
	}

	/**
	 * Gets the top margin of the plot area.
	 */
	public double getPlotAreaMarginTop() {
		return getDomainChart_i().getPlotAreaMarginTop();
	}

	/**
	 * Sets the top margin of the plot area.
	 * 
	 * @param margin Value to set.
	 */
	public void setPlotAreaMarginTop(double margin) {
		getDomainChart_i().setPlotAreaMarginTop(margin);
	}

	/**
	 * Gets the right margin of the plot area.
	 */
	public double getPlotAreaMarginRight() {
		return getDomainChart_i().getPlotAreaMarginRight();
	}

	/**
	 * Sets the right margin of the plot area.
	 * 
	 * @param margin Value to set.
	 */
	public void setPlotAreaMarginRight(double margin) {
		getDomainChart_i().setPlotAreaMarginRight(margin);
	}

	/**
	 * Gets the bottom margin of the plot area.
	 */
	public double getPlotAreaMarginBottom() {
		return getDomainChart_i().getPlotAreaMarginBottom();
	}

	/**
	 * Sets the bottom margin of the plot area.
	 * 
	 * @param margin Value to set.
	 */
	public void setPlotAreaMarginBottom(double margin) {
		getDomainChart_i().setPlotAreaMarginBottom(margin);
	}

	/**
	 * Gets the delay in milliseconds before highlighting is dismissed.
	 */
	public int getHighlightingDismissDelayMilliseconds() {
		return getDomainChart_i().getHighlightingDismissDelayMilliseconds();
	}

	/**
	 * Sets the delay in milliseconds before highlighting is dismissed.
	 * 
	 * @param milliseconds Value to set.
	 */
	public void setHighlightingDismissDelayMilliseconds(int milliseconds) {
		// The delay is passed unchanged. Negative values are not rejected here.
		getDomainChart_i().setHighlightingDismissDelayMilliseconds(milliseconds);
	}

	/**
	 * Gets the delay in milliseconds before focus is dismissed.
	 */
	public int getFocusDismissDelayMilliseconds() {
		return getDomainChart_i().getFocusDismissDelayMilliseconds();
	}

	/**
	 * Sets the delay in milliseconds before focus is dismissed.
	 * 
	 * @param milliseconds Value to set.
	 */
	public void setFocusDismissDelayMilliseconds(int milliseconds) {
		// The delay is passed unchanged. Negative values are not rejected here.
		getDomainChart_i().setFocusDismissDelayMilliseconds(milliseconds);
	}

	/**
	 * Gets the delay in milliseconds before selection is dismissed.
	 */
	public int getSelectionDismissDelayMilliseconds() {
		return getDomainChart_i().getSelectionDismissDelayMilliseconds();
	}

	/**
	 * Sets the delay in milliseconds before selection is dismissed.
	 * 
	 * @param milliseconds Value to set.
	 */
	public void setSelectionDismissDelayMilliseconds(int milliseconds) {
		// The delay is passed unchanged. Negative values are not rejected here.
		getDomainChart_i().setSelectionDismissDelayMilliseconds(milliseconds);
	}

	/**
	 * Gets the mode by which the plot area margins are computed.
	 */
	public ComputedPlotAreaMarginMode getComputedPlotAreaMarginMode() {
		return getDomainChart_i().getComputedPlotAreaMarginMode();
	}

	/**
	 * Sets the mode by which the plot area margins are computed.
	 * 
	 * @param mode Value to set.
	 */
	public void setComputedPlotAreaMarginMode(ComputedPlotAreaMarginMode mode) {
		getDomainChart_i().setComputedPlotAreaMarginMode(mode);
	}

	/**
	 * Gets the horizontal mode of the series plot area margin.
	 */
	public SeriesPlotAreaMarginHorizontalMode getSeriesPlotAreaMarginHorizontalMode() {
		return getDomainChart_i().getSeriesPlotAreaMarginHorizontalMode();
	}

	/**
	 * Sets the horizontal mode of the series plot area margin.
	 * 
	 * @param mode Value to set.
	 */
	public void setSeriesPlotAreaMarginHorizontalMode(SeriesPlotAreaMarginHorizontalMode mode) {
		getDomainChart_i().setSeriesPlotAreaMarginHorizontalMode(mode);
	}

	/**
	 * Gets the vertical mode of the series plot area margin.
	 */
	public SeriesPlotAreaMarginVerticalMode getSeriesPlotAreaMarginVerticalMode() {
		return getDomainChart_i().getSeriesPlotAreaMarginVerticalMode();
	}

	/**
	 * Sets the vertical mode of the series plot area margin.
	 * 
	 * @param mode Value to set.
	 */
	public void setSeriesPlotAreaMarginVerticalMode(SeriesPlotAreaMarginVerticalMode mode) {
		getDomainChart_i().setSeriesPlotAreaMarginVerticalMode(mode);
	}

	/**
	 * Gets the highlighting mode.
	 */
	public SeriesHighlightingMode getHighlightingMode() {
		return getDomainChart_i().getHighlightingMode();
	}

	/**
	 * Sets the highlighting mode.
	 * 
	 * @param mode Value to set.
	 */
	public void setHighlightingMode(SeriesHighlightingMode mode) {
		getDomainChart_i().setHighlightingMode(mode);
	}

	/**
	 * Gets a value that controls what type of highlighting to use.
	 */
	public SeriesHighlightingBehavior getHighlightingBehavior() {
		return getDomainChart_i().getHighlightingBehavior();
	}

	/**
	 * Sets a value that controls what type of highlighting to use.
	 * 
	 * @param behavior Value to set.
	 */
	public void setHighlightingBehavior(SeriesHighlightingBehavior behavior) {
		getDomainChart_i().setHighlightingBehavior(behavior);
	}

	/**
	 * Gets the opacity of the fade used for highlighting.
	 */
	public double getHighlightingFadeOpacity() {
		return getDomainChart_i().getHighlightingFadeOpacity();
	}

	/**
	 * Sets the opacity of the fade used for highlighting.
	 * 
	 * @param opacity Value to set.
	 */
	public void setHighlightingFadeOpacity(double opacity) {
		// No range check here; the fade opacity reaches the chart exactly as given.
		getDomainChart_i().setHighlightingFadeOpacity(opacity);
	}

	/**
	 * Gets the highlighting mode of the legend.
	 */
	public LegendHighlightingMode getLegendHighlightingMode() {
		return getDomainChart_i().getLegendHighlightingMode();
	}

	/**
	 * Sets the highlighting mode of the legend.
	 * 
	 * @param mode Value to set.
	 */
	public void setLegendHighlightingMode(LegendHighlightingMode mode) {
		getDomainChart_i().setLegendHighlightingMode(mode);
	}

	/**
	 * Gets the shape of the legend item badges.
	 */
	public LegendItemBadgeShape getLegendItemBadgeShape() {
		return getDomainChart_i().getLegendItemBadgeShape();
	}

	/**
	 * Sets the shape of the legend item badges.
	 * 
	 * @param shape Value to set.
	 */
	public void setLegendItemBadgeShape(LegendItemBadgeShape shape) {
		getDomainChart_i().setLegendItemBadgeShape(shape);
	}

	/**
	 * Gets the mode in which the legend item badges are rendered.
	 */
	public LegendItemBadgeMode getLegendItemBadgeMode() {
		return getDomainChart_i().getLegendItemBadgeMode();
	}

	/**
	 * Sets the mode in which the legend item badges are rendered.
	 * 
	 * @param mode Value to set.
	 */
	public void setLegendItemBadgeMode(LegendItemBadgeMode mode) {
		getDomainChart_i().setLegendItemBadgeMode(mode);
	}

	/**
	 * Gets the period parameter to use for computing a trend line.
	 */
	public int getTrendLinePeriod() {
		return getDomainChart_i().getTrendLinePeriod();
	}

	/**
	 * Sets the period parameter to use for computing a trend line.
	 * 
	 * @param period Value to set.
	 */
	public void setTrendLinePeriod(int period) {
		// The period is passed unchanged. Zero or negative values are not rejected here.
		getDomainChart_i().setTrendLinePeriod(period);
	}

	/**
	 * Gets the type of tooltip to show.
	 */
	public ToolTipType getToolTipType() {
		return getDomainChart_i().getToolTipType();
	}

	/**
	 * Sets the type of tooltip to show.
	 * 
	 * @param type Value to set.
	 */
	public void setToolTipType(ToolTipType type) {
		getDomainChart_i().setToolTipType(type);
	}

	/**
	 * Gets a value indicating the display mode of the crosshairs in the chart.
	 */
	public CrosshairsDisplayMode getCrosshairsDisplayMode() {
		return getDomainChart_i().getCrosshairsDisplayMode();
	}

	/**
	 * Sets a value indicating the display mode of the crosshairs in the chart.
	 * 
	 * @param mode Value to set.
	 */
	public void setCrosshairsDisplayMode(CrosshairsDisplayMode mode) {
		getDomainChart_i().setCrosshairsDisplayMode(mode);
	}

	/**
	 * Gets a value indicating whether the crosshairs snap to data.
	 */
	public boolean getCrosshairsSnapToData() {
		return getDomainChart_i().getCrosshairsSnapToData();
	}

	/**
	 * Sets a value indicating whether the crosshairs snap to data.
	 * 
	 * @param enabled Value to set.
	 */
	public void setCrosshairsSnapToData(boolean enabled) {
		getDomainChart_i().setCrosshairsSnapToData(enabled);
	}

	/**
	 * Gets the stroke of the vertical crosshairs line.
	 */
	public IgaBrush getCrosshairsLineVerticalStroke() {
		// A single brush is converted from the chart's brush type through ComponentUtil.
		return ComponentUtil.fromBrush(getDomainChart_i().getCrosshairsLineVerticalStroke());
	}

	/**
	 * Sets the stroke of the vertical crosshairs line.
	 * 
	 * @param brush Value to set.
	 */
	public void setCrosshairsLineVerticalStroke(IgaBrush brush) {
		// Converted to the chart's brush type before it is set. getCrosshairsLineVerticalStroke
		// reverses the conversion.
		getDomainChart_i().setCrosshairsLineVerticalStroke(ComponentUtil.toBrush(brush));
	}

	/**
	 * Gets the thickness of the crosshairs stroke.
	 */
	public double getCrosshairsLineThickness() {
		// Crosshair thickness is stored in pixel units and converted back here, mirroring
		// setCrosshairsLineThickness.
		return APIHelpers.fromPixelUnits(1, getDomainChart_i().getCrosshairsLineThickness());
	}

	/**
	 * Sets the thickness of the crosshairs stroke.
	 * 
	 * @param thickness Value to set.
	 */
	public void setCrosshairsLineThickness(double thickness) {
		// Converted to pixel units before storing. getCrosshairsLineThickness reverses the
		// conversion.
		getDomainChart_i().setCrosshairsLineThickness(APIHelpers.toPixelUnits(1, thickness));
	}

	/**
	 * Gets the stroke of the horizontal crosshairs line.
	 */
	public IgaBrush getCrosshairsLineHorizontalStroke() {
		return ComponentUtil.fromBrush(getDomainChart_i().getCrosshairsLineHorizontalStroke());
	}

	/**
	 * Sets the stroke of the horizontal crosshairs line.
	 * 
	 * @param brush Value to set.
	 */
	public void setCrosshairsLineHorizontalStroke(IgaBrush brush) {
		// Converted to the chart's brush type before it is set. getCrosshairsLineHorizontalStroke
		// reverses the conversion.
		getDomainChart_i().setCrosshairsLineHorizontalStroke(ComponentUtil.toBrush(brush));
	}

	/**
	 * Determines whether to show or hide the annotations for cross hairs.
	 */
	public boolean getCrosshairsAnnotationEnabled() {
		return getDomainChart_i().getCrosshairsAnnotationEnabled();
	}

	/**
	 * Determines whether to show or hide the annotations for cross hairs.
	 * 
	 * @param enabled Value to set.
	 */
	public void setCrosshairsAnnotationEnabled(boolean enabled) {
		getDomainChart_i().setCrosshairsAnnotationEnabled(enabled);
	}

	/**
	 * Gets whether the crosshairs skip fragments that have zero value.
	 */
	public boolean getCrosshairsSkipZeroValueFragments() {
		return getDomainChart_i().getCrosshairsSkipZeroValueFragments();
	}

	/**
	 * Sets whether the crosshairs skip fragments that have zero value.
	 * 
	 * @param skip Value to set.
	 */
	public void setCrosshairsSkipZeroValueFragments(boolean skip) {
		getDomainChart_i().setCrosshairsSkipZeroValueFragments(skip);
	}

	/**
	 * Gets whether the crosshairs skip invalid data.
	 */
	public boolean getCrosshairsSkipInvalidData() {
		return getDomainChart_i().getCrosshairsSkipInvalidData();
	}

	/**
	 * Sets whether the crosshairs skip invalid data.
	 * 
	 * @param skip Value to set.
	 */
	public void setCrosshairsSkipInvalidData(boolean skip) {
		getDomainChart_i().setCrosshairsSkipInvalidData(skip);
	}

}
