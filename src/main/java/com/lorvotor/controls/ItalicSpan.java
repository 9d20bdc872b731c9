/*
 * Text span that applies the italic typeface style and takes no arguments.
 */
package com.lorvotor.controls;

import android.text.style.StyleSpan;

public class ItalicSpan extends StyleSpan {
    public ItalicSpan() {
        super (android.graphics.Typeface.ITALIC);
    }
}
