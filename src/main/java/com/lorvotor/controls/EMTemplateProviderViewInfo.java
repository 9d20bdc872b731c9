package com.lorvotor.controls;

/**
 * These flags are read by EMTemplateProviderUserState when it registers its optional section and
 * location fields.
 */
class EMTemplateProviderViewInfo extends EMLinkedDocumentProviderViewInfo
{
    /**
     * A <code>String</code> value representing the Document type of the Templates to be shown
     */
    public String templateDocType;
    
    /**
     * A <code>boolean</code> value.  If true, the section field will be shown
     */
    public boolean isOutOfBox;
    
    
    /**
     * A <code>boolean</code> value.  If true, the location field will be shown
     */
    public boolean includeLocation;
}
