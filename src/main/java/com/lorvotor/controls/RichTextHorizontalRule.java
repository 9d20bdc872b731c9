/*
 * Horizontal rule block; accept dispatches to visitHorizontalRule.
 */
package com.lorvotor.controls;

public class RichTextHorizontalRule extends RichTextBlock {

	public RichTextHorizontalRule() {
		
	}

	public void accept(IRichTextElementVisitor visitor) {
		visitor.visitHorizontalRule(this);
	}
}
