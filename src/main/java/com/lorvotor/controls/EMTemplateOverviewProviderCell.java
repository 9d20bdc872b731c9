package com.lorvotor.controls;

/** Provider cell to show the metadata from the attached Template, with an overflow button */
public class EMTemplateOverviewProviderCell extends EMTemplateNameProviderCell
{
    /** Creates a new instance of EMTemplateOverviewProviderCell
     * @param contextId the context identifier
     * @param sizingGuide the current sizing guide
     * @param reuseId the reuse identifier
     */
    public EMTemplateOverviewProviderCell( String contextId, String sizingGuide, String reuseId )
    {
        super( contextId, sizingGuide, reuseId );

        // Created here and removed for good once a selection mode is entered; after that it is
        // null.
        _overflowButton = new CPIconButton( contextId, getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD );
        _overflowButton.addClickHandler( new PointExecutionBlock()
        {
            @Override
            public void invoke( int x, int y )
            {
                overflowClicked();
            }
        } );
        _overflowButton.setIcon( EMIcons.icons().getOverflowIcon() );

        getContentContainer().addView( _overflowButton );
    }

    CPIconButton _overflowButton;

    @Override
    /** Switches to the specified mode
     * @param selectionMode the specified mode
     */
    protected void switchToSelectionMode( EMProviderSelectionType selectionMode )
    {
        super.switchToSelectionMode( selectionMode );

        // show a checkbox or preview button on the right side, depending on the mode
        if ( selectionMode == EMProviderSelectionType.MULTI || selectionMode == EMProviderSelectionType.SINGLE )
            switchToCheckBox( selectionMode == EMProviderSelectionType.MULTI );
        else if ( selectionMode == EMProviderSelectionType.PREVIEW_AND_SELECT )
            switchToPreview();

        // remove the overflow button from the cell
        if ( _overflowButton != null )
        {
            // Never re-created, so the right area keeps the selection control from then on.
            getContentContainer().removeView( _overflowButton );
            _overflowButton = null;
        }
    }

    private void overflowClicked()
    {
        // The overflow menu is anchored to the button that was clicked.
        showDocumentOverflow( _overflowButton );
    }

    @Override
    /** Lays out a single button in the right content area
     * @param containerWidth the container width
     * @param containerHeight the container height
     * @param layoutGuide the layout guide to apply
     */
    protected void layoutRightContentArea( int containerWidth, int containerHeight, CPItemLayoutGuide layoutGuide )
    {
        super.layoutRightContentArea( containerWidth, containerHeight, layoutGuide );

        // Overflow button if not hidden, checkbox if hidden
        if ( _overflowButton == null )
            layoutButton( getCheckBox(), 0, false, false, containerWidth, containerHeight, layoutGuide );
        else
            layoutButton( _overflowButton, 0, false, false, containerWidth, containerHeight, layoutGuide );
    }

    @Override
    /** Indicates whether or not the cell has content on the right side */
    public boolean getHasRightContent()
    {
        return true;
    }

    @Override
    /** Indicates the number of items in the right content area */
    public int getNumberOfItemsInRightContentArea()
    {
        return 1;
    }
}
