/*
 * Navigation item that turns an item id into a navigation identifier for opening a dashboard.
 * Repository ids stay as they are, folder ids become folder paths, and any other id becomes a
 * dashboard path whose view parameters include the root id. URL parts come from the file manager
 * first, with the base behavior as the fallback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPUIOpenDashboardNavigationItem extends EMOpenDocumentNavigationItem {

    public RPUIOpenDashboardNavigationItem() {
        super(DocumentLink.documentTypeDashboardFile, EMApplication.navPathOpenDashboard);
    }

    protected String resolveIdentifier(String rootId, String itemId) {
        if (EMRevealFileManager.isRepo(itemId)) {
            return itemId;
        }
        else if (EMRevealFileManager.isFolder(itemId)) {
            return RPTeamDashboardsNavigationViewItem.createFolderPathFromId(itemId);
        }
        else {
            // True only for the check-shared-access subclass, and in that case both view-parameter
            // flags are set.
            boolean checkShared = this instanceof RPUICheckSharedAccessNavigationItem;
            return RPTeamDashboardsNavigationViewItem.createDashboardPathFromId(itemId,
                         DashboardViewParameters.createParams(rootId, null, null, checkShared, checkShared, null));
        }
    }

    protected void addPart(ArrayList urlParts, DocumentLink docLink) {
        if (!EMRevealFileManager.manager().addUrlPartForLink(docLink, urlParts)) {
            super.addPart(urlParts, docLink);
        }
    }
}
