/*
 * Splits a row into a key cell and a text input cell placed side by side. Each child is bound to a
 * private info object that mirrors the row's CPKeyedObject. dataSet copies the key and value into
 * those infos, and edits in the value cell flow back into the keyed object through its click
 * action. Keyboard focus stays on one child at a time through setFocusOnElem, and key commands
 * move focus or click the focused child.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPEditorSettingsKeyValueCell extends RPEditorSettingsBaseCell {
    RPEditorSettingsInfo _keyCellInfo;
    RPEditorSettingsInfo _valueCellInfo;
    RPEditorSettingsStringCell _keyCell;
    RPEditorSettingsTextInputCell _valueCell;
    CPViewBase _focusElem;

    public RPEditorSettingsKeyValueCell(String uiTestId) {
        super(uiTestId);
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        _keyCell = new RPEditorSettingsStringCell("keyCell");
        _keyCellInfo = new RPEditorSettingsInfo();
        _keyCellInfo.displayNameLocalizationKey = EMLocalizationKeys.key;
        _keyCell.setData(_keyCellInfo);
        addView(_keyCell);
        _valueCell = new RPEditorSettingsTextInputCell("valueCell");
        _valueCellInfo = new RPEditorSettingsInfo();
        _valueCellInfo.preventInputSpaces = false;
        _valueCellInfo.displayStringColor = ThemeManager.theme().getForegroundColor().getColor();
        _valueCellInfo.displayHintColor = ThemeManager.theme().getHintTextColor().getColor();
        _valueCellInfo.displayNameLocalizationKey = EMLocalizationKeys.value;
        _valueCellInfo.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.value);
        // Writes the value cell's edited text into the keyValueObject of the data from getData(),
        // which must be set by then.
        _valueCellInfo.itemClickedAction = new ObjectBlock() {
            @Override
            public void invoke(Object sender) {
                RPEditorSettingsInfo data = (RPEditorSettingsInfo)getData();
                RPEditorSettingsInfo otherInfo = (RPEditorSettingsInfo)sender;
                data.keyValueObject.setValue(otherInfo.displayString);
            }
        };
        _valueCell.setData(_valueCellInfo);
        addView(_valueCell);
    }

    public RPEditorSettingsKeyValueCell(String contextId, String uiTestId) {
        this(uiTestId);
        _contextId = contextId;
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        // For example, if densify(1) is 2 and width is 200, each cell is 98 wide, with the key at
        // 0 and the value at 102, leaving a 4-pixel gap.
        int spaceBetweenCells = NativeUIUtility.utility().densify(1);
        int cellWidth = (width / 2) - spaceBetweenCells;
        measureView(_keyCell, 0, 0, cellWidth, height);
        measureView(_valueCell, (width / 2) + spaceBetweenCells, 0, cellWidth, height);
    }

    protected void dataSet(){
        super.dataSet();

        RPEditorSettingsInfo dataInfo = (RPEditorSettingsInfo)getData();

        if(dataInfo.keyValueObject != null) {
            CPKeyedObject keyedObject = dataInfo.keyValueObject;
            // A missing key shows the localized select-a-key prompt. The value must be a String
            // because of the cast.
            String cellKey = keyedObject.getKey() == null ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAKey) : keyedObject.getKey();
            String cellValue = keyedObject.getValue() == null ? null : (String)keyedObject.getValue();
            _keyCellInfo.displayString = cellKey;
            _valueCellInfo.displayString = cellValue;
            // The value cell is rebound only when a keyed object exists; otherwise it keeps its
            // previous text.
            _valueCell.setData(_valueCellInfo);
        }
        _keyCellInfo.displayStringDropDownList = dataInfo.displayStringDropDownList;
        // The key cell shares the row's dropdown list, click action and keyed object, so clicking
        // it runs the row's own callback.
        _keyCellInfo.itemClickedAction = dataInfo.itemClickedAction;
        _keyCellInfo.keyValueObject = dataInfo.keyValueObject;
        _keyCell.setData(_keyCellInfo);
    }

    @Override
    public void elementGotFocus() {
        // When focus enters the row it always lands on the key cell.
        setFocusOnElem(_keyCell);
    }

    @Override
    public void elementLostFocus() {
        super.elementLostFocus();
        // Clearing _focusElem lets the next setFocusOnElem call notify the child again, because
        // that method ignores a repeat of the current element.
        if(_focusElem != null){
            _focusElem.elementLostFocus();
            _focusElem = null;
        }
    }

    @Override
    public ArrayList getSupportedKeyCommands() {
        // The list is empty when no child has focus. Otherwise the commands offered depend on
        // which child holds focus.
        ArrayList commands = new ArrayList<CPKeyCommand>();
        if(_focusElem != null) {
            if (_focusElem == _valueCell) {
                // Shift+Tab
                commands.add(new CPKeyCommand(new CPKeyCombo("Move Focus Back", 61, false, true, false),new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo arg) {
                        setFocusOnElem(_keyCell);
                    }
                }));
            }
            if (_focusElem == _keyCell) {
                // Tab
                commands.add(new CPKeyCommand(new CPKeyCombo(61), new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo arg) {
                        setFocusOnElem(_valueCell);
                    }
                }));
            }
            if (_focusElem != null) {
                // Enter
                commands.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock() {
                    @Override
                    public void invoke(CPKeyCombo arg) {
                        ((CPGridViewCellBase)_focusElem).triggerClick();
                    }
                }));
            }
        }

        return commands;
    }


    void setFocusOnElem(CPViewBase elem){
        // Passing the current element again does nothing. Otherwise the old child loses focus
        // before the new one gains it.
        if(_focusElem != elem) {
            if(_focusElem != null){
                _focusElem.elementLostFocus();
            }
            _focusElem = elem;
            _focusElem.elementGotFocus();
        }
    }

}
