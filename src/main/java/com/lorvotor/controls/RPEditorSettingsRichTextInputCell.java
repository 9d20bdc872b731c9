/*
 * Edits a settings row's value in a rich text view placed after the row's label, with an optional
 * error icon in the right content area. dataSet binds the info: it installs detectors, loads
 * displayString, applies the hint and colors, wires secondaryActionBlock to text changes and, if a
 * validationBlock exists, creates the hidden error icon once. When the box loses focus,
 * textBoxLostFocus copies the text back and fires itemClickedAction only on a real change. It then
 * reruns validation, toggling the icon and requesting a resize when the result flips. The
 * right-content count and layout include the icon only while it is visible.
 */
package com.lorvotor.controls;

public class RPEditorSettingsRichTextInputCell extends RPEditorSettingsBaseCell
{
	/**
	 * Created in dataSet only when the bound info has a validationBlock; until then it is null,
	 * hence the null checks in the right-content methods.
	 */
	CPIconButton _errorIcon;
	CPTextProcessorView _textbox = new CPTextProcessorView();
	/**
	 * Last validation result; it starts true to match the hidden icon, and only a change of this
	 * value shows or hides the icon.
	 */
	boolean _isValid = true;
	/**
	 * This is the last committed or bound text. itemClickedAction fires only when the text differs from it.
	 * It starts empty, so leaving an empty box fires nothing.
	 */
	String _oldUrl = "";
	
	public RPEditorSettingsRichTextInputCell(String sizingGuide) 
	{
		super(sizingGuide);

		_textbox.setTextAlignment(5);

		_textbox.setTextColor(ThemeManager.theme().getForegroundColor().getNative());

		_textbox.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		
		_textbox.setHintTextColor(ThemeManager.theme().getHintTextColor().getNative());
		_textbox.turnOffAutoCapitalization();
		
		// Text is committed here only when the box loses focus; per-keystroke changes go through
		// the optional secondaryActionBlock hook set in dataSet.
		_textbox.registerLostFocus(new ExecutionBlock() 
		{
            @Override
            public void invoke()
            {
            	RPEditorSettingsRichTextInputCell.this.textBoxLostFocus();
            }
		});

		getContentContainer().addView(_textbox);
	}

	public RPEditorSettingsRichTextInputCell(String contextId, String sizingGuide)
	{
		this(sizingGuide);
		_contextId = contextId;
	}
	
	public void textBoxLostFocus() 
	{
		if (getData() != null)
		{
			RPEditorSettingsInfo info = (RPEditorSettingsInfo) getData();
			info.displayString = _textbox.getText();
			if (!info.displayString.equals(_oldUrl))
			{
				_oldUrl = info.displayString;
				info.itemClickedAction.invoke(info);

				// Check validity
				if (info.validationBlock != null)
				{
					// Example: _isValid is true and the block returns false, so the icon is shown
					// and triggerSizeChanged lets the right content area grow by one item; a
					// second false result changes nothing.
					boolean isValid = info.validationBlock.invoke(info.displayString);
					if (_isValid != isValid)
					{
						// valid state has changed
						_isValid = isValid;
						_errorIcon.setIsHidden(_isValid);
						triggerSizeChanged();
					}
				}
			}
		}
	}
    
	@Override
	protected void dataSet()
	{
		// The holder is the effectively final variable the text-changed block captures, so info
		// can be assigned after the holder is declared.
		DataSetHolder holder = new DataSetHolder();
		
		super.dataSet();
		
		CPTextViewManager.register(_textbox, textInputGrouping);

		holder.info = (RPEditorSettingsInfo) getData();

		//Prevent changed event from firing multiple times when changing text view content
		_textbox.registerTextChanged(null);
		
		//If using custom detectors, add them here.
		if (holder.info.richTextViewDetectors != null) 
		{
			_textbox.clearDetectors();
			for (int i=0; i<holder.info.richTextViewDetectors.size(); i++)
			{
				_textbox.addDetector((CPTextDetectorBase) holder.info.richTextViewDetectors.get(i));
			}
		}
		
		// A null displayString becomes empty, so setText, the comparison against _oldUrl and
		// validation all receive a string.
		if (holder.info.displayString == null)
			holder.info.displayString = "";
		
		_textbox.setReadOnly(true);
		_textbox.setText(holder.info.displayString);
		_textbox.setReadOnly(false);
		// Resetting _oldUrl to the bound text means only an edit made after this bind can fire
		// itemClickedAction.
		_oldUrl = holder.info.displayString;

		if (holder.info.displayHint != null) {
			_textbox.setHintText(holder.info.displayHint);
		}

		// A zero color leaves the current text color in place; any other int is converted to a
		// native color.
		if (holder.info.displayStringColor != 0) {
			_textbox.setTextColor(NativeColorUtility.convertIntToNativeColor(holder.info.displayStringColor));
		}

		if (holder.info.displayHintColor != 0) {
			_textbox.setHintTextColor(NativeColorUtility.convertIntToNativeColor(holder.info.displayHintColor));
		}
		
		// The handler is registered only after the text is loaded, so only later edits reach it.
		if (holder.info.secondaryActionBlock != null) 
		{
			ExecutionBlock vBlock = new ExecutionBlock() 
			{
                @Override
                public void invoke() 
                {
                	//Resize the row and keep the info's string in sync with the text view
                	RPEditorSettingsRichTextInputCell.this.triggerSizeChanged();
                	holder.info.displayString = RPEditorSettingsRichTextInputCell.this._textbox.getText();
            		holder.info.secondaryActionBlock.invoke();
                }
            };
            
            _textbox.registerTextChanged(vBlock);
		}

		// Add the error icon button if required.
		if (holder.info.validationBlock != null && _errorIcon == null)
		{
			// The error icon stays hidden until validation fails.
			_errorIcon = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
			_errorIcon.setIcon(UIPathIcons.icons().getErrorAlertIcon());
			_errorIcon.setOutlineOnly(false);
			// A blank validationErrorMsg falls back to the localized invalid-format text;
			// otherwise the message is localized as a key.
			if (CPStringUtility.isBlank(holder.info.validationErrorMsg))
				_errorIcon.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidFormat), null);
			else
				_errorIcon.setTooltip(NativeEMLocalizeUtil.localize(holder.info.validationErrorMsg), null);
			_errorIcon.setIsHidden(true);
			getContentContainer().addView(_errorIcon);
		}
	}
	
	class DataSetHolder
	{
		public RPEditorSettingsInfo info;
	}

    @Override
    public void elementGotFocus() 
    {
    	super.elementGotFocus();
        
        _textbox.setFocus();
        _textbox.selectAllText();
    }
    
    @Override
    public void elementLostFocus() 
    {
    	super.elementLostFocus();
    	
    	_textbox.lostFocus();
        _textbox.clearFocus();
    }
    
    @Override
    protected void handleClick(int localX, int localY) {
    	// A click anywhere on the row focuses the box and selects its text instead of running the
    	// base click handling.
    	_textbox.setFocus();
    	_textbox.selectAllText();
    }
    
    @Override
    public boolean getHasRightContent()
    {
    	if (super.getHasRightContent())
    		return true;

    	if (_errorIcon != null && !_errorIcon.getIsHidden())
    		return true;

    	return false;
    }
    
    @Override
    public int getNumberOfItemsInRightContentArea()
    {
    	int numValues = super.getNumberOfItemsInRightContentArea();
    	if (_errorIcon != null && !_errorIcon.getIsHidden())
    		numValues++;
    	return numValues;
    }
    
    @Override
	protected int textLabelAreaChanged(int x, int y, int width, int height) 
	{
		// The box starts after the label width plus padding and takes the rest; its height comes
		// from fitting the content to that width, and it is centred vertically. Example: width
		// 300, label 80, padding 10 gives x+90 and width 210.
		int textboxX = getTextLabel().getCalculatedWidth() + ThemeManager.theme().getPadding10();
		int textboxWidth = width - textboxX;

		_textbox.calculateSizeToFit(textboxWidth);
		int h = _textbox.getCalculatedHeight();
		int offset = (height - h) / 2;
		getContentContainer().measureView(_textbox, x + textboxX, offset, textboxWidth, h);
		
		return textboxWidth;
	}
    
    @Override
    protected void layoutRightContentArea(int rightX, int verticalCenter, CPItemLayoutGuide guide)
    {
    	super.layoutRightContentArea(rightX, verticalCenter, guide);

    	// Error icon button
    	if (_errorIcon != null && !_errorIcon.getIsHidden())
    		layoutButton(_errorIcon, getNumberOfItemsInRightContentArea() - 1, false, false, rightX, verticalCenter, guide);
    }
    
    @Override
    protected void cleanup()
	{
		super.cleanup();
		
		CPTextViewManager.unregisterTextView(_textbox);
	}
}
