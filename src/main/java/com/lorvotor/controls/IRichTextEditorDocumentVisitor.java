/*
 * Visitor over a rich text document stored as CPJSONObject nodes, with one callback for each node
 * kind.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public interface IRichTextEditorDocumentVisitor {
    /**
     * Only paragraphs also receive a ParagraphStyle, and visitInlines takes a plain list of inline
     * nodes.
     */
    void visitParagraph(CPJSONObject paragraph, ParagraphStyle style);
    void visitRun(CPJSONObject run);
    void visitLink(CPJSONObject link);
    void visitImage(CPJSONObject img);
    void visitNumberList(CPJSONObject numberList);
    void visitBulletList(CPJSONObject bulletList);
    void visitListItem(CPJSONObject listItem);
    void visitLineBreak(CPJSONObject lineBreak);
    void visitHorizontalRule(CPJSONObject horizontalRule);
    void visitInlines(ArrayList inlines);
    void visitMention(CPJSONObject mentionObject);
}
