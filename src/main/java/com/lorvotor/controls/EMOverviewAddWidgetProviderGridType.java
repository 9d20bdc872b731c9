/*
 * Defines the only view type the add-widget provider offers: a grid with no grouping, a default
 * sort by name, no selectable columns and no collapsible sections. It creates grid display views
 * whose rows take the theme's large card height and whose cells are always add-widget grid cells.
 * The backing-store factories rebuild this type with the same doc id, doc type and view info,
 * either from saved JSON or from a fresh identifier.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewAddWidgetProviderGridType extends EMLinkedDocumentProviderViewTypeSpecs
{
    public EMOverviewAddWidgetProviderGridType(String contextId, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextId, viewInfo);
    }
    
    public EMOverviewAddWidgetProviderGridType(String contextId, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextId, docId, docType, viewInfo);
    }
    
    public EMOverviewAddWidgetProviderGridType(String contextId, CPJSONObject jsonObject, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextId, jsonObject, docId, docType, viewInfo);
    }
    
    public String getViewType()
    {
        return EMLinkedDocumentProviderUserState.VIEWTYPE_GRID;
    }
    
    public String getDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.grid);
    }
    
    public PathIcon getIcon()
    {
        return EMIcons.icons().getGridIcon();
    }
    
    public String getGoogleAnalyticsLabel()
    {
        return EMGoogleAnalyticsConstants.labelGrid;
    }
    
    protected String getDefaultGroupBy() 
    {
        return EMLinkedDocumentProviderUserState.KEY_NONE;
    }
        
    protected String getDefaultSortBy()
    {
        return EMLinkedDocumentProviderUserState.defaultNameKey;
    }
    
    public EMLinkedDocumentProviderViewTypeBase createView(String groupId)
    {
        EMLinkedDocumentProviderGridDisplayView view = new EMLinkedDocumentProviderGridDisplayView(this.getContextId(), this.getColumnWidth());
        // Row height and the minimum width threshold come from the current theme, so the grid
        // follows the theme's card size rather than fixed numbers.
        view.getDSH().setRowHeight(this.getCurrentTheme().getLargeCardHeight());
        view.getDSH().setMinWidthThreshold(this.getCurrentTheme().getCardWidth());
        return view;
    }
    
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
    {
        // Called when restoring from JSON. The copy shares this instance's doc id, doc type and
        // view info.
        return new EMOverviewAddWidgetProviderGridType(this.getContextId(), jsonObject, this.getDocId(), this.getDocType(), this.getViewInfo());
    }
    
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        EMOverviewAddWidgetProviderGridType vt = new EMOverviewAddWidgetProviderGridType(this.getContextId(), this.getDocId(), this.getDocType(), this.getViewInfo());
        // The fresh instance has no JSON, so only the identifier marks which stored entry it
        // stands for.
        vt.setIdentifier(identifier);
        return vt;
    }
    
    public ArrayList supportedVisibleColumns()
    {
        // An empty list, so the grid offers no columns to show or choose.
        return new ArrayList();
    }
    
    protected int getColumnWidth()
    {
        // Column width is 360 passed through densify, so the value changes with the device's
        // display scaling.
        return NativeUIUtility.utility().densify(360);
    }
    
    /**
     * builtInCard is ignored. The add-widget cell is always created, with sizingGuideName as its style.
     */
    public EMLinkedDocumentProviderCellBase createCard(boolean builtInCard, String sizingGuideName, String cellIdentifier)
    {
        // The column width above is fixed here, while the row height and minimum width are set per
        // view in createView.
        return new EMOverviewAddWidgetProviderGridCell(this.getContextId(), sizingGuideName, cellIdentifier);
    }
    
    protected int getDefaultSortOrder()
    {
        return -1;
    }
    
    public boolean getSupportsSectionExpansionAndCollapsing()
    {
        return false;
    }
}
