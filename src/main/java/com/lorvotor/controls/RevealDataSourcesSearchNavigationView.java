/*
 * Data catalog navigation view for search results in the user's main organization. When the search
 * text is not blank, it opens the filter sidebar and applies a filter built from a title
 * contains-match, plus certification filters when the flag is set. The overridden resolvers switch
 * the view info and the provider into the modes the search needs.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealDataSourcesSearchNavigationView extends RevealDataCatalogNavigationViewBase
{
    public RevealDataSourcesSearchNavigationView(EMPrimaryNavigationViewItem navItem, boolean sortAlphaDesc, String searchText)
    {
        super(RVCertificationHelper.getMainOrgForUser(), navItem, null, null, null);
        // Blank search text applies no filter and leaves the sidebar flag as the base set it.
        if(!CPStringUtility.isBlank(searchText)) {
            this._filterSideBarIsVisible = true;
            EMFilter myFilterCriteria = this.createFilterWithSearch(sortAlphaDesc, searchText);

            this.update(myFilterCriteria);
        }
    }

    private EMFilter createFilterWithSearch(boolean sortByNameFirst, String searchText)
    {

        EMFilter myFilterCriteria = new RevealDataCatalogItemFilter();
        RevealDataCatalogItemFilterTitle titleFilter = new RevealDataCatalogItemFilterTitle();
        titleFilter.setValue(searchText);
        titleFilter.setOperator(EMFilter.filterOperator_Contains);
        titleFilter.setLogicalOperator(EMFilter.logicalOperator_AND);
        titleFilter.setGroupId(RevealDataCatalogItemFilterTitle.titleGroup);
        ((RevealDataCatalogItemFilter) myFilterCriteria).getItems().add(titleFilter);

        // Adds one equals filter per enabled certification level, all in one group. The first
        // joins with AND and the rest with OR, so three levels give AND, OR, OR.
        if(sortByNameFirst) {
            ArrayList certs = RVCertificationHelper.getEnabledCertificationLevels();
            int c = certs.size();
            for(int i=0; i < c; i++) {
                String certification = (String) certs.get(i);
                RVCatalogFilterCertification certificationFilter = new RVCatalogFilterCertification();
                certificationFilter.setGroupId(certificationFilter.getFieldType());//name so they group together
                certificationFilter.setLogicalOperator(i == 0? EMFilter.logicalOperator_AND : EMFilter.logicalOperator_OR);
                certificationFilter.setCertification(certification);
                certificationFilter.setOperator(EMFilter.filterOperator_Equals);
                ((RevealDataCatalogItemFilter) myFilterCriteria).getItems().add(certificationFilter);
            }
        }

        return myFilterCriteria;
    }

    /**
     * Takes the base info and turns on both analytics mode and search-results mode. The cast
     * assumes the base returns this provider view info type.
     */
    @Override
    protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo()
    {
        RevealDataCatalogDataSourceProviderViewInfo providerInfo = (RevealDataCatalogDataSourceProviderViewInfo) super.resolveSupportedInfo();
        providerInfo.setMyAnalyticsMode(true);
        providerInfo.setSearchResultsMode(true);
        return providerInfo;
    }

    /**
     * Uses the same cast on the provider, which only gets analytics mode.
     */
    @Override
    protected EMLinkedDocumentProvider resolveProvider(String targetUserId, String orderBy, String selectedId, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        RevealDataCatalogDataSourceProvider provider = (RevealDataCatalogDataSourceProvider) super.resolveProvider(targetUserId, orderBy, selectedId, viewInfo);
        provider.setMyAnalyticsMode(true);
        return provider;
    }

    @Override
    protected String getLocalFilterMemoryKey()
    {
        return "datasources_catalog_search";
    }


    @Override
    protected boolean getSupportsFilterSideBar()
    {
        return true;
    }


    /**
     * Returns true whether or not the constructor applied a filter.
     */
    @Override
    protected boolean isLoadedWithInitialFilter()
    {
        return true;
    }
}
