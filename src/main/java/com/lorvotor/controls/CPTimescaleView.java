/*
 * A scrollable Android timescale header that hosts a TimescaleView inside a VisualModelPanel and
 * serves as that view's external control, viewport manager and text-measurement engine. setup
 * builds the view, the panel and a hidden measuring label, then initializeZoomLevel fills the
 * timescale with a primary and a secondary band chosen by the zoom level. Scroll and size changes
 * are pushed into the view as viewport rectangles, while the view calls back moveViewportTo and
 * onContentSizeChanged to drive this scroll view. Batch updates suspend panel refresh and then
 * view layout, and resume them in the reverse order.
 */
package com.lorvotor.controls;

import android.content.res.Resources;

import com.lorvotor.mobilechart.NativeUtility;

import java.util.Calendar;

public class CPTimescaleView extends CPScrollView implements IXPlatExternalControl, IXPlatViewportManager, IXPlatTextMeasureEngine {
    private VisualModelPanel _panel;
    public VisualModelPanel getPanel() {
        return _panel;
    }

    private TimescaleView _view;
    public TimescaleView getTimescaleView() {
        return _view;
    }

    private SPEvoTimelineZoomLevel _zoomLevel;
    /**
     * Rebuilds the bands and forces layout only when the level actually changes; it dereferences
     * _view, so it needs setup to have run first.
     */
    public SPEvoTimelineZoomLevel setZoomLevel(SPEvoTimelineZoomLevel value) {
        if (value != _zoomLevel) {
            _zoomLevel = value;
            initializeZoomLevel(_view.getTimescale());
            forceMeasureAndLayout();
        }
        return value;
    }
    public SPEvoTimelineZoomLevel getZoomLevel() {
        return _zoomLevel;
    }

    public void bringDayIntoView(Calendar date) {
        // Raising the counter makes any moveViewportTo call made during bringRangeIntoView animate
        // instead of jump; the decrement restores normal scrolling afterwards.
        _animateScrollCount++;
        _view.bringRangeIntoView(date, DateUtility.addToDate(date, 0, 0, 1, 0, 0));
        _animateScrollCount--;
    }

    private void initializeZoomLevel(Timescale timescale) {
        _panel.suspendRefresh();
        _view.suspendLayout();
        // Clearing first makes each call replace the two bands rather than append to them.
        timescale.getBands().clear();

        String primaryDisplayFormat = "MMM yyyy";
        String secondaryDisplayFormat = "%d";
        TimescaleUnit primaryUnit = TimescaleUnit.YEARS;
        TimescaleUnit secondaryUnit = TimescaleUnit.DAYS;

        // Only the secondary band receives this value: ticks in a day divided by the densified
        // pixel width of one day, so a day spans densify(90) pixels at DAYS, 20 at WEEKS and 5 at
        // MONTHS.
        double ticksPerPixel = 0;
        switch (_zoomLevel) {
            case DAYS:
            // Any level without its own case falls through to the same settings as DAYS.
            default:
                primaryUnit = TimescaleUnit.MONTHS;
                secondaryUnit = TimescaleUnit.DAYS;
                ticksPerPixel = (double) GanttDateUtilities.ticksPerDay / NativeUIUtility.utility().densify(90);
                secondaryDisplayFormat = "%d";
                break;
            case WEEKS:
                primaryUnit = TimescaleUnit.MONTHS;
                secondaryUnit = TimescaleUnit.WEEKS;
                ticksPerPixel = (double) GanttDateUtilities.ticksPerDay / NativeUIUtility.utility().densify(20);
                secondaryDisplayFormat = "MMM dd";
                break;
            case MONTHS:
                primaryUnit = TimescaleUnit.YEARS;
                secondaryUnit = TimescaleUnit.MONTHS;
                ticksPerPixel = (double) GanttDateUtilities.ticksPerDay / NativeUIUtility.utility().densify(5);
                primaryDisplayFormat = "yyyy";
                secondaryDisplayFormat = "MMMM";
                break;
        }

        CPTheme theme = ThemeManager.theme();

        TimescaleBand primaryBand = new TimescaleBand();
        primaryBand.setHeaderTextStyle(XPlatformUtility.createFont(
            theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeSecondary(), theme.getDrawingRegularFont()));
        primaryBand.setHeaderTextColor(XPlatformUtility.getForegroundDisabledBrush());
        primaryBand.setUnit(primaryUnit);
        primaryBand.setDisplayFormat(primaryDisplayFormat);
        primaryBand.setTextAlignment(BandTextAlignment.LEFT);
        primaryBand.setVerticalAlignment(XPlatVerticalAlignment.BOTTOM);
        primaryBand.setKeepHeaderInView(true);
        // New bands copy the stored padding, so a padding set earlier survives a zoom change.
        primaryBand.setHeaderAreaPaddingLeft(getHeaderAreaPaddingLeft());
        primaryBand.setHeight(NativeUIUtility.utility().densify(24));
        timescale.getBands().add(primaryBand);

        TimescaleBand secondaryBand = new TimescaleBand();
        secondaryBand.setHeaderTextStyle(XPlatformUtility.createFont(
            theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeSecondary(), theme.getDrawingRegularFont()));
        secondaryBand.setUnit(secondaryUnit);
        secondaryBand.setDisplayFormat(secondaryDisplayFormat);
        secondaryBand.setTicksPerPixel(ticksPerPixel);
        secondaryBand.setTextAlignment(BandTextAlignment.CENTER);
        secondaryBand.setVerticalAlignment(XPlatVerticalAlignment.BOTTOM);
        secondaryBand.setHeaderAreaPaddingLeft(getHeaderAreaPaddingLeft());
        secondaryBand.setHeight(NativeUIUtility.utility().densify(21));
        timescale.getBands().add(secondaryBand);

        // Resumes in the reverse order of the suspend calls at the top.
        _view.resumeLayout();
        _panel.resumeRefresh();
    }

    /**
     * Always forces measure and layout, even if the value is unchanged.
     */
    public boolean setHideWeekends(boolean value) {
        _view.setHideWeekends(value);
        forceMeasureAndLayout();
        return value;
    }
    public boolean getHideWeekends() {
        return _view.getHideWeekends();
    }

    private double _headerAreaPaddingLeft = 0d;
    public double setHeaderAreaPaddingLeft(double value) {
        if (value != _headerAreaPaddingLeft) {
            _headerAreaPaddingLeft = value;
            // Pushes the new padding to bands that already exist; bands built later read it
            // through getHeaderAreaPaddingLeft.
            for (int i = 0; i < _view.getTimescale().getBands().getCount(); i++) {
                _view.getTimescale().getBands().getItem(i).setHeaderAreaPaddingLeft(value);
            }
        }
        return value;
    }
    public double getHeaderAreaPaddingLeft() {
        return _headerAreaPaddingLeft;
    }

    public ViewPresenterManager createPresenterManager() {
        return new ViewPresenterManager();
    }

    public TimescaleView createTimescaleView() {
        return new TimescaleView();
    }

    /**
     * Nesting counter; while above zero, moveViewportTo animates.
     */
    private int _animateScrollCount;

    public void refresh() {
        _view.refresh();
    }

    public void cancelDrag() {
        if (_view.getIsInDrag()) {
            _panel.setIsDragCancelled(true);
            _view.cancelDrag();
        }
    }

    public void extendScrollRange() {
        // Only act when the horizontal offset is outside the scrollable content
        int ox = getContentOffsetX();
        // Example: content width 1000 and viewport 300 allow offsets 0 through 700, so such an
        // offset needs no extension.
        if (ox >= 0 && ox <= (getContentWidth() - getViewportWidth())) {
            return;
        }

        int oy = getContentOffsetY();
        // The view may change the content size and offset here, which is why the x offset is read
        // again below instead of reusing ox.
        _view.extendScrollRange(ox);

        // Keep the new x offset and animate an out-of-range y back into range
        if (oy < 0) {
            // Re-applies the stale y at the new x so the animation starts from where the user left
            // it.
            scrollTo(getContentOffsetX(), oy);
            animateScrollTo(getContentOffsetX(), 0);
        } else if (oy > (getContentHeight() - getViewportHeight())) {
            scrollTo(getContentOffsetX(), oy);
            animateScrollTo(getContentOffsetX(), (int) (getContentHeight() - getViewportHeight()));
        }
    }

    public void initScrollRange(Calendar minDate, Calendar maxDate) {
        _panel.suspendRefresh();
        _view.suspendLayout();
        _view.setMinDate(minDate);
        _view.setMaxDate(maxDate);
        _view.resumeLayout();
        _panel.resumeRefresh();
    }

    private CPLabel _measureLabel;
    public double getFontHeight(XPlatFontInfo fontInfo) {
        // The "Wj" sample covers both ascender and descender height; the result is scaled by the
        // display density read in the constructor.
        return NativeUtility.utility().measureText("Wj", fontInfo.getFontFamily(), fontInfo.getFontSize()).height * _density;
    }

    public double getTextWidth(String text, XPlatFontInfo fontInfo) {
        // The shared hidden label is reconfigured on every call, so its font and text reflect only
        // the latest measurement.
        _measureLabel.setFont(fontInfo.getFontSize(), fontInfo.getFontFamily());
        _measureLabel.setText(text);
        _measureLabel.calculateSizeToFit();
        // Rounded up so text is never given less width than measured.
        return Math.ceil(_measureLabel.getCalculatedWidth());
    }

    public IXPlatTimer createTimer(int i, final ExecutionBlock block) {
        return new XPlatTimer(i, block);
    }

    public void moveViewportTo(int x, int y) {
        // Animates during bringDayIntoView or while the panel processes an interaction; otherwise
        // jumps straight there.
        if (_animateScrollCount > 0 || _panel.getIsProcessingInteraction()) {
            animateScrollTo(x, y);
        } else {
            scrollTo(x, y);
        }
    }

    public void onContentSizeChanged(double width, double height) {
        setContentSize((int) width, (int) height);
    }


    public PointExecutionBlock scrollChangedBlock;

    @Override
    public void onScrollChanged(int l, int t) {
        super.onScrollChanged(l, t);

        // Passes left, top, right and bottom, so the view always sees the visible rectangle in
        // content coordinates.
        _view.setViewport((double)l, (double)t,
                (double)l + getViewportWidth(),
                (double)t + getViewportHeight());

        if (null != scrollChangedBlock) {
            scrollChangedBlock.invoke(l, t);
        }
    }

    @Override
    public void setContentSize(int width, int height) {
        // We need to take into account if the scrollview is clipping the content..
        // i.e. if the set width is less than the view control size, use the view control size..

        int ch = getCurrentHeight();
        // Content is never smaller than the control: with a 400-pixel-wide control and a requested
        // width of 250, the width set is 400.
        height = ch > height ? ch : height;
        int cw = getCurrentWidth();
        width = cw > width ? cw : width;
        super.setContentSize(width, height);
    }

    public void changeCursor(ControlCursorType type) {
        CPCursors requested = CPCursors.DEFAULT;
        // MOVE, RESIZE_HORZ and CLICKABLE all map to the clickable cursor; any other type gets the
        // default.
        switch (type) {
            case MOVE:
            case RESIZE_HORZ:
                requested = CPCursors.CLICKABLE;
                break;
            case CLICKABLE:
                requested = CPCursors.CLICKABLE;
                break;
            default:
                break;
        }
        _panel.setCursor(requested);
    }

    @Override
    public void setup() {
        super.setup();
        // Assigned directly because setZoomLevel would use _view, which does not exist yet.
        _zoomLevel = SPEvoTimelineZoomLevel.DAYS;

        //disable pinch
        this.setPinchGestureEnabled(false);

        this.setClipToBounds(true);

        this.setBackgroundColor(ColorUtility.convertToNative(0));

        Timescale timescale = new Timescale();
        {
            CPTheme theme = ThemeManager.theme();
            _view = createTimescaleView();
            _view.setCurrentDateHeaderLineThickness(NativeUIUtility.utility().densify(4));
            _view.setTimescaleSeparatorThickness(NativeUIUtility.utility().densify(1));

            _view.setHeaderTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeSecondary(), theme.getDrawingRegularFont()));
            _view.setTimescale(timescale);
            _view.setExternalControl(this);

            // The panel asks isDrawingLayer to decide which layers are drawing layers.
            _panel = new VisualModelPanel(createPresenterManager(), new DrawingPresenterManager(), _view, new CancellableStringBlock() { public boolean invoke(String layer) { return isDrawingLayer(layer); } });
            this.addView(_panel);
            _view.setRenderingEngine(_panel);
            _view.setViewportManager(this);
            _view.setTextMeasureEngine(this);
        }

        // Must run after _panel and _view are assigned, since it suspends both.
        initializeZoomLevel(timescale);
        _measureLabel = new CPLabel();
        _measureLabel.setIsHidden(true);
        _measureLabel.setTextClipping(true);
        // The label lives in the panel but stays hidden; getTextWidth relies on it, so text
        // measurement needs setup to have completed.
        _panel.addView(_measureLabel);
    }

    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        //The view has resized, so update our layout to match the new size.

        _panel.suspendRefresh();
        _view.suspendLayout();

        // The view is told the new size, then given a viewport rebuilt from the current offsets
        // and the new viewport dimensions.
        _view.notifySizeChanged(w, h);
        int x = getContentOffsetX();
        int y = getContentOffsetY();
        _view.setViewport(x, y,
            (double) x + getViewportWidth(),
            (double) y + getViewportHeight());

        _view.resumeLayout();
        _panel.resumeRefresh();
    }

    private float _density = 1f;

    public CPTimescaleView() { this((String)null); }

    public CPTimescaleView(String contextId) {
        super(contextId);
        // Density comes from the system display metrics and is used only to scale font heights.
        _density = Resources.getSystem().getDisplayMetrics().density;
    }

    public boolean isDrawingLayer(String layer) {
        // Returns false for every layer; subclasses can override it to mark drawing layers.
        return false;
    }

    public void unload() {
        super.unload();
        CPTimescaleView us = this;
        // The panel is unloaded after the base class has unloaded.
        us.getPanel().unload();
    }

}
