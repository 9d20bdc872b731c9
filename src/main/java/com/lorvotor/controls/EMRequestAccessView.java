/*
 * Modal popup with a title, an optional message, a multi-line text box and Cancel and Send Request
 * buttons. show() builds it, sets the size overrides and opens it through CPPopupManager,
 * returning the popup id. Each button closes the popup by the id given to setPopupId() and then
 * calls its block; Send passes the typed text. sizeChanged() stacks the parts vertically, and the
 * text box area takes whatever height is left.
 */
package com.lorvotor.controls;

public class EMRequestAccessView extends CPView implements CPPopupViewDelegate
{
	
	/**
	 * A value of 0 or less means the default size from getCalculatedHeight() is used.
	 */
	private int _overrideHeight;
	public int setOverrideHeight(int newValue)
	{
		_overrideHeight = newValue;
		return newValue;
	}
	public int getOverrideHeight()
	{
		return _overrideHeight;
	}
	private int _overrideWidth;
	public int setOverrideWidth(int newValue)
	{
		_overrideWidth = newValue;
		return newValue;
	}
	public int getOverrideWidth()
	{
		return _overrideWidth;
	}	
	
	private String _popupId;
	private StringBlock _sendRequestBlock;
	private ExecutionBlock _cancelBlock;
	private CPLabel _titleLabel;
	private CPLabel _messageLabel;
	private CPGridViewItemTextBoxCell _textBox;	
	private CPView _textBoxArea;
	private CPButtonAreaView _buttonArea;
	
	public EMRequestAccessView(String title,String message, String hintText, StringBlock sendRequestBlock, ExecutionBlock cancelBlock)
	{
		_sendRequestBlock = sendRequestBlock;
		_cancelBlock = cancelBlock;	
		
		_titleLabel = new CPLabel();
		_titleLabel.setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getBoldFont()); 
		_titleLabel.setText(title);
		_titleLabel.setTextWrapping(true);
		_titleLabel.setGravity(17);
		addView(_titleLabel);
		
		// With a null message no label is created, and sizeChanged() skips its space.
		if(message != null)
		{
			_messageLabel = new CPLabel();
			_messageLabel.setText(message);
			_messageLabel.setTextWrapping(true);
			_messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont()); 
			_messageLabel.setGravity(17);
			addView(_messageLabel);
		}
		
		
		_textBox = new CPGridViewItemTextBoxCell(true, CPTheme.itemGuideStyleExtraLarge, "sendRequestText");
		_textBox.setHintText(hintText);
		_textBox.topAligned = true;
		_textBox.setCustomLeftEdgePadding(ThemeManager.theme().getPadding10());
		
		_textBoxArea = new CPView();
		_textBoxArea.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		_textBoxArea.addView(_textBox);
		addView(_textBoxArea);
		
		_buttonArea = new CPButtonAreaView();
	
		_buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
            	cancelPressed();
            }
        }, CPIconButtonStyle.BORDERED);
		
		_buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sendRequest), new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
            	sendRequestPressed();
            }
        }, CPIconButtonStyle.ACCENT);	
		
		addView(_buttonArea);	
		
	  
    	setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		
	}
	
	/**
	 * Overrides of 0 make the popup use the default 450 by 350 size, scaled by densify().
	 */
	public static String show(CPViewBase viewBase,String title,String message, String hintText, StringBlock sendRequestBlock, ExecutionBlock cancelBlock)
	{
		return show(viewBase,title,message,hintText,0,0,sendRequestBlock,cancelBlock);
	}
	
	public static String show(CPViewBase viewBase,String title,String message, String hintText, int overrideWidth, int overrideHeight, StringBlock sendRequestBlock, ExecutionBlock cancelBlock)
	{
		EMRequestAccessView popup = new EMRequestAccessView(title, message, hintText, sendRequestBlock, cancelBlock);	
		popup.setOverrideWidth(overrideWidth);
		popup.setOverrideHeight(overrideHeight);
		
		// Shown without a nav bar; the id returned is the one closePopup() needs.
		return CPPopupManager.showModalDialogWithViewNoNavbar(viewBase, popup,false);
	}
	
	/**
	 * A positive override wins; otherwise 450 is passed through densify() for the screen density.
	 */
	public int getCalculatedWidth()
	{
		if(getOverrideWidth() > 0)
		{
			return getOverrideWidth();
		}
		
		return NativeUIUtility.utility().densify(450);
	}
	
	public int getCalculatedHeight()
	{
		if(getOverrideHeight() > 0)
		{
			return getOverrideHeight();
		}
		
		return NativeUIUtility.utility().densify(350);
	}
	
	public String setPopupId(String newValue)
	{
		_popupId = newValue;
		return newValue;
	}
	public String getPopupId()
	{
		return _popupId;
	}

	/**
	 * The popup delegate callbacks need no work here.
	 */
	public void popupFinishedShowing()
	{
	}
	
	public void popupClosing()
	{		
	}
	
	public void cleanupAfterPopupCloses()
	{		
	}
	
	/**
	 * Closes first, then calls the cancel block even when no popup id was set.
	 */
	private void cancelPressed()
	{
		closePopup();
		
		if(_cancelBlock != null)
		{
			_cancelBlock.invoke();
		}
	}
		
	/**
	 * Only the send block receives the text box content; the cancel block is not called.
	 */
	private void sendRequestPressed()
	{
		closePopup();
		
		if(_sendRequestBlock != null)
		{
			String requestMessage = _textBox.getText();
			_sendRequestBlock.invoke(requestMessage);
		}
	}
	
	private void closePopup()
	{
		if(getPopupId() != null)
		{
			CPPopupManager.closePopup(getPopupId(), false);
		}
	}
	
    /**
     * Layout with padding p and width W: the content width is W - 2p, and the title starts at y =
     * 2p, centred at x = p + (W - 2p)/2 - titleWidth/2. Each label then advances y by its height
     * plus p. The text area spans the full width, with height = H - y - buttonsHeight - 2p. The
     * buttons therefore start at y + areaHeight + 2p, which equals H - buttonsHeight, so they sit
     * flush with the bottom.
     */
    public void sizeChanged(int width, int height)
    {
    	super.sizeChanged(width, height);
    	
    	int topPadding = ThemeManager.theme().getPadding15();
    	int sidePadding = ThemeManager.theme().getPadding15();
    	int workingWidth = width - sidePadding*2;
    	int workingHeight;
    	
    	int currentY = topPadding*2; 	
    	
    	_titleLabel.calculateSizeToFit(workingWidth);
		measureView(_titleLabel, sidePadding + workingWidth/2 - _titleLabel.getCalculatedWidth()/2, currentY, _titleLabel.getCalculatedWidth(), _titleLabel.getCalculatedHeight());
    	
    	
    	currentY += _titleLabel.getCalculatedHeight() + topPadding;  
    	if(_messageLabel != null)
    	{
    		_messageLabel.calculateSizeToFit(workingWidth);
    		measureView(_messageLabel, sidePadding + workingWidth/2 - _messageLabel.getCalculatedWidth()/2, currentY, _messageLabel.getCalculatedWidth(), _messageLabel.getCalculatedHeight());    	
    		currentY += _messageLabel.getCalculatedHeight() + topPadding;  
    	}
    	    
    	workingHeight = height - currentY - _buttonArea.getCalculatedHeight(width) - topPadding*2;
    	measureView(_textBoxArea, 0, currentY, width, workingHeight);
    	topPadding = ThemeManager.theme().getPadding15();
		// The text box sits inside its area, inset by p on each side and by p at top and bottom.
		_textBoxArea.measureView(_textBox, sidePadding, topPadding, workingWidth, workingHeight - topPadding*2);
    	currentY += workingHeight + topPadding*2;
    	measureView(_buttonArea, 0, currentY, width, _buttonArea.getCalculatedHeight(width));	    	
    }
	
}
