/*
 * An application with no root view of its own that, once the user file connects, shows the given
 * cards in an image preview popup and keeps the popup's id so later selection changes can reach
 * its display view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMImagePreviewApp extends EMApplicationBase
{
    ArrayList _cards;
    
    String _popupId;
    
    String _selectedId;

    public EMImagePreviewApp(String contextId, ArrayList cards, String selectedId)
    {
        super(contextId);
        _cards = cards;
        _selectedId = selectedId;
    }

    protected EMRootNavigationViewBase createAppView()
    {
        return null;
    }

    protected boolean getSupportsSubscribingToNotifiations()
    {
        return false;
    }

    protected void userFileConnected()
    {
        super.userFileConnected();
        // _popupId stays null until this runs, so an earlier changeSelectedImage looks up a null
        // id.
        _popupId = EMImagePreviewView.showImages(getContextId(), _cards, _selectedId, false, EMWindowManager.openImageViewerId);
    }

    public void changeSelectedImage(String imageId)
    {
        // Does nothing if the popup is not found or has no display view yet.
        CPModalDialogPopupManager popupManager = (CPModalDialogPopupManager)CPPopupManager.manager(getContextId()).getPopupManagerById(_popupId);
        if (popupManager != null)
        {
            EMImagePreviewView displayView = (EMImagePreviewView)popupManager.getDisplayView();
            if (displayView != null)
            {
                displayView.selectImageById(imageId);
            }
        }
    }
}
