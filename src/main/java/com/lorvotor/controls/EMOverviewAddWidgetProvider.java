/*
 * Supplies the widget list for the add-widget library. The constructor builds the out-of-box
 * widget list once, narrows it to one category unless the filter type is "all", and then triggers
 * a data update. Each resolveGroupIds call reapplies the current search term to rebuild
 * _showingWidgets. It returns one group id, "all" or the filter, only when something matches.
 * getDataForGroup hands back that same list, so setSearchTerm has no effect until the next group
 * resolution.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewAddWidgetProvider extends EMLinkedDocumentProvider
{
    public static String addWidgetAllFilterType = "all";
    public static String addWidgetCategoryFilterType = "category";

    ArrayList _showingWidgets;
    ArrayList _availWidgets;
    String _searchTerm;
    String _filter;
    String _filterType;
    
    public EMOverviewAddWidgetProvider(String contextId, String docType, String docId, String filterType, String filter, ArrayList existingWidgetTypes, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextId, docType, docId, viewInfo);
        this._filterType = filterType;
        this._filter = filter;
        String context = this.getContextId();
        ArrayList allWidgets = EMOverviewWidgetManager.createListOfOutOfBoxWidgets(context, docId, existingWidgetTypes, false);
        
        // Any filter type other than "all" is treated as a category filter, and a widget is kept
        // only when its category equals filter exactly. With a filter type of "category" and a
        // filter of "X", only widgets whose category is "X" remain.
        if (CPStringUtility.areStringsEqual(addWidgetAllFilterType, filterType) == false)
        {
            this._availWidgets = new ArrayList();
            for (int i = 0; i < allWidgets.size(); i += 1)
            {
                EMOverviewWidget ow = (EMOverviewWidget)allWidgets.get(i);
                if (CPStringUtility.areStringsEqual(filter, ow.getCategory()))
                {
                    this._availWidgets.add(ow);
                }
            }
        }
        else
        {
            // The list from the widget manager is used directly, with no filtering.
            this._availWidgets = allWidgets;
        }
        
        this.triggerUpdateData();
    }
    
    public String getParentDocumentType()
    {
        return EMManager.docTypeForDocId(this.getContextId(), this.getParentDocumentId());
    }
    
    public String getParentDocumentId()
    {
        return this.getUserStateDocId();
    }
    
    public String getChildDocType()
    {
        return DocumentLink.documentTypeOverviewWidget;
    }
    
    /**
     * Widgets are grouped by filter only, never by a property.
     */
    protected String resolvePropertyValueForDocument(LinkedDocument child, String groupByValue)
    {
        return null;
    }

    protected EMLinkedDocumentProviderUserState createEmptyUserStateObject()
    {
        return new EMOverviewAddWidgetProviderUserState(this.getContextId());
    }
    
    public void setSearchTerm(String searchTerm)
    {
        _searchTerm = searchTerm;     
    }
    
    public ArrayList resolveGroupIds(ExecutionBlock completionBlock, CloudErrorBlock errorBlock)
    {
        updateShowingWidgets();
        
        // When nothing matches, an empty list is returned, so no group and no section is shown.
        if (_showingWidgets != null && _showingWidgets.size() > 0)
        {
            ArrayList groupIds = new ArrayList();
            
            if (CPStringUtility.areStringsEqual(addWidgetAllFilterType, _filterType))
            {
                groupIds.add(addWidgetAllFilterType);
            }
            else
            {
                groupIds.add(_filter);
            }
            
            return groupIds;
        }
        
        return new ArrayList();
    }
    
    void updateShowingWidgets()
    {
        // A null or empty search term shows every available widget.
        if (CPStringUtility.isNullOrEmpty(_searchTerm))
        {
            _showingWidgets = _availWidgets;
        }
        else 
        {
            _showingWidgets = new ArrayList();
            
            for (int i = 0; i < _availWidgets.size(); i += 1)
            {
                // Matching ignores case and looks for a substring in the name, or in the
                // description when there is one. For example, the term "Sum" becomes "sum" and
                // matches the name "Summary" because "summary" contains it.
                String searchTerm = _searchTerm.toLowerCase();
                
                EMOverviewWidget ow = (EMOverviewWidget)_availWidgets.get(i);
                String description = ow.resolveDescription();
    
                if (NativeStringUtility.contains(ow.getName().toLowerCase(), searchTerm) || 
                    (!CPStringUtility.isNullOrEmpty(description) && NativeStringUtility.contains(description.toLowerCase(), searchTerm)))
                {
                    _showingWidgets.add(ow);
                }
            }
        }
    }
    
    protected ArrayList getDataForGroup(String groupId, ExecutionBlock completionBlock)
    {
        // groupId is ignored. The result is whatever the last updateShowingWidgets produced, which
        // is null before resolveGroupIds has run.
        return this._showingWidgets;
    } 
}
