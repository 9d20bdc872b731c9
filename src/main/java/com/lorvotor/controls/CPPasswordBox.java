/*
 * Text view that asks for masked password input; its show and hide setters have empty bodies.
 */
package com.lorvotor.controls;

public class CPPasswordBox extends CPTextView
{
	public int resolveInputType() 
	{
		return 0x00000081; // InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
	}

	public void setHideText(String value)
	{
	}

	public void setShowText(String value)
	{
	}

	public void setUseShowHideButton(boolean value)
	{
	}
}
