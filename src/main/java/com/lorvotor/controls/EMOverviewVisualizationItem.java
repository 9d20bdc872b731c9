/*
 * Base for one selectable visualization of an overview widget. It keeps a context id, derives a
 * per-user state key from the visualization type, and turns itself into a popup list item.
 * Subclasses supply name, icon, type and thumbnail provider. Settings, empty-state and update
 * hooks default to permissive no-ops, so a minimal subclass offers no settings items and always
 * passes validation.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMOverviewVisualizationItem
{
    String _contextId;
    public EMOverviewVisualizationItem(String contextId)
    {
        _contextId = contextId;
    }
    
    public String getContextId()
    {
        return _contextId;
    }
    
    /**
     * Defaults to the vis type, so two items with the same type share user state unless a subclass
     * overrides this prefix.
     */
    protected String getUserStateKeyPreFix()
    {
        return getVisType();
    }
    
    public String getUserStateKey()
    {
        // For a prefix of "grid" the key is "grid_taskState".
        return getUserStateKeyPreFix() + "_taskState";
    }
    
    public boolean getShouldDisableAutoRefreshOfAggregates()
    {
        return false;
    }
    
    public CPPopupListItem createPopupItem(String selectedType, CancellableObjectBlock callback)
    {
        // The item is marked selected only when selectedType equals this item's vis type, compared
        // with areStringsEqual. The item itself is passed along as the entry's payload, together
        // with the callback.
        return new CPPopupListItem(this.getContextId(), getIcon(), 0, getName(), CPStringUtility.areStringsEqual(selectedType, getVisType()), this, callback);
    }
    
    public boolean getSupportsEmptyState()
    {
        return true;
    }
    
    public ArrayList resolveSettingsItems(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
    {
        return new ArrayList();
    }
    
    public boolean areSettingsItemsValid(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
    {
        return true;
    }
    
    public void viewItemUpdated(EMOverviewWidgetNavigationViewItem navViewItem, EMOverviewWidget overviewWidget, EMOverviewWidgetViewProvider viewProvider, boolean isExpanded)
    {
        
    }
    
    public abstract EMOverviewWidgetThumbProvider createThumbProvider(String overviewWidgetContextId, EMOverviewWidget widget, ExecutionBlock onFinish);
    public abstract String getName();
    public abstract PathIcon getIcon();
    
    public PathIcon getEmptyStateIcon()
    {
        return null;
    }
    
    public abstract String getVisType();
}
