/*
 * Base for chart view specs that adds a hide-legend flag on top of the date-aware visualization
 * specs. Both constructors pass their arguments straight to the superclass.
 */
package com.lorvotor.controls;

abstract class SPEvoChartBaseDocumentProviderViewTypeSpecs extends EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs
{
	
	public SPEvoChartBaseDocumentProviderViewTypeSpecs(String contextId, CPJSONObject data, String docId, String docType, boolean isInEditor, EMOverviewVisualizationDocumentProviderItem item, EMLinkedDocumentProviderViewInfo viewInfo) {
		super(contextId, data, docId, docType, isInEditor, item, viewInfo);
	}

	public SPEvoChartBaseDocumentProviderViewTypeSpecs(String contextId, CPJSONObject data, String docId, String docType, boolean isInEditor, String visType, String name, PathIcon icon, boolean supportsMultipleAggregateProperties, EMLinkedDocumentProviderViewInfo viewInfo) {
		super(contextId, data, docId, docType, isInEditor, visType, name, icon, supportsMultipleAggregateProperties, viewInfo);
	}

	/**
	 * The flag is written through setBoolProperty with a null third argument, while getHideLegend
	 * reads it back through resolveBoolForKey under the same "hideLegend" key.
	 */
	public boolean setHideLegend(boolean hideLegend) {
		this.setBoolProperty("hideLegend", hideLegend, null);

		return hideLegend;
	}

	public boolean getHideLegend() {
		return this.resolveBoolForKey("hideLegend");
	}
}
