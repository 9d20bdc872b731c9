/*
 * Converts rich text between forms: editor JSON to document objects, documents to HTML, CSS-style
 * color strings to and from theme colors and ARGB ints, and list numbers to markers and HTML list
 * types. Most document work is passed on to builder, HTML and visitor classes, while the color
 * parsing, trimming and numbering logic lives here. The only shared state is a lazily built Roman
 * numeral table and two public one-character prefixes that mark named theme colors such as "f2" or
 * "h2".
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RichTextDocumentUtilities {
    /**
     * Built on the first Roman numeral request and reused after that; holds numeral and value
     * pairs from 1000 down to 1 in descending order, which the greedy loop in toRoman depends on.
     */
    private static ArrayList _romanNumerals;
    /**
     * A named color is this prefix or the highlight prefix followed by a palette index;
     * getNamedColorIndex strips exactly one character, so each prefix must stay one character
     * long.
     */
    public static String fontColorPrefix = "f";
    public static String highlightColorPrefix = "h";
    
    public static RichTextDocument fromEditorDocument(RichTextEditorDocument doc, BoolForObjectBlock isEmojiFiltered) {
        return RichTextDocumentBuilder.fromEditorDocument(doc, isEmojiFiltered);
    }

    public static RichTextDocument fromEditorDocument(String contextId, RichTextEditorDocument doc, BoolForObjectBlock isEmojiFiltered) { return fromEditorDocument(doc, isEmojiFiltered); }
    
    // "#RRGGBBAA"
    public static String convertColorIntToRGBAHexString(int color) {
        // Moves the alpha byte from the top of the ARGB int to the end, so 0x80FF0000 becomes
        // "#FF000080".
        return String.format("#%06X%02X", color & 0xFFFFFF, (color >>> 24) & 0xFF);
    }

    public static boolean hasContent(RichTextDocument doc) {
        return RichTextHasContentVisitor.getHasContent(doc);
    }
    
    public static String getHtml(RichTextDocument doc) {
        return RichTextDocumentToHtml.toHtml(doc);
    }

    public static String getHtml(String contextId, RichTextDocument doc) { return getHtml(doc); }
    
    /**
     * Removes trailing whitespace but keeps leading whitespace: the fully trimmed text is found in
     * s, and if it starts after position 0, s is cut just after its end. For "  ab  ", trimmed is
     * "ab" at 2, endPos is 4, and the result is "  ab". A string of only whitespace gives the
     * empty trimmed result; null or empty input comes back unchanged.
     */
    public static String trimStringEnd(String s) {
        if (CPStringUtility.isNullOrEmpty(s)) {
            return s;
        }
        
        // We don't know how long the trimmed string is going to be, but the end will be the same so
        // all we care about is the offset in the string of where the trimmed string begins, 0 means
        // it begins at the beginning, so the trimmed string can be used as is
        String trimmed = NativeStringUtility.trim(s);
        if (!CPStringUtility.isNullOrEmpty(trimmed)) {
            int startPos = NativeStringUtility.indexOf(s, trimmed);
            if (startPos > 0) {
                int endPos = startPos + trimmed.length();
                if (endPos == s.length()) {
                    // Nothing to cut off the end
                    return s;
                }
                
                trimmed = NativeStringUtility.substring(s, 0, endPos);
            }
        }
        
        return trimmed;
    }
    
    /**
     * Returns a new list holding a clone of each block map, made by wrapping the map in one reused
     * CPJSONObject and calling cloneJSON. A null or empty list is returned as is, not copied.
     * Every element must be a HashMap or the cast fails.
     */
    public static ArrayList cloneBlocks(ArrayList blocks) {
        if (blocks == null || blocks.size() <= 0) {
            return blocks;
        }
        
        CPJSONObject temp = new CPJSONObject();
        ArrayList newList = new ArrayList();
        for (int i = 0; i < blocks.size(); i++) {
            temp.setJSON((HashMap)blocks.get(i));
            CPJSONObject cloneJson = temp.cloneJSON();
            HashMap cloneBlock = cloneJson.getJSONObject();
            newList.add(cloneBlock);
        }
        
        return newList;
    }

    // Sets both the image id and the image source on an image block
    public static void setImageIdAndUrl(HashMap blockJson, String id, String url) {
        RichTextImagesVisitor.setImageId(blockJson, id);
        RichTextImagesVisitor.setImageSrc(blockJson, url);
    }

    public static String getUrlForImage(HashMap imageJson) {
        return RichTextImagesVisitor.getImageSrc(imageJson);
    }

    public static String getIdForImage(HashMap imageJson) {
        return RichTextImagesVisitor.getImageId(imageJson);
    }

    /**
     * Wraps the blocks in a temporary editor document with empty text so the image visitor can
     * walk them; null or empty input gives null, not an empty list.
     */
    public static ArrayList getImagesFromBlocks(ArrayList blocks) {
        if (blocks == null || blocks.size() == 0) {
            return null;
        }

        RichTextEditorDocument d = RichTextEditorDocument.fromTextAndBlocks("", blocks);
        return getImagesFromDoc(d);
    }

    public static ArrayList getImagesFromDoc(RichTextEditorDocument doc) {
        if (doc == null) {
            return null;
        }

        return RichTextImagesVisitor.getImages(doc);
    }

    /**
     * Returns the palette index of a name such as "f3" or "h3", or -1 when the prefix is missing,
     * the rest is not all digits, or the index is past the end of the current theme's font color
     * list. Because only digits pass, signs and decimals are rejected.
     */
    public static int getNamedColorIndex(String s) {
        // We allow named colors
        if (CPStringUtility.isNullOrEmpty(s) || s.length() <= 0) {
            return -1;
        }

        if (!NativeStringUtility.startsWith(s, highlightColorPrefix) &&
            !NativeStringUtility.startsWith(s, fontColorPrefix)) {
            return -1;
        }

        String sIndex = CPStringUtility.substring(s, 1);
        if (!isInteger(sIndex)) {
            return -1;
        }

        int index = (int)NativeStringUtility.parseNumber(sIndex);
        int[] richTextFontColors = ThemeManager.theme().getRichTextFontColors();
        if (index < 0 || index >= richTextFontColors.length) {
            return -1;
        }

        return index;
    }
    /**
     * Checks the index again against the given theme, whose palette can be shorter than the
     * current theme's list used by getNamedColorIndex; a null theme means the current theme.
     */
    public static CPThemeColor parseNamedColor(String s, CPTheme theme) {
        
        int index = getNamedColorIndex(s);
        if (index < 0) {
            return null;
        }

        if (theme == null) {
            theme = ThemeManager.theme();
        }

        int[] richTextFontColors = theme.getRichTextFontColors();
        if (index < 0 || index >= richTextFontColors.length) {
            return null;
        }

        int color = richTextFontColors[index];
        
        // Highlight names reuse the font palette but take the theme's highlight opacity as alpha,
        // so an opacity of 0.5 gives (int)127.5 = 127.
        if (NativeStringUtility.startsWith(s, highlightColorPrefix))
        {
            int obscuredOpacity = (int)(theme.getRichTextHighlightOpacity() * 255.0);
            color = ColorUtility.applyAlphaToColor(obscuredOpacity, color);
        }

        return new CPThemeColor(color);
    }

    /**
     * After trimming, accepts a named theme color, "#" hex with 3, 4, 6 or 8 digits, "rgb(r,g,b)"
     * or "rgba(r,g,b,a)", tried in that order; anything else, including null or empty input, gives
     * null.
     */
    public static CPThemeColor parseWebColor(String color) {
        if (CPStringUtility.isNullOrEmpty(color)) {
            return null;
        }

        color = NativeStringUtility.trim(color);
        
        CPThemeColor namedColor = parseNamedColor(color, null);
        if (namedColor != null) {
            return namedColor;
        }

        int alpha = 255;
        int r = 0;
        int g = 0;
        int b = 0;
        boolean isHex = false;
        
        // Is it a hex color
        if (NativeStringUtility.startsWith(color, "#")) {
            int chars = color.length() - 1;
            if (chars == 3 || chars == 4 || chars == 6 || chars == 8) {
                String hex = CPStringUtility.substring(color, 1);
                if (isHexString(hex)) {
                    isHex = true;
                    int iHex = fromHex(hex);
                    // Short forms hold one hex digit per channel, and each digit is then doubled
                    // into a byte, so "#F80" gives r 0xFF, g 0x88, b 0x00 and, with no alpha
                    // digit, alpha 0xFF.
                    if (chars <= 4) {
                        // 3 chars, RGB, 4 chars, RGBA (Doubling the bits)
                        int ch = iHex;
                        if (chars == 3) {
                            alpha = 15;
                        }
                        else {
                            alpha = ch & 0xF;
                            ch = ch >> 4;
                        }

                        b = ch & 0xF;
                        ch = ch >> 4;
                        g = ch & 0xF;
                        ch = ch >> 4;
                        r = ch & 0xF;

                        // x | (x << 4) repeats the nibble, the same as multiplying by 17: 0x8
                        // becomes 0x88.
                        alpha = alpha | (alpha << 4);
                        b = b | (b << 4);
                        g = g | (g << 4);
                        r = r | (r << 4);
                    }
                    else {
                        // 6 chars, RGB, 8 chars, RGBA
                        int ch = iHex;
                        // Long forms hold two digits per channel with alpha last, so "#FF000080"
                        // gives r 0xFF, g 0, b 0 and alpha 0x80.
                        if (chars == 6) {
                            alpha = 255;
                        }
                        else {
                            alpha = ch & 0xFF;
                            ch = ch >> 8;
                        }

                        b = ch & 0xFF;
                        ch = ch >> 8;
                        g = ch & 0xFF;
                        ch = ch >> 8;
                        r = ch & 0xFF;
                    }
                }
            }
        }
        
        // Alpha is passed as a fraction from 0 to 1, so 0x80 becomes about 0.502.
        if (isHex) {
            CPThemeColor c = new CPThemeColor((double)alpha / 255.0, r, g, b);
            return c;
        }
        
        // rgb(r,g,b) or rgba(r,g,b,a)
        if (NativeStringUtility.startsWith(color, "rgb(") && NativeStringUtility.endsWith(color, ")")) {
            return parseRGB(NativeStringUtility.substring(color, 4, color.length() - 5));
        }
        
        if (NativeStringUtility.startsWith(color, "rgba(") && NativeStringUtility.endsWith(color, ")")) {
            return parseRGB(NativeStringUtility.substring(color, 5, color.length() - 6));
        }
        
        return null;
    }

    /**
     * Needs three or four comma-separated numeric parts. Red, green and blue are truncated to
     * ints, and a fourth part is read as a 0 to 1 fraction scaled by 255, so "10,20,30,0.5" gives
     * alpha 127. Any other part count, or any non-numeric part, gives null.
     */
    private static CPThemeColor parseRGB(String rgb) {
        String[] parts = NativeStringUtility.split(rgb, ",");
        if (parts == null || parts.length < 3 || parts.length > 4) {
            return null;
        }

        for (int i = 0; i < parts.length; i++) {
            if (!NativeStringUtility.isNumeric(parts[i])) {
                return null;
            }
        }

        int a = 255;
        if (parts.length > 3) {
            double da = NativeStringUtility.parseNumber(parts[3]);
            a = (int)(da * 255.0);
        }

        int r = (int)NativeStringUtility.parseNumber(parts[0]);
        int g = (int)NativeStringUtility.parseNumber(parts[1]);
        int b = (int)NativeStringUtility.parseNumber(parts[2]);

        int color = ColorUtility.createColor(a, r, g, b);

        CPThemeColor c = new CPThemeColor(color);
        return c;
    }

    /**
     * Matches one or more digits or letters a to f in either case; parseWebColor checks the length
     * before calling it.
     */
    private static boolean isHexString(String h) {
        return NativeStringUtility.regexMatch("(?i)^([a-f]|\\d)+$", h);
    }

    private static boolean isInteger(String h) {
        return NativeStringUtility.regexMatch("(?i)^\\d+$", h);
    }

    /**
     * Writes an opaque color as "#RRGGBB" and a translucent one as "rgba(r,g,b,a)" with alpha
     * rounded to hundredths. Alpha 128 is 50.2% and gives "0.50", alpha 13 gives "0.05", and alpha
     * 254 rounds to 100 and gives "1".
     */
    public static String colorIntToWebColor(int c)
    {
        int alpha = ColorUtility.getAlpha(c);
        
        if (alpha < 255) {
            double r = (double)alpha / 255.0;
            r *= 100;
            r = Math.round(r);

            // Opacity as a decimal fraction with two digits
            int percent = (int)r;
            // Percents under 10 need a padding zero, so 5 reads as 0.05 and not 0.5.
            String a = percent >= 100 ? "1" : (percent < 10 ? "0.0" : "0.") + Integer.toString(percent);
            
            String color;
            
            color  = "rgba(";
            color += ColorUtility.getRed(c) + ",";
            color += ColorUtility.getGreen(c) + ",";
            color += ColorUtility.getBlue(c) + ",";
            color += a + ")";
            
            return color;
        }
        
        String color;
        
        // Masking off the alpha byte keeps the value within six hex digits.
        color = "#" + toHex(c & 0xFFFFFF, 6);
        
        return color;
    }

    public static String nativeToWebColor(int c) {
        int iColor = ColorUtility.convertToInt(c);
        return colorIntToWebColor(iColor);
    }

    public static String themeToWebColor(CPThemeColor c) {
        if (c == null) {
            return null;
        }

        int color = c.getColor();
        return colorIntToWebColor(color);
    }

    private static String toHex(int value, int padding) {
        String s = String.format("%0" + padding + "X", value);
        return s;
    }

    /**
     * The cast keeps the low 32 bits, so "FF000080" becomes a negative int whose bytes the caller
     * still reads with masks.
     */
    private static int fromHex(String hex) {
        // Parsed as long so that 8 digit values above 7FFFFFFF don't overflow
        return (int)Long.parseLong(hex, 16);
    }

    /**
     * Builds the marker shown before a list item from its number: with index 3, decimal gives
     * "3.", lower roman gives "iii." and upper alpha gives "C."; bullet styles return a fixed
     * glyph with no period. A null style throws NullPointerException, as does any switch on a null
     * enum.
     */
    public static String getListItemMarker(int index, RichTextListStyle style) {
        switch (style) {
            case LOWER_ROMAN:
                return toRoman(index, true) + ".";

            case UPPER_ROMAN:
                return toRoman(index, false) + ".";

            case LOWER_ALPHA:
                return toAlpha(index, true) + ".";

            case UPPER_ALPHA:
                return toAlpha(index, false) + ".";

            case DECIMAL:
                return Integer.toString(index) + ".";

            case CIRCLE:
                return "○";

            case SQUARE:
                return "▪";

            case DISC:
            default:
                return "•";
        }
    }
    
    // Values outside 0..MAX_ROMAN are written as plain numbers
    private static final int MAX_ROMAN = 4000;

    /**
     * Greedy conversion: for each pair from largest to smallest, the numeral is appended while it
     * still fits, so 1994 becomes M, CM, XC, IV, which is "MCMXCIV". 0 gives an empty string and
     * 4000 gives "MMMM".
     */
    private static String toRoman(int n, boolean lower) {
        if (n < 0 || n > MAX_ROMAN) {
            return Integer.toString(n);
        }

        ArrayList numbers = _romanNumerals;
        if (numbers == null) {
            numbers = new ArrayList();
            numbers.add(new CPKeyedNumber("M", 1000L));
            numbers.add(new CPKeyedNumber("CM", 900L));
            numbers.add(new CPKeyedNumber("D", 500L));
            numbers.add(new CPKeyedNumber("CD", 400L));
            numbers.add(new CPKeyedNumber("C", 100L));
            numbers.add(new CPKeyedNumber("XC", 90L));
            numbers.add(new CPKeyedNumber("L", 50L));
            numbers.add(new CPKeyedNumber("XL", 40L));
            numbers.add(new CPKeyedNumber("X", 10L));
            numbers.add(new CPKeyedNumber("IX", 9L));
            numbers.add(new CPKeyedNumber("V", 5L));
            numbers.add(new CPKeyedNumber("IV", 4L));
            numbers.add(new CPKeyedNumber("I", 1L));
            
            _romanNumerals = numbers;
        }
        
        String result = "";

        for (int i = 0; i < numbers.size(); i++) {
            CPKeyedNumber number = (CPKeyedNumber)numbers.get(i);

            String key = number.getKey();
            int num = (int)number.getValue();

            while (n >= num) {
                n -= num;
                result += (lower ? key.toLowerCase() : key);
            }
        }

        return result;
    }

    /**
     * Counts in letters with no zero digit, like spreadsheet columns: 1 is "a", 26 is "z" and 27
     * is "aa". For 28, the first pass takes 27 % 26 = 1 for "b" and leaves (28 - 1 - 1) / 26 = 1,
     * which gives "a", so the result is "ab". Zero and negatives are returned as plain numbers.
     */
    private static String toAlpha(int n, boolean lower) {
        if (n <= 0) {
            return Integer.toString(n);
        }

        int chIndex = lower ? (int)'a' : (int)'A';

        String result = "";
        
        while (n > 0) {
            int ch = (n - 1) % 26;
            result = NativeStringUtility.charToString((char)(chIndex + ch)) + result;
            n = (n - ch - 1) / 26;
        }

        return result;
    }

    public static boolean isBulletStyle(RichTextListStyle listStyle) {
        switch (listStyle) {
            case CIRCLE:
            case SQUARE:
            case DISC:
                return true;

            default:
                return false;
        }
    }

    /**
     * Maps a style to the value used by an HTML list's type attribute: "1", "a", "A", "i" or "I"
     * for ordered lists and "disc", "circle" or "square" for bullets. These differ from the
     * editor's own style codes, where decimal is "n".
     */
    public static String getListType(RichTextListStyle listStyle) {
        boolean isUl = isBulletStyle(listStyle);
        String defaultListStyle = isUl ? "disc" : "1";

        String type;
        switch (listStyle) {
            case LOWER_ROMAN:
                type = "i";
                break;

            case UPPER_ROMAN:
                type = "I";
                break;

            case LOWER_ALPHA:
                type = "a";
                break;

            case UPPER_ALPHA:
                type = "A";
                break;

            case DECIMAL:
                type = "1";
                break;

            case CIRCLE:
                type = "circle";
                break;

            case SQUARE:
                type = "square";
                break;

            case DISC:
                type = "disc";
                break;

            default:
                type = defaultListStyle;
                break;
        }

        return type;
    }

}
