package com.lorvotor.controls;

/** Provider cell to show the owner Sheet from the attached Template */
public class EMTemplateOwnerProviderCell extends EMTemplateProviderCellBase
{
    /** Creates a new instance of EMTemplateOwnerProviderCell
     * @param contextId the context identifier
     * @param sizingGuide the sizing guide
     * @param reuseId the reuse identifier
     */
	public EMTemplateOwnerProviderCell( String contextId, String sizingGuide, String reuseId )
    {
        super( contextId, sizingGuide, reuseId );
    }

    @Override
    /** Gets the type of content to show */
    protected int getCellContentType()
    {
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM_BUTTON;
    }

    @Override
    /** Creates a custom button for the left side */
    protected CPIconButton createButton()
    {
        // Disabled so it shows owner info without acting on clicks. Ignoring disabled opacity
        // keeps it drawn at full opacity.
        CPIconLabelButton iconButton = new CPIconLabelButton( getContextId(), CPTheme.buttonGuideStyleExtraTinyMouseOnly, CPIconButtonStyle.MINIMAL );
        iconButton.setFont( getCurrentTheme().getRegularFont() );
        iconButton.setOverrideFontSize( getCurrentTheme().getFontSizeSecondary() );
        iconButton.disable();
        iconButton.setIgnoreDisabledOpacity( true );

        return iconButton;
    }

    @Override
    /** Updates the cell with the specified template
     * @param template the specified template
     * @param animated whether or not the update should animate
     */
    protected void updateTemplateUI( EMTemplate template, boolean animated )
    {
        super.updateTemplateUI( template, animated );

        if (template != null)
        {
            // The cast relies on createButton supplying a CPIconLabelButton for the custom-button
            // content type.
            CPIconLabelButton contentButton = (CPIconLabelButton)(getContentButton());
            contentButton.setText( template.getParentWorkspaceName() );

            //Set icon for the owner
            String parentId = template.getParentWorkspaceIdFromPath();

            //Determine document type
            String docType = EMManager.docTypeForDocId( getContextId(), parentId );

            // docType must be non-null here. A user-file owner gets the user icon; any other owner
            // takes its icon from the manager of its document type.
            if ( docType.equals( DocumentLink.documentTypeUserFile ) )
            {
                //User profile icon
                contentButton.setIcon( EMIcons.icons().getUserIcon() );
            }
            else
            {
                //Icon resolved by the manager of the owner's document type
                contentButton.setIcon( EMManager.managerForDocType( getContextId(), docType ).resolveIconForDocumentId( parentId ) );
            }
            // Called after both text and icon are set, so the button refreshes once.
            contentButton.update();
        }
    }
}
