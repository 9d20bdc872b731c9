/*
 * A navigation view for a dashboard folder. It gives a localized "save as filter" title and an
 * action that saves the filter limited to _teamIdToRestrictBy.
 */
package com.lorvotor.controls;

public class RevealDashboardSectionNavigationView extends RevealDashboardNavigationViewBase
{
	public RevealDashboardSectionNavigationView(String teamId, EMPrimaryNavigationViewItem item, String folderId)
	{
		super(teamId, item, null, null, folderId, null);
	}

	@Override
	protected String getSaveFilterAsTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAsFilter);
	}

	@Override
	protected ObjectBlock getSaveFilterAsAction()
	{
		return new ObjectBlock() {

			@Override
			public void invoke(Object arg)
			{
				// The argument must be a CPViewBase, or the cast throws ClassCastException.
				RevealDashboardSectionNavigationView.this.saveAsFilter((CPViewBase) arg, RevealDashboardSectionNavigationView.this._teamIdToRestrictBy);
			}

		};
	}
}
