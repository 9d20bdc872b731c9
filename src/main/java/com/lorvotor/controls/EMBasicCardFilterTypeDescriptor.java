/*
 * Describes a card filter on card type. The popup lists each card type with its filter icon, and a
 * chosen type becomes an EMCardFilterItemType holding its display type.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMBasicCardFilterTypeDescriptor extends EMBasicFilterDescriptorWithItems
{
    ArrayList _types;

    public EMBasicCardFilterTypeDescriptor(ArrayList types, ExecutionBlock updatedBlock)
    {
        super(updatedBlock);
        this._types = types;
    }

    public String getField()
    {
        return EMCardFilterItemType.fieldTypeKey;
    }

    protected ArrayList createPopupItems(ArrayList items, CancellableObjectBlock action)
    {
        ArrayList result = new ArrayList();

        for (int i = 0; i < this._types.size(); i++)
        {
            EMDataCard t = (EMDataCard)this._types.get(i);
            // The display type serves both as the row label and as the value matched against items
            // for the selected state.
            CPPopupListItem item = new CPPopupListItem(t.getFilterIcon(), 0, t.getDisplayType(), items.contains(t.getDisplayType()), t, action);
            item.allowMultipleSelection = true;
            item.alwaysShowRadialSelectionIndicator = true;
            result.add(item);
        }

        return result;
    }

    protected EMFilterItemBase createFilterItem()
    {
        return new EMCardFilterItemType();
    }

    protected void updateFilterItem(EMFilterItemBase item, Object value)
    {
        ((EMCardFilterItemType)item).setCardType(((EMDataCard)value).getDisplayType());
    }

    protected Object getTagValueFromFilterItem(EMFilterItemBase item)
    {
        return ((EMCardFilterItemType)item).getCardType();
    }
}
