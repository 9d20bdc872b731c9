package com.lorvotor.controls;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.view.Gravity;

public class CPMultilineTextView extends CPTextView 
{
	public CPMultilineTextView() { }

	public CPMultilineTextView(String contextId) { super(contextId); }

	protected void textFieldOverrides()
	{
		// Text starts at the top-left corner instead of being centered vertically.
		_textField.setGravity(Gravity.TOP | Gravity.LEFT);
	}

	@SuppressLint("NewApi")
	@Override
	public int resolveInputType()
	{
		// Input type for plain text that capitalizes sentences and allows line breaks.
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
	}
}
