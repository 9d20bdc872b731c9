/*
 * Opens marketing template documents like any other document navigation item, but reports that the
 * native open toolbar is not supported.
 */
package com.lorvotor.controls;

class EMOpenMarketingTemplateNavigationItem extends EMOpenDocumentNavigationItem
{
    public EMOpenMarketingTemplateNavigationItem(String contextId, String docType, String path, DictionaryListStringBlock action)
    {
        super(contextId, docType, path, action);
    }
    
    @Override
    public boolean getSupportsOpenNativeToolbar()
    {
        return false;
    }
}
