/*
 * A filter cell for a dropdown field. Its button shows the current filter values, with each
 * value's name and background color resolved across all the cell's schemas. A click opens a
 * multi-select popup list of the field's items. Every toggle rebuilds _selectedStates from the
 * list's selected flags. When the list's completion block runs, the collected ids go through
 * valuesSelected, which rebuilds the filter items and refreshes the button. The two session fields
 * are set in handleClick and cleared in multiSelectStateFinished, so they hold values only while a
 * popup is open.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMBasicFilterDropdownCell extends EMBasicFilterItemsCell {

    /**
     * Ids chosen in the open popup. It is seeded with the current filter values, so finishing
     * without any toggle commits the existing selection unchanged.
     */
    ArrayList _selectedStates;
    /**
     * Items of the open popup list. multiSelectStateChanged reads their selected flags, so this
     * must be assigned before the list is shown.
     */
    ArrayList _currentStateItems;

    public EMBasicFilterDropdownCell(String contextId, String docType, String fieldId, ArrayList schemaIds, ExecutionBlock updated) {
        super(contextId, docType, fieldId, schemaIds, updated);
    }


    @Override
    protected CPIconButton createEditorButton() {
        EMPickerButtonBase button = new EMPickerButtonBase(getContextId(), getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD, false);

        // The button resolves each state id lazily through these blocks, so a value that no schema
        // knows gets a null name and a null color.
        button.setBlocks(new StringForStringBlock() {
            @Override
            public String invoke(String arg1) {
                return nameForItem(arg1);
            }
        },
        new ColorForStringBlock() {
            @Override
            public CPThemeColor invoke(String arg1) {
                return colorForItem(arg1);
            }
        },
        null);



        return button;
    }


    @Override
    protected EMDocumentItemsTypeFieldItem resolveFieldItem(EMDocumentSchema schema, String itemId) {
        EMDocumentDropDownField field;

        if (schema != null) {
            // The cast assumes that the field supporting this key in the schema is a dropdown
            // field. A null schema or a missing field gives null.
            field = (EMDocumentDropDownField)schema.getFieldThatSupportsFieldKey(getField());
            if (field != null) {
                return field.resolveItemById(itemId);
            }
        }

        return null;
    }




    private String nameForItem(String itemId) {
        // This looks the item up across every schema id of the cell, unlike resolveFieldItem,
        // which checks only the one schema it is given.
        EMDocumentDropDownFieldItem item = EMDocumentDropDownField.resolveItemToUseForSchemas(getContextId(), getSchemaIds(), getField(), itemId, getDocType());

        if (item != null) {
            return item.getName();
        }

        return null;
    }

    private CPThemeColor colorForItem(String itemId) {
        EMDocumentDropDownFieldItem item = EMDocumentDropDownField.resolveItemToUseForSchemas(getContextId(), getSchemaIds(), getField(), itemId, getDocType());

        if (item != null) {
            return item.getColorBackground();
        }

        return null;
    }


    @Override
    protected void updateButton() {

        ((EMPickerButtonBase)getEditorButton()).setStates(resolveSelectedItems());
    }

    /**
     * Returns the raw value of each filter item, in order. The cast holds only while all filter
     * items come from createFilterItem in this class.
     */
    private ArrayList resolveSelectedItems() {
        ArrayList selected = new ArrayList();

        for (int x = 0; x < getFilterItems().size(); x++) {
            selected.add(((EMFilterDropDownItem)getFilterItems().get(x)).getValue());
        }

        return selected;
    }




    @Override
    protected void handleClick(int pageX, int pageY) {
        super.handleClick(pageX, pageY);

        _selectedStates = ArrayUtility.copyCPList(resolveSelectedItems());

        // The popup items are built with the current values passed in. Each change callback
        // recollects the whole selection rather than applying a single toggle.
        _currentStateItems = EMDocumentDropDownField.createPopupItems(getContextId(), getDocType(), getField(), getSchemaIds(), resolveSelectedItems(), false, true, true, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object selected) {
                multiSelectStateChanged();
                return false;
            }
        });

        CPViewBase button = resolveButton();

        // The completion block passed here is what commits the session's selection back into the
        // filter.
        CPPopupManager.showList(button, button, _currentStateItems, CPPopupPosition.RIGHT, null, new ExecutionBlock() {
            @Override
            public void invoke() {
                multiSelectStateFinished();
            }
        });
    }

    private void multiSelectStateFinished() {

        // valuesSelected clears and recreates the filter items from these ids, then refreshes the
        // button and notifies listeners.
        valuesSelected(_selectedStates);

        // Resetting here means the next click starts a fresh session instead of reusing stale list
        // items.
        _selectedStates = null;
        _currentStateItems = null;
    }


    private void multiSelectStateChanged() {
        CPPopupListItemBase item;

        // The list is rebuilt from scratch on each change. For example, items A (selected), B (not
        // selected) and C (selected) give [A.tag, C.tag].
        _selectedStates = new ArrayList();

        for (int x = 0; x < _currentStateItems.size(); x++) {
            item = (CPPopupListItemBase)_currentStateItems.get(x);
            if (item.getIsSelected()) {
                _selectedStates.add(item.tag);
            }
        }
    }


    @Override
    protected EMFilterItemBase createFilterItem(String value) {
        // Only the value is set here; valuesSelected adds the group, the logical operator and the
        // comparison operator afterwards.
        EMFilterDropDownItem item = new EMFilterDropDownItem(getContextId(), getDocType(), getField());
        item.setValue(value);
        return item;
    }

}
