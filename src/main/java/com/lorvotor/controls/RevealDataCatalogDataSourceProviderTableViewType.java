/*
 * Describes the list view of the data-source provider: its display name, icon, analytics label,
 * default grouping and sorting, columns, and the cells it creates. The default grouping depends on
 * a flag set at construction. Copies made with createNewBackingStoreObjectWithId carry that flag
 * forward, while the JSON and no-argument constructors leave it false. The full column list is
 * built on first request and cached.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealDataCatalogDataSourceProviderTableViewType extends EMLinkedDocumentProviderViewTypeSpecs
{
	/**
	 * Leaves group-by support at its default of false.
	 */
	public RevealDataCatalogDataSourceProviderTableViewType() { super(); }

    public RevealDataCatalogDataSourceProviderTableViewType(String docId, String docType, boolean supportsGroupBy)
    {
        super(docId, docType);
        _supportsGroupBy = supportsGroupBy;
    }

    public RevealDataCatalogDataSourceProviderTableViewType(CPJSONObject data, String docId, String docType)
    {
        // Does not set group-by support, so a view type restored from JSON defaults to no
        // grouping.
        super(data, docId, docType);
    }

    //// Begin EMLinkedDocumentProviderViewTypeBase overrides
    @Override
    public String getViewType() { return EMLinkedDocumentProviderUserState.VIEWTYPE_LIST; }

    @Override
    public String getDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
    }

    @Override
    public PathIcon getIcon()
    {
        return EMIcons.icons().getListIcon();
    }

    @Override
    public String getGoogleAnalyticsLabel()
    {
        return EMGoogleAnalyticsConstants.labelTaskList;
    }

    @Override
    protected String getDefaultGroupBy()
    {
        // Without group-by support the default is the none grouping; with it, the view groups by
        // provider category.
        if (!_supportsGroupBy)
        {
            return RevealDataCatalogDataSourceProviderUserState.KEY_NONE;
        }

        return RevealDataCatalogDataSourceProviderUserState.KEY_PROVIDER_GROUP;
    }

    @Override
    protected String getDefaultSortBy()
    {
        // Rows are sorted by title by default.
        return RevealDataCatalogDataSourceProviderUserState.KEY_TITLE;
    }

    @Override
    public EMLinkedDocumentProviderViewTypeBase createView()
    {
        return new EMLinkedDocumentProviderTableDisplayView();
    }

    @Override
    public ArrayList allColumnsInOrder()
    {
        // Built once and cached in _allCols, in the order last modified, certification, access.
        // Certification is included only if the feature is available at that first call, and later
        // changes are not reflected.
        if (_allCols == null)
        {
            _allCols = new ArrayList();
            _allCols.add(RevealDataCatalogDataSourceProviderUserState.KEY_LAST_MODIFIED);
            if (RVCertificationHelper.isCertificationFeatureAvailable())
            {
                _allCols.add(RevealDataCatalogDataSourceProviderUserState.KEY_CERTIFICATION);
            }
            _allCols.add(RevealDataCatalogDataSourceProviderUserState.KEY_ACCESS);
        }

        return _allCols;
    }

    @Override
    public void populateDefaultVisibleColumns(ArrayList cols)
    {
        // Default visible columns put certification first, then last modified and access. They are
        // appended to the caller's list, which is not cleared.
        if (RVCertificationHelper.isCertificationFeatureAvailable())
        {
            cols.add(RevealDataCatalogDataSourceProviderUserState.KEY_CERTIFICATION);
        }

        cols.add(RevealDataCatalogDataSourceProviderUserState.KEY_LAST_MODIFIED);
        cols.add(RevealDataCatalogDataSourceProviderUserState.KEY_ACCESS);
    }

    @Override
    public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, ExecutionBlock clickCompletion)
    {
        return new RevealDataCatalogProviderTableGroupBySectionHeaderCell(sizingGuideName, cellIdentifier, clickCompletion);
    }

    @Override
    public EMLinkedDocumentProviderCellBase createCard(boolean isOnMultiDisplay, String sizingGuideName, String cellIdentifier)
    {
        return new RevealDataCatalogProviderTableOverviewCell(isOnMultiDisplay, sizingGuideName, cellIdentifier);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data)
    {
        // A copy restored from JSON loses the group-by flag; see the JSON constructor.
        return new RevealDataCatalogDataSourceProviderTableViewType(data, getDocId(), getDocType());
    }

    @Override
    public EMLinkedDocumentProviderCellBase createOverflowCell(String sizingGuideName, String cellIdentifier)
    {
        return new RevealDataCatalogProviderTableOverflowCell(sizingGuideName, cellIdentifier);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        // An id-based copy keeps the document id, the document type and the group-by flag.
        RevealDataCatalogDataSourceProviderTableViewType retVal = new RevealDataCatalogDataSourceProviderTableViewType(this.getDocId(), this.getDocType(), _supportsGroupBy);
        retVal.setIdentifier(identifier);
        return retVal;
    }

    @Override
    public boolean getSupportsFieldPicker()
    {
        return true;
    }
    //// End EMLinkedDocumentProviderViewTypeBase overrides

    private boolean _supportsGroupBy;
    /**
     * Null until allColumnsInOrder first runs.
     */
    ArrayList _allCols;
}
