/*
 * Manages organization documents as a workspace-type document manager, mostly by answering the
 * base manager's hooks with org-specific values: card and document classes, collection key, id
 * suffix, localized names and icon. Several hooks are switched off for orgs, among them view
 * items, access requests, received-document handling and extra search fields. manager() creates
 * one shared instance on first use, and the static helpers read that instance's loaded documents
 * to decide whether orgs are supported and whether public file sharing is allowed.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOrgManager extends EMWorkspaceBaseManager
{
    private static EMOrgManager _manager;
    public static String childrenKey = "organizations";
    public static String docType = "Organization";
    public static String suffix = "_org";

    /**
     * Queue owned by this manager; resetManager resets it together with the base state.
     */
    EMQueuedRequestManager _getOrgGroupsQueue = new EMQueuedRequestManager();

    /**
     * Returns the shared instance; the context id is not passed on.
     */
    public static EMOrgManager manager(String contextId) { return manager(); }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards until
     * setManager replaces it.
     */
    public static EMOrgManager manager()
    {
        if (EMOrgManager._manager == null)
        {
            EMOrgManager._manager = new EMOrgManager();
        }

        return EMOrgManager._manager;
    }


    /**
     * Replaces the shared instance; passing null makes the next manager() call build a fresh one.
     */
    public 
    static 
    void setManager(EMOrgManager value)
    {
        EMOrgManager._manager = value;
    }


    public EMOrgManager() { this((String)null); }

    public EMOrgManager(String contextId)
    {
        super(contextId);
    }


    public 
    void resetManager()
    {
        // The base reset runs first, then this manager's own queue is reset as well.
        super.resetManager();
        this._getOrgGroupsQueue.reset();
    }

    public 
    String getDocumentType()
    {
        return DocumentLink.documentTypeOrg;
    }

    public 
    String getCollectionKey()
    {
        return EMOrgManager.childrenKey;
    }

    public 
    String getIdSuffix()
    {
        return EMOrgManager.suffix;
    }

    public 
    EMDocumentCard createCard(String key)
    {
        return new EMOrgCard(key, this.getDocumentType());
    }

    public 
    EMDocumentCard restoreCard(CPJSONObject obj)
    {
        return new EMOrgCard(obj);
    }

    protected 
    String getGoogleAnalyticsCategory()
    {
        return EMGoogleAnalyticsConstants.categoryOrganizations;
    }

    public 
    LinkedDocument createDocument(CPJSONObject json)
    {
        return new EMOrg(json);
    }

    public 
    String getNotificationGroupId(String id)
    {
        return EMApplicationInfo.notificationsTeamsGroupId;
    }

    public 
    String localizedDocumentNameForDocument(LinkedDocument doc)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.organization);
    }

    public 
    String getLocalizedNameForDocument(String docId, String docType)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.organization);
    }

    public 
    String resolveDocumentTypeName(String docId, boolean includePlural)
    {
        return (includePlural ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.organizations) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.organization));
    }

    public 
    PathIcon resolveIconForDocumentId(String docId)
    {
        return EMIcons.icons().getOrganizationIcon();
    }

    protected 
    boolean shouldNotifyWhenChildDocumentIsRemoved(String key, String old, LinkedDocument removed)
    {
        // Removing a child from the team collection is never reported; other collections follow
        // the base rule.
        if (CPStringUtility.areStringsEqual(DocumentLink.teamCollectionKey, key))
        {
            return false;
        }

        return super.shouldNotifyWhenChildDocumentIsRemoved(key, old, removed);
    }

    public 
    static 
    boolean getSupportsPublicFileSharing()
    {
        // Looks up the current user's org through the shared manager; if that id resolves to
        // nothing, public sharing counts as supported.
        EMOrg org = (EMOrg) manager().resolveDocumentById(EMUserFile.resolveOrgId());
        
        if (org != null)
        {
            return !org.getPublicFileSharingDisabled();
        }

        return true;
    }


    public 
    String getSearchCategory()
    {
        // Returns a search category only while at least one org id is known; otherwise it returns
        // null.
        if (EMOrgManager.getSupportsOrgs())
        {
            return super.getSearchCategory();
        }

        return null;
    }

    public 
    static 
    boolean getSupportsOrgs()
    {
        // True as soon as the shared manager holds any document id, so one loaded org makes this
        // true and an empty id list makes it false.
        return EMOrgManager.manager().getDocumentIds().size() > 0;
    }

    public 
    EMPrimaryNavigationViewItem createViewItem(String mainTitle, String workspaceId)
    {
        return null;
    }

    public 
    boolean canRequestAccess(String documentId)
    {
        // not supported for orgs
        return false;
    }

    protected 
    boolean getCanHaveZeroMembers()
    {
        // orgs can always have zero active members
        return true;
    }


    public 
    String getOpenDocumentPath()
    {
        return "openOrg";
    }

    protected 
    void notifyDocumentReceived(LinkedDocument doc, boolean isNew, Object sender)
    {
        // nothing to do when an org is received
    }

    protected 
    boolean globalSearchCanSearchWorkspace(EMWorkspaceBase wsItem, EMWorkspaceBase workspace)
    {
        // Returns true only when both ids carry the same org prefix, so a workspace from a
        // different org gives false.
        return CPStringUtility.areStringsEqual(EMLinkedDocumentManager.extractOrgPrefixFromId(wsItem.getIdentifier()), EMLinkedDocumentManager.extractOrgPrefixFromId(workspace.getIdentifier()));
    }

    protected 
    void addFieldsToFilterSearch(ArrayList fields)
    {
        // nothing to do for orgs
    }
}
