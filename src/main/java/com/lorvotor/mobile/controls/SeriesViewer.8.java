package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Abstract base for chart-like viewers. Most settings are stored either as dependency property
 * values or as plain fields that raise a PropertyChanged event. Almost all drawing work is
 * forwarded to the view returned by getView(), so the view must exist before those members are
 * used.
 */
abstract class SeriesViewer extends Control implements INotifyPropertyChanged, ILegendOwner, IInternalLegendOwner, IDataLegendTarget {
    
    ///<summary>
    ///Gets the modifier key that is used to pan the SeriesViewer.
    ///</summary>
    public ModifierKeys getPanModifier() {
        return (ModifierKeys)this.getValue(SeriesViewer.panModifierProperty);
    }
    
    public static DependencyProperty panModifierProperty;
    
    ///<summary>
    ///Gets or sets the preview window rectangle.
    ///</summary>
    private Rect _previewRect = Rect.getEmpty();
    
    /**
     * An empty rectangle hides the preview path. Any other value is converted to viewport
     * coordinates, drawn and then shown. PreviewRect listeners are notified only in the non-empty
     * branch.
     */
    public Rect setPreviewRect(Rect value) {
        Rect oldValue = _previewRect;
        _previewRect = value;
        if (_previewRect.getIsEmpty()) {
            this.getView().hidePreviewPath();
        }
        else {
            // The field is assigned above, so getPreviewRect() here already returns the new value.
            this.getView().updatePreviewPath(this.getViewportRect(), this.toGridArea(this.getPreviewRect()));
            this.getView().showPreviewPath();
            this.raisePropertyChanged("PreviewRect", oldValue, _previewRect);
        }
        return value;
    }
    
    public Rect getPreviewRect() {
        return _previewRect;
    }
    
    private Calendar _lastZoomTime;
    
    /**
     * Holds the time of the last window rectangle change. Calendar.getInstance() supplies the
     * current time in the default time zone.
     */
    public Calendar setLastZoomTime(Calendar value) {
        _lastZoomTime = value;
        return value;
    }
    
    public Calendar getLastZoomTime() {
        return _lastZoomTime;
    }
    
    private boolean _zoomLongAgo;
    
    /**
     * Cleared to false on every window rectangle change in actualWindowRectUpdated.
     */
    public boolean setZoomLongAgo(boolean value) {
        _zoomLongAgo = value;
        return value;
    }
    
    public boolean getZoomLongAgo() {
        return _zoomLongAgo;
    }
    
    /**
     * Copies the x and y of the actual window rectangle into the actual horizontal and vertical
     * position properties.
     */
    protected void updateAcutalWindowProperties() {
        this.setActualWindowPositionHorizontal(getActualWindowRect()._x);
        this.setActualWindowPositionVertical(getActualWindowRect()._y);
    }
    
    /**
     * Runs after the actual window rectangle changes. The steps are ordered: stale highlights and
     * animations are cleared first, then the derived positions, zoombars and scrollbars are
     * refreshed, and the subclass hook runs last so it sees all of that state already updated.
     */
    public void actualWindowRectUpdated(Rect oldRect, Rect newRect) {
        // Each window change counts as a recent zoom. The flag is reset here and the current time
        // is stored next to it.
        this.setZoomLongAgo(false);
        this.setLastZoomTime(Calendar.getInstance());
        // Highlights were computed for the old window, so every series drops its own highlights
        // and the shared manager is cleared. When highlighting was never initialized this step is
        // skipped.
        if (this.getIsHighlightingInitialized()) {
            for (int i = 0; i < this.getSeries().getCount(); i++) {
                this.getSeries().inner[i].clearHighlights();
            }
            this.getHighlightingManager().clear();
        }
        if (this.getHighlightingAnimator().animationActive()) {
            this.getHighlightingAnimator().stop();
        }
        // The suspend flag is saved and restored rather than forced back to false. A call that
        // arrives while a caller already holds the suspension then keeps that suspension in place.
        boolean previousSuspendWindowRect = this.getSuspendWindowRect();
        this.setSuspendWindowRect(true);
        this.updateAcutalWindowProperties();
        this.setSuspendWindowRect(previousSuspendWindowRect);
        this.getView().hideTooltip();
        this.getView().updateZoombars(getActualWindowRect());
        if (this.getAreScrollbarsActive()) {
            // The viewport rectangle is passed twice, so the same rectangle fills both of those
            // parameters.
            this.getScrollbarManager().updateScrollbars(this, oldRect, getActualWindowRect(), this.getViewportRect(), this.getViewportRect());
        }
        // Subclass hook, called after the viewer's own state has been brought in line with the new
        // window.
        this.onActualWindowRectUpdated(oldRect, newRect);
    }
    
    public static DependencyProperty windowPositionHorizontalProperty;
    
    ///<summary>
    ///Gets or sets the horizontal window position.
    ///</summary>
    public double setWindowPositionHorizontal(double value) {
        this.setValue(windowPositionHorizontalProperty, value);
        return value;
    }
    
    public double getWindowPositionHorizontal() {
        return (Double)this.getValue(windowPositionHorizontalProperty);
    }
    
    public static DependencyProperty windowPositionVerticalProperty;
    
    ///<summary>
    ///Gets or sets the vertical window position.
    ///</summary>
    public double setWindowPositionVertical(double value) {
        this.setValue(windowPositionVerticalProperty, value);
        return value;
    }
    
    public double getWindowPositionVertical() {
        return (Double)this.getValue(windowPositionVerticalProperty);
    }
    
    /**
     * Maps a rectangle given in window coordinates onto the viewport rectangle. For example, take
     * a viewport with left 100 and width 400, and an actual window with left 0.25 and width 0.5. A
     * rectangle spanning 0.25 to 0.75 then maps to 100 + 400*(0.25-0.25)/0.5 = 100 and 100 +
     * 400*(0.75-0.25)/0.5 = 500, which is the whole viewport width.
     */
    private Rect toGridArea(Rect rect) {
        // With no viewport there is nothing to map onto, so an empty rectangle comes back instead
        // of a computed one.
        if (this.getViewportRect().getIsEmpty()) {
            return Rect.getEmpty();
        }
        Rect canvasRect = this.getViewportRect();
        double left = canvasRect._left + canvasRect._width * (rect._left - this.getActualWindowRect()._left) / this.getActualWindowRect()._width;
        double top = canvasRect._top + canvasRect._height * (rect._top - this.getActualWindowRect()._top) / this.getActualWindowRect()._height;
        double right = canvasRect._left + canvasRect._width * (rect._right - this.getActualWindowRect()._left) / this.getActualWindowRect()._width;
        double bottom = canvasRect._top + canvasRect._height * (rect._bottom - this.getActualWindowRect()._top) / this.getActualWindowRect()._height;
        Rect normalizedRect = new Rect(left, top, right - left, bottom - top);
        return normalizedRect;
    }
    
    public RefreshCompletedEventHandler refreshCompleted = null;
    
    public void setRefreshCompleted(RefreshCompletedEventHandler value) {
        this.refreshCompleted = value;
    }
    
    public RefreshCompletedEventHandler getRefreshCompleted() {
        return this.refreshCompleted;
    }
    
    /**
     * Handlers are not invoked once destroy() has set the destroyed flag. A refresh that finishes
     * during or after teardown therefore raises nothing.
     */
    public void raiseRefreshCompleted() {
        if (this.getRefreshCompleted() != null && !this.destroyed) {
            this.getRefreshCompleted().invoke(this, new EventArgs());
        }
    }
    
    /**
     * The overview-plus-detail pane visibility is refreshed once a view exists, since that
     * visibility depends on the view.
     */
    protected void onViewCreated(SeriesViewerView view) {
        this.updateOverviewPlusDetailPaneControlPanelVisibility();
    }
    
    public static DependencyProperty zoombarStyleProperty;
    
    ///<summary>
    ///Gets or sets the style of the zoombars.
    ///</summary>
    public Style setZoombarStyle(Style value) {
        this.setValue(zoombarStyleProperty, value);
        return value;
    }
    
    public Style getZoombarStyle() {
        return (Style)this.getValue(zoombarStyleProperty);
    }
    
    public static DependencyProperty circleMarkerTemplateProperty;
    
    ///<summary>
    ///Gets or sets the template to use for the circle marker.
    ///</summary>
    public DataTemplate setCircleMarkerTemplate(DataTemplate value) {
        this.setValue(circleMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getCircleMarkerTemplate() {
        return (DataTemplate)this.getValue(circleMarkerTemplateProperty);
    }
    
    public static DependencyProperty triangleMarkerTemplateProperty;
    
    ///<summary>
    ///Gets or sets the template to use for the triangle marker.
    ///</summary>
    public DataTemplate setTriangleMarkerTemplate(DataTemplate value) {
        this.setValue(triangleMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getTriangleMarkerTemplate() {
        return (DataTemplate)this.getValue(triangleMarkerTemplateProperty);
    }
    
    public static DependencyProperty pyramidMarkerTemplateProperty;
    
    ///<summary>
    ///Gets or sets the template to use for the pyramid marker.
    ///</summary>
    public DataTemplate setPyramidMarkerTemplate(DataTemplate value) {
        this.setValue(pyramidMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getPyramidMarkerTemplate() {
        return (DataTemplate)this.getValue(pyramidMarkerTemplateProperty);
    }
    
    public static DependencyProperty squareMarkerTemplateProperty;
    
    ///<summary>
    ///Gets or sets the template to use for the square marker.
    ///</summary>
    public DataTemplate setSquareMarkerTemplate(DataTemplate value) {
        this.setValue(squareMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getSquareMarkerTemplate() {
        return (DataTemplate)this.getValue(squareMarkerTemplateProperty);
    }
    
    public static DependencyProperty diamondMarkerTemplateProperty;
    
    ///<summary>
    ///Gets or sets the template to use for the diamond marker.
    ///</summary>
    public DataTemplate setDiamondMarkerTemplate(DataTemplate value) {
        this.setValue(diamondMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getDiamondMarkerTemplate() {
        return (DataTemplate)this.getValue(diamondMarkerTemplateProperty);
    }
    
    public static DependencyProperty pentagonMarkerTemplateProperty;
    
    ///<summary>
    ///Gets or sets the template to use for the pentagon marker.
    ///</summary>
    public DataTemplate setPentagonMarkerTemplate(DataTemplate value) {
        this.setValue(pentagonMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getPentagonMarkerTemplate() {
        return (DataTemplate)this.getValue(pentagonMarkerTemplateProperty);
    }
    
    public static DependencyProperty hexagonMarkerTemplateProperty;
    
    ///<summary>
    ///Gets or sets the template to use for the hexagon marker.
    ///</summary>
    public DataTemplate setHexagonMarkerTemplate(DataTemplate value) {
        this.setValue(hexagonMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getHexagonMarkerTemplate() {
        return (DataTemplate)this.getValue(hexagonMarkerTemplateProperty);
    }
    
    public static DependencyProperty tetragramMarkerTemplateProperty;
    
    ///<summary>
    ///Gets or sets the template to use for the tetragram marker.
    ///</summary>
    public DataTemplate setTetragramMarkerTemplate(DataTemplate value) {
        this.setValue(tetragramMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getTetragramMarkerTemplate() {
        return (DataTemplate)this.getValue(tetragramMarkerTemplateProperty);
    }
    
    public static DependencyProperty pentagramMarkerTemplateProperty;
    
    ///<summary>
    ///Gets or sets the template to use for the pentagram marker.
    ///</summary>
    public DataTemplate setPentagramMarkerTemplate(DataTemplate value) {
        this.setValue(pentagramMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getPentagramMarkerTemplate() {
        return (DataTemplate)this.getValue(pentagramMarkerTemplateProperty);
    }
    
    public static DependencyProperty hexagramMarkerTemplateProperty;
    
    ///<summary>
    ///Gets or sets the template to use for the hexagram marker.
    ///</summary>
    public DataTemplate setHexagramMarkerTemplate(DataTemplate value) {
        this.setValue(hexagramMarkerTemplateProperty, value);
        return value;
    }
    
    public DataTemplate getHexagramMarkerTemplate() {
        return (DataTemplate)this.getValue(hexagramMarkerTemplateProperty);
    }
    
    public static DependencyProperty titleProperty;
    
    ///<summary>
    ///Gets or sets the chart title.
    ///</summary>
    public String setTitle(String value) {
        this.setValue(titleProperty, value);
        return value;
    }
    
    public String getTitle() {
        return (String)this.getValue(titleProperty);
    }
    
    public static DependencyProperty titleHorizontalAlignmentProperty;
    
    ///<summary>
    ///Gets or sets the horizontal alignment of the title text in the chart.
    ///</summary>
    public HorizontalAlignment setTitleHorizontalAlignment(HorizontalAlignment value) {
        this.setValue(titleHorizontalAlignmentProperty, value);
        return value;
    }
    
    public HorizontalAlignment getTitleHorizontalAlignment() {
        return (HorizontalAlignment)this.getValue(titleHorizontalAlignmentProperty);
    }
    
    public static DependencyProperty subtitleHorizontalAlignmentProperty;
    
    ///<summary>
    ///Gets or sets the horizontal alignment of the subtitle text in the chart.
    ///</summary>
    public HorizontalAlignment setSubtitleHorizontalAlignment(HorizontalAlignment value) {
        this.setValue(subtitleHorizontalAlignmentProperty, value);
        return value;
    }
    
    public HorizontalAlignment getSubtitleHorizontalAlignment() {
        return (HorizontalAlignment)this.getValue(subtitleHorizontalAlignmentProperty);
    }
    
    ///<summary>
    ///Gets or sets the style of the title text displayed in the chart.
    ///</summary>
    private FontInfo _titleTextStyle;
    
    /**
     * PropertyChanged is raised on every call with the old and new values, including when the same
     * value is set again. The other title and subtitle style and brush setters follow the same
     * rule.
     */
    public FontInfo setTitleTextStyle(FontInfo value) {
        FontInfo oldValue = _titleTextStyle;
        _titleTextStyle = value;
        this.raisePropertyChanged("TitleTextStyle", oldValue, value);
        return value;
    }
    
    public FontInfo getTitleTextStyle() {
        return _titleTextStyle;
    }
    
    ///<summary>
    ///Gets or sets the style of the subtitle text displayed in the chart.
    ///</summary>
    private FontInfo _subtitleTextStyle;
    
    public FontInfo setSubtitleTextStyle(FontInfo value) {
        FontInfo oldValue = _subtitleTextStyle;
        _subtitleTextStyle = value;
        this.raisePropertyChanged("SubtitleTextStyle", oldValue, value);
        return value;
    }
    
    public FontInfo getSubtitleTextStyle() {
        return _subtitleTextStyle;
    }
    
    ///<summary>
    ///Gets or sets the brush to use when drawing the title text.
    ///</summary>
    private Brush _titleTextColor = null;
    
    public Brush setTitleTextColor(Brush value) {
        Brush oldValue = _titleTextColor;
        _titleTextColor = value;
        this.raisePropertyChanged("TitleTextColor", oldValue, value);
        return value;
    }
    
    public Brush getTitleTextColor() {
        return _titleTextColor;
    }
    
    ///<summary>
    ///Gets or sets the brush to use when drawing the subtitle text.
    ///</summary>
    private Brush _subtitleTextColor = null;
    
    public Brush setSubtitleTextColor(Brush value) {
        Brush oldValue = _subtitleTextColor;
        _subtitleTextColor = value;
        this.raisePropertyChanged("SubtitleTextColor", oldValue, value);
        return value;
    }
    
    public Brush getSubtitleTextColor() {
        return _subtitleTextColor;
    }
    
    /**
     * Every title and subtitle margin starts as NaN until a value is assigned. Each of their
     * setters raises PropertyChanged on every call, even when the value is unchanged.
     */
    private double _titleTopMargin = Double.NaN;
    
    public double setTitleTopMargin(double value) {
        double oldValue = _titleTopMargin;
        _titleTopMargin = value;
        this.raisePropertyChanged("TitleTopMargin", oldValue, value);
        return value;
    }
    
    public double getTitleTopMargin() {
        return _titleTopMargin;
    }
    
    private double _titleLeftMargin = Double.NaN;
    
    public double setTitleLeftMargin(double value) {
        double oldValue = _titleLeftMargin;
        _titleLeftMargin = value;
        this.raisePropertyChanged("TitleLeftMargin", oldValue, value);
        return value;
    }
    
    public double getTitleLeftMargin() {
        return _titleLeftMargin;
    }
    
    private double _titleRightMargin = Double.NaN;
    
    public double setTitleRightMargin(double value) {
        double oldValue = _titleRightMargin;
        _titleRightMargin = value;
        this.raisePropertyChanged("TitleRightMargin", oldValue, value);
        return value;
    }
    
    public double getTitleRightMargin() {
        return _titleRightMargin;
    }
    
    private double _titleBottomMargin = Double.NaN;
    
    public double setTitleBottomMargin(double value) {
        double oldValue = _titleBottomMargin;
        _titleBottomMargin = value;
        this.raisePropertyChanged("TitleBottomMargin", oldValue, value);
        return value;
    }
    
    public double getTitleBottomMargin() {
        return _titleBottomMargin;
    }
    
    private double _subtitleTopMargin = Double.NaN;
    
    public double setSubtitleTopMargin(double value) {
        double oldValue = _subtitleTopMargin;
        _subtitleTopMargin = value;
        this.raisePropertyChanged("SubtitleTopMargin", oldValue, value);
        return value;
    }
    
    public double getSubtitleTopMargin() {
        return _subtitleTopMargin;
    }
    
    private double _subtitleLeftMargin = Double.NaN;
    
    public double setSubtitleLeftMargin(double value) {
        double oldValue = _subtitleLeftMargin;
        _subtitleLeftMargin = value;
        this.raisePropertyChanged("SubtitleLeftMargin", oldValue, value);
        return value;
    }
    
    public double getSubtitleLeftMargin() {
        return _subtitleLeftMargin;
    }
    
    private double _subtitleRightMargin = Double.NaN;
    
    public double setSubtitleRightMargin(double value) {
        double oldValue = _subtitleRightMargin;
        _subtitleRightMargin = value;
        this.raisePropertyChanged("SubtitleRightMargin", oldValue, value);
        return value;
    }
    
    public double getSubtitleRightMargin() {
        return _subtitleRightMargin;
    }
    
    private double _subtitleBottomMargin = Double.NaN;
    
    public double setSubtitleBottomMargin(double value) {
        double oldValue = _subtitleBottomMargin;
        _subtitleBottomMargin = value;
        this.raisePropertyChanged("SubtitleBottomMargin", oldValue, value);
        return value;
    }
    
    public double getSubtitleBottomMargin() {
        return _subtitleBottomMargin;
    }
    
    public static DependencyProperty subtitleProperty;
    
    ///<summary>
    ///Gets or sets the subtitle text.
    ///</summary>
    public String setSubtitle(String value) {
        this.setValue(subtitleProperty, value);
        return value;
    }
    
    public String getSubtitle() {
        return (String)this.getValue(subtitleProperty);
    }
    
    public Thickness getDefaultHorizontalAxisTitleMargin() {
        return this.getView().getDefaultHorizontalAxisTitleMargin();
    }
    
    public Thickness getDefaultVerticalAxisTitleMargin() {
        return this.getView().getDefaultVerticalAxisTitleMargin();
    }
    
    public AxisTitlePosition getDefaultHorizontalAxisTitlePosition(Axis axis) {
        return this.getView().getDefaultHorizontalAxisTitlePosition(axis);
    }
    
    public AxisTitlePosition getDefaultVerticalAxisTitlePosition(Axis axis) {
        return this.getView().getDefaultVerticalAxisTitlePosition(axis);
    }
    
    ///<summary>
    ///Gets the font info to apply to legend item fonts.
    ///</summary>
    @Override
    public FontInfo getLegendFontInfo() {
        return this.getFontInfo();
    }
    
    ///<summary>
    ///Gets the font brush to apply to legend item fonts.
    ///</summary>
    @Override
    public Brush getLegendFontBrush() {
        return this.getFontBrush();
    }
    
    ///<summary>
    ///Gets the height of the font.
    ///</summary>
    @Override
    public double getLegendFontHeight() {
        return this.getView().getFontHeight();
    }
    
    ///<summary>
    ///Gets or sets the template for the tooltip.
    ///</summary>
    private Object _tooltipTemplate;
    
    /**
     * Stored only. Setting this raises no change notification and does not touch the view.
     */
    public Object setTooltipTemplate(Object value) {
        _tooltipTemplate = value;
        return value;
    }
    
    public Object getTooltipTemplate() {
        return _tooltipTemplate;
    }
    
    public void provideContainer(Object container) {
        this.getView().onContainerProvided(container);
    }
    
    ///<summary>
    ///Gets or sets a value that indicates the usage or amount of the surface area this control will occupy.
    ///</summary>
    private ViewerSurfaceUsage _surfaceUsage = ViewerSurfaceUsage.NORMAL;
    
    /**
     * Only MINIMAL enables merging of the overlay context. Every other value turns it off. No
     * PropertyChanged is raised for this property.
     */
    public ViewerSurfaceUsage setSurfaceUsage(ViewerSurfaceUsage value) {
        _surfaceUsage = value;
        if (  _surfaceUsage == ViewerSurfaceUsage.MINIMAL) {
            this.getView().setShouldMergeOverlayContext(true);
        }
        else {
            this.getView().setShouldMergeOverlayContext(false);
        }
        return value;
    }
    
    public ViewerSurfaceUsage getSurfaceUsage() {
        return _surfaceUsage;
    }
    
    public void onContainerResized(double width, double height) {
        this.getView().onContainerResized(width, height);
    }
    
    /**
     * The view is notified before the resize hook runs, so the hook sees the view's updated size.
     */
    public void notifyContainerResized() {
        this.getView().notifyContainerResized();
        this.onContainerSizeChanged();
    }
    
    public Rect getContainerRect() {
        return this.getView().getContainerRect();
    }
    
    public void ensureCorrectSize() {
        this.getView().ensureCorrectSize();
    }
    
    public Point getContainerOffsets() {
        return this.getView().getContainerOffsets();
    }
    
    public FontInfo getDefaultVerticalAxisFont() {
        return this.getView().getDefaultVerticalAxisFont();
    }
    
    public FontInfo getDefaultHorizontalAxisFont() {
        return this.getView().getDefaultHorizontalAxisFont();
    }
    
    public Brush getDefaultHorizontalAxisColor() {
        return this.getView().getDefaultHorizontalAxisColor();
    }
    
    public Brush getDefaultverticalAxisColor() {
        return this.getView().getDefaultVerticalAxisColor();
    }
    
    public void attachSeries(Series series) {
        this.getView().attachSeries(series);
    }
    
    public void removeSeries(Series series) {
        this.getView().removeSeries(series);
    }
    
    ///<summary>
    ///Gets or sets the mechanism to be used to schedule canvas rendering.
    ///</summary>
    private CanvasRenderScheduler _canvasRenderScheduler;
    
    public CanvasRenderScheduler setCanvasRenderScheduler(CanvasRenderScheduler value) {
        _canvasRenderScheduler = value;
        return value;
    }
    
    public CanvasRenderScheduler getCanvasRenderScheduler() {
        return _canvasRenderScheduler;
    }
    
    ///<summary>
    ///Gets or sets the mechanism to be used to schedule canvas rendering for the thumbnail.
    ///</summary>
    private CanvasRenderScheduler _thumbnailCanvasRenderScheduler;
    
    public CanvasRenderScheduler setThumbnailCanvasRenderScheduler(CanvasRenderScheduler value) {
        _thumbnailCanvasRenderScheduler = value;
        return value;
    }
    
    public CanvasRenderScheduler getThumbnailCanvasRenderScheduler() {
        return _thumbnailCanvasRenderScheduler;
    }
    
    ///<summary>
    ///Gets or sets the mechanism to be used to schedule alternate view canvas rendering.
    ///</summary>
    private CanvasRenderScheduler _alternateViewRenderScheduler;
    
    public CanvasRenderScheduler setAlternateViewRenderScheduler(CanvasRenderScheduler value) {
        _alternateViewRenderScheduler = value;
        return value;
    }
    
    public CanvasRenderScheduler getAlternateViewRenderScheduler() {
        return _alternateViewRenderScheduler;
    }
    
    private boolean _mobileMode = false;
    
    /**
     * The view is told only when the value actually changes, so setting the current value again
     * has no effect.
     */
    public boolean setMobileMode(boolean value) {
        boolean oldMobileMode = _mobileMode;
        _mobileMode = value;
        if (  oldMobileMode != _mobileMode) {
            this.getView().mobileModeChanged(_mobileMode);
        }
        return value;
    }
    
    public boolean getMobileMode() {
        return _mobileMode;
    }
    
    private boolean _actualMobileMode = false;
    
    /**
     * Kept apart from MobileMode and with its own view callback. As above, the view is told only
     * on an actual change.
     */
    public boolean setActualMobileMode(boolean value) {
        boolean old = _actualMobileMode;
        _actualMobileMode = value;
        if (  old != _actualMobileMode) {
            this.getView().actualMobileModeChanged(_actualMobileMode);
        }
        return value;
    }
    
    public boolean getActualMobileMode() {
        return _actualMobileMode;
    }
    
    private SyncSettings _syncSettings;
    
    public SyncSettings setSyncSettings(SyncSettings value) {
        _syncSettings = value;
        return value;
    }
    
    public SyncSettings getSyncSettings() {
        return _syncSettings;
    }
    
    public void addTooltipToView(Object value) {
        this.getView().addTooltipToView(value);
    }
    
    public void removeTooltipFromView(Object value) {
        this.getView().removeTooltipFromView(value);
    }
    
    /**
     * Turns an external item replacement into a REPLACE collection change for the items source the
     * sync link tracks. The source is cast to IEnumerable before the lookup.
     */
    public void notifySetItem(Object source, int index, Object oldItem, Object newItem) {
        IFastItemsSource fias = this.getActualSyncLink().peekItemsSource((IEnumerable)source);
        if (fias == null) {
            // the source is not tracked by the link.
            return;
        }
        NotifyCollectionChangedEventArgs args = new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REPLACE, newItem, oldItem, index);
        fias.handleCollectionChanged(args);
    }
    
    /**
     * Turns an external clear into a RESET collection change. A RESET carries no items or index.
     */
    public void notifyClearItems(Object source) {
        IFastItemsSource fias = this.getActualSyncLink().peekItemsSource((IEnumerable)source);
        if (fias == null) {
            // the source is not tracked by the link.
            return;
        }
        NotifyCollectionChangedEventArgs args = new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.RESET);
        fias.handleCollectionChanged(args);
    }
    
    /**
     * Turns an external insert into an ADD collection change at the given index.
     */
    public void notifyInsertItem(Object source, int index, Object newItem) {
        IFastItemsSource fias = this.getActualSyncLink().peekItemsSource((IEnumerable)source);
        if (fias == null) {
            // the source is not tracked by the link.
            return;
        }
        NotifyCollectionChangedEventArgs args = new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.ADD, newItem, index);
        fias.handleCollectionChanged(args);
    }
    
    /**
     * Turns an external removal into a REMOVE collection change. The index is where the old item
     * was.
     */
    public void notifyRemoveItem(Object source, int index, Object oldItem) {
        IFastItemsSource fias = this.getActualSyncLink().peekItemsSource((IEnumerable)source);
        if (fias == null) {
            // the source is not tracked by the link.
            return;
        }
        NotifyCollectionChangedEventArgs args = new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REMOVE, oldItem, index);
        fias.handleCollectionChanged(args);
    }
    
    ///<summary>
    ///Indicates whether the series viewer control handles item sources for the series.
    ///</summary>
    private boolean _manageDataSources;
    
    public boolean setManageDataSources(boolean value) {
        _manageDataSources = value;
        return value;
    }
    
    public boolean getManageDataSources() {
        return _manageDataSources;
    }
    
    public boolean destroyed = false;
    
    /**
     * Tears the viewer down. The flag is set first so events raised during teardown are
     * suppressed. Each series is then detached, and the data sources, UI attachment and container
     * are released last.
     */
    public void destroy() {
        this.destroyed = true;
        // Copy the series first, since they are removed from the collection while iterating.
        List__1<Series> series = new List__1<Series>(new TypeInfo(Series.class));
        for (int i = 0; i < this.getSeries().getCount(); i++) {
            series.add(this.getSeries().inner[i]);
        }
        for (int i = 0; i < series.getCount(); i++) {
            if (series.inner[i].getView() != null) {
                series.inner[i].getView().destroy();
            }
            this.getSeries().remove(series.inner[i]);
            // force is true, so the data sources are not recomputed once per series.
            // removeWidgetLevelDataSource below triggers a single recompute after all series are
            // gone.
            this.removeSpecificDataSource(series.inner[i].getName(), true);
            // The series has already been removed from the collection and its specific source
            // entry dropped, so clearing its items source and context here leaves it with no link
            // back to this viewer.
            series.inner[i].setItemsSource(null);
            series.inner[i].provideContext(null, null);
        }
        
        this.destroyOverride();
        this.removeWidgetLevelDataSource();
        this.onDetachedFromUI();
        // A null container is passed to the view as the final step, after the subclass teardown
        // and the UI detach.
        this.getView().onContainerProvided(null);
    }
    
    protected Object _widgetLevelSource = null;
    
    protected Dictionary__2<String, Object> _specificSources = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
    
    /**
     * Replacing the widget-level source recomputes the data sources at once.
     */
    public void setWidgetLevelDataSource(Object source) {
        _widgetLevelSource = source;
        this.updateDataSources();
    }
    
    /**
     * Also called at the end of destroy(), where it performs the only recompute of the teardown.
     */
    public void removeWidgetLevelDataSource() {
        _widgetLevelSource = null;
        this.updateDataSources();
    }
    
    /**
     * A null or empty series name stores nothing, but the data sources are still recomputed. A
     * name that already has an entry gets its source replaced, so each name maps to at most one
     * source.
     */
    public void setSpecificDataSource(String series, Object source) {
        if (!StringHelper.isNullOrEmpty(series)) {
            if (!this._specificSources.containsKey(series)) {
                this._specificSources.add(series, source);
            }
            else {
                this._specificSources.setItem(series, source);
            }
        }
        this.updateDataSources();
    }
    
    /**
     * force skips the recompute. A caller that passes true must trigger updateDataSources itself
     * later, as destroy() does through removeWidgetLevelDataSource. A null, empty or unknown name
     * removes nothing.
     */
    public void removeSpecificDataSource(String seriesName, boolean force) {
        if (!StringHelper.isNullOrEmpty(seriesName)) {
            if (this._specificSources.containsKey(seriesName)) {
                this._specificSources.removeKey(seriesName);
            }
        }
        if (  !force) {
            this.updateDataSources();
        }
    }
    
    /**
     * The compare is by reference, and the items source is set only when it differs. Assigning the
     * same source again is a no-op. The source is cast to IEnumerable, so a non-null source must
     * implement it.
     */
    protected void setDataSourceForSeries(Series series, Object source) {
        if (series.getItemsSource() != source) {
            series.setItemsSource((IEnumerable)source);
        }
    }
    
}
