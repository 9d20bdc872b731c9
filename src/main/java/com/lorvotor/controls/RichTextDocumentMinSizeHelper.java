/*
 * Computes the narrowest width a rich text document can be laid out in, taken as the widest single
 * piece it contains. That is a "W" measured in each run's effective font, or an inline image's
 * width, with the current total indent added to every measurement. One shared instance walks the
 * blocks, and span visits set style flags and restore them on exit, so each run is measured with
 * the styles of all its enclosing spans. Measurements are cached per style key and kept across
 * calls.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.HashMap;

public class RichTextDocumentMinSizeHelper extends RichTextBuilder
{
	private static RichTextDocumentMinSizeHelper _instance;

	private int _size;
	private boolean _isBold;
	private boolean _isItalic;
	private boolean _isUnderline;
	private boolean _isStrikeThrough;
	private RichTextRelativeFontSize _relativeSize = RichTextRelativeFontSize.MEDIUM;

	private HashMap _fontSizes = new HashMap();

	private RichTextDocumentMinSizeHelper()
	{
	}

	public RichTextDocumentMinSizeHelper(String contextId) { this(); }

	/**
	 * Resets the result and applies the font, font size and hosted content limit, then visits the
	 * blocks and restores the previous font and size; the limit width stays as set.
	 */
	public static int calculateMinSize(RichTextDocument document, float paragraphFontSize, Typeface font, int hostedContentLimit)
	{
		if (_instance == null)
			_instance = new RichTextDocumentMinSizeHelper();
		Typeface oldFont = _instance.getParagraphFont();
		float oldParagraphFontSize = _instance.getParagraphFontSize();
		_instance._size = 0;
		_instance.setParagraphFont(font);
		_instance.setParagraphFontSize(paragraphFontSize);
		_instance.setLimitWidth(hostedContentLimit);
		document.getBlocks().accept(_instance);
		_instance.setParagraphFont(oldFont);
		_instance.setParagraphFontSize(oldParagraphFontSize);
		return _instance._size;
	}

	/**
	 * Keeps only the maximum; e.g. a run 12 wide under an indent of 20 raises the result to 32 if
	 * it was smaller.
	 */
	protected void ensureSize(int minSize)
	{
		minSize += this.getTotalIndent();
		if (minSize > this._size)
			this._size = minSize;
	}

	@Override
	protected void visitParagraphOverride(RichTextParagraph para)
	{
		para.getInlines().accept(this);
	}

	@Override
	protected void visitHorizontalRuleOverride(RichTextHorizontalRule hr)
	{
		// Rules and line breaks need no content width but still require the indent.
		this.ensureSize(0);
	}

	@Override
	public void visitInlineImage(RichTextInlineImage img)
	{
		this.ensureSize(this.getImageWidth(img.getLayoutWidth()));
	}

	@Override
	public void visitLineBreak(RichTextLineBreak lb)
	{
		this.ensureSize(0);
	}

	@Override
	public void visitBold(RichTextBold ti)
	{
		boolean old = this._isBold;
		this._isBold = true;
		super.visitBold(ti);
		this._isBold = old;
	}

	@Override
	public void visitItalic(RichTextItalic ti)
	{
		boolean old = this._isItalic;
		this._isItalic = true;
		super.visitItalic(ti);
		this._isItalic = old;
	}

	@Override
	public void visitStrikeThrough(RichTextStrikeThrough ti)
	{
		boolean old = this._isStrikeThrough;
		this._isStrikeThrough = true;
		super.visitStrikeThrough(ti);
		this._isStrikeThrough = old;
	}

	@Override
	public void visitUnderline(RichTextUnderline ti)
	{
		boolean old = this._isUnderline;
		this._isUnderline = true;
		super.visitUnderline(ti);
		this._isUnderline = old;
	}

    @Override
	public void visitRelativeSize(RichTextRelativeSize ti)
	{
		// The relative size is replaced for the span's children and restored afterwards, the same
		// way as the style flags above.
		RichTextRelativeFontSize rs = this._relativeSize;
		this._relativeSize = ti.getRelativeSize();
		super.visitRelativeSize(ti);
		this._relativeSize = rs;
	}

    @Override
	public void visitRun(RichTextRun run)
	{
		// Every run needs at least the width of one "W" in its style; the width is measured once
		// per style key and then reused from _fontSizes.
		String key = this.getFontSizeKey();
		int test;
		if (NativeDictionaryUtility.containsKey(_fontSizes, key))
		{
			test = (Integer)_fontSizes.get(key);
		}
		else
		{
			test = this.measureText("W");
			_fontSizes.put(key, test);
		}
		ensureSize(test);
	}

	private String getFontSizeKey()
	{
		ParagraphStyle currentStyle = this.getParagraphStyle();
		// The key combines relative size, weight, font type, font size and the style flags, so
		// runs that render alike share one measurement.
		String key = RichTextEditorDocument.getRelativeSizeString(this._relativeSize) + ";";
		key += Integer.toString(this.getFontWeight(currentStyle, this._isBold)) + ";";
		key += ((this.getFontType(currentStyle).toString() + ";"));
		key += ((this.getFontSize(currentStyle) + ";"));
		if (this._isItalic)
			key += "i;";
		if (this._isUnderline)
			key += "u;";
		if (this._isStrikeThrough)
			key += "s;";
		return key;
	}

	protected int measureText(String txt)
	{
		return this.measureTextHelper(txt, this._isBold, this._isItalic, this._isStrikeThrough, this._isUnderline, this.getParagraphStyle());
	}
}
