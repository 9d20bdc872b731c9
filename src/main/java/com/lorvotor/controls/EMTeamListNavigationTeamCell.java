/*
 * Team row for the navigation list, in bold font, with a right-arrow overflow button that is
 * disabled but drawn without the disabled opacity.
 */
package com.lorvotor.controls;

public class EMTeamListNavigationTeamCell extends EMExpandableTeamBaseCell
{
	
	public EMTeamListNavigationTeamCell(String sizingGuide, String identifier)
	{
		super(sizingGuide, identifier);
		this.setFont(ThemeManager.theme().getBoldFont());
		this.getOverFlowButton().setIcon(UIPathIcons.icons().getRightArrowIcon());
		this.getOverFlowButton().setIgnoreDisabledOpacity(true);
		this.getOverFlowButton().disable();
	}
}
