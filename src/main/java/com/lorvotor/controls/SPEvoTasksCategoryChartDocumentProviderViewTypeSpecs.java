/*
 * View type specs for category charts. Apart from its base, it adds two copy factories, a view
 * factory and an unload flag. Both factories rebuild this same subclass from this instance's doc
 * id, doc type, editor flag, view type, name, icon, aggregate flag and view info, so copies still
 * create the category chart view. createView returns an SPEvoTasksCategoryChartView for the specs'
 * view type.
 */
package com.lorvotor.controls;

class SPEvoTasksCategoryChartDocumentProviderViewTypeSpecs extends SPEvoTasksChartBaseDocumentProviderViewTypeSpecs
{
    public SPEvoTasksCategoryChartDocumentProviderViewTypeSpecs(
        String contextId,
        CPJSONObject json,
        String docId,
        String docType,
        boolean isInEditor,
        SPEvoOverviewVisualizationTaskItem item,
        EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextId, json, docId, docType, isInEditor, item, viewInfo);
    }

    /**
     * The factories use this constructor, which takes view type, name, icon and aggregate flag
     * directly; the other one takes a visualization task item instead.
     */
    public SPEvoTasksCategoryChartDocumentProviderViewTypeSpecs(
        String contextId,
        CPJSONObject json,
        String docId,
        String docType,
        boolean isInEditor,
        String viewType,
        String displayName,
        PathIcon iconPath,
        boolean supportsMultipleAggregateProps,
        EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextId, json, docId, docType, isInEditor, viewType, displayName, iconPath, supportsMultipleAggregateProps, viewInfo);
    }
    /**
     * The new object's JSON is the one passed in; only the listed settings carry over from this
     * instance.
     */
    @Override protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        return new SPEvoTasksCategoryChartDocumentProviderViewTypeSpecs(
            getContextId(),
            json,
            getDocId(),
            getDocType(),
            getIsInEditor(),
            getViewType(),
            getDisplayName(),
            getIcon(),
            getSupportsMultipleAggregateProperties(),
            getViewInfo());
    }

    @Override protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        // Built with null JSON, and only then given the identifier.
        EMUserStateBase store = new SPEvoTasksCategoryChartDocumentProviderViewTypeSpecs(
            getContextId(),
            null,
            getDocId(),
            getDocType(),
            getIsInEditor(),
            getViewType(),
            getDisplayName(),
            getIcon(),
            getSupportsMultipleAggregateProperties(),
            getViewInfo());
        store.setIdentifier(identifier);

        return store;
    }


    @Override public EMLinkedDocumentProviderViewTypeBase createView()
    {
        return new SPEvoTasksCategoryChartView(getContextId(), getViewType(), getIsInEditor());
    }

    @Override public void unload()
    {
        // The flag is set before the base unload runs, so code reached during that unload already
        // sees it as unloaded.
        _isUnloaded = true;

        super.unload();
    }
    /**
     * Set by unload and never cleared in this class.
     */
    boolean _isUnloaded;
}
