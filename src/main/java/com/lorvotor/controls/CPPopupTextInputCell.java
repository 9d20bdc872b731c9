/*
 * Builds a popup list row with a borderless text box and a link-style button to its right, which
 * hands the current text to the callback when clicked. Each text edit enables or disables the
 * button and triggers a size change. sizeChanged then pins the button to the right edge, centred
 * vertically, and gives the text box the space left of it.
 */
package com.lorvotor.controls;

public class CPPopupTextInputCell extends CPPopupListViewCellBase
{
	public CPPopupTextInputCell(String initialText, String hintText, String buttonText, final ObjectBlock buttonClicked, String cellIdentifier)
	{
		super(cellIdentifier);

		this._button = new CPIconLabelButton(CPTheme.buttonGuideStyleLarge, CPIconButtonStyle.STANDARD_LINK);
		this._button.setText(buttonText);
		// Starts disabled only when the initial text is empty; textChanged enables it only while
		// the text is not empty. The text-changed handler is registered after setText, so the
		// initial text does not go through it here.
		if (CPStringUtility.isNullOrEmpty(initialText))
		{
			this._button.disable();
		}
		this._button.addClickHandler(new PointExecutionBlock() {
			public void invoke(int x, int y) {
				if (buttonClicked != null)
				{
					// The text is read when the click happens, so the callback gets whatever was
					// typed up to that moment, not the initial text.
					buttonClicked.invoke(_textbox.getText());
				}
			}
		});
		
		this.addView(this._button);
		
		this._textbox = new CPDialogTextBox(false, CPTheme.itemGuideStyleLarge, "inputText");
		this._textbox.useBorder = false;
		this._textbox.useShadow = false;
		this._textbox.supportsHoverBackground = false;
		this._textbox.setCornerRadius(0);
		this._textbox.setText(initialText);
		this._textbox.setHintText(hintText);
		this._textbox.ensureStates();
		
		this._textbox.registerGotFocus(new ExecutionBlock() {
			public void invoke() {
			}
		});
		
		this._textbox.registerLostFocus(new ExecutionBlock() {
			public void invoke() {
			}
		});
		
		this._textbox.registerTextChanged(new ExecutionBlock() {
			public void invoke() {
				CPPopupTextInputCell.this.textChanged();
			}
		});
		
		this.addView(this._textbox);
		
		ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleLarge);
		this._measureLabel = new CPLabel();
		// The measuring label holds the hint text, so the width this row asks for depends on the
		// hint and not on what the user types.
		this._measureLabel.setFont(this.getSizingGuide().getFontSize(), ThemeManager.theme().getRegularFont());
		this._measureLabel.setText(hintText);
		
	}
	
	CPIconLabelButton _button;
	CPDialogTextBox _textbox;
	CPLabel _measureLabel;
	
	public String getText()
	{
		return this._textbox.getText();
	}
	
	private void textChanged()
	{
		if (!CPStringUtility.isNullOrEmpty(this._textbox.getText()))
		{
			this._button.enable();
		}
		else
		{
			this._button.disable();
		}

		this.triggerSizeChanged();
	}
	
	protected boolean handlesUIInteraction() { return false; }
	
	public int getCalculatedWidth()
	{
		this._measureLabel.calculateSizeToFit();
		this._button.calculateSizeToFit();
		
		// Requested width is the hint text width plus the button width plus the theme's padding.
		// Typed text never widens the row.
		return this._measureLabel.getCalculatedWidth() + this._button.getCalculatedWidth() + ThemeManager.theme().getPadding40();
	}

	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		this._button.calculateSizeToFit();

		int buttonWidth = this._button.getCalculatedWidth();
		int buttonHeight = this._button.getCalculatedHeight();
		int buttonY = height / 2 - buttonHeight / 2;
		int buttonX = width - buttonWidth;
		
		// The button sits flush right and centred vertically. For example, a 300 by 50 row with an
		// 80 by 30 button places it at x 220, y 10, faded to the disabled opacity while disabled.
		measureView(this._button, buttonX, buttonY, buttonWidth, buttonHeight, this._button.isDisabled() ? ThemeManager.theme().getDisabledOpacity() : 1.0);
		
		this._textbox.calculateSizeToFit();

		// The text box spans the full height and every pixel left of the button.
		measureView(this._textbox, 0, 0, buttonX, height, 1.0);
	}
}
