/*
 * Shared base for pie-style task charts; it labels the group-by setting "show" and the value
 * setting "value", creates pie view-type specs and prefixes its user-state keys with "slice".
 */
package com.lorvotor.controls;

abstract class SPEvoOverviewTasksPieBaseVisualizationItem extends SPEvoOverviewTasksChartBaseVisualizationItem {
	protected SPEvoOverviewTasksPieBaseVisualizationItem(String contextId) {
		super(contextId);
	}

	@Override
	protected String getGroupByName() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.show);
	}
	
	@Override
	protected String getValueName() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.value);
	}
	
	@Override
	public EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor, EMLinkedDocumentProviderViewInfo viewInfo) {
		return new SPEvoTasksPieDocumentProviderViewTypeSpecs(getContextId(), null, docId, docType, isInEditor, this, viewInfo);
	}
	
	@Override
	protected String getUserStateKeyPreFix() {
		return "slice";
	}
}
