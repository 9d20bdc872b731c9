/*
 * Project-specific settings for the workspace manager: the document type, the "projects"
 * collection key, the "_proj" id suffix, cards, documents, localized names and icons. A single
 * shared instance is created lazily by manager(), can be replaced with setManager, and is also
 * what the contextId overload returns. Projects sit below an optional parent team. Removing a
 * project group also removes it from that team's child list. The leave message changes when the
 * parent team is known locally. The new-document dialog opens a project configuration item.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * The manager for projects.
 */
class EMProjectManager extends EMWorkspaceBaseManager
{
    public EMProjectManager() { }

    public EMProjectManager(String contextId) { super(contextId); }

    private static EMProjectManager _manager;
    
    /**
     * Returns the same shared instance as manager().
     */
    public static EMProjectManager manager(String contextId) { return manager(); }

    public static EMProjectManager manager()
    {
        if (_manager == null)
        {
            _manager = new EMProjectManager();
        }
        
        return _manager;
    }
    
    /**
     * Later manager() calls return this value; passing null makes the next manager() call build a
     * fresh instance.
     */
    public static void setManager(EMProjectManager value)
    {
        _manager = value;
    }
    
    @Override
    protected void notifyDocumentReceived(LinkedDocument doc, boolean created, Object target)
    {
        // Nothing to do.
    }    

    @Override
    public String getDocumentType()
    {
        return DocumentLink.documentTypeProject;
    }
    
    public static String childrenKey = "projects";    
    
    @Override
    public String getCollectionKey()
    {
        return childrenKey;
    }
    
    /**
     * Used as the id suffix for project documents through getIdSuffix.
     */
    public static String suffix = "_proj";
    
    @Override
    public String getIdSuffix()
    {
        return suffix;
    }
    
    @Override
    public EMDocumentCard createCard(String id)
    {
        return new EMProjectCard(id, getDocumentType());
    }

    @Override
    public EMDocumentCard restoreCard(CPJSONObject jsonObject)
    {
        return new EMProjectCard(jsonObject);
    }

    @Override
    protected String getGoogleAnalyticsCategory() {
        return EMGoogleAnalyticsConstants.categoryProjects;
    }

    @Override
    public LinkedDocument createDocument(CPJSONObject jsonObject)
    {
        return new EMProject(jsonObject);
    }

    @Override
    public String getNotificationGroupId(String id)
    {
        // Projects share the teams notification group.
        return EMApplicationInfo.notificationsTeamsGroupId;
    }

    @Override
    public String localizedDocumentNameForDocument(LinkedDocument doc)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.project);
    }

    @Override
    public String getLocalizedNameForDocument(String id, String docTypeHint)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.project);
    }

    @Override
    public String resolveDocumentTypeName(String docTypeHint, boolean plural)
    {
        if (plural)
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.projects);
        }
                
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.project);
    }

    @Override
    public PathIcon resolveIconForDocumentId(String id)
    {
        return EMIcons.icons().getWorkspaceIcon();
    }

    @Override
    public EMTrialExpiredPickerPageViewBase createExpiredPickerPageFor(int max)
    {
        // Counts every workspace id in the user file. With 5 ids and max 3 the picker allows 3;
        // with 0 ids no page is returned.
        int projectCount = EMUserFileManager.getUserFile().getAllWorkspaceIds().size();
        if (projectCount == 0) return null;
        return new EMTrialExpiredPickProjectView(getDocumentType(), Math.min(max, projectCount));
    }
    
    @Override
    protected void displayNewDocumentDialog(CPViewBase hostView, String parentTeamId, boolean navigateOnComplete, StringBlock completeBlock, CloudErrorBlock cloudError)
    {
        // The base dialog runs first. Then a narrow modal opens with a project configuration item
        // that has no project id and a false flag for an existing-document reference.
        super.displayNewDocumentDialog(hostView, parentTeamId, navigateOnComplete, completeBlock, cloudError);
        
        EMSingleModalNavigationItem item = new EMSingleModalNavigationItem(manager().resolveIconForDocumentId(null), manager().resolveStringForType(EMLocalizationKeys.createWorkspace, false), "workspace", new EMProjectConfigSettingsNavigationViewItem(navigateOnComplete, completeBlock, parentTeamId, null, false));
        item.showNarrow();
    }

    @Override
    protected void updateLocalReferencesWhenRemovingGroup(EMGroupBase group, ArrayList parentDocumentsToUpdate)
    {
        super.updateLocalReferencesWhenRemovingGroup(group, parentDocumentsToUpdate);
        
        // After the base cleanup, the project id is removed from the parent team's project list
        // and the team's listeners are notified. This is skipped when the team is not known
        // locally.
        String parentTeamId = group.getWorkspaceIdFromPath();
        if (parentTeamId != null)
        {
            EMTeam team = EMTeamManager.getTeam(parentTeamId);
            if (team != null)
            {
                team.removeChildDocument(getCollectionKey(), group.getIdentifier());
                EMTeamManager.manager().notifyById(parentTeamId, false);
            }
        }
        
    }
    
    @Override
    public boolean isSupportedParentLink(DocumentLink link)
    {
        // Any workspace link counts as a valid parent.
        return DocumentLink.isWorkspace(link.getDocumentType());
    }

    /**
     * The parent workspace is accessible when the user is in it, that is when it is known locally.
     */
    public boolean hasAccessToParentWorkspace(String projectId)
    {
        EMProject project = (EMProject)getDocumentOrInfo(projectId);
        return project != null && project.getParentWorkspaceIdFromPath() != null && EMTeamManager.getTeam(project.getParentWorkspaceIdFromPath()) != null;
    }

    @Override
    protected String resolveLeavingMessage(String id, String userEmail)
    {
        String message;
        EMProject projectInfo = (EMProject)getDocumentOrInfo(id);
        // The child-workspace message is used only when the parent team is known locally; in every
        // other case the base message applies.
        if (projectInfo.getParentWorkspaceIdFromPath() != null)
        {
            EMTeam teamInfo = EMTeamManager.getTeam(projectInfo.getParentWorkspaceIdFromPath());
            if (teamInfo != null)
            {
                // we're in the team and the project
                // you'll still be a part of the team but will no longer
                // have direct access to the project
                message = resolveStringForType(EMLocalizationKeys.leaveChildWorkspaceMessage, true);
                message = addMemberTypeToLeavingMessage(message, userEmail);
            }
            else
            {
                message = super.resolveLeavingMessage(id, userEmail);
            }
        }
        else
        {
            message = super.resolveLeavingMessage(id, userEmail);
        }
        
        return message;
    }
    
    /**
     * Returns true only for a project document whose identifier equals the parent's.
     */
    @Override
    protected boolean globalSearchCanSearchWorkspace(EMWorkspaceBase parent, EMWorkspaceBase doc)
    {
        // only consider projects
        if (DocumentLink.isProject(doc.getDocType()))
        {
            return CPStringUtility.areStringsEqual(parent.getIdentifier(), doc.getIdentifier());
        }
        return false;

    }
    
    @Override
    protected boolean getCanHaveZeroMembers()
    {
        // Projects may be left with no members at all.
        return true;
    }

    @Override
    public EMPrimaryNavigationViewItem createViewItem(String param1, String param2)
    {
        // Projects provide no navigation view item here, so this returns null.
        return null;
    }
    
    @Override
    public String getOpenDocumentPath()
    {
        return "openProject";
    }
    
    @Override
    protected boolean getRequiresOwnerCheckForDelete()
    {
        // Deleting a project needs no owner check.
        return false;
    }
}
