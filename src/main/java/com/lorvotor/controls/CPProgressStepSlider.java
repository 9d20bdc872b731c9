/*
 * Combines a drag track, a numeric textbox limited to 0–100 and a percent label into one
 * percentage slider that reports its value through the supplied block. Changes can come from the
 * track callback, from textbox edits, from the touch popup editor or from setValue, and all of
 * them go through updatePercentValue. That method stores the value, pushes it to the track,
 * refreshes the textbox or label, and then decides whether to notify. Hover, focus and edit
 * permission together decide through getShowEditMode whether the editable textbox or a read-only
 * label is shown. sizeChanged then lays out the track beside whichever one is visible.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

public class CPProgressStepSlider extends CPInteractionView
{
    //Template Views
    CPGridViewNumericTextBoxCell _percentTextbox;
    CPLabel _percentLabel;
    CPProgressTrack _track;

    //App views
    AnimationTickBlock _progressUpdatedBlock;
    double _percentValue;
    int _slideIncrement;
    boolean _isSnapMode;
    boolean _hasIncrementRoudning;

    String _buttonSizingGuide;

    /**
     * Any value of zero or less means no override, so the constructor's -1 makes resolveFontSize
     * fall back to the theme's button guide.
     */
    float _overrideFontSize;

    boolean _canEdit;
    /**
     * Set to true only for the length of the updateInteractionStates call in
     * numericTextboxLostFocus.
     */
    boolean _forceTextLostFocus;
    boolean _isHover;
    private int _labelPadding;
    boolean _hideLabel;

    /**
     * Cached label holding "100%" that sizeChanged measures to reserve room for the widest
     * read-only value; updateFont clears it so the next layout measures it again with the new
     * font.
     */
    CPLabel _measureLabel;

    int _percentPadding;
    int _percentTextboxWidth;
    
    public CPProgressStepSlider(String context, String buttonSizingGuide, AnimationTickBlock progressUpdatedBlock)
    {
        super(context);
        _buttonSizingGuide = buttonSizingGuide;
        setClipToBounds(true);
        setIgnoreDisabledOpacity(true);
        _overrideFontSize = -1;        

        this.setLabelPadding(this.getCurrentTheme().getPadding3());        
        _percentPadding = this.getCurrentTheme().getPadding20();
        _percentTextboxWidth = NativeUIUtility.utility().densify(40);

        // Drag positions from the track come back through this callback, with the track's forced
        // flag passed on as the notify flag.
        _track = new CPProgressTrack(this.getContextId(), new ObjectBoolBlock()
        {
            @Override
            public void invoke(Object p1, boolean p2)
            {
                CPProgressStepSlider.this.updatePercentValue((Double)p1, p2);
            }
        });
        this.addView(_track);

        _percentTextbox = new CPGridViewNumericTextBoxCell(this.getSizingGuide().getName(), "x");
        _percentTextbox.getNumericTextView().registerTextChanged(new ExecutionBlock()
        {
            @Override
            public void invoke() {
                CPProgressStepSlider.this.percentValueChanged();
            }
        });
        _percentTextbox.getNumericTextView().setTextAlignment(5);
        _percentTextbox.getNumericTextView().registerGotFocus(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                CPProgressStepSlider.this.percentTextboxGotFocus();
            }
        });
        _percentTextbox.getNumericTextView().registerLostFocus(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                CPProgressStepSlider.this.numericTextboxLostFocus();
            }
        });
        _percentTextbox.getNumericTextView().registerEnterKeyPressed(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                CPProgressStepSlider.this.numericTextboxEnterKeyPressed();
            }
        });
        // Together with the min and max below, this keeps typed values within 0 to 100.
        _percentTextbox.getNumericTextView().setAllowNegatives(false);
        _percentTextbox.getNumericTextView().setMinValue(0);
        _percentTextbox.getNumericTextView().setMaxValue(100);
        _percentTextbox.setFont(resolveFont());
        _percentTextbox.setOverrideFontSize(resolveFontSize());
        _percentTextbox.setBorderColor(this.getCurrentTheme().getDividerColorOverMain().getNative());
        this.addView(_percentTextbox);

        _percentLabel = new CPLabel(this.getContextId());
        _percentLabel.setFont(resolveFontSize(), resolveFont());
        this.addView(_percentLabel);

        this.setCursor(CPCursors.DEFAULT);
        // A radius of half the height gives the control fully rounded ends.
        this.setCornerRadius(this.getCalculatedHeight()/2.0);

        // These setters forward to _track, so they can only run after the track has been created
        // above.
        this.setIsSnapMode(true);
        this.setHasIncrementRounding(true);

        this.setCanEdit(true);

        // This runs before _progressUpdatedBlock is assigned, so building the control never calls
        // the listener.
        this.updatePercentValue(0, false);

        _progressUpdatedBlock = progressUpdatedBlock;
        
    }

    public String getButtonSizingGuideName() {
        return _buttonSizingGuide;
    }
    
    public void setUseThinTrack(boolean value) {
        _track.setUseThinTrack(value);
    }
    
    @Override
    public void elementGotFocus()
    {
        super.elementGotFocus();

        // Keyboard focus moves into the textbox only when the slider is editable.
        if(_canEdit)
        {
            _percentTextbox.getNumericTextView().setFocus();
        }
    }    

    @Override
    public void elementLostFocus()
    {
        super.elementLostFocus();
        // Clearing the textbox focus fires numericTextboxLostFocus, which commits the typed value.
        _percentTextbox.getNumericTextView().clearFocus();
    }

    @Override
    protected void applyFocusStyling()
    {
        super.applyFocusStyling();
    }

    public int getHInset()
    {
        return _track.getHInset();
    }

    void percentTextboxGotFocus()
    {
        _percentTextbox.getNumericTextView().selectAllText();
    }

    void numericTextboxEnterKeyPressed()
    {
        _percentTextbox.getNumericTextView().clearFocus();
    }

    /**
     * Forwarded to the track, which uses it as the step size when rounding; the default of zero
     * leaves dragged values unstepped.
     */
    public int setSlideIncrement(int value)
    {
        _slideIncrement = value;
        _track.setSlideIncrement(value);
        return value;
    }
    public  int  getSlideIncrement()
    {
        return _slideIncrement;
    }

    public boolean setIsSnapMode(boolean value)
    {
        _isSnapMode = value;
        _track.setIsSnapMode(value);
        return value;
    }
    
    public boolean getIsSnapMode()
    {
        return _isSnapMode;
    }
    
    public boolean setHasIncrementRounding(boolean value)
    {
        _hasIncrementRoudning = value;
        _track.setHasIncrementRounding(value);
        return value;
    }
    
    public boolean getHasIncrementRounding()
    {
        return _hasIncrementRoudning;
    }

    /**
     * updateFont applies the change to the label and textbox right away.
     */
    public void setOverrideFontSize(float value)
    {
        _overrideFontSize = value;
        this.updateFont();
    }

    protected void updateFont()
    {
        // Dropping the cached measuring label makes the next layout remeasure "100%" in the new
        // font.
        _measureLabel = null;

        if(_percentLabel != null)
        {
            _percentLabel.setFont(this.resolveFontSize(), this.resolveFont());
        }
        if(_percentTextbox != null)
        {
            _percentTextbox.setFont(this.resolveFont());
            _percentTextbox.setOverrideFontSize(this.resolveFontSize());
        }
    }

    protected Typeface resolveFont()
    {
        return this.getCurrentTheme().getRegularFont();
    }

    protected float resolveFontSize()
    {
        // For example, an override of 12 is used as is, while 0 or the initial -1 falls through to
        // the button guide's font size.
        if(_overrideFontSize > 0)
        {
            return _overrideFontSize;
        }
        return this.getCurrentTheme().resolveButtonGuide(_buttonSizingGuide).getFontSize();
    }

    @Override
    public void enable()
    {
        super.enable();
        this.setCanEdit(true);
    }

    @Override
    public void disable()
    {
        super.disable();
        this.setCanEdit(false);
    }

    /**
     * The track enables or disables itself from this flag and hides its thumb when editing is off.
     */
    void setCanEdit(boolean canEdit)
    {
        _canEdit = canEdit;
        _track.setCanEdit(canEdit);
    }
    
    void numericTextboxLostFocus()
    {
        // Forced, because while the textbox still had focus, notifyValueUpdated held back every
        // typed change.
        notifyValueUpdated(true);

        //remove focus display after this is done
        _forceTextLostFocus = true;
        this.updateInteractionStates();
        _forceTextLostFocus = false;
    }
    
    public CPItemLayoutGuide getSizingGuide()
    {
        return this.getCurrentTheme().resolveItemGuide(CPTheme.itemGuideStyleSmall);
    }
    
    /**
     * Touch-primary input never uses inline edit mode and edits through the popup in
     * handleClick instead.
     */
    boolean getShowEditMode()
    {
        if(!_canEdit || PlatformInfo.getIsPrimaryInputTouch())
        {
            return false;
        }
        // Hover and focus styling show the textbox even before it has been clicked into.
        if(_isHover || this.isDisplayingFocus())
        {
            return true;
        }

        // This check comes after the hover test, so a forced loss of focus never hides the textbox
        // while the pointer is still over the control.
        if(_forceTextLostFocus)
        {
            return false;
        }

        return _percentTextbox.getNumericTextView().hasUserFocus();
    }
    
    /**
     * Passing false still notifies when no drag or text edit is in progress; see
     * notifyValueUpdated.
     */
    public void setValue(double value)
    {
        if(_percentValue != value)
        {
            this.updatePercentValue(value, false);
        }
    }

    void updatePercentValue(double value, boolean notifyUpdated)
    {
        _percentValue = value;
        // The track ignores this while its pointer is down, so the echo of a drag value does not
        // overwrite the position it is tracking.
        _track.updatePercentValue(value);

        Number curValue =_percentTextbox.getNumericTextView().getValue();
        if(this.getShowEditMode())
        {
            // Comparing first means a value that came from the textbox itself is not written back
            // into it.
            if(NativeNullableUtility.isNullDouble(curValue) || NativeNullableUtility.unwrapDouble(curValue) != _percentValue)
            {
                _percentTextbox.getNumericTextView().setValue(NativeNullableUtility.wrapDouble(_percentValue));
            }
        }
        else
        {

            // The label uses a format argument of 0 and a trailing percent sign.
            _percentLabel.setText(NativeStringUtility.convertNumberToStringWithFormat(_percentValue, 0) + "%");
            updateLabelColor();
        }

        notifyValueUpdated(notifyUpdated);
        this.triggerSizeChanged();
    }

    void notifyValueUpdated(boolean forceUpdate)
    {
        // Unforced updates reach the listener only when the track is not being dragged and the
        // textbox has no user focus, so a drag or a typing session reports once at its end.
        if(forceUpdate || (!_track.getIsInMouseDownState() && !_percentTextbox.getNumericTextView().hasUserFocus()))
        {
            if(_progressUpdatedBlock != null)
            {
                _progressUpdatedBlock.invoke(_percentValue);
            }
        }
    }

    void percentValueChanged()
    {
        // An empty or unparsable entry gives a null value and is ignored, which keeps the last
        // valid percentage.
        Number newValue = _percentTextbox.getNumericTextView().getValue();
        if(!NativeNullableUtility.isNullDouble(newValue))
        {
            _percentValue = NativeNullableUtility.unwrapDouble(newValue);
            // The field is set before the call, so in edit mode the textbox comparison in
            // updatePercentValue finds the values equal and leaves the text alone.
            this.updatePercentValue(_percentValue, false);
        }
    }

    @Override
    public int getCalculatedWidth()
    {
        return NativeUIUtility.utility().densify(250);
    }

    @Override
    public int getCalculatedHeight()
    {
        return this.getCurrentTheme().getVerySmallHitSize();
    }

    @Override
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);

        // On touch-primary devices the value is edited in a popup bounded to 0–100 and seeded with
        // the current value, instead of in the inline textbox.
        if(_canEdit && PlatformInfo.getIsPrimaryInputTouch())
        {
            CPPopupManager.showNumericEditorPopup(
                    this,
                    this,
                    null,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.update),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                    null,
                    new ObjectBlock()
                    {
                        @Override
                        public void invoke(Object o)
                        {
                            CPProgressStepSlider.this.applyPopupValue((Number) o);
                        }
                    },
                    NativeNullableUtility.wrapDouble(_percentValue),
                    NativeNullableUtility.wrapDouble(0),
                    NativeNullableUtility.wrapDouble(100),
                    false
            );
        }
    }

    /**
     * Popup results notify with force only when they differ from the current value; a null result,
     * such as a cancel, changes nothing.
     */
    void applyPopupValue(Number value)
    {
        if(!NativeNullableUtility.isNull(value))
        {
            double newValue = NativeNullableUtility.unwrapDouble(value);
            if(newValue != _percentValue)
            {
                this.updatePercentValue(newValue, true);
            }
        }
    }

    @Override
    protected void updateInteractionStates(boolean interacting, boolean pressed) {
        super.updateInteractionStates(interacting, pressed);
        // The track is refreshed without animation and forced, and interacting is kept as the
        // hover flag.
        _track.updateHover(false, true, interacting);
        // Stored after the track update, and read by getShowEditMode in the steps below.
        _isHover = interacting;

        // When the pointer leaves while the textbox is still in edit mode, the pressed colouring
        // is kept.
        if (!interacting && this.getShowEditMode())
        {
            this.applyPressedColor();
        }

        this.updateUIStates();
    }

    void updateUIStates()
    {
        // In edit mode the label shows only "%" beside the textbox; otherwise the textbox is
        // hidden and the label shows the full value.
        if(this.getShowEditMode())
        {
            Number curValue =_percentTextbox.getNumericTextView().getValue();
            if(NativeNullableUtility.isNullDouble(curValue) || NativeNullableUtility.unwrapDouble(curValue) != _percentValue)
            {
                _percentTextbox.getNumericTextView().setValue(NativeNullableUtility.wrapDouble(_percentValue));
            }
            _percentLabel.setText("%");
            _percentLabel.setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
            _percentTextbox.setIsHidden(false);
        }
        else
        {
            _percentTextbox.setIsHidden(true);

            updateLabelColor();
            _percentLabel.setText(NativeStringUtility.convertNumberToStringWithFormat(_percentValue, 0) + "%");
        }

        this.triggerSizeChanged();
    }

    void updateLabelColor()
    {
        // Values above 100, which can arrive through setValue or the track, are drawn in the
        // theme's error text colour.
        if(_percentValue <= 100)
        {
            _percentLabel.setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
        }
        else
        {
            _percentLabel.setTextColor(this.getCurrentTheme().getErrorColorTextOnly().getNative());
        }
    }

    public int setLabelPadding(int value)
    {
        _labelPadding = value;
        return value;
    }
    
    public int getLabelPadding()
    {
        return _labelPadding;
    }
    
    public boolean setHideLabel(boolean value)
    {
        _hideLabel = value;
        if (_percentLabel != null) {
            _percentLabel.setIsHidden(value);
        }

        return value;
    }
    
    public boolean getHideLabel()
    {
        return _hideLabel;
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);
        _percentLabel.calculateSizeToFit();

        int labelHeight = _percentLabel.getCalculatedHeight();
        int sliderSize = newWidth;

        // Read-only layout with the track on the left and the value label on the right.
        if(!_canEdit)
        {
            if(_measureLabel == null)
            {
                _measureLabel = new CPLabel(this.getContextId());
                _measureLabel.setFont(this.resolveFontSize(), this.resolveFont());
                _measureLabel.setText("100%");
                _measureLabel.calculateSizeToFit();
            }

            int maxLabelSize = _measureLabel.getCalculatedWidth();
            int labelSize = _percentLabel.getCalculatedWidth();
            if(!getHideLabel())
            {
                getLabelPadding();
            }

            int labelAreaSize;
            if(getHideLabel())
            {
                labelAreaSize = 0;
            }
            else
            {
                // Reserving the wider of "100%" and the current text keeps the track width steady
                // as values change between 0 and 100.
                labelAreaSize = Math.max(maxLabelSize, labelSize);
            }

            sliderSize -= labelAreaSize;
            // The label padding is subtracted whether or not the label is hidden.
            sliderSize -= this.getLabelPadding();

            this.measureView(_track, 0, 0, sliderSize, newHeight, this.resolveOpacity(1, true));

            if(!getHideLabel())
            {
                // The label's x position is shifted by the difference between the reserved area
                // and the label's actual width.
                this.measureView(_percentLabel, labelAreaSize-labelSize+sliderSize, (newHeight-labelHeight)/2, labelAreaSize, labelHeight, this.resolveOpacity(1, true));
            }
        }
        else
        {
            // Editable layout: for example, with a width of 500, a textbox width of 80, padding3
            // of 6 and a percent padding of 40, the track gets 374 and the textbox starts at x
            // 374.
            sliderSize -= this._percentTextboxWidth;
            sliderSize -= this.getCurrentTheme().getPadding3();
            sliderSize -= this._percentPadding;

            this.measureView(_track, 0, 0, sliderSize, newHeight, this.resolveOpacity(1, true));

            int labelX = sliderSize;
            int labelY = 0;

            if(this.getShowEditMode())
            {
                _percentTextbox.calculateSizeToFit();
                // The textbox is drawn shorter than its fitted height by padding3 on the top and
                // on the bottom, then centred vertically.
                int textBoxHeight = _percentTextbox.getCalculatedHeight() - (this.getCurrentTheme().getPadding3()*2);

                labelY = (newHeight-textBoxHeight)/2;

                this.measureView(_percentTextbox, labelX, labelY, _percentTextboxWidth, textBoxHeight, 1);
                //move the % label over for edit mode
                labelX +=  _percentTextboxWidth + this.getCurrentTheme().getPadding3();
            }

            // In edit mode the label starts after the textbox plus padding3, at 460 in the example
            // above.
            this.measureView(_percentLabel, labelX, (newHeight-labelHeight)/2, _percentLabel.getCalculatedWidth(), labelHeight, this.resolveOpacity(1, true));

        }
    }
    
    @Override
    protected boolean getSupportsHighlightBackgroundView()
    {
        // The highlight background is used only when input is not primarily touch.
        return !PlatformInfo.getIsPrimaryInputTouch();
    }

    @Override
    public void unload()
    {
        super.unload();
        _track.unload();
        // Dropping the block means later track callbacks or focus changes can no longer reach the
        // listener.
        _progressUpdatedBlock = null;
    }
}
