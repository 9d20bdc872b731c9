/*
 * Holds the view-type settings for a single-number widget: a conditional-formatting flag and a
 * child band object, each under its own key. It also creates the SPEvoTasksNumberView that reads
 * these specs back from the provider on each data update. getBand loads the band child once and
 * caches it. If the store has no band, loadBand creates an empty one and registers it. The copy
 * factories carry over the document id, type, editor flag, view type, name, icon, multi-aggregate
 * flag and view info.
 */
package com.lorvotor.controls;

class SPEvoTasksNumberDocumentProviderViewTypeSpecs extends EMOverviewVisItemDocumentProviderViewTypeSpecs
{
    public SPEvoTasksNumberDocumentProviderViewTypeSpecs(String contextId, CPJSONObject backingStore, String docId, String docType, boolean isInEditor, SPEvoOverviewVisualizationTaskItem visItem, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextId, backingStore, docId, docType, isInEditor, visItem, viewInfo);
    }

    public SPEvoTasksNumberDocumentProviderViewTypeSpecs(String contextId, CPJSONObject backingStore, String docId, String docType, boolean isInEditor, String viewType, String viewName, PathIcon icon, boolean supportMultipleAggregateProps, EMLinkedDocumentProviderViewInfo info)
    {
        super(contextId, backingStore, docId, docType, isInEditor, viewType, viewName, icon, supportMultipleAggregateProps, info);
    }

    //region BackingStoreBase overrides

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStore)
    {
        // Copies every constructor argument from this instance except the backing store.
        return new SPEvoTasksNumberDocumentProviderViewTypeSpecs(getContextId(), backingStore, getDocId(), getDocType(), getIsInEditor(), getViewType(), getName(), getIcon(), getSupportsMultipleAggregateProperties(), getViewInfo());
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        SPEvoTasksNumberDocumentProviderViewTypeSpecs specs = new SPEvoTasksNumberDocumentProviderViewTypeSpecs(getContextId(), null, getDocId(), getDocType(), getIsInEditor(), getViewType(), getName(), getIcon(), getSupportsMultipleAggregateProperties(), getViewInfo());
        specs.setIdentifier(id);

        return specs;
    }


    public EMLinkedDocumentProviderViewTypeBase createView(String contextId)
    {
        // The view gets this specs' context id, view type and editor flag.
        return new SPEvoTasksNumberView(getContextId(), getViewType(), getIsInEditor());
    }

    //endregion BackingStoreBase overrides

    //region Properties

    private static String bandKey = "band";
    private static String supportsCFKey = "cf";

    public boolean setSupportsConditionalFormatting(boolean value)
    {
        setBoolProperty(supportsCFKey, value, null);

        return value;
    }

    public boolean getSupportsConditionalFormatting()
    {
        // When true, SPEvoTasksNumberView colors the number by its band; otherwise it uses the
        // theme foreground color.
        return resolveBoolForKey(supportsCFKey);
    }

    //endregion Properties

    //region Cached Properties
    SPEvoTasksNumberBand _band;

    public SPEvoTasksNumberBand getBand()
    {
        // loadBand never returns null, so after the first call every later call returns the same
        // cached band.
        if (_band == null)
        {
            _band = loadBand(bandKey);
        }

        return _band;
    }

    //endregion Cached Properties

    //region Load Child objects

    protected String getDefaultGroupBy()
    {
        return EMLinkedDocumentProviderUserState.KEY_NONE;
    }

    private SPEvoTasksNumberBand loadBand(String key)
    {
        // The child stored under this key is expected to be a band; the cast relies on that.
        SPEvoTasksNumberBand ret = (SPEvoTasksNumberBand)resolveChildTrackingObject(key);
        if (ret == null)
        {
            // With no band stored yet, this creates one with default thresholds and colors and
            // registers it under the key. Later loads and edits then reach this same object.
            ret = new SPEvoTasksNumberBand(getContextId(), null);
            resolveChildTrackingObject(key, ret);
        }

        return ret;
    }

    //endregion Load Child objects
}
