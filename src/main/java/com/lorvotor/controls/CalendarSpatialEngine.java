package com.lorvotor.controls;

class CalendarSpatialEngine
{
	//#region Initialization
	
	/**
	 * Updates spatial sizes for the next rendering update
	 */ 
	private void initializeHeaderAreaHeight(CalendarView view, CalendarVisualModel vmd)
	{
		CalendarHeaderCache cache = view.getHeaderAreaCache();
        
		double headerBorder = view.getHeaderSeparator() == null ? 0.0 : view.getHeaderAreaSeparatorThickness();
		boolean isMonthMode = view.getViewType() == CalendarViewType.MONTH;
		
        double horizontalPadding = view.getHeaderPaddingX() + view.getHeaderMarginX();

		// Usable header width is the widest column minus padding and margin on both sides, never
		// below 0.
		double widthKnownCell = Math.max(0, view.columnCache.getMaxItemExtent() - horizontalPadding * 2);
		
		// now, based on how much space we have work with
		vmd.getHeaderRowFormats().clear();
		vmd.getHeaderRowHeights().clear();
		
		// apart from month mode, we'd like to use the most detailed date format we can
		// we can only select one
		int floor = cache.getFormatCount() - 5;
		boolean found = false;
		// Iterate from most times necessary to show, to the minimum we're allowed (which is always days)
		if (!isMonthMode)
		{
			for (int i = 0; i < floor; i++)
			{
				if (widthKnownCell >= cache.getCachedRowWidth(i))
				{
					vmd.getHeaderRowFormats().add(i);
					found = true;
					break;
				}
			}
		}		
		if (!found)
		{
			// otherwise pick the first of the remaining formats that fits,
			// falling back to the second to last one
			int limit = cache.getFormatCount();
			int last = limit - 1;
			// Index limit - 2 is always accepted, so this adds one format whenever floor <= limit
			// - 2. For example, with 8 formats it scans 3 to 6, and then adds 7 outside month
			// mode.
			for (int i = floor; i < last; i++)
			{
		        // This test is strict, unlike the >= in the first loop.
		        if (i == limit - 2 || widthKnownCell > cache.getCachedRowWidth(i))
				{
					vmd.getHeaderRowFormats().add(i);
					break;
				}
			}
			
			// outside month view, also select the last row
			if (!isMonthMode)
			{
				vmd.getHeaderRowFormats().add(last);
			}
		}
		
		// mark the height
		double headerHeight = headerBorder;
		// Height is the separator plus the chosen rows, then padding and margin above and below.
		for (int i = 0; i < vmd.getHeaderRowFormats().getCount(); i++)
		{
			double rowHeight = cache.getRowHeight(vmd.getHeaderRowFormats().getItem(i));
			headerHeight += rowHeight;
			vmd.getHeaderRowHeights().add(rowHeight);
		}
		
		vmd.setHeaderAreaHeight(headerHeight + view.getHeaderPaddingY() * 2.0 + view.getHeaderMarginY() * 2.0);
	}
	
    public void invalidateLayoutData(CalendarView view, CalendarVisualModel vmd, double viewWidth, double viewHeight)
    {
    	double fixedVisX = view.getHeaderAreaIndentResolved();
    	double visibleWidth = Math.max(0.0, viewWidth - fixedVisX);
    	
    	double columnSpacing = view.getDateSeparatorWidthResolved();
    	double columnLeftIndent = view.getLeadingDateSeparatorWidthResolved();
    	int columnDayCount = view.getColumnDayCount();
    	
        // use the platform size to setup how tight the minute level headers can be printed
    	view.columnCache.initialize(columnDayCount, visibleWidth, columnSpacing, columnLeftIndent, 0, 0);
    	
    	// finally calculate our header area range
    	// always calculate the vertical header extent before even thinking about the header area width...
    	initializeHeaderAreaHeight(view, vmd);
    	
    	// mark the fixed header area given this size
    	double fixedVisY = vmd.getHeaderAreaHeight();
    	// again take it away
    	double visibleHeight = Math.max(0.0, viewHeight - fixedVisY);
    	
    	// prepare the row header data: six rows in month view, otherwise a single row
    	int rowSegmentCount = view.getViewType() == CalendarViewType.MONTH ? 6 : 1;
    	columnSpacing = view.getDateSeparatorWidthResolved();
    	
    	int minMonthDayRows = view.getMinMonthDayRowCount();
    	double contentHeight = 0;
    	// Minimum month content is the day header, then the larger of bar and more-link height,
    	// then bar plus spacing for each further row, plus area spacing twice. For example, 4 rows
    	// with header 20, bar 24, more-link 18, spacing 2 and area spacing 3 give 102.
    	if (view.getViewType() == CalendarViewType.MONTH && minMonthDayRows > 0)
    	{
    		double monthDayRowHeight = view.getMonthDayHeaderCache().getRowHeight(1) + view.getMonthDayHeaderMarginY() * 2.0;
    		contentHeight += monthDayRowHeight;
    		
    		minMonthDayRows--;
    		if (minMonthDayRows > 0)
    		{
    			double singleActivityRowHeight = CalendarItemViewModelHelper.calculateBarHeight(view);
    			
				// Use the activity height and the more activities height to determine the height of the minimum visible activity row area. The very first row of 
				// activities includes the more activity link so use its height if it is bigger.
    			double moreActivityHeight = view.getActivityHeaderCache().getRowHeight(2) + view.getMoreActivityPaddingY() * 2.0;
    			contentHeight += Math.max(moreActivityHeight, singleActivityRowHeight);
    			
    			minMonthDayRows--;
    			if (minMonthDayRows > 0)
    			{
    				double activitySpace = singleActivityRowHeight + view.getActivitySpacing();
    				contentHeight += activitySpace * minMonthDayRows;
    			}
    			
    			contentHeight += view.getActivityAreaSpacing() * 2;
    		}
    	}
    	
    	view.rowCache.initialize(rowSegmentCount, visibleHeight, columnSpacing, 0, 0, contentHeight);
    	
    	// now, set the extents
    	boolean columnsCanScroll = view.getIsHorizontalDateScrolling();
    	double absoluteVisSize = (columnsCanScroll ? view.columnCache : view.rowCache).getTotalScrollableItemExtent();
    	
    	// allow the visible regions to have the spatial values (ignoring the offsets)
    	// in the above section we've yet to account for where the fixed regions are anchored, which
    	// is necessary in order to determine if a visible piece of this calendar view fits in another region
    	vmd.setFixedVisibleRegionWidth(fixedVisX);
    	vmd.setFixedVisibleRegionHeight(fixedVisY);
    	
    	if (columnsCanScroll)
    	{
    		// Only the scrolling axis is scaled, 101 times its scrollable extent plus the fixed
    		// area. The other axis keeps just the fixed size.
    		vmd.setAbsoluteWidth(fixedVisX + absoluteVisSize * 101.0);
    		vmd.setAbsoluteHeight(fixedVisY);
    	}
    	else
    	{
			vmd.setAbsoluteWidth(fixedVisX);
    		vmd.setAbsoluteHeight(fixedVisY + absoluteVisSize * 101.0);
    	}
    }
    
	//#endregion
}
