package com.lorvotor.controls;

// Visitor that descends into the children of every element it visits
public class RichTextElementTreeVisitor extends RichTextElementVisitor {
    /**
     * An override that does not call the base method stops the walk from descending into that
     * element's children.
     */
    @Override
    public void visitParagraph(RichTextParagraph paragraph) {
        paragraph.getInlines().accept(this);
    }

    @Override
    public void visitListItem(RichTextListItem listItem) {
        listItem.getBlocks().accept(this);
    }

    @Override
    public void visitList(RichTextList list) {
        list.getListItems().accept(this);
    }

    @Override
    protected void visitSpan(RichTextSpan span) {
        // Only spans that carry inlines are descended into
        if (span.getHasInlines()) {
            span.getInlines().accept(this);
        }
    }
}
