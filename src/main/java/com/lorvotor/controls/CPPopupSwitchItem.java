/*
 * Describes one popup list row that holds a labelled on/off switch with an optional icon. The list
 * builds a CPPopupSwitchViewCell for it, reuses cells under the "switch" identifier, and has the
 * item measure its own size before layout.
 */
package com.lorvotor.controls;

public class CPPopupSwitchItem extends CPPopupListItemBase
{
	public CPPopupSwitchItem(boolean switchValue, String label, PathIcon icon, Object tag, CancellableObjectBlock action)
	{
		super(tag, action);
		
		this.switchValue = switchValue;
		this.label = label;
		this.icon = icon;
	}

	public CPPopupSwitchItem(String contextId, boolean switchValue, String label, PathIcon icon, Object tag, CancellableObjectBlock action)
	{
		this(switchValue, label, icon, tag, action);
		_contextId = contextId;
	}
	
	public boolean switchValue;
	public String label;
	public PathIcon icon;
	/** A disabled item shows its switch but does not let it be changed. */
	public boolean isDisabled;
	
	public CPPopupListViewCellBase createNewCell(String identifier)
	{
		return new CPPopupSwitchViewCell(identifier);
	}

	public void calculateSizeToFit(CPLabel measureView)
	{
		this.calculatedHeight = ThemeManager.theme().getMediumHitSize();
		
		measureView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		measureView.setText(this.label);
		measureView.calculateSizeToFit();
		
		int width = measureView.getCalculatedWidth();
		
		if (this.icon != null)
		{
			// The icon slot is one and a half row heights wide, so a row height of 40 adds 60 to
			// the width.
			width += (int)(this.calculatedHeight * 1.5);
		}
		
		// The switch always takes another 1.5 row heights. With height 40 and a label 100 wide,
		// the width is 220 with an icon and 160 without.
		width += (int)(this.calculatedHeight * 1.5);
		this.calculatedWidth = width;
	}

	@Override
	public String getCellIdentifier() {
		return "switch";
	}
}
