/*
 * Shows one widget's dashboard inside primary navigation. The constructor builds a dashboard
 * layout driven by a fresh delegate helper and registers this view with the file manager for the
 * widget id. When the manager delivers the document, its dashboard is handed to the layout and
 * loaded. Unload drops that registration.
 */
package com.lorvotor.controls;

public class RevealWidgetNavigationView extends EMPrimaryNavigationViewBase implements LinkedDocumentDelegate
{
    String _widgetId;
    DashboardLayoutView _layout;
    RevealWidgetViewLayoutDelegateHelper _viewDelegateHelper;
    String _regId;
    
    public RevealWidgetNavigationView(String widgetId, EMPrimaryNavigationViewItem item)
    {
        super(item);
        
        _widgetId = widgetId;
        
        // The layout is added as a child before registration, so it exists when the first document
        // callback arrives.
        _layout = new DashboardLayoutView(this.getContextId(), false);
        
        _viewDelegateHelper = new RevealWidgetViewLayoutDelegateHelper(this.getContextId(), null);
        
        _layout.setDelegate(_viewDelegateHelper);
        
        this.addView(_layout);
        
        // The returned id is kept because unregistering needs both it and the widget id.
        _regId = RevealFileManager.manager(this.getContextId()).registerGenericCallback(widgetId, this);
    }

    public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated) {
        // The cast assumes the delivered document is a WidgetDocument.
        DashboardDocument dash = ((WidgetDocument)document).resolveDummyDashboard();
        
        _layout.setDashboardDocument(dash);
        
        this._layout.loadDashboardView();
    }

    public void linkedDocumentRequestFailed(String linkedDocumentId,
            CloudError error) {
        
    }

    public void linkedDocumentRemoved(String linkedDocumentId) {
        
    }

    @Override
    public void unload() {
        super.unload();
        
        // Clearing the id after unregistering makes a second unload skip the manager call.
        if(_regId != null)
        {
            RevealFileManager.manager(this.getContextId()).unregisterGenericCallback(_regId, _widgetId);
            _regId = null;
        }
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);
        
        // The layout is measured to fill the whole new size from the origin.
        measureView(_layout, 0, 0, newWidth, newHeight, 1.0);
    }
}
