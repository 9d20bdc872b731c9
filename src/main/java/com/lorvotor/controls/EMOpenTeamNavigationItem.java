/*
 * Navigation item for team documents. load finds the manager from the identifier's suffix and asks
 * it for the document; on success it navigates to the team if the current user file contains that
 * group. Non-members are offered an access request when the group manager allows it and otherwise
 * see an invalid-permissions alert. Any failed lookup or request goes to couldNotLoad.
 */
package com.lorvotor.controls;

class EMOpenTeamNavigationItem extends EMOpenDocumentNavigationItem
{

    public EMOpenTeamNavigationItem(String docType, String path)
    {
        super(docType, path);
    }

    @Override
    public void load(final String identifier)
    {
        // A null manager means the suffix matches no known doc type, which is reported through
        // couldNotLoad without a CloudError.
        EMLinkedDocumentManager managerForNavigationPath = EMManager.managerByDocIdWithSuffix(identifier);

        if(managerForNavigationPath != null)
        {
            managerForNavigationPath.requestDocument(identifier, new ObjectBlock()
            {
                @Override
                public void invoke(Object obj)
                {
                    navigateToTeam(identifier);

                }
            }, new StringObjectBlock()
            {

                @Override
                public void invoke(String alternateString, Object obj)
                {
                    couldNotLoad((CloudError) obj);
                }
            });
        }
        else
        {
            couldNotLoad();
        }
    }

    private void navigateToTeam(String path)
    {
        // Cleans up before deciding; the non-member branch also calls cleanupAndReset before
        // showing its popups.
        cleanup();

        // The requested identifier itself serves as the group key for the membership test and as
        // the navigation path.
        if(EMUserFileManager.getUserFile().containsGroup(path))
        {
            EMApplicationInfo.resolveTeamNavigationItem(path);

            CPNavigatorManager.navigateTo(path, true);
        }
        else
        {
            // The user isn't a member of the organization. Lets look into what we can do.
            cleanupAndReset();

            // The manager for a team id must be an EMGroupBaseManager, or this cast throws
            // ClassCastException.
            EMGroupBaseManager manager = (EMGroupBaseManager) EMManager.managerByDocIdWithSuffix(path);

            if(manager != null)
            {
                if(manager.canRequestAccess(path))
                {
                    // If the user is allowed to join the org we will let them
                    manager.showRequestAccess(path);
                }
                else
                {
                    // The user isn't allowed to see or join the org.
                    String errorTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidPermissions);
                    String message = manager.resolveStringForType(EMLocalizationKeys.notCurrentlyAMemberOfWorkspace, false);
                    String button = NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok);

                    CPPopupManager.alert(EMUtility.getRootView(), errorTitle, message, button, null, null);
                }
            }
        }
    }

}
