/*
 * Catalog navigation view that, after the base fills the latest-updates area, registers one more
 * list of data sources from the repositories of the user's main organization, passing 5 and the
 * last-modified key.
 */
package com.lorvotor.controls;

public class RevealDataSourcesCatalogNavigationView extends RevealCatalogNavigationViewBase {

    public RevealDataSourcesCatalogNavigationView(EMPrimaryNavigationViewItem navItem){
        super(navItem);
    }

    @Override
    protected void addItemsToLatestUpdates(String latestUpdatesViewId) {
        super.addItemsToLatestUpdates(latestUpdatesViewId);

        RVDocumentLandingDataSourceListView
                sharedDataSources = new RVDocumentLandingDataSourceListView(RevealDataCatalogDataSourceProvider.getOrgRepoIds(RVCertificationHelper.getMainOrgForUser()),
                5,
                RevealDataCatalogItem.lastModifiedDateKey);
        this.registerView(latestUpdatesViewId, sharedDataSources);
    }
}
