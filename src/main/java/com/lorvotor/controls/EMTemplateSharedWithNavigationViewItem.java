/*
 * A navigation item for the shared-with view that also carries a list of allowed template doc
 * types. It passes this list, together with the inherited doc-type limit and just-me flag, into
 * the display view it creates.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMTemplateSharedWithNavigationViewItem extends EMSharedWithNavigationViewItem
{
    ArrayList _limitTemplateDocTypes;
    
    public EMTemplateSharedWithNavigationViewItem( String contextId, String userFileId, ArrayList limitDocTypes, boolean justMe, boolean supportsTitle, ArrayList limitTemplateDocTypes )
    {
        super( contextId, userFileId, limitDocTypes, justMe, supportsTitle);
        
        _limitTemplateDocTypes = limitTemplateDocTypes;
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        // The null argument fills the display-types limit of the navigation view.
        return new EMTemplateSharedWithProviderNavigationView(this, _limitDocTypes, null, _justMe, _limitTemplateDocTypes );
    }

}
