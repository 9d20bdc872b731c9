/*
 * Base row for a team or member entry: a team icon on the left, name and subtitle, and a right
 * button centred vertically at the right edge. A click first tries to open a flat list of the
 * member's sub-members and falls through to handleMemberClicked, which does nothing here. The
 * overflow menu is enabled only when both _overflowEnabled and supportsOverflow allow it, so a
 * subclass can return false from supportsOverflow to keep it off.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTeamMemberOverflowCell extends CPGridViewItemDropDownCell
{
	EMMultiTeamIconView _teamIconView;

	/**
	 * Whether a click shows the member's sub-members first.
	 */
	public boolean showListOfMembersOnClick = true;
	boolean _overflowEnabled = true;

	/**
	 * Whether the cell offers its overflow menu.
	 */
	public void toggleOverflow(boolean enabled)
	{
		_overflowEnabled = enabled;
		setOverFlowEnabled(enabled && supportsOverflow());
	}

	protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);
		
		// A null result means no list was shown, so the click goes to handleMemberClicked instead;
		// when showListOfMembersOnClick is false, it always does.
		String popup = showListOfMembersOnClick ? ((EMMember)getData()).showFlatListOfMembers(this, CPPopupPosition.AUTO) : null;
		if (null == popup)
		{
			handleMemberClicked();
		}
	}

	private ArrayList resolveFlattenedMembers()
	{
		return ((EMMember) getData()).resolveFlattenedMemberList(false);
	}

	/**
	 * A member whose flattened sub-member list is null or empty counts as single.
	 */
	protected boolean isSingleMember()
	{
		ArrayList members = resolveFlattenedMembers();
		return null == members || members.size() == 0;
	}

	protected void dataSet()
	{
		super.dataSet();
		
		EMMember member = (EMMember) getData();
		
		_teamIconView.setMember(member);
		getTextLabel().setText(member.getName());

		getSubTextLabel().setText(member.resolveSubtitle());

		// Only enables overflow; turning it off is left to toggleOverflow.
		if (supportsOverflow() && _overflowEnabled)
		{
			setOverFlowEnabled(true);
		}
	}

	public boolean getHasCenterContentArea()
	{
		return true;
	}

	public boolean getHasLeftContent()
	{
		return true;
	}

	protected void layoutLeftContentArea(int fromLeft, int startingHeight, CPItemLayoutGuide layoutGuide)
	{
		if (!layoutIconWithCornerRadius(_teamIconView, 0, fromLeft, startingHeight, layoutGuide))
		{
			super.layoutLeftContentArea(fromLeft, startingHeight, layoutGuide);
		}
	}

	protected int textLabelAreaChanged(int fromLeft, int startingHeight, int width, int height)
	{
		getRightButton().calculateSizeToFit();

		int rightLabelWidth = getRightButton().getCalculatedWidth();
		int rightLabelHeight = getRightButton().getCalculatedHeight();


		int rightLabelOffset = ThemeManager.theme().getPadding10();

		// Example: width 300, button width 80 and padding 10 put the button at fromLeft + 210, and
		// 300 - (80 + 20) = 200 is returned as the text width, reserving the padding on both
		// sides.
		getContentContainer().measureView(getRightButton(), fromLeft + width - rightLabelWidth - rightLabelOffset, getCurrentHeight() / 2 - rightLabelHeight / 2, rightLabelWidth,
									  rightLabelHeight, getResolveRightButtonOpacity());
		return width - (rightLabelWidth + rightLabelOffset * 2);
	}

	protected void handleMemberClicked()
	{

	}

	public EMTeamMemberOverflowCell(String title, String text)
	{
		super(title, text);
		setEditMode(CPGridViewCheckBoxEditMode.NONE);
		setCornerRadius(0);
		setIsEditable(false);
		getRightButton().setIsHidden(true);
		_teamIconView = new EMMultiTeamIconView();
		addView(_teamIconView);
	}

	public EMTeamMemberOverflowCell(String contextId, String title, String text)
	{
		this(title, text);
		_contextId = contextId;
	}

	public boolean supportsOverflow()
	{
		return true;
	}

	public void unload()
	{
		super.unload();
		_teamIconView.unload();
	}

	protected boolean getSupportsRowHilighting()
	{
		return true;
	}

	protected boolean getSupportsEdgePadding()
	{
		return false;
	}
}
