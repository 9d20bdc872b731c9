package com.lorvotor.controls;

import java.util.ArrayList;

/** The slide view of template instructions */
public class EMTemplatePreviewView extends CPViewBase
{
    /** Creates a new instance of EMTemplatePreviewView
     * @param contextId the context identifier
     */
    public EMTemplatePreviewView( String contextId )
    {
        super( contextId );

        // Shows the localized "no preview" text when there are no items. Cells are created on
        // demand by createCell.
        _slideView = new CPItemSlideView( contextId, NativeEMLocalizeUtil.localize( EMLocalizationKeys.noPreviewAvailable ), new CreateNewCellBlock()
        {
            @Override
            public CPGridViewCellBase invoke( String identifier )
            {
                return createCell( identifier );
            }
        }, null );

        addView( _slideView );
    }

    CPItemSlideView _slideView;

    ArrayList _data = new ArrayList();

    /** Sets the instructions
     * @param instructions the specified instructions
     */
    public void setInstructions( ArrayList instructions )
    {
        // _data holds the same list the slide view shows, so unload can release each entry. Every
        // entry must be an EMDocumentThumbnailInstructions.
        _data = instructions;
        _slideView.setItems( instructions );
    }

    private CPGridViewCellBase createCell( String identifier )
    {
        return new EMTemplatePreviewViewCell( getContextId(), identifier );
    }

    @Override
    /** Responds when the size of the view changes
     * @param newWidth the new width
     * @param newHeight the new hright
     */
    public void sizeChanged( int newWidth, int newHeight )
    {
        super.sizeChanged( newWidth, newHeight );
        measureView( _slideView, 0, 0, newWidth, newHeight );
    }

    /** Selects the specified instructions
     * @param instructionsIndex the specified instructions
     */
    public void selectInstructions( int instructionsIndex )
    {
        _slideView.selectIndex( instructionsIndex );
    }

    @Override
    /** Overridden to unload children */
    public void unload()
    {
        super.unload();

        _slideView.unload();

        // After the slide view unloads, each instruction entry is unloaded too.
        for ( int i = 0; i < _data.size(); i++ )
        {
            ((EMDocumentThumbnailInstructions)(_data.get( i ))).unload();
        }
    }
}
