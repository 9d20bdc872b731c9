/*
 * Describes a card filter on a member field. It offers the given members as multi-select popup
 * items and turns a chosen member into a member filter item keyed by its identifier.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMBasicCardFilterMemberDescriptor extends EMBasicFilterDescriptorWithItems
{
    ArrayList _members;
    String _fieldTypeKey;

    public EMBasicCardFilterMemberDescriptor(String fieldType, ArrayList members, ExecutionBlock updatedBlock)
    {
        super(updatedBlock);
        this._members = members;
        // The same key is returned by getField and passed to EMCardFilterItemMember.create, so new
        // filter items use the field the descriptor was built with.
        this._fieldTypeKey = fieldType;
    }

    public String getField()
    {
        return this._fieldTypeKey;
    }

    protected ArrayList createPopupItems(ArrayList items, CancellableObjectBlock action)
    {
        ArrayList result = new ArrayList();

        for (int i = 0; i < this._members.size(); i++)
        {
            EMMember m = (EMMember)this._members.get(i);
            EMTeamMemberPopupItem item = new EMTeamMemberPopupItem(m, action);
            item.allowMultipleSelection = true;
            // A member shows as selected when its identifier is in items, the same value
            // getTagValueFromFilterItem reads back from a filter item.
            item.isSelected = items.contains(m.getIdentifier());
            item.alwaysShowRadialSelectionIndicator = true;
            result.add(item);
        }

        return result;
    }

    protected EMFilterItemBase createFilterItem()
    {
        return EMCardFilterItemMember.create(this._fieldTypeKey);
    }

    protected void updateFilterItem(EMFilterItemBase item, Object value)
    {
        ((EMCardFilterItemMember)item).setMemberId(((EMMember)value).getIdentifier());
    }

    protected Object getTagValueFromFilterItem(EMFilterItemBase item)
    {
        return ((EMCardFilterItemMember)item).getMemberId();
    }
}
