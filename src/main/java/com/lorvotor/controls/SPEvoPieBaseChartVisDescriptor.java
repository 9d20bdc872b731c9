/*
 * A shared descriptor for pie-style charts. It supplies the "slice" user-state prefix, localized
 * group-by and value names, and pie view type specs. Its thumbnail provider takes the doughnut
 * flag from getIsDoughnut.
 */
package com.lorvotor.controls;

abstract
class SPEvoPieBaseChartVisDescriptor extends SPEvoChartVisDescriptor
{
	protected
	SPEvoPieBaseChartVisDescriptor(String contextId)
	{
		super(contextId);
	}
	
	public String getUserStateKeyPreFix()
	{
		return "slice";
	}
	
	public String getGroupByName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.show);
	}
	
	public String getValueName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.value);
	}
	
	public EMOverviewVisItemDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor,
		SPEvoOverviewChartVisualizationItem vis, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		return new SPEvoOverviewPieDocumentProviderViewTypeSpecs(getContextId(), null, docId, docType, isInEditor, vis, viewInfo);
	}
	
	public EMOverviewWidgetThumbProvider createThumbProvider(String contextId, SPEvoOverviewChartVisualizationItem vis, EMOverviewWidget widget, ExecutionBlock completedBlock)
	{
		return new SPEvoOverviewWidgetPieChartThumbProvider(contextId, getIsDoughnut(), vis, widget, completedBlock);
	}

	/**
	 * False here; the value is passed to the thumbnail provider, so a subclass returning true gets
	 * doughnut thumbnails.
	 */
	public boolean getIsDoughnut()
	{
		return false;
	}
}
