/*
 * Maps an org, project or workspace doc type to its settings navigation path. When that path is
 * followed, it opens the team settings view at medium size for the document id in the path. Static
 * resolveLocalUrl and resolveUrl build the same path form, "/item/docId" with an optional
 * "/subItem", the latter prefixed by the service base URL.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Provides a helper class for navigating to a workspace settings view
 *
 */
class EMOpenWorkspaceSettingsNavigationItem extends EMNonVisualNavigationItem
{
    /**
     * Fixed at construction; it decides which of the three paths getNavigationPath reports.
     */
    String _docType;

    private static String orgItemPath = "openOrgSettings";
    private static String projectItemPath = "openProjectSettings";
    private static String workspaceItemPath = "openWorkspaceSettings";

    public EMOpenWorkspaceSettingsNavigationItem(String doctype)
    {
        _docType = doctype;
    }

    @Override
    public String getNavigationPath()
    {
        return resolveItemPath(_docType);
    }

    /**
     * Checks org, then project, then workspace, and returns null when the type matches none of
     * them.
     */
    private static String resolveItemPath(String doctype)
    {
        // This local shadows the static field of the same name, so that field is reached through
        // the class name below.
        String workspaceItemPath = null;

        if(DocumentLink.isOrg(doctype))
        {
            workspaceItemPath = EMOpenWorkspaceSettingsNavigationItem.orgItemPath;
        }
        else if(DocumentLink.isProject(doctype))
        {
            workspaceItemPath = EMOpenWorkspaceSettingsNavigationItem.projectItemPath;
        }
        else if(DocumentLink.isWorkspace(doctype))
        {
            workspaceItemPath = EMOpenWorkspaceSettingsNavigationItem.workspaceItemPath;
        }

        return workspaceItemPath;
    }

    @Override
    protected void performAction(ArrayList parts, String unused)
    {
        String url = null;
        String subItem = null;

        // Index 1 is the document id and index 2 an optional settings sub item. Settings open only
        // when the id resolves to a document, which must be an EMWorkspaceBase or the cast throws
        // ClassCastException.
        if(parts.size() > 1)
        {
            url = (String) parts.get(1);
        }

        if(url != null && (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(url) != null)
        {
            if(parts.size() > 2)
            {
                subItem = (String) parts.get(2);
            }

            EMTeamSettingsNavigationItem settingsNavigationItem = new EMTeamSettingsNavigationItem(url);

            settingsNavigationItem.setSubItemPath(subItem);

            settingsNavigationItem.showMedium();
        }

        // Runs whether or not the settings view was opened.
        if(CPNavigatorManager.previousPath() == null)
        {
            // There is no previous path. Navigate home so we can get back.
            CPNavigatorManager.navigateTo("", false, true);
        }
    }

    @Override
    public PathIcon getIcon()
    {
        return EMIcons.icons().getSettingsIcon();
    }

    @Override
    public String getPrimaryTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaceSettings);
    }

    /**
     * Resolve a local url directly to the workspace settings
     */
    public static String resolveLocalUrl(String docId, String subItemPath)
    {
        // A document id "abc" of an org type with sub item "members" gives
        // "/openOrgSettings/abc/members"; a null document id gives null.
        String url = null;

        if(docId != null)
        {
            String docType = EMManager.docTypeForDocId(docId);
            String item = resolveItemPath(docType);

            url = "/" + item + "/" + docId;

            if (subItemPath != null)
            {
                url = url + "/" + subItemPath;
            }
        }

        return url;
    }

    /**
     * The context id is ignored.
     */
    public static String resolveLocalUrl(String contextId, String docId, String subItemPath) { return resolveLocalUrl(docId, subItemPath); }

    /**
     * Resolve the url directly to the workspace settings.
     */
    public static String resolveUrl(String docId, String subItemPath)
    {
        String url = null;

        if(docId != null)
        {
            // No separator is added between host and path; the local URL already begins with "/".
            final String host = LorvotorAPIRequestBase.getBaseServiceFabricURL();
            String local = resolveLocalUrl(docId, subItemPath);

            url = host + local;
        }

        return url;
    }
}
