package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Header bar of the display area on small screens, where the level 1 navigation is hidden: it names
 * the team being shown, and a tap on it opens the level 1 navigation (the team picker).
 */
public class EMTeamPickerBar extends CPViewBase
{
	ExecutionBoolBlock _toggleLevel1Block;
	CPIconLabelButton _button;

	/**
	 * The block is told true (a small-screen toggle) when the bar is tapped.
	 */
	public EMTeamPickerBar(ExecutionBoolBlock toggleLevel1Block)
	{
		_toggleLevel1Block = toggleLevel1Block;

		_button = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_button.setIcon(EMIcons.icons().getDrawerIcon());
		_button.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				_toggleLevel1Block.invoke(true);
			}
		});
		addView(_button);
	}

	/**
	 * Shows the name of the team the destination belongs to.
	 */
	public void navigateTo(EMPrimaryNavigationItem destinationItem, String destinationPath, ArrayList parts)
	{
		String name = null;

		if (destinationItem instanceof EMTeamBaseNavigationItem)
		{
			LinkedDocument team = EMManager.getDocumentByIdWithSuffix(((EMTeamBaseNavigationItem)destinationItem).getWorkspaceId());

			if (team != null)
			{
				name = team.getName();
			}
		}

		_button.setText(name);
		triggerSizeChanged();
	}

	public int getCalculatedHeight()
	{
		if (!ThemeManager.theme().getIsSmallScreen())
		{
			return 0;
		}

		_button.calculateSizeToFit();

		return _button.getCalculatedHeight();
	}

	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		_button.calculateSizeToFit();
		measureView(_button, 0, 0, Math.min(width, _button.getCalculatedWidth()), height, 1);
	}

	public void unload()
	{
		super.unload();
		_button.unload();
	}
}
