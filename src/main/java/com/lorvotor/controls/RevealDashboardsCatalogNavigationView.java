/*
 * Catalog navigation whose latest updates section gets, besides the base items, a dashboard list
 * for the user's organization.
 */
package com.lorvotor.controls;

public class RevealDashboardsCatalogNavigationView extends RevealCatalogNavigationViewBase {

    public RevealDashboardsCatalogNavigationView(EMPrimaryNavigationViewItem primaryItem) {
        super(primaryItem);
    }

    @Override
    protected void addItemsToLatestUpdates(String latestUpdatesSectionId) {
        super.addItemsToLatestUpdates(latestUpdatesSectionId);

        // The list is registered after the base items, built with the org id, the number 5 and the
        // last modified date key.
        registerView(latestUpdatesSectionId, new RVDocumentLandingDashboardListView(EMUserFile.resolveOrgId(), 5, EMRevealFile.lastModifiedDateKey));
    }
}
