/*
 * Check-box list row that shows a member's name, subtitle, tooltip and team icon, with the whole
 * cell acting as a non-radio check hit area. dataSet fills the labels and the icon from the bound
 * member; layout places the icon on the left or falls back to the default left content, and unload
 * also releases the icon view.
 */
package com.lorvotor.controls;

public class EMTeamMemberCheckBoxCell extends CPGridViewItemCheckBoxCell
{
	EMMultiTeamIconView _iconView = new EMMultiTeamIconView();

	public EMTeamMemberCheckBoxCell(String itemStyle, String identifier)
	{
		super(itemStyle, identifier);
		addView(_iconView);
		setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
		setIsRadioButton(false);
	}

	protected void dataSet()
	{
		super.dataSet();
		
		EMMember member = (EMMember) getData();
		
		getTextLabel().setText(member.getName());
		getSubTextLabel().setText(member.resolveSubtitle());
		_iconView.setMember(member);
		setTooltip(member.resolveDisplayTooltip(), null);
	}

	public boolean getHasLeftContent()
	{
		return !_iconView.getIsHidden();
	}

	protected void layoutLeftContentArea(int fromLeft, int startingHeight, CPItemLayoutGuide layoutGuide)
	{
		if (!layoutIconWithCornerRadius(_iconView, 0, fromLeft, startingHeight, layoutGuide))
		{
			super.layoutLeftContentArea(fromLeft, startingHeight, layoutGuide);
		}
	}

	public void unload()
	{
		super.unload();
		_iconView.unload();
	}
}
