/*
 * Lets the user set a text field's character limit by adding a numeric box and its label under the
 * base editor's content. setupUI builds both views and routes each edit of the box to
 * charLimitChanged. charLimitChanged checks the entry against 1 to 255, writes the limit to the
 * field, and shows or clears the box's error. canAddOrUpdate and the two invalid-state resolvers
 * read that error state, layoutAdditionalContent places label and box in one row, and unload
 * unregisters the text view that setupUI registered.
 */
package com.lorvotor.controls;

public  class EMDocumentTextFieldEditor extends EMDocumentTextFieldBaseEditor
{

	
	public EMDocumentTextFieldEditor(String contextId, EMDocumentField field, EMDocumentFieldViewMode viewMode, ObjectBlock closeCallback)
	{
		super(contextId, field, viewMode, closeCallback);
		
	}

	
	/**
	 * Both views are created in setupUI; layoutAdditionalContent and the invalid-state resolvers
	 * use them without null checks, so they must run after setupUI.
	 */
	CPLabel _numLabel;
	com.lorvotor.controls.CPGridViewItemNumericTextBoxCell _numView;
	
	
	protected  void setupNewField(EMDocumentField field)
	{
		super.setupNewField(field);
	}
	

	protected  void setupUI(EMDocumentField field)
	{
		CPTheme theme = getCurrentTheme();
		
		EMDocumentTextField tfield = (EMDocumentTextField)field;
		
		_numView = new com.lorvotor.controls.CPGridViewItemNumericTextBoxCell(getContextId(), getSizingGuide().getName(), "x");
		// Seeds the box with the field's current limit, wrapped as a nullable double.
		_numView.setValue(com.lorvotor.controls.NativeNullableUtility.wrapDouble(tfield.getCharacterLimit()));
		_numView.getTextView().setTextAlignment(5);
		_numView.showErrorIconOnError = false;
		// Every keystroke re-validates and writes the limit at once, not only on save.
		_numView.registerTextChanged(new com.lorvotor.controls.ExecutionBlock() { public void invoke()
		{
			charLimitChanged();
			
			
		}});

		_numView.useDislabedBGColor();
		
		getContainerView().addView(_numView);
		// Paired with unregisterTextView in unload.
		CPTextViewManager.register(_numView.getTextView(), null);
		
		
		
		
		
		_numLabel = new com.lorvotor.controls.CPLabel(getContextId());
		_numLabel.setText(com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.characterLimit));		
		_numLabel.setFont(theme.getFontSizeBody(), theme.getRegularFont());
		getContainerView().addView(_numLabel);

		// The label stays enabled, but layoutAdditionalContent dims it with the disabled opacity.
		if (!getCanEdit())
		{
			_numView.disable();
		}
		
		
		
	}
	
	
	private void charLimitChanged()
	{
		EMDocumentTextField field = (EMDocumentTextField)getField();
		
		
		Number formattedObjectValue = _numView.getValue();
		
		
		boolean isError = _numView.getIsInvalidValue();
		// An unparsable entry or an empty box counts as an error, just like an out-of-range
		// number.
		if (isError || com.lorvotor.controls.NativeNullableUtility.isNullDouble(formattedObjectValue))
		{
			isError = true;
		
		}
		else
		{
			// The cast truncates, so 0.5 becomes 0 and fails, while 255.9 becomes 255 and passes.
			int limitFromNumber = (int)com.lorvotor.controls.NativeNullableUtility.unwrapDouble(formattedObjectValue);
			if (limitFromNumber < 1 || limitFromNumber > 255)
			{
				isError = true;
		
			}
		
		}
		
		
		if (isError)
		{
			// On error the field falls back to 255 instead of keeping the typed value: typing 300
			// leaves the limit at 255 while the box still shows 300 with its error.
			field.setCharacterLimit(255);
		}
		else
		{
			field.setCharacterLimit((int)com.lorvotor.controls.NativeNullableUtility.unwrapDouble(formattedObjectValue));
		}
		
		String invalidNumberPrompt = null;
		
		if (isError)
		{
			String errorMessage = com.lorvotor.controls.NativeEMLocalizeUtil.localize( com.lorvotor.controls.EMLocalizationKeys.enterNumberInRange);
			// Fills the {0} and {1} placeholders with the range bounds 1 and 255.
			errorMessage = com.lorvotor.controls.NativeStringUtility.replace(errorMessage, "{0}", com.lorvotor.controls.NativeStringUtility.convertNumberToString(1.0));

			errorMessage = com.lorvotor.controls.NativeStringUtility.replace(errorMessage, "{1}", com.lorvotor.controls.NativeStringUtility.convertNumberToString(255.0));

			invalidNumberPrompt = errorMessage;
		}
		
		if (invalidNumberPrompt != null)
		{
			_numView.setError(invalidNumberPrompt);
		}
		else
		{
			_numView.clearError();
		}
		
		// Runs after the limit is written, so both refreshes see the new value.
		ensureDefaultValueState();
		ensureButtonState();
		
		
	}
	
	public void unload()
	{
		
		super.unload();
		
		if (_numView != null)
		{
			CPTextViewManager.unregisterTextView(_numView.getTextView());
		}
		
	}


	protected boolean canAddOrUpdate(EMDocumentField field)
	{
		if (!super.canAddOrUpdate(field))
		{
			return false;
		}
			
		// The null check covers calls made before setupUI created the box.
		if (_numView != null && _numView.getIsInErrorState())
		{
			return false;
	
		}
		
		
		return true;
	
	}
	
	
	
	protected String resolveFieldInInvalidStateTitle()
	{
		
		if (_numView.getIsInErrorState())
		{
			return com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.invalidCharacterLimitMessageTitle);
		}
		
		return super.resolveFieldInInvalidStateTitle();
	
	}
	
	
	protected String resolveFieldInInvalidStateMessage()
	{
		if (_numView.getIsInErrorState())
		{
			return com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.invalidCharacterLimitErrorMessage);
		}
		
		return super.resolveFieldInInvalidStateMessage();
	
	}
	protected void updateFieldBeforeAddOrUpdate(EMDocumentField field)
	{
		super.updateFieldBeforeAddOrUpdate(field);
	
	}
	
	/**
	 * Returns the row height plus padding10 and places views only when isForLayout is true, so a
	 * measuring pass leaves the views where they are.
	 */
	protected  int layoutAdditionalContent(int left, int top, int width, int buttonWidth, boolean isForLayout )
	{
		_numLabel.calculateSizeToFit();
		_numView.calculateSizeToFit();
		
		
		int heightFromLabel = _numLabel.getCalculatedHeight();
		
		int heightFromTextBox = _numView.getCalculatedHeight();
		
		int heightUsed = Math.max(heightFromLabel, heightFromTextBox);
		
		
		
		
		
		
		if (isForLayout)
		{
			int widthFromLabel = _numLabel.getCalculatedWidth();
			
			
			// fixed width of the number box, right-aligned
			int widthFromCharText = NativeUIUtility.utility().densify(72);
			
			
			// Centres both views in the taller of the two heights: with a 20-high label and a
			// 32-high box, heightUsed is 32, the box sits at top and the label at top + 6.
			getContainerView().measureView(_numView, left + (width - widthFromCharText), top + (heightUsed / 2) - (heightFromTextBox / 2), widthFromCharText, heightFromTextBox, 1);
			
			
			// Keeps the label out of the box's space and never below zero: with width 50 and a 72
			// box the label gets width 0.
			int widthFromLabelClamped = Math.min(widthFromLabel, Math.max(0, width - widthFromCharText));
			
			
			double opacity = getCurrentTheme().getRestOpacity();
			if (!getCanEdit())
			{
				opacity = getCurrentTheme().getDisabledOpacity();
			}
			
			getContainerView().measureView(_numLabel, left, top + (heightUsed / 2) - (heightFromLabel / 2), widthFromLabelClamped, heightFromLabel, opacity);
			
			
			
			
		
		}
		
		
		
		int allHeight = heightUsed + getCurrentTheme().getPadding10();
	
		
		
		return allHeight;
	}

	
	
}
