/*
 * Section header that shows a strip of tabs, one per group, above the optional search bar
 * inherited from the search cell. Tab positions map to group ids through _visibleGroupIds, which
 * is filled in the same order the tabs are added. Navigating to tab i reports _visibleGroupIds[i]
 * to the group-changed block and then clears any search text. With search enabled the height is
 * split evenly between the tabs and the search bar.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RPMetadataTabbedViewSectionHeaderCell extends RPMetadataSearchCell 
{

	// We allow modification of the groups dynamically by just passing a dictionary whose group ids are already in the _groupNames dictionary
	
    HashMap _availableGroups;

    public HashMap setAvailableGroups(HashMap value)
    {
        _availableGroups = value;
        if (_availableGroups != null)
        {
            ArrayList groupIds = NativeDictionaryUtility.getKeys(_groupNames);
            for (int i = 0; i < groupIds.size(); i++)
            {
                String group = (String)groupIds.get(i);
                if (NativeDictionaryUtility.containsKey(_availableGroups, group))
                {
                    group.equals(getSelectedGroup());
                }
            }
        }
        return value;
    }

    public HashMap getAvailableGroups()
    {
        return _availableGroups;
    }

    /**
     * Set only by callers; tab navigation here does not update it.
     */
    private String _selectedGroup;

    public String setSelectedGroup(String value)
    {
		_selectedGroup = value;
        return value;
    }

    public String getSelectedGroup()
    {
        return _selectedGroup;
    }


    HashMap _groupNames;
    ArrayList _visibleGroupIds;
    CPTabbedView _tabbedView;
    

    public CPTabbedView getTabbedView()
    {
        return _tabbedView;
    }
    
    public RPMetadataTabbedViewSectionHeaderCell(
    		String identifier,
    		HashMap groupNames,
    		ArrayList initialVisibleGroupIds,
    		String defaultSelectedId,
    		ObjectBlock groupChangedBlock,
    		ObjectBlock searchChangedBlock)    		
    {
        super(searchChangedBlock);

        GroupChangedHolder groupChangedHolder = new GroupChangedHolder();
        
        
        this._groupNames = groupNames;
        groupChangedHolder.groupChanged = groupChangedBlock;
        this._visibleGroupIds = new ArrayList();

        this._tabbedView = new CPTabbedView();
        this._tabbedView.setTabAdditionalPadding(ThemeManager.theme().getPadding15());
        this._tabbedView.setTabSpacing(ThemeManager.theme().getPadding10());
        this._tabbedView.setSeparatorSize(0);
        this._tabbedView.setIgnoreSmallScreenFillHeader(true);
        this._tabbedView.setBackgroundLineVisiblity(false);
        
        this._tabbedView.setSelectedFont(ThemeManager.theme().getBoldFont());
        this._tabbedView.setOpacities(ThemeManager.theme().getRestOpacity(), ThemeManager.theme().getDisabledOpacity());
        
        this._tabbedView.setBackgroundColor(ThemeManager.theme().getMainSecondaryBackgroundColor().getNative());
        this._tabbedView.headerHeight = ThemeManager.theme().getMediumHitSize();
        this._tabbedView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        
        int defaultGroupIdIndex = -1;

        // Without an explicit list, every key of groupNames becomes a tab, in the order getKeys
        // returns them. Each tab label is the name stored under its id.
        ArrayList groupIds = initialVisibleGroupIds;
        
		if(groupIds == null)
		{
			groupIds  = NativeDictionaryUtility.getKeys(_groupNames);
		}
				
		
		
		int index = 0;
		for(int i = 0; i < groupIds.size(); i++){
			String groupId = (String)groupIds.get(i);
			
			//add each visible group to the tabbed view
			if (defaultSelectedId != null && groupId.equals(defaultSelectedId))
			{
				//match
				defaultGroupIdIndex = index;
				
			}
			index++;
			
			this._tabbedView.addItem(new CPView(),(String)_groupNames.get(groupId));
			this._visibleGroupIds.add(groupId);
		}
      	
		// Index 0 is never navigated to, so a default in the first position, or no match (-1),
		// leaves the view on its starting item. Example: ids a, b, c with default b yield index 1
		// and navigateToItem(1, false). If an id repeats, the last match wins.
		if(defaultGroupIdIndex > 0){
			this._tabbedView.navigateToItem(defaultGroupIdIndex, false);
		}
			
        
        this._tabbedView.addTabNavigatedHandler(

        	new IntBlock() {
			
				@Override
				public void invoke(int arg) {
					
	                // arg is the tab index; the group callback runs before the search text is
	                // cleared.
	                groupChangedHolder.groupChanged.invoke(_visibleGroupIds.get(arg));
	                
	                if(_searchBar != null){
	                	_searchBar.getSearchTextbox().setText("");
	                }
					
				}
			}
				
	     );
        
        
        this.addView(_tabbedView);
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        if(getEnableSearch()){
	        // getEnableSearch being true implies setEnableSearch already built _searchBar.
	        // Example: a height of 45 gives 22 to each half, leaving the bottom pixel unused.
	        int iHeight = height / 2;
            this.measureView(_tabbedView,0,0,width,iHeight);
            this.measureView(_searchBar, 0, iHeight, width, iHeight);
        }  
        else{
            this.measureView(_tabbedView,0,0,width,height);
        } 
    }


    /**
     * Lays out through the parent only, bypassing the tab and search split above.
     */
    protected void parentSizeChanged(int width, int height){
        super.sizeChanged(width, height);    
    }


    /**
     * Lets the anonymous tab handler reach the block through a captured local reference.
     */
    class GroupChangedHolder {
    	ObjectBlock groupChanged;
    }
    


}
