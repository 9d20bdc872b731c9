/*
 * Grid cell for one value mapping in a drop-down migration: the old option sits on the left in a
 * disabled pill, an arrow is in the middle, and the right side shows either the chosen target pill
 * or a "select" link button. Both right-side buttons open the target field's drop-down. A pick is
 * resolved in that field, stored as the mapping's target, and then valueChanged runs. setSchema
 * must come before dataSet or any click, because getToField looks up the target field in that
 * schema by field key.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentDropDownMigrationCell extends CPGridViewCellBase
{
    public EMDocumentDropDownMigrationCell(String contextId, String docType, String fieldKey, String reuseIdentifier, ExecutionBlock valueChanged)
    {
        super(contextId, reuseIdentifier);

        _docType = docType;
        _fieldKey = fieldKey;
        _valueChanged = valueChanged;
        
        String guideName = CPTheme.buttonGuideStyleMedium;
        
        // Link-style button shown when the mapping has no target yet; it opens the same drop-down
        // as the target pill.
        _selectButton = new CPIconLabelButton(getContextId(), guideName, CPIconButtonStyle.STANDARD_LINK);
        _selectButton.addSelfReferenceClickHandler(new ObjectBlock() {
            @Override
            public void invoke(Object sender)
            {
                selectButtonClicked((CPViewBase)sender);
            }
        });
        addView(_selectButton);
        
        _arrowIcon = new PathIconView(getContextId());
        _arrowIcon.outlineOnly = false;
        _arrowIcon.setIcon(EMIcons.icons().getRightpointerarrowIcon());
        addView(_arrowIcon);
        
        _fromButton = new EMDropDownPillButton(getContextId(), guideName);
        _fromButton.setIgnoreDisabledOpacity(true);
        // The source pill only displays the old option and never takes clicks.
        _fromButton.disable();
        addView(_fromButton);
        
        _toButton = new EMDropDownPillButton(getContextId(), guideName);
        _toButton.addSelfReferenceClickHandler(new ObjectBlock() {
            @Override
            public void invoke(Object sender)
            {
                selectButtonClicked((CPViewBase)sender);
            }
        });
        addView(_toButton);
    }
    
    /**
     * Returns the value passed in; the mode is read only in dataSet, so a change applies the next
     * time data is set.
     */
    public boolean setIsSelectAllMode(boolean isSelectAllMode)
    {
        _isSelectAllMode = isSelectAllMode;
        return isSelectAllMode;
    }
    
    public boolean getIsSelectAllMode()
    {
        return _isSelectAllMode;
    }
    
    public void setSchema(EMDocumentSchema schema)
    {
        _toSchema = schema;
    }
    
    private void selectButtonClicked(CPViewBase fromView)
    {
        CancellableObjectBlock itemClicked = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object)
            {
                dropDownItemClicked((String)object); 
                return true;
            }
        };
        
        EMDocumentDropDownField toField = getToField();
        EMDocumentSchema toSchema = getToSchema();
        ArrayList<String> foundSchema = new ArrayList<String>();
        foundSchema.add(toSchema.getIdentifier());
        
        EMDocumentDropdownFieldValueMigrationMapping value = (EMDocumentDropdownFieldValueMigrationMapping)getData();
        
        String currentToValue = null;
        // Only a mapping that already has a target contributes a preselection, and notSetValue is
        // substituted only when that target has a null identifier and the field is optional.
        if (value.getHasToValue())
        {
            currentToValue = value.getToItem().getIdentifier();
            
            if (currentToValue == null && !toSchema.isFieldRequired(toField))
            {
                currentToValue = EMDocumentDropDownField.notSetValue; 
            }
        }
        ArrayList<String> preselectValue = new ArrayList<String>();
        
        if (currentToValue != null)
        {
            preselectValue.add(currentToValue);
        }
        
        // The list anchors to whichever button was clicked and is limited to the target schema.
        EMDocumentDropDownField.showDropDown(getContextId(), fromView, _docType, _fieldKey, foundSchema, preselectValue, false, false, false, itemClicked);
    }
    
    private void dropDownItemClicked(String itemId)
    {
        EMDocumentDropDownField toField = getToField();
        
        EMDocumentDropdownFieldValueMigrationMapping val = (EMDocumentDropdownFieldValueMigrationMapping)getData();
        
        // The picked id is resolved in the target field, and the resulting item becomes the
        // mapping's target before listeners are told.
        EMDocumentDropDownFieldItem newItem = toField.resolveItemById(itemId);
        val.setToItem(newItem);

        if (_valueChanged != null)
            _valueChanged.invoke();
    }
    
    private EMDocumentSchema getToSchema()
    {
        return _toSchema;
    }
    
    public EMDocumentDropDownField getToField()
    {
        // Looks up the target field in the target schema by field key; this throws if setSchema
        // has not been called.
        return (EMDocumentDropDownField) getToSchema().getFieldThatSupportsFieldKey(_fieldKey);
    }
    
    @Override
    protected void dataSet()
    {
        super.dataSet();

        // In select-all mode only the target pill is disabled; the select link stays clickable.
        if (getIsSelectAllMode())
        {
            _toButton.disable();
        }
        else
        {
            _toButton.enable();
        }
        
        // Fills the localized "select X" template with the target field's name.
        _selectButton.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectX), getToField().getName()));
        
        EMDocumentDropdownFieldValueMigrationMapping mapping = (EMDocumentDropdownFieldValueMigrationMapping)getData();
        
        // Whether the mapping has a target decides which right-side control is visible, and
        // sizeChanged lays out only the visible one.
        if (mapping.getHasToValue())
        {
            _selectButton.setIsHidden(true);
            _toButton.setIsHidden(false);
            _toButton.setItem(mapping.getToItem());
        }
        else
        {
            _selectButton.setIsHidden(false);
            _toButton.setIsHidden(true);
        }
        
        _fromButton.setItem(mapping.getFromItem());
    }
    
    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);
        
        int hInset = getCurrentTheme().getPadding15();
        
        _fromButton.calculateSizeToFit();
        int fromHeight = _fromButton.getCalculatedHeight();
        int fromWidth = _fromButton.getCalculatedWidth();
        // The source pill sits at the left inset, centred vertically, e.g. height 48 and pill
        // height 24 give y=12.
        measureView(_fromButton, hInset, (newHeight / 2) - (fromHeight / 2), fromWidth, fromHeight, 1.0);
        
        int pathDim = getCurrentTheme().getMediumIconSize();
        
        // The arrow is centred both ways and drawn at the theme's disabled opacity, e.g. width 300
        // and icon 20 give x=140.
        measureView(_arrowIcon, (newWidth / 2) - (pathDim / 2), (newHeight / 2) - (pathDim / 2), pathDim, pathDim, getCurrentTheme().getDisabledOpacity());
        
        if (!_toButton.getIsHidden())
        {
            _toButton.calculateSizeToFit();
            int toWidth = _toButton.getCalculatedWidth();
            int toHeight = _toButton.getCalculatedHeight();
            
            // Right-aligned to the inset, e.g. width 300, inset 15 and pill width 80 give x=205.
            measureView(_toButton, newWidth - hInset - toWidth, (newHeight / 2) - (toHeight / 2), toWidth, toHeight, 1.0);
        }
        else
        {
            _selectButton.calculateSizeToFit();
            int toWidth = _selectButton.getCalculatedWidth();
            int toHeight = _selectButton.getCalculatedHeight();
            
            //we shift it right by the label padding and half the horizontal inset, since we align with the right edge, but actually our content is kept to the left because of how the button is drawn
            measureView(_selectButton, newWidth - hInset - toWidth + _selectButton.getLabelEdgePadding() + (_selectButton.getHInset() / 2), (newHeight / 2) - (toHeight / 2), toWidth, toHeight, 1.0);
        }
    }
    
    /**
     * Select-all mode; false until setIsSelectAllMode is called.
     */
    private boolean _isSelectAllMode;
    /**
     * Target schema, assigned only through setSchema.
     */
    EMDocumentSchema _toSchema;
    String _docType;
    String _fieldKey;
    /**
     * Change listener; it may be null and is checked before it is invoked.
     */
    ExecutionBlock _valueChanged;
    CPIconLabelButton _selectButton;
    PathIconView _arrowIcon;
    EMDropDownPillButton _fromButton;
    EMDropDownPillButton _toButton;
}
