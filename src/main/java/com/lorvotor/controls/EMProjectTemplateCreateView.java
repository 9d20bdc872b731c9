/*
 * Drives applying a template as a new workspace or as a project inside a workspace. When no insert
 * info is given, pickParametersForTemplate picks the mode itself: it may ask the user with a
 * two-item list, or it may stop with an alert. It then checks paywall limits and shows a parameter
 * view, whose commit reaches templateParametersSelected and then useTemplate. On success the new
 * id is kept in _projectId and a user-file refresh is requested. The base success handling runs
 * only once updatedUserFileReceived fires, and the user-file listener is removed there or on
 * unload.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMProjectTemplateCreateView extends EMPreviewTemplateCreateView implements EMUserFileDelegate {

    public EMProjectTemplateCreateView(String contextId, EMTemplateInsertInfo insertInfo, EMTemplateViewInfo templateInfo, ObjectBlock completeBlock, CloudErrorBlock errorBlock) {
        super(contextId, insertInfo, templateInfo, completeBlock, errorBlock);
    }

    @Override
    protected EMTemplateDetailsView createDetailsView(EMTemplateViewInfo templateInfo) {
        // The details view reports the use-tapped flag through this block, which hands it straight
        // to detailsChanged.
        return new EMProjectTemplateDetailsView(getContextId(), templateInfo, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean useTapped) {
                detailsChanged(useTapped);
            }
        });
    }

    @Override
    protected boolean isTemplateDocType(String docType) {
        // Only doc types that DocumentLink.isWorkspaceBase accepts count as templates for this
        // view.
        return DocumentLink.isWorkspaceBase(docType);
    }

    /**
     * Returns true at the first normal team whose resolved workspace the user can administer, so
     * one admin workspace is enough; an empty team list gives false.
     */
    boolean canAddAProject() {
        ArrayList<String> workspaceIds = EMUserFileManager.getUserFile(getContextId()).getAllNormalTeamIds();
        for (int i=0; i<workspaceIds.size(); i++) {
            EMTeam workspace = EMTeamManager.resolveTeamOrTeamInfo(getContextId(), workspaceIds.get(i));
            if (EMUserFileManager.canAdmin(workspace)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ArrayList getPreviewDocTypes() {
        // Maps each workspace asset config provider for the template's doc type to its doc type,
        // keeping provider order; two providers yield a two-element list.
        EMTemplate resolvedTemplate = EMTemplateManager.manager(getContextId()).resolveTemplate(getTemplateId());
        ArrayList allProviders = EMUtility.appInfo(getContextId()).resolveWorkspaceAssetConfigProviders(resolvedTemplate.getTemplateDocType(), getContextId());
        ArrayList allDocTypes = new ArrayList();
        for (int i=0; i<allProviders.size(); i++) {
            EMWorkspaceAssetConfigProviderBase provider = (EMWorkspaceAssetConfigProviderBase)allProviders.get(i);
            allDocTypes.add(provider.getDocType());
        }
        return allDocTypes;
    }

    @Override
    protected void pickParametersForTemplate(EMTemplateInsertInfo insertInfo) {
        EMTemplate resolvedTemplate = EMTemplateManager.manager(getContextId()).resolveTemplate(getTemplateId());
        // Without insert info there are five outcomes. A non-project template, or a user who
        // cannot add a project, falls through with workspace-style info. A primary OOB type
        // re-enters as a workspace. No restricted parent asks the user. A same-org template
        // re-enters as a project. Anything else alerts and stops.
        if (insertInfo == null) {
            if (!resolvedTemplate.getTemplateDocType().equals(DocumentLink.documentTypeProject) || !canAddAProject()) {
                insertInfo = new EMProjectTemplateInsertInfo(null);
            }
            else {
                if (!CPStringUtility.isNullOrEmpty(resolvedTemplate.getPrimaryTypeOOB())) {
                    // Re-entering with non-null insert info skips this branch, so the recursive
                    // call goes straight to the paywall checks and the parameter view.
                    pickParametersForTemplate(new EMProjectTemplateInsertInfo(null));
                    return;
                }
                else if (CPStringUtility.isNullOrEmpty(resolvedTemplate.getRestrictedParentId())) {
                    //ask workspace or project
                    ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
                    items.add(new CPPopupListItem(getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.useAsWorkspace), null, new CancellableObjectBlock() {
                        @Override
                        public boolean invoke(Object o) {
                            pickParametersForTemplate(new EMProjectTemplateInsertInfo(null));
                            return true;
                        }
                    }));
                    items.add(new CPPopupListItem(getContextId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.useAsProject), null, new CancellableObjectBlock() {
                        @Override
                        public boolean invoke(Object o) {
                            pickParametersForTemplate(new EMProjectTemplateInsertInfo(null, true));
                            return true;
                        }
                    }));
                    // The list is anchored to the commit button and the method returns at once;
                    // the flow continues only when one of the two items calls back in with a
                    // concrete insert info.
                    CPPopupManager.showList(getCommitButton(), items, null);
                    return;
                }
                else if (EMManager.isDocumentInSameOrgAsUser(getContextId(), resolvedTemplate.getIdentifier())) {
                    pickParametersForTemplate(new EMProjectTemplateInsertInfo(null, true));
                    return;
                }
                else {
                    CPPopupManager.alert(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cannotApplyTemplate), NativeEMLocalizeUtil.localize(EMLocalizationKeys.insufficientPermissions), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                    return;
                }
            }
        }
        // Any non-null insertInfo passed in must be an EMProjectTemplateInsertInfo, or this cast
        // throws ClassCastException.
        EMProjectTemplateInsertInfo projectInsertInfo = (EMProjectTemplateInsertInfo)insertInfo;
        // Adding a workspace first checks the team limit. A team template then also checks the
        // project limit for its child count. For example, a team template with 3 child projects
        // asks whether 3 more projects may be added.
        if (isWorkspaceTemplate(projectInsertInfo)) {
            //cant add any more
            if (EMPaywallManager.isRestrictedToAddNew(getContextId(), DocumentLink.documentTypeTeam, null))
            {return;}
            
            
            if (CPStringUtility.areStringsEqual(DocumentLink.documentTypeTeam, resolvedTemplate.getTemplateDocType())) {
                int projectChilds = resolvedTemplate.getItemCounts().resolveIntegerForKey(EMProjectManager.childrenKey);
                if (projectChilds > 0) {
                    if (EMPaywallManager.isRestrictedToAddNew(getContextId(), DocumentLink.documentTypeProject, null, projectChilds))
                    {return;}
                }
            }
        }
        else {
            //cant add any more
            if (EMPaywallManager.isRestrictedToAddNew(getContextId(), DocumentLink.documentTypeProject, null)) {return;}
        }
        // Committing the parameter view passes the filled-in insert info to
        // templateParametersSelected.
        EMProjectTemplateSetParametersView paramView = new EMProjectTemplateSetParametersView(getContextId(), _templateInfo.getTemplateId(), projectInsertInfo, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                templateParametersSelected((EMProjectTemplateInsertInfo) o);
            }
        });
        // A project template applied as a workspace (insertAsProject false) is shown with the team
        // doc type instead.
        String docType = _templateInfo.getTemplateDocType();
        if (docType.equals(DocumentLink.documentTypeProject) && projectInsertInfo.insertAsProject == false) {
            docType = DocumentLink.documentTypeTeam;
        }
        String popupId = paramView.show(docType);
        // The close event is logged only when the ignore flag is unset; templateParametersSelected
        // sets it, so a committed dialog does not also log a close.
        CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock() {
            @Override
            public void invoke() {
                if (!getIgnoreAnalyticsCloseEvent()) {
                    EMGoogleAnalyticsUtility.registerEvent(getContextId(), EMGoogleAnalyticsConstants.categoryTemplates, EMGoogleAnalyticsConstants.actionClosed, EMGoogleAnalyticsConstants.labelCreateTemplate, -1, EMTemplateManager.manager(getContextId()).resolveAnalyticsValueForTemplate(_templateInfo.getTemplateId()));
                }
            }
        });
    }

    /**
     * A workspace insert is one with no target doc id and insertAsProject false; any target id or
     * the project flag makes it a project insert.
     */
    boolean isWorkspaceTemplate(EMProjectTemplateInsertInfo projectInsertInfo) {
        if (CPStringUtility.isNullOrEmpty(projectInsertInfo.getInsertDocId()) && projectInsertInfo.insertAsProject == false) {
            return true;
        }
        else {
            return false;
        }
    }

    void templateParametersSelected(EMProjectTemplateInsertInfo insertInfo) {
        // Set before useTemplate so the dialog closing after commit is not counted as a plain
        // close in analytics.
        setIgnoreAnalyticsCloseEvent(true);
        CPJSONObject jsonParams = new CPJSONObject();
        jsonParams.setValueForKey("date", insertInfo.date);
        jsonParams.setValueForKey("name", insertInfo.name);
        jsonParams.setValueForKey("desc", insertInfo.description);
        EMTemplateInsertInfo insertDest = (EMTemplateInsertInfo) insertInfo;
        // The hidden flag is sent only for workspace inserts by a user who has an org id, matching
        // the privacy cell that the parameter view shows only in org mode.
        if (isWorkspaceTemplate(insertInfo) && EMUserFile.resolveOrgId(getContextId()) != null) {
            jsonParams.setValueForKey("hidden", insertInfo.hidden);
        }
        useTemplate(insertDest.getInsertDocId(), insertDest.getInsertDocType(), jsonParams);
    }

    /**
     * These two fields carry the registration id and the created document id from
     * templateUsedSuccess to updatedUserFileReceived.
     */
    String _userfileRegId;
    String _projectId;
    @Override
    protected void templateUsedSuccess(String targetDocId) {
        // Base success handling is deferred: the id is stored, a user-file listener is registered,
        // and a refresh is requested, so super.templateUsedSuccess runs only after the refreshed
        // user file arrives.
        _projectId = targetDocId;
        _userfileRegId = EMUserFileManager.registerUserFileNotificationsQuietly(getContextId(), null, this);
        EMUserFileManager.notifyAndRefreshUserFile(getContextId());
    }

    @Override
    public void updatedUserFileReceived(EMUserFile userFile) {
        // The listener is removed on the first update received, before the base success handling
        // is called with the stored id.
        unregisterUserFileListener();
        if (!CPStringUtility.isNullOrEmpty(_projectId)) {
            super.templateUsedSuccess(_projectId);
        }
    }

    void unregisterUserFileListener() {
        // Nothing is unregistered if no registration id was ever stored.
        if (!CPStringUtility.isNullOrEmpty(_userfileRegId)) {
            EMUserFileManager.unregisterUserFileNotifications(getContextId(), _userfileRegId);
        }
    }

    @Override
    protected void navigateToItem(String documentId) {
        EMTemplate resolvedTemplate = EMTemplateManager.manager(getContextId()).resolveTemplate(getTemplateId());

        // Templates with a primary OOB type navigate to the path [documentId, task group path
        // part] instead of the base navigation.
        if (!CPStringUtility.isNullOrEmpty(resolvedTemplate.getPrimaryTypeOOB())) {
            ArrayList<String> pieces = new ArrayList<String>();
            pieces.add(documentId);
            EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), DocumentLink.documentTypeTaskGroup);
            pieces.add(manager.getNavigationPathPart());
            CPNavigatorManager.manager(getContextId()).navigateToPathParts(pieces, true);
        }
        else {
            super.navigateToItem(documentId);
        }
    }

    @Override
    public void unload() {
        // Removing the user-file listener here stops a pending refresh from calling back into an
        // unloaded view.
        unregisterUserFileListener();
        super.unload();
    }
}
