/*
 * Binds the generic backing-store document to the group type. Its factory overrides make the base
 * class build EMGroup instances and EMGroupUserState user state. Child groups are read through the
 * group manager's collection key. Renames and settings edits use group-specific activity and modal
 * UI.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMGroup extends EMGroupBase
{
    //region Constructors
    public EMGroup()
    {
        super();
    }

    public EMGroup(CPJSONObject jsonObject)
    {
        super(jsonObject);
    }
    //endregion

    //region General Overrides
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
    {
        // The base class calls these factories when rebuilding children or placeholders, so they
        // must return EMGroup for the casts elsewhere to hold.
        return new EMGroup(jsonObject);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        // The identifier is set after the no-argument constructor, giving a group with an id and
        // no JSON content.
        EMGroup group = new EMGroup();
        group.setIdentifier(identifier);
        return group;
    }

    @Override
    protected String getFallbackDocType()
    {
        return DocumentLink.documentTypeGroup;
    }

    public ArrayList getGroupIds()
    {
        // Nested groups are stored under the same key the group manager uses for its collection.
        return resolveChildListIds(EMGroupManager.manager().getCollectionKey());
    }

    public ArrayList getGroups()
    {
        return resolveChildList(EMGroupManager.manager().getCollectionKey());
    }

    @Override
    protected EMUserStateBase createUserState(CPJSONObject jsonObject, LinkedDocument backingStoreDocument)
    {
        return new EMGroupUserState(jsonObject, backingStoreDocument);
    }

    public EMGroupUserState getUserState()
    {
        // The cast holds because createUserState above always builds EMGroupUserState.
        return (EMGroupUserState) resolveUserState();
    }

    @Override
    protected BackingStoreActivity resolveNameChangedActivity(String oldName, String newName)
    {
        return new BackingStoreActivity(EMGoogleAnalyticsConstants.labelTeamNameChanged, EMLocalizationKeys.activityDocTypeRenamed,
                BackingStoreActivity.localizationParameterDocTypeLowerPrefix + getDocType(), newName);
    }

    @Override
    protected void editSettings()
    {
        //Config the Document Type String
        String docTypeString = getManager().resolveDocumentTypeName(null, false);

        // The view item gets this group's identifier, so the modal edits the existing group rather
        // than creating one.
        EMCreateOrEditGroupViewItem vi = new EMCreateOrEditGroupViewItem(null, getIdentifier(), false);
        EMSingleModalNavigationItem mni = new EMSingleModalNavigationItem(getManager().resolveIconForDocumentId(null), docTypeString, "group", vi);

        //Show the Modal Nav
        mni.showNarrow();
    }
    //endregion
}
