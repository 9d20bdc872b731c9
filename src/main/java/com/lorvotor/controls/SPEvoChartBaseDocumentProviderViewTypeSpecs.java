package com.lorvotor.controls;

abstract class SPEvoChartBaseDocumentProviderViewTypeSpecs extends EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs
{
	
	public SPEvoChartBaseDocumentProviderViewTypeSpecs(String contextId, CPJSONObject data, String viewName, String caption, boolean isCustom, EMOverviewVisualizationDocumentProviderItem item, EMLinkedDocumentProviderViewInfo viewInfo) {
		super(contextId, data, viewName, caption, isCustom, item, viewInfo);
	}

	public SPEvoChartBaseDocumentProviderViewTypeSpecs(String contextId, CPJSONObject data, String viewName, String caption, boolean isCustom, String groupByProperty, String valueProperty, PathIcon icon, boolean isEditable, EMLinkedDocumentProviderViewInfo viewInfo) {
		super(contextId, data, viewName, caption, isCustom, groupByProperty, valueProperty, icon, isEditable, viewInfo);
	}

	/**
	 * This writes and getHideLegend reads the same "hideLegend" key, so both must change together.
	 */
	public boolean setHideLegend(boolean hideLegend) {
		this.setBoolProperty("hideLegend", hideLegend, null);

		return hideLegend;
	}

	public boolean getHideLegend() {
		return this.resolveBoolForKey("hideLegend");
	}
}
