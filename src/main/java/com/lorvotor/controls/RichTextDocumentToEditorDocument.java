/*
 * Turns a rich text document into an editor document: a plain text string plus nested maps
 * describing blocks and inlines. A tree visitor walks the document. Each run appends its text to a
 * shared builder and records its offset and length there. Two stacks of lists collect child maps,
 * and each container pushes a fresh list before visiting its children and pops it afterwards.
 * Formatting and list numbering live in fields saved before a nested visit and restored after, so
 * they apply only to that subtree.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RichTextDocumentToEditorDocument extends RichTextElementTreeVisitor
{
	/**
	 * The constructor has already pushed the root block list; after traversal, popBlocks returns
	 * it as the top-level blocks, paired with the accumulated text.
	 */
	public static RichTextEditorDocument toEditorDocument(RichTextDocument doc)
	{
	    RichTextDocumentToEditorDocument visitor = new RichTextDocumentToEditorDocument();
	    doc.getBlocks().accept(visitor);

	    RichTextEditorDocument editorDoc;
	    editorDoc = RichTextEditorDocument.fromTextAndBlocks(visitor._sb.getText(), visitor.popBlocks());
	    return editorDoc;
	}
	
	public RichTextDocumentToEditorDocument()
	{
	    _sb = new CPStringBuilder();
	    _inlines = new ArrayList();
	    _blockLists = new ArrayList();
	
	    // The root list must be pushed here, since pushBlock always writes into the top list and
	    // would fail on an empty stack.
	    pushBlocks();
	}

	private CPStringBuilder _sb;
	
	/**
	 * Stack of block lists; the top list receives new blocks, and lists and list items push their
	 * own.
	 */
	private ArrayList _blockLists;
	/**
	 * Starts empty; only paragraph, hyperlink and mention push an inline list, so inlines are
	 * expected to be visited inside one of them.
	 */
	private ArrayList _inlines;
	
	private void pushBlock(HashMap block)
	{
	    push(block, _blockLists);
	}

	private void pushInline(HashMap inline)
	{
	    push(inline, _inlines);
	}

	/**
	 * Adds the element to the list on top of the stack; the stack depth itself is unchanged.
	 */
	private void push(HashMap element, ArrayList stack)
	{
	    // place into the parent that currently exists
	    ArrayList parent = (ArrayList)stack.get(stack.size() - 1);
	    parent.add(element);
	}

	/**
	 * Removes the top list and returns it so the caller can attach it to its own map.
	 */
	private ArrayList pop(ArrayList stack)
	{
	    int index = stack.size() - 1;
	
	    ArrayList popped = (ArrayList)stack.get(index);
	    stack.remove(index);
	
	    return popped;
	}

	private void pushBlocks()
	{
	    _blockLists.add(new ArrayList());
	}

	private ArrayList popBlocks()
	{
	    return pop(_blockLists);
	}

	private void pushInlines()
	{
	    _inlines.add(new ArrayList());
	}

	private ArrayList popInlines()
	{
	    return pop(_inlines);
	}
	
	/**
	 * Current list style and next item number, read by visitListItem; visitList saves and restores
	 * them around nested lists.
	 */
	private RichTextListStyle _listStyle = RichTextListStyle.__DEFAULT;
	private int _listIndex;
	
	/**
	 * A null means no enclosing formatting, so the key is left out of the run map entirely rather
	 * than written as false.
	 */
	private Boolean _bold;
	private Boolean _italic;
	private Boolean _underline;
	private Boolean _strikeOut;
	private String _relativeSize;
	
	private void applyIndent(RichTextBlock block, HashMap element)
	{
	    // A zero indent is left out, so only non-default indents appear in the map.
	    if (block.getIndent() != 0)
	        element.put(RichTextEditorDocument.indentKey, block.getIndent());
	}
	
	private void setBool(HashMap element, Boolean value, String key)
	{
	    if (!NativeNullableUtility.isNullBool(value))
	        element.put(key, NativeNullableUtility.unwrapBool(value));
	}
	
	public void visitParagraph(RichTextParagraph paragraph)
	{
	    HashMap element = new HashMap();
	    applyIndent(paragraph, element);
	    element.put(RichTextEditorDocument.alignKey, RichTextEditorDocument.getAlignmentString(paragraph.getTextAlignment()));
	    element.put(RichTextEditorDocument.typeKey, RichTextEditorDocument.getParagraphStyleString(paragraph.getStyle()));
	
	    // Inlines of this paragraph collect in a fresh list that is popped and stored under the
	    // inlines key.
	    pushInlines();
	
	    super.visitParagraph(paragraph);
	
	    ArrayList inlines = popInlines();
	    element.put(RichTextEditorDocument.inlinesKey, inlines);
	    // The paragraph is pushed only after its children, so its map is complete when it lands in
	    // the parent block list.
	    pushBlock(element);
	
	    // the \n marks the end of a paragraph
	    _sb.append("\n");
	}
	
	public void visitBold(RichTextBold bold)
	{
	    // Saving and restoring scopes bold to this subtree: a run inside gets bold, while a run
	    // after the bold element gets whatever was set before it.
	    Boolean parentBold = _bold;
	    _bold = NativeNullableUtility.wrapBool(true);
	    super.visitBold(bold);
	    _bold = parentBold;
	}
	
	public void visitItalic(RichTextItalic italic)
	{
	    Boolean parentItalic = _italic;
	    _italic = NativeNullableUtility.wrapBool(true);
	    super.visitItalic(italic);
	    _italic = parentItalic;
	}
	
	public void visitStrikeThrough(RichTextStrikeThrough strike)
	{
	    Boolean parentStrike = _strikeOut;
	    _strikeOut = NativeNullableUtility.wrapBool(true);
	    super.visitStrikeThrough(strike);
	    _strikeOut = parentStrike;
	}
	
	public void visitUnderline(RichTextUnderline underline)
	{
	    Boolean parentUnderline = _underline;
	    _underline = NativeNullableUtility.wrapBool(true);
	    super.visitUnderline(underline);
	    _underline = parentUnderline;
	}
	
	public void visitRelativeSize(RichTextRelativeSize relativeSize)
	{
	    String parentRelativeSize = _relativeSize;
	    // The size string replaces any outer size only for runs inside this element.
	    _relativeSize = RichTextEditorDocument.getRelativeSizeString(relativeSize.getRelativeSize());
	    super.visitRelativeSize(relativeSize);
	    _relativeSize = parentRelativeSize;
	}
	
	public void visitHorizontalRule(RichTextHorizontalRule rule)
	{
	    HashMap element = new HashMap();
	    applyIndent(rule, element);
	    element.put(RichTextEditorDocument.typeKey, RichTextEditorDocument.typeHorizontalRule);
	    pushBlock(element);
	}
	
	public void visitInlineImage(RichTextInlineImage image)
	{
	    HashMap element = new HashMap();
	    element.put(RichTextEditorDocument.typeKey, RichTextEditorDocument.typeImage);
	    element.put(RichTextEditorDocument.imageSrcKey, image.getImage().getDataUri());
	
	    // Layout sizes are dedensified, while the actual sizes below are the image's own pixel
	    // dimensions.
	    int width = NativeUIUtility.utility().dedensify(image.getLayoutWidth());
	    int height = NativeUIUtility.utility().dedensify(image.getLayoutHeight());
	
	    element.put(RichTextEditorDocument.imageWidthKey, width);
	    element.put(RichTextEditorDocument.imageHeightKey, height);
	
	    element.put(RichTextEditorDocument.imageActualWidthKey, image.getImage().getImage().getWidth());
	    element.put(RichTextEditorDocument.imageActualHeightKey, image.getImage().getImage().getHeight());
	
	    pushInline(element);
	}
	
	public void visitHyperlink(RichTextHyperlink hyperlink)
	{
	    HashMap element = new HashMap();
	    element.put(RichTextEditorDocument.typeKey, RichTextEditorDocument.typeLink);
	    element.put(RichTextEditorDocument.linkUriKey, hyperlink.getUri());
	
	    // Children of the link collect in their own inline list, and the link then enters the
	    // enclosing inline list as one element.
	    pushInlines();
	    super.visitHyperlink(hyperlink);
	
	    element.put(RichTextEditorDocument.inlinesKey, popInlines());
	    pushInline(element);
	}
	
	public void visitLineBreak(RichTextLineBreak rtlb)
	{
	    HashMap element = new HashMap();
	    element.put(RichTextEditorDocument.typeKey, RichTextEditorDocument.typeLineBreak);
	    
	    pushInline(element);
	}
	
	public void visitList(RichTextList list)
	{
	    // Parent numbering and style are saved so a nested list restarts at its own start and the
	    // outer list resumes afterwards.
	    int parentListIndex = _listIndex;
	    _listIndex = list.getStart();
	    RichTextListStyle parentListStyle = _listStyle;
	    _listStyle = list.getStyle();
	
	    HashMap element = new HashMap();
	    boolean isBulletListStyle = RichTextDocumentUtilities.isBulletStyle(list.getStyle());
	
	    element.put(RichTextEditorDocument.typeKey, isBulletListStyle ? RichTextEditorDocument.typeBulletList : RichTextEditorDocument.typeNumberList);
	    element.put(RichTextEditorDocument.listStyleKey, RichTextEditorDocument.getListStyleString(list.getStyle()));
	
	    // The start value is written only when it differs from 1; a list starting at 3 stores 3.
	    if (list.getStart() != 1)
	        element.put(RichTextEditorDocument.listStartKey, list.getStart());
	
	    applyIndent(list, element);
	
	    // List items push into this list's own block list, which becomes its items entry.
	    pushBlocks();
	
	    super.visitList(list);
	
	    element.put(RichTextEditorDocument.listItemsKey, popBlocks());
	    pushBlock(element);
	
	    _listIndex = parentListIndex;
	    _listStyle = parentListStyle;
	}
	
	public void visitListItem(RichTextListItem item)
	{
	    // list item markers are just text in the doc
	    String marker = RichTextDocumentUtilities.getListItemMarker(_listIndex, _listStyle);
	    // The marker is real text in the builder, so later run offsets include its length. If the
	    // buffer is empty and a 3-character marker is appended, the item's first run gets offset
	    // 3.
	    _sb.append(marker);
	
	    HashMap element = new HashMap();
	    element.put(RichTextEditorDocument.typeKey, RichTextEditorDocument.typeListItem);
	
	    pushBlocks();
	    super.visitListItem(item);
	    ArrayList blocks = popBlocks();
	
	    element.put(RichTextEditorDocument.listItemBlocksKey, blocks);
	    pushBlock(element);
	
	    // advance the numbering for the next item in this list
	    _listIndex++;
	}
	
	public void visitRun(RichTextRun run)
	{
	    HashMap element = new HashMap();
	
	    element.put(RichTextEditorDocument.typeKey, RichTextEditorDocument.typeRun);
	    // The offset is the builder length before this run's text is appended. For example, after
	    // "Hi\n" (length 3), a run "ok" gets offset 3 and length 2, and the buffer grows to length
	    // 5.
	    element.put(RichTextEditorDocument.offsetKey, _sb.getLength());
	    element.put(RichTextEditorDocument.lengthKey, run.getText().length());
	
	    setBool(element, _bold, RichTextEditorDocument.boldKey);
	    setBool(element, _italic, RichTextEditorDocument.italicKey);
	    setBool(element, _strikeOut, RichTextEditorDocument.strikeThroughKey);
	    setBool(element, _underline, RichTextEditorDocument.underlineKey);
	
	    // No size key is written when there is no enclosing relative size or it maps to an empty
	    // string.
	    if (!CPStringUtility.isNullOrEmpty(_relativeSize))
	        element.put(RichTextEditorDocument.sizeKey, _relativeSize);
	
	    _sb.append(run.getText());
	
	    pushInline(element);
	}
	
	protected void visitSpan(RichTextSpan span)
	{
	    // Spans add no map of their own; their children land in whatever inline list is current.
	    super.visitSpan(span);
	}
	
	public void visitMention(RichTextMention mention)
	{
	    HashMap element = new HashMap();
	
	    element.put(RichTextEditorDocument.typeKey, RichTextEditorDocument.typeMention);
	    element.put(RichTextEditorDocument.mentionIdKey, mention.getId());
	
	    // The mention's children form its own inline list under the inlines key.
	    pushInlines();
	
	    super.visitMention(mention);
	
	    element.put(RichTextEditorDocument.inlinesKey, popInlines());
	    pushInline(element);
	}
	
	
	
}
