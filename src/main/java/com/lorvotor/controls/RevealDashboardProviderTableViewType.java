/*
 * Describes a list display mode for a document provider. It reports this mode's view type,
 * localized name, icon and analytics label. Two constructor flags choose the default grouping and
 * sorting. It lists the available and default columns, creates the table view and its cells, and
 * copies itself for the backing store with the same document id, type and flags.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealDashboardProviderTableViewType extends EMLinkedDocumentProviderViewTypeSpecs
{
    /**
     * Chooses section grouping or no grouping as the default.
     */
    private boolean _supportsGroupBySection;

    /**
     * Controls whether a default sort column exists.
     */
    private boolean _sortingEnabled;

	public RevealDashboardProviderTableViewType(String docId, String docType, boolean supportsGroupBySection, boolean sortingEnabled)
    {
        super(docId, docType);
        
        _supportsGroupBySection = supportsGroupBySection;
        _sortingEnabled = sortingEnabled;
    }
    
    public RevealDashboardProviderTableViewType(CPJSONObject data, String docId, String docType, boolean supportsGroupBySection, boolean sortingEnabled)
    {
        super(data, docId, docType);
        
        _supportsGroupBySection = supportsGroupBySection;
        _sortingEnabled = sortingEnabled;
    }
    
    public String getViewType()
    {
        return EMLinkedDocumentProviderUserState.VIEWTYPE_LIST;
    }

    public String getDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
    }

    public PathIcon getIcon()
    {
        return EMIcons.icons().getListIcon();
    }

    public String getGoogleAnalyticsLabel()
    {
        return EMGoogleAnalyticsConstants.labelDashboardList;
    }

    protected String getDefaultGroupBy()
    {
        // Default grouping is by section when supported, otherwise none.
        return _supportsGroupBySection ? RevealDashboardProviderUserState.KEY_SECTION : RevealDashboardProviderUserState.KEY_NONE;
    }
    
    protected String getDefaultSortBy()
    {

        // No default sort key at all when sorting is disabled.
        return _sortingEnabled ? RevealDashboardProviderUserState.KEY_LAST_MODIFIED : null;
    }
    
    public boolean getSupportsFieldPicker()
    {
        // The field picker is offered only on screens that are not small.
        return !getIsSmallScreen();
    }
    
    public EMLinkedDocumentProviderViewTypeBase createView()
    {
        EMLinkedDocumentProviderTableDisplayView result = new EMLinkedDocumentProviderTableDisplayView();
        
        // Rows use the theme's larger hit size as their height.
        result.getGridView().rowHeight = ThemeManager.theme().getLargerHitSize();

        return result;
    }
    
    /**
     * Column list, built on the first call and reused afterwards.
     */
    ArrayList _allCols;
    
    /**
     * Order is last modified, then certification when that feature is available, then access.
     * Feature availability is checked only when the list is first built.
     */
    public ArrayList allColumnsInOrder()
    {
        if (_allCols == null)
        {
            _allCols = new ArrayList();
            
            _allCols.add(RevealDashboardProviderUserState.KEY_LAST_MODIFIED);

            if (RVCertificationHelper.isCertificationFeatureAvailable())
            {
                _allCols.add(RevealDashboardProviderUserState.KEY_CERTIFICATION);
            }
            
            _allCols.add(RevealDashboardProviderUserState.KEY_ACCESS);
        }
        
        return _allCols;
    }
    
    /**
     * Appends the same keys in the same order to the caller's list without clearing it. Here the
     * certification check runs on every call.
     */
    public void populateDefaultVisibleColumns(ArrayList visibleColumns)
    {
        visibleColumns.add(RevealDashboardProviderUserState.KEY_LAST_MODIFIED);

        if (RVCertificationHelper.isCertificationFeatureAvailable())
        {
            visibleColumns.add(RevealDashboardProviderUserState.KEY_CERTIFICATION);
        }
        
        visibleColumns.add(RevealDashboardProviderUserState.KEY_ACCESS);
    }
    
    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, ExecutionBlock provideDataBlock)
    {
        return new RevealDashboardProviderTableGroupBySectionHeaderCell(false, sizingGuideName, cellIdentifier, provideDataBlock);
    }
    
    public EMLinkedDocumentProviderCellBase createCard(boolean card, String sizingGuideName, String cellIdentifier)
    {
        RevealDashboardProviderTableOverviewCell cell;
        // The card flag decides whether the cell keeps card styling.
        cell = new RevealDashboardProviderTableOverviewCell(card, sizingGuideName, cellIdentifier);
        return cell;
    }
    
    public EMLinkedDocumentProviderCellBase createOverflowCell(String sizingGuideName, String cellIdentifier)
    {
        return new RevealDashboardProviderTableOverflowCell(sizingGuideName, cellIdentifier);
    }
    
    protected int getDefaultSortOrder()
    {
        return 1;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data)
    {
        // Rebuilds from JSON data while keeping this instance's document id, type and both flags,
        // so copies keep the same defaults.
        return new RevealDashboardProviderTableViewType(data, getDocId(), getDocType(), _supportsGroupBySection, _sortingEnabled);
    }
    
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String value)
    {
        RevealDashboardProviderTableViewType result = new RevealDashboardProviderTableViewType(getDocId(), getDocType(), _supportsGroupBySection, _sortingEnabled);
        // Copies the document id, type and flags, then assigns the given identifier.
        result.setIdentifier(value);
        
        return result;
    }
}
