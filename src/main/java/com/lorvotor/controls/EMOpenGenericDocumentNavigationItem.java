/*
 * Handles the "openDocument" path: parts index 2 selects the manager by doc type, index 1 is the
 * document id, and the manager's local URL for that id is navigated to.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOpenGenericDocumentNavigationItem extends EMNonVisualNavigationItem
{
    public EMOpenGenericDocumentNavigationItem()
    {
    }

    @Override
    protected void performAction(ArrayList parts, String subItemPath)
    {
        // Paths with fewer than three parts, an unknown doc type or no local URL do nothing.
        if(parts.size() < 3)
        {
            return;
        }

        // Get document type
        EMLinkedDocumentManager manager = EMManager.managerForDocType((String) parts.get(2));

        if(manager != null)
        {
            String localUrl = manager.resolveLocalUrlForDocument((String) parts.get(1));

            if(localUrl != null)
            {
                CPNavigatorManager.navigateTo(localUrl, true);
            }
        }
    }

    @Override
    public String getNavigationPath()
    {
        return "openDocument";
    }
}
