/*
 * Binds a password box to a settings info's displayString, much like the plain text input cell,
 * but does not load displayString, a hint or auto-correct into the box. When the box loses focus
 * it commits the text, and if that differs from the last committed text it reports it through
 * itemClickedAction and reruns validation. A failed validation shows an error icon in the right
 * content area. dataSet sets colors, trimming and optional enter-key and text-changed handlers,
 * and registers the box with CPTextViewManager, which cleanup undoes.
 */
package com.lorvotor.controls;

public class RPEditorSettingsTextInputPasswordCell extends RPEditorSettingsBaseCell {

	/**
	 * Final holder so the anonymous handlers from dataSet read the info bound in that call.
	 */
	class DataSetClosure {
		public RPEditorSettingsInfo info;
	}
	
	protected CPPasswordBox _textbox;
	protected CPIconButton _errorIcon;
	
	boolean _isValid = true;
	
	/**
	 * Last committed text. It is set only in textBoxLostFocus, so the first commit is compared
	 * against an empty string.
	 */
	String _oldUrl = "";
	
	public RPEditorSettingsTextInputPasswordCell( String styleName) {
		this(getDefaultItemSizingGuide(), styleName);
	}
	
	public RPEditorSettingsTextInputPasswordCell(String sizingGuide, String styleName) {
		super(sizingGuide, styleName);

		_textbox = new CPPasswordBox();
		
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
		
		_textbox.setTextAlignment(5);
		_textbox.turnOffAutoCapitalization();
		
		this.getContentContainer().addView(_textbox);
	}
	
	public void textBoxGotFocus() {
		_textbox.selectAllText();
	}
	
	public void textBoxLostFocus() {
		if(this.getData() != null) {
			final RPEditorSettingsInfo idata = (RPEditorSettingsInfo) this.getData();
			
			idata.displayString = _textbox.getText();
			
			// Unchanged text is written to displayString but is neither reported nor validated
			// again.
			if(!idata.displayString.equals(_oldUrl)) {
				_oldUrl = idata.displayString;
				
				idata.itemClickedAction.invoke(idata);
				
				if (idata.validationBlock != null) {
					boolean isValid = idata.validationBlock.invoke(idata.displayString);
					
					// Only a change of validity shows or hides the icon and asks for a new size.
					if (_isValid != isValid) {
						_isValid = isValid;
						_errorIcon.setIsHidden(_isValid);
						this.triggerSizeChanged();
					}
				}
			}
		}
	}
	
	@Override
	protected void dataSet()
	{
		final DataSetClosure closure = new DataSetClosure();
		
		super.dataSet();
		
		CPTextViewManager.register(_textbox, RPEditorSettingsBaseCell.textInputGrouping);
		
		closure.info = (RPEditorSettingsInfo) this.getData();
		
		// Detaches the handler from earlier data; a new one is attached below only if this info
		// has a secondaryActionBlock.
		_textbox.registerTextChanged(null);
		
		// A zero color falls back to the theme's foreground color, just as a zero hint color falls
		// back to the theme's hint color.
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
		
		if(closure.info.enterKeyPressedBlock != null) {
			
			_textbox.registerEnterKeyPressed(new ExecutionBlock() {
				
				@Override
				public void invoke() {
					// Copies the current text into displayString so enterKeyPressedBlock sees it
					// without waiting for the box to lose focus.
					closure.info.displayString = _textbox.getText();
					closure.info.enterKeyPressedBlock.invoke();
				}
			});
		}
		else {
			_textbox.registerEnterKeyPressed(null);
		}

		if(closure.info.secondaryActionBlock != null) {
			
			_textbox.registerTextChanged(new ExecutionBlock() {
				
				@Override
				public void invoke() {
					closure.info.displayString = _textbox.getText();
					closure.info.secondaryActionBlock.invoke();
				}
			});
		}
		
		// Built once and kept for later data. It starts hidden, matching the initial true of
		// _isValid.
		if (closure.info.validationBlock != null && _errorIcon == null) {
			_errorIcon = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
			_errorIcon.setIcon(UIPathIcons.icons().getErrorAlertIcon());
			_errorIcon.setOutlineOnly(false);
			
			if (CPStringUtility.isBlank(closure.info.validationErrorMsg)) {
				_errorIcon.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidFormat), null);
			} else {
				_errorIcon.setTooltip(NativeEMLocalizeUtil.localize(closure.info.validationErrorMsg), null);
			}
			
			_errorIcon.setIsHidden(true);
			getContentContainer().addView(_errorIcon);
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
			if (_errorIcon == null || _errorIcon.getIsHidden()) {
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public int getNumberOfItemsInRightContentArea() {
		int dCnt = RPEditorSettingsTextInputPasswordCell.super.getNumberOfItemsInRightContentArea();
		
		// A visible error icon adds one to the inherited count, and layoutRightContentArea places
		// it at that last index.
		if (_errorIcon != null && !_errorIcon.getIsHidden()) {
			dCnt++;
		}
		
		return dCnt;
	}
	
	@Override
	protected int textLabelAreaChanged(int width, int height,
			int availableWidth, int availableHeight) {
		
		super.textLabelAreaChanged(width, height, availableWidth, availableHeight);
		int startingPoint = getTextLabel().getCalculatedWidth() + ThemeManager.theme().getPadding10();
		// For example, with a label 80 wide, paddings of 10 and 5 and availableWidth 300, the box
		// starts at width + 90 and is 205 wide.
		int setWidth = availableWidth - (ThemeManager.theme().getPadding5() + startingPoint);
		
		getContentContainer().measureView(_textbox, width + startingPoint, 0, setWidth, availableHeight);
		
		return setWidth;
	}
	
	@Override
	protected void layoutRightContentArea(int currentXPos, int currentYPos, CPItemLayoutGuide sizingGuide) {
		RPEditorSettingsTextInputPasswordCell.super.layoutRightContentArea(currentXPos, currentYPos, sizingGuide);
		
		if (_errorIcon != null && !_errorIcon.getIsHidden()) {
			this.layoutButton(_errorIcon, this.getNumberOfItemsInRightContentArea() - 1, false, false, currentXPos, currentYPos, sizingGuide);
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
		
		// Undoes the registration made in dataSet.
		CPTextViewManager.unregisterTextView(_textbox);
	}
}
