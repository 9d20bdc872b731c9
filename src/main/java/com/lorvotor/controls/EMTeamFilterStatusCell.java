/*
 * Status filter cell: a status picker button shows the states currently selected, and a click
 * opens a multi-select state picker. Choosing states replaces every filter item with one equals
 * item per state, and the button and the updated callback are refreshed afterwards.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTeamFilterStatusCell extends EMBasicFilterCellBaseWithButtons
{
    String _docType;
    public EMTeamFilterStatusCell(String docType, ExecutionBlock updated)
    {
        super(updated);
        _docType = docType;
        this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.status));
    }

    @Override
    protected void filterItemsSet()
    {
        // The button is refreshed after the base stores new items, so it matches filters that were
        // set from outside.
        super.filterItemsSet();

        this.updateButton();
    }

    @Override
    protected CPIconButton createEditorButton()
    {
        return new EMTeamStatusPickerButton(this.getSizingGuide().getButtonStyleName());
    }

    private void updateButton()
    {
        ((EMTeamStatusPickerButton)this.getEditorButton()).setStates(this.resolveSelectedItems());
    }

    /**
     * Each filter item is assumed to be a status item; its value is collected in list order.
     */
    private ArrayList resolveSelectedItems()
    {
        ArrayList selectedStates = new ArrayList();

        for (int i = 0; i < this.getFilterItems().size(); i++)
        {
            EMTeamFilterItemStatus f = (EMTeamFilterItemStatus)this.getFilterItems().get(i);
            selectedStates.add(f.getValue());
        }

        return selectedStates;
    }

    @Override
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);

        EMTeamPopupManager.showMultiSelectStatePicker(this.resolveButton(), this, this.resolveSelectedItems(), CPPopupPosition.RIGHT, new ListBlock()
        {
            @Override
            public void invoke(ArrayList states)
            {
                statesSelected(states);
            }
        });
    }

    private void statesSelected(ArrayList states)
    {
        // Earlier items are dropped first, so an empty selection leaves no status filter.
        this.getFilterItems().clear();

        for (int i = 0; i < states.size(); i++)
        {
            String state = (String)states.get(i);

            EMTeamFilterItemStatus f = new EMTeamFilterItemStatus(_docType);
            // All items share the field type as group id and use OR, so picking "open" and "done"
            // matches either state.
            f.setGroupId(f.getFieldType());
            f.setLogicalOperator(EMFilter.logicalOperator_OR);
            f.setValue(state);
            f.setOperator(EMFilter.filterOperator_Equals);
            this.getFilterItems().add(f);
        }

        this.updateButton();
        this.updated();
    }

    @Override
    public String getField()
    {
        return "status";
    }
}
