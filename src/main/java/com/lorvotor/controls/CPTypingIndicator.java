package com.lorvotor.controls;

/**
 * Three dots, of which the active one is lowered and drawn at rest opacity while the other two
 * fade to 0.1. The active index cycles 0, 1, 2, 0.
 */
public class CPTypingIndicator extends CPViewBase {

    /* ******************************
     * PROPERTY: circle1
     * ******************************/

    CPCircleView _circle1;

    /* ******************************
     * PROPERTY: circle2
     * ******************************/

    CPCircleView _circle2;

    /* ******************************
     * PROPERTY: circle3
     * ******************************/

    CPCircleView _circle3;

    /* ******************************
     * PROPERTY: currentIndex
     * ******************************/

    int _currentIndex = 0;

    /* ******************************
     * PROPERTY: opacityState1
     * ******************************/

    double _opacityState1;

    /* ******************************
     * PROPERTY: opacityState2
     * ******************************/

    double _opacityState2;

    /**
     * Initializes the view.
     */
    public CPTypingIndicator() {

        _circle1 = new CPCircleView();
        _circle1.setBackgroundColor(ThemeManager.theme().getForegroundColor().getNative());
        addView(_circle1);

        _circle2 = new CPCircleView();
        _circle2.setBackgroundColor(ThemeManager.theme().getForegroundColor().getNative());
        addView(_circle2);

        _circle3 = new CPCircleView();
        _circle3.setBackgroundColor(ThemeManager.theme().getForegroundColor().getNative());
        addView(_circle3);

        _currentIndex = 0;
        _opacityState1 = ThemeManager.theme().getRestOpacity();
        _opacityState2 = 0.1;
    }

    /**
     * Each pass advances the index and then relays out over 0.2 seconds. The completion block
     * starts the next pass, so the loop runs until stopAnimation is called.
     */
    private void animateTypng() {
        // state at index 0, 1, or 2
        if (_currentIndex == 2) {
            // wrap the state around to 0
            _currentIndex = 0;
        }
        else {
            // increase state
            _currentIndex += 1;
        }

        final CPTypingIndicator this_final = this;
        animate(0.2, new ExecutionBlock() {
            public void invoke() {
                // update layout
                this_final.triggerSizeChanged();
            }
        }, new ExecutionBoolBlock() {
            public void invoke(boolean finished) {
                // begin again...
                this_final.animateTypng();
            }
        });
    }

    /**
     * Updates whether the indicator is animating or not.
     */
    public void setIsTyping(boolean typing) {
        // if typing
        if (typing) {
            // start/invalidate animation
            animateTypng();
        }
        else {
            // stop
            stopAnimation(false);
        }
    }

    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // base size on a percentage of the width so we adjust to the size
        double maxPercent = 0.15;

        // Example with width 100 and height 40: circleSize is 15, and padding is 10 if padding3 is
        // at most 10. That gives y = 12, x = (100 - 65) / 2 = 17 and offset 7.
        int circleSize = (int)(maxPercent * width);

        // 10% of the width, or padding3 if larger
        int padding = (int) Math.max(0.1 * width, ThemeManager.theme().getPadding3());

        // center on the height of the view
        int y = (height - circleSize) / 2;

        // center on the width of the view
        int x = (width - ((circleSize * 3) + padding * 2)) / 2;

        // the offsets for center positioning
        int y1 = 0;
        int y2 = 0;
        int y3 = 0;

        double opacity1 = 0;
        double opacity2 = 0;
        double opacity3 = 0;

        // Integer division truncates, so an odd size drops half a pixel.
        int offset = circleSize / 2;

        // assign offsets and opacity; only the active circle is offset and shown at the resting opacity
        if (_currentIndex == 0) {
            y1 = offset;

            opacity1 = _opacityState1;
            opacity2 = _opacityState2;
            opacity3 = _opacityState2;
        }
        else if (_currentIndex == 1) {
            y2 = offset;

            opacity1 = _opacityState2;
            opacity2 = _opacityState1;
            opacity3 = _opacityState2;
        }
        else if (_currentIndex == 2) {
            y3 = offset;

            opacity1 = _opacityState2;
            opacity2 = _opacityState2;
            opacity3 = _opacityState1;
        }

        measureView(_circle1, x, y + y1, circleSize, circleSize, opacity1);
        measureView(_circle2, x + (circleSize + padding), y + y2, circleSize, circleSize, opacity2);
        measureView(_circle3, x + (circleSize + padding) * 2, y + y3, circleSize, circleSize, opacity3);
    }

    /**
     * Ends the typing animation once the view is unloaded.
     */
    public void unload() {
        super.unload();
        setIsTyping(false);
    }

}
