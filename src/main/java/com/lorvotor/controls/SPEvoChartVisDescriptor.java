/*
 * Root of the chart descriptors. It holds only a context id and declares the names, icon,
 * user-state key prefix and the two factories that concrete chart types must supply. Callers use a
 * descriptor to build both a widget thumb provider and view type specs for a chart.
 */
package com.lorvotor.controls;

abstract class SPEvoChartVisDescriptor
{
	
	public SPEvoChartVisDescriptor(String contextId) {
		_contextId = contextId;
	}
	String _contextId;

	public String getContextId() {
		return _contextId;
	}

	public abstract  String getVisType();
	
	public abstract  String getName();

	public abstract  PathIcon getIcon();

	public abstract String getGroupByName();

	public abstract String getValueName();

	public abstract String getUserStateKeyPreFix();
	
	/**
	 * Defaults to one aggregate property; SPEvoColumnChartVisDescriptor overrides this to true.
	 */
	public boolean getSupportsMultipleAggregateProperties()
	{
		return false;
	}

	public abstract EMOverviewWidgetThumbProvider createThumbProvider(String documentProviderId, SPEvoOverviewChartVisualizationItem item, EMOverviewWidget widget, ExecutionBlock selectThumbBlock);

	public abstract EMOverviewVisItemDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor, SPEvoOverviewChartVisualizationItem overviewVisItem, EMLinkedDocumentProviderViewInfo viewInfo);
}
