/*
 * Renders a rich-text element tree into one SpannableStringBuilder for a TextView. Each visit
 * appends text to _sb and attaches Android spans over the character range it produced. Paragraphs
 * get typeface, indent, alignment and list-marker spans; inline spans get style spans; mentions
 * and images get click spans. Font size and colors live on three IGAttributeStack instances bound
 * to the same builder, pushed on entering an element and popped on leaving it, so pushes and pops
 * must stay balanced. getText trims one trailing newline from the builder itself.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.widget.TextView;

/**
 * List position, indents, fonts, sizes and click callbacks used below come from the
 * RichTextBuilder base.
 */
public class RichTextSpannableBuilder extends RichTextBuilder
{
	/**
	 *  Allows a user to "visit" each RichTextElement and produce a formatted text
	 */
	public RichTextSpannableBuilder(Context context)
	{
		// Field initializers run before the constructor body, so _sb already exists and all three
		// stacks share the builder that text is appended to.
		_context = context;

		_fontSize = new IGAttributeStack(_sb);
		_foreground = new IGAttributeStack(_sb);
		_background = new IGAttributeStack(_sb);
	}

	private Context _context;

	/**
	 * Owned by this instance; output from every visit accumulates here.
	 */
	private SpannableStringBuilder _sb = new SpannableStringBuilder();
	
	/**
	 * Deletes from _sb itself rather than from a copy, so repeated calls keep trimming. Example:
	 * "a\n\n" becomes "a\n" on the first call and "a" on the second.
	 */
	public CharSequence getText()
	{
		SpannableStringBuilder text = _sb;
		int length = text.length();
		if (length > 0) {
			if (text.charAt(length - 1) == '\n') {
				text = text.delete(length - 1, length);
			}
		}
		return text;
	}

	private IGAttributeStack _fontSize;
	/**
	 * The stack gets a factory instead of a span; the true argument makes the size
	 * density-independent pixels.
	 */
	private void pushFontSize(final int size)
	{
		_fontSize.push(new ObjectExecutionBlock()
			{
				@Override
				public Object invoke()
				{
					return new AbsoluteSizeSpan(size, true/*dip*/);
				}
			});
	}
	private void popFontSize()
	{
		_fontSize.pop();
	}

	private IGAttributeStack _foreground;
	/**
	 * Colors are native ints from getNative; each push here must be matched by a pop in
	 * exitInline.
	 */
	private void pushForeground(final int foreground)
	{
		_foreground.push(new ObjectExecutionBlock()
			{
				@Override
				public Object invoke()
				{
					return new ForegroundColorSpan(foreground);
				}
			});
	}
	private void popForeground()
	{
		_foreground.pop();
	}

	private IGAttributeStack _background;
	private void pushBackground(final int background)
	{
		_background.push(new ObjectExecutionBlock()
			{
				@Override
				public Object invoke()
				{
					return new BackgroundColorSpan(background);
				}
			});
	}

	private void popBackground()
	{
		_background.pop();
	}
	
	@Override
	public void visitLineBreak(RichTextLineBreak linebreak)
	{
		// A line break is a bare platform newline with no span.
		_sb.append(NativeStringUtility.platformNewLine());
	}

	@Override
	protected void visitParagraphOverride(RichTextParagraph paragraph)
	{
		Typeface typeface = getFontType(paragraph.getStyle());
		int fontSize = getFontSize(paragraph.getStyle());
		// Computed once, because it drives both the indent reduction and the list marker below.
		boolean isFirstInListItem = isFirstBlockInListItem(paragraph);

		pushFontSize(fontSize);

		// The start is taken before the children are visited, so every paragraph span covers the
		// inline text plus the trailing newline.
		int start = _sb.length();
		paragraph.getInlines().accept(this);
		// The newline is kept inside the range, because Android applies margin and alignment spans
		// per paragraph and they must reach the line end.
		_sb.append(NativeStringUtility.platformNewLine());
		int end = _sb.length();

		_sb.setSpan(new RichTextTypeface(typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		int indent = getTotalIndent();
		// Take our indent out of the list
		if (isFirstInListItem) {
			// The first block of a list item gives up the list indent to make room for the marker.
			// Example: total indent 60 and list indent 40 leave a 20-pixel leading margin.
			indent -= getListIndent();
		}
		
		// A zero indent adds no margin span.
		if (indent != 0) {
			_sb.setSpan(new LeadingMarginSpan.Standard(indent), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// LEFT adds nothing and RIGHT maps to ALIGN_OPPOSITE; every other value, CENTER included,
		// becomes ALIGN_CENTER.
		if (paragraph.getTextAlignment() != Gravity.LEFT) {
			// Only right and centered are supported
			AlignmentSpan.Standard alignment;
			if (paragraph.getTextAlignment() == Gravity.RIGHT) {
				alignment = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
			}
			else {
				alignment = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
			}
			_sb.setSpan(alignment, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (isFirstInListItem) {
			// The marker text comes from the current item's index and the list style.
			String listItemMarker = RichTextDocumentUtilities.getListItemMarker(getCurrentListItemIndex(), getCurrentListStyle());
			int listIndent = this.getListIndent();
			int listPadding = NativeUIUtility.utility().densify(5);
			// The marker gets the list indent minus the densified padding of 5, and the padding is
			// passed to the span separately.
			listIndent -= listPadding;
			int fontSizeForMeasuringTextWidth = this.getFontSize(ParagraphStyle.PARAGRAPH); // No matter the paragraph style, we want to calculate the indent based on the default text size... e.g. if this is a list of h1's, we don't want the indent after to change.
			int listFontSize = NativeUIUtility.utility().densifyDontScale(fontSizeForMeasuringTextWidth);
            RichTextListMarkerSpan listMarkerSpan = new RichTextListMarkerSpan(listItemMarker, listIndent, listPadding, this.getNativeFont(ParagraphStyle.PARAGRAPH), listFontSize);
			_sb.setSpan(listMarkerSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Pops the size pushed at the start, keeping the font stack balanced.
		popFontSize();
	}

	@Override
	protected void visitHorizontalRuleOverride(RichTextHorizontalRule horizontalrule)
	{
		int start = _sb.length();
		// A horizontal rule paragraph consists of a zero-width space followed by a line break. The first is needed to
		// get the right height for the horizontal rule, and the second is needed to sit it on its own line.
		String zeroWidthSpace = "\u200B";
		String horizontalRuleText = zeroWidthSpace + "\n";
		_sb.append(horizontalRuleText);
		int end = _sb.length();
		// The rule takes the same total indent as paragraphs do.
		int indent = getTotalIndent();
		if (indent != 0) {
			_sb.setSpan(new LeadingMarginSpan.Standard(indent), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		_sb.setSpan(new RichTextHorizontalRuleSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public void visitRun(RichTextRun run)
	{
		// Colors are pushed before the text is appended and popped after, so the stacks see the
		// run's range.
		enterInline(run);
		_sb.append(run.getText());
		exitInline(run);
	}

	/**
	 * enterInline and exitInline test the same two properties, so each push has one pop as long as
	 * those properties keep their null state between the calls.
	 */
	private void enterInline(RichTextInline inline)
	{
		if (inline.getForeground() != null) {
			pushForeground(inline.getForeground().getNative());
		}
		if (inline.getBackground() != null) {
			pushBackground(inline.getBackground().getNative());
		}
	
	}

	private void exitInline(RichTextInline inline)
	{
		if (inline.getForeground() != null) {
			popForeground();
		}
		if (inline.getBackground() != null) {
			popBackground();
		}
	}

	/**
	 * The caller builds the span object before the children are visited. An empty range, such as a
	 * bold span with no text, gets no span but still pushes and pops its colors.
	 */
	private void addInlineSpan(Object span, RichTextSpan inline)
	{
		enterInline(inline);
		int start = _sb.length();
		inline.getInlines().accept(this);
		int end = _sb.length();
		if (end != start) // Don't bother with spans that have no text
		{
			_sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		exitInline(inline);
	}

	@Override
	public void visitUnderline(RichTextUnderline underline)
	{
		addInlineSpan(new UnderlineSpan(), underline);
	}

	@Override
	public void visitStrikeThrough(RichTextStrikeThrough strikeThrough)
	{
		addInlineSpan(new StrikethroughSpan(), strikeThrough);
	}

	@Override
	public void visitBold(RichTextBold bold)
	{
		addInlineSpan(new RichTextBoldSpan(), bold);
	}

	@Override
	public void visitItalic(RichTextItalic italic)
	{
		addInlineSpan(new RichTextItalicSpan(), italic);
	}

	@Override
	public void visitHyperlink(RichTextHyperlink hyperlink)
	{
		// The click listener runs the hyperlink action and then calls performClick on the object
		// it is given, which must be a TextView.
		final ExecutionBlock action = hyperlink.getAction();
		ObjectBlock linkClickedListener = new ObjectBlock()
			{
				@Override
				public void invoke(Object s1)
				{
					action.invoke();
					((TextView)s1).performClick();
				}
			};
		addInlineSpan(new RichTextHyperlinkSpan(linkClickedListener), hyperlink);
	}

	@Override
	public void visitMention(final RichTextMention mention)
	{ 
		// The mention's colors are popped before the click span is attached. That span is added
		// only when a callback exists and the mention produced text.
		enterInline(mention);
		final int start = _sb.length();
		mention.getInlines().accept(this);
		final int end = _sb.length();
		exitInline(mention);

		if (getClickMentionCallback() != null && end != start) {
		    final String id = mention.getId();
            final ObjectBlock callback = getClickMentionCallback();
			// At click time, the point is worked out from the TextView's layout: x is the
			// horizontal position of the mention's first character, and y is the top of that
			// character's line.
			ObjectBlock linkClickedListener = new ObjectBlock() {
				@Override
				public void invoke(Object s1) {
					TextView textView = (TextView)s1;
					Layout layout = textView.getLayout();
					int line = layout.getLineForOffset(start);
					Rect bounds = new Rect();
					layout.getLineBounds(line, bounds);
					float x = layout.getPrimaryHorizontal(start);
					float y = bounds.top;
					RichTextMentionClickInfo mentionInfo = new RichTextMentionClickInfo(id, new CPPoint(x, y));
					callback.invoke(mentionInfo);
				}
			};
			_sb.setSpan(new RichTextActionSpan(linkClickedListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	@Override
	public void visitRelativeSize(RichTextRelativeSize relativeSize)
	{
		enterInline(relativeSize);
		// The relative size is pushed after the colors and popped before them, in reverse order,
		// so nested inlines render at that size.
		pushFontSize(getRelativeFontSize(relativeSize.getRelativeSize()));

		relativeSize.getInlines().accept(this);

		popFontSize();

		this.exitInline(relativeSize);
	}

	@Override
	public void visitInlineImage(RichTextInlineImage inlineImage)
	{ 
		final RichTextImage rtfImage = inlineImage.getImage();
		if (rtfImage != null) {
			ReplacementSpan imageSpan = null;
			// When both layout dimensions are positive, a custom span sized by them is used.
			// Otherwise an ImageSpan shows the bitmap at its own size, and nothing is appended if
			// there is no bitmap.
			if (inlineImage.getLayoutHeight() > 0 && inlineImage.getLayoutWidth() > 0) {
				{
				RichTextImageSpan customImageSpan = new RichTextImageSpan(rtfImage, inlineImage.getLayoutWidth(), inlineImage.getLayoutHeight(), getTotalIndent(), RichTextEditorDocument.getImageMarginTop());
				customImageSpan.setInvalidateBlock(getInvalidateCharacterBlock());
				imageSpan = customImageSpan;
					
				}
			}
			else {
				if (rtfImage.getImage() == null)
				{
					return;
				}
				BitmapDrawable bitmap = new BitmapDrawable(_context.getResources(), rtfImage.getImage().getImage());
				bitmap.setBounds(new Rect(0, 0, rtfImage.getImage().getWidth(), rtfImage.getImage().getHeight()));
				imageSpan = new ImageSpan(bitmap);
			}
			int start = _sb.length();
			// One placeholder character carries the image span, so the image takes up exactly one
			// character in the text.
			_sb.append("W", imageSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int end = _sb.length();
			// The click span covers that same single character and hands the RichTextImage to the
			// callback.
			if (this.getClickImageCallback() != null) {
				final ObjectBlock callback = this.getClickImageCallback();
				ObjectBlock clickAction = new ObjectBlock()
					{
						@Override
						public void invoke(Object s)
						{
							callback.invoke(rtfImage);
						}
					};
				_sb.setSpan(new RichTextActionSpan(clickAction), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	@Override
	protected void visitListItemOverride(RichTextListItem listItem) {
		// Only delegates to the base list-item handling.
		super.visitListItemOverride(listItem);
	}

}
