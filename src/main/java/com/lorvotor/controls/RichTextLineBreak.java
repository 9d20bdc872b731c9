/*
 * Inline line break element; accept dispatches to visitLineBreak.
 */
package com.lorvotor.controls;

public class RichTextLineBreak extends RichTextInline {

	public RichTextLineBreak() {
	}
	
	public void accept(IRichTextElementVisitor visitor) {
		visitor.visitLineBreak(this);
	}
	
}
