/*
 * One row of a join definition, laid out left to right: a source field picker, an equals icon, a
 * target field picker and an optional remove button. Each picker cell opens a searchable field
 * list in a popup. Choosing a field stores it and refreshes both cells through updateFields. Once
 * both sides are set, the row passes itself to the fieldChanged callback. The source candidates
 * exclude the joined table's own fields, while the target candidates are used as passed. Because
 * updateFields re-runs the layout, text and icon changes resize the cells at once.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.Field;

import java.util.ArrayList;

public class RPBlendingJoinFieldRow extends CPViewBase {

    /**
     * Holds the id of the open picker popup, or null when none is open. Each new popup overwrites
     * it, and closeFieldPickerPopup clears it.
     */
    String _fieldPickerPopupId;
    WidgetEditorDelegate _editorDelegate;
    /**
     * Names the theme guide that gives the remove button its style.
     */
    String _sizingGuide;
    
    /**
     * Holds the chosen source field, which stays null until the caller supplies one or the user
     * picks one.
     */
    Field _sourceField;
    RPEditorSettingsInfo _sourceFieldInfo;
    RPEditorSettingsStringCell _sourceFieldCell;
    /**
     * This filtered list is built once in the constructor from the caller's source fields.
     */
    ArrayList<Field> _sourceFields;
    
    PathIconView _equalsIcon;
    
    Field _targetField;
    RPEditorSettingsInfo _targetFieldInfo;
    RPEditorSettingsStringCell _targetFieldCell;
    
    CPIconButton _removeButton;
    
    AdditionalTable _table;
    /**
     * _fieldChanged receives this row only when both fields are set. _rowRemoved receives this row
     * when the remove button is clicked, and a null value hides that button.
     */
    ObjectBlock _fieldChanged;
    ObjectBlock _rowRemoved;

    public RPBlendingJoinFieldRow(WidgetEditorDelegate editorDelegate, String sizingGuide,
        Field sourceField, Field targetField,
        ArrayList<Field> sourceFields, ArrayList<Field> targetFields,
        AdditionalTable table,
        ObjectBlock fieldChanged, ObjectBlock rowRemoved) {
        
        _editorDelegate = editorDelegate;
        _sizingGuide = sizingGuide;
        _sourceField = sourceField;
        _targetField = targetField;
        _fieldChanged = fieldChanged;
        _rowRemoved = rowRemoved;
        _table = table;
        
        // sourceFields must not be null. A field is skipped when its alias equals _table's alias,
        // and a field with a null alias is kept. For example, with table alias T2, fields aliased
        // T1, null and T2 leave only the first two.
        _sourceFields = new ArrayList<Field>();
        for (int i = 0; i < sourceFields.size(); i++) {
            Field current = sourceFields.get(i);
            if (current.getTableAlias() == null
                || !current.getTableAlias().equals(_table.getAlias())) {
                _sourceFields.add(current);
            }
        }
        
        // The initial title is the field's display name, or the localized select-a-field prompt
        // when the field is null. updateFields later recomputes the title together with the icon.
        _sourceFieldInfo = RPEditorSettingsInfo.createProperty(
            _sourceField == null
                ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAField)
                : RVCatalogMetadataHelper.getFieldDisplayName(_sourceField),
            "group",
            RPEditorSettingsDisplayValueType.STRING1,
            new ObjectBlock() {
                @Override
                public void invoke(Object sender) {
                    RPEditorSettingsStringCell cell = (RPEditorSettingsStringCell) sender;
                    RPEditorSettingsInfo info = (RPEditorSettingsInfo) cell.getData();
                    // The source picker gets the editor's widget proxy and the filtered list,
                    // while the target picker further down gets no widget wrapper.
                    showFieldsPopup(_editorDelegate.getWidgetProxy(), _sourceField,
                        _sourceFields, _sourceFieldCell,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object sender) {
                                // The field is stored first, so updateFields shows it and
                                // fieldSelected sees the new value.
                                _sourceField = (Field) sender;
                                updateFields();
                                fieldSelected();
                            }
                        });
                }
            },
            new ObjectBlock() {
                @Override
                public void invoke(Object sender) {
                    RPEditorSettingsInfo info = (RPEditorSettingsInfo) sender;
                }
            });
        _sourceFieldCell = new RPEditorSettingsStringCell("source");
        _sourceFieldCell.setData(_sourceFieldInfo);
        addView(_sourceFieldCell);
        
        _equalsIcon = new PathIconView();
        _equalsIcon.setIcon(EMIcons.icons().getEqualsIcon());
        addView(_equalsIcon);
        
        _targetFieldInfo = RPEditorSettingsInfo.createProperty(
            _targetField == null
                ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAField)
                : RVCatalogMetadataHelper.getFieldDisplayName(_targetField),
            "group",
            RPEditorSettingsDisplayValueType.STRING1,
            new ObjectBlock() {
                @Override
                public void invoke(Object sender) {
                    RPEditorSettingsStringCell cell = (RPEditorSettingsStringCell) sender;
                    RPEditorSettingsInfo info = (RPEditorSettingsInfo) cell.getData();
                    // targetFields is the constructor argument captured by reference, so the popup
                    // lists whatever that list holds when it opens.
                    showFieldsPopup(null, _targetField,
                        targetFields, _targetFieldCell,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object sender) {
                                _targetField = (Field) sender;
                                updateFields();
                                fieldSelected();
                            }
                        });
                }
            },
            new ObjectBlock() {
                @Override
                public void invoke(Object sender) {
                    RPEditorSettingsInfo info = (RPEditorSettingsInfo) sender;
                }
            });
        _targetFieldCell = new RPEditorSettingsStringCell("target");
        _targetFieldCell.setData(_targetFieldInfo);
        addView(_targetFieldCell);
        
        _removeButton = new CPIconButton(ThemeManager.theme().resolveItemGuide(_sizingGuide)
            .getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _removeButton.setIcon(EMIcons.icons().getCloseIcon());
        // The button is created even without a handler but stays hidden, and the click handler
        // checks for null again before calling.
        _removeButton.setIsHidden(_rowRemoved == null);
        _removeButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                if (_rowRemoved != null) {
                    _rowRemoved.invoke(RPBlendingJoinFieldRow.this);
                }
            }
        });
        addView(_removeButton);
        
        // This final call fills the titles, icons and borders, then performs the first layout.
        updateFields();
    }
    
    /**
     * The remove button takes a square at the right edge, and the two cells split the rest around
     * the icon. For example, with width 400, remove size 40, padding 10, icon 20 and gap 3: w is
     * 360 and availW is (360-20-10)/2-3 = 162. The source spans 10 to 172, the icon 175 to 195,
     * the target 198 to 360 and the button 360 to 400. Integer division drops odd pixels.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        int padding = ThemeManager.theme().getPadding10();
        int iconSize = _sourceFieldCell.getSizingGuide().getButtonGuide().getIconSize();
        int separatePadding = ThemeManager.theme().getPadding3();
        int removeSize = _removeButton.getCalculatedHeight();
        int w = width - removeSize;
        int availW = (w - iconSize - padding) / 2 - separatePadding;
        measureView(_sourceFieldCell, padding, 0, availW, height, 1);
        measureView(_equalsIcon, availW + separatePadding + padding, height / 2 - iconSize / 2,
            iconSize, iconSize, ThemeManager.theme().getRestOpacity());
        measureView(_targetFieldCell, availW + iconSize + separatePadding * 2 + padding, 0,
            availW, height, 1);
        measureView(_removeButton, w, height / 2 - removeSize / 2, removeSize, removeSize, 1);
    }
    
    /**
     * Only a row with both sides chosen reaches the callback, so the caller never sees a
     * half-filled join.
     */
    private void fieldSelected() {
        if (_fieldChanged != null && _sourceField != null && _targetField != null) {
            _fieldChanged.invoke(this);
        }
    }

    public Field getSourceField() {
        return _sourceField;
    }

    public Field getTargetField() {
        return _targetField;
    }

    /**
     * Recomputes both titles and data-type icons from the current fields, and clears a null
     * field's icon. Then it reapplies square, divider-coloured borders and the icon colour from
     * the current theme, so the cells track theme values each time this runs.
     */
    public void updateFields() {
        _sourceFieldInfo.displayNameLocalizationKey = _sourceField == null
            ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAField)
            : RVCatalogMetadataHelper.getFieldDisplayName(_sourceField);
        _sourceFieldInfo.titleIcon = _sourceField == null ? null
            : RVCatalogMetadataHelper.getIconForDataTypeWithFormatting(_sourceField.getFieldType(),
                RVCatalogMetadataHelper.getFieldDisplayFormatting(_sourceField));
        
        _targetFieldInfo.displayNameLocalizationKey = _targetField == null
            ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAField)
            : RVCatalogMetadataHelper.getFieldDisplayName(_targetField);
        _targetFieldInfo.titleIcon = _targetField == null ? null
            : RVCatalogMetadataHelper.getIconForDataTypeWithFormatting(_targetField.getFieldType(),
                RVCatalogMetadataHelper.getFieldDisplayFormatting(_targetField));
        
        _sourceFieldCell.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
        _sourceFieldCell.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        _sourceFieldCell.setCornerRadius(0);
        
        _targetFieldCell.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
        _targetFieldCell.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        _targetFieldCell.setCornerRadius(0);
        
        _equalsIcon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());

        // The info objects were changed in place above and are handed to the cells again here.
        _sourceFieldCell.setData(_sourceFieldInfo);
        _targetFieldCell.setData(_targetFieldInfo);

        //We need to call this again to measure the cells with the info sizes
        sizeChanged(getCurrentWidth(), getCurrentHeight());
    }
    
    /**
     * Does nothing when no id is stored. Clearing the id after closing makes a repeated call a
     * no-op.
     */
    private void closeFieldPickerPopup() {
        if (_fieldPickerPopupId != null) {
            CPPopupManager.closePopup(_fieldPickerPopupId, true);
            _fieldPickerPopupId = null;
        }
    }
    
    /**
     * Wraps every candidate field, loads the wrappers into a new field list with search forced on,
     * and marks the current field as selected. It then shows the list in a 250 by 400
     * density-scaled popup above the cell. Picking an entry passes the wrapped Field to
     * fieldChanged before closing the popup.
     */
    private void showFieldsPopup(WidgetWrapper widgetWrapper, final Field field,
        ArrayList<Field> allFields, RPEditorSettingsStringCell attachedView, 
        final ObjectBlock fieldChanged) {
        RPEditorFieldListView valuesView = new RPEditorFieldListView(_editorDelegate, null, false, 
            false, true, false, null);
        ArrayList wrappers = new ArrayList();
        for (int i = 0, len = allFields.size(); i < len; i++) {
            Field current = allFields.get(i);
            wrappers.add(new RPEditorTabularFieldWrapper(current));
        }
        if (widgetWrapper != null) {
            valuesView.setWidget(widgetWrapper);
        }
        valuesView.schemaUpdated(wrappers);
        valuesView.onSelectedElementBlock = new ObjectBlock() {
            @Override
            public void invoke(Object sender) {
                RPEditorTabularFieldWrapper wrapper = (RPEditorTabularFieldWrapper) sender;
                fieldChanged.invoke(wrapper.getSource());
                closeFieldPickerPopup();
            }
        };
        
        valuesView.enableSelectionMode(new BoolForObjectBlock() {
            @Override
            public boolean invoke(Object element) {
                RPEditorTabularFieldWrapper wrapper = (RPEditorTabularFieldWrapper) element;
                // The comparison is by reference, so only the very Field object currently held is
                // marked.
                return wrapper.getSource() == field;
            }
        });

        valuesView.setOverrideShouldShowSearch(true);

        _fieldPickerPopupId = CPPopupManager.showContentPopup(attachedView, attachedView, valuesView,
            NativeUIUtility.utility().densify(250), NativeUIUtility.utility().densify(400),
            CPPopupPosition.ABOVE, null, null);
    }
    
    /**
     * Uses the same both-fields-set condition that gates fieldSelected.
     */
    public boolean isValid() {
        return _sourceField != null && _targetField != null;
    }
}
