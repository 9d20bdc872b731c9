/*
 * A project workspace document whose factory methods return EMProject and whose user state is an
 * EMProjectUserState. Membership depends on an optional parent team, found through the workspace
 * path in the local team manager. A user who belongs to that team can join the project directly,
 * taking the same role they have in the team. Joining adds the user, sends a document update
 * through EMProjectManager, refreshes the parent team once the update completes, and notifies team
 * listeners straight away.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMProject extends EMWorkspaceBase
{
    public EMProject()
    {
    }
    
    public EMProject(CPJSONObject jsonObject)
    {
        super(jsonObject);
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
    {
        return new EMProject(jsonObject);
    }
    
    /**
     * Creates an empty project that carries only the given id.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        EMProject result = new EMProject();
        result.setIdentifier(id);
        return result;
    }

    @Override
    protected String getFallbackDocType()
    {
        return DocumentLink.documentTypeProject;
    }
    
    @Override
    protected EMUserStateBase createUserState(CPJSONObject json, LinkedDocument doc)
    {
        return new EMProjectUserState(json, doc);
    }
    
    public EMProjectUserState getUserState()
    {
        // The cast relies on createUserState having produced the user state.
        return (EMProjectUserState)(resolveUserState());
    }
    
    /**
     * Members get the base leave item. Non-members get a join item instead, but only when
     * hideSeparator is true; otherwise nothing is added.
     */
    @Override
    protected void addLeaveOverflowItem(boolean hideSeparator, ArrayList overflowItems)
    {
        if (getAmIMemberMyself())
        {
            super.addLeaveOverflowItem(hideSeparator, overflowItems);
        }
        else
        {
            if (hideSeparator)
            {
                // A spacer is added only when the list already has items, so the list never begins
                // with a separator.
                if (overflowItems.size() > 0)
                {
                    CPPopupListItemSpacer spacer = new CPPopupListItemSpacer();
                    overflowItems.add(spacer);
                }                

                CPPopupListItem item = new CPPopupListItem(EMIcons.icons().getWorkspaceIcon(), ThemeManager.theme().getAccentColorTextOnly().getColor(), getManager().resolveStringForType(EMLocalizationKeys.joinWorkspace, false), null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object param)
                    {
                        joinProject();
                        return true;
                    }
                });
                overflowItems.add(item);
            }
        }
    }
    
    /**
     * Returns null when the path names no parent or when that team is not known locally.
     */
    private EMTeam getParentTeam()
    {
        EMTeam result = null;
        String parentTeamId = getParentWorkspaceIdFromPath();
        if (parentTeamId != null)
        {
            result = (EMTeam)EMTeamManager.manager().getDocumentOrInfo(parentTeamId);
        }
        return result;
    }
    
    /**
     * When there is a parent team, membership in that team decides; without one, the base rule
     * applies.
     */
    @Override
    protected boolean canAddMyselfDirectly()
    {
        EMTeam parent = getParentTeam();
        if (parent == null)
        {
            return super.canAddMyselfDirectly();
        }
        return parent.getAmIMember();
    }
    
    /**
     * Does nothing when there is no parent team or no member entry for the user in it; otherwise
     * the team role is copied to the project.
     */
    public void joinProject()
    {
        EMTeam parentTeam = getParentTeam();
        if (parentTeam != null)
        {
            EMUserFileManager.getUserFile().getIdentifier();
            EMMember myTeamMember = parentTeam.findMyMember();
            if (myTeamMember != null)
            {
                addMyself(myTeamMember.getRole());
                EMProjectManager.manager().updateDocument(this, getUpdatedTitle(), true, new ExecutionBlock() {
                    
                    @Override
                    public void invoke() {
                        // The team refresh waits for the update to complete, while the
                        // notification below runs right away.
                        EMTeamManager.refresh(getParentWorkspaceIdFromPath());
                        
                    }
                }, null);
                notifyParentTeamProjectMembershipChanged();
            }
        }
    }
    
    private void notifyParentTeamProjectMembershipChanged() {
        String parentTeamId = getParentWorkspaceIdFromPath();
        if (parentTeamId != null) {
            EMTeam parentTeam = (EMTeam) EMTeamManager.manager().getDocumentOrInfo(parentTeamId);
            if (parentTeam != null) {
                EMTeamManager.notifyTeamChanged(parentTeam);
            }
        }
    }
}
