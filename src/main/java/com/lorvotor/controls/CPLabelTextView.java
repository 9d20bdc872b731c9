/*
 * Lays out a caption CPLabel, an optional required-field marker and a text box in one row. Both a
 * CPTextView and a CPPasswordBox are built with the same initial text. _isPassword decides which
 * one sizeChanged shows, which one viewGotFocus focuses and selects, and which one getText reads.
 * Forward, backward and manual focus all route to viewGotFocus, so focus lands on the active box.
 */
package com.lorvotor.controls;

public class CPLabelTextView extends CPInteractionView implements DynamicFocusableContainer
{
	CPLabel _label;
	PathIconView _requiredLabel;
	public CPTextView textView;
	public CPPasswordBox passwordTextView;
	boolean _isRequiredField;
	boolean _isPassword;

	public CPLabelTextView(String labelText, String initialText, boolean isRequiredField, boolean isPassword)
	{
		super();

		this._isRequiredField = isRequiredField;
		this._isPassword = isPassword;

		this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

		// this is just a "label" and a 'text view' in one

		_label = new CPLabel();
		_label.setText(labelText);
		_label.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		this.addView(_label);

		_requiredLabel = new PathIconView();
		_requiredLabel.outlineOnly = false;
		_requiredLabel.setIcon(UIPathIcons.icons().getFilledCircleIcon());
		_requiredLabel.setIconColor(ThemeManager.theme().getErrorColorTextOnly().getNative());
		this.addView(_requiredLabel);

		this.textView = new CPTextView();
		this.textView.setParentContainerId(this.getContainerId());
		this.textView.setTextBoxPadding(0);
		this.textView.setText(initialText);
		this.textView.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		this.textView.turnOffAutoCapitalization();
		this.textView.setTextAlignment(5);
		this.textView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		this.addView(this.textView);

		this.passwordTextView = new CPPasswordBox();
		this.passwordTextView.setParentContainerId(this.getContainerId());
		this.passwordTextView.setTextBoxPadding(0);
		this.passwordTextView.setText(initialText);
		this.passwordTextView.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		this.passwordTextView.turnOffAutoCapitalization();
		this.passwordTextView.setTextAlignment(5);
		this.passwordTextView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		this.addView(this.passwordTextView);
	}

	private void viewGotFocus()
	{
		if(this._isPassword) {
			this.passwordTextView.setFocus();
			this.passwordTextView.selectAllText();
		}
		else {
			this.textView.setFocus();
			this.textView.selectAllText();
		}
	}

	@Override
	public void containerGotForwardFocus()
	{
		this.viewGotFocus();
	}

	@Override
	public void containerGotBackwardFocus()
	{
		this.viewGotFocus();
	}

	@Override
	public void elementLostFocus()
	{
		super.elementLostFocus();
	}

	@Override
	public void elementInContainerGotManualFocus(CPViewBase element)
	{
		this.viewGotFocus();
	}

	@Override
	public boolean containerHasFocusableElements()
	{
		return true;
	}

	@Override
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);

		// size of text might have changed.. so update "label"
		this._label.calculateSizeToFit();

		int lw = this._label.getCalculatedWidth();
		int lh = this._label.getCalculatedHeight();

		int pad = ThemeManager.theme().getPadding10();
		int halfPad = pad / 2;
		int qPad = ThemeManager.theme().getPadding20();

		int curOffset = qPad;

		// The caption starts getPadding20 from the left and is centered vertically; for example, h
		// 40 and lh 16 put it at y 12.
		this.measureView(this._label, curOffset, (h / 2) - (lh / 2), lw, lh, ThemeManager.theme().getRestOpacity());
		curOffset += lw + halfPad;

		// Hidden first, so the marker shows only for required fields.
		_requiredLabel.setIsHidden(true);

		if(this._isRequiredField) {
			_requiredLabel.setIsHidden(false);
			_requiredLabel.calculateSizeToFit();
			int reqOffset = NativeUIUtility.utility().densify(5);
			// The marker is a square densify(5) wide, centered vertically and followed by a full
			// getPadding10 gap.
			this.measureView(_requiredLabel, curOffset, (h - reqOffset) / 2, reqOffset, reqOffset, 1.0);
			curOffset += reqOffset + pad;
		}

		if(this._isPassword) {
			this.textView.setIsHidden(true);
			this.passwordTextView.setIsHidden(false);
			// The box takes the rest of the width, less a right margin equal to the left one. For
			// example, with w 300, qPad 20, pad 10 and lw 60, curOffset is 85 and the box is 195
			// wide.
			this.measureView(this.passwordTextView, curOffset, 0, w - curOffset - qPad, h);
		}
		else {
			this.textView.setIsHidden(false);
			this.passwordTextView.setIsHidden(true);
			this.measureView(this.textView, curOffset, 0, w - curOffset - qPad, h);
		}
	}

	public void registerTextChanged(ExecutionBlock execBlock)
	{
		// Registered on both boxes, so the block fires whichever one is in use.
		this.textView.registerTextChanged(execBlock);
		this.passwordTextView.registerTextChanged(execBlock);
	}

	public String getText()
	{
		String text;

		if(this._isPassword) {
			text = this.passwordTextView.getText();
		}
		else {
			text = this.textView.getText();
		}

		// Text from the active box is trimmed; a null text is returned as null.
		if(text != null)
			text = NativeStringUtility.trim(text);

		return text;
	}
}
