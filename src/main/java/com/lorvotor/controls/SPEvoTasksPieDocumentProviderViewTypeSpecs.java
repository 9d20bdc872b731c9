/*
 * Describes the pie chart view type: it builds chart view type specs and turns them into a pie
 * view. The two backing store factories make new instances that carry this one's context,
 * document, editor flag, view type, name, icon, multiple-measure support and view info. One builds
 * from a given dictionary; the other has no dictionary and gets a new identifier.
 */
package com.lorvotor.controls;

class SPEvoTasksPieDocumentProviderViewTypeSpecs extends SPEvoTasksChartBaseDocumentProviderViewTypeSpecs
{
	public SPEvoTasksPieDocumentProviderViewTypeSpecs(String contextId, CPJSONObject dictionary, String docId, String docType, boolean isInEditor, SPEvoOverviewVisualizationTaskItem visItem, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		super(contextId, dictionary, docId, docType, isInEditor, visItem, viewInfo);
	}
	
	public SPEvoTasksPieDocumentProviderViewTypeSpecs(String contextId, CPJSONObject dictionary, String docId, String docType, boolean isInEditor, String viewType, String titleKey, PathIcon icon, boolean multipleMeasures, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		super(contextId, dictionary, docId, docType, isInEditor, viewType, titleKey, icon, multipleMeasures, viewInfo);
	}
	
	@SuppressWarnings("unused")
	@Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject dictionary)
    {      
        // getName() is passed in the constructor's title key position.
        return new SPEvoTasksPieDocumentProviderViewTypeSpecs(getContextId(), dictionary, getDocId(), getDocType(), getIsInEditor(), getViewType(), getName(), getIcon(), getSupportsMultipleAggregateProperties(), getViewInfo());
    }
    
	@SuppressWarnings("unused")
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String newId)
	{
		// Starts with a null dictionary, so only the copied settings and the new id are set.
		SPEvoTasksPieDocumentProviderViewTypeSpecs vt = new SPEvoTasksPieDocumentProviderViewTypeSpecs(getContextId(), null, getDocId(), getDocType(), getIsInEditor(), getViewType(), getName(), getIcon(), getSupportsMultipleAggregateProperties(), getViewInfo());
	
		vt.setIdentifier(newId);
	
		return vt;
	}
	
    public EMLinkedDocumentProviderViewTypeBase createView()
    {
        return new SPEvoTasksPieView(getContextId(), getViewType(), getIsInEditor());
    }
}
