/*
 * A popup footer that holds one text input cell. The footer is as tall as the theme's small hit
 * size and as wide as the input measures, and on each resize the input is laid out over the whole
 * footer.
 */
package com.lorvotor.controls;

//! @private
public class CPPopupListFooterWithTextInput extends CPPopupFooter {
	CPPopupTextInputCell _textInput;
	
	public CPPopupListFooterWithTextInput (String label, String placeholder, String value, ObjectBlock action) {
		

		_textInput = new CPPopupTextInputCell(label, placeholder, value, action, "footer");
		
		this.addView(_textInput);
	}
					
	
	public int getCalculatedHeight() { return ThemeManager.theme().getSmallHitSize(); }
	
	public int getCalculatedWidth() {
		return this._textInput.getCalculatedWidth();
	}
	
	public void sizeChanged (int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		
		measureView(this._textInput, 0, 0, newWidth, newHeight, 1.0f);
	}
	

}
