/*
 * Text span that renders the covered characters in bold type.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class BoldSpan extends StyleSpan
{

	public BoldSpan()
	{
		super(Typeface.BOLD);
	}

}
