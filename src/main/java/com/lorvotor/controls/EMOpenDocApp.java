/*
 * Application whose window shows one linked document named by the startup route. The constructor
 * takes the document type from the manager that handles the route and the id from the route's
 * second path part; createAppView passes both to the view together with a ready callback. Startup
 * navigation runs only once the document has loaded and navigateToStartupPath has been called, in
 * whichever order those happen.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMOpenDocApp extends EMApplicationBase
{
    String _docType;
    String _docId;
    boolean _hasStartup;
    String _startUpUrl;
    boolean _docLoaded;
    
    public EMOpenDocApp(String contextId, String startUpRoute)
    {
        super(contextId);
        
        _startUpUrl = startUpRoute;
        
        // When no manager handles the route, both the type and the id stay null.
        EMLinkedDocumentManager mgr = EMManager.managerForOpenPathActionUrl(contextId, startUpRoute);
        
        if (mgr != null)
        {
            _docType = mgr.getDocumentType();
            
            ArrayList parts = CPNavigatorManager.resolvePartsForPath(_startUpUrl);
            
            // The id comes from the second path part; with one part or none it stays null.
            if (parts.size() > 1)
            {
                _docId = (String)parts.get(1);
            }
        }
    }
    
    // override
    protected String resolveStartupPath()
    {
        return _startUpUrl;
    }
    
    
    protected EMRootNavigationViewBase createAppView()
    {
        EMOpenDocAppView retView = new EMOpenDocAppView(this.getContextId(), _docType, _docId, new ExecutionBlock()
                                                        {
                                                            @Override
                                                            public void invoke()
                                                            {
                                                                docReady();
                                                            }
                                                            
                                                            
                                                        });
        
        return retView;
    }
    
    /**
     * If startup navigation was requested earlier, it is replayed now through navigateToPath with
     * the stored startup route.
     */
    private void docReady()
    {
        _docLoaded = true;
        
        if (_hasStartup)
        {
            this.navigateToPath(_startUpUrl);
        }
    }
    
    /**
     * Records the request. While the document is not loaded, the base navigation is skipped, and
     * docReady performs it later.
     */
    protected void navigateToStartupPath(String startupPath)
    {
        _hasStartup = true;
        
        if (_docLoaded)
        {
            super.navigateToStartupPath(startupPath);
        }
    }
    
    
}
