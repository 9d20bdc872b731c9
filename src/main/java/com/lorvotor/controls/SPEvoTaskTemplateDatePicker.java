package com.lorvotor.controls;

/**
 * A popup for choosing a day offset for a task's start or due date, relative to the schedule's
 * start or due date. The box holds non-negative numbers, and the sign is applied on commit.
 */
public class SPEvoTaskTemplateDatePicker extends CPViewBase implements CPPopupViewDelegate 
{

    // 
    // Private Properties
    // 
    boolean _scheduleIsStartDate;
    boolean _isStartDate;
    IntBlock _callback;
    ExecutionBlock _clearCallback;
    int _padding;
    CPLabel _label;
    CPIconButton _helpButton;
    String _subLabelKey;
    CPLabel _subLabel;
    int _textBoxW;
    CPButtonAreaView _buttonAreaView;
    CPIconLabelButton _commitButton;
    CPGridViewNumericTextBoxCell _numericTextbox;
    int _defaultValue;
    int _constraint;
    
    /**
     * di is the initial value and min/max give the constraint. Any of the three may be a null
     * number, and their signs are dropped.
     */
    public SPEvoTaskTemplateDatePicker(String contextId, boolean scheduleIsStartDate, boolean isStartDate, boolean includeWeekends, Number di, Number min, Number max, IntBlock callback, ExecutionBlock clearCallback)
    {
        super(contextId);
        
        // store locals
        _scheduleIsStartDate = scheduleIsStartDate;
        _isStartDate = isStartDate;
        _callback = callback;
        _clearCallback = clearCallback;
        _padding = getCurrentTheme().getPadding15();
        _textBoxW = NativeUIUtility.utility().densify(50);
        
        // generate the proper text
        String labelKey = null;
        if (isStartDate)
        {
            // The label depends on both flags, giving four combinations of which date is set and
            // which date it counts from.
            labelKey = (scheduleIsStartDate) ? EMLocalizationKeys.taskStartsStartDate : EMLocalizationKeys.taskStartsDueDate;
            
        }
        else
        {
            labelKey = (scheduleIsStartDate) ? EMLocalizationKeys.taskDueStartDate : EMLocalizationKeys.taskDueDueDate;
            
        }  // end if
        
        // values
        _subLabelKey = (includeWeekends) ? EMLocalizationKeys.equalsXDays : EMLocalizationKeys.equalsXBusinessDays;
        
        // tool tip
        String tooltipKey = (includeWeekends) ? EMLocalizationKeys.daysToolTip : EMLocalizationKeys.businessDaysToolTip;
        
        // set up start date label
        _label = new CPLabel(contextId);
        _label.setTextWrapping(true);
        
        // set text
        _label.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        _label.setText(NativeEMLocalizeUtil.localize(labelKey));
        
        // add
        addView(_label);
        
        // create textbox
        _numericTextbox = new CPGridViewNumericTextBoxCell(contextId, CPTheme.itemGuideStyleSmall, "numericTextbox", false);
        _numericTextbox.getNumericTextView().setAllowNegatives(false);
        _numericTextbox.getNumericTextView().setMaxValue(999);
        // The box accepts 0 to 999 with no negatives, which is why incoming values are stored as
        // absolutes.
        _numericTextbox.getNumericTextView().setMinValue(0);
        
        // handle default values
        _defaultValue = 0;
        // A constraint of -1 means no limit, since valueUpdated checks only when it is 0 or more.
        // min sets the constraint and also the default for the date at the other end of the
        // schedule. max, when present, replaces the constraint. For example, min -3 with a
        // start-date schedule on the due field gives constraint 3 and default 3. Adding max 5
        // makes the constraint 5 while the default stays 3.
        _constraint = -1;
        
        // check for constraint
        if (!NativeNullableUtility.isNullInt(min))
        {
            // get value
            int val0 = NativeNullableUtility.unwrapInt(min);
            
            // absolute
            val0 = Math.abs(val0);
        
            // set
            _constraint = val0;
            
            // check if we need to set the default
            if (scheduleIsStartDate)
            {
                // check if we are start date then its min otherwise fine
                if (!isStartDate)
                {
                    // set
                    _defaultValue = val0;
                
                }  // end if
                
            }
            else
            {
                // check if we are due  date then its min otherwise fine
                if (isStartDate)
                {
                    // set
                    _defaultValue = val0;
                
                }  // end if
                
            }  // end if
            
        }  // end if
        
        // check for constraint override
        if (!NativeNullableUtility.isNullInt(max))
        {
            // get value
            int val0 = NativeNullableUtility.unwrapInt(max);
            
            // absolute
            val0 = Math.abs(val0);
        
            // set
            _constraint = val0;
        
        }  // end if
        
        // The initial value is abs(di) or the default. For example, di -4 shows 4.
        int lastValue = 0;
        
        // set value
        if (NativeNullableUtility.isNullInt(di))
        {
            // set default
            lastValue = _defaultValue;
        }
        else
        {
            int val0 = NativeNullableUtility.unwrapInt(di);
            val0 = Math.abs(val0);
            
            // set
            lastValue = val0;
            
        }  // end if
        
        // set text
        _numericTextbox.getNumericTextView().setValue(NativeNullableUtility.wrapDouble(lastValue));
        
        // set
        _numericTextbox.getNumericTextView().registerTextChanged(new ExecutionBlock()
		{
		
		public void invoke()
		{
		
		        // Every edit revalidates and updates the sub label and the commit button.
		        valueUpdated();
		
		}
		});
        _numericTextbox.getNumericTextView().registerEnterKeyPressed(new ExecutionBlock()
		{
		
		public void invoke()
		{
		
		        // Enter goes through commitAction, so it does nothing while the value is invalid.
		        commitAction();
		
		}
		});
        _numericTextbox.getNumericTextView().registerEscapeKeyPressed(new ExecutionBlock()
		{
		
		public void invoke()
		{
		
		        // Escape closes the popup without calling either callback.
		        closePopup();
		
		}
		});
        
        // add
        addView(_numericTextbox);
        
        // add sub label
        _subLabel = new CPLabel(contextId);
        
        // set values
        _subLabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(_subLabelKey), Integer.toString(lastValue)));
        _subLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
        
        // add
        addView(_subLabel);
        
        // create a help button
        _helpButton = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleTinyMouseOnly, CPIconButtonStyle.STANDARD);
        
        // set tool tip
        _helpButton.setTooltip(NativeEMLocalizeUtil.localize(tooltipKey), null);
        
        // set icon
        _helpButton.setIcon(EMIcons.icons().getHelpIcon());
        
        // click
        _helpButton.addClickHandler(new PointExecutionBlock()
		{
		
		public void invoke(int x, int y)
		{
		
		        helpButtonClicked();
		
		}
		});
        
        // add
        addView(_helpButton);
        
        // create button area
        _buttonAreaView = new CPButtonAreaView(contextId);
        _buttonAreaView.setButtonSizingGuideName(CPTheme.buttonGuideStyleSmall);
        
        // clear button
        CPIconLabelButton button = _buttonAreaView.addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear), new PointExecutionBlock()
		{
		
			public void invoke(int x, int y)
			{
                clearAction();
            }
		}, CPIconButtonStyle.BORDERED);
        // Both buttons size to their text instead of a fixed width.
        button.setIsFixedWidth(false);
        
        // commit button
        _commitButton = _buttonAreaView.addRightButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply), new PointExecutionBlock()
		{
		
			public void invoke(int x, int y)
			{
			
			        commitAction();
			
			}
		}, CPIconButtonStyle.ACCENT);
        _commitButton.setIsFixedWidth(false);
        
        
        // add to main view
        addView(_buttonAreaView);
        
        // check the initial value against the constraint
        valueUpdated();
        
    }
    /**
     * An empty value disables commit. Otherwise, with a constraint, a start-date schedule requires
     * the start field to be at most the constraint and the due field to be at least it. A due-date
     * schedule reverses this. For example, with constraint 3 on a start-date schedule, a due value
     * of 2 shows the must-be-greater message.
     */
    void valueUpdated()
    {
        // get the value
        Number nVal = _numericTextbox.getNumericTextView().getValue();
        
        // check for null
        if (NullUtil.nullableNotEquals(nVal, null))
        {
            // all clear to parse
            String errKey = "";
            boolean valid = true;
            
            double val = NativeNullableUtility.unwrapDouble(nVal);
            
            // No constraint means any value from 0 to 999 is accepted.
            if (_constraint >= 0)
            {
                // check against which a positive or negative value?
                if (_scheduleIsStartDate)
                {
                    // start date is greater than or equal to where due date starts and where start date is less or equal to where its set
                    if (_isStartDate && val > _constraint)
                    {
                        // set err key
                        errKey = EMLocalizationKeys.daysMustBeLessConstraint;
                        
                        // invalid
                        valid = false;
                    
                    }
                    else if (!_isStartDate && val < _constraint)
                    {
                        // set err key
                        errKey = EMLocalizationKeys.daysMustBeGreaterConstraint;
                        
                        // invalid
                        valid = false;
                    
                    }  // end if
                
                }
                else
                {
                    
                    // if this is due date then treat as due date
                    if (_isStartDate && val < _constraint)
                    {
                        // set err key
                        errKey = EMLocalizationKeys.daysMustBeGreaterConstraint;
                        
                        // invalid
                        valid = false;
                    
                    }
                    else if (!_isStartDate && val > _constraint)
                    {
                        // set err key
                        errKey = EMLocalizationKeys.daysMustBeLessConstraint;
                        
                        // invalid
                        valid = false;
                    
                    }  // end if
                                
                }  // end if
            
            }  // end if
            
            // check if invalid
            if (!valid)
            {
                // hide
                _helpButton.setIsHidden(true);
                
                // disable 
                _commitButton.disable();
                
                // set color
                _subLabel.setTextColor(getCurrentTheme().getErrorColorTextOnly().getNative());
                
                // set text to invalid something
                _subLabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(errKey), Integer.toString(_constraint)));
            
            }
            else
            {
                // show
                _helpButton.setIsHidden(false);
                
                // enable
                _commitButton.enable();
                
                // color
                _subLabel.setTextColor(getCurrentTheme().getForegroundColor().getNative());
                
                // set text
                _subLabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(_subLabelKey), Double.toString(val)));
            
            }  // end if
            
            // relayout
            triggerSizeChanged();
            
        }
        else
        {
            // invalid
            _helpButton.setIsHidden(true);
            
            // disable 
            _commitButton.disable();
            
            // set color
            _subLabel.setTextColor(getCurrentTheme().getErrorColorTextOnly().getNative());
            
            // set text to invalid something
            _subLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidValue));
            
        }  // end if
        
    }
    /**
     * Disabled means the value is invalid, so nothing happens. The value is truncated to an int
     * and negated for a due-date schedule, so 5 is returned as -5. The popup closes even when
     * there is no callback.
     */
    void commitAction()
    {
        // check enabled
        if (!_commitButton.isDisabled())
        {
            // check if we have a callback
            int val;
            
            // get the value
            if (_callback != null)
            {
                // Start dates a positive, due date negative values
                val = (int)NativeNullableUtility.unwrapDouble(_numericTextbox.getNumericTextView().getValue());
                
                // update val
                if (!_scheduleIsStartDate)
                {
                    // inverse
                    val *= -1;
                
                }  // end if
                
                // return value
                _callback.invoke(val);
                
            }  // end if
            
            // done
            closePopup();
        
        }  // end if
        
    }
    /**
     * The popup closes whether or not a clear callback was given.
     */
    void clearAction()
    {
        // check for clear
        if (_clearCallback != null)
        {
            // invoke
            _clearCallback.invoke();
        
        }  // end if
        
        // close
        closePopup();
        
    }
    void closePopup()
    {
        // hide tool tip
        _helpButton.hideTooltip();
        
        // The tooltip is hidden first, so it does not stay visible after the popup is gone.
        CPPopupManager.manager(getContextId()).closePopup(getPopupId(), true);
    }
    void helpButtonClicked()
    {
        // show tool tip
        _helpButton.showTooltipForDuration(5);
    }
    /**
     * The rows are padding, the textbox row, padding5, the help-button row, padding and the button
     * area. Labels are fitted here so their sizes are current, but their heights are not added
     * because each shares a row sized by the textbox or the help button.
     */
    public int getCalculatedHeight()
    {
        int h = 0;
        
        h += _padding;
        
        // fit labels; they share rows with the textbox and help button
        _label.calculateSizeToFit();
        
        _subLabel.calculateSizeToFit();
        
        h += _numericTextbox.getSizingGuide().getHeight();
        
        h += getCurrentTheme().getPadding5();    
            
        h += _helpButton.getSizingGuide().getSize();
        
        h += _padding;
        
        h += _buttonAreaView.getCalculatedHeight(getCalculatedWidth());
        
        return h;
    }
    /**
     * The width covers the label, padding5, the textbox and padding on both sides. The sub label
     * is not counted.
     */
    public int getCalculatedWidth()
    {
        _label.calculateSizeToFit();
        
        int w = _label.getCalculatedWidth();
        
        w += getCurrentTheme().getPadding5();
        
        w += _textBoxW;
        
        w += (_padding * 2);
        
        return w;
    }
    public static String showPopup(String contextId, CPViewBase parentView, CPViewBase sourceRect, boolean scheduleStartDateNotDueDate, boolean isStartDate, boolean includeWeekends, Number di, Number min, Number max, IntBlock callback, ExecutionBlock clearCallback)
    {
        SPEvoTaskTemplateDatePicker rule = new SPEvoTaskTemplateDatePicker(contextId, scheduleStartDateNotDueDate, isStartDate, includeWeekends, di, min, max, callback, clearCallback);
        
        // show
        return CPPopupManager.showContentPopup(parentView, sourceRect, rule, -1, -1, CPPopupPosition.AUTO, null, null);
        
    }
    /**
     * When the natural width exceeds the given width, the label shrinks by the difference and
     * rewraps. For example, natural 300 and given 260 give dif 40, so a 200-wide label becomes
     * 160. The button area is pinned to the bottom edge.
     */
    public void sizeChanged(int width, int height)
    {
        // base
        super.sizeChanged(width, height);
        
        // size
        int cX = 0;
        int cY = _padding;
        _label.calculateSizeToFit();
        int cW = _label.getCalculatedWidth();
        
        // get delta
        int dif = ((int)((double)getCalculatedWidth() - width));
        
        if (dif > 0)
        {
            // subtract from width
            cW -= dif;
        
            // update
            _label.calculateSizeToFit(cW);
            
        }  // end if
        
        cX += _padding;
        
        // size the label
        int off = (_numericTextbox.getSizingGuide().getHeight() - _label.getCalculatedHeight()) / 2;
        // The label is centred vertically on the textbox row, using off = (textbox height - label
        // height) / 2.
        measureView(_label, cX, cY + off, cW, _label.getCalculatedHeight());
        
        // size the text box
        cX += cW;
        cX += getCurrentTheme().getPadding5();
        int cH = _numericTextbox.getSizingGuide().getHeight();
        measureView(_numericTextbox, cX, cY, _textBoxW, cH);
        
        // next line
        cX = _padding;
        cY += cH;
        cY += getCurrentTheme().getPadding5();
        
        // size
        cH =  _helpButton.getSizingGuide().getSize();
        off = (cH - _subLabel.getCalculatedHeight()) / 2;
        
        // set
        _subLabel.calculateSizeToFit();
        cW = _subLabel.getCalculatedWidth();
        // In the error state, when the help button is hidden, the sub label is drawn at full
        // opacity. Otherwise it uses the theme's rest opacity.
        double op = (_helpButton.getIsHidden()) ? 1 : getCurrentTheme().getRestOpacity();
        
        // size label
        measureView(_subLabel, cX, cY + off, cW, cH, op);
        
        // move X
        cX += cW;
        cX += getCurrentTheme().getPadding3();
        
        // size help button
        measureView(_helpButton, cX, cY, cH, cH);
        
        // get the button height
        cH = _buttonAreaView.getCalculatedHeight(width);
        
        // measure
        measureView(_buttonAreaView, 0, height - cH, width, cH);
        
    }
    // 
    // Overrides
    // 
    public String setPopupId(String value)
    {
        // The stored id is what closePopup uses to close this popup.
        _popupId = value;
        
        // return;
        return value;
    }
    private String _popupId;
    public String getPopupId()
    {
        return _popupId;
    }
    public void popupClosing()
    {
        
    }
    /**
     * Focusing and selecting all means typing replaces the current value.
     */
    public void popupFinishedShowing()
    {
        // focus
        _numericTextbox.getNumericTextView().setFocus();
        
        // select all
        _numericTextbox.getNumericTextView().selectAllText();
    }
    public void cleanupAfterPopupCloses()
    {
        
    }

}
