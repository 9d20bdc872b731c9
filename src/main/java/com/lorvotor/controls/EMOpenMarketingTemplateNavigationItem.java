package com.lorvotor.controls;

/**
 * Opens a document like its base class but never offers the native toolbar.
 */
class EMOpenMarketingTemplateNavigationItem extends EMOpenDocumentNavigationItem
{
    public EMOpenMarketingTemplateNavigationItem(String contextId, String _registeredPath, String remainderOfPath, DictionaryListStringBlock dileibleBlock)
    {
        super(contextId, _registeredPath, remainderOfPath, dileibleBlock);
    }
    
    @Override
    public boolean getSupportsOpenNativeToolbar()
    {
        return false;
    }
}
