/*
 * Focusable text cell around a themed multiline text view: the constructor styles both from the
 * current theme, registers the inner view with CPTextViewManager and installs it, and the
 * accessors then use that inner view. Text and hint are localized before display, so getText
 * returns the localized text rather than the value given to setText.
 */
package com.lorvotor.controls;

public class MLModelMultiLineTextBoxCell extends CPFocusableTextView
{
	CPMultilineTextView _textView;
	
	public MLModelMultiLineTextBoxCell() {
		super();
		
		this.setTextViewInset(NativeUIUtility.utility().densify(5));
		
		this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
	
		this.setBorderWidth(ThemeManager.theme().getBorderWidth1());
		this.setCornerRadius(ThemeManager.theme().getItemCornerRadius());

		_textView = new CPMultilineTextView();
		_textView.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_textView.setHintTextColor(ThemeManager.theme().getHintTextColor().getNative());
		_textView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		_textView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_textView.setClipToBounds(true);
		_textView.setTextBoxPadding(ThemeManager.theme().getPadding10());
		_textView.setIsFocusable(true);

		CPTextViewManager.register(_textView, null);
		
		// Installs the inner view into this focusable cell only after it is styled and registered.
		setTextView(_textView);
	}
	
	public String getText()
	{
		return _textView.getText();
	}

	public void setText(String value)
	{
		_textView.setText(NativeEMLocalizeUtil.localize(value));
	}
	
	public void setHintText(String value)
	{
		
			_textView.setHintText(NativeEMLocalizeUtil.localize(value));
		
	}

	/**
	 * Forwards the block to the inner view, so it runs on that view's text changes.
	 */
	public void registerTextChanged(ExecutionBlock value)
	{
		_textView.registerTextChanged(value);
	}
	
}
