/*
 * Wraps the editor's JSON, an object with a plain text field and a list of block maps, and defines
 * the short keys and type codes of that format as public static strings. Blocks nest: paragraphs
 * and headings hold inlines, lists hold items, and items hold blocks again. Static helpers map
 * Android gravity and the list, paragraph and size enums to these codes. trimEnd chooses a plain
 * string trim or a visitor trim depending on whether blocks are present.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RichTextEditorDocument {
    
    public static String blocksField = "blocks";
    /**
     * One short key means different things in different objects: "c" holds the inlines of
     * paragraphs, links and mentions, the items of a list, and the blocks of a list item.
     */
    public static String inlinesKey = "c";
    public static String textField = "text";
    public static String offsetKey = "o";
    public static String lengthKey = "l";
    public static String typeKey = "t";
    public static String linkUriKey = "uri";

    public static String mentionTextKey = "text";
    public static String mentionIdKey = "id";

    public static  String imageIdKey ="id";
    public static String imageSrcKey ="src";
    public static String imageHeightKey ="h";
    public static String imageWidthKey ="w";
    public static String imageActualWidthKey ="aw";
    public static String imageActualHeightKey ="ah";

    public static String listItemsKey = "c";
    public static String listItemBlocksKey = "c";
    /**
     * Shares "s" with strikeThroughKey and listStyleSquare; which meaning applies depends on the
     * object that holds it.
     */
    public static String listStyleKey = "s";
    public static String listStartKey = "v";
    // Lowercase roman numerals
    public static String listStyleLowerRoman = "i";
    // Uppercase roman numerals
    public static String listStyleUpperRoman = "I";
    public static String listStyleLowerAlpha = "a";
    public static String listStyleUpperAlpha = "A";
    public static String listStyleDecimal = "n";
    public static String listStyleCircle = "c";
    public static String listStyleSquare = "s";
    public static String listStyleDisc = "d";
    
    public static String alignKey = "a";
    public static String alignLeft = "l";
    public static String alignCenter = "c";
    public static String alignRight = "r";
    
    public static String foreColorKey = "fc";
    public static String backColorKey = "bc";

    public static String sizeKey = "sz";
    public static String fontSizeSmall ="s";
    public static String fontSizeMedium = "m";
    public static String fontSizeLarge ="l";
    
    /**
     * Indent and italic both use "i", which is also the image inline type and the lower roman
     * style, so a reader must know an object's kind before reading its keys.
     */
    public static String indentKey = "i";
    
    public static String boldKey = "b";
    public static String italicKey = "i";
    public static String strikeThroughKey = "s";
    public static String underlineKey = "u";

    public static String namedForeColorAttrib = "--igrichtext-color";
    public static String namedBackColorAttrib = "--igrichtext-highlight";

    public static String typeLineBreak = "br";
    public static String typeRun = "r";
    public static String typeLink = "a";
    public static String typeMention = "m";
    public static String typeImage = "i";


    public static String typeListItem = "li";

    public static String typeParagraph = "p";
    public static String typeHeading1 = "h1";
    public static String typeHeading2 = "h2";
    public static String typeHeading3 = "h3";
    public static String typeMonospace = "pre";

    public static String newLine = "\n";

    public static String typeNumberList = "ol";
    public static String typeBulletList = "ul";
    
    public static String typeHorizontalRule = "hr";
            
    private CPJSONObject _document;
    
    /**
     * Builds a document from plain text and a block list; getImagesFromBlocks passes empty text to
     * walk bare blocks this way.
     */
    public static RichTextEditorDocument fromTextAndBlocks(String text, ArrayList blocks) {
        CPJSONObject doc = new CPJSONObject();
        doc.setValueForKey(RichTextEditorDocument.textField, text);
        doc.setValueForKey(RichTextEditorDocument.blocksField, blocks);
        return new RichTextEditorDocument(doc);
    }
    
    public RichTextEditorDocument(CPJSONObject document) {
        _document = document;
    }
    
    public String getPlainText() {
        return _document.resolveStringForKey(RichTextEditorDocument.textField);
    }
    
    public ArrayList getBlocks() {
        return _document.resolveListForKey(RichTextEditorDocument.blocksField);
    }
    
    public HashMap getJSONObject() {
        return _document.getJSONObject();
    }

    public CPJSONObject getCPJSONObject() {
        return _document;
    }
    
    /**
     * Wraps the result of cloneJSON in a new document, so the copy has its own CPJSONObject
     * wrapper.
     */
    public RichTextEditorDocument cloneDocument() {
        CPJSONObject json = _document.cloneJSON();
        return new RichTextEditorDocument(json);
    }

    public String convertToString() {
        return _document.convertToString();
    }
    
    public static int getMaxImageExtent() {
        return CPImageUtility.richTextThumbnailSize;
    }
    
    public static int getImageMarginTop() {
        return NativeUIUtility.utility().densify(5);
    }

    public static CPThemeColor getDefaultMentionColor() {
        return ThemeManager.theme().getAccentColorTextOnly();
    }

    public static CPThemeColor getLinkColor() {
        return ThemeManager.theme().getAccentColorTextOnly();
    }

    public static CPThemeColor getMyMentionColor() {
        return ThemeManager.theme().getNotificationColor();
    }
    
    /**
     * With no blocks, returns this document when the text has nothing to trim, or otherwise a new
     * document with the trimmed text and the same blocks value. With any blocks, the trim visitor
     * does the work.
     */
    public RichTextEditorDocument trimEnd() {
        String text = getPlainText();
        ArrayList blocks = getBlocks();
        
        if (blocks == null || blocks.size() == 0) {
            // We only have text, we may not have any content at all
            String trimmed = RichTextDocumentUtilities.trimStringEnd(text);
            if (!CPStringUtility.areStringsEqual(text, trimmed)) {
                return RichTextEditorDocument.fromTextAndBlocks(trimmed, blocks);
            }
            
            // Nothing to trim
            return this;
        }
        
        // The blocks have to be trimmed
        return RichTextDocumentTrimVisitor.trim(this);
    }
    
    // Android gravity to the editor's alignment code; anything else counts as left.
    public static String getAlignmentString(int gravity) {
        // Compares exact values, so a combination such as Gravity.RIGHT | Gravity.TOP matches
        // neither test and comes back as left.
        if (gravity == android.view.Gravity.CENTER || gravity == android.view.Gravity.CENTER_HORIZONTAL)
            return alignCenter;
        if (gravity == android.view.Gravity.RIGHT || gravity == android.view.Gravity.END)
            return alignRight;
        return alignLeft;
    }

    /**
     * Gives the editor's one-letter style code; unlike getListType's HTML values, decimal is "n"
     * and the bullets are "c", "s" and "d".
     */
    public static String getListStyleString(RichTextListStyle style) {
        switch (style) {
            case CIRCLE: return listStyleCircle;
            case SQUARE: return listStyleSquare;
            case DECIMAL: return listStyleDecimal;
            case LOWER_ALPHA: return listStyleLowerAlpha;
            case UPPER_ALPHA: return listStyleUpperAlpha;
            case LOWER_ROMAN: return listStyleLowerRoman;
            case UPPER_ROMAN: return listStyleUpperRoman;
            case DISC:
            default: return listStyleDisc;
        }
    }

    public static String getParagraphStyleString(ParagraphStyle ps) {
        switch (ps) {
            case HEADING1:
                return typeHeading1;

            case HEADING2:
                return typeHeading2;

            case HEADING3:
                return typeHeading3;

            case MONOSPACED:
                return typeMonospace;

            case PARAGRAPH:
            default:
                return typeParagraph;
        }
    }
    
    /**
     * Only SMALL and LARGE have their own codes; every other size maps to medium.
     */
    public static String getRelativeSizeString(RichTextRelativeFontSize sz) {
        switch (sz) {
            case SMALL:
                return fontSizeSmall;

            case LARGE:
                return fontSizeLarge;

            default:
                return fontSizeMedium;
        }
    }
}
