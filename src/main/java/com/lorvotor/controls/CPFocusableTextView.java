/*
 * Interaction view that wraps a text view. When this view gets focus, it passes focus to the inner
 * text view and selects all of its text. On resize it places the text view inside an equal inset
 * on all four sides.
 */
package com.lorvotor.controls;

public class CPFocusableTextView extends CPInteractionView {

	CPTextView _textView;

	@Override
    public void elementGotFocus() {
		super.elementGotFocus();
		if (_textView != null)
		{
			_textView.setFocus();
			_textView.selectAllText();
		}
	}

	/**
	 * @property textView
	 */
	public void setTextView(CPTextView value) {
		// Each call adds the given view as a child; the stored reference is what focus and layout
		// use.
		_textView = value;
		this.addView(_textView);
	}

	public int setTextViewInset(int value){_textViewInset = value; return value;}
	public int getTextViewInset(){return _textViewInset;}
	private int _textViewInset;

	@Override
	public void sizeChanged(int controlWidth, int controlHeight) {
		super.sizeChanged(controlWidth, controlHeight);
		if (_textView != null) {
			// For example, a 100x40 control with an inset of 8 puts the text view at (8,8) with
			// size 84x24.
			this.measureView(_textView, this.getTextViewInset(), this.getTextViewInset(), controlWidth - 2 * this.getTextViewInset(), controlHeight - 2 * this.getTextViewInset());
		}
	}
}
