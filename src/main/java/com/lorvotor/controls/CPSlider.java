/*
 * Draws a value slider along one axis and lets the pointer drive it. setup builds two track bars,
 * a disabled-thumb view and a shadowed thumb, and sizeChanged places them from value, minValue and
 * maxValue. A press or drag moves the stored thumb center, converts it back into value, fires
 * valueChanged, then calls triggerSizeChanged, so the layout recomputes the thumb position from
 * the new value. The thumb center fields and _trackSize are shared by layout and input. setup must
 * run before sizeChanged or setTrackBarNotSetColor, because it creates the child views they use.
 */
package com.lorvotor.controls;

public class CPSlider extends CPInteractionView {

    private int _thumbCenterX;
    private int _thumbCenterY;
    /**
     * Cross-axis offset where the track bars start, so a bar of _trackThickness sits centered
     * under the thumb.
     */
    private int _trackStart;
    /**
     * Travel length of the thumb center: the control's length minus one thumb size, so the center
     * moves from thumbSize/2 to thumbSize/2 + _trackSize and the thumb never overhangs an edge.
     */
    private int _trackSize;
    private int _thumbSize;
    private int _trackThickness;

    /**
     * Set by any press; while it is true, drags move the thumb.
     */
    private boolean _isOverThumb;

    CPView _disabledThumb;
    CPView _thumb;
    CPView _trackBarMin;
    CPView _trackBarMax;
    boolean _isVertical;

    /**
     * Callers such as CPSliderView set these fields directly, and a change shows only after the
     * next sizeChanged.
     */
    public double value;
    public double minValue;
    public double maxValue;

    public CPSlider(boolean isVertical) {
        _isVertical = isVertical;
    }

    /**
     * Accent color set read in setup; updateInteractionStates blends its hover and pressed colors
     * into the thumb.
     */
    CPThemeColorSet _colorSet;

    @Override
    public void setup() {
        super.setup();
        
        this._colorSet = ThemeManager.theme().getAccentColor();
        
        this._thumbSize = NativeUIUtility.utility().densify(20);
        this._trackThickness = NativeUIUtility.utility().densify(3);
        this._isOverThumb = false;

        this._trackBarMin = new CPView();
        // A corner radius of half the thickness rounds the bar ends fully.
        this._trackBarMin.setCornerRadius(((double)this._trackThickness / (double)2));
        this._trackBarMin.setBackgroundColor(ThemeManager.theme().getAccentColor().getNative());
        this.addView(this._trackBarMin);

        this._trackBarMax = new CPView();
        this._trackBarMax.setCornerRadius(((double)this._trackThickness / (double)2));
        this._trackBarMax.setBackgroundColor(ThemeManager.theme().getForegroundColorOverMainAtRest().getNative());
        this.addView(this._trackBarMax);

        this._disabledThumb = new CPView();
        this._disabledThumb.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        this.addView(this._disabledThumb);

        this._thumb = new CPView();
        this._thumb.setBackgroundColor(ThemeManager.theme().getAccentColor().getNative());
        this.addView(this._thumb);

        ThemeManager.theme().applyLevel1Shadow(this._thumb);
    }

    /**
     * Recolors the bar on the maxValue side of the thumb, which exists only after setup.
     */
    public void setTrackBarNotSetColor(CPThemeColor color) {
        this._trackBarMax.setBackgroundColor(color.getNative());
    }

    @Override
    protected boolean handlePointerDown(int x, int y, boolean isMoving) {
        // A press anywhere jumps the thumb to the pointer, not only a press on the thumb, and arms
        // dragging before the base class handles the press.
        this.updateThumbCenter(x, y);
        this._isOverThumb = true;

        return super.handlePointerDown(x, y, isMoving);
    }

    @Override
    protected boolean handlePointerMove(int x, int y) {
        // Moves are ignored unless the button is held and a press started here; the base handler
        // is not called and true is returned.
        if (this.isMouseDown() && this._isOverThumb)
            this.updateThumbCenter(x, y);

        return true;
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        
        // Cross-axis size, distinct from the _trackSize field: the width for a vertical slider,
        // the height for a horizontal one, used to center the track and thumb.
        int trackSize;
        if (this._isVertical)
            trackSize = width;
        else
            trackSize = height;

        this._thumb.setCornerRadius(((double)this._thumbSize / (double)2));
        this._disabledThumb.setCornerRadius(((double)this._thumbSize / (double)2));

        // Only the layout is clamped; value itself keeps whatever was assigned, so an out-of-range
        // value draws the thumb at the nearer end.
        double valueClamped = Math.max(this.minValue, Math.min(this.value, this.maxValue));

        double ratio;
        if (this._isVertical) {
            this._thumbCenterX = trackSize / 2;
            this._trackStart = this._thumbCenterX - (this._trackThickness / 2);
            this._trackSize = height - this._thumbSize;

            // Inverted so maxValue sits at the top; height 200, thumb 20 and a value halfway
            // through the range give _trackSize 180, ratio 0.5 and _thumbCenterY 10 + 90 = 100.
            ratio = 1 - (valueClamped - this.minValue) / (this.maxValue - this.minValue);
            this._thumbCenterY = (int)((this._thumbSize / 2) + ratio * this._trackSize);
        }
        else {
            this._thumbCenterY = trackSize / 2;
            this._trackStart = this._thumbCenterY - (this._trackThickness / 2);
            this._trackSize = width - this._thumbSize;

            // Width 200, thumb 20, range 0 to 1 and value 0.25 give _trackSize 180 and
            // _thumbCenterX 10 + 45 = 55.
            ratio = (valueClamped - this.minValue) / (this.maxValue - this.minValue);
            this._thumbCenterX = (int)((this._thumbSize / 2) + ratio * this._trackSize);
        }

        if (this._isVertical) {
            // The unfilled bar runs from the track's top edge (maxValue side) down to the thumb
            // center. Its length is the thumb offset from that top.
            this.measureView(this._trackBarMax, this._trackStart, this._thumbSize / 2, this._trackThickness, this._thumbCenterY - (this._thumbSize / 2), this.resolveOpacity(1, true));
            // The filled bar runs from the thumb center to the bottom end (minValue side) of the track.
            this.measureView(this._trackBarMin, this._trackStart, this._thumbCenterY, this._trackThickness, this._trackSize - this._thumbCenterY + this._thumbSize / 2, this.resolveOpacity(1, true));

            // The thumb takes its opacity from resolveOpacity, while the disabled thumb on the
            // same square stays fully opaque.
            this.measureView(this._thumb, this._thumbCenterX - this._thumbSize / 2, this._thumbCenterY - this._thumbSize / 2, this._thumbSize, this._thumbSize, this.resolveOpacity(1, true));
            this.measureView(this._disabledThumb, this._thumbCenterX - this._thumbSize / 2, this._thumbCenterY - this._thumbSize / 2, this._thumbSize, this._thumbSize, 1);
        }
        else {
            // In the 55 example, the filled bar starts at x 10 with width 45, ending at the thumb
            // center, and the unfilled bar starts at 55 with width 135, ending at 190.
            this.measureView(this._trackBarMin, this._thumbSize / 2, this._trackStart, this._thumbCenterX - (this._thumbSize / 2), this._trackThickness, this.resolveOpacity(1, true));
            this.measureView(this._trackBarMax, this._thumbCenterX, this._trackStart, this._trackSize - this._thumbCenterX + this._thumbSize / 2, this._trackThickness, this.resolveOpacity(1, true));

            this.measureView(this._thumb, this._thumbCenterX - this._thumbSize / 2, this._thumbCenterY - this._thumbSize / 2, this._thumbSize, this._thumbSize, this.resolveOpacity(1, true));
            this.measureView(this._disabledThumb, this._thumbCenterX - this._thumbSize / 2, this._thumbCenterY - this._thumbSize / 2, this._thumbSize, this._thumbSize, 1);
        }
    }
    
    @Override
    protected void updateInteractionStates(boolean isMouseOver, boolean isMouseDown) {
        super.updateInteractionStates(isMouseOver, isMouseDown);
        
        // Pressed takes precedence over hover; each blends the state color over the base color at
        // the set's opacity, and with neither the thumb returns to the base color.
        if (isMouseDown) {
            this._thumb.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.calcluateColorOverColorWithAlpha(this._colorSet.getPressed().getColor(), this._colorSet.getColor(), this._colorSet.getPressedOpacity())));
        }
        else if (isMouseOver) {            
            this._thumb.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.calcluateColorOverColorWithAlpha(this._colorSet.getHover().getColor(), this._colorSet.getColor(), this._colorSet.getHoverOpacity())));
        } else {
            this._thumb.setBackgroundColor(this._colorSet.getNative());
        }        
    }
    
    /**
     * Clamps the pointer to the thumb's travel: with thumb 20 and _trackSize 180, a drag to -5
     * gives 10 and a drag to 300 gives 190. It then derives value and relays out, which recomputes
     * the center from that value.
     */
    private void updateThumbCenter(int x, int y) {
        if (this._isVertical)
            this._thumbCenterY = Math.min(Math.max(y, this._thumbSize / 2), this._thumbSize / 2 + this._trackSize);
        else
            this._thumbCenterX = Math.min(Math.max(x, this._thumbSize / 2), this._thumbSize / 2 + this._trackSize);

        this.calculateThumbValue();
        this.triggerSizeChanged();
    }

    /**
     * Called with the new value after each drag step; its boolean result is not used here.
     */
    public CancellableObjectBlock valueChanged;

    /**
     * Inverse of the layout mapping: center 55 in the horizontal example gives ratio 45 / 180 =
     * 0.25, so value 0.25. The vertical ratio is flipped so the top maps to maxValue.
     */
    private void calculateThumbValue() {
        double ratio;
        if (this._isVertical)
            ratio = 1.0f - (float)(this._thumbCenterY - this._thumbSize / 2) / this._trackSize;
        else
            ratio = (float)(this._thumbCenterX - this._thumbSize / 2) / this._trackSize;

        this.value = this.minValue + ratio * (this.maxValue - this.minValue);

        if (this.valueChanged != null)
            this.valueChanged.invoke(this.value);
    }
}
