/*
 * Draws the slider's track, made of an outer border, a clipped container that holds a hover layer
 * and a fill bar, and a round thumb centred on the fill's end. Pointer positions are turned into a
 * percentage and rounded to the slide increment, then reported through the owner's callback:
 * unforced while dragging, and forced once after the release animation. Values pushed in by the
 * owner through updatePercentValue are ignored while the pointer is down, so a drag is not
 * overwritten by its own echo. Hover changes grow or shrink the thumb and swap the border for the
 * hover layer, and on touch-primary input hover handling is skipped and the thumb stays shown
 * whenever editing is allowed.
 */
package com.lorvotor.controls;

/**
 * Tracks the thumb position and updates the fill track of a progress slider.
 */

public class CPProgressTrack extends CPInteractionView
{
    //Template Views
    CPView _trackContainer;
    CPView _hoverTrack;
    CPView _fillTrack;
    CPView _thumb;
    CPView _trackBorder;

    /**
     * Receives the percentage and a flag saying whether the owner should notify its listener even
     * during interaction.
     */
    ObjectBoolBlock _progressUpdatedBlock;
    int _padding;
    int _slideIncrement;
    int _trackWidth;
    int _thumbSize;
    int _borderPadding;

    /**
     * Smaller thumb diameter used when the track is not hovered, set to 80% of the full size.
     */
    int _animateThumbsize;

    /**
     * The diameter that sizeChanged actually draws, switched between _thumbSize and
     * _animateThumbsize by updateHover.
     */
    int _currentThumbSize;
    boolean _isSnapMode;
    boolean _hasIncrementRounding;
    /**
     * Last stepped value, compared in adjusForStepUpdates so that a haptic fires only when the
     * step changes.
     */
    double _prevStep = 0;

    boolean _canEdit;
    int _trackHeight;
    
    public CPProgressTrack(String context, ObjectBoolBlock progressUpdatedBlock)
    {
        super(context);
        _progressUpdatedBlock = progressUpdatedBlock;
        this.setIgnoreDisabledOpacity(true);

        _trackBorder = new CPView(this.getContextId());
        _trackBorder.setBorderWidth(1);
        // The border is hidden from the start on touch-primary input, and the two-argument
        // updateHover never shows it there.
        _trackBorder.setIsHidden(PlatformInfo.getIsPrimaryInputTouch());
        _trackBorder.setBorderColor(this.getCurrentTheme().getAppBackgroundColor().getNative());
        _trackBorder.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));
        this.addView(_trackBorder);

        _trackContainer = new CPView(this.getContextId());
        _trackContainer.setClipToBounds(true);
        _trackContainer.setBackgroundColor(this.getBackgroundHoverColor().getNative());
        this.addView(_trackContainer);

        _hoverTrack = new CPView(this.getContextId());
        _hoverTrack.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        _hoverTrack.setIsHidden(true);
        _trackContainer.addView(_hoverTrack);

        _fillTrack = new CPView(this.getContextId());
        _fillTrack.setBackgroundColor(this.getCurrentTheme().getAccentColor().getNative());
        _trackContainer.addView(_fillTrack);


        _thumb = new CPView(this.getContextId());
        _thumb.setBorderWidth(1);
        _thumb.setIsHidden(true);
        _thumb.setBorderColor(this.getCurrentTheme().getAccentColor().getPressed().getNative());
        _thumb.setBackgroundColor(this.getCurrentTheme().getAccentColor().getNative());
        this.addView(_thumb);

        // This must follow the creation of the views, because it sets their corner radii.
        this.setUseThinTrack(false);

        this.getCurrentTheme().applyLevel1Shadow(_thumb);
    }

    public void setUseThinTrack(boolean value) {

        // For example, the thick track is 14 dp with a 20 dp thumb that shrinks to 16, and the
        // thin track is 6 dp with a 12 dp thumb that shrinks to 9 (9.6 truncated).
        _trackHeight = value ? NativeUIUtility.utility().densify(6) : NativeUIUtility.utility().densify(14);
        _thumbSize = _trackHeight + NativeUIUtility.utility().densify(6);
        _currentThumbSize = _thumbSize;
        _animateThumbsize = (int) (_thumbSize * .8);
        // Insetting by half the thumb keeps the thumb inside the view at 0% and at 100%.
        _padding = this.getCurrentTheme().getPadding3() + (_thumbSize/2);
        _borderPadding =  this.getCurrentTheme().getPadding5();

        _trackBorder.setCornerRadius((_trackHeight+(_borderPadding*2))/2.0);
        _trackContainer.setCornerRadius(_trackHeight/2.0);
        _thumb.setCornerRadius(_thumbSize/2.0);
        // Layout is requested again only once the view has a size, so calling this from the
        // constructor does nothing here.
        if(this.getCurrentHeight() > 0 && this.getCurrentWidth() > 0)
            this.triggerSizeChanged();

    }


    
    public int getHInset()
    {
        return _padding;
    }

    public void setSlideIncrement(int value) {
        _slideIncrement = value;
    }

    public void setIsSnapMode(boolean value)
    {
        _isSnapMode = value;
    }

    public void setHasIncrementRounding(boolean value)
    {
        _hasIncrementRounding = value;
    }

    public void setCanEdit(boolean canEdit)
    {
        _canEdit = canEdit;

        if(canEdit)
        {
            this.enable();
            // When editing is on, the thumb is shown only if hover or touch input allows it.
            _thumb.setIsHidden(!getCanShowThumb());
        }
        else
        {
            this.disable();
            _thumb.setIsHidden(true);
        }


    }

    public void updateHover(boolean animate, boolean forceUpdate, boolean changeLayout)
    {
        // The thumb size is treated as changing when hover starts, or while pressed, but only if
        // the thumb is already visible.
        boolean changeColor = (changeLayout || this.getIsInMouseDownState()) && !_thumb.getIsHidden();

        // Only a change that leaves the thumb size alone is animated: the thumb is shown first,
        // then the layout change runs inside the animation.
        if (animate && !changeColor)
        {
            if(this.getCanShowThumb())
            {
                _thumb.setIsHidden(false);
            }

            this.animate(this.getCurrentTheme().getAnimationDuration(), new com.lorvotor.controls.ExecutionBlock() {
                @Override
                public void invoke() {
                    CPProgressTrack.this.updateHover(forceUpdate, changeLayout);
                }
            }, new com.lorvotor.controls.ExecutionBoolBlock() {
                @Override
                public void invoke(boolean finished) {
                    // Afterwards the thumb is hidden again if the pointer left during the
                    // animation.
                    CPProgressTrack.this.animationComplete();
                }
            });

            return;
        }
        else
        {
            this.updateHover(forceUpdate, changeLayout);
        }
    }

    void animationComplete()
    {
        //verify after animation that we still are hovering over the track
        if(!getIsInHoverState() && !PlatformInfo.getIsPrimaryInputTouch())
        {
            _thumb.setIsHidden(true);
        }
    }

    public boolean getCanShowThumb()
    {
        if (!_canEdit)
            return false;

        // On touch-primary input the thumb is always available while editing is allowed, since
        // there is no hover.
        return this.getIsInHoverState() || PlatformInfo.getIsPrimaryInputTouch();
    }

    void updateHover(boolean forceUpdate, boolean changeLayout)
    {
        // not using hover for touch platforms
        if(PlatformInfo.getIsPrimaryInputTouch()) return;

        // Hover state: the fill background appears and the border is hidden.
        if(changeLayout || (_canEdit && PlatformInfo.getIsPrimaryInputTouch()))
        {
            _hoverTrack.setIsHidden(false);
            _trackBorder.setIsHidden(true);
            // Forced updates keep the current thumb size, and only unforced ones resize it to full
            // when hovered or shrunk otherwise.
            if(!forceUpdate)
            {
                if(this.getIsInHoverState())
                {
                    _currentThumbSize = _thumbSize;
                }
                else
                {
                    _currentThumbSize = _animateThumbsize;
                }
            }
        }
        else if(!this.getIsInMouseDownState())
        {
            _trackBorder.setIsHidden(false);
            if(!forceUpdate)
            {
                _currentThumbSize = _animateThumbsize;
            }
            else
            {
                _hoverTrack.setIsHidden(true);
            }
        }

        this.triggerSizeChanged();
    }

    double _percentValue;
    public void updatePercentValue(double percentValue)
    {
        // Ignored while the pointer is down or when the value is unchanged.
        if (_percentValue != percentValue && !this.isMouseDown())
        {
            _percentValue = percentValue;
            // Values above 100 turn the fill the theme's error colour.
            if (percentValue <= 100)
            {
                _fillTrack.setBackgroundColor(this.getCurrentTheme().getAccentColor().getNative());
            }
            else
            {
                _fillTrack.setBackgroundColor(this.getCurrentTheme().getErrorColor().getNative());
            }
            this.triggerSizeChanged();
        }
    }

    void notifyProgressChanged(double percentValue, boolean forceUpdate)
    {
        if(_progressUpdatedBlock != null)
        {
            _progressUpdatedBlock.invoke(percentValue, forceUpdate);
        }
    }

    @Override
    public int getCalculatedHeight()
    {
        return this.getCurrentTheme().getVerySmallHitSize();
    }
    
    @Override
    protected void updateInteractionStates(boolean interacting, boolean pressed) {
        super.updateInteractionStates(interacting, pressed);
        // Hover changes from this view itself are animated and unforced, so they also resize the
        // thumb.
        updateHover(true, false, interacting);
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        // For example, a width of 300 with a padding of 16 and a border padding of 5 gives a 258
        // px track, and 50% gives a fill of 129.
        _trackWidth = newWidth-(_padding*(2)) - (_borderPadding * 2);
        int fillTrackWidth = (int)((_percentValue/100) * _trackWidth);
        measureView(_trackBorder, _padding, (newHeight-(_trackHeight+(_borderPadding * 2)))/2, _trackWidth+(_borderPadding * 2), _trackHeight+(_borderPadding * 2), this.resolveOpacity(1, true));
        measureView(_trackContainer, _padding+_borderPadding, (newHeight-_trackHeight)/2, _trackWidth, _trackHeight, 1);
        _trackContainer.measureView(_hoverTrack, 0, 0, _trackWidth, _trackHeight, 1);
        _trackContainer.measureView(_fillTrack, 0, 0, fillTrackWidth, _trackHeight, 1);
        // The thumb's centre sits at the fill's right edge and the thumb is centred vertically.
        measureView(_thumb, (_padding+_borderPadding+fillTrackWidth) - (_currentThumbSize/2), (newHeight-_currentThumbSize)/2, _currentThumbSize, _currentThumbSize, 1);

    }

    @Override
    protected boolean handlePointerDown(int x, int y, boolean isMoving)
    {
        boolean isHandled = super.handlePointerDown(x, y, isMoving);
        //if touch, wait for delay to set value
        if(PlatformInfo.getIsPrimaryInputTouch()) return isHandled;

        // With a mouse, a press jumps the thumb straight to the pointer.
        this.updateThumbCenter(x, y);

        return true;
    }

    @Override
    protected boolean handlePointerMove(int x,int y)
    {
        if(this.isMouseDown())
        {
            this.updateThumbCenter(x, y);
        }

        return true;
    }

    @Override
    protected boolean handlePointerUp(int x, int y)
    {
        super.handleMouseUp(x, y);
        // The stored value is always stepped on release, even when snap mode is off.
        _percentValue = this.adjusForStepUpdates();

        this.animateTrackSnapping();

        return true;
    }

    /**
     * The owner is notified with force inside the nested animation blocks, so the listener gets
     * the final value even though the drag updates were held back.
     */
    void animateTrackSnapping()
    {
        this.animate(this.getCurrentTheme().getAnimationDuration(), new com.lorvotor.controls.ExecutionBlock() {
            @Override
            public void invoke() {
                _trackContainer.animate(getCurrentTheme().getAnimationDuration(), new com.lorvotor.controls.ExecutionBlock() {
                    @Override
                    public void invoke() {
                        notifyProgressChanged(_percentValue, true);
                        triggerSizeChanged();
                    }
                }, null);
            }
        }, null);
    }

    double adjusForStepUpdates()
    {
        double newPercent = _percentValue;
        // With an increment of 10 and rounding on, 57 has a remainder of 7, which is above 5, so
        // it becomes 60; 55 becomes 50; without rounding 57 becomes 50. With an increment of zero
        // the remainder is NaN and the value passes through unchanged.
        double mod = _percentValue % _slideIncrement;
        double halfMarker = Math.ceil (_slideIncrement/2.0);

        if( _hasIncrementRounding && mod > halfMarker ) {
            newPercent =  _slideIncrement * Math.ceil( (_percentValue / _slideIncrement) );
        }else if( mod > 0 ) {
            newPercent =  _slideIncrement * Math.floor( (_percentValue / _slideIncrement) );
        }

        if(newPercent != _prevStep)
        {
            NativeUIUtility.utility().triggerHaptic(CPHapticType.DRAG_START);
        }
        _prevStep = newPercent;

        return newPercent;

    }

    private void updateThumbCenter(int x, int y)
    {
        // x is measured from the track's start and clamped to 0 through _trackWidth.
        int manipulateX = Math.min(_trackWidth, Math.max(0, x-(_padding+_borderPadding)));
        // Rounded up: 100 px into a 258 px track is 38.76, which gives 39.
        _percentValue = (Math.ceil((manipulateX / (double)_trackWidth) * 100));
        double newPercent = this.adjusForStepUpdates();
        // Without snap mode the raw value drives the layout, but the callback below still receives
        // the stepped one.
        if(_isSnapMode)
            _percentValue = newPercent;

        this.notifyProgressChanged(newPercent, false);
        this.triggerSizeChanged();

    }

    @Override
    protected boolean getUsesMouseDownDelayed()
    {
        // Touch input places the thumb only after the delayed touch-down, so a scroll gesture that
        // starts on the track does not move it.
        return PlatformInfo.getIsPrimaryInputTouch();
    }

    @Override
    protected boolean handleTouchDownDelayed(int x, int y)
    {
        if(PlatformInfo.getIsPrimaryInputTouch())
        {
            this.updateThumbCenter(x, y);
            return true;
        }
        return false;
    }
    
    @Override
    protected boolean getSupportsHighlightBackgroundView()
    {
        return false;
    }
}
