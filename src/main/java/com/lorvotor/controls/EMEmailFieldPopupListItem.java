package com.lorvotor.controls;

/**
 * Supplies the sizing and cell for one email row in a popup list and creates an
 * EMEmailFieldPopupListCell for display. Its width estimate adds room for the warning button only
 * when the address is invalid.
 */
class EMEmailFieldPopupListItem extends CPPopupListItemBase {
	
	String _uid;
	String _email;
	boolean _singleItem;
	
	public EMEmailFieldPopupListItem(String contextId, String email, boolean singleItem, Object data, CancellableObjectBlock selectionBlock)
	{
		super(contextId, data, selectionBlock);
        _email = email;
		_singleItem = singleItem;
	}
	
	@Override
	public String getCellIdentifier()
	{
		// The identifier is created lazily once and then reused, so each item asks for its own
		// cell type.
		if (_uid == null)
			_uid = NativeStringUtility.generateUID();
		
		return _uid;
	}
	
	@Override
	public void calculateSizeToFit(CPLabel label)
	{
		int iconSize = getCurrentTheme().getPadding10();
		int buttonSize = getCurrentTheme().getPadding10();
		int sizeBufferBetween = getCurrentTheme().getPadding15();
		
		label.setText(_email);
		label.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
		boolean validEmail = CPStringUtility.isValidEmailAddress(_email);

		label.calculateSizeToFit();
		// For example, a 200-wide label with padding10 at 10 and padding15 at 15 gives 235, then
		// an invalid address adds 10 plus a small button of 24, and the final copy-button step
		// adds another 24, for 293.
		calculatedWidth = label.getCalculatedWidth() + (sizeBufferBetween + iconSize + buttonSize);
		
		int smallButtonSize = getCurrentTheme().resolveButtonGuide(CPTheme.buttonGuideStyleSmall).getSize();
		   
		if (!validEmail)
		{
			// If the email is valid, then don't include the warning button size
			calculatedWidth += (getCurrentTheme().getPadding10() + smallButtonSize);
		}
		
		calculatedWidth += smallButtonSize;
		
		calculatedHeight = getCurrentTheme().getPopupListSizingGuide().getHeight();
	}
	
	@Override
	public CPPopupListViewCellBase createNewCell(String uid)
    {
        // _singleItem is passed as the cell's hideCopyButton flag, so a single-item list shows no
        // copy button.
        return new EMEmailFieldPopupListCell(getContextId(), _email, _singleItem, uid);
    }
}
