/*
 * A project card that always shows the workspace icon, cannot request permissions, supports the
 * full path in its subtitle and supports soft notifications. Both factory methods produce another
 * EMProjectCard.
 */
package com.lorvotor.controls;

/**
 * A proxy object for a user's projects.
 */
class EMProjectCard extends EMDocumentCard
{
    public EMProjectCard(CPJSONObject jsonObject)
    {
        super(jsonObject);
    }
    
    public EMProjectCard(String identifier, String documentType)
    {
        super(identifier, documentType);
    }
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
    {
        return new EMProjectCard(jsonObject);
    }    
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        // The card is built with a null id and type, and then only the id is set.
        EMProjectCard result = new EMProjectCard(null, null);
        result.setIdentifier(id);
        return result;
    }

    @Override
    public PathIcon getDisplayIcon()
    {
        return EMIcons.icons().getWorkspaceIcon();
    }

    @Override
    protected boolean getCanRequestPermissions()
    {
        return false;
    }

    @Override
    public boolean getSupportsFullPathInSubtitle()
    {
        return true;
    }

    @Override
    public boolean getSupportsSoftNotifications() {
        return true;
    }

}
