/*
 * Hyperlink span element holding a target uri and an optional action block; accept dispatches to
 * visitHyperlink.
 */
package com.lorvotor.controls;

public class RichTextHyperlink extends RichTextSpan {

	private String _uri;
	private ExecutionBlock _action;
	
	public RichTextHyperlink() {
		
	}

	public String setUri(String value) {
		return _uri = value;
	}

	public String getUri() {
		return _uri;
	}

	public ExecutionBlock setAction(ExecutionBlock value) {
		return _action = value;
	}

	public ExecutionBlock getAction() {
		return _action;
	}

	public void accept(IRichTextElementVisitor visitor) {
		visitor.visitHyperlink(this);
	}

	/**
	 * The copy keeps the same uri and action as this span, so both spans lead to the same target.
	 */
	protected RichTextSpan createEmptyOverride() {
		RichTextHyperlink eval = new RichTextHyperlink();

		eval.setAction(getAction());
		eval.setUri(getUri());

		return eval;
	}
}
