package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Lists dashboards of one workspace. Both data source helpers always get the same data, so a
 * size-mode switch only swaps which helper the grid uses.
 */
public class RVDocumentLandingDashboardListView extends RVDocumentLandingListViewBase 
{
	/// The data source helper for large screens
	CPGridViewSingleRowSingleFieldDataSourceHelper _lsDSH;

	/// The data source helper for small screens
	CPGridViewSingleFieldMultiColumnDataSourceHelper _ssDSH;

	ArrayList _parentIds = new ArrayList();
	
	public RVDocumentLandingDashboardListView(String workspaceId, int pageSize, String sortKey)
	{
		super(pageSize, sortKey);
	
	    // The workspace id is the only parent id, and createBuilder reads it through getParentIds.
	    // It is added before loadData runs.
	    _parentIds.add(workspaceId);
	
	    loadData();
	}
	
	@Override
	protected void setupDSH()
	{
		CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition(null, new CreateNewCellBlock() 
		{
			@Override
			public CPGridViewCellBase invoke(String identifier)
			{
				RevealDashboardProviderGridCard ret = new RevealDashboardProviderGridCard(CPTheme.itemGuideStyleMedium, identifier, true);
				return ret;
			}
			
		});
		
		// The fixed card width equals the large-screen row height, densify(170), so the cards come
		// out square.
		colDef.setWidth(CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(170)));
		_lsDSH = new CPGridViewSingleRowSingleFieldDataSourceHelper(colDef);
		
		colDef = new CPGridViewColumnDefinition(null, new CreateNewCellBlock()
		{
			@Override
			public CPGridViewCellBase invoke(String identifier)
			{
				return new RevealDashboardProviderLargeOverviewCell( getSizingGuide(), identifier );
			}			
		});
		
		colDef.setKey("ssCell");
		// Small screens use a single column, so each dashboard takes a full row.
		_ssDSH = new CPGridViewSingleFieldMultiColumnDataSourceHelper(colDef, 1);
	}
	
	@Override
	protected void setupGrid(CPGridView grid)
	{
	    this.setupGridForLargeScreen( grid );
	}
	
	@Override
	protected String getDocType()
	{
		return DocumentLink.documentTypeDashboardFile;
	}
	
	@Override
	protected ArrayList getParentIds()
	{
		return _parentIds;
	}
	
	@Override
	protected LinkedDocumentFilterQueryBuilder createBuilder()
	{
		return RevealDashboardProvider.createDashboardsQueryBuilder(null, null, this.getDocType(), this.getParentIds(), false);
	}

	@Override
	protected void setData(ArrayList data)
	{
	      _lsDSH.setData(data);
	      _ssDSH.setData(data);
	}

	@Override
	protected int resolveGridTop(CPGridView grid)
	{
    	// This moves the grid up by one row spacing, so the spacing above the first row does not
    	// add to the top gap.
    	return 0 - grid.rowSpacing;
	}

	@Override
	protected boolean sizeModeChanged(boolean isSmallScreen, CPGridView grid)
	{
	    if (isSmallScreen)
	    {
	        this.setupGridForSmallScreen( grid );
	    }
	    else
	    {
	        this.setupGridForLargeScreen( grid );
	    }
	    // This always reports a change, since the grid is reconfigured on every call.
	    return true;
	}
	
	@Override
	protected int resolveGridHeight(CPGridView grid, boolean isSmallScreen)
	{
		//
		// For small screens we'll use vertical scrolling, for large screens we will scroll horizontally
		// For horizontal scrolling we'll use a constant height depending on the card size (which is computed on Dp)
		// For vertical scrolling we need to know how many rows we show and use row height * row count for the
		// grid view height.
		//
	    if (isSmallScreen)
	    {
	        // Reserves at least one row, so an empty list still has height. For example, rowHeight
	        // 80, rowSpacing 5 and 3 items give 240 + 20 = 260.
	        int     itemCount = Math.max( 1, this.getTotalDataCount() );
	
	        return grid.rowHeight * itemCount + grid.rowSpacing * ( itemCount + 1 );
	    }
	
	    // One row with row spacing above and below it, whatever the item count.
	    return  grid.rowHeight + 2 * grid.rowSpacing;	}
	
	@Override
	protected PathIcon getEmptyStateIcon()
	{
		return EMIcons.icons().getEmptyStateDashboardIcon();
	}
	
	@Override
	protected String getEmptyStateTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDashboardUpdates);
	}
	
	@Override
	protected String getEmptyStateSubtitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.checkBackLaterForUpdates);
	}
	
	// Setup the grid for large screens - single row, horizontal direction of scroll
	private void setupGridForLargeScreen( CPGridView grid )
	{
	    grid.rowHeight = NativeUIUtility.utility().densify(170);
	    grid.columnSpacing = ThemeManager.theme().getPadding3();
	    grid.rowSeparatorHeight = 0;
	    grid.setScrollbarsAlwaysVisible(true, false);
	    grid.rowSpacing = ThemeManager.theme().getScrollbarPadding();
	    grid.setDataSource(_lsDSH);
	}
	
	// Setup the grid for Phone screens - vertical direction of scroll, fixed row height
	private void setupGridForSmallScreen( CPGridView grid )
	{
	    // Each small-screen row is twice the sizing guide's item height.
	    grid.rowHeight = ThemeManager.theme().resolveItemGuide(this.getSizingGuide()).getHeight() * 2;
	    grid.rowSeparatorHeight = 0;
	    grid.columnSpacing = 0;
	    grid.setScrollbarsAlwaysVisible(false, false);
	    grid.rowSpacing = ThemeManager.theme().getPadding5();
	    grid.setDataSource(_ssDSH);
	}
	
}
