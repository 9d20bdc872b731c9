/*
 * Holds what an add-widget screen needs: the workspace id, the widget types already present, and
 * the block that adds the chosen widgets. The path serves as both the analytics path and the
 * unique identifier, so two items with the same path count as the same entry.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMOverviewAddWidgetNavigationViewItem extends EMPrimaryNavigationViewItem
{
    String _workspaceId;
    ArrayList _existingWidgetTypes;
    /**
     * Kept as given and handed out unchanged by getAddWidgetsBlock.
     */
    ListBoolBlock _addWidgetsBlock;
    
    protected ListBoolBlock getAddWidgetsBlock()
    {
        return _addWidgetsBlock;
    }
    
    public EMOverviewAddWidgetNavigationViewItem(String path, String workspaceId, ArrayList existingWidgetTypes, ListBoolBlock addWidgetsBlock)
    {
        super(path);
        this._workspaceId = workspaceId;
        this._addWidgetsBlock = addWidgetsBlock;
        this._existingWidgetTypes = existingWidgetTypes;
    }
    
    @Override
    public String getAnalyticsPath()
    {
        return this.getPath();
    }
    
    public ArrayList getExistingWidgetTypes()
    {
        return this._existingWidgetTypes;
    }
    
    public String getWorkspaceId()
    {
        return this._workspaceId;
    }
    
    @Override
    public String getUniqueIdentifier()
    {
        return this.getPath();
    }
}
