/*
 * Shows a banner for a workspace whose tabs are hidden, with a button whose action depends on
 * whether the user can administer the workspace. setTab stores the workspace identifier, sets the
 * banner text and picks the button label: edit for admins, contact owner for everyone else. When
 * the tab has no workspace, the button is hidden. A click looks the workspace up again by the
 * stored identifier. Admins then get the tab customization dialog. Other users start a chat with
 * the owner when there is exactly one, or otherwise pick from a popup list of owners.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMCustomizeWorkspaceTabsBannerView extends EMAppBannerView {

    /**
     * Returned by getKind to identify this banner type.
     */
    public static String bannerKind = "tabs";

    String _workspaceId;

    public EMCustomizeWorkspaceTabsBannerView() {
        setOverflowVisibility(false);
    }

    public void setTab(EMPrimaryNavigationTabItem tab) {
        // Reset first, so a non-team tab or a tab without a workspace leaves no identifier from an
        // earlier call and the button ends up hidden.
        _workspaceId = null;
        if (tab instanceof EMTeamBaseNavigationTabItem) {
            EMWorkspaceBase workspace = ((EMTeamBaseNavigationTabItem) tab).getWorkspace();
            if (workspace != null) {
                _workspaceId = workspace.getIdentifier();

                if (EMUserFileManager.canAdmin(workspace)) {
                    setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit));
                }
                else {
                    setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.contactOwner));
                }

                setText(workspace.getManager().resolveStringForType(EMLocalizationKeys.workspaceTabHiddenTitle, false));
            }
        }

        if (_workspaceId == null) {
            setButtonVisibility(false);
        }
        else {
            setButtonVisibility(true);
        }
    }

    @Override
    public String getKind() {
        return bannerKind;
    }

    @Override
    protected void buttonClicked() {
        super.buttonClicked();

        if (_workspaceId != null) {
            // The workspace is resolved again from its identifier, not held by reference; if the
            // lookup returns null the click does nothing further.
            EMWorkspaceBase workspace = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(_workspaceId);
            if (workspace != null) {
                if (EMUserFileManager.canAdmin(workspace)) {
                    // Admin = edit the tabs
                    EMCustomizeWorkspaceTabsView.show(workspace, null);
                }
                else {
                    // Filter for just owners:
                    ArrayList mems = workspace.getMembers();
                    // Keeps only members whose role string equals the owner role.
                    ArrayList grouped = new ArrayList();
                    for (int i = 0; i < mems.size(); i++) {
                        EMMember curr = (EMMember)mems.get(i);
                        if (CPStringUtility.areStringsEqual(curr.getRole(), EMMember.roleTypeOwner)) {
                            grouped.add(curr);
                        }
                    }

                    // Exactly one owner opens the chat directly; any other count, including zero,
                    // goes to the popup list built from the matching owners.
                    if (grouped.size() == 1) {
                        // Auto-open the chat
                        startChatWithMember((EMMember)grouped.get(0));
                    }
                    else {
                        // Show a popup menu:
                        ArrayList popupItems = new ArrayList();
                        for (int i = 0; i < grouped.size(); i++) {
                            // Each popup item carries its member, and picking it starts a chat
                            // with that member.
                            popupItems.add(new EMTeamMemberPopupItem((EMMember)grouped.get(i), new CancellableObjectBlock() {
                                @Override
                                public boolean invoke(Object o) {
                                    startChatWithMember((EMMember) o);
                                    return true;
                                }
                            }));
                        }

                        // The list is anchored to the banner's button and opens below it.
                        CPPopupManager.showList(getButton(), this.getButton(), popupItems, CPPopupPosition.BELOW, null, null);
                    }
                }
            }
        }
    }

    private void startChatWithMember(EMMember member) {
        EMChatManager.manager().startChatWithMember(member, null, null);
    }
}
