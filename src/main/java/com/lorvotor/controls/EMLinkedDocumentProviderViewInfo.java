/*
 * Options handed to a provider state through setViewInfo and to field descriptor resolution. They
 * hold selection and click callbacks, optional predefined first and last sections, and a set of
 * public flags, plus the query builder and header field for custom group-by. Predefined sections
 * are registered only from non-empty lists, and unload drops both callbacks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMLinkedDocumentProviderViewInfo
{
    /**
     * Each pairs a header with its objects; it stays null until registered with a non-empty list.
     */
    CPKeyedObject _predefinedFirstSection;
    CPKeyedObject _predefinedLastSection;
    
    public CancellableStringBlock checkedCallback;  
    public ObjectBlock cellClickedCallback;
        
    public ArrayList predefinedGroupByIds;
    
    public EMLinkedDocumentProviderViewInfo()
    {
    	
    }
    
    public void registerPredefinedFirstSection(String header, ArrayList objs)
    {
        // A null or empty list leaves any earlier registered section unchanged rather than
        // clearing it.
        if(objs != null && objs.size() > 0)
        {
            _predefinedFirstSection = new CPKeyedObject(header, objs);
        }
    }
    
    public void registerPredefinedLastSection(String header, ArrayList objs)
    {
        if(objs != null && objs.size() > 0)
        {
            _predefinedLastSection = new CPKeyedObject(header, objs);
        }
    }
    
    public CPKeyedObject getPredefinedFirstSection()
    {
        return _predefinedFirstSection;
    }
    
    public CPKeyedObject getPredefinedLastSection()
    {
        return _predefinedLastSection;
    }
    
    /**
     * Flags with no initializer start false; the ones written "= true" start true.
     */
    public boolean isMultiSelect;
    public boolean supportsFilterBar = false;
    public boolean supportsShowingNotSupported = true;
    public boolean supportsFilterDescription = false;
    public boolean hideOverflowButton = false;
    public boolean selectionMode;
    public boolean shouldShowAllGroupByOptionsEvenIfEmpty;
    public boolean disableActions;
    public boolean supportsViewTypeListView = true;
    public boolean supportsViewTypeGridView;
    public boolean supportsGroupByNone;
    public boolean supportsViewTypeKanban;
    public boolean isTemplate;
    public boolean disableAdding;
    public boolean alwaysHideSectionHeaders;
    public boolean alwaysHideEmptySingleGroup;
    public boolean alwaysDisplayInSmallMode;
    public boolean supportsGroupByDates = true;
    public boolean supportsGroupByDropDown = true;
    public boolean supportsGroupByRating = true;
    public boolean supportsGroupByMember = true;
    public boolean onlyLoadAggregates;
    /**
     * With the custom group-by: the field whose values title the groups, and the block that gives
     * a group's query from the group id and the schema ids.
     */
    public String customGroupBySectionHeaderFieldKey;
    public TwoObjectsBlock customGroupByCreateQueryBuilderBlock;
    public boolean alwaysUseFallbackViewState;
    /**
     * Whether a quick filter popup may unregister the provider when it closes.
     */
    public boolean canUnregisterProviderOnPopupClose;
    
    public void unload()
    {
        // Only the callbacks are cleared; the sections and flags are kept.
        checkedCallback = null;
        cellClickedCallback = null;
    }
    
}
