package com.lorvotor.controls;

import android.graphics.Canvas;

/**
 * Provides image thumbnail providers for the grid section widget.
 */
public class RVOverviewDashboardGridWidgetThumbProvider extends RVOverviewDashboardWidgetThumbProvider
{
	/**
     * Used to initialize a new instance of the
     *        RVOverviewDashboardGridWidgetThumbProvider.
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
    public RVOverviewDashboardGridWidgetThumbProvider(String contextID, EMOverviewWidget widget, ExecutionBlock completedBlock)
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
        // This is the only difference from the list provider. The same instructions, offsets and
        // scales are drawn as a grid.
        docThumbView.drawGrid(instructions, c, xOffset, yOffset, xScale, yScale);
    }
}
