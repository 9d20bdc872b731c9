/*
 * Shows a speech-bubble popup with an optional title (optionally beside an icon), subtitle,
 * separator and message, plus a close icon and an OK button that both run the same callback. Each
 * text part is hidden when its text is blank. The separator follows whether a title or subtitle
 * exists until setTitleSeparator overrides it. calculateHeightForWidth sums the heights and gaps
 * of the visible blocks for a given width, and sizeChanged places them in the same top-to-bottom
 * order with a running y. A null action hides both buttons, leaving a bubble that only shows
 * information.
 */
package com.lorvotor.controls;

public class SPEvoOnboardingPopupSpeechBubble extends CPView
{
	public SPEvoOnboardingPopupSpeechBubble(String contextId, String title, String subtitle, String message, ExecutionBlock buttonAction)
    {
        super(contextId);

        // The background is a fixed colour from SPEvoNewUserView, not from the theme.
        this.setBackgroundColor(SPEvoNewUserView.emilyBlue.getNative());
		CPTheme t = getCurrentTheme();

        
        _closeButtonAction = buttonAction;
        _hasTitle = !CPStringUtility.isBlank(title);
        _hasSubtitle = !CPStringUtility.isBlank(subtitle);
        _hasMessage = !CPStringUtility.isBlank(message);
        // By default the separator appears only under a title or subtitle.
        _showSeparator = _hasTitle || _hasSubtitle;
        // The title icon can only be turned on through setTitle.
        _hasTitleIcon = false;
        // The icon's side in pixels, also subtracted from the title's wrap width when an icon is
        // shown.
        _titleIconSize = NativeUIUtility.utility().densify(60);

        _closeButton = new CPIconButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
        _closeButton.setIcon(EMIcons.icons().getCloseIcon());
        // Both the close icon and the OK button go through closeDialog, so they behave
        // identically.
        _closeButton.addClickHandler(new PointExecutionBlock(){
			public void invoke(int x, int y) {
				closeDialog();
			}
		});
        // Both buttons are hidden when there is no action to run.
        _closeButton.setIsHidden(_closeButtonAction == null);
        this.addView(_closeButton);
		

        _title = new CPLabel(contextId);
        _title.setText(title);
        _title.setFont(t.getFontSizeH3(), t.getBoldFont());
        _title.setTextColor(t.getForegroundColor().getNative());
        _title.setTextWrapping(true);
        _title.setGravity(17);
        _title.setIsHidden(!_hasTitle);
    	this.addView(_title);

        _titleIconView = new PathIconView(contextId);
        _titleIconView.outlineOnly = false;
        _titleIconView.setIsHidden(true);
		this.addView(_titleIconView);

        _subtitle = new CPLabel(contextId);
        _subtitle.setText(subtitle);
        _subtitle.setFont(t.getFontSizeBody(), t.getMediumFont());
        _subtitle.setTextColor(t.getForegroundColor().getNative());
        _subtitle.setTextWrapping(true);        
        _subtitle.setGravity(17);
        _subtitle.setIsHidden(!_hasSubtitle);
        this.addView(_subtitle);

        _message = new CPLabel(contextId);
        _message.setText(message);
        _message.setFont(t.getFontSizeBody(), t.getRegularFont());
        _message.setTextColor(t.getForegroundColor().getNative());
        _message.setTextWrapping(true);
        _message.setGravity(17);
        _message.setIsHidden(!_hasMessage);
    	this.addView(_message);

        _separator = new CPView(contextId);
		_separator.setBackgroundColor(t.getForegroundColorWithAlpha(0.2).getNative());
        _separator.setIsHidden(!_showSeparator);
        this.addView(_separator);

        _okButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
        _okButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok));
        _okButton.setColor(t.getForegroundColor().getNative());
        _okButton.addClickHandler(new PointExecutionBlock(){
			public void invoke(int x, int y) {
				closeDialog();
			}
		});
        _okButton.setIsHidden(_closeButtonAction == null);
    	this.addView(_okButton);

    }

    CPIconButton _closeButton;
    CPLabel _title;
    CPLabel _subtitle;
    CPLabel _message;
    PathIconView _titleIconView;
    ExecutionBlock _closeButtonAction;
    boolean _hasTitle;
    boolean _hasSubtitle;
    boolean _hasMessage;
    boolean _hasTitleIcon;
    CPView _separator;
    boolean _showSeparator;
    CPIconLabelButton _okButton;
    int _titleIconSize;
    
    private void closeDialog()
    {
		// Guards against a null action; without it, a click would throw a NullPointerException.
		if (_closeButtonAction != null)
            _closeButtonAction.invoke();        
    }
    public void setTitle( String title, PathIcon titleIcon)
    {
        _title.setText(title);
        // The flags set here are read only by the height and layout methods, so the caller must
        // trigger a new layout for the change to show.
        _hasTitle = !CPStringUtility.isBlank(title);
        _title.setIsHidden(!_hasTitle);
        // A null icon leaves any previously set icon in place, because _hasTitleIcon is only ever
        // set to true here.
        if (titleIcon != null)
        {
            _hasTitleIcon = true;
            _titleIconView.setIcon(titleIcon);
        }
    }
    public void setSubtitle( String subtitle)
    {
        _subtitle.setText(subtitle);
        _hasSubtitle = !CPStringUtility.isBlank(subtitle);
        _subtitle.setIsHidden(!_hasSubtitle);
    }
    public void setMessage( String message)
    {
        _message.setText(message);
        _hasMessage = !CPStringUtility.isBlank(message);
        _message.setIsHidden(!_hasMessage);
    }
    public void setTitleSeparator( boolean titleSeparator)
    {
        // This overrides the default rule, and later calls to setTitle or setSubtitle do not
        // recompute it.
        _showSeparator = titleSeparator;
        _separator.setIsHidden(!_showSeparator);
    }
    @Override 
    public int calculateHeightForWidth(int width)
    {

		CPTheme t = getCurrentTheme();
        // A non-positive width returns 0 before any label is measured.
        if (width <= 0) return 0;
        int messagePadding = t.getPadding20();
        int messageWidthNoPadding = width - (messagePadding * 2);
                                           
        int nHeightConstrained = 0;

        // close button
        if (_closeButtonAction == null)
            nHeightConstrained += t.getPadding20();
        else
            nHeightConstrained += t.getPadding30();  


        if (_hasTitle)
        {        
            // With an icon, the title wraps in the padded width minus the icon size, e.g. width
            // 300 and padding 20 give 260, minus 60 gives 200; this is clamped at 0.
            _title.calculateSizeToFit(Math.max(0, _hasTitleIcon
                ? messageWidthNoPadding - _titleIconSize
                : messageWidthNoPadding));
            if (_hasTitleIcon)
            {
                nHeightConstrained += _title.getCalculatedHeight();
                nHeightConstrained += t.getPadding20();                
            }
            else
            {
                nHeightConstrained += _title.getCalculatedHeight();
                nHeightConstrained += t.getPadding10();                
            }
        }
        if (_hasSubtitle)
        {
            _subtitle.calculateSizeToFit(Math.max(0, messageWidthNoPadding));
            nHeightConstrained += _subtitle.getCalculatedHeight();
            nHeightConstrained += t.getPadding15();
        }
        if (_showSeparator)
        {
            nHeightConstrained += t.getBorderWidth1();
            nHeightConstrained += t.getPadding10();
        }

        if (_hasMessage)
        {
            _message.calculateSizeToFit(Math.max(0, messageWidthNoPadding));
            nHeightConstrained += _message.getCalculatedHeight();
        }

        // The button area adds 20 above the OK button and 30 below it; without buttons, only a 20
        // bottom margin is added.
        if (_closeButtonAction != null)
        {
            nHeightConstrained += t.getPadding20();
            _okButton.calculateSizeToFit();
            nHeightConstrained += _okButton.getCalculatedHeight();
            nHeightConstrained += t.getPadding30();
        }
        else
        {
            nHeightConstrained += t.getPadding20();
        }
        return nHeightConstrained;        

    }
    @Override 
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
		CPTheme t = getCurrentTheme();
        int y = 0;
        int messagePadding = t.getPadding20();
        int messageWidthNoPadding = width - messagePadding * 2;
        int newWidth = 0;
        int newHeight = 0;
        
        // close button
        _closeButton.calculateSizeToFit();
        newWidth = _closeButton.getCalculatedWidth();
        newHeight = _closeButton.getCalculatedHeight();
        // Placed in the top-right corner whether or not it is hidden.
        measureView(_closeButton, width - newWidth, y, newWidth, newHeight, 1);
        
        if (_closeButtonAction == null)
            y += t.getPadding20();
        else
            y += t.getPadding30();        

        if (_hasTitle)
        {
            _title.calculateSizeToFit(_hasTitleIcon ? messageWidthNoPadding - _titleIconSize : messageWidthNoPadding);
            newWidth = _title.getCalculatedWidth();
            newHeight = _title.getCalculatedHeight();
            if (_hasTitleIcon)
            {
                _titleIconView.setIsHidden(false);
                // The icon and title form a row starting at the left edge of the padded area, with
                // the icon vertically centred on the title; a title 40 high and an icon 60 high
                // put the icon 10 above y.
                measureView(_titleIconView, width/2 - messageWidthNoPadding/2, y + newHeight/2 - _titleIconSize/2, _titleIconSize, _titleIconSize, 1);
                measureView(_title, width/2 - messageWidthNoPadding/2 + _titleIconSize, y, newWidth, newHeight, t.getRestOpacity());
                y += newHeight;
                y += t.getPadding20();
            }
            else
            {
                _titleIconView.setIsHidden(true);
                measureView(_title, width/2 - newWidth/2, y, newWidth, newHeight, t.getRestOpacity());
                y += newHeight;
                y += t.getPadding10();                
            }

        }

        if (_hasSubtitle)
        {
            _subtitle.calculateSizeToFit(messageWidthNoPadding);
            newWidth = _subtitle.getCalculatedWidth();
            newHeight = _subtitle.getCalculatedHeight();
            measureView(_subtitle, width/2 - newWidth/2, y, newWidth, newHeight, t.getRestOpacity());
            y += newHeight;
            y += t.getPadding15();
        }

        if (_showSeparator)
        {        
            // The separator is 230 density units wide, capped at the padded width, and its
            // thickness is one border width with half of that as the corner radius.
            int tmpWidth = NativeUIUtility.utility().densify(230);
            tmpWidth = Math.min(messageWidthNoPadding, tmpWidth);
            int tmpHeight = t.getBorderWidth1();
            _separator.setCornerRadius(tmpHeight/2.0);
            measureView(_separator, width/2 - tmpWidth/2, y, tmpWidth, tmpHeight, 1);
            y += tmpHeight;
            y += t.getPadding10();
        }

        if (_hasMessage)
        {
            _message.calculateSizeToFit(messageWidthNoPadding);
            newWidth = _message.getCalculatedWidth();
            newHeight = _message.getCalculatedHeight();
            measureView(_message, width/2 - newWidth/2, y, newWidth, newHeight, t.getRestOpacity());
            y += newHeight;    
            y += t.getPadding20();
        }

        // Always measured and centred below the last block, even when hidden because there is no
        // action.
        _okButton.calculateSizeToFit();
        newWidth = _okButton.getCalculatedWidth();
        newHeight = _okButton.getCalculatedHeight();
        measureView(_okButton, width/2 - newWidth/2, y, newWidth, newHeight, 1);
    }
}
