/*
 * Project row for the team navigation list. Its overflow button shows a right arrow and is
 * disabled, but it is drawn without the disabled opacity.
 */
package com.lorvotor.controls;

public class EMTeamListNavigationProjectCell extends EMTeamProjectBaseCell
{
	public EMTeamListNavigationProjectCell(String sizingGuide, String projectId, StringBlock callback, CancellableStringBlock isItemSelected)
	{
		 super(sizingGuide, projectId, callback, isItemSelected);
		 this.setOverflowVisiblity(true);
		 this.getOverFlowButton().setIcon(UIPathIcons.icons().getRightArrowIcon());
		 this.getOverFlowButton().setIgnoreDisabledOpacity(true);
		 this.getOverFlowButton().disable();
	}
}
