/*
 * Supplies the default-value control shown in the schema editor for a drop-down field. It is a
 * pill button that opens the field's drop-down with the stored default preselected. Picking an
 * option writes its id back as the schema default and then runs the caller's change callback.
 * ensureDefaultValueInEditor repairs a stored default that no longer points at a visible option
 * before showing it in the pill. layoutDefaultValueEditor sizes the pill to fit and centres it
 * vertically in the space it is given.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Manages user interaction for choosing options in a schema editor for 
 * {@link EMDocumentDropDownField} types of document fields. 
 */
public class EMDocumentDropDownFieldEditor extends EMDocumentItemsTypeFieldEditor
{
    public EMDocumentDropDownFieldEditor(String contextId, EMDocumentField field, EMDocumentFieldViewMode mode, ObjectBlock valueChanged)
    {
        super(contextId, field, mode, valueChanged);
    }
    
    @Override
    protected String getItemNNameString()
    {
        // Localized wording used for numbered option rows; getItemTypeName below supplies the
        // singular noun.
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.optionN);
    }
    
    @Override
    protected String getItemTypeName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.option);
    }
    
    @Override
    protected CPViewBase createDefaultValueEditor(final ExecutionBlock valueChangedCallback)
    {
        // The click handler receives the pill itself as sender and casts it back, so the drop-down
        // can anchor to it; valueChangedCallback is captured here so a later pick can report the
        // change.
        EMDropDownPillButton drop = new EMDropDownPillButton(getContextId(), CPTheme.buttonGuideStyleSmall);
        drop.setTreatEmptyAsLabel(true);
        drop.addSelfReferenceClickHandler(new ObjectBlock() {
            @Override
            public void invoke(Object sender)
            {
                dropDownButtonClicked((EMDropDownPillButton) sender, valueChangedCallback);
            }
        });
        return drop;
    }

    private void dropDownButtonClicked(final EMDropDownPillButton button, final ExecutionBlock callback)
    {
        // The pick is forwarded with the same button and callback that opened the list.
        CancellableObjectBlock itemClicked = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object)
            {
                dropDownItemClicked(button, (String)object, callback);
                return true;
            }
        };
        
        EMDocumentDropDownField field = (EMDocumentDropDownField) getField();
        String currentValue = field.getDefaultStringValueToStoreOnSchema();
        // With no stored default on an optional field, the not-set entry is preselected so the
        // list marks the empty choice as current; a required field with no default gets no
        // preselection.
        if (currentValue == null && !field.getSchemaShouldMarkThisFieldAsRequired())
        {
            currentValue = EMDocumentDropDownField.notSetValue; 
        }
        ArrayList<String> preselectValue = new ArrayList<String>();
        
        if (currentValue != null)
        {
            preselectValue.add(currentValue);
        }
        // A null schema is passed here, while the document-view provider passes its schema.
        EMDocumentDropDownField.showDropDown(getContextId(), button, null, field, preselectValue, false, false, false, itemClicked);
        
    }
    
    private void dropDownItemClicked(EMDropDownPillButton button, String itemId, ExecutionBlock callback)
    {
        EMDocumentDropDownField field = (EMDocumentDropDownField) getField();
        // The callback is invoked without a null check, so the constructor's caller must supply
        // one.
        field.setDefaultStringValueToStoreOnSchema(itemId);
        callback.invoke();
    }
    
    @Override
    protected void ensureDefaultValueInEditor(CPViewBase editor)
    {
        EMDropDownPillButton pill = (EMDropDownPillButton)editor;
        EMDocumentDropDownField field = (EMDocumentDropDownField)getField();
        
        String selectedId = field.getDefaultStringValueToStoreOnSchema();
        // A default counts as missing when no id is stored, the id no longer resolves, or its
        // option is removed or hidden.
        EMDocumentDropDownFieldItem resolveItem = selectedId != null ? field.resolveItemById(selectedId) : null;
        if (resolveItem == null || resolveItem.getIsRemoved() || resolveItem.getIsHidden())
        {
            if (!field.getSchemaShouldMarkThisFieldAsRequired())
            {
                selectedId = EMDocumentDropDownField.notSetValue;
            }
            else
            {
                // A required field falls back to its first ordered option, e.g. options [a, b]
                // with a stored default pointing at removed option c becomes a; with no options at
                // all, selectedId keeps its old value and is written back unchanged.
                ArrayList<String> allIds = field.getOrderedItemIds();
                if (allIds.size() > 0)
                    selectedId = allIds.get(0);
            }
            field.setDefaultStringValueToStoreOnSchema(selectedId);
        }
        // The third argument carries the selected id directly, since no document exists while
        // editing the schema.
        pill.updateData(field, null, selectedId); //special data input to get it to show current default id.
    }
    
    @Override
    protected void layoutDefaultValueEditor(CPViewBase parent, CPViewBase child, int x, int y, int width, int height)
    {
        EMDropDownPillButton pillButton = (EMDropDownPillButton)child;
        pillButton.calculateSizeToFit();
        int ideal_w = pillButton.getCalculatedWidth();
        int ideal_h = pillButton.getCalculatedHeight();
        
        // Centres vertically at y + height/2 - ideal_h/2, e.g. y=10, height=40, ideal_h=24 gives
        // 18; the width is the pill's own fit width, not the slot width.
        parent.measureView(pillButton, x, y + (height/2) - (ideal_h/2), ideal_w, ideal_h, 1.0);
    }
    
}
