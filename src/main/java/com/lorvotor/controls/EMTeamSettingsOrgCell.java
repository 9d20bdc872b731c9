/*
 * Shows which organization a workspace belongs to, or a personal option when it has none, and lets
 * the user change it. The popup lists the personal entry plus each of the user's orgs that is
 * loaded and editable by them. Picking one updates the team's org links and then refreshes the
 * cell through updateWorkspaceDoc, which also fires the change callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/** @hide */
public class EMTeamSettingsOrgCell extends EMTeamSettingsCellBase
{
    public EMTeamSettingsOrgCell(String reuseIdentifier, EMWorkspaceBase workspace, ExecutionBlock callback)
    {
        super(reuseIdentifier, workspace, callback, "org");
    }

    protected String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.organization);
    }

    protected boolean getCanEditCell()
    {
        // Editable only while the workspace has no identifier yet
        return this.getWorkspaceDoc().getIdentifier() == null;
    }

    /* override */
    protected String resolveButtonTitle()
    {
        // The org id is read from the workspace's path. A null id means the workspace is personal.
        if (getWorkspaceDoc().getOrgIdFromPath() != null)
        {
            EMOrg org = (EMOrg)EMOrgManager.manager().getDocumentOrInfo(getWorkspaceDoc().getOrgIdFromPath());
            return org.getName();
        }
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.personalOrg);
    }

    /* override */
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);

        ArrayList listItems = new ArrayList();

        String selectedOrgId = getWorkspaceDoc().getOrgIdFromPath();

        CancellableObjectBlock block = new CancellableObjectBlock()
        {
            public boolean invoke(Object item)
            {
                String text = (String)item;
                orgPicked(text);
                return true;
            }
        };

        // The personal entry carries a null value, which orgPicked treats as removing the org
        // link. It is selected when the workspace has no org.
        CPPopupListItem personalOrgItem = new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.personalOrg), (selectedOrgId == null), null, block);
        listItems.add(personalOrgItem);

        // Add any existing orgs that are editable by the user
        ArrayList allOrgIds = EMUserFileManager.getUserFile().getOrgIds();
        String orgId;
        CPPopupListItem item;
        EMOrg orgDoc;
        for (int i = 0; i < allOrgIds.size(); i++)
        {
            orgId = (String)allOrgIds.get(i);
            orgDoc = (EMOrg)EMOrgManager.manager().getDocumentOrInfo(orgId);
            // Orgs that are not loaded, or that the user cannot edit, are left out of the list.
            if (orgDoc != null && EMUserFileManager.canEdit(orgDoc))
            {
                listItems.add(item = new CPPopupListItem(null, 0, orgDoc.getName(), ((selectedOrgId != null) && (orgId.equals(selectedOrgId))), orgId, block));
            }
        }

        CPPopupManager.showList(this.getRightButton(), this, listItems,  CPPopupPosition.AUTO, null, null);
    }

    private void orgPicked(String text)
    {
        EMTeam team = (EMTeam)getWorkspaceDoc();

        // Update the linked org doc
        String currentOrgId = team.getOrgIdFromPath();

        // Picking the current org again changes no links, but the cell still refreshes and the
        // callback still fires.
        if (!CPStringUtility.areStringsEqual(currentOrgId, text))
        {
            // Example: moving from org A to personal removes A's link and adds none. Moving from
            // personal to org B only adds a sibling link to B.
            if (currentOrgId != null)
            {
                team.addSingleLinkToRemoveById(currentOrgId);
            }
            if (text != null)
            {
                team.addSingleLinkToAdd(DocumentLink.createSiblingLink(DocumentLink.documentTypeOrg, text));
            }
        }

        // Reflect the change in the UI
        this.updateWorkspaceDoc();
    }
}
