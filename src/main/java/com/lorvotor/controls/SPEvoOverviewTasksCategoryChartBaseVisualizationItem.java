/*
 * Category chart base that labels the group-by setting with the localized xAxis text and the value
 * setting with yAxis. It builds its view specs as
 * SPEvoTasksCategoryChartDocumentProviderViewTypeSpecs and keys user state under the "catChart"
 * prefix.
 */
package com.lorvotor.controls;

abstract class SPEvoOverviewTasksCategoryChartBaseVisualizationItem extends SPEvoOverviewTasksChartBaseVisualizationItem
{
	protected SPEvoOverviewTasksCategoryChartBaseVisualizationItem(String contextId)
	{
		super(contextId);
	}
	
	@Override
	protected String getGroupByName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.xAxis);
	}
	
	@Override
	protected String getValueName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.yAxis);
	}


	
	@Override
	public EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor, EMLinkedDocumentProviderViewInfo linkedDocumentProviderViewInfo)
	{
		// Each call builds new specs bound to this item and the given view info.
		return new SPEvoTasksCategoryChartDocumentProviderViewTypeSpecs(getContextId(), null, docId, docType, isInEditor, this, linkedDocumentProviderViewInfo);
	}
	
	@Override
	protected String getUserStateKeyPreFix()
	{
		return "catChart";
	}
}
