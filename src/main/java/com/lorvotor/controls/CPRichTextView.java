/*
 * Adds two separately tracked layers of spans to a multiline text field's editable text. The first
 * is styling from caller-supplied blocks: colors, underline, bold and tap actions. The second is
 * user-toggled formatting (bold, italic, underline, strikethrough), mirrored as a list of offset,
 * length and format blocks. Toggling a format on the selection edits spans directly, then rebuilds
 * the block list from the text and fires the registered change callback. Restyling reads the
 * formatting blocks from the live spans, clears both layers, adds the new styling and re-applies
 * the formatting, so formatting survives a restyle. setup must run before any other method, since
 * it creates the lists they use.
 */
package com.lorvotor.controls;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import java.util.ArrayList;

public class CPRichTextView extends CPMultilineTextView {

    /**
     * Every span added by applyStylingToBlocks, kept so clearStyling can remove exactly those and
     * so updateRichTextFormattingBlocks can skip them when reading formatting back from the text.
     */
    ArrayList<Object> _stylingSpans;
    /**
     * The styling blocks last applied; clearStyling removes styling spans only while this list is
     * non-empty.
     */
    ArrayList<CPRichTextStylingBlock> _currentStyledBlocks;
    /**
     * Formatting as data: one block per bold, italic, underline or strikethrough span found by
     * updateRichTextFormattingBlocks, or whatever list was handed to setRichTextFormattingBlocks.
     */
    ArrayList<CPRichTextFormattingBlock> _richTextFormattingBlocks;
    /**
     * Formatting spans created through getSpanForTextFormatType with tracking on; clearStyling
     * removes and forgets all of them.
     */
    ArrayList<Object> _richTextSpans;

    /**
     * Single optional listener, invoked after toggleTextFormattingInSelection has rebuilt the
     * formatting blocks.
     */
    ExecutionBlock _richTextFormattingChangedBlock;


    @Override
    public void setup() {
        super.setup();
        // Creates the four lists that the other methods read without null checks.
        _currentStyledBlocks = new ArrayList<>();
        _stylingSpans = new ArrayList<>();
        _richTextFormattingBlocks = new ArrayList<>();
        _richTextSpans = new ArrayList<>();
    }

    public void applyStylingToBlocks(ArrayList<CPRichTextStylingBlock> blocks) {

    // Reads the current formatting spans into blocks before clearStyling removes them, so
    // applyRichTextFormattingBlocks at the end can restore them on top of the new styling.
    updateRichTextFormattingBlocks();

    clearStyling();
    if (blocks != null && blocks.size() > 0) {

        Editable text =  _textField.getText();
        // Stores a copy of the caller's list; the next clearStyling calls clear() on the copy.
        _currentStyledBlocks = new ArrayList<>(blocks);
        for (final CPRichTextStylingBlock style : blocks) {

            // A color of 0 means no color for that block, so no span is added; the background
            // check below works the same way.
            if (style.getTextColor() != 0) {
                addSpan(new ForegroundColorSpan(ColorUtility.convertToNative(style.getTextColor())), text, style.getStart(), style.getEnd());
            }

            if (style.getBackgroundColor() != 0) {
                addSpan(new BackgroundColorSpan(ColorUtility.convertToNative(style.getBackgroundColor())), text, style.getStart(), style.getEnd());
            }

            if (style.getUnderline() != false) {
                addSpan(new UnderlineSpan(), text, style.getStart(), style.getEnd());
            }

            if (style.getBold() != false) {
                addSpan(new BoldSpan(), text, style.getStart(), style.getEnd());
            }

            if (style.getAction() != null) {
                addSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // The action is read again at click time, so a tap runs whatever action
                        // the block holds then, and does nothing if it has become null.
                        ExecutionBlock action = style.getAction();
                        if (action != null) {
                            action.invoke();
                        }
                    }
                }, text, style.getStart(), style.getEnd());

            }
        }
    }

    // Runs even when blocks is null or empty, so formatting is restored after clearStyling in
    // every case.
    applyRichTextFormattingBlocks();
}

    /**
     * Records the span before setting it; EXCLUSIVE_EXCLUSIVE keeps text typed right at either
     * edge from taking on the styling.
     */
    private void addSpan(Object span, Editable text, int start, int end) {
        _stylingSpans.add(span);
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void clearStyling() {
        // Styling spans are removed only when styling blocks were applied, while the formatting
        // spans below are removed on every call.
        if (_currentStyledBlocks.size() > 0) {
            _currentStyledBlocks.clear();
            removeSpans(_stylingSpans);
            _stylingSpans.clear();
        }

        removeSpans(_richTextSpans);
        _richTextSpans.clear();
    }

    @Override
    public void replaceText(String text, int location, int length) {
        // Replaces the characters from location up to location plus length directly in the
        // editable text, so existing spans stay and shift with the edit; for example location 3
        // and length 2 replace the characters at 3 and 4.
        _textField.getText().replace(location, location + length, text);
    }

    @Override
    public void setText(String text) {

        // Spans are dropped and the block list is reset before the new text goes in, so old
        // offsets are never applied to it.
        clearStyling();

        _richTextFormattingBlocks = new ArrayList<>();
        super.setText(text);
    }

    //region RichText

    public Object[] GetSpansOfDesiredTypeInSelection(Class type) {
        int start = _textField.getSelectionStart();
        int end = _textField.getSelectionEnd();

        // A selection made backwards reports start after end, so the two are swapped to give
        // getSpans an ascending range.
        if (start > end) {
            int tempEnd = end;
            end = start;
            start = tempEnd;
        }

        Editable text = _textField.getText();
        return text.getSpans(start, end, type);
    }


    public boolean getDoesSelectionContainBoldFormatting() {
        // True when any bold span overlaps the selection, even partly; the three checks below work
        // the same way for their span types.
        return GetSpansOfDesiredTypeInSelection(BoldSpan.class).length > 0;
    }

    public boolean getDoesSelectionContainItalicFormatting() {
        return GetSpansOfDesiredTypeInSelection(ItalicSpan.class).length > 0;
    }

    public boolean getDoesSelectionContainUnderlineFormatting() {
        return GetSpansOfDesiredTypeInSelection(UnderlineSpan.class).length > 0;
    }

    public boolean getDoesSelectionContainStrikethroughFormatting() {
        return GetSpansOfDesiredTypeInSelection(StrikethroughSpan.class).length > 0;
    }

    public void registerRichTextFormattingChanged(ExecutionBlock block) {
        _richTextFormattingChangedBlock = block;
    }

    public void toggleTextFormattingInSelection(boolean bold, boolean italic, boolean underline, boolean strikethrough) {
        int start = _textField.getSelectionStart();
        int end = _textField.getSelectionEnd();

        if (start > end) {
            int tempEnd = end;
            end = start;
            start = tempEnd;
        }

        // Each requested format is toggled on its own over the same range, using the one-letter
        // codes b, i, u and s that getSpanForTextFormatType and the formatting blocks also use.
        if (bold) {
            toggleTextFormattingInRange(start, end, "b");
        }

        if (italic) {
            toggleTextFormattingInRange(start, end, "i");
        }
        if (underline) {
            toggleTextFormattingInRange(start, end, "u");
        }

        if (strikethrough) {
            toggleTextFormattingInRange(start, end, "s");
        }

        // The block list is rebuilt before the callback runs, so the listener reads the formatting
        // as it is after the toggle.
        updateRichTextFormattingBlocks();

        if (_richTextFormattingChangedBlock != null) {
            _richTextFormattingChangedBlock.invoke();
        }
    }

    private void toggleTextFormattingInRange(int start, int end, final String formatType) {

        // Removes every span of the format that overlaps the range, then puts back only the parts
        // lying outside it; when there was none, it adds one span over the range instead. For
        // example, bold over 2..10 toggled on 4..6 becomes bold 2..4 and 6..10, and bold over 0..5
        // toggled on 3..8 leaves only bold 0..3.
        Editable text = _textField.getText();
        Object[] spans;
        if (formatType.equals("b")) {
            spans = text.getSpans(start, end, BoldSpan.class);
        } else if (formatType.equals("i")) {
            spans = text.getSpans(start, end, ItalicSpan.class);
        } else if (formatType.equals("u")) {
            spans = text.getSpans(start, end, UnderlineSpan.class);
        } else {
            // Any code other than b, i or u is treated as strikethrough.
            spans = text.getSpans(start, end, StrikethroughSpan.class);
        }

        //may need to pad to prevent us from losing info at the edges
        int tempStart = -1;
        // -1 means no removed span reached past that side of the range, so nothing is re-added
        // there.
        int tempEnd = -1;
        boolean shouldApplySpan = false;

        for (Object span : spans) {
            if (span != null) {
                // there is at lease one span, so remove all spans
                if (text.getSpanStart(span) < start) {
                    tempStart = text.getSpanStart(span);
                }

                if (text.getSpanEnd(span) > end) {
                    tempEnd = text.getSpanEnd(span);
                }

                text.removeSpan(span);
                shouldApplySpan = true;
            }
        }

        if (tempStart > -1) {
            text.setSpan(getSpanForTextFormatType(formatType, true), tempStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (tempEnd > -1) {
            text.setSpan(getSpanForTextFormatType(formatType, true), end, tempEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!shouldApplySpan) {
            // INCLUSIVE_INCLUSIVE lets new formatting grow as text is typed at either edge, unlike
            // the re-added edge pieces above.
            text.setSpan(getSpanForTextFormatType(formatType, true), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // Sets the selection again, in ascending order, after the span edits.
        _textField.setSelection(start, end);
    }

    public ArrayList getRichTextFormattingBlocks() {
        return _richTextFormattingBlocks;
    }

    public void setRichTextFormattingBlocks(ArrayList richTextFormattingBlocks) {
        // The list is used as given and applied on top of any formatting spans already in the
        // text; nothing is removed first.
        _richTextFormattingBlocks = richTextFormattingBlocks;

        applyRichTextFormattingBlocks();
    }

    private Object getSpanForTextFormatType(String formatType, boolean shouldTrack) {
        CharacterStyle span;
        if (formatType.equals("b") ) {
            span = new BoldSpan();
        } else if (formatType.equals("i")) {
            span = new ItalicSpan();
        } else if (formatType.equals("u")) {
            span = new UnderlineSpan();
        } else {
            span = new StrikethroughSpan();
        }

        // Tracked spans go into _richTextSpans so clearStyling can remove them; every call in this
        // class passes true.
        if (shouldTrack) {
            _richTextSpans.add(span);
        }
        return span;
    }

    private void updateRichTextFormattingBlocks() {
        Editable text = _textField.getText();
        // Rebuilt from scratch by scanning the whole text once per format type, so the blocks come
        // out grouped: all bold first, then italic, underline and strikethrough.
        _richTextFormattingBlocks = new ArrayList<>();

        for (int j = 0; j < 4; j++) {
            Object[] spans;
            if (j == 0) {
                spans = text.getSpans(0,text.length(), BoldSpan.class);
            } else if (j == 1) {
                spans = text.getSpans(0, text.length(), ItalicSpan.class);
            } else if (j == 2) {
                spans = text.getSpans(0, text.length(), UnderlineSpan.class);
            } else {
                spans = text.getSpans(0, text.length(), StrikethroughSpan.class);
            }

            // Spans flagged as composing and styling spans are skipped, so for example an
            // underline added by applyStylingToBlocks never becomes a formatting block.
            for(Object span : spans) {

                //only get spans applied programmatically
                if ((text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) == 0 && !_stylingSpans.contains(span)) {
                    int start = text.getSpanStart(span);
                    // Each span becomes one block with offset, length and a single format code;
                    // bold over 4..9 gives offset 4, length 5, b.
                    int length = text.getSpanEnd(span) - start;

                    if ( span instanceof BoldSpan) {
                        _richTextFormattingBlocks.add(CPRichTextFormattingBlock.create(start, length, "b"));
                    } else if (span instanceof ItalicSpan) {
                        _richTextFormattingBlocks.add(CPRichTextFormattingBlock.create(start, length, "i"));
                    } else if (span instanceof UnderlineSpan) {
                        _richTextFormattingBlocks.add(CPRichTextFormattingBlock.create(start, length, "u"));
                    } else if (span instanceof StrikethroughSpan) {
                        _richTextFormattingBlocks.add(CPRichTextFormattingBlock.create(start, length, "s"));
                    }
                }
            }
        }
    }

    private void applyRichTextFormattingBlocks() {

        Editable text = _textField.getText();

        for(int i = 0; i < _richTextFormattingBlocks.size(); i++) {

            CPRichTextFormattingBlock block = _richTextFormattingBlocks.get(i);
            ArrayList<String> formats =  block.getFormats();

            for (int j = 0; j < formats.size(); j++) {
                // Each format of a block gets its own tracked span from offset to offset plus
                // length, inclusive at both ends like a freshly toggled span.
                text.setSpan(getSpanForTextFormatType(formats.get(j), true), block.getOffset(), block.getOffset() + block.getLength(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    //endregion

    private void removeSpans(ArrayList<Object> spans) {
        // Removes the given spans from the text; callers clear the list afterwards.
        Editable text = _textField.getText();

        for (Object span : spans) {
            text.removeSpan(span);
        }
    }
}
