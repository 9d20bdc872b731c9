/*
 * Binds a text field to a settings info's displayString. dataSet loads the text, hint, colors and
 * optional handlers from the info. When the field loses focus it commits the typed text, and only
 * if that differs from the last committed text does it notify itemClickedAction and rerun
 * validation. A failed validation shows an error icon, which the right-content overrides count and
 * place after the inherited items. The field is registered with CPTextViewManager in dataSet and
 * unregistered in cleanup.
 */
package com.lorvotor.controls;

public class RPEditorSettingsTextInputCell extends RPEditorSettingsBaseCell {
	
	/**
	 * Final holder for the bound info, so the anonymous handlers created in dataSet can read it.
	 */
	class DataSetClosure {
		public RPEditorSettingsInfo info;
	}


	
	protected CPTextView _textbox;
	protected CPIconButton _rightIcon;
	
	/**
	 * Starts true to match the error icon starting hidden, and only a change of this value flips
	 * the icon.
	 */
	boolean _isValid = true;
	
	/**
	 * Last text reported through itemClickedAction, or the text bound in dataSet.
	 */
	String _oldUrl = "";
	
	public RPEditorSettingsTextInputCell( String styleName) {
		this(getDefaultItemSizingGuide(), styleName);
	}
	
	public RPEditorSettingsTextInputCell(String sizingGuide, String styleName) {
		super(sizingGuide, styleName);

		_textbox = new CPTextView();
		_textbox.setTextAlignment(5);
		_textbox.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		
		_textbox.registerLostFocus(new ExecutionBlock() {
			
			@Override
			public void invoke() {
				
				textBoxLostFocus();
			}
		});
		
		_textbox.registerGotFocus(new ExecutionBlock() {

			@Override
			public void invoke() {
				textBoxGotFocus();
			}
		});
		
		_textbox.turnOffAutoCapitalization();
		
		this.getContentContainer().addView(_textbox);
	}
	

	/**
	 * Does nothing while no data is bound. Text equal to _oldUrl is still stored in displayString
	 * but is not reported.
	 */
	public void textBoxLostFocus() {
		if(this.getData() != null) {
			final RPEditorSettingsInfo idata = (RPEditorSettingsInfo) this.getData();
			
			idata.displayString = _textbox.getText();
			
			if(!idata.displayString.equals(_oldUrl)) {
				_oldUrl = idata.displayString;
				
				idata.itemClickedAction.invoke(idata);
				
				if (idata.validationBlock != null) {
					boolean isValid = idata.validationBlock.invoke(idata.displayString);
					
					if (_isValid != isValid) {
						_isValid = isValid;
						// The icon is hidden when the text is valid, and triggerSizeChanged lets
						// the right content area be measured again with or without it.
						_rightIcon.setIsHidden(_isValid);
						this.triggerSizeChanged();
					}
				}
			}
		}
	}
	
	public void textBoxGotFocus() {
		_textbox.selectAllText();
	}

	@Override
	protected void dataSet()
	{
		final DataSetClosure closure = new DataSetClosure();
		
		super.dataSet();
		
		CPTextViewManager.register(_textbox, RPEditorSettingsBaseCell.textInputGrouping);
		
		closure.info = (RPEditorSettingsInfo) this.getData();
		
		// Detaching the listener before setText keeps the new text from calling a handler captured
		// for earlier data.
		_textbox.registerTextChanged(null);
		_textbox.setText(closure.info.displayString);
		// Baseline for textBoxLostFocus, so focusing the field and leaving it without edits
		// reports nothing.
		_oldUrl = _textbox.getText();
		
		if(!NativeNullableUtility.isNullBool(closure.info.useAutoCorrect)) {
			_textbox.useAutoCorrect(NativeNullableUtility.unwrapBool(closure.info.useAutoCorrect));
		}
		
		if(closure.info.displayHint != null) {
			_textbox.setHintText(closure.info.displayHint);
		} else {
			_textbox.setHintText("");
		}
		
		// A zero color means none was given, so the theme color is used; the hint color follows
		// the same rule.
		if(closure.info.displayStringColor != 0) {
			
			_textbox.setTextColor(NativeColorUtility.convertIntToNativeColor(closure.info.displayStringColor));
		}
		else {
			_textbox.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		}
		
		if(closure.info.displayHintColor != 0) {
			
			_textbox.setHintTextColor(NativeColorUtility.convertIntToNativeColor(closure.info.displayHintColor));
		}
		else {
			_textbox.setHintTextColor(ThemeManager.theme().getHintTextColor().getNative());
		}
		
		if(closure.info.preventInputSpaces) {
			_textbox.turnOnValueTrimming();
		}
		
		if(closure.info.secondaryActionBlock != null) {
			
			// Each edit copies the live text into displayString before calling
			// secondaryActionBlock, and leaves _oldUrl untouched.
			_textbox.registerTextChanged(new ExecutionBlock() {

				@Override
				public void invoke() {
					
					closure.info.displayString = _textbox.getText();
					closure.info.secondaryActionBlock.invoke();
				}
			});
		}
		
		if(closure.info.enterKeyPressedBlock != null) {
			
			_textbox.registerEnterKeyPressed(new ExecutionBlock() {
				
				@Override
				public void invoke() {

					closure.info.displayString = _textbox.getText();
					closure.info.enterKeyPressedBlock.invoke();
				}
			});
		} else {
			// Drops any enter-key handler left from earlier data.
			_textbox.registerEnterKeyPressed(null);
		}

		// The icon is built once, on the first data that carries a validation block, and it starts
		// hidden. Its tooltip is the localized validationErrorMsg, or the localized invalid-format
		// text when that is blank.
		if (closure.info.validationBlock != null && _rightIcon == null) {
			_rightIcon = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
			_rightIcon.setIcon(UIPathIcons.icons().getErrorAlertIcon());
			_rightIcon.setOutlineOnly(false);
			
			if (CPStringUtility.isBlank(closure.info.validationErrorMsg)) {
				_rightIcon.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidFormat), null);
			} else {
				_rightIcon.setTooltip(NativeEMLocalizeUtil.localize(closure.info.validationErrorMsg), null);
			}
			
			_rightIcon.setIsHidden(true);
			getContentContainer().addView(_rightIcon);
		}
	}
	
	@Override
	public void elementGotFocus() {
		super.elementGotFocus();
		_textbox.setFocus();
		_textbox.selectAllText();
	}
	
	@Override
	public void elementLostFocus() {
		super.elementLostFocus();
		_textbox.lostFocus();
		_textbox.clearFocus();
	}
	
	@Override
	protected void handleClick(int x, int y) {
		_textbox.setFocus();
		_textbox.selectAllText();
	}
	
	@Override
	public boolean getHasRightContent() {
		if (super.getHasRightContent() == false) {
			if (_rightIcon == null || _rightIcon.getIsHidden()) {
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public int getNumberOfItemsInRightContentArea() {
		int dCnt = RPEditorSettingsTextInputCell.super.getNumberOfItemsInRightContentArea();
		
		// A visible error icon adds one slot, so two inherited items give a count of 3.
		if (_rightIcon != null && !_rightIcon.getIsHidden()) {
			dCnt++;
		}
		
		return dCnt;
	}
	
	@Override
	protected int textLabelAreaChanged(int width, int height,
			int availableWidth, int availableHeight) {
		
		super.textLabelAreaChanged(width, height, availableWidth, availableHeight);
		// With a label 100 wide, paddings of 10 and 5 and availableWidth 400, the field starts 110
		// past width, is 285 wide, and 285 is returned.
		int startingPoint = getTextLabel().getCalculatedWidth() + ThemeManager.theme().getPadding10();
		int setWidth = availableWidth - (ThemeManager.theme().getPadding5() + startingPoint);
		
		getContentContainer().measureView(_textbox, width + startingPoint, 0, setWidth, availableHeight);
		
		return setWidth;
	}
	
	@Override
	protected void layoutRightContentArea(int currentXPos, int currentYPos, CPItemLayoutGuide sizingGuide) {
		RPEditorSettingsTextInputCell.super.layoutRightContentArea(currentXPos, currentYPos, sizingGuide);
		
		if (_rightIcon != null && !_rightIcon.getIsHidden()) {
			// The icon takes the last slot index, the count minus one, so it sits after the
			// inherited items.
			this.layoutButton(_rightIcon, this.getNumberOfItemsInRightContentArea() - 1, false, false, currentXPos, currentYPos, sizingGuide);
		}
	}
	
	public void registerEnterKeyPressed(final ExecutionBlock block) {
		_textbox.registerEnterKeyPressed(block);
	}
	
	public void registerEscapeKeyPressed(final ExecutionBlock block) {
		_textbox.registerEscapeKeyPressed(block);
	}
	@Override
	protected void cleanup() {
		super.cleanup();
		
		// Pairs with the register call in dataSet.
		CPTextViewManager.unregisterTextView(_textbox);
	}
}
