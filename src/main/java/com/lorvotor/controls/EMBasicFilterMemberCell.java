/*
 * Side-bar filter cell for choosing members through a compact member picker button. The members
 * shown on the button always come from the current filter items. updateMembers replaces those
 * items with one Equals item per member, joined by OR, then refreshes the button and fires the
 * update callback. Subclasses supply the concrete member item type. The suggested team id is only
 * stored here, for their use.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMBasicFilterMemberCell
    extends EMBasicFilterCellBaseWithButtons
{
    public EMBasicFilterMemberCell(final String suggestedTeamId, final ExecutionBlock updatedBlock)
    {
        super(updatedBlock);
        _suggestedTeamId = suggestedTeamId;
        getTextLabel().setText(getFieldLabel());
    }

    public EMBasicFilterMemberCell(String contextId, String suggestedTeamId, ExecutionBlock updatedBlock)
    {
        // The context id is assigned after the chained constructor, so it is still unset while the
        // base constructors and getFieldLabel run.
        this(suggestedTeamId, updatedBlock);
        _contextId = contextId;
    }
    
    protected void filterItemsSet()
    {
        super.filterItemsSet();
        
        updateButton();
    }
    
    protected CPIconButton createEditorButton()
    {
        // The picker starts with the localized "select" text and the user icon.
        EMMemberPickerButton button = new EMMemberPickerButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.select), EMIcons.icons().getUserIcon(), getSizingGuide().getButtonStyleName());
        button.compactMode = true;
        return button;
    }
    
    private void updateButton()
    {
        EMMemberPickerButton button = (EMMemberPickerButton)getEditorButton();
        
        button.setMembers(resolveSelectedMembers());
    }
    
    protected ArrayList resolveSelectedMembers()
    {
        ArrayList prefillMembers = new ArrayList();
        
        for (int i = 0; i < getFilterItems().size(); i++)
        {
            // Every filter item is cast to a member item. A list holding other item types fails
            // with a ClassCastException.
            EMFilterItemMemberBase item = (EMFilterItemMemberBase)getFilterItems().get(i);
    
            prefillMembers.add(item.getMember());
        }
        
        return prefillMembers;
    }
    
    protected void updateMembers(final ArrayList members)
    {
        // The list is cleared in place and refilled with the new items. An empty members list
        // leaves it empty, which makes the cell not dirty.
        getFilterItems().clear();
        
        ArrayList newItems = getMemberFilterItems(members);

        ArrayUtility.addToCPReadOnlyList(getFilterItems(), newItems);
        
        // The button is refreshed before the update callback, so listeners see the final state.
        updateButton();
        updated();
    }
    
    protected ArrayList getMemberFilterItems(final ArrayList members)
    {
        ArrayList items = new ArrayList();
        
        for (int i = 0; i < members.size(); i++)
        {
            EMMember member = (EMMember)members.get(i);
            
            EMFilterItemMemberBase newItem = createFilterItemMember();
            
            newItem.setGroupId(newItem.getFieldType());
            // Members of one field are joined by OR; the side bar's save sets the field's first
            // item to AND.
            newItem.setLogicalOperator(EMFilter.logicalOperator_OR);
            newItem.setMember(member);
            
            newItem.setOperator(EMFilter.filterOperator_Equals);
            
            items.add(newItem);
        }
        
        return items;
    }
    
    protected String getFieldLabel()
    {
        return "Member";
    }
    
    protected abstract EMFilterItemMemberBase createFilterItemMember();
    
    protected String _suggestedTeamId;
}
