/*
 * Removes trailing whitespace from a rich text editor document held as nested JSON maps and lists,
 * and rebuilds the document only when something changed. The walk visits items from the end
 * backward and records one result for each item on a shared stack: the original map when
 * unchanged, a shallow clone when edited, or a removal marker. Pushing a result that keeps content
 * cancels the walk, so only trailing items are touched. processList and evaluateListForOwner then
 * merge each list's results with its unvisited items and rebuild the owners. _textToRemove counts
 * the dropped characters so the plain text can be shortened to match.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @hidden
 */
public class RichTextDocumentTrimVisitor extends RichTextEditorDocumentVisitor
{
	
    /**
     * Create an instance of the RichTextDocumentTrimVisitor
     */
    private RichTextDocumentTrimVisitor()
    {
        super(true);
    }

    /**
     * Plain text of the document being trimmed; runs index into it by offset and length.
     */
    private String _text;
    /**
     * Cached instance reused by trim, stored back only after its state has been cleared.
     */
    private static RichTextDocumentTrimVisitor _visitor;
    /**
     * Characters to cut from the end of the plain text: trimmed run characters, one per removed
     * line break and one per paragraph removed entirely.
     */
    private int _textToRemove = 0;

    /**
     * Trims trailing whitespace from the document.
     * @return The same document if nothing was trimmed, a new trimmed document,
     * or null if everything was trimmed away.
     */
    public static RichTextEditorDocument trim(RichTextEditorDocument document)
    {
        if (document == null)
            return null;

        RichTextDocumentTrimVisitor visitor = _visitor != null ? _visitor : new RichTextDocumentTrimVisitor();
        String originalText = document.getPlainText();
        visitor._text = originalText;
        visitor._textToRemove = 0;
        // The walk leaves the block list's result on the stack; evaluateListForOwner turns it into
        // the document's own result.
        visitor.visitDocument(document);
        visitor.evaluateListForOwner(document.getCPJSONObject(), RichTextEditorDocument.blocksField);
        // The top of the stack is now the original document map, a clone with trimmed blocks, or
        // null when every block was removed.
        HashMap map = (HashMap) visitor.peek();
        visitor.pop(1);
        visitor._text = null;
        visitor.reset();
        _visitor = visitor;

        // This is an identity comparison: an untouched walk yields the very same map, and the
        // document is returned as is.
        if (map != document.getJSONObject())
        {
        	// Never trim past the beginning of the original text.
            int min = Math.min(originalText.length(), visitor._textToRemove);
        	// Every block and the whole text were removed, so no document remains.
        	if (map == null && min == originalText.length())
                return null;

            ArrayList blocks = map != null ? (ArrayList) map.get(RichTextEditorDocument.blocksField) : null;
            
            // When needsBlocks reports that the remaining blocks are not needed, an empty block
            // list is used instead.
            if (!RichTextNeedsBlocksVisitor.needsBlocks(blocks)) {
            	
            	blocks = new ArrayList();
            	
            }

            // The text keeps its first length − min characters; e.g. "Hi  " with two characters
            // removed becomes "Hi".
            document = RichTextEditorDocument.fromTextAndBlocks(min == originalText.length() ? "" :
                NativeStringUtility.substring(originalText, 0, originalText.length() - min), blocks);
        }

        return document;
    }

    /**
     * Copies each key into a new map so one field can change without modifying the document's own
     * map; the values are shared, not copied.
     */
    private HashMap shallowClone(HashMap map)
    {
        ArrayList keys = NativeJSONUtility.getKeys(map);
        HashMap clone = new HashMap();
        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String) keys.get(i);
            clone.put(key, map.get(key));
        }
        return clone;
    }

    private ArrayList _stack = new ArrayList();
    /**
     * Sentinel stored in place of null, so a removal marker stays on the stack and also stops the
     * scan in processList.
     */
    private Object empty = new Object();

    private void push(Object map, boolean cancelWalk)
    {
        if (map == null)
            map = this.empty;
        this._stack.add(map);
        // cancelWalk stops the base walk, which is how a result that keeps content ends trimming.
        if (cancelWalk)
            this.cancel();
    }

    private void pop(int count)
    {
        int length = this._stack.size();
        if (count == 1)
            this._stack.remove(length - 1);
        else
            ArrayListHelper.removeRange(this._stack, (length - count), count);
    }

    private Object peek()
    {
        if (this._stack.size() == 0)
            return null;
        
        Object lastItem = this._stack.get(this._stack.size() - 1);

        // The sentinel reads back as null, and an empty stack also gives null.
        return lastItem == this.empty ? null : lastItem;
    }

    public void visitRun(CPJSONObject run)
    {
        int offset = run.resolveIntegerForKey(RichTextEditorDocument.offsetKey);
        int length = run.resolveIntegerForKey(RichTextEditorDocument.lengthKey);
        
        String text = CPStringUtility.substring(this._text, offset, length);
        String trimmedText = RichTextDocumentUtilities.trimStringEnd(text);
        // An unchanged run keeps its map and ends the walk, since content precedes it.
        if (CPStringUtility.areStringsEqual(text, trimmedText))
        {
            this.push(run.getJSONObject(), true);
        }
        else
        {
            if (CPStringUtility.isNullOrEmpty(trimmedText))
            {
                // An all-whitespace run is dropped whole, and the walk continues to earlier items.
                this._textToRemove += length;
                this.push(null, false);
            }
            else
            {
                // A run ending in whitespace keeps a clone with the shortened length; e.g. "ab  "
                // of length 4 becomes length 2 and adds 2 to _textToRemove.
                HashMap map = this.shallowClone(run.getJSONObject());
                map.put(RichTextEditorDocument.lengthKey, new Integer(trimmedText.length()));
                this._textToRemove += (length - trimmedText.length());
                this.push(map, true);
            }
        }
    }

    public void visitLineBreak(CPJSONObject lineBreak)
    {
        // Trailing line breaks are always removed, each counting one character of plain text.
        this._textToRemove++;
        this.push(null, false);
    }

    public void visitImage(CPJSONObject image)
    {
        // Images and rules are kept unchanged and stop the trim.
        this.push(image.getJSONObject(), true);
    }

    public void visitHorizontalRule(CPJSONObject horizontalRule)
    {
        this.push(horizontalRule.getJSONObject(), true);
    }

    public void visitMention(CPJSONObject mention)
    {
        super.visitMention(mention);
        this.evaluateListForOwner(mention, RichTextEditorDocument.inlinesKey);
    }

    /**
     * Replaces the child-list result on top of the stack with the owner's result: null when all
     * children went, the original owner when the list is the same object it already holds, else a
     * clone holding the new list. The clone is pushed without a fresh cancel, because the list
     * result that produced it was pushed with cancelWalk set.
     */
    private void evaluateListForOwner(CPJSONObject item, String propertyName)
    {
        ArrayList prevList = item.resolveListForKey(propertyName);
        ArrayList list = (ArrayList) this.peek();
        this.pop(1);
        if (list == null)
        {
            this.push(null, false);
        }
        else if (list == prevList)
        {
            this.push(item.getJSONObject(), true);
        }
        else
        {
            HashMap map = this.shallowClone(item.getJSONObject());
            map.put(propertyName, list);
            this.push(map, false);
        }
    }

    public void visitLink(CPJSONObject link)
    {
        super.visitLink(link);
        this.evaluateListForOwner(link, RichTextEditorDocument.inlinesKey);
    }

    public void visitParagraph(CPJSONObject paragraph, ParagraphStyle style)
    {
        super.visitParagraph(paragraph, style);
        this.evaluateListForOwner(paragraph, RichTextEditorDocument.inlinesKey);
        // A paragraph removed entirely adds one character to the count, on top of its runs'
        // characters.
        if (this.peek() == null)
            this._textToRemove++;
    }

    protected void visitBlocks(ArrayList blocks)
    {
        // The stack size before the walk lets processList tell how many entries this list's
        // visited items added.
        int count = this._stack.size();
        super.visitBlocks(blocks);
        this.processList(blocks, count);
    }

    private void processList(ArrayList list, int prevCount) {
        int count = this._stack.size() - prevCount;
        boolean cancel = this.getIsCancelled();
        // A walk that was never cancelled means no visited item kept content, so the list result
        // becomes null.
        if (cancel == false) {
            this.pop(count);
            this.push(null, false);
        } else if (count == 1 && this.peek() == list.get(list.size() - 1)) {
            // the last item is unchanged, so keep the original list
            this.pop(1);
            this.push(list, true);
        } else {
            // push the items that were not visited, then collect them together with
            // the current stack items into the filtered list
            for (int i = list.size() - count - 1; i >= 0; i--) {
                // Items 0 to size − count − 1 were never visited; pushing them from last to first
                // leaves item 0 on top.
                this.push(list.get(i), false);
            }
            // Reading down from the top yields the items in their original order and stops at the
            // first removal marker, which drops the trailing removed items. E.g. for five items
            // where the last two were removed and the third was trimmed, the sublist holds items
            // 0, 1 and the trimmed third.
            int index = this._stack.size() - 1;
            int size = 0;
            ArrayList sublist = new ArrayList();
            while (size < list.size()) {
                Object item = this._stack.get(index - size);
                if (item == this.empty)
                    break;
                sublist.add(item);
                size++;
            }
            // Every entry for this list is popped here: count visited entries plus size − count
            // unvisited ones.
            this.pop(list.size());
            this.push(sublist, true);
        }
    }

    public void visitInlines(ArrayList inlines)
    {
        int count = this._stack.size();
        super.visitInlines(inlines);
        this.processList(inlines, count);
    }

    protected void visitDocument(RichTextEditorDocument document)
    {
        super.visitDocument(document);
    }

    protected void visitListItems(ArrayList listItems)
    {
        int count = this._stack.size();
        super.visitListItems(listItems);
        this.processList(listItems, count);
    }

    public void visitListItem(CPJSONObject listItem)
    {
        super.visitListItem(listItem);
        this.evaluateListForOwner(listItem, RichTextEditorDocument.listItemBlocksKey);
        // A list item whose blocks were all removed is kept with an empty block list rather than
        // removed, and the walk is not cancelled.
        Object item = this.peek();
        if (item == null)
        {
            this.pop(1);
            HashMap map = this.shallowClone(listItem.getJSONObject());
            map.put(RichTextEditorDocument.listItemBlocksKey, new ArrayList());
            this.push(map, false);
        }
    }

    public void visitBulletList(CPJSONObject list)
    {
        super.visitBulletList(list);
        // Bullet and number lists are rebuilt from their list items' results in the same way.
        this.evaluateListForOwner(list, RichTextEditorDocument.listItemsKey);
    }

    public void visitNumberList(CPJSONObject list)
    {
        super.visitNumberList(list);
        this.evaluateListForOwner(list, RichTextEditorDocument.listItemsKey);
    }
}
