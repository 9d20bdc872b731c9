/*
 * Popup notification with a bold title, an optional message and a close button, all drawn in one
 * text colour derived from the background. calculateSizeToFit measures the labels, wraps any label
 * wider than the maximum tooltip width less both edge paddings, and caches the sizes. sizeChanged
 * uses those cached sizes to stack the title and message and to place a square close button at the
 * right edge, centred vertically. Clicking the view or the close button closes the popup named by
 * popupId.
 */
package com.lorvotor.controls;

public class CPNotificationMessageView extends  CPInteractionView
{
	/**
	 * Id handed to CPPopupManager.closePopup when the view closes.
	 */
	public String popupId;
	int _edgePadding;
	int _lineSpacinig;
    
    CPLabel _titleLabel;
    CPLabel _messageLabel;
    String _url;
    CPIconLabelButton _closeButton;
    
    /**
     * Cached label sizes and the overall size from calculateSizeToFit; a _titlelw of 0 tells
     * sizeChanged that no measurement has happened yet.
     */
    int _titlelw;
    int _titlelh;
    int _mlw;
    int _mlh;
    int _calcW;
    int _calcH;
    
    public CPNotificationMessageView(String title, String message, String url, int backgroundColor) 
    {
        setBackgroundColor(backgroundColor);
        // The labels and the close icon share one text colour derived from the background colour.
        int fg = ColorUtility.resolveForgroundColorForColor(ColorUtility.convertToInt(backgroundColor));
        int color = ColorUtility.convertToNative(fg);
        
        _titleLabel = new CPLabel();
        _titleLabel.setFont(ThemeManager.theme().getFontSizeBody(),ThemeManager.theme().getBoldFont());
        _titleLabel.setText(title);
        _titleLabel.setTextColor(color);
        addView(_titleLabel);
        
        // _messageLabel stays null when no message is given, and sizing and layout then skip it.
        if (message != null)
        {
            _messageLabel = new CPLabel();
            _messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
            _messageLabel.setText(message);
            _messageLabel.setTextColor(color);
            addView(_messageLabel);
        }
        _url = url;
        
        _lineSpacinig = ThemeManager.theme().getPadding5();
        _edgePadding = NativeUIUtility.utility().densify(15);
        
        _closeButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _closeButton.setColor(color);
        _closeButton.setIcon(UIPathIcons.icons().getEMCloseIcon());
        _closeButton.addClickHandler(new PointExecutionBlock()
        {
			public void invoke(int x, int y) 
			{
				close();
			}
        });
        addView(_closeButton);
    }
    
    private void close()
    {
    	CPPopupManager.closePopup(popupId, true);
    }
    
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);
        String url = _url;
        close();
    }
    
    public void calculateSizeToFit()
    {
        super.calculateSizeToFit();
        // Labels wrap at the maximum tooltip width less the padding on both sides: a maximum of
        // 300 with padding 15 gives 270.
        final int lr = 2*_edgePadding;
        final int width = ThemeManager.theme().getMaxTooltipWidth() - lr;
        
        int calcSizeWidth = 0;
        int calcSizeHeight = 0;
        int pos = 0;
        
        _titlelw = 0;
        _titlelh = 0;
        
        _titleLabel.calculateSizeToFit();
        
        _titlelw = _titleLabel.getCalculatedWidth();
        // A title wider than the limit switches to wrapping and is measured again at that width,
        // so its height grows instead of its width.
        if (_titlelw > width )
        {
           _titleLabel.setTextWrapping(true);
           _titleLabel.calculateSizeToFit(width);
           _titlelw = _titleLabel.getCalculatedWidth();
        }
        _titlelh = _titleLabel.getCalculatedHeight();
        
        if (_messageLabel != null)
        {
            _messageLabel.calculateSizeToFit();
            _mlw = _messageLabel.getCalculatedWidth();
            if (_mlw > width)
            {
                _messageLabel.setTextWrapping(true);
                _messageLabel.calculateSizeToFit(width);
                _mlw = _messageLabel.getCalculatedWidth();
            }
            _mlh = _messageLabel.getCalculatedHeight();
            
            // pos holds only the gap between title and message, so it is 0 when there is no
            // message.
            pos += _lineSpacinig;
        }
        // Height sums the title, the message, top and bottom padding and the gap, with _mlh
        // staying 0 without a message: 20 + 40 + 30 + 5 gives 95.
        calcSizeHeight = _mlh + _titlelh + 2*_edgePadding + pos;
        _closeButton.calculateSizeToFit();
        // Width adds the close button's height, used as its square side, to the wider label plus
        // both paddings: 200 + 30 + 24 gives 254.
        calcSizeWidth =  Math.max(_titlelw, _mlw) + _edgePadding*2 + _closeButton.getCalculatedHeight();
        
        _calcH = calcSizeHeight;
        _calcW = calcSizeWidth;
    }
    
    public int getCalculatedWidth()
    {
        return _calcW;
    }
    
    public int getCalculatedHeight()
    {
        return _calcH;
    }
    
    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
        
        // Measures on demand if sizeChanged runs before calculateSizeToFit has set the title
        // width.
        if (_titlelw == 0) calculateSizeToFit();
        
        int pos = _edgePadding;
        
    	_closeButton.calculateSizeToFit();
        int wh = _closeButton.getCalculatedHeight();
        // The close button is a square of its calculated height at the right edge, centred
        // vertically: w 254, h 95 and side 24 give x 230 and y 35.
        measureView(_closeButton, w - wh,h /2 - wh/2,wh,wh,resolveOpacity(1.0,true));
        
        measureView(_titleLabel, _edgePadding, pos, _titlelw, _titlelh);
        
        // The message starts below the title plus the line gap.
        pos += _titlelh + _lineSpacinig;
        if (_messageLabel != null ) measureView(_messageLabel, _edgePadding, pos, _mlw, _mlh);
    }
	
}
