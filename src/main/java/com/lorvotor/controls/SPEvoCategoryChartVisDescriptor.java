/*
 * Shared base for category-axis chart descriptors: it labels the group-by as the x axis and the
 * value as the y axis, and stores user state under the "catChart" prefix. Subclasses supply only
 * the thumbnail chart type. The base uses it to build thumb providers and always creates
 * category-chart view specs for the same context.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;

abstract class SPEvoCategoryChartVisDescriptor extends SPEvoChartVisDescriptor
{
	public SPEvoCategoryChartVisDescriptor(String contextId) {
		super(contextId);
	}

	public String getUserStateKeyPreFix() {
		return "catChart";
	}

	public String getGroupByName() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.xAxis);
	}

	public String getValueName() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.yAxis);
	}

	
	/**
	 * Subclasses supply this; createThumbProvider passes it to every thumb provider it builds.
	 */
	protected abstract DashboardChartType getThumbnailChartType();

	

	public EMOverviewVisItemDocumentProviderViewTypeSpecs createViewTypeSpecs(
			String docId, String docType, boolean isInEditor, SPEvoOverviewChartVisualizationItem sPEvoOverviewChartVisualizationItem,
			EMLinkedDocumentProviderViewInfo viewInfo) {
		// Data is passed as null, so the new specs start with no stored values.
		return new SPEvoOverviewCategoryChartDocumentProviderViewTypeSpecs(this.getContextId(), null, docId, docType, isInEditor, sPEvoOverviewChartVisualizationItem, viewInfo);
	}

	public EMOverviewWidgetThumbProvider createThumbProvider(String documentProviderId, SPEvoOverviewChartVisualizationItem item, EMOverviewWidget widget, ExecutionBlock selectThumbBlock) {
		return new SPEvoOverviewWidgetCategoryChartThumbProvider(documentProviderId, this.getThumbnailChartType(), item, widget, selectThumbBlock);
	}
}
