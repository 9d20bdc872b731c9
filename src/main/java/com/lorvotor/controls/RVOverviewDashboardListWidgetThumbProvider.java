package com.lorvotor.controls;

import android.graphics.Canvas;

/**
 * Provides image thumbnail providers for the list section widget.
 */
public class RVOverviewDashboardListWidgetThumbProvider extends RVOverviewDashboardWidgetThumbProvider
{
	/**
     * Used to initialize a new instance of the
     *        RVOverviewDashboardListWidgetThumbProvider.
     * 
     * @param contextID Provides the context ID for the Reveal instance.
     * 
     * @param widget Specifies the EMOverviewWidget instance to use as the data
     *        source.
     * 
     * @param completedBlock Provides a block to execute when the intial request
     *        to fetch the thumbnail image completes.  This will only be executed
     *        if a thumbnail image is currently not immediately available.
     */
    public RVOverviewDashboardListWidgetThumbProvider(String contextID, EMOverviewWidget widget, ExecutionBlock completedBlock)
    {
        super(contextID, widget, completedBlock);
    }


    /**
     * Draws the backing data thumbnail image instructions into the large thumb
     *        bitmap.
     * This method is implemented by each of the dashboard sections to customize
     *        the visual.
     */
    protected void drawLargeThumbnail(EMBoardBaseThumbnailInstructions instructions, EMDocumentThumbnailView docThumbView, Canvas c, float xOffset, float yOffset, float xScale, float yScale)
    {
        // This is the only difference from the grid provider. The same instructions, offsets and
        // scales are drawn as a list.
        docThumbView.drawList(instructions, c, xOffset, yOffset, xScale, yScale);
    }


}
