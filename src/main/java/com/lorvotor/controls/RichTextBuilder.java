/*
 * Walks a rich text tree as a visitor and tracks the stack of open blocks, the running indent, the
 * current paragraph style and the list state. From that state it resolves fonts, font sizes and
 * image widths. Each visit method saves state, calls an overridable hook, then restores state, so
 * subclasses do the actual building inside the hooks. Text width is measured by laying styled text
 * out in an Android StaticLayout.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;

import java.util.ArrayList;

public class RichTextBuilder extends RichTextElementVisitor
{
	/**
	 * Zero means no limit: getImageWidth clamps only when this is above zero.
	 */
	public int setLimitWidth(int value)
	{
		return _limitWidth = value;
	}
	public int getLimitWidth()
	{
		return _limitWidth;
	}
	private int _limitWidth = 0;

	/**
	 * A nonzero size replaces the theme size, but only while the current style is PARAGRAPH.
	 */
	public float setParagraphFontSize(float value)
	{
		return _paragraphFontSize = value;
	}
	public float getParagraphFontSize()
	{
		return _paragraphFontSize;
	}
	private float _paragraphFontSize = 0;

	/**
	 * Used only for PARAGRAPH style; getFontType maps it to a drawing font by reference identity
	 * with the theme's bold, medium or regular font.
	 */
	public android.graphics.Typeface setParagraphFont(android.graphics.Typeface value)
	{
		return _paragraphFont = value;
	}
	public android.graphics.Typeface getParagraphFont()
	{
		return _paragraphFont;
	}
	private android.graphics.Typeface _paragraphFont = null;

	public RichTextBuilder()
	{
		_blocks = new ArrayList<>();
	}

	public static int getIndentWidthNoDensify()
	{
		return 40;
	}
	/**
	 * Indent width in device units, scaled from 40 by densify; one indent level equals one of
	 * these.
	 */
	public static int getIndentWidth()
	{
		int width = getIndentWidthNoDensify();

		return NativeUIUtility.utility().densify(width);
	}

	public ObjectBlock setClickImageCallback(ObjectBlock value)
	{
		return _clickImageCallback = value;
	}
	private ObjectBlock _clickImageCallback;
	public ObjectBlock getClickImageCallback()
	{
		return this._clickImageCallback;
	}

	public ObjectBlock setClickMentionCallback(ObjectBlock value)
	{
		return _clickMentionCallback = value;
	}
	private ObjectBlock _clickMentionCallback;
	public ObjectBlock getClickMentionCallback()
	{
		return this._clickMentionCallback;
	}

	public IntBlock setInvalidateCharacterBlock(IntBlock value)
	{
		return _invalidateCharacterBlock = value;
	}
	private IntBlock _invalidateCharacterBlock;
	public IntBlock getInvalidateCharacterBlock()
	{
		return _invalidateCharacterBlock;
	}

	protected ParagraphStyle setParagraphStyle(ParagraphStyle value)
	{
		return _paragraphStyle = value;
	}
	private ParagraphStyle _paragraphStyle = ParagraphStyle.PARAGRAPH;

	public ParagraphStyle getParagraphStyle()
	{
		return _paragraphStyle;
	}

	/**
	 * Stack of blocks being visited, innermost last; getCurrentIndent casts entries to
	 * RichTextBlock.
	 */
	private ArrayList _blocks;

	public int getCurrentIndent()
	{
		// Only the innermost block's indent counts: a block with indent 2 adds 2 ×
		// getIndentWidth(), e.g. 80 if the width is 40.
		if (_blocks.size() > 0)
		{
			RichTextBlock currentBlock = (RichTextBlock) _blocks.get(_blocks.size() - 1);
			if (currentBlock.getIndent() > 0)
			{
				return currentBlock.getIndent() * getIndentWidth();
			}
		}

		return 0;
	}

	private int setTotalIndent(int value)
	{
		return this._totalIndent = value;
	}
	private int _totalIndent = 0;
	public int getTotalIndent()
	{
		return _totalIndent;
	}

	private void enterBlock(RichTextBlock block)
	{
		// Pushes first, so the indent added is that of the block just entered.
		this._blocks.add(block);

		this.setTotalIndent(this.getTotalIndent() + this.getCurrentIndent());
	}
	private void exitBlock(RichTextBlock block)
	{
		// The indent is read before removal, while the block is still innermost, so the amount
		// added in enterBlock is subtracted; swapping these lines would subtract the parent's
		// indent instead.
		this.setTotalIndent(this.getTotalIndent() - this.getCurrentIndent());

		// remove(Object) drops the first equal entry in the stack.
		this._blocks.remove(block);
	}

	public void visitHorizontalRule(RichTextHorizontalRule element)
	{
		this.enterBlock(element);

		this.visitHorizontalRuleOverride(element);

		this.exitBlock(element);
	}
	protected void visitHorizontalRuleOverride(RichTextHorizontalRule element)
	{
	}

	public void visitParagraph(RichTextParagraph paragraph)
	{
		this.enterBlock(paragraph);

		// set the current paragraph style so font sizes follow the heading level and the style of text is available
		ParagraphStyle originalStyle = this.getParagraphStyle();
		this.setParagraphStyle(paragraph.getStyle());

		this.visitParagraphOverride(paragraph);

		// Restored before exitBlock so the enclosing context sees its own style again after this
		// paragraph.
		this.setParagraphStyle(originalStyle);

		this.exitBlock(paragraph);
	}

	protected void visitParagraphOverride(RichTextParagraph paragraph)
	{
	}

	/**
	 * List style and item index belong to the innermost list being visited; visitList saves and
	 * restores them around each list.
	 */
	private RichTextListStyle _listStyle;
	protected RichTextListStyle getCurrentListStyle()
	{
		return _listStyle;
	}
	private int _listItemIndex;
	protected int getCurrentListItemIndex()
	{
		return _listItemIndex;
	}
	protected RichTextList getCurrentList()
	{
		// Searches the block stack from innermost outward, returning the nearest enclosing list,
		// or null outside any list.
		for (int i = this._blocks.size() - 1; i >= 0; --i)
		{
			Object block = this._blocks.get(i);

			if (block instanceof RichTextList)
			{
				return  (RichTextList)block;
			}
		}

		return null;
	}
	private RichTextListItem _currentListItem;
	protected RichTextListItem getCurrentListItem()
	{
		return _currentListItem;
	}
	protected boolean isFirstBlockInListItem(RichTextBlock block)
	{
		// Compares by reference, and is false outside a list item or for an item with no blocks.
		return this._currentListItem != null &&
			this._currentListItem.getBlocks().getCount() > 0 &&
			this._currentListItem.getBlocks().getItem(0) == block;
	}

	public void visitList(RichTextList list)
	{
		int originalIndex = this._listItemIndex;
		// Numbering starts at the list's start value, and visitListItem adds one per item, e.g.
		// start 3 gives items 3, 4, 5.
		this._listItemIndex = list.getStart();

		RichTextListStyle originalStyle = this._listStyle;
		this._listStyle = list.getStyle();

		this.enterBlock(list);

		this.visitListOverride(list);

		this.exitBlock(list);

		// Restored after exit so an outer list resumes its own numbering and style after a nested
		// list.
		this._listItemIndex = originalIndex;
		this._listStyle = originalStyle;
	}
	protected void visitListOverride(RichTextList list)
	{
		list.getListItems().accept(this);
	}

	protected int getListIndent()
	{
		if (this.getCurrentList() == null)
		{
			return 0;
		}

		// List items are not pushed onto the block stack, so this finds the list that owns the
		// current item.
		return getIndentWidth();
	}

	public void visitListItem(RichTextListItem item)
	{
		RichTextListItem originalItem = this._currentListItem;
		this._currentListItem = item;

		int indent = this.getListIndent();
		// Each item adds one indent width for the length of its visit, and nested lists stack
		// these widths with any block indents.
		this.setTotalIndent(this.getTotalIndent() + indent);

		this.visitListItemOverride(item);

		this.setTotalIndent(this.getTotalIndent() - indent);

		// Incremented after the item's contents are visited, so getCurrentListItemIndex gives the
		// item's own number inside its hook.
		this._listItemIndex++;

		this._currentListItem = originalItem;
	}

	protected void visitListItemOverride(RichTextListItem item)
	{
		item.getBlocks().accept(this);
	}

	protected android.graphics.Typeface getNativeFont(ParagraphStyle documentStyle)
	{
		// The paragraph font replaces the theme default only for PARAGRAPH style; headings and
		// monospaced text keep theme fonts.
		if (documentStyle == ParagraphStyle.PARAGRAPH && this._paragraphFont != null)
		{
			return this._paragraphFont;
		}
		else
		{
			return getDefaultNativeFont(documentStyle);
		}
	}

	public static android.graphics.Typeface getDefaultNativeFont(ParagraphStyle documentStyle)
	{
		CPTheme theme = ThemeManager.theme();
		switch (documentStyle)
		{
			case HEADING1:
				return theme.getMediumFont();

			case HEADING2:
			case HEADING3:
				return theme.getBoldFont();

			case MONOSPACED:
				return theme.getMonoFont();

			default:
				return theme.getRegularFont();
		}
	}

	protected Typeface getFontType(ParagraphStyle style)
	{
		CPTheme theme = ThemeManager.theme();
		switch (style)
		{
			case PARAGRAPH:
			{
				// No paragraph font, or one that is none of the theme's bold, medium or regular
				// fonts, drops out of the switch to the drawing regular font.
				if (this._paragraphFont != null)
				{
					if (this._paragraphFont == theme.getBoldFont())
					{
						return theme.getDrawingBoldFont();
					}
					else if (this._paragraphFont == theme.getMediumFont())
					{
						return theme.getDrawingMediumFont();
					}
					else if (this._paragraphFont == theme.getRegularFont())
					{
						return theme.getDrawingRegularFont();
					}
				}
			} break;

			case HEADING1:
			{
				return theme.getDrawingMediumFont();
			}

			case HEADING2:
			case HEADING3:
			{
				return theme.getDrawingBoldFont();
			}

			case MONOSPACED:
			{
				return theme.getDrawingMonoFont();
			}
		}

		// Also covers every style that has no case.
		return theme.getDrawingRegularFont();
	}

	public static int getFontWeight(ParagraphStyle documentStyle, boolean isBold)
	{
		// Weights are on the 100–900 scale, and bold raises each style's base weight, e.g.
		// HEADING1 goes from 500 to 700.
		switch (documentStyle)
		{
			case HEADING1:
			{
				return isBold ? 700 : 500;
			}

			case HEADING2:
			case HEADING3:
			{
				return  isBold ? 900 : 700;
			}

			default:
			{
				return  isBold ? 700 : 400;
			}
		}
	}

	public static String getFontFamilyName(ParagraphStyle documentStyle)
	{
		CPTheme theme = ThemeManager.theme();
		switch (documentStyle)
		{
		case HEADING1:
		{
			return theme.getMediumFontName();
		}

		case HEADING2:
		case HEADING3:
		{
			return theme.getBoldFontName();
		}

		case MONOSPACED:
		{
			return theme.getMonoFontName();
		}

		default:
		{
			return theme.getRegularFontName();
		}
		}


	}

	protected int getFontSize(ParagraphStyle documentStyle)
	{
		// The override tests the builder's current style, not the argument: inside a PARAGRAPH
		// with a set size of 16, the result is 16 whatever style is passed; otherwise the
		// argument's theme size is used.
		if (this._paragraphFontSize != 0 && this._paragraphStyle == ParagraphStyle.PARAGRAPH)
		{
			return getResolvedFontSize2((int)this._paragraphFontSize, RichTextRelativeFontSize.MEDIUM);
		}

		return getResolvedFontSize(documentStyle, RichTextRelativeFontSize.MEDIUM);
	}

	public static int getResolvedFontSize(ParagraphStyle documentStyle, RichTextRelativeFontSize relativeFontSize)
	{
		CPTheme theme = ThemeManager.theme();
		int fontSize = 0;
		// Base sizes are 28, 24 and 20 for headings 1 to 3 and 14 otherwise, each passed through
		// ensureFontSize.
		switch (documentStyle)
		{
			case HEADING1:
				fontSize = theme.ensureFontSize(28);
				break;
			case HEADING2:
				fontSize = theme.ensureFontSize(24);
				break;
			case HEADING3:
				fontSize = theme.ensureFontSize(20);
				break;
			default:
				fontSize = theme.ensureFontSize(14);
		}

		fontSize = getResolvedFontSize2(fontSize, relativeFontSize);
		return fontSize;
	}

	public static int getResolvedFontSize2(int themeFontSize, RichTextRelativeFontSize relativeFontSize)
	{
		CPTheme theme = ThemeManager.theme();
		int fontSize = themeFontSize;

		// LARGE adds and SMALL subtracts the same densified 4, while MEDIUM keeps the size, e.g.
		// 14 becomes 18 or 10 if densifyFont(4) is 4.
		if (relativeFontSize == RichTextRelativeFontSize.LARGE)
		{
			int largeAdjustment = NativeUIUtility.utility().densifyFont(4);
			fontSize = themeFontSize + largeAdjustment;
		}
		else if (relativeFontSize == RichTextRelativeFontSize.SMALL)
		{
			int smallAdjustment = NativeUIUtility.utility().densifyFont(4);
			fontSize = themeFontSize - smallAdjustment;
		}

		return fontSize;
	}

	protected int getRelativeFontSize(RichTextRelativeFontSize fontSize)
	{
		// Same paragraph override as getFontSize, but it honours the requested relative size and
		// otherwise uses the current paragraph style.
		if (this._paragraphFontSize != 0 && this._paragraphStyle == ParagraphStyle.PARAGRAPH)
		{
			return getResolvedFontSize2((int)this._paragraphFontSize, fontSize);
		}

		return getResolvedFontSize(this._paragraphStyle, fontSize);
	}

	protected int getImageWidth(int width)
	{
		// Clamps only when a limit is set and the width exceeds the room left after indentation,
		// e.g. limit 300, total indent 80 and width 500 give 220.
		if (getLimitWidth() > 0 && width > (getLimitWidth() - this.getTotalIndent()))
		{
			int desiredWidth = getLimitWidth() - this.getTotalIndent();
			// When the room is under 40, the width drops to 40, or stays as is if already below
			// 40, e.g. limit 100, indent 80 and width 500 give 40.
			if (desiredWidth < 40)
			{
				width = width >= 40 ? 40 : width;
			}
			else
			{
				width = desiredWidth;
			}
		}

		return width;
	}

	protected int measureTextHelper(String text, boolean isBold, boolean isItalic, boolean isStrikethrough, boolean isUnderline, ParagraphStyle paragraphStyle)
	{
		// Every span covers the whole text, so the result is the width of uniformly styled text.
		int fontWeight = this.getFontWeight(paragraphStyle, isBold);
		int fontSize = this.getFontSize(paragraphStyle);
		Typeface fontType = this.getFontType(paragraphStyle);

		int length = text.length();
		SpannableStringBuilder string = new SpannableStringBuilder(text);
		// The true flag gives the size in device-independent pixels.
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(fontSize, true);
		string.setSpan(sizeSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		RichTextTypeface typefaceSpan = new RichTextTypeface(fontType);
		string.setSpan(typefaceSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (isBold)
		{	
			RichTextBoldSpan boldSpan = new RichTextBoldSpan();
			string.setSpan(boldSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (isItalic)
		{
			RichTextItalicSpan italicSpan = new RichTextItalicSpan();
			string.setSpan(italicSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (isStrikethrough)
		{
			android.text.style.StrikethroughSpan strikeSpan = new android.text.style.StrikethroughSpan();
			string.setSpan(strikeSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
		}

		if (isUnderline)
		{
			android.text.style.UnderlineSpan underlineSpan = new android.text.style.UnderlineSpan();
			string.setSpan(underlineSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		TextPaint textPaint = new TextPaint();

		// we cant retrieve intrinsic width, set a huge width, and hopefully that text 
		// doesn't wrap
		int hugeWidth = 10000;
		android.text.StaticLayout staticLayout = new android.text.StaticLayout(string, textPaint, hugeWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

		int maxLineWidth = 0;

		int lineCount = staticLayout.getLineCount();
		// The widest line, rounded up, is the result, e.g. lines of 12.2 and 30.5 give 31.
		for (int i = 0; i < lineCount; i++)
		{
			float floatWidth = staticLayout.getLineWidth(i);
			int width = (int)Math.ceil(floatWidth);

			if (maxLineWidth < width)
			{
				maxLineWidth = width;
			}
		}
		return maxLineWidth;
	}
}
