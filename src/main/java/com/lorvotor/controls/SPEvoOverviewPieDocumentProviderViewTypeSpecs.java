/*
 * Supplies the view-type settings for pie and doughnut overview charts, keeping all state in the
 * chart base settings class. Both copy factories rebuild an instance from the current document id,
 * type, editor flag, view type, name, icon, multiple-aggregate support and view info, so a copy
 * keeps the same configuration while taking fresh JSON or a fresh identifier. createView turns the
 * settings into a pie view.
 */
package com.lorvotor.controls;

class SPEvoOverviewPieDocumentProviderViewTypeSpecs extends
        SPEvoChartBaseDocumentProviderViewTypeSpecs 
{

    public  SPEvoOverviewPieDocumentProviderViewTypeSpecs(String contextId, 
            CPJSONObject jsonObject,
            String docId, 
            String docType, 
            boolean isInEditor,
            EMOverviewVisualizationDocumentProviderItem visItem, 
            EMLinkedDocumentProviderViewInfo viewInfo) 
    {
        super(contextId, jsonObject, docId, docType, isInEditor, visItem, viewInfo);
    }

    public SPEvoOverviewPieDocumentProviderViewTypeSpecs(String contextId,
            CPJSONObject jsonObject, String docId, String docType,
            boolean isInEditor, String viewType, String name, PathIcon icon,
            boolean useMultipleAggregates,
            EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextId, jsonObject, docId, docType, isInEditor, viewType, name, icon, useMultipleAggregates, viewInfo);
    }

    
    /**
     * Builds a copy backed by the given JSON while carrying over every other setting of this
     * instance.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(
            CPJSONObject jsonObject)
    {
        return new SPEvoOverviewPieDocumentProviderViewTypeSpecs(getContextId(), jsonObject, getDocId(), getDocType(), getIsInEditor(), getViewType(), getName(), getIcon(), getSupportsMultipleAggregateProperties(), getViewInfo());
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(
            String identifier)
    {
        // Starts from no JSON, so the copy keeps only the carried-over settings and the identifier
        // set next.
        SPEvoOverviewPieDocumentProviderViewTypeSpecs specs = new SPEvoOverviewPieDocumentProviderViewTypeSpecs(getContextId(), null, getDocId(), getDocType(), getIsInEditor(), getViewType(), getName(), getIcon(), getSupportsMultipleAggregateProperties(), getViewInfo());
        specs.setIdentifier(identifier);
        
        return specs;
    }

    @Override
    public EMLinkedDocumentProviderViewTypeBase createView(String viewIdentifier)
    {
        // The view gets the view type, which decides later whether it draws a full pie or a
        // doughnut.
        return new SPEvoOverviewPieView(getContextId(), getViewType(), getIsInEditor());
    }
}
