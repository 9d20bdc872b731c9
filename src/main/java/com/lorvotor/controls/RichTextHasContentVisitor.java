/*
 * Reports whether a rich text document has any visible content by walking its blocks with one
 * shared visitor instance, which sets a flag on any inline image, horizontal rule or run with
 * non-empty text.
 */
package com.lorvotor.controls;

public class RichTextHasContentVisitor extends RichTextElementTreeVisitor {

    private static RichTextHasContentVisitor _visitor;

    private boolean _hasContent;

    public static boolean getHasContent(RichTextDocument document) {
        if (document == null) return false;

        if (_visitor == null) _visitor = new RichTextHasContentVisitor();

        // The shared visitor keeps its flag between calls, so the flag is cleared before each
        // walk.
        _visitor._hasContent = false;

        document.getBlocks().accept(_visitor);

        return _visitor._hasContent;
    }

    public void visitInlineImage(RichTextInlineImage inlineImage) {
        _hasContent = true;
    }

    /** Visits the horizontal rule block. */
    public void visitHorizontalRule(RichTextHorizontalRule horizontalRule) {
        _hasContent = true;
    }

    public void visitListItem(RichTextListItem listItem) {
    	super.visitListItem(listItem);
    }
    
    /** Visits the run inline. */
    public void visitRun(RichTextRun run) {
        if (!CPStringUtility.isNullOrEmpty(run.getText())) {
            _hasContent = true;
        }
    }


}
