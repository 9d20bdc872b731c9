/*
 * Draws the expandable header row for one member's time logs, showing the member's icon and short
 * name on the left and a total-duration label on the right. The owning logs view drives it: it
 * listens for expansion changes and pushes the summed duration through updateDuration.
 */
package com.lorvotor.controls;

public class EMTimeTrackingUserTimeLogHeaderView extends CPGridViewItemExpandableCell
{
	String _memberId;
	CPLabel _durationLabel;
	EMMultiTeamIconView _iconView;
	
	public EMTimeTrackingUserTimeLogHeaderView(String contextId, String memberId, String identifier)
	{
		super(contextId, CPTheme.itemGuideStyleLarge, identifier);
		setCornerRadius(0);
		_durationLabel = new CPLabel(getContextId());
		_durationLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
		addView(_durationLabel);
		setIsExpandable(true);
		setIsExpanded(false);
		setUseChevronIconForTreeType(true);
		setExpansionType(CPGridViewItemExpandableType.TREE);
		setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
		setCustomLeftEdgePadding(getCurrentTheme().getPadding5());
		// If no member matches the id the name label stays unset, but the icon view still receives
		// the null member.
		EMMember member = EMMemberManager.getMember(contextId, memberId);
		_iconView = new EMMultiTeamIconView(getContextId());
		_iconView.setMember(member);
		getContentContainer().addView(_iconView);
		if (member != null)
		{
			getTextLabel().setText(member.getShortName());
		}
	}
	
	public void updateDuration(String duration)
	{
		_durationLabel.setText(duration);
		// A new duration string can change the label width, so a size change forces
		// textLabelAreaChanged to run again and re-split the row.
		triggerSizeChanged();
	}
	
	@Override
	protected void layoutLeftContentArea(int x, int y, CPItemLayoutGuide layoutGuide)
	{
		super.layoutLeftContentArea(x, y, layoutGuide);
		// The icon is 70% of the button guide size and centred on the whole cell height; a size of
		// 40 gives a 28-pixel square.
		int iconDim = (int)(layoutGuide.getButtonGuide().getSize() * 0.7);
		getContentContainer().measureView(_iconView, x, getCurrentHeight() / 2 - iconDim / 2, iconDim, iconDim, 1);
	}
	
	@Override
	protected int textLabelAreaChanged(int x, int y, int width, int height)
	{
		_durationLabel.calculateSizeToFit();
		int durationWidth = _durationLabel.getCalculatedWidth();
		int durationHeight = _durationLabel.getCalculatedHeight();
		getContentContainer().measureView(_durationLabel, x + width - durationWidth, y + height / 2 - durationHeight / 2, durationWidth, durationHeight, 1);
		return super.textLabelAreaChanged(x, y, width - (durationWidth + getCurrentTheme().getPadding5()), height);
	}
	
	@Override
	public boolean getHasLeftContent()
	{
		return true;
	}
	
	@Override
	public int getNumberOfItemsInLeftContentArea()
	{
		return 1;
	}
}
