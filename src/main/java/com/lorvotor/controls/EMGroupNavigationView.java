/*
 * Primary navigation view for a group, built from an EMGroupNavigationViewItem and otherwise
 * relying on its base view; unload only calls through to the base.
 */
package com.lorvotor.controls;

public class EMGroupNavigationView  extends  EMPrimaryNavigationViewBase implements LinkedDocumentDelegate  {

    public EMGroupNavigationView( EMGroupNavigationViewItem item )
    {
        super(item);
    }


    public void unload()
    {
        super.unload();
    }

    public void linkedDocumentReceived(LinkedDocument object, boolean isExternallyUpdated) {
    }

    public void linkedDocumentRemoved(String documentId) {
    }

    public void linkedDocumentRequestFailed(String documentId, CloudError error) {
    }
}
