/*
 * A shared-with navigation view that builds an EMTemplateSharedWithProvider as its provider, so
 * listings are limited to the given template doc types.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTemplateSharedWithProviderNavigationView extends EMSharedWithProviderNavigationView
{
    ArrayList _limitTemplateDocTypes;
    
    public EMTemplateSharedWithProviderNavigationView( EMPrimaryNavigationViewItem viewItem, ArrayList limitDocTypes, ArrayList limitByDocDisplayTypes, boolean justMe, ArrayList limitTemplateDocTypes )
    {
        super(viewItem, limitDocTypes, justMe);
        
        _limitTemplateDocTypes = limitTemplateDocTypes;
        
        // The superclass constructor runs before this field is set. Updating here instead means
        // any provider built during this update gets the template limit.
        update(null);
        
        restoreFilterFromMemory();
    }

    @Override
    protected EMLinkedDocumentProvider resolveProvider( String userId, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo )
    {
        return new EMTemplateSharedWithProvider(getContextId(), getDocumentId(), viewInfo, _limitDocTypes, null, _limitTemplateDocTypes );
    }

    @Override
    protected boolean getUpdateOnInit()
    {
        return false;
    }
    
    
}
