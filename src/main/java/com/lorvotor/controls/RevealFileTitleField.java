package com.lorvotor.controls;

/**
 * This is the title field for dashboard files and is always sortable. Its filters use
 * RevealFileFilterItemTitle.titleGroup as the alternate field id, and user-state descriptors are
 * stored under KEY_TITLE.
 */
public class RevealFileTitleField extends EMDocumentTitleField
{
    public RevealFileTitleField(String contextId, CPJSONObject json)
    {
        super(contextId, json);
    }

    protected String getFallbackSpecialFieldKey()
    {
        return RevealFile.titleNameKey;
    }
    
    // Instance Methods
    protected String getAlternateFilterFieldId()
    {
        return RevealFileFilterItemTitle.titleGroup;
    }

    protected String getDescriptorKey()
    {
        return EMLinkedDocumentProviderUserState.KEY_TITLE;
    }

    protected String getFallbackFieldDocType()
    {
        return DocumentLink.documentTypeDashboardFile;
    }

    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return new CreateNewCellWithGuideBlock() {
            public CPGridViewCellBase invoke(String itemStyle, String identifier)
            {
                // Rows show the shared card-table title cell, bound to the item style and
                // identifier.
                return new EMCardProviderTableTitleCell(RevealFileTitleField.this.getContextId(), itemStyle, identifier);
            }
        };
    }

    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return true;
    }
}
