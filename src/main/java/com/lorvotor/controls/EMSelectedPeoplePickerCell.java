/*
 * Grid cell for a selected member in a people picker: a team icon on top, the member's name below
 * it, and a close icon in the top right corner. dataSet takes an EMMember as data, passes it to
 * the icon view, sets the tooltip and chooses the label text. layoutContent stacks the icon and
 * the label and pins the remove icon.
 */
package com.lorvotor.controls;

/**
 * @hide
 */
public class EMSelectedPeoplePickerCell extends CPGridViewItemCellBase {
	EMMultiTeamIconView _teamIconView;
	CPLabel _memberNameLabel;
	PathIconView _removeButton;
	
	public EMSelectedPeoplePickerCell(String sizingGuideName, String identifier) {
		super(sizingGuideName, identifier);
		var theme = ThemeManager.theme();
		
		_teamIconView = new EMMultiTeamIconView();
		getContentContainer().addView(_teamIconView);
		
		_memberNameLabel = new CPLabel();
		_memberNameLabel.setFont(theme.getFontSizeTiny(), theme.getRegularFont());
		_memberNameLabel.setGravity(17);
		getContentContainer().addView(_memberNameLabel);
		
		_removeButton = new PathIconView();
		_removeButton.setIcon(EMIcons.icons().getCloseCircleIcon());
		_removeButton.outlineOnly = false;
		addView(_removeButton);
	}
	
	@Override
	protected void dataSet() {
		super.dataSet();
		
		EMMember member = (EMMember)getData();
		_teamIconView.setMember(member);
		setTooltip(member.resolveDisplayTooltip(), null);
		
		var effectiveDisplayName = getLabelText(member);
		if (effectiveDisplayName != null) {
			_memberNameLabel.setIsHidden(false);
			_memberNameLabel.setText(effectiveDisplayName);
		}
		else {
			_memberNameLabel.setIsHidden(true);
		}
	}
	
	/**
	 * Falls back from first name to last name to email; when all of them are null or empty it
	 * returns null, and dataSet hides the label.
	 */
	private String getLabelText(EMMember member) {
		
		if (!CPStringUtility.isNullOrEmpty(member.getFirstName()))
			return member.getFirstName();
		
		if (!CPStringUtility.isNullOrEmpty(member.getLastName()))
			return member.getLastName();
		
		if (!CPStringUtility.isNullOrEmpty(member.getEmail()))
			return member.getEmail();
		
		return null;
	}
	
	@Override
	protected void layoutContent(int width, int height) {
		int cellSpacing = ThemeManager.theme().getPadding5();
		int horizontalPadding = cellSpacing;
		// For example, width 80 with padding 5 gives a content width of 70, so the icon is 70 by
		// 70 at x 5 and the label starts at y 70.
		int contentWidth = width - horizontalPadding * 2;
		int text_container_width = contentWidth; // the label spans the content width so its text can be centered
		int teamIconSize = contentWidth;
		int topOfIconOffset = 0;
		int topOfTextOffset = teamIconSize + topOfIconOffset;
		int removeButtonSize = getRemoveButtonSize();
		
		_memberNameLabel.calculateSizeToFit();
		var height2 = _memberNameLabel.getCalculatedHeight();
		// All three views share the rest opacity resolved here.
		double opacity = resolveOpacity(getRestOpacity(), true);
		
		getContentContainer().measureView(_teamIconView, horizontalPadding, 0 + topOfIconOffset, teamIconSize, teamIconSize, opacity);
		getContentContainer().measureView(_memberNameLabel, horizontalPadding, topOfTextOffset, text_container_width, height2, opacity);
		
		// The remove icon goes in the cell's top right corner, outside the padding, as a square of
		// 18 density-scaled units.
		getContentContainer().measureView(_removeButton, width - removeButtonSize, 0, removeButtonSize, removeButtonSize, opacity);
	}
	
	private int getRemoveButtonSize() {
		return NativeUIUtility.utility().densify(18);
	}
	
	@Override
	protected boolean getSupportsHighlightBackgroundView() {
		return false;
	}
	
	@Override
	public void unload() {
		super.unload();
		
		_teamIconView.unload();
		
	}
}
