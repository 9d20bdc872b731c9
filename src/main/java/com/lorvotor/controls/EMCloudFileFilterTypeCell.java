/*
 * Filter cell for cloud file types. A click opens a multi-select type picker seeded from the
 * current filter items. The chosen types replace those items, one OR-joined equality item per
 * type. The editor button then shows the chosen states, and the owner is notified through updated.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMCloudFileFilterTypeCell extends EMBasicFilterCellBaseWithButtons {
    public EMCloudFileFilterTypeCell(ExecutionBlock updated) {
        super(updated);
        this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileType));
    }

    @Override
    protected void filterItemsSet() {
        super.filterItemsSet();
        updateButton();
    }

    @Override
    protected CPIconButton createEditorButton() {
        return new EMCloudFileTypePickerButton(this.getSizingGuide().getButtonStyleName());
    }

    private void updateButton()
    {
        EMCloudFileTypePickerButton button = (EMCloudFileTypePickerButton)getEditorButton();
        // Keeps the editor button's displayed states equal to the values of the current filter
        // items.
        button.setStates(resolveSelectedItems());
    }

    private ArrayList resolveSelectedItems()
    {
        ArrayList selectedTypes = new ArrayList();

        for (int i = 0; i < this.getFilterItems().size(); i++)
        {

            // The cast assumes that every filter item in this cell is a type item, which
            // statesSelected guarantees for the items it creates.
            EMCloudFileFilterItemType cloudFileFilterItemType = (EMCloudFileFilterItemType) this.getFilterItems().get(i);
            selectedTypes.add(cloudFileFilterItemType.getValue());
        }
        return selectedTypes;
    }

    @Override
    protected void handleClick(int x, int y) {
        super.handleClick(x, y);

        ListBlock block = new ListBlock() {
            @Override
            public void invoke(ArrayList object) {
                statesSelected(object);
            }
        };

        ArrayList selectedTypes = resolveSelectedItems();
        EMCloudFilePopupManager.showMultiSelectTypePicker(this.resolveButton(), EMCloudFileFilterTypeCell.this, selectedTypes, CPPopupPosition.RIGHT, block);
    }

    /**
     * Replaces the whole selection; an empty list clears all items and so removes the type filter.
     * For example, picking two types makes two equals items, grouped by field type and joined with
     * OR.
     */
    private void statesSelected(ArrayList states)
    {
        this.getFilterItems().clear();

        for (int i = 0; i < states.size(); i++)
        {
            String state = (String)states.get(i);

            EMCloudFileFilterItemType item = new EMCloudFileFilterItemType();
            item.setGroupId(item.getFieldType());
            item.setLogicalOperator(EMFilter.logicalOperator_OR);
            item.setValue(state);
            item.setOperator(EMFilter.filterOperator_Equals);
            this.getFilterItems().add(item);
        }

        updateButton();
        // The button is refreshed before updated fires, so listeners see a cell whose button
        // already matches its items.
        this.updated();
    }

    public String getField() {
        return "type";
    }
}
