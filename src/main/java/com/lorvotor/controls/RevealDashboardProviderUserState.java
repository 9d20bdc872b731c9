/*
 * Holds the saved per-user state of a dashboard document list: which view types (grid, table,
 * kanban) and which columns are offered, and the key the state is stored under. Three flags (my
 * analytics, restricted view name, search results) are kept in private fields and also in the
 * key-value backing store, so a state rebuilt from JSON gets them back. The view info from
 * getViewInfo, cast to RevealDashboardProviderViewInfo, decides section grouping, default sorting
 * and the order of view types. The restricted view name decides whether the table view and the
 * extra columns appear.
 */
package com.lorvotor.controls;

public class RevealDashboardProviderUserState extends EMLinkedDocumentProviderUserState {

    public static String KEY_SECTION = "parentFolderId";

    // definitions needed on tableview
    public static String KEY_LAST_MODIFIED = "lastModified";
    public static String KEY_ACCESS = "access";
    /**
     * The certification column key is the document's own certification key, so the column
     * identifier and the property it reads are the same string.
     */
    public static String KEY_CERTIFICATION = DashboardDocument.certificationKey;

    private boolean _myAnalytics;
    private String _restrictedView;
    private boolean _searchResultsMode;

    public RevealDashboardProviderUserState(boolean myAnalytics, String restrictedViewName, boolean searchResultsMode) {
        _myAnalytics = myAnalytics;
        _restrictedView = restrictedViewName;
        _searchResultsMode = searchResultsMode;
        // The flags are written to the store as well as the fields so that the JSON constructor
        // can read them back; these keys must match the ones read there.
        setValueForKey("myAnalytics", myAnalytics);
        setValueForKey("restrictedView", restrictedViewName);
        setValueForKey("searchResults", searchResultsMode);
    }

    public RevealDashboardProviderUserState(CPJSONObject jsonObject) {
        super(jsonObject);

        _myAnalytics = resolveBoolForKey("myAnalytics");
        _restrictedView = resolveStringForKey("restrictedView");
        // Only searchResults is read with an explicit default of false, so a state saved without
        // that key loads as not in search results mode.
        _searchResultsMode = resolveBoolForKey("searchResults", false);

    }

    @Override
    public String getUserStateKey() {
        // A suffix is added only in my analytics mode, so every other state shares
        // "dashboardviewus". Example: myAnalytics true, restricted view "r" and search results
        // true give "dashboardviewus_mya_r_sr"; with a null restricted view the result is
        // "dashboardviewus_mya_sr".
        String suffix = "";
        if (_myAnalytics) {
            suffix = "_mya";

            if (_restrictedView != null) {
                suffix = suffix + "_" + _restrictedView;
            }

            if (_searchResultsMode) {
                suffix = suffix + "_sr";
            }
        }

        return "dashboardviewus" + suffix;

    }

    /**
     * The final local holder lets the anonymous factory block read the view info captured at
     * registration, rather than calling getViewInfo again when the view is built.
     */
    class GridViewInfoHolder {
        public RevealDashboardProviderViewInfo info;
    }

    private void registerGridViewType() {
        final GridViewInfoHolder holder = new GridViewInfoHolder();
        holder.info = (RevealDashboardProviderViewInfo) getViewInfo();
        // The block runs later, when the grid view is created, and passes the doc id, the doc
        // type, and the grouping and sorting flags of the captured view info.
        registerViewType("grid", VIEWTYPE_GRID, new ObjectExecutionBlock() {
            @Override
            public Object invoke() {
                return new RevealDashboardProviderGridViewType(RevealDashboardProviderUserState.this.getDocId(), RevealDashboardProviderUserState.this.getDocType(), holder.info.getSupportsGroupBySection(), holder.info.getIsSortingEnabled());
            }
        });
    }

    class ListViewInfoHolder {
        public RevealDashboardProviderViewInfo info;
    }

    private void registerListViewType() {
        // holder.info stays null when the table view is not supported, but in that case no block
        // is registered, so it is never read.
        final ListViewInfoHolder holder = new ListViewInfoHolder();
        if (getIsListViewSupported()) {
            holder.info = (RevealDashboardProviderViewInfo) getViewInfo();
            registerViewType("tvcs", VIEWTYPE_LIST, new ObjectExecutionBlock() {
                @Override
                public Object invoke() {
                    return new RevealDashboardProviderTableViewType(RevealDashboardProviderUserState.this.getDocId(), RevealDashboardProviderUserState.this.getDocType(), holder.info.getSupportsGroupBySection(), holder.info.getIsSortingEnabled());
                }
            });
        }
    }

    private void registerKanbanViewType() {
        // Kanban is registered only when section grouping is supported, which the view info turns
        // off in my analytics mode.
        if (getIsKanbanViewSupported()) {
            registerViewType("kvcs", VIEWTYPE_KANBAN, new ObjectExecutionBlock() {
                @Override
                public Object invoke() {
                    return new RevealDashboardProviderKanbanViewType(RevealDashboardProviderUserState.this.getDocId(), RevealDashboardProviderUserState.this.getDocType());
                }
            });
        }

    }

    @Override
    protected void registerSupportedViewTypes() {

        RevealDashboardProviderViewInfo viewInfo = (RevealDashboardProviderViewInfo) getViewInfo();

        // Either flag on the view info counts, so a search results list puts the table view ahead
        // of the grid even without filter mode.
        boolean isFilterMode = viewInfo.getSearchResultsMode() || viewInfo.getFilterMode();

        // in search results or filter mode the list view is registered first
        if (isFilterMode) {
            registerListViewType();
            registerGridViewType();
        } else {
            registerGridViewType();
            registerListViewType();
        }

        // Kanban is always registered last, whatever the mode.
        registerKanbanViewType();
    }

    private boolean getIsListViewSupported() {
        // equals is called on the constant, so a null restricted view counts as supported; only
        // the samples view ("s") loses the table view.
        return !RevealDashboardProviderViewInfo.RESTRICTED_VIEW_SAMPLES.equals(_restrictedView);
    }

    private boolean getIsKanbanViewSupported() {
        return ((RevealDashboardProviderViewInfo) getViewInfo()).getSupportsGroupBySection();
    }

    @Override
    protected void registerSupportedFields() {

        RevealDashboardProviderViewInfo viewInfo = (RevealDashboardProviderViewInfo) getViewInfo();

        // Title and last modified are sortable by default only when the view info enables sorting,
        // which happens only when no restricted view name is set.
        boolean defaultSortBy = viewInfo.getIsSortingEnabled();

        // register the none field
        registerField(KEY_NONE, "", NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), EMGoogleAnalyticsConstants.labelFieldNone, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, !viewInfo.getSupportsGroupBySection());

        registerField(KEY_TITLE, EMRevealFile.titleKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.title), EMGoogleAnalyticsConstants.labelFieldTitle, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, false, defaultSortBy, null, titleColumnWidth(), new CreateNewCellWithGuideBlock() {
            @Override
            public CPGridViewCellBase invoke(String itemStyle, String identifier) {
                return new RevealDashboardProviderTableTitleCell(itemStyle, identifier);
            }
        });

        // In the samples view only the none, title and section fields are registered; last
        // modified, access and certification are left out.
        if (!RevealDashboardProviderViewInfo.RESTRICTED_VIEW_SAMPLES.equals(_restrictedView)) {
            // last modified fields
            registerField(KEY_LAST_MODIFIED, EMRevealFile.lastModifiedDateKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastModified), EMGoogleAnalyticsConstants.labelFieldLastModified, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, defaultSortBy, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)), new CreateNewCellWithGuideBlock() {
                @Override
                public CPGridViewCellBase invoke(String itemStyle, String identifier) {
                    return new RevealDashboardProviderTableLastModifiedCell(itemStyle, identifier);
                }
            });

            registerField(KEY_ACCESS, "", NativeEMLocalizeUtil.localize(EMLocalizationKeys.access), EMGoogleAnalyticsConstants.labelFieldAccess, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, false, false, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(130)), new CreateNewCellWithGuideBlock() {
                @Override
                public CPGridViewCellBase invoke(String itemStyle, String identifier) {
                    return new RevealDashboardProviderTableAccessCell(itemStyle, identifier, false, false);
                }
            });


            // registerCertification
            if (RVCertificationHelper.isCertificationFeatureAvailable()) {
                // The certification column is added only when the certification feature is
                // available, after the access column.
                registerField(KEY_CERTIFICATION, DashboardDocument.certificationKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.certified), EMGoogleAnalyticsConstants.labelFieldCertification, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, false, false, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(100)), new CreateNewCellWithGuideBlock() {
                    @Override
                    public CPGridViewCellBase invoke(String itemStyle, String identifier) {
                        RevealDashboardProviderTableCertificationCell cell = new RevealDashboardProviderTableCertificationCell(itemStyle, identifier);
                        return cell;
                    }
                });
            }
        }

        // section field
        registerField(KEY_SECTION, KEY_SECTION, NativeEMLocalizeUtil.localize(EMLocalizationKeys.section), null, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, viewInfo.getSupportsGroupBySection());
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject) {
        // The JSON path goes through the constructor that reads the three flags back from the
        // stored keys.
        return new RevealDashboardProviderUserState(jsonObject);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        // The clone is built through the flag constructor, which also writes the flags into the
        // clone's store; the new identifier is set afterwards.
        RevealDashboardProviderUserState clone = new RevealDashboardProviderUserState(_myAnalytics, _restrictedView, _searchResultsMode);
        clone.setIdentifier(identifier);
        return clone;
    }

}
