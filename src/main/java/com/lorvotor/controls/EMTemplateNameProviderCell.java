package com.lorvotor.controls;

/** Provider cell to show the name and description from the attached Template */
public class EMTemplateNameProviderCell extends EMTemplateProviderCellBase
{
    /** Creates a new instance of EMTemplateNameProviderCell
     * @param contextId the context identifier
     * @param sizingGuide the sizing guide
     * @param reuseId the reuse identifier
     */
    public EMTemplateNameProviderCell( String contextId, String sizingGuide, String reuseId )
    {
        super( contextId, sizingGuide, reuseId );
    }

    @Override
    /** Gets the type of content to show */
    protected int getCellContentType()
    {
        return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_LABEL;
    }

    @Override
    /** Gets the default label font size to use */
    protected float getDefaultLabelFontSize()
    {
        CPTheme theme = getCurrentTheme();
        // Uses the theme's body size in place of the base default, so the name matches body text.
        return (float)(theme.getFontSizeBody());
    }

    @Override
    /** Updates the cell with the specified template
     * @param template the specified template
     * @param animated whether or not the update should animate
     */
    protected void updateTemplateUI( EMTemplate template, boolean animated )
    {
        super.updateTemplateUI( template, animated );

        // With a null template, the labels keep whatever the base update left in them.
        if (template != null)
        {
            getContentLabel().setText( template.getName() );

            // Newlines are stripped so a multi-line description reads as one line in the sublabel.
            getSublabel().setText( CPStringUtility.stripNewLines( template.getDescription() ) );
        }
    }

    @Override
    /** Indicates whether or not the cell supports a subtitle; derivd classes should override and return true if the cell supports a subtitle. */
    public boolean getSupportsSublabel()
    {
        return true;
    }
}
