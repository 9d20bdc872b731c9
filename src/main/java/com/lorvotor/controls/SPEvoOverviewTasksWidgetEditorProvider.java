/*
 * Editor provider for tasks widgets: it supplies the task color icon and the localized tasks type
 * name, and turns on include-from support. Everything else comes from the visualization-widget
 * editor base.
 */
package com.lorvotor.controls;

class SPEvoOverviewTasksWidgetEditorProvider extends EMOverviewWidgetWithVisualizationEditorProvider {

	public SPEvoOverviewTasksWidgetEditorProvider(String widgetGid, String controllingGid)
	{
		super(widgetGid, controllingGid);
	}

	//region Standard Part Provider Methods
	@Override
	public PathIcon getIcon() {
		return EMIcons.icons().getTaskColorIcon();
	}

	@Override
	public String getWidgetTypeName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasks);
	}

	@Override
	protected boolean getSupportsIncludeFrom()
	{
		return true;
	}
	//endregion
}
