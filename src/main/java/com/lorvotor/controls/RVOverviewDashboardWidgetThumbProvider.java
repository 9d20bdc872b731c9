package com.lorvotor.controls;

/**
 * Base class for the custom widget thumbnail image providers for the various
 * dashboard sections.
 */
public abstract class RVOverviewDashboardWidgetThumbProvider extends EMOverviewBoardBaseWidgetThumbnailProvider
{
    /**
     * Used to initialize a new instance of the
     *        RVOverviewDashboardWidgetThumbProvider.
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
    public RVOverviewDashboardWidgetThumbProvider(String contextID, EMOverviewWidget widget, ExecutionBlock completedBlock)
    {
        // Every dashboard thumb provider passes the same fixed "dashWidgetInstructions" name to
        // the base class.
        super(contextID, widget, completedBlock, "dashWidgetInstructions");
    }


    /**
     * Gets the section ID that this thumb provider is rendering.
     * This is needed in order for us to have a way to lookup data in the
     *        partitioned user state.
     */
    protected String resolveSectionId()
    {
    	// The section ID is the key into the partitioned user state. This cast assumes the widget
    	// is an RVOverviewDashboardsWidget.
    	RVOverviewDashboardsWidget w = (RVOverviewDashboardsWidget)getWidget();
    	return w.getSectionId();
    }


    /**
     * Gets a value indicating whether the class should actually go retrieve a
     *        thumbnail or whether this should be handled through some other
     *        process such as an image cache.
     */
    protected boolean shouldDrawThumbnail()
    {
    	// A null widget is allowed here and gives false.
    	RVOverviewDashboardsWidget w = (RVOverviewDashboardsWidget)getWidget();

    	// Only selection mode, which shows a single section, draws a thumbnail. Filter mode leaves
    	// the thumbnail to another process.
    	return w != null && CPStringUtility.areStringsEqual(w.getDashboardMode(), RVOverviewDashboardsWidget.dashboardModeSelection);
    }


    /**
     * Resolves a Board Base thumbnails instructions object that will be used by
     *        the Document Thumb View object to render the backing data to the
     *        textures (or other desired inner visual).
     * This will be stored in an internal property. The same instructions object
     *        is used for both large and small.
     * 
     * @param documentID Provides the document ID for the section which this
     *        widget represents.
     * 
     * @param isInEditor Specifies the "isInEditor" value for the instructions
     *        object.
     * 
     * @return The board base thumbnail instructions for a view which represents
     *         the overview widget.
     */
    protected EMBoardBaseThumbnailInstructions resolveInstructions(String documentID, boolean isInEditor)
    {
    	// The document type is always the board section type, whatever the widget shows.
    	// documentID is the section this widget represents.
    	return new RVDashboardThumbInstructions(getContextId(), documentID, DocumentLink.documentTypeRevealBoardSection, isInEditor);
    }

    /**
     * Resolves a Board Base thumbnails instructions object that will be used by
     *        the Document Thumb View object to render the backing data to the
     *        textures (or other desired inner visual).
     * This will be stored in an internal property. The same instructions object
     *        is used for both large and small.
     * 
     * @param archive Provides an archive containing the instructions object.
     * 
     * @return The board base thumbnail instructions for a view which represents
     *         the overview widget.
     */
    protected EMBoardBaseThumbnailInstructions resolveInstructions(CPJSONObject archive)
    {
    	// This overload rebuilds the instructions from an archive instead of a document ID. It
    	// produces the same instructions type as the other overload.
    	return new RVDashboardThumbInstructions(getContextId(), archive);
    }
}
