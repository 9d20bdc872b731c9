package com.lorvotor.controls;

/**
 * @exclude 
 */
public class CPPopupListButtonCell extends CPPopupListViewCellBase
{
	CPInteractionView _button;
	/**
	 * Without a title, the button keeps its own width instead of filling the cell.
	 */
	public boolean sizeButtonToContent;
	boolean _hasTitle;
	public CPPopupListButtonCell(String title, CPInteractionView button, String identifier)
	{
		super(identifier);

		_hasTitle = title != null;

		if (_hasTitle)
		{
			getTextLabel().setFont(ThemeManager.theme().getPopupListSizingGuide().getFontSize(), ThemeManager.theme().getRegularFont() );	
			getTextLabel().setText(title);
		} 
		_button = button;
		// A view has one parent, so the button is detached from its previous cell before it moves
		// here.
		if (_button.getParent() != null)
		{
			((CPViewBase)_button.getParent()).removeView(_button);
		}
		getContentContainer().addView(_button);  
	} 

	@Override
	protected void layoutCenterContentArea(int leftMargin, int centerWidth, int height, CPItemLayoutGuide guide) {

		_button.calculateSizeToFit(); 

		int buttonHeight = _button.getCalculatedHeight();

		if (_hasTitle)
		{
			//align to the right
			int buttonWidth = _button.getCalculatedWidth();
			// Right-aligned and vertically centred; centerWidth then shrinks so the text stops
			// before the button.
			getContentContainer().measureView(_button, leftMargin + centerWidth - buttonWidth, (height/2) - (buttonHeight/2), buttonWidth, buttonHeight, 1.0);
			centerWidth -= buttonWidth;
		}
		else
		{
			//go as wide as given but making sure that we don't eat into the selected state area on right
			int takenByCheckMark = getSupportsSelectedView() ? height - (int)(height * .1 * 2) : 0;
			int buttonWidth = centerWidth - takenByCheckMark;
			if (sizeButtonToContent)
			{
				buttonWidth = Math.min(buttonWidth, _button.getCalculatedWidth());
			}
			getContentContainer().measureView(_button, leftMargin, (height/2) - (buttonHeight/2), buttonWidth, buttonHeight, 1.0);
		} 
		super.layoutCenterContentArea(leftMargin, centerWidth, height, guide);
	}

	@Override
	public boolean getHasTextArea() {
		return true;
	} 
}
