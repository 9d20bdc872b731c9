package com.lorvotor.controls;

/** Provider cell to show the Last Modified info from the attached Template */
public class EMTemplateModifiedByProviderCell extends EMTemplateProviderCellBase
{
    /** Creates a new instance of EMTemplateModifiedByProviderCell
     * @param contextId the context identifier
     * @param sizingGuide the sizing guide
     * @param reuseId the reuse identifier
     */
    public EMTemplateModifiedByProviderCell( String contextId, String sizingGuide, String reuseId )
    {
        super( contextId, sizingGuide, reuseId );
    }

    @Override
    /** Gets the type of content to show */
    protected int getCellContentType()
    {
        // This cell only picks the last-modified content type; everything else comes from the
        // template provider base class.
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_LAST_MODIFIED;
    }
}
