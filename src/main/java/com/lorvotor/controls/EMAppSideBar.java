/*
 * Shows the sub-items of a selected primary navigation item in a grid. Above the grid sit a header
 * label and an expand/collapse button, and empty-state and progress views cover the grid area.
 * navigateTo is the entry point: it stores the root profile, decides whether the header is hidden,
 * hands the item to setNavigationItem and registers this view as a drop target for each of the
 * item's drop types. setNavigationItem subscribes to the item's sub-item and refresh callbacks,
 * and those callbacks fill the data source `_dsh` that feeds the grid. A cell click builds a path
 * from the root, the selected tab and the sub-item, and passes it to the navigator.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMAppSideBar extends CPViewBase implements CPGridViewCellSetupDelegate, CPDroppableViewDelegate, CPContentPopupDynamicSizingViewDelegate
{
	EMPrimaryNavigationItem  _currentItem;
	CPThemeColorSet _selectedColor;
	/**
	 * Last popup container size reported through contentPopupContainerSizeChanged. Both values
	 * stay 0 until that call. `_pw` picks the popup position and `_ph` is the height on small
	 * screens.
	 */
	int _pw;
	int _ph;
	/**
	 * Set in navigateTo when the item has exactly one tab or uses a horizontal tab bar. The header
	 * still shows while `_popOverMode` is true.
	 */
	boolean _headerHidden;
	boolean _popOverMode;
	String _currentRoot;
	/**
	 * Maps each drop type to the key returned by CPDroppableViewManager.register. It is null when
	 * nothing is registered.
	 */
	HashMap _dropKeys;
	CPNavigatorManager _navigator;
	CPLabel _headerLabel;
	ExecutionBoolBlock _toggleBlock;
	public EMAppSideBar(CPNavigatorManager navigator, ExecutionBoolBlock block)
	{
		_navigator = navigator;
		// The side bar starts expanded, so sub-items are marked visible until
		// setIsExpanded(false).
		_isSideBarExpanded = true;
		setBackgroundColor(ThemeManager.theme().getLevel3ColorSet().getNative());
		_headerLabel = new CPLabel();
		_headerLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
		_headerLabel.setTextColor(ThemeManager.theme().getLevel3ColorSet().getForeground().getNative());
		addView(_headerLabel);
		
		_toggleBlock = block;
		
		_expandCollapseSideBarButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
	    _expandCollapseSideBarButton.setIcon(EMIcons.icons().getSidePanelLeftOnIcon());
	    _expandCollapseSideBarButton.addClickHandler(new PointExecutionBlock() {
	        
	        @Override
	        public void invoke(int param1, int param2) {
	            toggleExpansion();
	        }
	    });
	    addView(_expandCollapseSideBarButton);
	    
	    _gridView = new CPGridView();
		_gridView.setClipToBounds(true);
		_gridView.sectionHeaderUsesColumnSpacing = true;
		_gridView.headerHeight = 0;
		_gridView.rowSeparatorHeight = 0;
		_gridView.rowSpacing = ThemeManager.theme().getSideBarRowSpacing();
		_gridView.columnSpacing = ThemeManager.theme().getDisplayAreaPadding();
		int h = ThemeManager.theme().getLevel3NavHitSize();
		_gridView.rowHeight = h;
		_gridView.sectionHeaderHeight = h;
		_gridView.sectionFooterHeight = h;
		addView(_gridView);
		// The grid asks this data source for row heights and section header cells through the two
		// blocks set below.
		_dsh = new EMSideBarDSH(getSizingGuide(), new EMSecondrayNavigationColumn(getSizingGuide(), this));
		_dsh.rowHeightListener = new CPGridViewRowHeightBlock() {
			
			@Override
			public int invoke(int row, int section) {
				return heightForRow(row, section);
			}
		};
		_dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
			
			@Override
			public CPGridViewCellBase invoke(CPGridView param1, CPCellPath path) {
				return getSectionHeader(path);
			}
		};
		// Sections whose "Group" value is null get no header cell.
		_dsh.hideSectionHeaderForNullSectionKeys = true;
		_dsh.sectionKey = "Group";
		_gridView.setDataSource(_dsh);
		
		// The empty state and its message start hidden. setNavigationItem shows them in place of
		// the grid when the item is empty.
		_emptyState = new EMEmptyStateView(null, null, null, null);
		_emptyState.setIsHidden(true);
		_emptyState.useSecondaryColors();
		addView(_emptyState);
		
		_emptyStateMessage = new CPLabel();
		_emptyStateMessage.setGravity(17);
		_emptyStateMessage.setTextWrapping(true);
		_emptyStateMessage.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getRegularFont());
		_emptyStateMessage.setIsHidden(true);
		addView(_emptyStateMessage);
		
		_progressView = new ProgressDisplayView(true, null, null);
		_progressView.setIsHidden(true);
		addView(_progressView);
	}
	
	@Override
	protected void viewInsetsChanged()
	{
		super.viewInsetsChanged();
		
		// Passes the bottom inset to the grid so its last rows can scroll clear of it.
		_gridView.gridBottomInset = getBottomInset();
		_gridView.updateData(true);
	}
	
	private void toggleExpansion()
	{
		// Always passes false. With no block the button does nothing.
		if(_toggleBlock != null)
			_toggleBlock.invoke(false);
	}

	CPGridView _gridView;

	public CPNavigatorManager getNavigator() {
		return _navigator;
	}
	
	/**
	 * Casts every row's data object to a sub-item. Add items get height 0. A view item with a
	 * preferred height of 0 or more uses that height. Anything else falls back to the grid's
	 * default rowHeight.
	 */
	public int heightForRow(final int row, final int section)
	{
		EMPrimaryNavigationSubitem dataItem = (EMPrimaryNavigationSubitem)_dsh.resolveDataObjectForRow(new CPCellPath(row, section, 0));
		if(dataItem.getIsAddItem())
		{
			return 0;
		}
		else if(dataItem.getViewItem() != null && dataItem.getViewItem().getPreferredItemHeight() >= 0)
		{
			return dataItem.getViewItem().getPreferredItemHeight();
		}
		return _gridView.rowHeight;
	}
	
	/**
	 * Returns null unless there is a current item with a selected tab. Clicks on the header cell
	 * it builds go through cellClicked.
	 */
	private CPGridViewCellBase getSectionHeader(final CPCellPath cellPath)
	{
		String sGroup = _dsh.resolveSectionKey(cellPath.sectionIndex);
		if(_currentItem != null)
		{
			EMPrimaryNavigationTabItem currentTab = _currentItem.getSelectedTab();
			if(currentTab != null)
			{
				return currentTab.resolveSectionHeaderCellForGroup(cellPath.sectionIndex, sGroup, getSizingGuide(), _gridView, new ObjectBlock() {
					
					@Override
					public void invoke(Object parameter) {
						cellClicked((CPGridViewCellBase)parameter);
						
					}
				});
			}
		}
		return null;
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		CPItemLayoutGuide itemGuide = ThemeManager.theme().resolveItemGuide(getSizingGuide());
		// `y` is where the grid starts and grows by any header space. Example: with the header
		// shown and a small hit size of 40, the grid takes y 40 and height `height - 40`.
		int y = 0;
		
		if(_headerHidden && !_popOverMode)
		{
			_headerLabel.setIsHidden(true);
			if (_expandCollapseSideBarButton != null)
                _expandCollapseSideBarButton.setIsHidden(true);
			// With no header and no header on the first section, padding is added so the first row
			// doesn't touch the top edge.
			if(!_dsh.displayHeaderForSection(_gridView, 0)){
				y += ThemeManager.theme().getDisplayAreaPadding();
			}
		}
		else
		{
			_headerLabel.setIsHidden(false);
			int h = ThemeManager.theme().getSmallHitSize();
			int x = ThemeManager.theme().getDisplayAreaPadding();
			
			if(_expandCollapseSideBarButton != null)
			{
			    _expandCollapseSideBarButton.setIsHidden(false);
			    int iconSize = _expandCollapseSideBarButton.getCalculatedHeight();
			    // Moves the button left by its inset and icon padding so the icon itself lines up
			    // with the padding edge.
			    x -= (_expandCollapseSideBarButton.getHInset() + _expandCollapseSideBarButton.getIconEdgePadding());
			    measureView(_expandCollapseSideBarButton, x, y + h/2 - iconSize/2, iconSize, iconSize, 1);
			    x += iconSize + itemGuide.getButtonGuide().getIconLabelPadding();
			}
			
			_headerLabel.calculateSizeToFit();
			int labelHeight = _headerLabel.getCalculatedHeight();
			int labelWidth = _headerLabel.getCalculatedWidth();
			// Keeps the label within the width left after the edge and indent paddings.
			labelWidth = Math.min(labelWidth, width - (itemGuide.getLeftEdgePadding() + itemGuide.getIndentPadding() + itemGuide.getRightEdgePadding()));
			measureView(_headerLabel, x, y + h/2 - labelHeight/2, labelWidth, labelHeight, ThemeManager.theme().getRestOpacity());
			y += h;
		}
		
		int gridHeight = height - y;
		measureView(_gridView, 0, y, width, gridHeight, 1);
		measureView(_emptyState, 0, y, width, gridHeight, 1);
		
		int emptyMessageWidth = width - itemGuide.getLeftEdgeIndentPadding()*2;
		_emptyStateMessage.calculateSizeToFit(emptyMessageWidth);
		int emptyMessageHeight = _emptyStateMessage.getCalculatedHeight();
		// The message is centred in the full view height, not in the grid area.
		int emptyMessageTop = height/2 - emptyMessageHeight/2;
		measureView(_emptyStateMessage, itemGuide.getLeftEdgeIndentPadding(), emptyMessageTop, emptyMessageWidth, emptyMessageHeight, ThemeManager.theme().getRestOpacity());
		
		// The spinner is 30% of the smaller of width and grid height. Example: width 300 and grid
		// height 500 give 90.
		int progressSize = (int)(Math.min(width, gridHeight) * 0.3);
		measureView(_progressView, width/2 - progressSize/2, height/2 - progressSize/2, progressSize, progressSize, 1);
	}
	
	/**
	 * Needs `_currentItem` to be set and the cell's data to be a sub-item with a view item. The
	 * path is root, then the tab path if a tab is selected, then the sub-item path.
	 */
	public void cellClicked(CPGridViewCellBase cell)
	{
		ArrayList pathParts = new ArrayList();
		pathParts.add(_currentRoot);
		EMPrimaryNavigationTabItem tab = _currentItem.getSelectedTab();
		EMPrimaryNavigationSubitem item = (EMPrimaryNavigationSubitem)(cell.getData());
		if (tab != null)
		{
			pathParts.add(tab.getPath());
		}
		pathParts.add(item.getViewItem().getPath());
		_navigator.navigatePathParts(pathParts, true);
	}

	public void cellDataSet(CPGridViewCellBase cell) {
		EMAppSideBarItem item = (EMAppSideBarItem)cell;
		// Registers each cell with the grid once its data is set.
		_gridView.registerChildElementInContainer(item, false);
	}

	protected String getSizingGuide()
	{
		return CPTheme.itemGuideStyleMedium;
	}

	public CPPopupPosition getForcedPopupPosition() {
		// `_pw` is 0 until the container size is reported.
		if(ThemeManager.theme().isSmallArea(_pw))
		{
			return CPPopupPosition.MENU;
		}
		return CPPopupPosition.BELOW;
	}
	
	private void setNavigationItem(EMPrimaryNavigationItem item)
	{
		// Detaches the previous item's callbacks first so they can no longer update this view.
		if(_currentItem != null)
		{
			_currentItem.registerSubItemsListener(null);
			_currentItem.setRefreshItemsListener(null);
		}
		_currentItem = item;
		_selectedColor = new CPThemeColorSet(item.getHighlightColor());
		EMPrimaryNavigationTabItem tab = item.getSelectedTab();
		if(tab != null)
		{
			_headerLabel.setText(tab.getTitle());
		}
		
		if(item.getIsEmpty())
		{
			_emptyState.updateEmptyState(item.getEmptyStateIcon(), item.getEmptyStateTitle(), item.getEmptyStateSubtitle());
			_emptyStateMessage.setText(item.getEmptyStateMessage());
			_emptyState.setIsHidden(false);
			_emptyStateMessage.setIsHidden(false);
			_gridView.setIsHidden(true);
		}
		else
		{
			_emptyState.setIsHidden(true);
			_emptyStateMessage.setIsHidden(true);
			_gridView.setIsHidden(false);
		}
		
		_progressView.setColors(ThemeManager.theme().getItemBackgroundColor().getColor(), item.getHighlightColor());
		item.registerSubItemsListener(new ObjectBlock() {
			
			@Override
			public void invoke(Object parameter) {
				subItemsReady((ArrayList)parameter, false);
			}
		});
		
		item.setRefreshItemsListener(new ExecutionBlock() {
			
			@Override
			public void invoke() {
				refreshItems();
			}
		});
		
		// Cached sub-items fill the grid at once. Otherwise the grid is cleared and the spinner
		// runs until the sub-items listener fires.
		if(item.getSubItemsReady())
		{
			subItemsReady(item.resolveSubItems(), true);
		}
		else
		{
			_dsh.setData(new ArrayList());
			_gridView.updateData(true);
			_progressView.setIsHidden(false);
			_progressView.start();
		}
		
		// Re-lays out the view because header visibility and text may have changed.
		triggerSizeChanged();
	}
	
	private void subItemsReady(ArrayList items, boolean cached)
	{
		_progressView.setIsHidden(true);
		_progressView.stop();
		// Path parts are refreshed only when the items arrive through the listener, not when they
		// were cached.
		if(!cached && _currentItem != null)
			_currentItem.ensurePathPartsUpToDate(_navigator);
		
		if(_currentItem != null && _currentItem.getSelectedTab() != null)
		{
			_dsh.setDoc(_currentItem.getSelectedTab().getUserStateDocType(), _currentItem.getSelectedTab().getUserStateDocId());	
			_dsh.setRefreshItemsListener(_currentItem.getRefreshItemsListener());
			
			// This only ever turns the flag on; it is never reset to false here.
			if(_currentItem.getSelectedTab().getAlwaysDisplaySectionHeaders())
				_dsh.setAlwaysDisplaySectionHeaders(true);
		}
		_dsh.setData(items);
		// Runs after setData so the new sub-items get the current visibility flag.
		ensureSubItemsKnowExpandedState();
		_gridView.updateData(true);
	}
	
	private void refreshItems()
	{
		_dsh.invalidateData();
		_gridView.updateData(true);
	}
	
	public void setIsInPopoverMode(boolean value)
	{
		// The size change below runs even when the value is unchanged.
		if(_popOverMode != value)
		{
			_popOverMode = value; 
			ensureSubItemsKnowExpandedState();
		}
		
		triggerSizeChanged();
	}
	
	public void navigateTo(EMPrimaryNavigationItem item, String profile, ArrayList pathParts)
	{
		// Previous drop registrations are removed even when `item` is null; a null item leaves
		// everything else as it was.
		unregisterDropTargets();
		if(item != null)
		{
			_headerHidden = (item.getTabs().size() == 1 || item.getUseHorizontalTabBar());
			_currentRoot = profile;
			setNavigationItem(item);
			ArrayList dropTypes = item.getDropTypes();
			if(dropTypes != null && dropTypes.size() > 0)
			{
				_dropKeys = new HashMap();
				for(int i = 0; i < dropTypes.size(); i++)
				{
					String dropType = (String)dropTypes.get(i);
					String key = CPDroppableViewManager.register(this, dropType);
					_dropKeys.put(dropType, key);
				}
			}
		}
	}

	public boolean canSectionGetFocus() {
		// Focus is allowed only while the parent's current x is 0 or more.
		return ((CPViewBase)getParent()).getCurrentX() >= 0;
	}

	public CPViewBase resolveDroppableRelativeView() {
		return _gridView;
	}

	public boolean dropOperationFinished(boolean success, String type, Object data)
	{
		_gridView.stopAutoScroll();
		// Always returns false after stopping auto-scroll.
		return false;
	}

	public boolean preferSmallModeDroppableContent(String dropType) {
		return true;
	}

	public CPViewBase resolveDropViewClippingContainer() {
		return null;
	}

	public boolean acceptsDropObject(String type, Object obj)
	{
		// Drops are accepted only while expanded and only if the current item supports a drop over
		// the secondary navigation area.
		if(_currentItem != null && getIsExpanded())
			return _currentItem.supportsDropOverSecondaryNavArea(obj);
		return false;
	}

    public void dragIsOverView(CPViewBase view, CPViewBase parent, int x, int y) {
        _gridView.checkForVerticalAutoScroll(y);
        
    }

    public void dragHasLeftView(CPViewBase view) {
        _gridView.stopAutoScroll();
        
    }
    
    private void unregisterDropTargets()
    {
    	if(_dropKeys != null)
    	{
    		ArrayList keys = NativeDictionaryUtility.getKeys(_dropKeys);
    		for(int i = 0; i < keys.size(); i++)
    		{
    			String key = (String)keys.get(i);
    			// The map's keys are drop types. Each call passes the stored registration key,
    			// then its drop type.
    			CPDroppableViewManager.unregister((String)_dropKeys.get(key), key);
    		}
    		_dropKeys = null;
    	}
    }

    @Override
    public void unload() {
    	// Drop targets and item callbacks are released before super.unload. Then the data source
    	// and grid are unloaded.
    	unregisterDropTargets();
    	if(_currentItem != null)
    	{
    		_currentItem.registerSubItemsListener(null);
    		_currentItem.setRefreshItemsListener(null);
    	}
    	super.unload();
    	_dsh.unload();
    	_navigator = null;
    	_currentItem = null;
    	_gridView.unload();
    	
    }
    
    boolean _isSideBarExpanded;
    /**
     * Returns the value passed in, not the previous state.
     */
    public boolean setIsExpanded(boolean value)
    {
        if(_isSideBarExpanded != value)
        {
            _isSideBarExpanded = value;
            this.ensureSubItemsKnowExpandedState();
        }
        return value;
    }
    
    public boolean getIsExpanded()
    {
        return _isSideBarExpanded;
    }
    
    private void ensureSubItemsKnowExpandedState()
    {
        ArrayList data = _dsh.getData();
        if(data != null)
        {
            for(int i = 0; i < data.size(); i++)
            {
                EMPrimaryNavigationSubitem item = (EMPrimaryNavigationSubitem)data.get(i);
                // Sub-items count as visible when the side bar is expanded or shown as a popover.
                item.setIsSideBarVisible(_isSideBarExpanded || _popOverMode);
            }
        }
    }

    protected boolean getSupportsInsets() {
        return true;
    }

    EMSideBarDSH _dsh;
    EMEmptyStateView _emptyState;
    CPLabel _emptyStateMessage;
    ProgressDisplayView _progressView;
    CPIconButton _expandCollapseSideBarButton;
    
    @Override
    public int getCalculatedHeight() {
        // Small screens use the popup container height. Other screens use a fixed 500 run through
        // densify.
        if(ThemeManager.theme().getIsSmallScreen())
            return _ph;
        return NativeUIUtility.utility().densify(500);
    }

    @Override
    public void contentPopupContainerSizeChanged(int width, int height) {
        _pw = width;
        _ph = height;
        
    }

    @Override
    public boolean canContentPopupBeFullScreen() {
        return false;
    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        return null;
    }

}
