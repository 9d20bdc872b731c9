/*
 * Shows linked documents as a timeline: an optional legend on top, a grid of rows on the left and
 * a date chart on the right, with an expansion button that collapses the grid. The grid and chart
 * scroll vertically in step through syncVerticalScrolling, which uses a flag to ignore the echoed
 * scroll event. Zoom, legend, weekends and collapse settings live in the provider's timeline
 * specs. Each setter switches the provider to a custom state, stores the value, then refreshes the
 * affected children and the layout. When grouped results arrive, the chart gets its settings and a
 * scroll range built from the date aggregates, and the grid's data source receives the rows;
 * sizeChanged then places every child.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import com.lorvotor.mobile.controls.Caster;

public class SPEvoDocumentsTimelineView extends SPEvoDocumentsEventViewBase implements CPScrollViewDelegate {


    /**
     * Keys under which applyAggregates registers the four date aggregates and getAggregateDate
     * reads them back; the "S" pair is computed over the from-date field and the "D" pair over the
     * to-date field.
     */
    public static final String MinStartDateKey = "minS";
    public static final String MaxStartDateKey = "maxS";
    public static final String MinDueDateKey = "minD";
    public static final String MaxDueDateKey = "maxD";
    /**
     * Last screen class seen by sizeChanged, so the button style changes only when it flips.
     * Starting at false means a first small-screen layout switches the button to ACCENT, while a
     * first large-screen layout leaves the STANDARD style it was built with.
     */
    private boolean _wasSmallScreen = false;

    /**
     * Unscaled widths that go through densify: GridWidthOn caps the grid's width, and GridWidthOff
     * is the strip left of the chart when the grid is collapsed on a large screen with the button
     * shown.
     */
    static final int GridWidthOn = 310;
    static final int GridWidthOff = 58;

    /**
     * Field names for each document's start and end dates; they go to the chart and are the source
     * fields of the aggregates.
     */
    String _fromDateKey;
    String _toDateKey;
    String _docType;

    SPEvoLinkedDocumentLegendView _legendView;

    CPDecorator _gridDecorator;
    CPGridView _gridView;
    SPEvoDocumentsTimelineViewDSH _dsh;

    SPEvoDocumentsTimelineChartView _chartView;

    CPViewBase _headerVertSeparator;
    CPIconButton _expansionButton;
    public SPEvoDocumentsTimelineView(String cpContext ,String type, String fromDateKey,String toDateKey ) {
        super(cpContext);

        _fromDateKey = fromDateKey;
        _toDateKey = toDateKey;
        _docType = type;

        _legendView = new SPEvoLinkedDocumentLegendView(this.getContextId());
        _legendView.setIsHidden(true);
        this.addView(_legendView);

        _gridDecorator = new CPDecorator(this.getContextId());
        this.addView(_gridDecorator);

        _gridView = new CPGridView(cpContext);
        _gridView.rowSeparatorHeight = NativeUIUtility.utility().densify(2);
        _gridView.headerHeight = NativeUIUtility.utility().densify(50);
        // Rows take their height from the theme's large item guide, and the section header and
        // footer reuse that height.
        _gridView.rowHeight = getCurrentTheme().resolveItemGuide(this.getSizingGuide()).getHeight();
        _gridView.sectionHeaderHeight = _gridView.rowHeight;
        _gridView.sectionFooterHeight = _gridView.rowHeight;
        _gridView.rowSeparatorHeight = 0;

        _gridView.setScrollBarVisiblitity(true,false);
        _gridDecorator.setChild(_gridView);

        // Local alias so the anonymous blocks below can call back into this view.
        final SPEvoDocumentsTimelineView that = this;

        // Grid scroll events push the grid's vertical offset onto the chart.
        _gridView.registerScrollChanged(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                that.syncVerticalScrolling(true,y);
            }
        });

        // The data source handler calls refresh with its boolean when its data changes; its error
        // block is empty, so errors reported through it have no effect here.
        _dsh = new SPEvoDocumentsTimelineViewDSH(this.getContextId(), this.getSizingGuide(), new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean coming) {
                that.refresh(coming);
            }
        }, new CloudErrorBlock() {
            @Override
            public void invoke(CloudError error) {

            }
        });

        _gridView.setDataSource(_dsh);

        // The chart uses the same document type and date fields, starts at the current zoom level
        // and sends scroll-view events to the delegate methods below.
        _chartView = new SPEvoDocumentsTimelineChartView(this.getContextId(), _docType, _fromDateKey, _toDateKey);
        _chartView.setZoomLevel(this.getZoomLevel());
        _chartView.setScrollDelegate(this);
        // Chart scroll events push the chart's vertical offset onto the grid; the first argument
        // is ignored.
        _chartView.scrollChangedBlock = new PointExecutionBlock() {
            @Override
            public void invoke(int landing, int y) {
                that.syncVerticalScrolling(false,y);
            }
        };
        _chartView.setGridView(_gridView);
        this.addView(_chartView);

        _headerVertSeparator = new CPViewBase(cpContext);
        _headerVertSeparator.setBackgroundColor(this.getCurrentTheme().getDividerColor().getNative());

        this.addView(_headerVertSeparator);


        // With no provider yet, getIsTableCollapsed reports false unless the button is hidden, so
        // the icon set by initializeExpansionButton here is redone in setProviderKey once specs
        // exist.
        _expansionButton = new CPIconButton(cpContext, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _expansionButton.setCursor(CPCursors.CLICKABLE);
        _expansionButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                // Toggle the table's collapsed state.
                that.setIsTableCollapsed(!that.getIsTableCollapsed());
            }
        });
        this.addView(_expansionButton);
        initializeExpansionButton();

    }

    /**
     * Registers the min and max of both date fields, so getAggregateDate can later read the span
     * in total or per group.
     */
    @Override
    public void applyAggregates(EMLinkedDocumentProvider provider) {
        super.applyAggregates(provider);

        provider.addMinAggregate(MinDueDateKey, _toDateKey);
        provider.addMaxAggregate(MaxDueDateKey, _toDateKey);
        provider.addMinAggregate(MinStartDateKey, _fromDateKey);
        provider.addMaxAggregate(MaxStartDateKey, _fromDateKey);
    }

    /**
     * Builds one radio entry of the zoom popup. The anchor is kept as the parent cell only when
     * dynamicCast finds it is a CPPopupListViewCell; otherwise null is passed on. The entry is
     * selected when its caption equals the current caption, and returnCellInCallback makes the
     * block receive the clicked cell, which it casts for updateZoomLevel.
     */
    private CPPopupListItem createZoomMenuItem(final CPViewBase anchor, final SPEvoTimelineZoomLevel zoomLevel, String selectedCaption) {
        final CPPopupListViewCell parentCell = Caster.dynamicCast(anchor, CPPopupListViewCell.class) != null
                ? (CPPopupListViewCell) anchor : null;

        String caption = SPEvoTimelineSpecs.getZoomCaption(zoomLevel);

        CPPopupListItem menuItem = new CPPopupListItem(getContextId(), null, caption, null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object cell) {
                updateZoomLevel((CPPopupListViewCell) cell, zoomLevel, parentCell);
                return true;
            }
        });
        menuItem.returnCellInCallback = true;
        menuItem.setIsSelected(caption.equals(selectedCaption));
        menuItem.selectionMode = CPPopupListItemSelectionMode.RADIAL;
        menuItem.alwaysShowRadialSelectionIndicator = true;

        return menuItem;
    }

    /**
     * Stores the level through setZoomLevel, which also relays out, then updates the captions of
     * the clicked cell and its parent, and asks the provider to update the UI.
     */
    private void updateZoomLevel(final CPPopupListViewCell popupListViewCell, final SPEvoTimelineZoomLevel zoomLevel, final CPPopupListViewCell parentCell) {
        this.setZoomLevel(zoomLevel);
        this.updatePopupCellAndParent(popupListViewCell, parentCell, SPEvoTimelineSpecs.getZoomCaption(zoomLevel));

        EMLinkedDocumentProvider provider = this.getProvider();
        if(null != provider)
            provider.triggerUpdateUI();

    }


    /**
     * Re-entrancy guard for syncVerticalScrolling: scrolling one view raises that view's own
     * scroll event, which would otherwise call back and scroll the source view again.
     */
    private boolean _isSynchronizingScroll;

    /**
     * Copies the vertical offset from the source view to the other view while keeping the target's
     * horizontal offset. For example, the grid scrolls to y=120, so the chart scrolls to (its own
     * x, 120); a chart event arriving while the flag is set returns at once. The finally block
     * clears the flag on every exit, including the early return and a throwing scrollTo.
     */
    private void syncVerticalScrolling(boolean gridIsSource, int scrollY) {
        if (_isSynchronizingScroll)
            return;

        _isSynchronizingScroll = true;

        try {
            int scrollX;

            if (gridIsSource) {
                // Keep the chart's own horizontal offset.
                scrollX = _chartView.getContentOffsetX();
                _chartView.scrollTo(scrollX, scrollY);
            } else {
                CPGridViewLayoutEngine scrollEngine = _gridView .getEngine();
                // When the chart is the source and the grid's layout engine is animating, the grid
                // is left alone; the return still passes through finally.
                if (scrollEngine.getIsAnimating()) {
                    return;
                }

                // Keep the grid's own horizontal offset.
                scrollX = _gridView.getContentOffsetX();
                _gridView.scrollTo(scrollX, scrollY);
            }
        } finally {
            _isSynchronizingScroll = false;
        }


    }

    /**
     * Casts the provider's view specs to timeline specs, or gives null without a provider; the
     * getters below fall back to defaults in that case.
     */
    private SPEvoTimelineSpecs getSpecs() {
        EMLinkedDocumentProvider provider = this.getProvider();
        if(null != provider)
            return (SPEvoTimelineSpecs) provider.getViewTypeSpecs();
        return null;
    }

    /**
     * Passes the color field from the base class to the chart; called on provider change and on
     * each updateUI.
     */
    protected void initColorFieldUI() {

        String colorField = this.getColorField();
        _chartView.setColorField(colorField);
    }

    /**
     * After the base class handles the date fields, the chart is given the same from/to pair.
     */
    protected void dateFieldReady(String from, String to) {
        super.dateFieldReady(from, to);
        _chartView.setDateField(from, to);
    }

    /**
     * Acts only when the value differs and a provider exists: the provider switches to custom
     * before the specs are written, the legend is rebuilt, and the size is marked dirty so
     * sizeChanged re-measures with or without legend height. It returns the requested value even
     * when nothing was stored.
     */
    @Override
    protected  boolean setShowLegend(boolean showLegend) {
        if( showLegend != this.getShowLegend()){

            EMLinkedDocumentProvider provider = this.getProvider();
            if(null != provider){
                provider.switchToCustom();
                this.getSpecs().setShowLegend(showLegend);
                this.initLegendView();

                this.markSizeDirty();
                this.triggerSizeChanged();
            }

        }
        return showLegend;
    }

    protected boolean getShowLegend(){
        SPEvoTimelineSpecs timeline = this.getSpecs();
        if(null != timeline)
            return timeline.getShowLegend();

        return false;
    }

    private void toggleShowLegend(CPPopupListViewCell popupListViewCell) {

        // Reads the state back after setting it, so the popup check mark shows what was stored;
        // without a provider it stays false.
        boolean showLegend = !this.getShowLegend();
        this.setShowLegend(showLegend);

        this.updatePopupSelectedItem(popupListViewCell, this.getShowLegend());
    }

    /**
     * Same pattern as setShowLegend, but it only pushes the flag to the chart and does not relay
     * out.
     */
    private boolean setHideWeekends(boolean hide) {
        if( hide != this.getHideWeekends()){

            EMLinkedDocumentProvider provider = this.getProvider();
            if(null != provider){
                provider.switchToCustom();
                this.getSpecs().setHideWeekends(hide);
                initHideWeekendsUI();

            }

        }
        return hide;
    }

    private boolean getHideWeekends(){
        SPEvoTimelineSpecs timeline = this.getSpecs();
        if(null != timeline)
            return timeline.getHideWeekends();

        return false;
    }

    private void initHideWeekendsUI() {
        boolean hideWeekends = this.getHideWeekends();

        _chartView.setHideWeekends(hideWeekends);
    }

    /**
     * Same pattern as setShowLegend; sizeChanged is called directly with the current size so the
     * layout follows the new zoom at once.
     */
    private SPEvoTimelineZoomLevel setZoomLevel(SPEvoTimelineZoomLevel level) {
        if( level != this.getZoomLevel()){

            EMLinkedDocumentProvider provider = this.getProvider();
            if(null != provider){
                provider.switchToCustom();
                this.getSpecs().setZoomLevel(level);
                initZoomUI();
                this.sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());


            }

        }
        return level;
    }

    private SPEvoTimelineZoomLevel getZoomLevel(){
        SPEvoTimelineSpecs timeline = this.getSpecs();
        if(null != timeline)
            return timeline.getZoomLevel();

        // WEEKS is the default when no specs exist, which is also the level the chart gets in the
        // constructor before a provider is set.
        return SPEvoTimelineZoomLevel.WEEKS;
    }

    private void initZoomUI() {
        SPEvoTimelineZoomLevel level = this.getZoomLevel();

        _chartView.setZoomLevel(level);


    }

    /**
     * Hiding the button also makes getIsTableCollapsed report true, so the chart always shows
     * names then; when shown, the chart follows the stored collapse state. The button and layout
     * are then refreshed.
     */
    public void setSideBarVisibility(boolean visibility) {
        this._expansionButton.setIsHidden(!visibility);
        if (!visibility){
            _chartView.setIsNameDisplayed(true);
        } else {
            _chartView.setIsNameDisplayed(this.getIsTableCollapsed());
        }
        this.initializeExpansionButton();
        this.markSizeDirty();
        this.triggerSizeChanged();
    }

    public boolean getIsExpansionAreaHidden(){
        return this._expansionButton.getIsHidden();
    }

    /**
     * Acts only when the value differs and a provider exists. It updates the button icon, makes
     * the chart show names while the grid is collapsed, and runs triggerSizeChanged inside
     * animate, so the grid slides over the theme's animation duration; the completion block is
     * empty.
     */
    private boolean setIsTableCollapsed(boolean isTableCollapsed) {
        if( isTableCollapsed != this.getIsTableCollapsed()){

            EMLinkedDocumentProvider provider = this.getProvider();
            if(null != provider){
                provider.switchToCustom();
                this.getSpecs().setIsTableCollapsed(isTableCollapsed);


                this.initializeExpansionButton();
                _expansionButton.update();
                _chartView.setIsNameDisplayed(isTableCollapsed);

                this.animate(this.getCurrentTheme().getAnimationDuration(), new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        SPEvoDocumentsTimelineView.this.triggerSizeChanged();
                    }
                }, new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean coming) {

                    }
                });
            }



        }
        return isTableCollapsed;
    }

    private boolean getIsTableCollapsed(){
        // A hidden button forces the collapsed state whatever the specs say, so the grid is never
        // shown without its toggle.
        if( getIsExpansionAreaHidden())
            return true;

        SPEvoTimelineSpecs timeline = this.getSpecs();
        if(null != timeline)
            return timeline.getIsTableCollapsed();

        return false;
    }

    private void initializeExpansionButton() {

        if (this.getIsTableCollapsed()) {
            _expansionButton.setIcon(EMIcons.icons().getSidePanelLeftOffIcon());
            _expansionButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipOpenGrid), null);
        } else {
            _expansionButton.setIcon(EMIcons.icons().getSidePanelLeftOnIcon());
            _expansionButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipCollapseGrid), null);
        }
    }



    /**
     * Sizing guide for row height and the data source handler.
     */
    private String getSizingGuide(){
        return CPTheme.itemGuideStyleLarge;
    }

    @Override
    public String getViewType() {
        return EMLinkedDocumentProviderUserState.VIEWTYPE_TIMELINE;
    }

    /**
     * Reapplies the stored zoom and weekends to the chart whenever grouped results arrive. Layout
     * is redone only when the chart's name display differs from the collapse state. Then the
     * chart's scroll range is set from the overall earliest and latest dates, and the rows go to
     * the data source before the grid reloads.
     */
    @Override
    protected void processGroupByIds(ArrayList results) {
        super.processGroupByIds(results);

        _chartView.setZoomLevel(this.getZoomLevel());
        _chartView.setHideWeekends(this.getHideWeekends());
        if( this.getIsTableCollapsed() != _chartView.getIsNameDisplayed()){
            _chartView.setIsNameDisplayed(this.getIsTableCollapsed());

            this.initializeExpansionButton();

            this.markSizeDirty();
            this.triggerSizeChanged();

        }

        EMLinkedDocumentProvider provider = this.getProvider();
        if(null != provider){

            Calendar minStartDate = getAggregateDate(provider, true, null);
            Calendar maxStartDate = getAggregateDate(provider, false, null);
            // The range is set only when both dates are non-null; getAggregateDate returns null
            // when no usable date exists.
            if(!NativeNullableUtility.isNullDateTime(maxStartDate) && !NativeNullableUtility.isNullDateTime(minStartDate))
                _chartView.initScrollRange(NativeNullableUtility.unwrapDateTime(minStartDate), NativeNullableUtility.unwrapDateTime(maxStartDate));

        }

        _dsh.setData(results);
        _gridView.updateData(true);

    }

    @Override
    public void aggregateUpdated() {
        super.aggregateUpdated();
        _gridView.updateData(true);

    }

    /**
     * Merges the due and start aggregates of one kind into a date, treating values as seconds. For
     * min, a non-positive due value becomes Long.MAX_VALUE, a start value is kept only if positive
     * and below due, and the result is null if it is still MAX: due 500, start 300 gives 300; due
     * 500, start 0 gives 500; both 0 give null. For max the larger of the two wins, null unless
     * positive: due 900, start 700 gives 900.
     */
    public static Calendar getAggregateDate(EMLinkedDocumentProvider provider, boolean isMin, String groupKey){
        if(null != provider ){

            String dueDateProp;
            String startDateProp;
            if( isMin ) {
                dueDateProp = MinDueDateKey;
                startDateProp = MinStartDateKey;
            }
            else {
                dueDateProp = MaxDueDateKey;
                startDateProp = MaxStartDateKey;
            }

            long date1, date2;
            // A null group key reads totals across all groups; otherwise the values of that group
            // are read.
            if( null == groupKey){
                date1 = provider.resolveTotalAggregateValue(dueDateProp);
                date2 = provider.resolveTotalAggregateValue(startDateProp);
            }
            else {
                date1 = provider.resolveAggregateValueForGroup(groupKey, dueDateProp);
                date2 = provider.resolveAggregateValueForGroup(groupKey, startDateProp);
            }

            if( isMin ) {
                if( 0 >= date1 || date1 >= Long.MAX_VALUE)
                    date1 = Long.MAX_VALUE;

                if(0 >= date2 || date2 >= date1)
                    date2 = date1;

                if( date2 < Long.MAX_VALUE)
                    return NativeDateUtility.convertTimeInSecondsToUTCDate(date2);
            }
            else {

                if(date2 <= date1 )
                    date2 = date1;

                if( date2 > 0)
                    return NativeDateUtility.convertTimeInSecondsToUTCDate(date2);
            }
        }
        return null;
    }
    /**
     * Passes the key to the data source, chart and legend; once the provider resolves, the specs
     * are pushed to every child. The button and layout are refreshed either way.
     */
    @Override
    public void setProviderKey(String providerKey) {
        super.setProviderKey(providerKey);

        _dsh.setProviderKey(providerKey);
        _chartView.setProviderKey(providerKey);
        _legendView.setProviderKey(providerKey);

        if(null != this.getProvider()) {
            this.initZoomUI();
            this.initHideWeekendsUI();
            this.initColorFieldUI();
            this.initLegendView();
            _chartView.setIsNameDisplayed(this.getIsTableCollapsed());
        }


        this.initializeExpansionButton();
        this.sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());

    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        CPTheme theme = this.getCurrentTheme();
        boolean largeScreen = theme.getIsLargeScreen();
        boolean smallScreen = !largeScreen;

        // Every position below depends on this, and it is also true whenever the button is hidden.
        boolean isCollapsed = this.getIsTableCollapsed();

        int gridWidth = 0;
        int gridLeft = 0;

        // In a small area with the grid open, the grid is inset by padding20, clamped to at least
        // 0.
        if(theme.isSmallArea(width) && !isCollapsed)
            gridLeft = Math.max(0, this.getCurrentTheme().getPadding20());

        double gridOpacity= 1;

        // The screen's bottom inset is removed and the result clamped at 0, so child heights stay
        // non-negative.
        int bottom = height - NativeUIUtility.utility().getScreenBottomInset();
        bottom = Math.max(0, bottom);

        int legendHeight = 0;
        // The legend spans the width minus padding15 on each side, 5-padding below the top;
        // afterwards legendHeight includes padding above and below, for example 40 plus 2×5 gives
        // a grid top of 50.
        if(null != _legendView && !_legendView.getIsHidden()){
            _legendView.calculateSizeToFit();
            legendHeight = _legendView.getCalculatedHeight();

            int padding = getCurrentTheme().getPadding5();
            int sidePadding = getCurrentTheme().getPadding15();
            int legendWidth = Math.max(0,  width - (2 * sidePadding));

            this.measureView(_legendView, sidePadding, padding, legendWidth, legendHeight, 1.0);
            legendHeight += padding * 2;
        }

        int gridViewTop = legendHeight;
        int gridViewHeight = bottom - gridViewTop;

        // Grid width is densify(310), or less when the view is narrower; for a view 200 wide with
        // gridLeft 20, it is 180.
        int gridViewWidth = Math.min(width - gridLeft, NativeUIUtility.utility().densify(GridWidthOn));

        // Small screens use the ACCENT style with the theme's accent color; the style changes only
        // when the screen class flips.
        if(_wasSmallScreen != smallScreen){
            _wasSmallScreen = smallScreen;

            if(!largeScreen){
                _expansionButton.changeButtonStyle(CPIconButtonStyle.ACCENT);
                _expansionButton.setAccentColor(getCurrentTheme().getAccentColor());
            }
            else
                _expansionButton.changeButtonStyle(CPIconButtonStyle.STANDARD);
        }

        // The grid keeps its full width and slides out to the left when collapsed.
        int gridViewLeft = gridLeft;

        // When collapsed, the decorator keeps its width but moves left by that width with opacity
        // 0, so it sits off the view; with gridLeft 0 and width 310 it starts at -310. The chart
        // then starts after gridWidth, which is 0 or, on a large screen with the button shown,
        // densify(58).
        if(isCollapsed) {
            if(largeScreen && !this.getIsExpansionAreaHidden()){
                // Show default collapsed width.
                gridWidth = NativeUIUtility.utility().densify(GridWidthOff);
            }

            gridViewLeft = gridLeft - gridViewWidth;
            gridOpacity = 0;
        }
        else {
            gridWidth = gridViewWidth;
            gridOpacity = 1;
        }

        measureView(_gridDecorator, gridViewLeft, gridViewTop, gridViewWidth, gridViewHeight, gridOpacity);

        // Measure the toggle button.
        if(!this.getIsExpansionAreaHidden()){
            _expansionButton.calculateSizeToFit();
            int expansionButtonWidth = _expansionButton.getCalculatedWidth();
            int expansionButtonHeight = _expansionButton.getCalculatedHeight();
            int top = legendHeight + (_gridView.headerHeight/2) - (expansionButtonHeight/2);

            measureView(_expansionButton, gridLeft, top, expansionButtonWidth, expansionButtonHeight, 1.0);
            // Chart view.

            if(isCollapsed && !largeScreen)
                _chartView.setHeaderAreaPaddingLeft(expansionButtonWidth);
            else
                _chartView.setHeaderAreaPaddingLeft(0);
        }
        else
            _chartView.setHeaderAreaPaddingLeft(0);


        // The chart fills the width left after the grid or the collapsed strip, and shares the
        // grid's top and height.
        int chartViewLeft = gridLeft + gridWidth;
        int chartViewWidth = width - chartViewLeft;
        this.measureView(_chartView, chartViewLeft, gridViewTop, chartViewWidth, gridViewHeight, 1.0);

        // A one-unit divider at the grid/chart boundary, header height only, hidden while the grid
        // is collapsed.
        int lineWidth = NativeUIUtility.utility().densify(1);
        _headerVertSeparator.setIsHidden(isCollapsed);
        if(!isCollapsed){
            this.measureView(_headerVertSeparator, chartViewLeft - lineWidth, gridViewTop, lineWidth, _gridView.headerHeight);
        }

    }

    @Override
    public void unload() {
        super.unload();

        // Child views are unloaded after the base class.
        _legendView.unload();
        _gridView.unload();
        _chartView.unload();


    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Columns are reloaded and data invalidated before the grid reloads, so the grid rebuilds
        // from fresh columns; the legend refreshes and the layout is redone last.
        initColorFieldUI();
        initLegendView();

        _dsh.loadColumns();
        _dsh.invalidateData();

        _gridView.updateData(true);
        _legendView.refresh();

        this.triggerSizeChanged();

    }

    /**
     * Adds a Today item that scrolls the chart to local midnight of the current day, and a zoom
     * item that opens the zoom popup anchored on the sender. Its caption is the zoom caption at
     * the time the items are built. Both go into the view settings overflow group.
     */
    @Override
    public void addViewNavBarItems(ArrayList itemList) {

        ObjectBlock todayClick = new ObjectBlock() {
            @Override
            public void invoke(Object sender) {
                _chartView.bringDayIntoView(DateUtility.convertLocalDateToMidnight(DateUtility.now()));
            }
        };

        EMPrimaryNavigationViewNavBarItem todayItem = new EMPrimaryNavigationViewNavBarItem(this.getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.today), todayClick);
        todayItem.setCustomOverflowGroupingKey(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
        itemList.add(todayItem);

        String zoomLevel = SPEvoTimelineSpecs.getZoomCaption(SPEvoDocumentsTimelineView.this.getZoomLevel());

        EMPrimaryNavigationViewNavBarItem zoomItem = new EMPrimaryNavigationViewNavBarItem(this.getContextId(),
                UIPathIcons.icons().getZoomIcon(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.zoom),
                zoomLevel,
                null,
                true,
                true,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.zoom),
                zoomLevel,
                CPIconButtonStyle.STANDARD,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object sender) {
                        SPEvoDocumentsTimelineView.this.zoomButtonClicked((CPViewBase)sender);
                    }
                });
        zoomItem.setCustomOverflowGroupingKey(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);
        itemList.add(zoomItem);


    }


    /**
     * The color drill item appears only when the specs report more than one color field; getSpecs
     * is dereferenced, so a provider must be set here. The legend and weekends items show check
     * icons, the weekends check being the inverse of the hide flag. Base class items are appended
     * after these.
     */
    @Override
    public  boolean addViewSettingsPopupItems(ArrayList items) {

        final EMLinkedDocumentProvider provider = this.getProvider();


        if(this.getSpecs().resolveColorFieldCount() > 1){
            String colorLabel = provider.resolveNameForField(this.getColorField());

            //Add Color
            CPPopupListDrillItem colorDrillItem = new CPPopupListDrillItem(this.getContextId(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.color),
                    EMIcons.icons().getPaintbucketIcon(),
                    0,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.color),
                    colorLabel,
                    false,
                    null,
                    new CancellableObjectBlock() {
                        @Override
                        public boolean invoke(Object sender) {
                            SPEvoDocumentsTimelineView.this.colorButtonClicked((CPViewBase)sender);
                            return false;
                        }
                    });
            items.add(colorDrillItem.withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey));
        }

        // Show Legend
        CPPopupListItem legendItem = new CPPopupListItem(this.getContextId(),
                this.getPopupCheckIcon(this.getShowLegend() ),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.showLegend),
                null,
                new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object sender) {
                        SPEvoDocumentsTimelineView.this.toggleShowLegend((CPPopupListViewCell) sender);
                        return false;
                    }
                }).withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);

        legendItem.setNeverShowSelectedView(true);
        legendItem.returnCellInCallback = true;
        items.add(legendItem);


        //Show Weekends
        CPPopupListItem weekendsItem = new CPPopupListItem(this.getContextId(),
                this.getPopupCheckIcon(!this.getHideWeekends() ),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.showWeekends),
                null,
                new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object sender) {
                        SPEvoDocumentsTimelineView.this.toggleShowWeekends((CPPopupListViewCell) sender);
                        return false;
                    }
                }).withGroupInfo(EMLinkedDocumentProviderNavigationViewBase.viewSettingsOverflowGroupKey);

        weekendsItem.setNeverShowSelectedView(true);
        weekendsItem.returnCellInCallback = true;
        items.add(weekendsItem);

        super.addViewSettingsPopupItems(items);
        return true;
    }

    /**
     * The local named show holds the new hide value: the current hide flag is flipped and stored.
     * The check state is the negation of the hide flag read back afterwards, so it shows what was
     * actually stored.
     */
    private void toggleShowWeekends(CPPopupListViewCell popupListViewCell) {
        boolean show = SPEvoDocumentsTimelineView.this.getHideWeekends();
        show = !show;

        SPEvoDocumentsTimelineView.this.setHideWeekends(show);


        boolean showWeekends = SPEvoDocumentsTimelineView.this.getHideWeekends();
        showWeekends = !showWeekends;
        this.updatePopupSelectedItem(popupListViewCell, showWeekends);
    }

    public boolean getHasViewSettings() {
        return true;
    }

    @Override
    public boolean getRequiresOverflowNavbarItem() {
        return true;
    }

    /**
     * Offers DAYS, WEEKS and MONTHS, marking the one whose caption matches the current zoom, in a
     * popup anchored on the sender.
     */
    private void zoomButtonClicked(CPViewBase senderObject) {
        final ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();

        String zluStr = SPEvoTimelineSpecs.getZoomCaption(SPEvoDocumentsTimelineView.this.getZoomLevel());

        items.add( createZoomMenuItem(senderObject, SPEvoTimelineZoomLevel.DAYS, zluStr));
        items.add( createZoomMenuItem(senderObject, SPEvoTimelineZoomLevel.WEEKS, zluStr));
        items.add( createZoomMenuItem(senderObject, SPEvoTimelineZoomLevel.MONTHS, zluStr));

        CPPopupManager.showList(senderObject, items, null);


    }

    @Override
    protected SPEvoLinkedDocumentLegendView getLegendView() {
        return _legendView;
    }
    /**
     * Returning null leaves the chart without a zoomable view.
     */
    @Override
    public CPViewBase viewForZoomingInScrollView(CPScrollViewBase scrollView) {
        return null;
    }


    @Override
    public void scrollViewDidScroll(CPScrollViewBase scrollView) {

    }


    public void scrollViewDidEndScrollingAnimation(CPScrollViewBase scrollView) {

    }

    @Override
    public void scrollViewDidZoom(CPScrollViewBase scrollView) {

    }


    /**
     * A drag that ends without momentum extends the chart's range now; with momentum,
     * scrollViewWillBeginDecelerating extends it instead.
     */
    @Override
    public void scrollViewDidEndDragging(CPScrollViewBase scrollView, boolean decelerate) {
        if( !decelerate)
            _chartView.extendScrollRange();
    }

    @Override
    public void scrollViewWillBeginDecelerating(CPScrollViewBase scrollView) {
        _chartView.extendScrollRange();
    }

    @Override
    public void scrollViewDidEndDecelerating(CPScrollViewBase scrollView) {

    }


    @Override
    public void scrollViewDidEndZooming(CPScrollViewBase scrollView, CPViewBase view, float scale) {

    }

    /**
     * Collapsing the overview widget hides the expansion button, which forces the collapsed layout
     * and name display on the chart.
     */
    @Override
    protected void overviewWidgetCollapsed() {
        super.overviewWidgetCollapsed();
        this.setSideBarVisibility(false);
    }

    /**
     * Expanding the overview widget shows the button again and restores the stored collapse state.
     */
    @Override
    protected void overviewWidgetExpanded() {
        super.overviewWidgetExpanded();
        this.setSideBarVisibility(true);

    }




}
