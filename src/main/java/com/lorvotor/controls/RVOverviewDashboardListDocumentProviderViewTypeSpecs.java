package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Provides an EMLinkedDocumentProviderViewTypeSpecs for creating list
 * dashboard views.
 */
public class RVOverviewDashboardListDocumentProviderViewTypeSpecs extends EMOverviewVisItemDocumentProviderViewTypeSpecs
{
	/**
	 * The default group-by depends on the schema. populateDefaultVisibleColumnsForSchema
	 * overwrites it, so getDefaultGroupBy reflects the last schema populated.
	 */
	String _defaultGroupBy;
	
	/**
     * Used to initialize a new instance of the
     *        RVOverviewDashboardListDocumentProviderViewTypeSpecs.
     * 
     * @param contextID Provides the context ID for this Reveal/document editor
     *        instance.
     * 
     * @param archive Provides an CPJSONObject containing the data to initialize
     *        the specs with.
     * 
     * @param docID Specifies the document ID that the underlying document
     *        provider contains documents that this view type graphically
     *        represent.
     * 
     * @param docType Specifies the document type that the underlying document
     *        provider collects.
     * 
     * @param isInEditor Specifies whether Reveal or this document type is being
     *        viewed in the section or document edit panel.
     * 
     * @param overviewVisualizationDocumentProviderItem Provides the originating
     *        EMOverviewVisualizationDocumentProviderItem object for this specs
     *        object.
     * 
     * @param viewInfo Provides an output property representing business objects
     *        that vary per host application to dependency inject into components.
     */
    public RVOverviewDashboardListDocumentProviderViewTypeSpecs(String contextID, CPJSONObject archive, String docID, String docType, boolean isInEditor, EMOverviewVisualizationDocumentProviderItem overviewVisualizationDocumentProviderItem, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextID, archive, docID, docType, isInEditor, overviewVisualizationDocumentProviderItem, viewInfo);
        // The list starts ungrouped. It only switches to section grouping once a board schema is
        // populated.
        _defaultGroupBy = EMLinkedDocumentProviderUserState.KEY_NONE;
    }


    /**
     * Used to initialize a new instance of the
     *        RVOverviewDashboardListDocumentProviderViewTypeSpecs.
     *        Internal initializer for the specs object.
     * 
     * @param contextID Provides the context ID for this Reveal/document editor
     *        instance.
     * 
     * @param archive Provides an CPJSONObject containing the data to initialize
     *        the specs with.
     * 
     * @param docID Specifies the document ID that the underlying document
     *        provider contains documents that this view type graphically
     *        represent.
     * 
     * @param docType Specifies the document type that the underlying document
     *        provider collects.
     * 
     * @param isInEditor Specifies whether Reveal or this document type is being
     *        viewed in the section or document edit panel.
     * 
     * @param type Specifies the view type which identifies the type of document
     *        list view that will be created.
     * 
     * @param displayName Specifies the name that gets displayed to the end-user
     *        for this view.
     * 
     * @param icon Specifies the icon that gets displayed to the end-user for this
     *        view.
     * 
     * @param supportsMultipleAggAnalysisFunctionsPerProperty Specifies whether
     *        multiple aggregation functions analysis functions can be used with
     *        aggregation properties.
     * 
     * @param viewInfo Provides an output property representing business objects
     *        that vary per host application to dependency inject into components.
     */
    public RVOverviewDashboardListDocumentProviderViewTypeSpecs(String contextID, CPJSONObject archive, String docID, String docType, boolean isInEditor, String type, String displayName, PathIcon icon, boolean supportsMultipleAggAnalysisFunctionsPerProperty, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextID, archive, docID, docType, isInEditor, type, displayName, icon, supportsMultipleAggAnalysisFunctionsPerProperty, viewInfo);
        _defaultGroupBy = EMLinkedDocumentProviderUserState.KEY_NONE;
    }


    /**
     * Gets the EML key for the property to group by if none specified by the
     *        user.
     */
    protected String getDefaultGroupBy()
    {
        return _defaultGroupBy;
    }


    /**
     * Gets the EML key for the property ot sort by if none specified by the
     *        user.
     */
    protected String getDefaultSortBy()
    {
        // Sorting defaults to title for every schema. Only the group-by default varies.
        return EMLinkedDocumentProviderUserState.KEY_TITLE;
    }


    /**
     * Creates an ActivityTrackingBackingStore instance for the current class.
     * 
     * 
     * Intended to be overridden by all derived classes in order to implement the
     *        coding pattern of that derived class.
     */
    protected com.lorvotor.controls.ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject archive)
    {
        // The copy reuses this object's view type, name, icon and aggregation flag, so it resolves
        // the same view. Only the archived state comes from the argument.
        return new RVOverviewDashboardListDocumentProviderViewTypeSpecs(getContextId(), archive, getDocId(), getDocType(), getIsInEditor(), getViewType(), getName(), getIcon(), getSupportsMultipleAggregateProperties(), getViewInfo());
    }


    /**
     * Creates a ActivityTrackingBackingStore instance for the current class
     *        given the object's unique identifier.
     * 
     * 
     * Intended to be overridden by all derived classes in order to implement the
     *        coding pattern of that derived class.
     */
    protected com.lorvotor.controls.ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        // The archive is null, so the new specs has no archived state. The identifier is set after
        // construction.
        RVOverviewDashboardListDocumentProviderViewTypeSpecs specs = new RVOverviewDashboardListDocumentProviderViewTypeSpecs(getContextId(), null, getDocId(), getDocType(), getIsInEditor(), getViewType(), getName(), getIcon(), getSupportsMultipleAggregateProperties(), getViewInfo());
        specs.setIdentifier(identifier);
        return specs;
    }


    /**
     * Creates the header cell to use for a section header in a list view defined
     *        by this view type.
     * Or null if the list view does not get grouped into sections.
     * 
     * @param sizingGuideName The sizing guide name the caller passes; ignored here, the header
     *        uses the small item guide style.
     * 
     * @param cellIdentifier The identifier of the header cell.
     */
    public com.lorvotor.controls.EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, com.lorvotor.controls.ExecutionBlock moreMenuBlock)
    {
        // The header uses the small item guide style and compact list mode. This keeps it
        // consistent with the compact list that createView returns.
        EMLinkedDocumentProviderGroupBySectionHeaderCell cell = new EMLinkedDocumentProviderGroupBySectionHeaderCell(getContextId(), CPTheme.itemGuideStyleSmall, cellIdentifier, moreMenuBlock);
        cell.switchToCompactListMode();
        // Grouping is turned off in compact mode, so the section header cannot offer grouping from
        // its own menu.
        cell.disableGroupingInCompactMode = true;
        
        return cell;
    }


    /**
     * Creates an EMLinkedDocumentProviderViewTypeBase instance which represents
     *        the specified view type for this specs.
     * 
     * @param viewType The type of view to create.
     */
    public com.lorvotor.controls.EMLinkedDocumentProviderViewTypeBase createView(String viewType)
    {
        // This always builds a compact list keyed by this specs' own view type.
        return new EMLinkedDocumentCompactListView(getContextId(), getViewType());
    }


    /**
     * Populates the passed in array with the properties for the default visible
     *        columns.
     * The array will have a count of 0 when this is called.  The array will be of
     *        type EMLinkedDocument properties.
     * 
     * @param ar Provides the array to populate with EMDocumentPropertyBase items.
     * This array will have a count of 0 when first passed in.  The array will
     * only contain EMLinkedDocument instances.
     * 
     * @param schema Provides the EMDocumentSchema instance for the list.
     */
    public void populateDefaultVisibleColumnsForSchema(java.util.ArrayList ar, com.lorvotor.controls.EMDocumentSchema schema)
    {
        // The base columns come first. The columns below are appended after them, in the order
        // listed.
        super.populateDefaultVisibleColumnsForSchema(ar, schema);
        
        // Board schemas get type, created, creator and last-modified columns and are grouped by
        // section. Any other schema gets the Reveal file certification, modified-on and location
        // columns and no grouping.
        if (schema instanceof EMBoardSchema)
        {
        	ar.add(EMBoardProviderUserState.KEY_TYPE);
        	ar.add(EMDataCard.createdOnKey);
        	ar.add(EMDataCard.createdByKey);
        	ar.add(EMBoardProviderUserState.KEY_LASTMODIFIED);
        	// Setting the group-by here is what ties the default grouping to the schema. Nothing
        	// else changes it after construction.
        	_defaultGroupBy = RevealDashboardProviderUserState.KEY_SECTION;
        }
        else
        {
            ar.add(RevealFileCertificationField.defaultFieldKey);
            ar.add(RevealFileModifiedOnField.defaultFieldKey);
            ar.add(RevealFileLocationField.defaultFieldKey);
        	_defaultGroupBy = EMLinkedDocumentProviderUserState.KEY_NONE;
       }

	}
}
