/*
 * Converts an editor document, whose runs hold formatting flags plus an offset and length into one
 * plain text string, into a tree of rich text blocks, inlines and nested spans. A visitor walks
 * the editor blocks. Paragraphs, links, mentions, lists and list items push the collection their
 * children go into onto stacks, and getCurrentBlocks and getCurrentInlines write to the top of
 * those stacks. Each run is compared with the formatting still open in the current* fields, and
 * only spans whose bold, italic, underline, strike, size or color changed are closed and reopened
 * on the _spans stack. Links, mentions, images and the end of each inline list close all open
 * spans first.
 */
package com.lorvotor.controls;

import android.view.Gravity;

import java.util.ArrayList;

//
// Takes a RichTextEditorDocument and generates a RichTextDocument
//
public class RichTextDocumentBuilder extends RichTextEditorDocumentVisitor
{
	/**
	 * Bit flags combined in currentBits and newBits; each text style has its own bit, so a run's
	 * style can be compared with the open one using masks.
	 */
	final static int BOLD = 1;
	final static int ITALIC = 2;
	final static int UNDERLINE = 4;
	final static int STRIKE = 8;
	final static int SIZE = 16;

	/**
	 * Cached builder reused between calls; fromEditorDocument takes it out of this slot while
	 * converting, so a nested call made during a conversion builds its own instead of sharing
	 * state.
	 */
	private static RichTextDocumentBuilder _builder;

	/**
	 * Formatting of the spans currently open on _spans; visitRun compares each new run against
	 * these, and enterNonTextInline resets them.
	 */
	private int currentBits = 0;
	private String currentSize = null;
	private String currentFc = null;
	private String currentBc = null;
	/**
	 * Spans popped off _spans only because they sat above a span being closed; visitRun reopens
	 * empty copies of them and then clears this list.
	 */
	private ArrayList _temp = new ArrayList();
	/**
	 * Plain text of the document being converted; runs take their text from it by offset and
	 * length.
	 */
	private String _text;
	/**
	 * Stack of open spans; while it is non-empty, new inlines go into the top span rather than
	 * into the current container.
	 */
	private ArrayList _spans = new ArrayList();
	/**
	 * Stack of the inline collections of the enclosing paragraph, link or mention.
	 */
	private ArrayList _inlines = new ArrayList();
	/**
	 * Stack of block collections: the result document's blocks at the bottom, then one per list
	 * item being visited.
	 */
	private ArrayList _blocks = new ArrayList();
	/**
	 * Stack of lists being visited; list items are appended to the top one.
	 */
	private ArrayList _lists = new ArrayList();
	private BoolForObjectBlock _mentionIncludesMe;

	public RichTextDocumentBuilder()
	{
		super(false);
	}

	/**
	 * Falls back to one unformatted paragraph per line when the editor has no block structure;
	 * otherwise runs the visitor with the document text and mention callback.
	 */
	public static RichTextDocument fromEditorDocument(RichTextEditorDocument document, BoolForObjectBlock mentionIncludesMe)
	{
		RichTextDocument toret = new RichTextDocument();
		String text = document.getPlainText();
		ArrayList contents = document.getBlocks();
		// Null text is normalized to empty so the later split and substring calls get a string.
		if (CPStringUtility.isNullOrEmpty(text))
			text = "";

		if (contents == null || contents.size() == 0)
		{
			// no blocks: one plain paragraph per line of text
			String[] parts = NativeStringUtility.split(text, RichTextEditorDocument.newLine);
			for(int i = 0; i < parts.length; i++)
			{
				RichTextParagraph para = new RichTextParagraph();
				String part = parts[i];
				para.getInlines().add(new RichTextRun(part));
				toret.getBlocks().add(para);
			}
		}
		else
		{
			// Take the cached builder out of the static slot for the duration of the visit; a
			// reentrant call finds null and builds its own.
			RichTextDocumentBuilder builder = _builder;
			_builder = null;
			if (builder == null)
				builder = new RichTextDocumentBuilder();

			// The result's block collection becomes the bottom of the _blocks stack, so top-level
			// paragraphs and lists land there.
			builder.enterBlocks(toret.getBlocks());
			String old = builder._text;
			builder._text = text;
			BoolForObjectBlock oldMention = builder._mentionIncludesMe;
			builder._mentionIncludesMe = mentionIncludesMe;
			builder.visitDocument(document);
			builder.exitBlocks(toret.getBlocks());
			// Restoring the saved text and callback leaves the cached builder holding the values
			// it had before this call.
			builder._text = old;
			builder._mentionIncludesMe = oldMention;
			_builder = builder;
		}

		return toret;
	}

	@Override
	public void visitParagraph(CPJSONObject owner, ParagraphStyle style)
	{
		RichTextParagraph para = new RichTextParagraph();
		String align = owner.resolveStringForKey(RichTextEditorDocument.alignKey);
		if (RichTextEditorDocument.alignRight.equals(align))
			para.setTextAlignment(Gravity.RIGHT);
		else if (RichTextEditorDocument.alignCenter.equals(align))
			para.setTextAlignment(Gravity.CENTER);
		else
			para.setTextAlignment(Gravity.LEFT);

		para.setStyle(style);
		this._inlines.add(para.getInlines());
		super.visitParagraph(owner, style);
		this.addBlock(owner, para);
		this._inlines.remove(para.getInlines());
	}

	@Override
	public void visitInlines(ArrayList contents)
	{
		super.visitInlines(contents);

		this.enterNonTextInline();
	}

	/**
	 * The indent is set only when positive; a missing or zero indent leaves the block's default.
	 */
	private void addBlock(CPJSONObject owner, RichTextBlock block)
	{
		int indent = owner.resolveIntegerForKey(RichTextEditorDocument.indentKey);
		if (indent > 0)
			block.setIndent(indent);

		this.getCurrentBlocks().add(block);
	}

	@Override
	public void visitHorizontalRule(CPJSONObject owner)
	{
		this.addBlock(owner, new RichTextHorizontalRule());
	}

	@Override
	public void visitRun(CPJSONObject owner)
	{
		int offset = owner.resolveIntegerForKey(RichTextEditorDocument.offsetKey);
		int len = owner.resolveIntegerForKey(RichTextEditorDocument.lengthKey);
		boolean bold = owner.resolveBoolForKey(RichTextEditorDocument.boldKey);
		boolean italic = owner.resolveBoolForKey(RichTextEditorDocument.italicKey);
		boolean underline = owner.resolveBoolForKey(RichTextEditorDocument.underlineKey);
		boolean strike = owner.resolveBoolForKey(RichTextEditorDocument.strikeThroughKey);
		String size = owner.resolveStringForKey(RichTextEditorDocument.sizeKey);
		String fc = owner.resolveStringForKey(RichTextEditorDocument.foreColorKey);
		String bc = owner.resolveStringForKey(RichTextEditorDocument.backColorKey);
		CPThemeColor reducedFc = RichTextDocumentUtilities.parseWebColor(fc);
		CPThemeColor reducedBc = RichTextDocumentUtilities.parseWebColor(bc);
		int newBits = 0;
		if (bold)
			newBits |= BOLD;
		if (italic)
			newBits |= ITALIC;
		if (underline)
			newBits |= UNDERLINE;
		if (strike)
			newBits |= STRIKE;

		// since we have one underline and one strikethrough the only time we need to worry about
		// both of them at once is if they have different colors.
		int toClose = this.currentBits & ~newBits;
		int toOpen = newBits & ~this.currentBits;

		boolean sizeChange = !CPStringUtility.areStringsEqual(size, this.currentSize);

		boolean colorChange = !CPStringUtility.areStringsEqual(fc, this.currentFc) || !CPStringUtility.areStringsEqual(bc, this.currentBc);
		if (colorChange)
		{
			// the color can affect multiple spans so re-open them both
			if ((this.currentBits & UNDERLINE) == UNDERLINE && underline)
			{
				toClose |= UNDERLINE;
				toOpen |= UNDERLINE;
			}

			if ((this.currentBits & STRIKE) == STRIKE && strike)
			{
				toClose |= STRIKE;
				toOpen |= STRIKE;
			}
		}

		// if we are closing size then we need to close everything
		// FUTURE: we could optimize this to only close the length that is needed
		// instead of everything after it.
		// we could use the runs to decide which ones were still open
		if (sizeChange && !CPStringUtility.isNullOrEmpty(this.currentSize))
			popSpan(RichTextRelativeSize.class, _temp);
		if (toClose != 0)
		{
			if ((toClose & BOLD) == BOLD)
				popSpan(RichTextBold.class, _temp);
			if ((toClose & ITALIC) == ITALIC)
				popSpan(RichTextItalic.class, _temp);
			if ((toClose & UNDERLINE) == UNDERLINE)
				popSpan(RichTextUnderline.class, _temp);
			if ((toClose & STRIKE) == STRIKE)
				popSpan(RichTextStrikeThrough.class, _temp);
		}

		// since underline, etc are stored as parent elements now
		// we need to reorder the stack of spans whose children haven't changed
		// so that they can be re-entered without changing relative order
		for(int i = _temp.size() - 1; i >= 0; i--)
		{
			RichTextSpan span = (RichTextSpan)_temp.get(i);
			this.pushSpan(span.createEmpty());
		}

		_temp.clear();

		// Only a non-empty size opens a span; large and small map directly, and any other value
		// becomes MEDIUM.
		if (sizeChange && !CPStringUtility.isNullOrEmpty(size))
		{
			RichTextRelativeFontSize rs;
			if (size.equals(RichTextEditorDocument.fontSizeLarge))
				rs = RichTextRelativeFontSize.LARGE;
			else if (size.equals(RichTextEditorDocument.fontSizeSmall))
				rs = RichTextRelativeFontSize.SMALL;
			else
				rs = RichTextRelativeFontSize.MEDIUM;
			this.pushSpan(new RichTextRelativeSize(rs));
		}

		if (toOpen != 0)
		{
			if ((toOpen & BOLD) == BOLD)
				this.pushSpan(new RichTextBold());
			if ((toOpen & ITALIC) == ITALIC)
				this.pushSpan(new RichTextItalic());
			// Only underline and strike spans carry the run's colors, which is why a color change
			// forces them to be reopened above.
			if ((toOpen & UNDERLINE) == UNDERLINE)
				this.pushSpan((RichTextSpan)this.setColor(new RichTextUnderline(), reducedFc, fc, reducedBc, bc));
			if ((toOpen & STRIKE) == STRIKE)
				this.pushSpan((RichTextSpan)this.setColor(new RichTextStrikeThrough(), reducedFc, fc, reducedBc, bc));
		}

		// update the stored state
		this.currentFc = fc;
		this.currentBc = bc;
		this.currentSize = size;
		// Leaves exactly this run's flags, since every open flag missing from newBits is in
		// toClose.
		this.currentBits = (this.currentBits & ~toClose) | newBits;

		// now write our actual run
		if (offset >= 0 && len > 0)
		{
			RichTextRun run = new RichTextRun();
			run.setText(offset < _text.length() ? CPStringUtility.substring(_text, offset, len) : "");

			// color going both into the stack and the leaves
			this.setColor(run, reducedFc, fc, reducedBc, bc);

			this.getCurrentInlines().add(run);
		}
	}

	/**
	 * Sets both the parsed color and its source string on the inline and returns the same inline,
	 * so it can be passed straight to pushSpan.
	 */
	private RichTextInline setColor(RichTextInline inline, CPThemeColor reducedFc, String fc, CPThemeColor reducedBc, String bc)
	{
		// the color needs to be applied to any inline that could
		// contain run children (since the color could fall on a container)
		// this could affect spans and included inlines
		inline.setForeground(reducedFc);
		inline.setForegroundSource(fc);
		inline.setBackground(reducedBc);
		inline.setBackgroundSource(bc);
		return inline;
	}

	/**
	 * Forgets the open formatting and pops all spans: spans left empty are removed from their
	 * parent, and popping stops at the first span with content, clearing the rest of the stack
	 * without touching the tree.
	 */
	private void enterNonTextInline()
	{
		// reset the current formatting state
		this.currentBits = 0;
		this.currentSize = null;
		this.currentBc = null;
		this.currentFc = null;

		// close the open spans
		this.popSpan(null, null);
	}

	@Override
	public void visitLineBreak(CPJSONObject owner)
	{
		// Line breaks go into the current container or top span without closing spans, so the
		// formatting continues across the break.
		this.getCurrentInlines().add(new RichTextLineBreak());
	}

	@Override
	public void visitLink(CPJSONObject owner)
	{
		this.enterNonTextInline();

		RichTextHyperlink link = new RichTextHyperlink();
		link.setUri(owner.resolveStringForKey(RichTextEditorDocument.linkUriKey));
		link.setForeground(RichTextEditorDocument.getLinkColor());
		this._inlines.add(link.getInlines());
		super.visitLink(owner);
		this._inlines.remove(link.getInlines());
		if (link.getInlines().getCount() > 0)
		{
			// The click action looks the link up through a CPWeakObject instead of capturing it
			// directly, and reads the URI when invoked.
			final CPWeakObject weakHyperlink = new CPWeakObject(link);

			link.setAction(new ExecutionBlock()
			{
				public void invoke()
				{
					UIUtility.openUrl(((RichTextHyperlink)weakHyperlink.getValue()).getUri());
				}
			});

			this.getCurrentInlines().add(link);
		}
	}

	@Override
	public void visitMention(CPJSONObject owner)
	{
		this.enterNonTextInline();

		RichTextMention mention = new RichTextMention();
		mention.setId(owner.resolveStringForKey(RichTextEditorDocument.mentionIdKey));
		boolean isMe = _mentionIncludesMe != null && _mentionIncludesMe.invoke(mention.getId());
		mention.setForeground(isMe ? RichTextEditorDocument.getMyMentionColor() : RichTextEditorDocument.getDefaultMentionColor());
		this._inlines.add(mention.getInlines());
		super.visitMention(owner);
		this._inlines.remove(mention.getInlines());
		if (mention.getInlines().getCount() > 0)
		{
			if (isMe)
			{
				RichTextBold bold = new RichTextBold(mention);
				this.getCurrentInlines().add(bold);
			}
			else
				this.getCurrentInlines().add(mention);

		}
	}

	@Override
	public void visitImage(CPJSONObject owner)
	{
		this.enterNonTextInline();

		RichTextInlineImage newImage = new RichTextInlineImage();
		String src = owner.resolveStringForKey(RichTextEditorDocument.imageSrcKey);
		if (!CPStringUtility.isNullOrEmpty(src))
			newImage.setImage(new RichTextImage(src));

		int width = owner.resolveIntegerForKey(RichTextEditorDocument.imageWidthKey);
		int height = owner.resolveIntegerForKey(RichTextEditorDocument.imageHeightKey);
		int naturalWidth = owner.resolveIntegerForKey(RichTextEditorDocument.imageActualWidthKey);
		int naturalHeight = owner.resolveIntegerForKey(RichTextEditorDocument.imageActualHeightKey);

		// With only a width, the height keeps the natural ratio: natural 800x600 with width 400
		// gives 400/800*600 = 300. With neither, the image shrinks to fit the max (with a max of
		// 500, 800x600 becomes 500x375) but is never enlarged.
		if (naturalWidth > 0 && naturalHeight > 0)
		{
			int max = RichTextEditorDocument.getMaxImageExtent();

			double w = width;
			double h = height;
			if (w > 0)
			{
				if (h <= 0)
					h = w / naturalWidth * naturalHeight;
			}
			else if (h > 0)
				w = h / naturalHeight * naturalWidth;
			else
			{
				// fit within the max
				double factor = Math.min(1, (double)max / Math.max(naturalWidth, naturalHeight));
				w = naturalWidth * factor;
				h = naturalHeight * factor;

			}

			// Explicit sizes may still exceed the max, so both sides are divided by the larger
			// ratio; e.g. 1000x200 with a max of 500 gives div 2 and 500x100.
			if (w > max || h > max)
			{
				double div = Math.max(w / max, h / max);
				w /= div;
				h /= div;
			}

			width = (int)Math.round(w);
			height = (int)Math.round(h);
			// The rounded sizes pass through densify before being stored as the layout size.
			width = NativeUIUtility.utility().densify(width);
			height = NativeUIUtility.utility().densify(height);
			newImage.setLayoutWidth(width);
			newImage.setLayoutHeight(height);
		}

		this.getCurrentInlines().add(newImage);
	}

	/**
	 * Adds the span to the current inlines first, then makes it the top of _spans, so it nests
	 * inside the previous top span.
	 */
	private void pushSpan(RichTextSpan span)
	{
		this.getCurrentInlines().add(span);
		this._spans.add(span);
	}

	private void enterBlocks(RichTextCollection__1<RichTextBlock> blocks)
	{
		this._blocks.add(blocks);
	}

	private void exitBlocks(RichTextCollection__1<RichTextBlock> blocks)
	{
		this._blocks.remove(blocks);
	}

	private RichTextCollection__1<RichTextBlock> getCurrentBlocks()
	{
		// Requires at least one entered collection on the stack.
		return (RichTextCollection__1<RichTextBlock>)this._blocks.get(this._blocks.size() - 1);
	}

	private RichTextCollection__1<RichTextInline> getCurrentInlines()
	{
		// check the spans first, if any exist then pull from the top span
		if (this._spans.size() > 0)
		{
			RichTextSpan span = (RichTextSpan)this._spans.get(this._spans.size() - 1);
			return span.getInlines();
		}
		return (RichTextCollection__1<RichTextInline>)this._inlines.get(this._inlines.size() - 1);
	}

	/**
	 * Closes the nearest open span of the given type. If an earlier pop already moved that span
	 * into temp, it is only removed from there. Otherwise spans are popped from the top down to
	 * and including the match; spans above it that have content go into temp, and empty ones are
	 * removed as the last inline of their parent.
	 */
	private void popSpan(Class<?> type, ArrayList temp)
	{
		if (temp != null)
		{
			// if we have temp spans look for it here first
			for (int i = temp.size() - 1; i >=0 ; i--)
			{
				if (((RichTextSpan)temp.get(i)).getClass() == type)
				{
					temp.remove(i);
					return;
				}
			}
		}
		// FUTURE: should this be some kind of dictionary nowadays?
		for (int i = this._spans.size() - 1; i >= 0; i--)
		{
			RichTextSpan span = (RichTextSpan)this._spans.get(i);
			this._spans.remove(i);
			// empty spans are dropped from their parent; calls from enterNonTextInline()
			// (no type) close all remaining spans at the first non-empty one
			if (span.getInlines().getCount() == 0)
				this.getCurrentInlines().removeAt(this.getCurrentInlines().getCount() - 1);
			else if (type == null)
			{
				this._spans.clear();
				return;
			}

			// save these for reordering later
			if (span.getClass() == type)
				break;
			if (span.getInlines().getCount() > 0)
				temp.add(span);
		}
	}

	private void enterList(RichTextList list)
	{
		this._lists.add(list);
	}

	private void exitList(RichTextList list)
	{
		this._lists.remove(list);
	}

	/**
	 * Returns null when no list is being visited.
	 */
	private RichTextList getCurrentList()
	{
		if (this._lists.size() == 0)
			return null;
		return (RichTextList)this._lists.get(this._lists.size() - 1);
	}

	@Override
	public void visitBulletList(CPJSONObject owner)
	{
		// The list is current while its items are visited and is added to the enclosing blocks
		// afterwards, so a list nested in an item lands in that item's blocks.
		RichTextList list = new RichTextList();
		list.setStyle(toListStyle(owner.resolveStringForKey(RichTextEditorDocument.listStyleKey), this.getDefaultBulletListStyle()));
		this.enterList(list);
		super.visitBulletList(owner);
		this.exitList(list);
		this.addBlock(owner, list);
	}

	/**
	 * Null, empty or unrecognized style names return the given default.
	 */
	private static RichTextListStyle toListStyle(String style, RichTextListStyle defaultStyle)
	{
		if (!CPStringUtility.isNullOrEmpty(style))
		{
			if (RichTextEditorDocument.listStyleDecimal.equals(style))
				return RichTextListStyle.DECIMAL;
			if (RichTextEditorDocument.listStyleDisc.equals(style))
				return RichTextListStyle.DISC;
			if (RichTextEditorDocument.listStyleCircle.equals(style))
				return RichTextListStyle.CIRCLE;
			if (RichTextEditorDocument.listStyleSquare.equals(style))
				return RichTextListStyle.SQUARE;
			if (RichTextEditorDocument.listStyleLowerAlpha.equals(style))
				return RichTextListStyle.LOWER_ALPHA;
			if (RichTextEditorDocument.listStyleUpperAlpha.equals(style))
				return RichTextListStyle.UPPER_ALPHA;
			if (RichTextEditorDocument.listStyleLowerRoman.equals(style))
				return RichTextListStyle.LOWER_ROMAN;
			if (RichTextEditorDocument.listStyleUpperRoman.equals(style))
				return RichTextListStyle.UPPER_ROMAN;
		}

		return defaultStyle;
	}

	@Override
	public void visitNumberList(CPJSONObject owner)
	{
		RichTextList list = new RichTextList();
		list.setStyle(toListStyle(owner.resolveStringForKey(RichTextEditorDocument.listStyleKey), this.getDefaultNumberListStyle()));
		// The start is set only when the key is present, so a missing key keeps the list's own
		// default start.
		if (owner.containsKey(RichTextEditorDocument.listStartKey))
			list.setStart(owner.resolveIntegerForKey(RichTextEditorDocument.listStartKey));
			
		this.enterList(list);
		super.visitNumberList(owner);
		this.exitList(list);
		this.addBlock(owner, list);
	}

	@Override
	public void visitListItem(CPJSONObject owner)
	{
		RichTextListItem item = new RichTextListItem();
		this.enterBlocks(item.getBlocks());
		super.visitListItem(owner);
		this.exitBlocks(item.getBlocks());
		this.getCurrentList().getListItems().add(item);
	}
}
