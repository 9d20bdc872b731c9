/*
 * Describes a group's shared-with screen. The path is "group", the analytics path equals it, the
 * document type is group and the document id is the group id. The title comes from the manager
 * matched by the id's suffix.
 */
package com.lorvotor.controls;

class EMGroupNavigationViewItem extends EMSharedWithNavigationViewItem
{
    public EMGroupNavigationViewItem(String groupId)
    {
        super(groupId, null, false, true);
    }


   @Override
    public String getAnalyticsPath()
    {
        return this.getPath();
    }


    public static String navPathForGroup = "group";

    public String getPath()
    {
        return navPathForGroup;
    }


    /**
     * For group id "abc" this gives "group_abc", so each group yields its own identifier.
     */
    @Override
    public String getUniqueIdentifier()
    {
        return this.getPath() + "_" + this.getGroupId();
    }

    public String getDocType()
    {
        return DocumentLink.documentTypeGroup;
    }

    public String getDocumentId()
    {
        return this.getGroupId();
    }


    /**
     * Uses the manager chosen by the id's suffix, or the plain shared-with string when none
     * matches.
     */
    public String getTitle()
    {
        EMGroupBaseManager manager = (EMGroupBaseManager)EMManager.managerByDocIdWithSuffix(this.getGroupId());

        if (manager != null)
        {
            return manager.resolveStringForType(EMLocalizationKeys.sharedWithGroup, false);
        }
        else
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith);

    }


}
