/*
 * Turns a space-separated string with "%@" placeholders into measured, positioned word boxes, then
 * draws them and maps touches back to triggers. setText and setFont build _wordList from word
 * items plus one shared space item and one shared newline item. calculate(width) measures those
 * items, can break over-wide words, assigns line numbers, sums each line's width and sets x/y for
 * the chosen alignment, keeping the result in _renderWordList. resolveDrawingInfo copies the
 * positioned words into a snapshot that draw paints, while resolveWordForLocation hit-tests
 * _renderWordList directly. calculate must run after setText and setFont; before the first
 * calculate, hit tests return null and the snapshot has no words.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.Gravity;

import java.util.ArrayList;

public class InterativeLabelCanvas extends DrawingViewBase {
    @Override
    public void setup() {
        super.setup();
        // -1 matches no word index in draw, so nothing starts highlighted.
        _hilightWord = -1;
        sidePadding = 0;
        lineHeightMultiplier = 1d;
        textAlignment = Gravity.CENTER;
        // One instance each is reused for every space and every line break in _wordList, so the
        // fields that layout writes on them hold only the last value written.
        _space = new WordRenderInfo();
        _space.isSpace = true;
        _newline = new WordRenderInfo();
        _newline.isNewline = true;
    }

    WordRenderInfo _space;
    WordRenderInfo _newline;

    /**
     * Taken off both sides of the width in calculate; left-aligned lines start at it, while
     * centered and right-aligned lines ignore it.
     */
    public int sidePadding;
    /**
     * Scales the tallest measured text height to give the height of every line, which also sets
     * the y step between lines.
     */
    public double lineHeightMultiplier;
    /**
     * Only Gravity.CENTER and Gravity.RIGHT change placement; any other value lays lines out from
     * sidePadding.
     */
    public int textAlignment;
    public int textColor;
    public int interationColor;
    /**
     * When set, calculate breaks any word of two or more characters that is wider than the
     * available width into pieces that fit.
     */
    public boolean wordWrap;

    @Override
    public void draw(Canvas context, int width, int height, Object info) {
        // info comes from resolveDrawingInfo, so its words already exclude spaces and newlines and
        // carry the positions from the last calculate.
        InteractiveLabelRenderInfo rinfo = (InteractiveLabelRenderInfo)info;
        int count = rinfo.words.size();
        
        Typeface normalfnt = NativeUIUtility.utility().resolveNativeDrawingFont(rinfo.font);
        Typeface triggerfont = NativeUIUtility.utility().resolveNativeDrawingFont(rinfo.triggerFont);
        // The highlight color is derived from the interaction color, adjusted by 0.2 through
        // ColorUtility, whatever kind of word is highlighted.
        int highlightColor = ColorUtility.lightenOrDarkenColor(rinfo.interactionColor, .2);

        for (int b = 0; b < count; b++) {
            WordRenderInfo word = (WordRenderInfo)rinfo.words.get(b);
            if (word.isNewline)
                continue;
            int color = word.isInteractive ? rinfo.interactionColor : rinfo.textColor;
            Typeface fnt = word.isInteractive ? triggerfont : normalfnt;
            // highlightWord is an index into the snapshot's word list, which counts only drawn
            // words and not spaces or breaks.
            if (b == rinfo.highlightWord) {
                color = highlightColor;
            }
            
            drawText(context, word.word, word.x, word.y, word.w, word.h, color, fnt, rinfo.fontSize);

            // The underline sits on the bottom edge of the word's line box and uses the same color
            // as the text, including the highlight color.
            if (word.hasInteraction && word.underlineInteraction) {
                drawLine(context, word.x, word.y + word.h, word.x + word.w, word.y + word.h, color, 1.0F);
            }
        }
    }

    /**
     * Set by setFont; read both for measuring in calculate and for the render snapshot.
     */
    String _font;
    float _fontSize;
    String _triggerFont;

    /**
     * Scans the laid-out items in order and stops at the first box containing the point, edges
     * included. It returns that item's trigger only when the item has an action; otherwise it
     * returns null, and it also returns null before any calculate. Coordinates are in the same
     * space as the x and y set by calculate.
     */
    public InteractionTrigger resolveWordForLocation(int x, int y) {
        InteractionTrigger rv = null;
        if (_renderWordList != null) {
            int count = _renderWordList.size();
            for (int b = 0; b < count; b++) {
                WordRenderInfo word = (WordRenderInfo)_renderWordList.get(b);

                if (x >= word.x && x <= word.x + word.w && y >= word.y && y <= word.y + word.h) {

                    if (word.hasInteraction) {
                        // triggerIndex is the position in the list given to setText; wrapped
                        // pieces copy it, so every piece resolves to the same trigger.
                        rv = (InteractionTrigger)_triggers.get(word.triggerIndex);
                    }
                    break;
                }
            }
        }

        return rv;
    }

    ArrayList _wordList;
    ArrayList _triggers;
    /**
     * Splits on single spaces and rebuilds _wordList. Each token containing "%@" uses up the next
     * trigger in order, but only when the trigger list is non-empty; otherwise the token stays
     * literal text. Example with triggers [Help]: "Tap %@. now" gives Tap, space, Help, ".",
     * space, now.
     */
    public void setText(String text, ArrayList triggers) {
        String[] splits = NativeStringUtility.split(text, " ");
        _wordList = new ArrayList();
        _triggers = triggers;
        boolean hasTriggers = triggers != null && triggers.size() > 0;
        InteractionTrigger currentTrigger = hasTriggers ? (InteractionTrigger)triggers.get(0) : null;
        int triggerIndex = 0;
        int count = splits.length;
        for (int b = 0; b < count; b++) {
            String str = splits[b];
            if (hasTriggers && NativeStringUtility.contains(str, "%@")) {
                WordRenderInfo order = new WordRenderInfo();
                order.word = currentTrigger.value;
                order.isInteractive = true;
                // Only triggers with an action can be hit and may be underlined; the others are
                // still drawn in the interaction color and trigger font.
                order.hasInteraction = currentTrigger.action != null;
                if (order.hasInteraction)
                    order.underlineInteraction = currentTrigger.underline;
                order.index = triggerIndex;
                _wordList.add(order);
                order.triggerIndex = triggerIndex;

                // Whatever surrounds the placeholder is emitted as one plain item after the
                // trigger value.
                String remainder = NativeStringUtility.replace(str, "%@", "");
                if (remainder != null && remainder.length() > 0) {
                    WordRenderInfo nonTriggerOrder = new WordRenderInfo();
                    nonTriggerOrder.word = remainder;
                    nonTriggerOrder.triggerIndex = triggerIndex;
                    _wordList.add(nonTriggerOrder);
                }
                // Records the token's position in the space split, not its position in _wordList.
                currentTrigger.wordIndex = b;
                triggerIndex++;
                // After the last trigger is used, currentTrigger is not advanced any further.
                if (triggerIndex < _triggers.size())
                    currentTrigger = (InteractionTrigger)triggers.get(triggerIndex);
            } else if (NativeStringUtility.contains(str, "\r\n")) {
                separateByNewline(str, "\r\n");
            } else if (NativeStringUtility.contains(str, "\n")) {
                separateByNewline(str, "\n");
            } else {
                WordRenderInfo order = new WordRenderInfo();
                order.word = str;
                _wordList.add(order);
            }
            // A space item goes between tokens but not after the last token.
            if (b != count - 1) {
                _wordList.add(_space);
            }
        }
    }

    /**
     * Adds each non-empty piece as a plain word, with a newline item between consecutive pieces;
     * if the split keeps empty pieces, repeated delimiters give repeated breaks.
     */
    private void separateByNewline(String str, String delimiter) {
        String[] divs = NativeStringUtility.split(str, delimiter);
        for (int c = 0; c < divs.length; c++) {
            String div = divs[c];
            if (!div.equals("")) {
                WordRenderInfo order = new WordRenderInfo();
                order.word = div;
                _wordList.add(order);
            }
            if (c != divs.length - 1) {
                _wordList.add(_newline);
            }
        }
    }

    public void setFont(float size, String tmplFontName, String triggerFontName) {
        _font = tmplFontName;
        _fontSize = size;
        _triggerFont = triggerFontName;
    }


    int _hilightWord;
    /**
     * Stores the index and asks for a redraw through render(true); the index is matched against
     * snapshot word positions, where spaces and breaks are not counted.
     */
    public void setHighlight(int highlight) {
        _hilightWord = highlight;
        render(true);
    }

    ArrayList _renderWordList;

    /**
     * Builds a separate snapshot holding colors, fonts, the highlight and a copy of each
     * positioned word, dropping spaces and newlines; triggerIndex, index and lineNumber are not
     * copied, so the snapshot serves drawing only.
     */
    @Override
    public Object resolveDrawingInfo() {
        InteractiveLabelRenderInfo rv = new InteractiveLabelRenderInfo();
        rv.textColor = textColor;
        rv.interactionColor = interationColor;
        rv.font = _font;
        rv.triggerFont = _triggerFont;
        rv.fontSize = _fontSize;
        rv.words = new ArrayList();
        rv.highlightWord = _hilightWord;
        if (_renderWordList != null && _renderWordList.size() > 0) {
            for (int b = 0; b < _renderWordList.size(); b++) {
                WordRenderInfo wr = (WordRenderInfo)_renderWordList.get(b);
                if (wr.isSpace || wr.isNewline)
                    continue;
                WordRenderInfo clone = new WordRenderInfo();
                clone.x = wr.x;
                clone.y = wr.y;
                clone.w = wr.w;
                clone.h = wr.h;
                clone.word = wr.word;
                clone.hasInteraction = wr.hasInteraction;
                clone.isInteractive = wr.isInteractive;
                clone.underlineInteraction = wr.underlineInteraction;
                rv.words.add(clone);
            }
        }
        return rv;
    }

    public int measuredWidth;
    public int measuredHeight;
    
    /**
     * Works in three passes: measure the items and optionally wrap words, assign line numbers
     * while summing each line's width into lineSums, then place each word. A width of zero or less
     * after padding turns off width wrapping, so only newline items start new lines.
     */
    public void calculate(int width) {
        // Example: a width of 120 with sidePadding 10 leaves 100 for the text.
        width = width - (sidePadding * 2);
        measuredHeight = 0;
        measuredWidth = 0;
        // Without setText, the measured sizes stay zero and _renderWordList keeps its previous
        // value.
        if (_wordList == null)
            return;

        boolean byWidth = width > 0;
        Typeface font = NativeUIUtility.utility().resolveNativeDrawingFont(_font);
        Typeface triggerFont = NativeUIUtility.utility().resolveNativeDrawingFont(_triggerFont);

        // The space width comes from the normal font even next to trigger words, and the height of
        // this measurement seeds maxHeight, so an empty list still gets one line height.
        measureText(" ", font, _fontSize);
        float spaceSize = getMeasuredTextWidth();

        int count = _wordList.size();
        float maxHeight = getMeasuredTextHeight();
        // Each item is appended before it is measured, so the wrap branch can replace it by
        // removing the last element.
        _renderWordList = new ArrayList();

        for (int b = 0; b < count; b++) {
            WordRenderInfo info = (WordRenderInfo)_wordList.get(b);
            this._renderWordList.add(info);
            if (info.isNewline)
                continue;

            if (info.isSpace) {
                info.w = spaceSize;
            } else {
                // measureWord leaves the base measurement state holding this word's size, and the
                // height check below reads that state.
                info.w = measureWord(info, font, triggerFont);
                
                // A single oversized character is never split and stays whole.
                if (wordWrap && info.w > width) {
                    if (info.word != null && info.word.length() > 1) {
                        ArrayList words = new ArrayList();
                        splitWordToFitOnLine(info.word, 0, words, width, info.isInteractive, font, triggerFont);
                        if (words.size() > 0) {                            
                            _renderWordList.remove(_renderWordList.size() - 1);
                            
                            for (int c = 0; c < words.size(); c++) {
                                String wrd = (String)words.get(c);
                                WordRenderInfo newinfo  = new WordRenderInfo();
                                newinfo.word = wrd;
                                newinfo.triggerIndex = info.triggerIndex;
                                newinfo.underlineInteraction = info.underlineInteraction;
                                newinfo.isInteractive = info.isInteractive;
                                newinfo.hasInteraction = info.hasInteraction;
                                newinfo.index = info.index;
                                newinfo.w = measureWord(newinfo, font, triggerFont);
                                _renderWordList.add(newinfo);
                            }
                        }
                    }
                }
                // After wrapping, the height comes from the last piece measured.
                maxHeight = Math.max(maxHeight, getMeasuredTextHeight());
            }
        }

        // wordPointer is the current line number and runningSum the width used on that line so
        // far.
        int wordPointer = 0;
        float runningSum = 0f;
        float maxWidth = 0f;
        count = _renderWordList.size();
        // Sized to hold every possible line. Each item, including each wrapped piece, ends at most
        // two lines.
        float[] lineSums = new float[count * 2 + 1];
        for (int b = 0; b < count; b++) {
            WordRenderInfo info = (WordRenderInfo)_renderWordList.get(b);

            if (info.isNewline) {
                lineSums[wordPointer] = runningSum;
                maxWidth = Math.max(maxWidth, runningSum);
            } else {
                if (!byWidth) {
                    info.lineNumber = wordPointer;
                    runningSum += info.w;
                    continue;
                }

                // Centered text drops a space at the start of a line, or one that would overflow,
                // so that space is not counted in the line's width.
                if (textAlignment == Gravity.CENTER && info.isSpace && (runningSum == 0 || runningSum + spaceSize > width))
                    continue;

                if (runningSum + info.w > width) {
                    // A word wider than the whole line, met on an empty line, gets that line to
                    // itself and the line is closed.
                    if (runningSum == 0) {
                        lineSums[wordPointer] = info.w;
                        maxWidth = Math.max(maxWidth, info.w);
                        info.lineNumber = wordPointer;
                        wordPointer++;
                        runningSum = 0f;
                    } else {
                        lineSums[wordPointer] = runningSum;
                        maxWidth = Math.max(maxWidth, runningSum);
                        wordPointer++;
                        info.lineNumber = wordPointer;
                        runningSum = info.w;
                    }
                } else {
                    info.lineNumber = wordPointer;
                    runningSum += info.w;
                }

                // Closes the line right after an oversized word that began a new line, unless that
                // word is the last item; in every other case the line keeps filling.
                if ((b < count - 1) && (runningSum > width || info.isNewline)) {
                    lineSums[wordPointer] = runningSum;
                    maxWidth = Math.max(maxWidth, runningSum);
                } else {
                    continue;
                }
            }
            // Reached after a newline item or a forced close, and moves on to a fresh line.
            wordPointer++;
            runningSum = 0f;
        }
        // Records the still-open last line; the height then counts wordPointer + 1 lines.
        lineSums[wordPointer] = runningSum;
        maxWidth = Math.max(maxWidth, runningSum);

        // With wrapping, the width is the padded-in width from the top of the method; without
        // wrapping, it is the widest line plus both paddings.
        measuredWidth = (int)(byWidth ? width : maxWidth + (sidePadding * 2));
        float lineHeight = (float)(maxHeight * lineHeightMultiplier);
        measuredHeight = (int)(lineHeight * (wordPointer + 1));

        count = _renderWordList.size();
        float xOffset = (byWidth ? sidePadding : sidePadding);
        // Centering halves measuredWidth with integer division: a width of 100 and a line of 70
        // give 50 - 35 = 15, and right alignment gives 100 - 70 = 30.
        if (textAlignment == Gravity.CENTER) {
            xOffset = (measuredWidth / 2) - (lineSums[0] / 2);
        } else if (textAlignment == Gravity.RIGHT) {
            xOffset = measuredWidth - lineSums[0];
        }
        wordPointer = 0;
        for (int b = 0; b < count; b++) {
            WordRenderInfo info = (WordRenderInfo)_renderWordList.get(b);

            if (!info.isSpace && !info.isNewline) {
                info.h = lineHeight;
                info.y = info.lineNumber * lineHeight;

                // The offset resets when a word starts a new line, which discards any advance from
                // spaces or newline items just before it.
                if (info.lineNumber != wordPointer) {
                    wordPointer = info.lineNumber;
                    xOffset = (byWidth ? sidePadding : sidePadding);

                    if (textAlignment == Gravity.CENTER) {
                        xOffset = (measuredWidth / 2) - (lineSums[wordPointer] / 2);
                    } else if (textAlignment == Gravity.RIGHT) {
                        xOffset = measuredWidth - lineSums[wordPointer];
                    }
                }
                info.x = xOffset;
            }
            // spaces and newlines still advance the offset by their width
            xOffset += info.w;
        }
    }

    @Override
    public boolean getSupportsGlyphs() {
        return true;
    }

    // Splits the word into the longest pieces that fit the width; falls back to single characters.
    private void splitWordToFitOnLine(String word, int index, ArrayList listToAddTo, float width, boolean interactive, Typeface font, Typeface triggerFont) {
        // length counts the characters left from index, and the loop tries cuts from that many
        // characters down to one, so the first fit is the longest prefix. Example with 10-unit
        // characters and width 25: "abcdef" yields ab, cd, ef.
        int length = word.length() - index;
        for (int b = 0; b < length; b++) {
            String cut  = NativeStringUtility.substring(word, index, length - b);
            if (measureWord(cut, interactive, font, triggerFont) <= width) {
                listToAddTo.add(cut);
                splitWordToFitOnLine(word, index + length - b, listToAddTo, width, interactive, font, triggerFont);
                return;
            }
        }
        // Reached only when even one character is too wide; it is taken anyway so the recursion
        // always moves forward and stops once index reaches the end.
        if (length > 0) {
            listToAddTo.add(NativeStringUtility.substring(word, index, 1));
            splitWordToFitOnLine(word, index + 1, listToAddTo, width, interactive, font, triggerFont);
        }
    }

    private float measureWord(WordRenderInfo word, Typeface font, Typeface triggerFont) {
        return measureWord(word.word, word.isInteractive, font, triggerFont);
    }

    /**
     * The result is read from the shared measurement state, so measureText and
     * getMeasuredTextWidth must stay paired with no other measurement between them.
     */
    private float measureWord(String word, boolean isInteractive, Typeface font, Typeface triggerFont) {
        if (isInteractive) {
            measureText(word, triggerFont, _fontSize);
        } else {
            measureText(word, font, _fontSize);
        }
        return getMeasuredTextWidth();
    }
}
