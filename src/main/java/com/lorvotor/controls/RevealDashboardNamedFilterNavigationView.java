/*
 * Dashboard view for a named filter type whose "save as" action saves the slicer view as a filter
 * under the current user's id.
 */
package com.lorvotor.controls;

public class RevealDashboardNamedFilterNavigationView extends RevealDashboardNavigationViewBase
{
	public RevealDashboardNamedFilterNavigationView(String workspaceId, EMPrimaryNavigationViewItem item, String filterType)
	{
		super(workspaceId, item, filterType);
	}
	
	@Override
	protected String getSaveFilterAsTitle() { return NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAsFilter); }
	@Override
	protected ObjectBlock getSaveFilterAsAction()
	{
		return new ObjectBlock() {
			public void invoke(Object slicerView)
			{
				// The slicer view passed in must be a CPViewBase, or the cast throws.
				saveAsFilter((CPViewBase)slicerView, EMUserFileManager.getUserId());
			} };
	}
}
