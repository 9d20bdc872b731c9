package com.lorvotor.controls;

import android.graphics.Typeface;
import android.view.Gravity;

/**
 * Shows text in up to two visible labels. When the new text contains the old text, or the old
 * contains the new, the extra part fades in or out beside the common part. Any other change swaps
 * the text at once. The hidden _measureLabel only measures strings.
 */
public class AnimatedLabel extends CPView {

    /**
     * Captured by both animation blocks. It holds the end frames and opacity of the change being
     * animated.
     */
    class TextChangeState {
        public int leftX;
        public int rightX;
        public int initialLeftWidth;
        public double opacity;
        public int height;
        public String newText;
        public boolean isAddingText;
    }

    public void setTextBackgroundColor(int color) {
        // Only the left label gets the background, so the fading part never shows it.
        _leftLabel.setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        _leftLabel.setTextColor(color);
        _rightLabel.setTextColor(color);
        _measureLabel.setTextColor(color);
    }

    @Override
    public void setTextAlignment(int alignment) {
        // Stored only, and used from the next setText or layout on. getLabelX treats only
        // Gravity.LEFT differently: every other value centres.
        _alignment = alignment;
    }

    public void setFont(float textSize, Typeface typeface) {
        _leftLabel.setFont(textSize, typeface);
        _rightLabel.setFont(textSize, typeface);
        _measureLabel.setFont(textSize, typeface);
    }

    private void layout() {
        // A zero-sized view has nothing to place the label in, so layout waits until both sides
        // are known.
        if (getCurrentHeight() == 0 || getCurrentWidth() == 0)
            return;
        sizeChanged(getCurrentWidth(), getCurrentHeight());
    }

    public AnimatedLabel() {
        _leftLabel = new CPLabel();
        _rightLabel = new CPLabel();
        _measureLabel = new CPLabel();
        _measureLabel.setIsHidden(true);
        _alignment = Gravity.CENTER;
        setClipToBounds(true);

        addView(_measureLabel);
        addView(_rightLabel);
        addView(_leftLabel);
    }

    CPLabel _leftLabel;
    CPLabel _rightLabel;
    // shim a measure label
    CPLabel _measureLabel;
    int _alignment;
    String _text;
    boolean _isAnimating;

    // handle weird scenarios such as:
    // 00:02 -> 00:20
    // 00:20 -> 00:08
    public void setText(String value) {
        final TextChangeState state = new TextChangeState();
        state.newText = value;


        // we're doing some paror custom animations here
        if (_text == null
                || _text.equals(state.newText)
                || state.newText == null
                || (!NativeStringUtility.contains(state.newText, _text) && !NativeStringUtility.contains(_text, state.newText))) {
            // No animation when there is no previous text, the text is unchanged, the new text is
            // null, or neither string contains the other.
            _leftLabel.setGravity(_alignment);
            _leftLabel.setTextWrapping(true);
            _leftLabel.setText(state.newText);

            layout();

            _text = state.newText;

            return;
        }
        // set up the measuring labels so we measure how far we need to go
        // *previous label*
        // if adding text, then only one label: *text, #text* (always left aligned)
        // if subtracting text, leftstrings first then right strings: *substring1, substring2, rightStr1, rightStr2, ...)
        // *essentially comes down to which string is longer, how much do you need to caculate (to the nearest left/right most character) ex. 00:23-00:04
        _leftLabel.setIsHidden(false);
        _rightLabel.setIsHidden(false);
        _measureLabel.setIsHidden(false);

        // Wrapping is off while animating so both labels stay on one line and their widths can be
        // added.
        _leftLabel.setTextWrapping(false);

        // adding or deleting?

        state.isAddingText = (_text.length() < state.newText.length());

        // set our label to the old text first
        _leftLabel.setText("");
        _leftLabel.calculateSizeToFit();

        // The left label shows the shorter string, which is the part common to both texts: the old
        // text when adding, the new text when removing.
        _leftLabel.setText(state.isAddingText ? _text : state.newText);

        // get our new string initial size
        _measureLabel.setText(state.newText);

        _measureLabel.calculateSizeToFit();

        state.height = _measureLabel.getCalculatedHeight();
        int initialWidth = _measureLabel.getCalculatedWidth();

        // leftX is where the new text starts under the current alignment.
        state.leftX = getLabelX(getCurrentWidth(), _measureLabel.getCalculatedWidth());

        // get our old string size
        String oldText = _text;
        _measureLabel.setText(oldText);

        _measureLabel.calculateSizeToFit();

        // the right next
        int rightLabelX = initialWidth + getLabelX(getCurrentWidth(), _measureLabel.getCalculatedWidth());
        _measureLabel.setIsHidden(true);

        _leftLabel.calculateSizeToFit();
        // rightX is the right edge of the shorter string placed at leftX.
        state.rightX = state.leftX + _leftLabel.getCalculatedWidth();

        _rightLabel.setIsHidden(false);
        // set the initial opacity of the rightLabel
        state.opacity = 0;

        // for adding text, the text that isn't *text*
        if (state.isAddingText) {
            if (_text != null
                    && _text.length() > 0) {
                //determine the substring before it
                _rightLabel.setText(NativeStringUtility.replace(state.newText, _text, ""));
            }
        } else {//opposite
               // for delete, the text that isn't text*  100:20 (100) -> 20
            state.opacity = 1;
            if (state.newText != null
                    && state.newText.length() > 0) {
                // For "20" -> "100:20" in reverse (old "100:20", new "20"), the right label gets
                // "100:".
                _rightLabel.setText(NativeStringUtility.replace(oldText, state.newText, ""));
            }
        }

        _rightLabel.calculateSizeToFit();

        state.initialLeftWidth = initialWidth;

        // When adding, the left label keeps the old text's width. The right label ends at rightX
        // for left alignment and starts there otherwise.
        if (state.isAddingText) {
            state.initialLeftWidth = _leftLabel.getCalculatedWidth();
            // just make sure the right label is in the right location
            rightLabelX = (_alignment == Gravity.LEFT) ? state.rightX - _rightLabel.getCalculatedWidth() : state.rightX;
        } else {
            // set the initial left position
            measureView(_leftLabel, getLabelX(getCurrentWidth(), _measureLabel.getCalculatedWidth()), (getCurrentHeight() - state.height) / 2, Math.min(getCurrentWidth(), state.initialLeftWidth), state.height);
        }

        // in both cases set the initial right label to something
        measureView(_rightLabel, rightLabelX, (getCurrentHeight() - state.height) / 2, Math.min(getCurrentWidth() - _leftLabel.getCalculatedWidth(), _rightLabel.getCalculatedWidth()), state.height, state.opacity);

        // update our text
        _text = state.newText;

        // animate it
        animate(ThemeManager.theme().getAnimationDuration(),
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        // perform the animation based on state.isAdding
                        _isAnimating = true;

                        // These are the end values of the animated frames.
                        if (state.isAddingText) {
                            state.opacity = 1;
                        } else {
                            state.opacity = 0;
                        }

                        measureView(_leftLabel, state.leftX, (getCurrentHeight() - state.height) / 2, Math.min(getCurrentWidth(), state.initialLeftWidth), state.height);

                        measureView(_rightLabel, state.rightX, (getCurrentHeight() - state.height) / 2, Math.min(getCurrentWidth() - _leftLabel.getCalculatedWidth() - state.leftX, _rightLabel.getCalculatedWidth()), state.height, state.opacity);

                    }
                },
                new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean finished) {
                        // finish animation

                        // A newer text has been set since this change began, so lay out that text
                        // instead of this one.
                        if (!state.newText.equals(_text)) {
                            _rightLabel.setIsHidden(true);
                            _isAnimating = false;
                            layout();
                            return;
                        }

                        // measure the final label and layout
                        _rightLabel.setIsHidden(true);

                        _leftLabel.setTextWrapping(true);
                        _leftLabel.setText(state.newText);
                        _leftLabel.calculateSizeToFit(getCurrentWidth());

                        // Clamped so wrapped text taller than the view still gets a non-negative
                        // top.
                        int height = Math.min(getCurrentHeight(), _leftLabel.getCalculatedHeight());

                        // set the initial left position
                        measureView(_leftLabel, state.leftX, (getCurrentHeight() - height) / 2, Math.min(getCurrentWidth(), _leftLabel.getCalculatedWidth()), height);

                        // Cleared last, so sizeChanged cannot re-layout over the frames set above.
                        _isAnimating = false;
                    }
                });
    }

    @Override
    public void calculateSizeToFit() {
        // Measures the whole current text, so getCalculatedWidth and getCalculatedHeight report it
        // rather than the visible pieces.
        _measureLabel.setText(_text);
        _measureLabel.setIsHidden(false);
        _measureLabel.calculateSizeToFit();
        _measureLabel.setIsHidden(true);
    }

    @Override
    public int getCalculatedHeight() {
        return _measureLabel.getCalculatedHeight();
    }

    @Override
    public int getCalculatedWidth() {
        return _measureLabel.getCalculatedWidth();
    }

    private int getLabelX(int width, int labelWidth) {
        // Centred and clamped at 0. A 200-wide view with a 50-wide label gives 75, and a label
        // wider than the view starts at 0.
        return _alignment == Gravity.LEFT ? 0 : Math.max(0, (width - labelWidth) / 2);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // Skipped while animating so a resize does not override the frames being animated.
        if (!_isAnimating) {
            _leftLabel.calculateSizeToFit(width);

            int labelWidth = _leftLabel.getCalculatedWidth();

            int labelHeight = Math.min(height, _leftLabel.getCalculatedHeight());
            measureView(_leftLabel, getLabelX(width, labelWidth), (height - labelHeight) / 2, Math.min(labelWidth, width), labelHeight);

            _rightLabel.calculateSizeToFit();

            labelWidth = _rightLabel.getCalculatedWidth();
            labelHeight = _rightLabel.getCalculatedHeight();

            // After a normal relayout the right label is kept transparent.
            measureView(_rightLabel, getLabelX(width, labelWidth), (height - labelHeight) / 2, Math.min(labelWidth, width), labelHeight, 0);
        }
    }
}
