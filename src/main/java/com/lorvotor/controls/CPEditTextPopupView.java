/*
 * Edits one line of text in a popup, with a text box above apply and cancel buttons. Every text
 * change runs textChanged, which trims the text and turns the apply button on or off from the
 * character limit, the starting text and allowEmpty. Enter and the apply button both go through
 * applyClicked, which acts only while apply is enabled. Escape and the cancel button both go
 * through cancelClicked. Both paths close the popup by its id. The popup callbacks move focus into
 * the box when shown and out again after it closes.
 */
package com.lorvotor.controls;

public class CPEditTextPopupView extends CPViewBase implements CPPopupViewDelegate
{
	private String _popupId;

	@Override
	public String setPopupId(String value)
	{
		_popupId = value;
		return value;
	}

	@Override
	public String getPopupId()
	{
		return _popupId;
	}

    public CPEditTextPopupView(String startingText, String titleText, String applyButtonText, String cancelButtonText,
    		PathIcon applyButtonIcon, int desiredWidth, StringBlock doneAction, ExecutionBlock cancelAction,
    		int maxCharacterCount, boolean allowEmpty)
    {
    	_startingText = startingText;
        _sidePadding = ThemeManager.theme().getPadding10();
        _verticalPadding = ThemeManager.theme().getPadding10();
        _buttonSpacing = ThemeManager.theme().getPadding10();
        _textBoxHeight = ThemeManager.theme().getMediumHitSize();
        _preferredWidth = desiredWidth;
        _applyAction = doneAction;
        _cancelAction = cancelAction;
        _maxCharacterCount = maxCharacterCount;
        _allowEmpty = allowEmpty;

        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        _textView = new CPGridViewItemTextBoxCell(CPTheme.itemGuideStyleMedium, "x");

        if (startingText != null)
        {
        	_textView.getTextView().setText(startingText);
        }

        _textView.getTextView().setHintText(titleText);
        _textView.getTextView().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.MOVE_WINDOW);
        // Registered with the text view manager here and unregistered in unload.
        CPTextViewManager.register(_textView.getTextView(), null);
        _textView.registerTextChanged(new ExecutionBlock()
        {
            public void invoke()
            {
                textChanged();
            }
        });

        _textView.getTextView().registerEnterKeyPressed(new ExecutionBlock()
        {
            public void invoke()
            {
                applyClicked();
            }
        });

        _textView.getTextView().registerEscapeKeyPressed(new ExecutionBlock()
        {
            public void invoke()
            {
                cancelClicked();
            }
        });

        addView(_textView);

        _applyButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        _applyButton.setText(applyButtonText);
        _applyButton.setIcon(applyButtonIcon);
        _applyButton.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int i1,int i2)
            {
                applyClicked();
            }
        });

        addView(_applyButton);

        _cancelButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _cancelButton.setText(cancelButtonText);
        _cancelButton.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int i1,int i2)
            {
                cancelClicked();
            }
        });

        addView(_cancelButton);

        // Sets the first apply state, e.g. unchanged starting text leaves apply disabled.
        textChanged();
    }

    private void textChanged()
    {
        // Checks and the applied value both use the trimmed text, so leading and trailing spaces
        // count neither toward the limit nor as a change.
        String calculatedText = NativeStringUtility.trim(_textView.getTextView().getText());
        int characterCount = calculatedText.length();

        // A negative limit, such as the -1 used for no limit, skips this branch. With a limit of
        // 10, an 11-character trimmed text sets the error and disables apply. If the box is
        // already in error it is left as it is.
        if (characterCount > _maxCharacterCount && _maxCharacterCount >= 0)
        {
            if (!_textView.getIsInErrorState())
            {
                _textView.setError(null);
                _applyButton.disable();
            }
        }
        else
        {
            if (_textView.getIsInErrorState())
            {
                _textView.clearError();
            }

            //If we have a string and its not the same as the starting text, enable button
            if(calculatedText.length() > 0 && (_startingText == null || !_startingText.equals(calculatedText)))
            {
            	_applyButton.enable();
            }
            //If allowEmpty=true, and the text is not the same as a non-null starting text, enable button
            else if(_allowEmpty && _startingText != null && !_startingText.equals(calculatedText))
            {
            	_applyButton.enable();
            }
            //In any other case disable button
            else
            {
            	_applyButton.disable();
            }
        }
    }

    private void applyClicked()
    {
        // Enter also arrives here, so this check keeps Enter from applying text the button state
        // rejects.
        if (!_applyButton.isDisabled())
        {
            if (_applyAction != null)
            {
                _applyAction.invoke(NativeStringUtility.trim(_textView.getTextView().getText()));
            }

            close();
        }
    }
    
    private void close() 
    {
        // Without a popup id nothing is closed, though the actions have already run.
        if (getPopupId() != null)
        {
            CPPopupManager.closePopup(getPopupId(), true);
        }
    }

    private void cancelClicked()
    {
        // Cancel runs its action and then closes, whatever the text is.
        if (_cancelAction != null)
        {
            _cancelAction.invoke();
        }

        close();
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        _applyButton.calculateSizeToFit();
        _cancelButton.calculateSizeToFit();
        _textView.calculateSizeToFit();

        int buttonHeight = _applyButton.getCalculatedHeight();
        int saveButtonWidth = _applyButton.getCalculatedWidth();
        int cancelButtonWidth = _cancelButton.getCalculatedWidth();

        measureView(_textView, _sidePadding, _verticalPadding, newWidth - _sidePadding * 2, _textBoxHeight);
        // The text box sits at the top and the buttons at the bottom right, with cancel placed
        // directly left of apply and no gap between them. For width 400, padding 10 and apply
        // width 80, apply starts at 310; a 70-wide cancel starts at 240.
        int saveButtonX = newWidth - saveButtonWidth - _sidePadding;
        int buttonY = newHeight - buttonHeight - _verticalPadding;

        measureView(_applyButton, saveButtonX, buttonY, saveButtonWidth, buttonHeight, 1);
        measureView(_cancelButton, saveButtonX - cancelButtonWidth, buttonY, cancelButtonWidth, buttonHeight, 1);
    }

    public void setFocus()
    {
        _textView.getTextView().setFocus();
        _textView.getTextView().selectAllText();
    }

    public void clearFocus()
    {
        _textView.getTextView().clearFocus();
    }

    public int getCalculatedWidth()
    {
        // -1 means no preferred width was given.
        if (_preferredWidth != -1)
        {
            return _preferredWidth;
        }

        _applyButton.calculateSizeToFit();
        _cancelButton.calculateSizeToFit();

        // Three widths of the wider button plus spacing and side padding, e.g. buttons 80 and 70
        // with padding 10 give 80 * 3 + 10 + 20 = 270.
        return Math.max(_applyButton.getCalculatedWidth(), _cancelButton.getCalculatedWidth()) * 3
                + _buttonSpacing + _sidePadding * 2;
    }

    public int getCalculatedHeight()
    {
        // Three vertical paddings plus the button guide size and the text box height.
        return _verticalPadding * 2 + (_applyButton.getSizingGuide().getSize()
                + _verticalPadding + _textBoxHeight);
    }

    int _maxCharacterCount;
    int _preferredWidth;
    boolean _allowEmpty;
    StringBlock _applyAction;
    ExecutionBlock _cancelAction;
    CPIconLabelButton _applyButton;
    CPIconLabelButton _cancelButton;
    int _buttonSpacing;
    int _textBoxHeight;
    int _sidePadding;
    int _verticalPadding;
    CPGridViewItemTextBoxCell _textView;
    String _startingText;

    @Override
    public void unload()
    {
        super.unload();

        CPTextViewManager.unregisterTextView(_textView.getTextView());
    }

    public void popupFinishedShowing()
    {
        // setFocus also selects all, so typing replaces the starting text.
        setFocus();
    }

    public void popupClosing() { }

    public void cleanupAfterPopupCloses()
    {
        clearFocus();
    }
}
