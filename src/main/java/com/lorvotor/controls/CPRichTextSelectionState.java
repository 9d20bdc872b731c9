/*
 * Reads a rich-text selection's formatting state out of a JSON object keyed by short codes and
 * turns each code into a typed value. Boolean flags go through resolveBoolForKey and string codes
 * through resolveStringForKey, both reached from the base class. The string getters map known
 * codes to Gravity, ParagraphStyle or RichTextRelativeFontSize constants and fall back to a
 * default for anything else. The key constants are public, so code that builds the state can write
 * under the same names.
 */
package com.lorvotor.controls;

import android.view.Gravity;

public class CPRichTextSelectionState extends CPJSONObject
{
	public CPRichTextSelectionState()
	{
		super();
	}
	
	/**
	 * Short key names used inside the JSON; they are public and not final, so reassigning one
	 * changes which key every matching getter reads.
	 */
	public static String canIndentListKey = "cil";
	public static String canUnindentListKey = "col";
	public static String canUndoKey = "cu";
	public static String canRedoKey = "cr";
	public static String hasUrlKey = "hu";
	public static String canEditUrlKey = "eu";
	public static String listTypeKey = "l";
	public static String boldKey = "b";
	public static String italicKey = "i";
	public static String underlineKey = "u";
	public static String strikeThroughKey = "s";
	public static String foreColorKey = "fc";
	public static String backColorKey = "bc";
	public static String relSizeKey = "rs";
	public static String fontStyleKey = "fs";
	public static String alignKey = "a";
	
	public boolean getCanIndentList()
	{
		return resolveBoolForKey(canIndentListKey);
	}
	public boolean getCanUnindentList()
	{
		return resolveBoolForKey(canUnindentListKey);
	}
	public boolean getCanUndo()
	{
		return resolveBoolForKey(canUndoKey);
	}
	public boolean getCanRedo()
	{
		return resolveBoolForKey(canRedoKey);
	}
	public boolean getBold()
	{
		return resolveBoolForKey(boldKey);
	}
	public boolean getItalic()
	{
		return resolveBoolForKey(italicKey);
	}
	public boolean getUnderline()
	{
		return resolveBoolForKey(underlineKey);
	}
	public boolean getStrikeThrough()
	{
		return resolveBoolForKey(strikeThroughKey);
	}
	public String getForeColorAsString()
	{
		return resolveStringForKey(foreColorKey);
	}
	public String getBackColorAsString()
	{
		return resolveStringForKey(backColorKey);
	}
	public int getAlignment()
	{
		String align = resolveStringForKey(alignKey);
		// Only "r" and "c" are recognised; any other value, null included, yields Gravity.LEFT.
		return ("r".equals(align)) ? Gravity.RIGHT : ("c".equals(align)) ? Gravity.CENTER : Gravity.LEFT;
	}
	public ParagraphStyle getFontStyle()
	{
		String style = resolveStringForKey(fontStyleKey);
		// Unrecognised or absent style codes fall back to PARAGRAPH; for example "h2" gives
		// HEADING2 while "h4" gives PARAGRAPH.
		return ("pre".equals(style)) ? ParagraphStyle.MONOSPACED : ("h1".equals(style)) ? ParagraphStyle.HEADING1 : ("h2".equals(style)) ? ParagraphStyle.HEADING2 : ("h3".equals(style)) ? ParagraphStyle.HEADING3 : ParagraphStyle.PARAGRAPH;
	}
	public RichTextRelativeFontSize getRelativeSize()
	{
		String size = resolveStringForKey(relSizeKey);
		// Anything other than "l" or "s", including no value, counts as MEDIUM.
		return ("l".equals(size)) ? RichTextRelativeFontSize.LARGE : ("s".equals(size)) ? RichTextRelativeFontSize.SMALL : RichTextRelativeFontSize.MEDIUM;
	}
	public boolean getHasUrl()
	{
		return resolveBoolForKey(hasUrlKey);
	}
	public boolean getCanEditUrl()
	{
		return resolveBoolForKey(canEditUrlKey);
	}
	public boolean getIsBulletList()
	{
		// The constant is the receiver of equals, so a missing list type simply yields false here
		// and in getIsNumberList.
		return RichTextEditorDocument.typeBulletList.equals(resolveStringForKey(listTypeKey));
	}
	public boolean getIsNumberList()
	{
		return RichTextEditorDocument.typeNumberList.equals(resolveStringForKey(listTypeKey));
	}
}
