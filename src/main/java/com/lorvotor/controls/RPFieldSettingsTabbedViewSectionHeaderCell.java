/*
 * A section header cell that shows one tab per group and reports the group id of each tab the user
 * navigates to. The constructor builds one empty tab per id, titled from the group-name map, and
 * records the ids in _visibleGroupIds in the same order, so a tab index maps straight to its group
 * id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RPFieldSettingsTabbedViewSectionHeaderCell extends CPGridViewCellBase
{
    HashMap _availableGroups;
    public HashMap setAvailableGroups(HashMap value)
    {
        _availableGroups = value; return value;
    }
    public HashMap getAvailableGroups()
    {
        return _availableGroups;
    }


    String _selectedGroup;
    public String setSelectedGroup(String value)
    {
        _selectedGroup = value; return value;
    }
    public String getSelectedGroup()
    {
        return _selectedGroup;
    }

    HashMap _groupNames;
    CPTabbedView _tabbedView;
    /**
     * Holds group ids in tab order; the navigation handler looks ids up here by tab index.
     */
    ArrayList _visibleGroupIds;
    
    public CPTabbedView getTabbedView()
    {
        return _tabbedView;
    }

    public RPFieldSettingsTabbedViewSectionHeaderCell(String contextId, String identifier, HashMap groupNames, ArrayList groupIds, String selectedGroupId, final ObjectBlock groupChanged)
    {
        super(contextId, identifier);
        
        final InitClosure closure = new InitClosure();
        
        _groupNames = groupNames;
        closure.groupChanged = groupChanged;

        _visibleGroupIds = new ArrayList();

        _tabbedView = new CPTabbedView(getContextId());
        _tabbedView.setTabAdditionalPadding(getCurrentTheme().getPadding15());
        _tabbedView.setTabSpacing(getCurrentTheme().getPadding10());
        _tabbedView.setSeparatorSize(0);
        _tabbedView.setIgnoreSmallScreenFillHeader(true);
        _tabbedView.setBackgroundLineVisiblity(false);
        _tabbedView.setSelectedFont (getCurrentTheme().getBoldFont());
        _tabbedView.setOpacities(getCurrentTheme().getRestOpacity(), getCurrentTheme().getDisabledOpacity());
        _tabbedView.setBackgroundColor(getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
        _tabbedView.headerHeight = getCurrentTheme().getMediumHitSize();
        _tabbedView.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());

        // Without an explicit id list, every key of the name map becomes a tab, in the order
        // NativeDictionaryUtility.getKeys returns them.
        if (groupIds == null)
        {
            groupIds = NativeDictionaryUtility.getKeys(_groupNames);
        }

        int selectedIndex = -1;
        int currIndex = 0;

        for (int i = 0; i < groupIds.size(); i++)
        {
            String groupId = (String)groupIds.get(i);

            // currIndex always equals i here; a missing or unmatched selected id leaves
            // selectedIndex at -1.
            if (selectedGroupId != null && groupId.equals(selectedGroupId))
                selectedIndex = currIndex;

            currIndex++;
            CPView tabView = new CPView(getContextId());

            _tabbedView.addItem(tabView, (String)_groupNames.get(groupId));
            _visibleGroupIds.add(groupId);
        }

        // Navigation without animation happens only for index 1 or later; index 0 and -1 skip
        // navigateToItem.
        if (selectedIndex > 0)
            _tabbedView.navigateToItem(selectedIndex, false);

        _tabbedView.addTabNavigatedHandler(new IntBlock()
        {
            @Override
            public void invoke(int index)
            {
                // Passes the group id, not the tab index, to the caller's block.
                closure.groupChanged.invoke(_visibleGroupIds.get(index));
            }
        });
        
        addView(_tabbedView);
    }

    @Override
    public void sizeChanged(int width,int height)
    {
        super.sizeChanged(width, height);
        // The tabbed view fills the whole cell on every resize.
        measureView(_tabbedView, 0, 0, width, height);
    }

    // Values captured by the tab navigation handler
    class InitClosure
    {
        public ObjectBlock groupChanged;
    }

}
