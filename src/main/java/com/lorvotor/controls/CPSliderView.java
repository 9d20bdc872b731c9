/*
 * Wraps a horizontal CPSlider with two repeat-click icon buttons, which snap the value to the next
 * or previous entry of a steps array, and an optional separator at the right edge. The buttons and
 * separator stay hidden until setSteps receives a non-empty array. Drags and button steps both
 * reach sliderValueChanged through the slider's valueChanged block. That method forwards the value
 * to the single registered handler and enables or disables the buttons. setSliderValue moves the
 * slider without calling the handler. Layout puts the step-down button left of the slider and the
 * step-up button right of it.
 */
package com.lorvotor.controls;

public class CPSliderView extends CPViewBase {

    CPSlider _slider;
    CPIconButton _prevIconButton;
    CPIconButton _nextIconButton;
    CPViewBase _sep;
    int _sepSize;
    private boolean _supportsSep;
    /**
     * Read in ascending order by stepUp, stepDown and ensureButonsState; null means no step
     * buttons.
     */
    double[] _steps;
    
    public CPSliderView(String identifier, CPIconButtonStyle style) {
        super();
        this._slider = new CPSlider(false);
        this.addView(this._slider);
        
        this._prevIconButton = new CPIconButton(identifier, style);
        this._prevIconButton.setSupportsRapidClicks(true);
        this._prevIconButton.setIsHidden(true);
        this._prevIconButton.setIcon(UIPathIcons.icons().getZoomInIcon());
        // This zoom-in button steps up toward maxValue.
        this._prevIconButton.addClickHandler(new PointExecutionBlock() {
            
            @Override
            public void invoke(int x, int y) {
                CPSliderView.this.stepUp();
            }
        });
        this.addView(this._prevIconButton);
        
        this._nextIconButton = new CPIconButton(identifier, style);
        this._nextIconButton.setSupportsRapidClicks(true);
        this._nextIconButton.setIsHidden(true);
        this._nextIconButton.setIcon(UIPathIcons.icons().getZoomOutIcon());
        // This zoom-out button steps down toward minValue.
        this._nextIconButton.addClickHandler(new PointExecutionBlock() {
            
            @Override
            public void invoke(int x, int y) {
                CPSliderView.this.stepDown();
            }
        });
        this.addView(this._nextIconButton);
        
        // The range is 0 to 1 until setMinMax is called.
        this.setMinMax(0.0, 1.0);
        
        // Routes every slider change, from a drag or from updateSlider, to sliderValueChanged;
        // both callers ignore the returned flag.
        this._slider.valueChanged = new CancellableObjectBlock() {
            
            @Override
            public boolean invoke(Object param) { 
                CPSliderView.this.sliderValueChanged(); 
                
                return true;                
            }
        };
        
        this._sep = new CPViewBase();
        this._sep.setIsHidden(true);
        this._sep.setBackgroundColor(ThemeManager.theme().getForegroundColor().getNative());
        this.addView(this._sep);
        
        // Separator width comes from the theme's border width.
        this._sepSize = ThemeManager.theme().getBorderWidth1();
    }
    
    /**
     * Only stores the flag and returns it. Separator visibility is set in setSteps, so call this
     * first for the separator to appear.
     */
    public boolean setSupportsSep(boolean supports) {
        this._supportsSep = supports;
        return supports;
    }

    public boolean getSupportsSep() {
        return this._supportsSep;
    }
    
    AnimationTickBlock _valueChangedCallback;    
    
    /**
     * Replaces any earlier handler; only one is kept.
     */
    public void addValueChangedHandler(AnimationTickBlock block) {
        this._valueChangedCallback = block;
    }
    
    /**
     * Sets the value and relays out without calling the value-changed handler, then refreshes the
     * button states.
     */
    public void setSliderValue(double value) { 
        this._slider.value = value;
        this._slider.triggerSizeChanged();
        
        this.ensureButonsState();
    }
    
    private void sliderValueChanged() {
        if (this._valueChangedCallback != null)
            this._valueChangedCallback.invoke(this._slider.value);
        
        this.ensureButonsState();
    }

    /**
     * Disables step-down at or below the lower of the first step and minValue, and step-up at or
     * above the higher of the last step and maxValue. With range 0 to 1 and steps {0.25, 0.5},
     * value 0 disables step-down and value 1 disables step-up.
     */
    private void ensureButonsState() {
        if (this._steps != null) {
            double curValue = this._slider.value;

            double minVal = this._steps[0];
            double maxVal = this._steps[this._steps.length - 1];

            if (curValue <= Math.min(minVal, this._slider.minValue))
                this._nextIconButton.disable();
            else
                this._nextIconButton.enable();

            if (curValue >= Math.max(maxVal, this._slider.maxValue))
                this._prevIconButton.disable();
            else
                this._prevIconButton.enable();
        }
    }
    
    /**
     * Picks the largest step strictly below the current value, or minValue when even the first
     * step is not below it. With steps {0.25, 0.5, 0.75}: 0.6 gives 0.5, 0.5 gives 0.25, 0.9 gives
     * 0.75 and 0.2 gives minValue.
     */
    private void stepDown() {
        if (this._steps != null) {
            double value = this._slider.value;
            double newValue = value;
            int stepsCount = this._steps.length;
            for (int i = 0; i < stepsCount; i++) {
                double step = this._steps[i];
                if (step < value) {
                    newValue = step;
                } else {
                    if (i == 0)
                        newValue = this._slider.minValue;
                    break;
                }
            }

            this._slider.value = newValue;
            this.updateSlider();
        }        
    }
    
    /**
     * Mirror of stepDown: picks the smallest step strictly above the value, or maxValue when the
     * last step is not above it. With steps {0.25, 0.5, 0.75}: 0.6 gives 0.75, 0.1 gives 0.25 and
     * 0.8 gives maxValue.
     */
    private void stepUp() {
        if (this._steps != null) {
            double value = this._slider.value;
            double newValue = value;
            int stepsCount = this._steps.length;
            for (int i = stepsCount - 1; i >= 0; i--) {
                double step = this._steps[i];
                if (step > value) {
                    newValue = step;
                } else {
                    if (i == stepsCount - 1)
                        newValue = this._slider.maxValue;
                    break;
                }
            }

            this._slider.value = newValue;
            this.updateSlider();
        }        
    }
    
    public void setSteps(double[] steps) {
        this._steps = steps;
        // An empty array is treated as null, so index 0 and length - 1 are valid wherever _steps
        // is read.
        if (this._steps != null && this._steps.length == 0) {
            this._steps = null;
        }
        
        if (this._steps != null) {
            this._nextIconButton.setIsHidden(false);
            this._prevIconButton.setIsHidden(false);
            
            this._sep.setIsHidden(!this.getSupportsSep());
            
            this.ensureButonsState();
        } else {
            this._nextIconButton.setIsHidden(true);
            this._prevIconButton.setIsHidden(true);
            
            this._sep.setIsHidden(true);
        }
    }
    
    /**
     * Relays out first, then fires the slider's valueChanged so sliderValueChanged reports the
     * stepped value and refreshes the buttons.
     */
    private void updateSlider() {
        this._slider.triggerSizeChanged();
        
        if (this._slider.valueChanged != null)
            this._slider.valueChanged.invoke(this._slider.value);
    }
    
    /**
     * Neither relays out nor adjusts the current value; the slider's next sizeChanged uses the new
     * range.
     */
    public void setMinMax(double minValue, double maxValue) {
        this._slider.minValue = minValue;
        this._slider.maxValue = maxValue;
    }
    
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // Without steps, the buttons and separator take no width and the slider fills the view.
        int buttonSize = 0;
        int sepWidth = 0;
        if (this._steps != null) {
            if (this.getSupportsSep())
                sepWidth = this._sepSize;
            this._nextIconButton.calculateSizeToFit();
            buttonSize = this._nextIconButton.getCalculatedHeight();
        }
        // Buttons are square at the button's fitted height, and the width is clamped at 0 for a
        // narrow view. Width 300, buttons 40 and separator 1 put the slider at 40 with width 219,
        // the step-up button at 259 and the separator at 299.
        int sliderWidth = Math.max(width - buttonSize * 2 - sepWidth, 0);
        int curX = 0;
        if (this._steps != null) {
            this.measureView(this._nextIconButton, curX, height / 2 - buttonSize / 2, buttonSize, buttonSize, 1); 
        
            curX += buttonSize;
        }
        
        this.measureView(this._slider, curX, 0, sliderWidth, height, 1); 
        
        if (this._steps != null) {
            curX += sliderWidth;

            this.measureView(this._prevIconButton, curX, height / 2 - buttonSize / 2, buttonSize, buttonSize, 1);
        
            curX += buttonSize;

            if (this.getSupportsSep()) {
                this.measureView(this._sep, curX, 0, sepWidth, height, 1);
            }        
        }
    }
    
    public void applyInteractionColorSet(CPThemeColorSet colorSet) {
        this._prevIconButton.applyInteractionColorSet(colorSet);
        
        this._nextIconButton.applyInteractionColorSet(colorSet);
        
        // The color set's foreground paints the slider's unfilled track bar.
        this._slider.setTrackBarNotSetColor(colorSet.getForeground());
        
        this._sep.setBackgroundColor(colorSet.getSepColor().getNative());
    }
    
    @Override
    public int getCalculatedWidth() {
        // A base of densify(150), plus two button widths and the separator only when steps are
        // set.
        this._nextIconButton.calculateSizeToFit();
        int width = NativeUIUtility.utility().densify(150);
        if (this._steps != null) {
            int sepWidth = 0;
            if (this.getSupportsSep())
                sepWidth = this._sepSize;
            width += this._nextIconButton.getCalculatedWidth() * 2 + sepWidth;
        }
        
        return width;
    }
    
    @Override
    public int getCalculatedHeight() {
        // Height follows the icon button's calculated height even while the buttons are hidden.
        return this._nextIconButton.getCalculatedHeight();
    }    
}
