package com.lorvotor.controls;

/**
 * A row of the team picker: the team's icon and name (its data is the team id) with a check box,
 * a radio button when only one team may be picked.
 */
public class EMTeamPickerCardView extends CPGridViewItemCheckBoxCell
{
	EMTeamIconView _iconView = new EMTeamIconView();

	public EMTeamPickerCardView(String sizingGuide, String reuseIdentifier, boolean isRadioButton, CPCheckedItemStateDelegate checkedStateDelegate)
	{
		super(sizingGuide, reuseIdentifier);
		addView(_iconView);
		setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
		setIsRadioButton(isRadioButton);
		setCheckedStateDelegate(checkedStateDelegate);
	}

	protected void dataSet()
	{
		super.dataSet();

		String teamId = (String)getData();
		LinkedDocument team = EMManager.getDocumentByIdWithSuffix(teamId);

		_iconView.setGroupId(teamId);
		getTextLabel().setText(team != null ? team.getName() : null);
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
