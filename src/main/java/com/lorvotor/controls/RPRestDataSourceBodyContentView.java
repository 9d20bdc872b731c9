/*
 * Hosts one multiline text box for a request body in the settings editor, optionally framed with a
 * thin rounded border. The text box fills the whole view on each resize. The view asks for a fixed
 * height of two large hit sizes whatever the content. Focus passes straight through to the text
 * box.
 */
package com.lorvotor.controls;

public class RPRestDataSourceBodyContentView extends RPEditorSettingsContentView
{
	
	CPMultilineTextView _textView;
	int _availTextWidth;
	
	public RPRestDataSourceBodyContentView(String bodyContent, boolean shouldShowBorder, String title)
	{
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		
		if ( shouldShowBorder )
		{
			setBorderWidth( ThemeManager.theme().getBorderWidth1());
			setBorderColor( ThemeManager.theme().getHintTextColor().getNative() );
			setCornerRadius( ThemeManager.theme().getSmallCornerRadius() );
		}
		// Clipping keeps the text box inside the rounded corners when the border is shown.
		setClipToBounds(true);
		
		_textView = new CPMultilineTextView();	
		_textView.setTextBoxPadding(ThemeManager.theme().getPadding20());
		_textView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		_textView.setTextAlignment(3);
		_textView.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_textView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_textView.setHintText(title);
		_textView.setHintTextColor(ThemeManager.theme().getForegroundColorOverMainAtRest().getNative());
		_textView.turnOffAutoCapitalization();

		// A null body leaves the box empty, so the hint text shows.
		if ( bodyContent != null )
			_textView.setText(bodyContent);
			
		addView(_textView);
		
	}
	
	
	public String getBodyText()
	{
		// Empty text is reported as null, so callers see the same value for an untouched box and a
		// cleared one.
		return CPStringUtility.isNullOrEmpty( _textView.getText() ) ? null : _textView.getText();
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int padding = ThemeManager.theme().getPadding20();
		int availWidth = width;
		
		// The remembered width is the full view width; the inner margin comes from the text box
		// padding set in the constructor.
		_availTextWidth = availWidth;
		
		measureView(_textView, 0, 0, _availTextWidth, height);
	}
	
	@Override
	public int getCalculatedHeight()
	{
		return ThemeManager.theme().getLargeHitSize() * 2;
	}
	
	@Override
	public void elementGotFocus()
	{
		super.elementGotFocus();
		_textView.elementGotFocus();
	}
	
	@Override
	public void elementLostFocus()
	{
		super.elementLostFocus();
		_textView.elementLostFocus();
	}
	
	@Override
	public boolean overridesFocus()
	{
		return true;
	}
}
