/*
 * Grid variant of the workspace list view type. It keeps the table type's cards and card height
 * but lays the cards out in a grid, shows no columns, offers no field picker and is not offered on
 * small screens.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoWorkspacesProviderGridViewType extends SPEvoWorkspacesProviderTableViewType
{
    public SPEvoWorkspacesProviderGridViewType() { super(); }

    public SPEvoWorkspacesProviderGridViewType(String providerKey, String documentType) { super(providerKey, documentType); }

    public SPEvoWorkspacesProviderGridViewType(CPJSONObject obj, String providerKey, String documentType) { super(obj, providerKey, documentType); }

    public String getViewType() { return EMLinkedDocumentProviderUserState.VIEWTYPE_GRID; }

    public String getDisplayName() { return NativeEMLocalizeUtil.localize(EMLocalizationKeys.grid); }

    public PathIcon getIcon() { return EMIcons.icons().getGridIcon(); }

    public String getGoogleAnalyticsLabel() { return EMGoogleAnalyticsConstants.labelDashboardGrid; }

    public EMLinkedDocumentProviderViewTypeBase createView()
    {
        EMLinkedDocumentProviderGridDisplayView zone = new EMLinkedDocumentProviderGridDisplayView();
        // The row height follows the table type's card height, and the minimum width of 315 is
        // densified for the screen.
        zone.getDSH().setRowHeight(getCardHeight());
        zone.getDSH().setMinWidthThreshold(NativeUIUtility.utility().densify(315));

        return zone;
    }

    public ArrayList allColumnsInOrder()
    {
        // Grid cards show no columns, so the list is empty.
        return new ArrayList();
    }

    public boolean getSupportsFieldPicker()
    {
        return false;
    }

    public boolean getSupportedOnSmallScreen() { return false; }
}
