/*
 * Dashboard search across the user's main organization. When the search text is not blank, it
 * opens the filter side bar and applies a filter made of one title "contains" item plus, on
 * request, one item for each enabled certification level. It forces my analytics and search
 * results mode on both the view info and the provider. The user state then offers the table view
 * first, uses a "_mya…_sr" key and drops section grouping and kanban.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealDashboardsSearchNavigationView extends RevealDashboardNavigationViewBase {
    public RevealDashboardsSearchNavigationView(EMPrimaryNavigationViewItem primaryIdentifier, boolean includedCertifications, String searchText) {
        super(RVCertificationHelper.getMainOrgForUser(), primaryIdentifier, null);

        // Blank or missing text applies no initial filter and leaves the side bar flag untouched.
        if (!CPStringUtility.isBlank(searchText)) {
            _filterSideBarIsVisible = true;
            EMFilter filter = createFilterWithTitleSearch(includedCertifications, searchText);
            update(filter);
        }
    }

    private EMFilter createFilterWithTitleSearch(boolean includeCertifications, String searchText) {

        EMRevealFileFilter filter = new EMRevealFileFilter();
        EMRevealFileFilterItemTitle title = new EMRevealFileFilterItemTitle();
        title.setValue(searchText);
        title.setOperator(EMFilter.filterOperator_Contains);
        title.setLogicalOperator(EMFilter.logicalOperator_AND);
        // The title item gets its own group id, separate from the certification items, which take
        // their field type as group id.
        title.setGroupId(EMRevealFileFilterItemTitle.titleGroup);

        filter.getItems().add(title);

        if (includeCertifications) {
            ArrayList enabledLevels = RVCertificationHelper.getEnabledCertificationLevels();
            int levelCount = enabledLevels.size();
            for (int i = 0; i < levelCount; i++) {
                String certificationLevel = (String) enabledLevels.get(i);

                EMRevealFileFilterCertification certification = new EMRevealFileFilterCertification();
                certification.setGroupId(certification.getFieldType());
                // The first level is joined with AND and each later one with OR; enabled levels A,
                // B and C give items AND A, OR B, OR C. An empty level list adds no certification
                // items.
                certification.setLogicalOperator(i == 0 ? EMFilter.logicalOperator_AND : EMFilter.logicalOperator_OR);
                certification.setCertification(certificationLevel);
                certification.setOperator(EMFilter.filterOperator_Equals);

                filter.getItems().add(certification);
            }
        }
        return filter;
    }

    @Override
    protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo() {
        RevealDashboardProviderViewInfo supportedInfo = (RevealDashboardProviderViewInfo) super.resolveSupportedInfo();
        // My analytics mode makes getSupportsGroupBySection false, which removes the kanban view
        // and section grouping in the user state.
        supportedInfo.setMyAnalyticsMode(true);
        supportedInfo.setSearchResultsMode(true);
        return supportedInfo;
    }

    @Override
    protected EMLinkedDocumentProvider resolveProvider(String providerKey, String parentFolderId, String authorId, EMLinkedDocumentProviderViewInfo supportedInfo) {
        RevealDashboardProvider provider = (RevealDashboardProvider) super.resolveProvider(providerKey, parentFolderId, authorId, supportedInfo);
        // The provider gets the same my analytics flag as the view info so the two agree.
        provider.setMyAnalyticsMode(true);
        return provider;
    }

    @Override
    protected String getTeamIdToRestrictProvider() {
        return RVCertificationHelper.getMainOrgForUser();
    }

    @Override
    protected String getLocalFilterMemoryKey() {
        // A fixed key, so every instance of this search view shares the same local filter memory.
        return "dashboards_catalog_search";
    }

    @Override
    protected boolean getSupportsFilterSideBar() {
        return true;
    }

    @Override
    protected boolean isLoadedWithInitialFilter() {
        return true;
    }
}
