/*
 * Keeps one date condition for the side bar in _item, shows it on an icon-label button, and opens
 * the item's own editor when the cell is clicked. When filter items are set, the first existing
 * item is reused; if there is none, a new Equals item grouped by its field type is created. After
 * an edit, the filter list is rebuilt to hold just that item when it has a date type, and the
 * update callback fires. Subclasses supply the concrete date item type.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class EMBasicFilterDateCell
    extends EMBasicFilterCellBaseWithButtons
{
    public EMBasicFilterDateCell(final ExecutionBlock updatedBlock)
    {
        super(updatedBlock);
        getTextLabel().setText(getFieldLabel());
    }
    
    public EMBasicFilterDateCell(String contextId, final ExecutionBlock updatedBlock)
    {
        super(contextId, updatedBlock);
        getTextLabel().setText(getFieldLabel());
    }

    protected void filterItemsSet()
    {
        super.filterItemsSet();
        
        ArrayList existingItems = getFilterItems();
        
        if (existingItems.size() > 0)
        {
            // Only the first item is adopted. Any further items stay in the list until the next
            // edit clears it.
            _item = (EMFilterItemDateBase)existingItems.get(0);
        }
        else
        {
            _item = createFilterItemMember();
            // A new item is grouped under its own field type and compares with Equals. It is not
            // added to the filter list until an edit gives it a date type.
            _item.setGroupId(_item.getFieldType());
            _item.setOperator(EMFilter.filterOperator_Equals);
        }
        
        updateButton();
    }
    
    protected CPIconButton createEditorButton()
    {
        CPIconLabelButton button = new CPIconLabelButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD, true);
        return button;
    }
    
    protected void handleClick(int clickX, int clickY)
    {
        super.handleClick(clickX, clickY);

        // The editor is anchored to the editor button. The block runs itemUpdated once the editor
        // reports a change, so the list and button follow the edited item.
        _item.showEditor(resolveButton(), this, null, new ExecutionBlock()
        {
            public void invoke()
            {
                itemUpdated();
            }
        });
    }
    
    private void updateButton()
    {
        CPIconLabelButton button = (CPIconLabelButton)getEditorButton();
        button.setText(_item.resolveDisplayValue());
    }
    
    private void itemUpdated()
    {
        // Result is not used
        NativeDateUtility.convertDateToTimeInSeconds(DateUtility.getMidnightUTCVersionOfLocalDate(Calendar.getInstance()));
        
        // The list is emptied before the single item is re-added. An item whose date type is null
        // leaves the list empty, so the descriptor is not dirty, and the button text is left as it
        // was.
        getFilterItems().clear();
    
        if (_item.getDateType() != null)
        {
            getFilterItems().add(_item);
            updateButton();
        }
        updated();
    }
    
    public void clear()
    {
        // The date type is reset before the base clear empties the list and fires the update
        // callback.
        _item.setDateType(null);
        super.clear();
    }
    
    protected String getFieldLabel()
    {
        return "Date";
    }
    
    protected abstract EMFilterItemDateBase createFilterItemMember();
    
    /**
     * Shared by filterItemsSet, the click editor and clear. It stays null until setFilterItems has
     * run, so handleClick and clear depend on that call coming first.
     */
    EMFilterItemDateBase _item;
}
