/*
 * Edits one key/value pair: a label-style button shows the key, the inherited text box edits the
 * value, and a close icon sits on the right. dataSet reads keyValueObject, sets the button text
 * and displayString, and wraps itemClickedAction. It then runs the inherited dataSet through
 * baseDataSet, so the base binding sees the adjusted info. Editability and hit area together
 * decide whether the button is enabled, shows a drop-down indicator, or mirrors the cell's hover
 * and press state. Focus moves between the button and the text box through _focusElem and the key
 * commands built from it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPEditorSettingsSelectKeyValueCell extends RPEditorSettingsTextInputCell
{
	CPIconLabelButton _button;
	
	CPGridViewCellItemHitArea _buttonHitArea;
	/**
	 * Returns the value it sets. Editable shows the drop-down indicator; with hit area ITEM_ONLY,
	 * editable enables the button and non-editable disables it but keeps a clickable cursor. In
	 * the constructor the hit area is still null, so neither ITEM_ONLY branch runs there.
	 */
	protected boolean setButtonIsEditable(boolean value) {
		_buttonIsEditable = value;
		if (_buttonIsEditable) {
			if (getButtonHasDropDownIndicator())
				_button.showDropDownButton();
			if (getButtonHitArea() == CPGridViewCellItemHitArea.ITEM_ONLY)
				_button.enable();
		} else {
			_button.hideDropDownButton();
			if (getButtonHitArea() == CPGridViewCellItemHitArea.ITEM_ONLY) {
				_button.disable();
				_button.setCursor(CPCursors.CLICKABLE);
			}
		}
		return value;
	}
	protected boolean getButtonIsEditable() { return _buttonIsEditable; }
	boolean _buttonIsEditable;
	protected boolean getButtonHasDropDownIndicator() { return true; }
	
	/**
	 * The button is enabled only when it is editable and the hit area is not ENTIRE_CELL; every
	 * other case disables it with a clickable cursor.
	 */
	public CPGridViewCellItemHitArea setButtonHitArea(CPGridViewCellItemHitArea value) {
		_buttonHitArea = value;
		if (_buttonHitArea != CPGridViewCellItemHitArea.ENTIRE_CELL && _buttonIsEditable) {
			_button.enable();
		} else {
			_button.disable();
			_button.setCursor(CPCursors.CLICKABLE);
		}
		return value;
	}
	public CPGridViewCellItemHitArea getButtonHitArea() { return _buttonHitArea; }

	/**
	 * Subclasses can override this to change the button's opacity; the value feeds resolveOpacity
	 * in textLabelAreaChanged.
	 */
	protected double getResolveButtonOpacity() {
		return 1;
	}
	
	@Override
	protected void updateInteractionStates(boolean isHovered, boolean isMouseDown) 
	{
		super.updateInteractionStates(isHovered, isMouseDown);
		
		// With ENTIRE_CELL the disabled button copies the cell's hover and mouse-down state.
		if (getButtonHitArea() == CPGridViewCellItemHitArea.ENTIRE_CELL)
			_button.forceInteractionState(getIsInHoverState(), getIsInMouseDownState());
	}
	
	public RPEditorSettingsSelectKeyValueCell(String sizingGuide)
	{
		super(sizingGuide);
		
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        
        _button = new CPIconLabelButton(getSizingGuide().getButtonGuide().getName(), CPIconButtonStyle.STANDARD);
        _button.setIgnoreDisabledOpacity(true);
        _button.addClickHandler(new PointExecutionBlock()
		{
            @Override
            public void invoke(int x, int y) 
            {
            	RPEditorSettingsSelectKeyValueCell.this.buttonClicked();
            }
        });
        
        getContentContainer().addView(_button);
		
		// Shown by default; dataSet hides it when the info has no itemSecondaryAction.
		_rightIcon = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_rightIcon.setIcon(UIPathIcons.icons().getCloseIcon());
		_rightIcon.setOutlineOnly(false);
		_rightIcon.setIsHidden(false);
		
		getContentContainer().addView(_rightIcon);
		// The hit area is set last because setButtonHitArea reads the editable flag to decide
		// enable or disable.
		setButtonIsEditable(true);
		setButtonHitArea(CPGridViewCellItemHitArea.ITEM_ONLY);
	}

	public RPEditorSettingsSelectKeyValueCell(String contextId, String sizingGuide)
	{
		this(sizingGuide);
		_contextId = contextId;
	}

	@Override
	protected void dataSet()
	{
		// The holder is the captured variable that the click blocks use to reach this bind's info.
		DataSetHolder holder = new DataSetHolder();
		
		holder.info = (RPEditorSettingsInfo) getData();
				
		if (holder.info.keyValueObject != null){
			CPKeyedObject info = holder.info.keyValueObject;
			// A null key shows the localized select-a-key prompt; a non-null value is cast to
			// String, so stored values must be strings.
			setButtonText(info.getKey() == null ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAKey) : info.getKey());
			holder.info.displayString = info.getValue()==null ? null :(String) info.getValue();
		}
		
		// itemClickedAction is read at click time, so this calls the wrapper installed below.
		_button.addClickHandler(new PointExecutionBlock()
		{
            @Override
            public void invoke(int x, int y) 
            {
            	holder.info.itemClickedAction.invoke(RPEditorSettingsSelectKeyValueCell.this);
            }
        });
		
		// These are written before baseDataSet so they are already in the info when the inherited
		// dataSet runs.
		holder.info.preventInputSpaces = false;
		holder.info.displayHintColor =  ThemeManager.theme().getHintTextColor().getColor();
		holder.info.displayHint= NativeEMLocalizeUtil.localize(EMLocalizationKeys.optionalValue);
		// The incoming click action is replaced by one that writes the selected item's
		// displayString into keyValueObject. It assumes keyValueObject is not null when invoked.
		// The key button's click passes the cell, which goes on to the incoming action.
		final ObjectBlock clickedAction = holder.info.itemClickedAction;
		holder.info.itemClickedAction = new ObjectBlock()
		{
            @Override
            public void invoke(Object item) 
            {
            	if (!(item instanceof RPEditorSettingsInfo)) {
            		clickedAction.invoke(item);
            		return;
            	}
            	RPEditorSettingsInfo settingsInfo =  (RPEditorSettingsInfo) getData();
            	RPEditorSettingsInfo selectedInfo =  (RPEditorSettingsInfo) item;
            	
            	settingsInfo.keyValueObject.setValue(selectedInfo.displayString);
            }
        };
        
        // The inherited dataSet runs only now, after displayString, the hint fields and the
        // wrapped click action are in the info.
        baseDataSet();
		
        // The close icon is shown and given a handler only when a secondary action exists; the
        // handler passes the cell, not the info.
        if (holder.info.itemSecondaryAction != null) {
			_rightIcon.setIsHidden(false);
			_rightIcon.addClickHandler(new PointExecutionBlock() {
				@Override
				public void invoke(int x, int y) {
					holder.info.itemSecondaryAction.invoke(RPEditorSettingsSelectKeyValueCell.this);
				}
			});
		}
		else {
			_rightIcon.setIsHidden(true);
		}
		
		// With a key/value pair and a localization key, the label becomes the localized name
		// followed by a colon and a space.
		if (holder.info.keyValueObject != null && !CPStringUtility.isNullOrEmpty(holder.info.displayNameLocalizationKey))
			getTextLabel().setText(NativeEMLocalizeUtil.localize(holder.info.displayNameLocalizationKey) + ": ");

        // disableTextView hides the value box, leaving only the key button.
        _textbox.setIsHidden(holder.info.disableTextView);
	}
	
	private void baseDataSet(){
		super.dataSet();
	}
	
	protected void buttonClicked() {
	}

	
	@Override
	protected int textLabelAreaChanged(int x, int y, int width, int height) 
	{
		// The button is fitted to its text and placed at the label's end, shifted left by half its
		// inset plus the label edge padding. The box starts at the button width plus 10 and loses
		// another 5. Example: width 300, button 100 gives a box at x+110, width 185.
		_button.calculateSizeToFit();
		int buttonWidth = _button.getCalculatedWidth();
		int buttonHeight = _button.getCalculatedHeight();
		int buttonXOffset = _button.getHInset() / 2 + _button.getSizingGuide().getLabelEdgePadding();
		getTextLabel().calculateSize(width);
		getContentContainer().measureView(_button, x + getTextLabel().getCalculatedWidth() - buttonXOffset, getCurrentHeight() / 2 - buttonHeight / 2 , buttonWidth, buttonHeight, resolveOpacity(getResolveButtonOpacity(), false));
		int countingX = buttonWidth + ThemeManager.theme().getPadding10();
		int textboxWidth = width - (ThemeManager.theme().getPadding5() + countingX);
		getContentContainer().measureView(_textbox, x + countingX, 0, textboxWidth, height);
		
		return textboxWidth;
	}

	@Override
	public CPViewBase getPopupRelativeView() {
		// Popups open relative to the key button.
		return _button;
	}
	
	@Override
	public void elementGotFocus() 
	{
		setFocusOnElem(_button);
    }
	
	@Override
    public void elementLostFocus() 
	{
		super.elementLostFocus();
		// Clearing _focusElem means the next setFocusOnElem call always notifies its target.
		if (_focusElem != null){
			_focusElem.elementLostFocus();
			_focusElem = null;
		}
    }	
	
    CPViewBase _focusElem;
	/**
	 * Commands depend on which element has focus. From the text box, key 61 with the combo's
	 * second flag true moves focus to the button. From the button, plain key 61 moves it to the
	 * text box. Key 66 clicks the focused element, cast to CPGridViewCellBase. With nothing
	 * focused the list is empty.
	 */
	@Override
	public ArrayList getSupportedKeyCommands() 
	{
		ArrayList commands = new ArrayList();
		if (_focusElem != null) {
			if (_focusElem == _textbox) {
				commands.add(new CPKeyCommand(new CPKeyCombo("Move Focus Back", 61, false, true, false), new CPKeyboardCommandBlock() {
					@Override
					public void invoke(CPKeyCombo eb) {
						setFocusOnElem(_button);
					}
				}));
			}
			if (_focusElem == _button) {
				commands.add(new CPKeyCommand(new CPKeyCombo(61), new CPKeyboardCommandBlock() {
					@Override
					public void invoke(CPKeyCombo eb) {
						setFocusOnElem(_textbox);
					}
				}));
			}
			if (_focusElem != null) {
				commands.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock() {
					@Override
					public void invoke(CPKeyCombo eb) {
						((CPGridViewCellBase)_focusElem).triggerClick();
					}
				}));
			}
		}
		return commands;
	}
	/**
	 * Does nothing if elem already has focus, so repeated calls fire no focus events; otherwise
	 * the old element loses focus before the new one gains it.
	 */
	void setFocusOnElem(CPViewBase elem) {
		if (_focusElem != elem) {
			if (_focusElem != null) {
				_focusElem.elementLostFocus();
			}
			_focusElem = elem;
			_focusElem.elementGotFocus();
		}
	}
	
	public void setButtonText(String text)
	{
		_button.setText(text);
		// A new key can change the button width and so the text box layout, hence the resize
		// request.
		triggerSizeChanged();
	}
	
	public void setButtonIcon(int color, PathIcon icon)
	{
		// Zero means use the theme foreground color.
		if (color == 0)
			color = ThemeManager.theme().getForegroundColor().getColor();
		
		_button.setColor(ColorUtility.convertToNative(color));
		_button.setIcon(icon);
		_button.update();
	}
	
	class DataSetHolder
	{
		public RPEditorSettingsInfo info;
	}
}
