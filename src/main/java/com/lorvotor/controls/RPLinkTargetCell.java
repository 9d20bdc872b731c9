package com.lorvotor.controls;

/**
 * Linking cell showing the link target in its drop down button
 */
public class RPLinkTargetCell extends RPLinkDropDownCell
{
	public RPLinkTargetCell(String contextId, String cellIdentifier)
	{
		super(contextId, cellIdentifier);
	}

	protected void dataSet()
	{
		super.dataSet();

		// The data must be an RPLinkingCellInfo.
		RPLinkingCellInfo item = (RPLinkingCellInfo)this.getData();

		// set the name of the item
		this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.target));

		// The button shows the item's localized display name, while the label always reads
		// "target".
		this.setButtonText(NativeEMLocalizeUtil.localize(item.displayNameLocalizationKey));
		this.showDropDown();
	}
}
