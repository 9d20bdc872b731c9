/*
 * Span element for a mention, identified by a string id; accept dispatches to visitMention.
 */
package com.lorvotor.controls;

public class RichTextMention extends RichTextSpan {
	
    private String _id;

	public RichTextMention() {
		
	}

	public String setId(String value) {
		return _id = value;
	}

	public String getId() {
		return _id;
	}

	public void accept(IRichTextElementVisitor visitor) {
		visitor.visitMention(this);
	}

	/**
	 * The copy keeps the same id, so it still refers to the same mention.
	 */
	protected RichTextSpan createEmptyOverride() {
		RichTextMention eval = new RichTextMention();
		
		eval.setId(getId());
		
		return eval;
	}
}
