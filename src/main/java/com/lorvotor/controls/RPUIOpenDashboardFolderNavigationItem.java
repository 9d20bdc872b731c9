/*
 * Navigation item that opens a dashboard folder. Repository ids pass through unchanged, and any
 * other id becomes a folder path. URL parts come from the file manager first, with the base
 * behavior used when that call returns false.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPUIOpenDashboardFolderNavigationItem extends EMOpenDocumentNavigationItem {

    public RPUIOpenDashboardFolderNavigationItem() {
        super(DocumentLink.documentTypeDashboardFile, EMApplication.navPathOpenDashboardFolder);
    }

    protected String resolveIdentifier(String rootId, String itemId) {
        if (EMRevealFileManager.isRepo(itemId)) {
            return itemId;
        }
        else {
            return RPTeamDashboardsNavigationViewItem.createFolderPathFromId(itemId);
        }
    }

    protected void addPart(ArrayList urlParts, DocumentLink docLink) {
        if (!EMRevealFileManager.manager().addUrlPartForLink(docLink, urlParts)) {
            super.addPart(urlParts, docLink);
        }
    }

}
