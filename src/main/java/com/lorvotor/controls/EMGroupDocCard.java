/*
 * Document card for a group. It shows the team icon and takes its member list from the linked
 * group when that document resolves, otherwise from the base card.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMGroupDocCard extends EMDocumentCard
{
    public EMGroupDocCard(CPJSONObject object)
    {
        super(object);
    }

    public EMGroupDocCard(String id, String type)
    {
        super(id, type);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStore)
    {
        return new EMGroupDocCard(backingStore);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String activityCardId)
    {
        // The id-only factory builds the card with null id and type, then sets just the activity
        // id.
        EMGroupDocCard doc = new EMGroupDocCard(null, null);
        doc.setIdentifier(activityCardId);
        return doc;
    }

    @Override
    public PathIcon getDisplayIcon()
    {
        return EMIcons.icons().getTeamIcon();
    }

    @Override
    public ArrayList getMembers()
    {
        EMGroup group = (EMGroup) getLinkedDoc();
        if (group != null)
        {
            return group.getMembers();
        }

        return super.getMembers();
    }

    /**
     * Full-path subtitles and soft notifications are enabled, but permission requests are not.
     */
    @Override
    public boolean getSupportsFullPathInSubtitle() { return true; }

    @Override
    protected boolean getCanRequestPermissions() { return false; }

    @Override
    public boolean getSupportsSoftNotifications() { return true; }
}
