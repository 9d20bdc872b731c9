/*
 * Team settings editor on top of EMTeamConfigViewBase. For a new team it builds a document owned
 * by the current user and linked to the first org the user can edit. Below the base content it
 * adds an optional privacy cell and branding cells, stacks them in layoutAdditionalViews, and
 * routes each cell's change callback through settingUpdated(false). On completion it either merges
 * the edits into the stored team or creates a new team, then reports through the base class's
 * notify methods. The overflow menu offers delete only when the user may delete the workspace.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTeamConfigView extends EMTeamConfigViewBase {
    public EMTeamConfigView(String documentId, StringBlock completeBlock, EMPrimaryNavigationViewItem navItem) {
        super(documentId, completeBlock, navItem);
    }

    /**
     * Opens the team manager's create dialog with null for its first two arguments and forwards
     * done as its completion block.
     */
    public static void createTeam(StringBlock done) {
        EMTeamManager.manager().showCreateNewDocumentDialog(null, null, done);
    }

    @Override
    protected void overflowClicked() {
        // When delete is not allowed this list stays empty and is still passed to showList.
        ArrayList items = new ArrayList();
        EMWorkspaceBase workspace = getWorkspaceDoc();
        if (EMUserFileManager.canDelete(workspace))
        {
            // The id is handed to the delete item as its state, and the block casts that state
            // back to String before asking to delete.
            final String docId = workspace.getIdentifier();
            CPPopupListDeleteItem del = new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), workspace.getDeleteTitle(), docId, new CancellableObjectBlock() {
                public boolean invoke(Object state)
                {
                    askToDeleteTeam((String)state);
                    return true;
                }
            });
            items.add(del);
        }
        CPPopupManager.showList(_overflowButton, items, null);
    }

    @Override
    protected EMWorkspaceBase createNewWorkspace() {
        // Configure the team document to be created
        EMTeam team = new EMTeam();
        // The creator is added as owner before any org link is set up.
        team.addMyself(EMMember.roleTypeOwner);

        // Pre-assign to the first org the user can edit
        ArrayList<String> currentOrgs = EMUserFileManager.getUserFile().getOrgIds();
        // Scans the user's orgs in order and links only the first one that passes canEdit; with
        // orgs [A, B, C] where only B and C are editable, only B is linked, and with none editable
        // the team gets no org link.
        for(int i = 0; i < currentOrgs.size(); i++)
        {
            String orgId = currentOrgs.get(i);
            EMOrg org = (EMOrg)EMOrgManager.manager().getDocumentOrInfo(orgId);
            if (EMUserFileManager.canEdit(org))
            {
                team.addSingleLinkToAdd(DocumentLink.createSiblingLink(DocumentLink.documentTypeOrg, orgId));
                // only add for first org
                break;
            }
        }

        return team;
    }

    /**
     * These cells stay null unless loadViews creates them, which is why disableView,
     * layoutAdditionalViews and settingUpdated check for null first.
     */
    EMTeamSettingsPrivacyCell _privacyCell;
    /**
     * loadViews creates the section, color and logo cells together, so layoutAdditionalViews
     * checks only this one before it measures all three.
     */
    CPGridViewItemExpandableCell _brandingSectionCell;
    EMTeamSettingsBrandingColorCell _brandingColorCell;
    EMTeamSettingsBrandingLogoCell _logoCell;
    /**
     * Read once in loadViews from the app info, and checked again at layout time.
     */
    boolean _configureBranding;

    /**
     * A team counts as an org team when its path yields an org id; settingUpdated uses this again
     * to show or hide the privacy cell.
     */
    private boolean getIsOrgTeam()
    {
        EMWorkspaceBase team = getWorkspaceDoc();
        return team.getOrgIdFromPath() != null;
    }

    @Override
    protected void loadViews() {
        EMUserFileManager.getUserFile();
        EMWorkspaceBase team = getWorkspaceDoc();
        _configureBranding = EMApplication.getAppInfo().getSupportsTeamBranding();

        // Privacy applies only to org teams whose own doc type is not an org, and the document is
        // cast to EMTeam for the cell.
        if (this.getIsOrgTeam() && !DocumentLink.isOrg(team.getDocType()))
        {
            _privacyCell = new EMTeamSettingsPrivacyCell(getSizingGuide(), (EMTeam)team, new ExecutionBlock() {
                public void invoke() {
                    settingUpdated(false);
                }
            });
            _privacyCell.setCornerRadius(0);
            getContainerView().addView(_privacyCell);
        }

        if (_configureBranding)
        {
            // Heading for the branding group: it is disabled and not expandable, with disabled
            // opacity and background highlights switched off, so it reads as a static title
            // instead of a control.
            _brandingSectionCell = new CPGridViewItemExpandableCell(this.getSizingGuide(), "brandingSection");
            _brandingSectionCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.branding));
            _brandingSectionCell.getTextLabel().setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
            _brandingSectionCell.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.brandingDescription));
            _brandingSectionCell.setCornerRadius(0);
            _brandingSectionCell.setIsExpandable(false);
            _brandingSectionCell.disable();
            _brandingSectionCell.setIgnoreDisabledOpacity(true);
            _brandingSectionCell.setHasSeparator(true);
            _brandingSectionCell.setIndent(false);
            _brandingSectionCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            _brandingSectionCell.setDisableBackgroundHighlights(true);
            this.getContainerView().addView(_brandingSectionCell);

            _brandingColorCell = new EMTeamSettingsBrandingColorCell(getSizingGuide(), team, new ExecutionBlock() {
                public void invoke() {
                    settingUpdated(false);
                }
            });
            _brandingColorCell.setCornerRadius(0);
            this.getContainerView().addView(_brandingColorCell);

            _logoCell = new EMTeamSettingsBrandingLogoCell(getSizingGuide(), (EMTeam)team, true, new ExecutionBlock() {
                public void invoke() {
                    settingUpdated(false);
                }
            });
            _logoCell.setCornerRadius(0);
            this.getContainerView().addView(_logoCell);
        }
    }

    @Override
    protected void textChanged() {
        super.textChanged();
    }

    @Override
    protected void disableView() {
        super.disableView();
        // The base view is disabled first, then each optional cell that loadViews created.
        if (_privacyCell != null)
        {
            _privacyCell.disable();
        }
        if (_brandingSectionCell != null)
        {
            _brandingSectionCell.disable();
        }
        if (_brandingColorCell != null)
        {
            _brandingColorCell.disable();
        }
        if (_logoCell != null)
        {
            _logoCell.disable();
        }
    }

    @Override
    protected int layoutAdditionalViews(int width, int startX, int startY) {
        int totalHeight = 0;

        if (_privacyCell != null && !_privacyCell.getIsHidden())
        {
            this.getContainerView().measureView(_privacyCell, startX, startY + totalHeight, width, _privacyCell.getSizingGuide().getHeight());
            totalHeight += _privacyCell.getSizingGuide().getHeight() + this.getItemSpacing();
        }

        if (_configureBranding && _brandingSectionCell != null)
        {
            this.getContainerView().measureView(_brandingSectionCell, startX, startY + totalHeight, width, _brandingSectionCell.getSizingGuide().getHeight());
            totalHeight += _brandingSectionCell.getSizingGuide().getHeight() + this.getItemSpacing();

            this.getContainerView().measureView(_brandingColorCell, startX, startY + totalHeight, width, _brandingColorCell.getSizingGuide().getHeight());
            totalHeight += _brandingColorCell.getSizingGuide().getHeight() + this.getItemSpacing();

            this.getContainerView().measureView(_logoCell, startX, startY + totalHeight, width, _logoCell.getSizingGuide().getHeight());
            totalHeight += _logoCell.getSizingGuide().getHeight() + this.getItemSpacing();
        }

        return totalHeight;
    }

    void settingUpdated(boolean updateTitle)
    {
        // Every cell callback here passes false, so the team cell is refreshed only when a caller
        // asks for it.
        if (updateTitle)
        {
            updateTeamCell();
        }

        if (_privacyCell != null)
        {
            // Re-derives privacy visibility from the current path, and the done button state is
            // refreshed last so it reflects these changes.
            _privacyCell.setIsHidden(!this.getIsOrgTeam());
        }

        ensureDoneButtonState();
    }

    @Override
    protected void complete(boolean isUpdate, final ExecutionBlock callback, final CloudErrorBlock error) {
        if (isUpdate)
        {
            // Edits sit on the view's working copy; the stored document is resolved through the
            // manager matched by id suffix, and the ledger is moved onto it before saving with its
            // updated title.
            final EMTeam team = (EMTeam)getWorkspaceDoc();
            EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(team.getIdentifier());
            EMWorkspaceBase existing = (EMWorkspaceBase)manager.resolveDocumentById(team.getIdentifier());
            existing.transferLedgerFrom(team);
            manager.updateDocument(existing, existing.getUpdatedTitle(), true, new ExecutionBlock(){
                public void invoke() {
                    notifyComplete(team.getIdentifier(), callback);
                }}, new CloudErrorBlock() {
                public void invoke(CloudError err) {
                    // Errors pass true on the update path and false on the create path.
                    notifyCompleteError(err, true, error);
                }}
            );
        }
        else
        {
            EMTeamManager.createTeam((EMTeam)getWorkspaceDoc(), new StringBlock()
            {
                @Override
                public void invoke(String identifier) {
                    // The identifier comes from the create callback, not from the local document.
                    notifyComplete(identifier, callback);
                }
            }, new CloudErrorBlock() {
                public void invoke(CloudError err) {
                    notifyCompleteError(err, false, error);
                }});
        }
    }

    String _addMembersPopupId;
    @Override
    protected void showAddMembers(String identifier) {
        // Show the add members dialog
        EMSingleModalNavigationItem addMembersNav = new EMSingleModalNavigationItem(
            EMIcons.icons().getShareIcon(),
            EMTeamManager.manager().resolveStringForType(EMLocalizationKeys.workspaceMembersTitle, true),
            "members",
            new EMTeamMembersNavigationViewItem(identifier, false));
        // Keeps the id returned by showNarrow for the members popup.
        _addMembersPopupId = addMembersNav.showNarrow();
    }
}
