/*
 * View-type specs for a category chart in an overview widget, built on the chart base specs.
 * createView returns a new category chart view using this object's view type and editor flag. Both
 * backing-store factories copy the document id and type, editor flag, view type, display name,
 * icon, multiple-aggregate flag and view info into a new instance. One builds from archived JSON;
 * the other is blank with a new identifier.
 */
package com.lorvotor.controls;

class SPEvoOverviewCategoryChartDocumentProviderViewTypeSpecs extends SPEvoChartBaseDocumentProviderViewTypeSpecs {

    /**
     * Takes a creation item and view description. The other constructor takes view type, name,
     * icon and aggregate flag separately, and it is the one the copy methods use.
     */
    public SPEvoOverviewCategoryChartDocumentProviderViewTypeSpecs(String contextId, CPJSONObject configJSON, String docId, String docType, boolean isInEditor, EMOverviewVisualizationDocumentProviderItem creationItem, EMLinkedDocumentProviderViewInfo viewTypeDescription) {
        super(contextId, configJSON, docId, docType, isInEditor, creationItem, viewTypeDescription);
    }

    public SPEvoOverviewCategoryChartDocumentProviderViewTypeSpecs(
            String contextId,
            CPJSONObject configJSON,
            String docId,
            String docType,
            boolean isInEditor,
            String viewType,
            String viewTypeDisplayName,
            PathIcon icon,
            boolean supportsMultipleAggregateProperties,
            EMLinkedDocumentProviderViewInfo viewInfo) {
        super(contextId, configJSON,
                docId,
                docType,
                isInEditor,
                viewType,
                viewTypeDisplayName,
                icon,
                supportsMultipleAggregateProperties,
                viewInfo);
    }

    @Override
    public EMLinkedDocumentProviderViewTypeBase createView(String identifier) {
        // The identifier argument is not passed along; each call builds a new view.
        return new SPEvoOvervviewCategoryChartView(this.getContextId(), this.getViewType(), this.getIsInEditor());
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(
            CPJSONObject unarchiver) {
        // Archived JSON supplies the saved settings, while the descriptive fields come from this
        // instance, so a restored copy keeps the same document and view type.
        return new SPEvoOverviewCategoryChartDocumentProviderViewTypeSpecs(
                this.getContextId(), unarchiver, this.getDocId(), this.getDocType(), this.getIsInEditor(), this.getViewType(), this.getDisplayName(), this.getIcon(), this.getSupportsMultipleAggregateProperties(), this.getViewInfo());
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(
            String identifier) {
        // Null JSON gives a copy with only the carried-over fields. The identifier is set after
        // construction.
        SPEvoOverviewCategoryChartDocumentProviderViewTypeSpecs copy = new SPEvoOverviewCategoryChartDocumentProviderViewTypeSpecs(
                this.getContextId(), null, this.getDocId(), this.getDocType(),this.getIsInEditor(), this.getViewType(), this.getDisplayName(), this.getIcon(), this.getSupportsMultipleAggregateProperties(), this.getViewInfo());
        copy.setIdentifier(identifier);
        return copy;
    }

}
