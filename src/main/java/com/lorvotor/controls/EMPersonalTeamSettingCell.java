package com.lorvotor.controls;

/// <summary>
/// Base settings cell for personal teams, with wrapping labels and a bordered button.
/// </summary>
public abstract class EMPersonalTeamSettingCell extends EMUserSettingsBaseCell
{ 
	public EMPersonalTeamSettingCell(String itemStyle, String identifier)
	{
		super(itemStyle, identifier);

		// Wrapping keeps long titles and subtitles from being cut off.
		getTextLabel().setTextWrapping(true);
		getSubTextLabel().setTextWrapping(true);

		// Only the button itself responds to taps.
		setRightButtonHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);
	}
 
	protected CPIconButtonStyle getButtonStyle()
	{
		return CPIconButtonStyle.BORDERED;
	}

	protected boolean getButtonHasDropDownIndicator()
	{
		return false;
	}

	protected boolean getSupportsHighlightBackgroundView()
	{
		return false;
	}
}
