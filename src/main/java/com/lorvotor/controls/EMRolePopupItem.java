/*
 * A popup list item for one role. It passes the role key and the role info to the list item base,
 * measures its own size from the title and subtitle, and creates role cells when the list asks for
 * one.
 */
package com.lorvotor.controls;

class EMRolePopupItem extends CPPopupListItem
{
	public EMRoleInfo roleInfo;
	
	
	public EMRolePopupItem(final EMRoleInfo roleInfo, boolean isSelected, CancellableObjectBlock clickAction)
	{
		super(null, 0, roleInfo.getKey(), isSelected, roleInfo, clickAction);
		
		this.roleInfo = roleInfo;
	}
	
	
	public void calculateSizeToFit(CPLabel templateLabel)
	{
		CPItemLayoutGuide guide = ThemeManager.theme().getPopupListSizingGuide();
		// The title is measured in the regular font at the list guide size. The subtitle is
		// measured wrapped, in the secondary font size, within the same maximum width.
		int maxTextSize = NativeUIUtility.utility().densify(250); // Maximum text width used when measuring the labels.
		
		templateLabel.setFont(guide.getFontSize(), ThemeManager.theme().getRegularFont());
		templateLabel.setText(roleInfo.getTitle());
		templateLabel.calculateSizeToFit(maxTextSize);
		
		int textWidth1 = templateLabel.getCalculatedWidth();
		int textHeight1 = templateLabel.getCalculatedHeight();
		
		templateLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		templateLabel.setTextWrapping(true);
		templateLabel.setText(roleInfo.getSubTitle());
		templateLabel.calculateSizeToFit(maxTextSize);
		
		int textWidth2 = templateLabel.getCalculatedWidth();
		int textHeight2 = templateLabel.getCalculatedHeight();

		// Height is at least the medium hit size, and otherwise both text heights plus padding
		// above and below. Width adds twice that height to the wider text. Example: widths 180 and
		// 220 with height 60 give 340.
		calculatedHeight = Math.max(ThemeManager.theme().getMediumHitSize(), textHeight1 + textHeight2 + 2 * ThemeManager.theme().getPadding10());
		calculatedWidth = Math.max(textWidth1, textWidth2) + 2 * calculatedHeight;
	}

	
	public CPPopupListViewCellBase createNewCell(String identifier)
	{
		return new EMRolePopupCell(identifier);
	}
	
	
	public String getCellIdentifier()
	{
		return "roleCell";
	}
}
