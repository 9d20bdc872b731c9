package com.lorvotor.controls;

/**
 * Default visitor in which every method does nothing. The seven span methods (bold, italic,
 * strike-through, underline, hyperlink, mention, relative size) all forward to visitSpan, so a
 * subclass can treat every span alike by overriding that one method.
 */
public class RichTextElementVisitor implements IRichTextElementVisitor {

	public RichTextElementVisitor() {
	}

	/** Visits the bold text span. */
	public void visitBold(RichTextBold bold) {
		visitSpan(bold);
	}

	/** Visits the italic text span. */
	public void visitItalic(RichTextItalic italic) {
		visitSpan(italic);
	}

	/** Visits the strike through text span. */
	public void visitStrikeThrough(RichTextStrikeThrough strikeThrough) {
		visitSpan(strikeThrough);
	}

	/** Visits the underline text span. */
	public void visitUnderline(RichTextUnderline underline) {
		visitSpan(underline);
	}

	/** Visits the hyperlink text span. */
	public void visitHyperlink(RichTextHyperlink hyperlink) {
		visitSpan(hyperlink);
	}

	/** Visits the mention text span. */
	public void visitMention(RichTextMention metaData) {
		visitSpan(metaData);
	}

	/** Visits the relative size text span. */
	public void visitRelativeSize(RichTextRelativeSize fontSize) {
		visitSpan(fontSize);
	}

	/** Visits the horizontal rule block. */
	public void visitHorizontalRule(RichTextHorizontalRule horizontalRule) {
	}

	/** Visits the inline image. */
	public void visitInlineImage(RichTextInlineImage inlineImage) {
	}

	/** Visits the line break inline. */
	public void visitLineBreak(RichTextLineBreak lineBreak) {
	}

	/** Visits the list block. */
	public void visitList(RichTextList list) {
	}

	/** Visits the list item. */
	public void visitListItem(RichTextListItem listItem) {
	}

	/** Visits the paragraph block. */
	public void visitParagraph(RichTextParagraph paragraph) {
	}

	/** Visits the run inline. */
	public void visitRun(RichTextRun run) {
	}

	/** Called when a text span is visited. */
	protected void visitSpan(RichTextSpan span) {
	}


}
