/*
 * A navigation item for configuring a project. It keeps the team item's completion block,
 * workspace id and reference flag, adds the parent team and navigate-on-complete flag, and passes
 * all of them, along with itself, to a new EMWorkspaceConfigView.
 */
package com.lorvotor.controls;

class EMProjectConfigSettingsNavigationViewItem extends EMTeamConfigSettingsNavigationViewItem
{
    public EMProjectConfigSettingsNavigationViewItem(boolean navigateOnComplete, StringBlock completeBlock, String parentTeamId, String projectId, boolean newReferenceForExistingDocument)
    {
        super(completeBlock, projectId, newReferenceForExistingDocument);

        _navigateOnComplete = navigateOnComplete;
        _parentTeamId = parentTeamId;
    }
    
    boolean _navigateOnComplete;
    String _parentTeamId;
    
    @Override
    public EMPrimaryNavigationViewBase createDisplayView() 
    {
        return new EMWorkspaceConfigView(_parentTeamId, _workspaceId, _navigateOnComplete, _completeBlock, this);
    }
}
