/*
 * The "none" field for dashboard file lists. Whether it can be grouped on follows the view info's
 * supportsGroupByNone flag, and its copies are built from the context with only the identifier
 * set.
 */
package com.lorvotor.controls;

public class RevealFileNoneField extends EMDocumentNoneField
{
    public RevealFileNoneField(String contextId)
    {
        super(contextId);
    }

    // Instance Methods
    protected String getFallbackFieldDocType()
    {
        return DocumentLink.documentTypeDashboardFile;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        return new RevealFileNoneField(this.getContextId());
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        RevealFileNoneField copy = new RevealFileNoneField(this.getContextId());
        copy.setIdentifier(id);
        return copy;
    }
    
    protected boolean resolveGroupable(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // If the view info's supportsGroupByNone is false, grouping by none is not offered.
        return viewInfo.supportsGroupByNone;
    }
}
