/*
 * Lays out a task timeline as a grid of task names on the left beside a date chart on the right,
 * with a button that collapses the grid. The grid and the chart scroll vertically together: each
 * one reports its vertical offset, and syncVerticalScrolling applies it to the other, with a flag
 * that ignores the echoed callback. Zoom, weekend visibility and grid collapse are read from and
 * written to the provider's view specs, so while no provider is set they fall back to days,
 * weekends shown and grid expanded. The min and max start and due date aggregates registered in
 * applyAggregates feed getAggregateDate, which sets the chart's scroll range when group ids
 * arrive. sizeChanged places every child from the current collapse state and screen size.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;

public class SPEvoTasksTimelineView
        extends EMLinkedDocumentProviderViewTypeBase
        implements CPScrollViewDelegate
{
    /**
     * These are density-independent widths that sizeChanged passes through densify. GridWidthOn
     * caps the width of the expanded grid, and GridWidthOff is the strip the chart is offset by on
     * large screens when the grid is collapsed.
     */
    final static int GridWidthOff = 58;
	final static int GridWidthOn = 310;
	
    /**
     * Keys registered in applyAggregates and read back in getAggregateDate, so both sides must use
     * these same strings.
     */
    public final static String MinStartDateKey = "minS";
	public final static String MaxStartDateKey = "maxS";
	public final static String MinDueDateKey = "minD";
	public final static String MaxDueDateKey = "maxD";
	
	/**
	 * These nav items are created in addViewNavBarItems and stay null until then, so
	 * initHideWeekendsUI and initZoomUI check for null before updating them.
	 */
	private EMPrimaryNavigationViewNavBarCheckboxItem _currentShowWeekendsCheck;
	private EMPrimaryNavigationViewNavBarItem _currentZoomButton;
	
    public SPEvoTasksTimelineView() {
        this._gridDecorator = new CPDecorator();
        this.addView(this._gridDecorator);
        
        this._gridView = new CPGridView();
        this._gridView.rowSeparatorHeight = NativeUIUtility.utility().densify(2);
        this._gridView.headerHeight = NativeUIUtility.utility().densify(50);
        // Section headers and footers take the row height, so every grid row has the same height.
        this._gridView.rowHeight = ThemeManager.theme().resolveItemGuide(this.getSizingGuide()).getHeight();
        this._gridView.sectionHeaderHeight = this._gridView.rowHeight;
        this._gridView.sectionFooterHeight = this._gridView.sectionHeaderHeight;
        this._gridView.rowSeparatorHeight = 0;
        this._gridView.setScrollBarVisiblitity(true, false);
        this._gridDecorator.setChild(this._gridView);
        // Grid scroll reports pass isChart=true, so the chart follows the grid's vertical offset.
        this._gridView.registerScrollChanged(
            new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                	syncVerticalScrolling(true, y);
                }
            }
        );
        
        // The data source's refresh block calls refresh() when it signals new data, and its error
        // block ignores errors.
        this._dsh = new SPEvoTasksTimelineViewDSH(this.getSizingGuide(),
    		new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                	refresh();
                }
            },
            new CloudErrorBlock() {
                @Override
                public void invoke(CloudError error)
                {

                }
            });
        this._gridView.setDataSource(this._dsh);

        this._chartView = new SPEvoTasksTimelineChartView();
        // If no provider is set yet, getZoomLevel falls back to DAYS here, and setProviderKey
        // later applies the stored level.
        this._chartView.setZoomLevel(this.getZoomLevel());
        // With this view as the chart's scroll delegate, drag and deceleration events reach
        // scrollViewDidEndDragging and scrollViewWillBeginDecelerating, which extend the chart's
        // date range.
        this._chartView.setScrollDelegate(this);
        // Chart scroll reports pass isChart=false, so the grid follows the chart's vertical
        // offset.
        this._chartView.scrollChangedBlock = new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
            	syncVerticalScrolling(false, y);
            }
        };
        this._chartView.setGridView(this._gridView);
        this.addView(this._chartView);

        this._headerVertSeparator = new CPViewBase();
        this._headerVertSeparator.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
        this.addView(this._headerVertSeparator);

        this._expansionButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        this._expansionButton.setCursor(CPCursors.CLICKABLE);
        this._expansionButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
            	// setIsTableCollapsed stores the flag in the specs and animates the relayout.
            	// Without a provider the click changes nothing.
            	setIsTableCollapsed(!getIsTableCollapsed());
            }
        });
        this.addView(this._expansionButton);
        this.initializeExpansionButton();
    }

	@Override
	public void applyAggregates(EMLinkedDocumentProvider provider) {
		super.applyAggregates(provider);
		provider.addMinAggregate(SPEvoTasksTimelineView.MinDueDateKey,	EMTask.dueDateKey);
		provider.addMaxAggregate(SPEvoTasksTimelineView.MaxDueDateKey, 	EMTask.dueDateKey);
		provider.addMinAggregate(SPEvoTasksTimelineView.MinStartDateKey,EMTask.startDateKey);
		provider.addMaxAggregate(SPEvoTasksTimelineView.MaxStartDateKey,EMTask.startDateKey);
	}
	
	CPGridView _gridView;
    SPEvoTasksTimelineViewDSH _dsh;
    SPEvoTasksTimelineChartView _chartView;
    CPViewBase _headerVertSeparator;
    CPIconButton _expansionButton;
    CPDecorator _gridDecorator;
    
    private String getSizingGuide() {
    	return CPTheme.itemGuideStyleLarge;
    }
    
    private String getZoomCaption(SPEvoTimelineZoomLevel zoomLevel) {
    	switch (zoomLevel) {
			case WEEKS:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.weeks);
			case MONTHS:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.months);
			default:
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.days);
		}
    }
    
    /**
     * Builds one radial item for the zoom menu. The item is marked selected when its caption
     * matches the current zoom's caption, and choosing it calls setZoomLevel with its level.
     */
    private CPPopupListItem createZoomMenuItem(SPEvoTimelineZoomLevel zoomLevel, String currentCaption) {
    	String caption = getZoomCaption(zoomLevel);
    	CPPopupListItem item = new CPPopupListItem(null, caption, null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object arg) {
				setZoomLevel(zoomLevel);
				return true;
			}
		});
    	
    	item.isSelected = caption.equals(currentCaption);
    	item.selectionMode = CPPopupListItemSelectionMode.RADIAL;
    	item.alwaysShowRadialSelectionIndicator = true;
    	
    	return item;
    }
    
    /**
     * True only while syncVerticalScrolling is moving the other view.
     */
    private boolean _isSynchronizingScroll;
    
    /**
     * Copies a vertical offset to the other view while keeping that view's own horizontal offset;
     * isChart names the target, so true moves the chart to the grid's y. The flag is reset in
     * finally, so an exception in scrollTo cannot leave synchronization switched off for good.
     */
    private void syncVerticalScrolling(boolean isChart, int offsetY) {
    	if (this._isSynchronizingScroll) {
    		// during synchronization, we get unsolicited callbacks from the other side that break things
    		
    		return;
    	}
    	
    	this._isSynchronizingScroll = true;
    	
    	try {
	    	if (isChart) {
	    		this._chartView.scrollTo(this._chartView.getContentOffsetX(), offsetY);
	    	}
	    	else {
	    		this._gridView.scrollTo(this._gridView.getContentOffsetX(), offsetY);
	    	}
    	}
    	finally {
    		this._isSynchronizingScroll = false;
    	}
    }
    
    /**
     * Returns null without a provider; the three getters below then return their defaults and the
     * three setters store nothing. The cast relies on the user state holding timeline specs.
     */
    private SPEvoTasksTimelineSpecs getSpecs() {
    	EMLinkedDocumentProvider provider = this.getProvider();
		
		if (provider != null) {
			return (SPEvoTasksTimelineSpecs)provider.getUserState().getViewTypeSpecs();
		}
		
		return null;
    }
    
    /**
     * Stores the value only when it changes, then pushes it to the chart and the checkbox. It
     * returns the requested value even when there are no specs and nothing was stored.
     */
    private boolean setHideWeekends(boolean hideWeekends) {
    	if (hideWeekends != this.getHideWeekends()) {
    		SPEvoTasksTimelineSpecs specs = this.getSpecs();
    		
    		if (specs != null) {
    			specs.setHideWeekends(hideWeekends);
    			
    			this.initHideWeekendsUI();
    		}
    	}
    	
    	return hideWeekends;
    }
    
    private boolean getHideWeekends() {
    	SPEvoTasksTimelineSpecs specs = this.getSpecs();
    	
    	if (specs != null) {
    		return specs.getHideWeekends();
    	}
    	
    	return false;
    }
    
    private void initHideWeekendsUI() {
    	boolean hideWeekends = this.getHideWeekends();
    	
    	this._chartView.setHideWeekends(hideWeekends);	
    	
    	if (this._currentShowWeekendsCheck != null) {
    		// The checkbox means "show weekends", so its checked state is the inverse of
    		// hideWeekends.
    		this._currentShowWeekendsCheck.updateCheckedState(hideWeekends ? CPCheckedState.NOT_CHECKED : CPCheckedState.CHECKED);
    	}
    	
    }
    
    /**
     * Besides updating the chart and the button caption, a zoom change runs sizeChanged with the
     * current size so the layout is redone for the new level. It returns the requested value even
     * when nothing was stored.
     */
    private SPEvoTimelineZoomLevel setZoomLevel(SPEvoTimelineZoomLevel zoomLevel) {
    	if (zoomLevel != this.getZoomLevel()) {
    		SPEvoTasksTimelineSpecs specs = this.getSpecs();
    		
    		if (specs != null) {
    			specs.setZoomLevel(zoomLevel);
    			
    			this.initZoomUI();
    			this.sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());
    		}
    	}
    	
    	return zoomLevel;
    }
    
    private SPEvoTimelineZoomLevel getZoomLevel() {
    	SPEvoTasksTimelineSpecs specs = this.getSpecs();
    	
    	if (specs != null) {
    		return specs.getZoomLevel();
    	}
    	
    	return SPEvoTimelineZoomLevel.DAYS;
    }
    
    private void initZoomUI() {
    	SPEvoTimelineZoomLevel zoomLevel = this.getZoomLevel();
    	
    	this._chartView.setZoomLevel(zoomLevel);	
    	
    	if (this._currentZoomButton != null) {
    		this._currentZoomButton.updateTitle(this.getZoomCaption(zoomLevel));
    	}
    }
    
    /**
     * After storing the flag, updates the button icon and has the chart show task names itself
     * while the grid is hidden. It then animates triggerSizeChanged over the theme's animation
     * duration, so the grid and chart move to their new frames; the completion block does nothing.
     */
    private boolean setIsTableCollapsed(boolean isTableCollapsed) {
    	if (isTableCollapsed != getIsTableCollapsed()) {
    		SPEvoTasksTimelineSpecs specs = this.getSpecs();
    		
    		if (specs != null) {
    			specs.setIsTableCollapsed(isTableCollapsed);
    			
    			this.initializeExpansionButton();
    			this._expansionButton.update();
    			this._chartView.setIsTaskNameDisplayed(isTableCollapsed);
    			
		        this.animate(ThemeManager.theme().getAnimationDuration(),
		    		new ExecutionBlock()
		            {
		                @Override
		                public void invoke()
		                {
		                	triggerSizeChanged();
		                }
		            },
		            new ExecutionBoolBlock() {
		                @Override
		                public void invoke(boolean finished)
		                {
		
		                }
		            });
    		}
    	}
    	
    	return isTableCollapsed;
    }
    
    private boolean getIsTableCollapsed() {
    	SPEvoTasksTimelineSpecs specs = this.getSpecs();
    	
    	if (specs != null) {
    		return specs.getIsTableCollapsed();
    	}
    	
    	return false;
    }
    
    /**
     * When collapsed, the button offers to open the grid; otherwise it offers to collapse it.
     */
    private void initializeExpansionButton() {
    	if (this.getIsTableCollapsed()) {
    		this._expansionButton.setIcon(EMIcons.icons().getSidePanelLeftOffIcon());
    		this._expansionButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipOpenGrid), null);
    	}
    	else {
    		this._expansionButton.setIcon(EMIcons.icons().getSidePanelLeftOnIcon());
    		this._expansionButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipCollapseGrid), null);
    	}
    }
    
    @Override
    protected void processGroupByIds(ArrayList groupIds) {
    	super.processGroupByIds(groupIds);
    	
    	EMLinkedDocumentProvider provider = this.getProvider();
    	
    	if (provider != null) {
        	Calendar minDate = SPEvoTasksTimelineView.getAggregateDate(provider, true, null);
        	Calendar maxDate = SPEvoTasksTimelineView.getAggregateDate(provider, false, null);
        	
        	if ((!NativeNullableUtility.isNullDateTime(maxDate)) && (!NativeNullableUtility.isNullDateTime(minDate))) {
        		this._chartView.initScrollRange(NativeNullableUtility.unwrapDateTime(minDate), NativeNullableUtility.unwrapDateTime(maxDate));
        	}
    	}
    	
    	this._dsh.setData(groupIds);
    	this._gridView.updateData(true);
    }
    
    @Override
    public void aggregateUpdated() {
    	// Only the grid rows are reloaded here; the chart's scroll range is set in
    	// processGroupByIds.
    	super.aggregateUpdated();

    	this._gridView.updateData(true);
    }
    
	/**
	 * Returns the earliest (isMin) or latest date across both due and start dates, over all tasks
	 * when group is null or within that group otherwise. Values are seconds, and zero or negative
	 * counts as unset. It returns null when the provider is null or neither value is set. Example:
	 * min with due=1000 and start=0 gives 1000; max with due=1000 and start=2000 gives 2000.
	 */
	public static Calendar getAggregateDate(EMLinkedDocumentProvider provider, boolean isMin, String group) {
		if (provider != null) {
			final String minDueDateKey = SPEvoTasksTimelineView.MinDueDateKey;
	    	final String minStartDateKey = SPEvoTasksTimelineView.MinStartDateKey;
	    	final String maxDueDateKey = SPEvoTasksTimelineView.MaxDueDateKey;
	    	final String maxStartDateKey = SPEvoTasksTimelineView.MaxStartDateKey;

	    	String dueDateKey = isMin ? minDueDateKey : maxDueDateKey;
	    	String startDateKey = isMin ? minStartDateKey : maxStartDateKey;
	    	
	    	long dueDateValue, startDateValue;
	    	
	    	if (group == null) {
	    		dueDateValue = provider.resolveTotalAggregateValue(dueDateKey);
	    		startDateValue = provider.resolveTotalAggregateValue(startDateKey);
	    	}
	    	else {
	    		dueDateValue = provider.resolveAggregateValueForGroup(group, dueDateKey);
	    		startDateValue = provider.resolveAggregateValueForGroup(group, startDateKey);
	    	}
	    	
	    	long result;
	    	
	    	if (isMin) {
	    		// Long.MAX_VALUE marks "nothing found"; it survives only when both values are zero
	    		// or negative, and then the method returns null.
	    		result = Long.MAX_VALUE;
	    		
	    		if (dueDateValue > 0 && dueDateValue < result)
	    		{
	    			result = dueDateValue;
	    		}
	    		if (startDateValue > 0 && startDateValue < result)
	    		{
	    			result = startDateValue;
	    		}

	    		if (result < Long.MAX_VALUE) {
	                return NativeDateUtility.convertTimeInSecondsToUTCDate(result);
	            }
	    	}
	    	else {
	    		// Starting at 0 means values of zero or below never win, and an all-unset result
	    		// falls through to null.
	    		result = 0;

	    		if (dueDateValue > result)
	    		{
	    			result = dueDateValue;
	    		}
	    		if (startDateValue > result)
	    		{
	    			result = startDateValue;
	    		}

	    		if (result > 0) {
	                return NativeDateUtility.convertTimeInSecondsToUTCDate(result);
	            }
	    	}
		}
		
		return null;
	}
    
    @Override 
    public void setProviderKey(String value) {
    	super.setProviderKey(value);

    	this._dsh.setProviderKey(value);
    	this._chartView.setTaskProviderKey(value);
    	
    	if (this.getProvider() != null) {
    		this.initZoomUI();
    		this.initHideWeekendsUI();
    		this._chartView.setIsTaskNameDisplayed(this.getIsTableCollapsed());
    	}
    	
    	this.initializeExpansionButton();
    	this.sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());
    }
    
    @Override
    public void sizeChanged(int width, int height) {
    	super.sizeChanged(width, height);
    	
    	CPTheme theme = ThemeManager.theme();
    	boolean isSmallScreen = !theme.getIsLargeScreen();
    	boolean isLargeScreen = !isSmallScreen;
    		
    	boolean isTableCollapsed = this.getIsTableCollapsed();
    	
    	int bottomPadding = 0;
		int topPadding = 0;
		
    	int sideInsetLeft = 0;
    	
    	// On a narrow width with the grid showing, a left inset of the theme's padding is added;
    	// Math.max keeps it from going negative.
    	if (theme.isSmallArea(width) && !isTableCollapsed) {
    		sideInsetLeft = Math.max(0, ThemeManager.theme().getPadding20());
    	}
    	
    	int sideInsetRight = 0;
   
        int contentHeight = height + bottomPadding + topPadding;
        int sidePaddingLeft = sideInsetLeft;
        // The expanded grid uses the densified GridWidthOn, but never more than the width left
        // after the insets.
        int gridWidthExpanded = Math.min(width - sidePaddingLeft - sideInsetRight, NativeUIUtility.utility().densify(SPEvoTasksTimelineView.GridWidthOn));

        // The button style changes only when the screen class changes, tracked in _wasSmallScreen,
        // so the style is not reapplied on every layout. Because the field starts false, the first
        // layout on a small screen applies the accent style.
        if (this._wasSmallScreen != isSmallScreen) {
        	this._wasSmallScreen = isSmallScreen;
        	
        	if (isSmallScreen) { 
        		this._expansionButton.changeButtonStyle(CPIconButtonStyle.ACCENT);
        		this._expansionButton.setAccentColor(ThemeManager.theme().getAccentColor());
        	}
        	else {
        		this._expansionButton.changeButtonStyle(CPIconButtonStyle.STANDARD);
        	}
        }

        int collapsedWidth = isTableCollapsed 
    		? (isLargeScreen ? NativeUIUtility.utility().densify(SPEvoTasksTimelineView.GridWidthOff) : 0)
			: gridWidthExpanded;
        
        int collapsedX = isTableCollapsed ? sidePaddingLeft - gridWidthExpanded : sidePaddingLeft;

        this.measureView(this._gridDecorator, collapsedX, 0, gridWidthExpanded, contentHeight, isTableCollapsed ? 0 : 1);

        this._expansionButton.calculateSizeToFit();
        int cx = this._expansionButton.getCalculatedWidth();
        int cy = this._expansionButton.getCalculatedHeight();
        int x = sidePaddingLeft;
        // Centers the button vertically in the grid header band.
        int y = topPadding + this._gridView.headerHeight / 2 - cy / 2;
        this.measureView(this._expansionButton, x, y, cx, cy, 1);
        
        // On a small screen a collapsed grid leaves no strip, so the button sits over the chart
        // header; padding the header by the button width keeps the header content clear of it.
        if (isTableCollapsed && isSmallScreen) {
        	this._chartView.setHeaderAreaPaddingLeft(cx);
        }
        else {
        	this._chartView.setHeaderAreaPaddingLeft(0);
        }

        int chartWidth = width - sidePaddingLeft - sideInsetRight - collapsedWidth;
        int chartX = sidePaddingLeft + collapsedWidth;
        
        this.measureView(this._chartView, chartX, topPadding, chartWidth, contentHeight, 1);

        int separatorThickness = NativeUIUtility.utility().densify(1);

        this._headerVertSeparator.setIsHidden(isTableCollapsed);
               
        // The separator is one density unit wide, sits just left of the chart and spans only the
        // header height. It is hidden while the grid is collapsed.
        if (!isTableCollapsed) {
            this.measureView(this._headerVertSeparator, chartX - separatorThickness, topPadding, separatorThickness, this._gridView.headerHeight);
        }
    }
    
    private boolean _wasSmallScreen = false;

    @Override
    public void unload()
    {
    	super.unload();
    	
        this._gridView.unload();
        this._chartView.unload();
    }

    @Override
    public void updateUI() {
    	super.updateUI();
    	
        this._dsh.invalidateData();
        this._gridView.updateData(true);
    }
    
    @Override
    public String getViewType()
    {
        return SPEvoTasksViewUserState.VIEWTYPE_TIMELINE;
    }  
    
    @Override
    public void addViewNavBarItems(ArrayList items) {
        String zoomTitle = this.getZoomCaption(this.getZoomLevel());
        
    	this._currentZoomButton = new EMPrimaryNavigationViewNavBarItem(null, 
	    	NativeEMLocalizeUtil.localize(EMLocalizationKeys.zoom),
			zoomTitle,
            null,
            true,
            true,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.zoom),
            null,
			CPIconButtonStyle.STANDARD,
            new ObjectBlock() {
				@Override
				public void invoke(Object arg) {
					SPEvoTasksTimelineView.this.zoomButtonClicked((CPViewBase)arg);
				}
    	});
    	this._currentZoomButton.setShouldRemainVisible(true);
    	items.add(this._currentZoomButton);
    	
    	ObjectBlock todayActionBlock = new ObjectBlock() {
    		@Override
    		public void invoke(Object arg) {
                // Today scrolls the chart to local midnight of the current day.
                SPEvoTasksTimelineView.this._chartView.bringDayIntoView(DateUtility.convertLocalDateToMidnight(DateUtility.now()));
            }
        };
        EMPrimaryNavigationViewNavBarItem todayItem = new EMPrimaryNavigationViewNavBarItem(null, 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.today),
            todayActionBlock);
        todayItem.setShouldRemainVisible(true);
        items.add(todayItem);
        
        ObjectBlock showWeekendsActionBlock = new ObjectBlock() {
    		@Override
    		public void invoke(Object arg) {
				SPEvoTasksTimelineView.this.setHideWeekends(!SPEvoTasksTimelineView.this.getHideWeekends());
            }
        };
        
        this._currentShowWeekendsCheck = new EMPrimaryNavigationViewNavBarCheckboxItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.showWeekends), null, showWeekendsActionBlock);
        this._currentShowWeekendsCheck.setAlwaysHide(true);
        items.add(this._currentShowWeekendsCheck);
        
        // Sets the new checkbox from the stored setting right away.
        this.initHideWeekendsUI();
        
        super.addViewNavBarItems(items);
    }
    
    /**
     * Shows a popup at the clicked view with one item each for DAYS, WEEKS and MONTHS, in that
     * order, with the current level selected.
     */
    private void zoomButtonClicked(CPViewBase sender) {
    	ArrayList items = new ArrayList();
    	
    	SPEvoTimelineZoomLevel zoomLevel = this.getZoomLevel();
    	String currentCaption = this.getZoomCaption(zoomLevel);
    	
    	items.add(this.createZoomMenuItem(SPEvoTimelineZoomLevel.DAYS, currentCaption));
    	items.add(this.createZoomMenuItem(SPEvoTimelineZoomLevel.WEEKS, currentCaption));
    	items.add(this.createZoomMenuItem(SPEvoTimelineZoomLevel.MONTHS, currentCaption));
    	
    	CPPopupManager.showList(sender, items, null);
    }
    
    @Override
	public void scrollViewDidEndDragging(CPScrollViewBase scrollView,
			boolean decelerate) {
		if (!decelerate) {
			this._chartView.extendScrollRange();
		}
	}

	@Override
	public CPViewBase viewForZoomingInScrollView(CPScrollViewBase scrollView) {
		return null;
	}

	@Override
	public void scrollViewDidScroll(CPScrollViewBase scrollView) {		
	}

	@Override
	public void scrollViewDidEndZooming(CPScrollViewBase scrollView,
			CPViewBase view, float scale) {
	}

	@Override
	public void scrollViewWillBeginDecelerating(CPScrollViewBase scrollView) {
		this._chartView.extendScrollRange();
	}

	@Override
	public void scrollViewDidEndDecelerating(CPScrollViewBase scrollView) {		
	}
	
	@Override
	public void scrollViewDidZoom(CPScrollViewBase scrollView) {
	}
}
