/*
 * Walks the editor JSON depth first and dispatches each block and inline to an overridable visit
 * method by its type code. One CPJSONObject is reused to wrap every map visited, and each list
 * walk restores it when it ends, so a visit method sees its own object again after its children
 * are visited. A cancel flag stops every remaining loop, and a depth counter tracks list nesting
 * for default marker styles; reset clears both before the visitor is reused.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

// Walks the JSON of a RichTextEditorDocument, optionally iterating each list backwards.

public class RichTextEditorDocumentVisitor implements IRichTextEditorDocumentVisitor {
    /**
     * Checked before each item in every loop, so once it is set, the remaining siblings and all
     * enclosing lists are skipped too.
     */
    private boolean _isCancelled;
    /**
     * The single wrapper passed to every visit method; a subclass must not keep it past the call,
     * because the next item overwrites its contents.
     */
    private CPJSONObject _tempBlock;
    private boolean _iterateBackwards;
    /**
     * Number of list blocks open around the item being visited: 1 inside a top-level list, 2 in a
     * list nested inside it.
     */
    private int _listDepth;

    protected RichTextEditorDocumentVisitor(boolean iterateBackwards) {
        _iterateBackwards = iterateBackwards;

        // We use the same temp block for looping, so don't just cast the object and use it, use:
        // block.setJSON(obj);
        _tempBlock = new CPJSONObject();
    }

    protected void cancel() {
        _isCancelled = true;
    }

    protected boolean getIsCancelled() {
        return _isCancelled;
    }

    /**
     * Needed before a second walk with the same instance; otherwise a cancel left from the earlier
     * walk would stop it at the first item.
     */
    protected void reset() {
        _isCancelled = false;
        _listDepth = 0;
    }

    protected void visitDocument(RichTextEditorDocument doc) {
        if (doc != null) {
            visitBlocks(doc.getBlocks());
        }
    }

    protected void visitBlocks(ArrayList blocks) {
        visitItems(blocks, ListBlocks);
    }

    private static final int ListInlines = 0;
    private static final int ListBlocks = 1;
    private static final int ListListItems = 2;

    private void visitItems(ArrayList items, int listType) {
        if (items == null || items.size() == 0) {
            return;
        }

        // Saves the map the shared wrapper held before this list, which is usually the parent
        // being visited, so it can be put back after the children.
        HashMap save = _tempBlock.getJSONObject();

        if (_iterateBackwards) {
            // Going backwards reverses only the sibling order; each item's children are still
            // visited inside that item, also backwards.
            for (int i = items.size() - 1; i >= 0 && !_isCancelled; i--) {
                HashMap helper = (HashMap)items.get(i);
                if (listType == ListInlines) {
                    processInline(helper);
                }
                else if (listType == ListBlocks) {
                    processBlock(helper);
                }
                else if (listType == ListListItems) {
                    _tempBlock.setJSON(helper);
                    visitListItem(_tempBlock);
                }
            }
        }
        else {
            for (int i = 0; i < items.size() && !_isCancelled; i++) {
                HashMap helper = (HashMap)items.get(i);
                if (listType == ListInlines) {
                    processInline(helper);
                }
                else if (listType == ListBlocks) {
                    processBlock(helper);
                }
                else if (listType == ListListItems) {
                    _tempBlock.setJSON(helper);
                    visitListItem(_tempBlock);
                }
            }
        }

        // Puts the parent map back, so after visitInlines returns inside visitParagraph, the
        // paragraph argument again refers to the paragraph.
        _tempBlock.setJSON(save);
    }

    /**
     * Type codes not listed here are skipped silently, along with their content.
     */
    private void processBlock(HashMap block) {
        _tempBlock.setJSON(block);
        String type = _tempBlock.resolveStringForKey(RichTextEditorDocument.typeKey);
        if (type.equals(RichTextEditorDocument.typeParagraph)) {
            visitParagraph(_tempBlock, ParagraphStyle.PARAGRAPH);
        }
        else if (type.equals(RichTextEditorDocument.typeHeading1)) {
            visitParagraph(_tempBlock, ParagraphStyle.HEADING1);
        }
        else if (type.equals(RichTextEditorDocument.typeHeading2)) {
            visitParagraph(_tempBlock, ParagraphStyle.HEADING2);
        }
        else if (type.equals(RichTextEditorDocument.typeHeading3)) {
            visitParagraph(_tempBlock, ParagraphStyle.HEADING3);
        }
        else if (type.equals(RichTextEditorDocument.typeMonospace)) {
            visitParagraph(_tempBlock, ParagraphStyle.MONOSPACED);
        }
        else if (type.equals(RichTextEditorDocument.typeHorizontalRule)) {
            visitHorizontalRule(_tempBlock);
        }
        else if (type.equals(RichTextEditorDocument.typeNumberList)) {
            // Depth rises only for the length of the call, so a nested list sees one more than its
            // parent and the count drops back for the next sibling.
            _listDepth++;
            visitNumberList(_tempBlock);
            _listDepth--;
        }
        else if (type.equals(RichTextEditorDocument.typeBulletList)) {
            _listDepth++;
            visitBulletList(_tempBlock);
            _listDepth--;
        }
    }

    // Inlines //
    @Override
    public void visitParagraph(CPJSONObject paragraph, ParagraphStyle style) {
        ArrayList spans = paragraph.resolveListForKey(RichTextEditorDocument.inlinesKey);
        visitInlines(spans);
    }

    @Override
    public void visitInlines(ArrayList inlines) {
        visitItems(inlines, ListInlines);
    }

    private void processInline(HashMap inline) {
        _tempBlock.setJSON(inline);

        String type = _tempBlock.resolveStringForKey(RichTextEditorDocument.typeKey);
        if (type.equals(RichTextEditorDocument.typeRun)) {
            visitRun(_tempBlock);
        }
        else if (type.equals(RichTextEditorDocument.typeLineBreak)) {
            visitLineBreak(_tempBlock);
        }
        else if (type.equals(RichTextEditorDocument.typeLink)) {
            visitLink(_tempBlock);
        }
        else if (type.equals(RichTextEditorDocument.typeMention)) {
            visitMention(_tempBlock);
        }
        else if (type.equals(RichTextEditorDocument.typeImage)) {
            visitImage(_tempBlock);
        }
    }

    /**
     * Leaf items do nothing by default; subclasses override the ones they need.
     */
    @Override
    public void visitRun(CPJSONObject run) { }

    /**
     * Links and mentions keep their own inlines under the "c" key, and these are walked like
     * paragraph text.
     */
    @Override
    public void visitLink(CPJSONObject link) {
        ArrayList spans = link.resolveListForKey(RichTextEditorDocument.inlinesKey);
        visitInlines(spans);
    }

    @Override
    public void visitMention(CPJSONObject mention) {
        ArrayList spans = mention.resolveListForKey(RichTextEditorDocument.inlinesKey);
        visitInlines(spans);
    }

    @Override
    public void visitLineBreak(CPJSONObject lineBreak) { }
    
    @Override
    public void visitImage(CPJSONObject image) { }
    
    /**
     * A list item holds blocks, so walking it can reach paragraphs and further lists.
     */
    @Override
    public void visitListItem(CPJSONObject listItem) {
        ArrayList blocks = listItem.resolveListForKey(RichTextEditorDocument.listItemBlocksKey);
        visitBlocks(blocks);
    }

    protected void visitListItems(ArrayList listItems) {
        visitItems(listItems, ListListItems);
    }

    protected RichTextListStyle getDefaultNumberListStyle() {
        // This assumes _listDepth is 1 based, this does 1 char number, 1 char alpha character, 1 roman.
        int listNode = (_listDepth - 1) % 3;
        // Depth 1 gives decimal, 2 gives lower alpha, 3 gives lower roman, and 4 starts over at
        // decimal. At depth 0, (0 - 1) % 3 is -1 in Java, so the result is decimal.
        if (listNode == 2) {
            return RichTextListStyle.LOWER_ROMAN;
        }

        if (listNode == 1) 
        {
            return RichTextListStyle.LOWER_ALPHA;
        }

        return RichTextListStyle.DECIMAL;
    }

    protected RichTextListStyle getDefaultBulletListStyle() {
        // This assumes _listDepth is 1 based, this does 1 the main bullet, 1 circle, 1 square
        int listNode = (_listDepth - 1) % 3;
        // Same cycle for bullets: depth 1 gives disc, 2 gives circle, 3 gives square, then disc
        // again.
        if (listNode == 2) {
            return RichTextListStyle.SQUARE;
        }

        if (listNode == 1) {
            return RichTextListStyle.CIRCLE;
        }

        return RichTextListStyle.DISC;
    }

    @Override
    public void visitNumberList(CPJSONObject list) {
        ArrayList listItems = list.resolveListForKey(RichTextEditorDocument.listItemsKey);
        visitListItems(listItems);
    }

    @Override
    public void visitBulletList(CPJSONObject list) {
        ArrayList listItems = list.resolveListForKey(RichTextEditorDocument.listItemsKey);
        visitListItems(listItems);
    }

    @Override
    public void visitHorizontalRule(CPJSONObject hr) { }
}
