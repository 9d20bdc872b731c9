/*
 * Visitor over typed rich text element objects, with one callback for each element class.
 */
package com.lorvotor.controls;

public interface IRichTextElementVisitor {
    void visitRun(RichTextRun run);
    void visitParagraph(RichTextParagraph paragraph);
    void visitList(RichTextList list);
    void visitListItem(RichTextListItem listItem);
    void visitInlineImage(RichTextInlineImage inlineImage);
    void visitHyperlink(RichTextHyperlink hyperlink);
    /**
     * Bold, italic, strike-through, underline and relative size each get their own callback rather
     * than a shared formatting one.
     */
    void visitBold(RichTextBold bold);
    void visitItalic(RichTextItalic italic);
    void visitStrikeThrough(RichTextStrikeThrough strikeThrough);
    void visitUnderline(RichTextUnderline underline);
    void visitRelativeSize(RichTextRelativeSize relativeSize);
    void visitLineBreak(RichTextLineBreak lineBreak);
    void visitHorizontalRule(RichTextHorizontalRule horizontalRule);
    void visitMention(RichTextMention mention);
}
