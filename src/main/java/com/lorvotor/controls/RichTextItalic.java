/*
 * Italic span element; its empty copy is a plain RichTextItalic, since italic carries no data to
 * copy.
 */
package com.lorvotor.controls;

public class RichTextItalic extends RichTextSpan {

	public RichTextItalic() {
		
	}

	public RichTextItalic(RichTextInline inline) {
		super(inline);
	}

	public RichTextItalic(RichTextInline[] inlines) {
		super(inlines);
	}

	public void accept(IRichTextElementVisitor visitor) {
		visitor.visitItalic(this);
	}

	protected RichTextSpan createEmptyOverride() {
		return new RichTextItalic();
	}
}
