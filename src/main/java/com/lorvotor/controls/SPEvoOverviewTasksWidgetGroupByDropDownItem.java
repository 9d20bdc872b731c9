/*
 * Drop-down item for choosing which field groups the provider's documents. A click builds a popup
 * list from the provider's group-by options and marks the option equal to the current group-by as
 * selected. Picking an entry sets that key on the provider and then runs the notify block.
 * resolveFieldForKey finds a schema field for a key, and both the list icons and the button icon
 * in updateUI come from it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTasksWidgetGroupByDropDownItem  extends SPEvoOverviewTasksWidgetDropDownItemBase
{
    public SPEvoOverviewTasksWidgetGroupByDropDownItem(String contextId)
    {
        super(contextId);
    }

    public SPEvoOverviewTasksWidgetGroupByDropDownItem(String contextId, String customDisplayName)
    {
        super(contextId);

        _customDisplayName = customDisplayName;
    }
    /**
     * Optional caption set only by the second constructor; null falls back to the localized
     * group-by text.
     */
    String _customDisplayName;

    @Override public String getDisplayName()
    {
        if (_customDisplayName != null)
        {
            return _customDisplayName;
        }

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.groupBy);
    }

    @Override protected void handleClick(
        CPViewBase prevView,
        EMOverviewWidget widget,
        final EMLinkedDocumentProvider provider,
        final ExecutionBlock notifyBlock)
    {
        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();

        ArrayList<String> options = provider.getGroupByOptions();
        String currentGroupBy = provider.getGroupBy();

        for (int i = 0; i < options.size(); i++)
        {
            final String fieldKey = options.get(i);

            // Options with no resolvable field are left out, so the popup can hold fewer entries
            // than there are options, or none at all.
            EMDocumentField field = resolveFieldForKey(provider, fieldKey);

            if (field != null)
            {
                items.add(new CPPopupListItem(
                    getContextId(),
                    field.resolveIconForFieldId(fieldKey),
                    0,
                    provider.resolveNameForField(fieldKey),
                    CPStringUtility.areStringsEqual(fieldKey, currentGroupBy),
                    fieldKey,
                    new CancellableObjectBlock()
                    {
                        @Override public boolean invoke(Object arg)
                        {
                            // The callback casts its argument to String and uses it as the new
                            // group-by key.
                            groupBySelected(provider, (String)arg, notifyBlock);

                            return true;
                        }
                    }));
            }
        }

        CPPopupManager.showList(prevView, prevView, items, CPPopupPosition.BELOW, null, null);
    }

    private EMDocumentField resolveFieldForKey(EMLinkedDocumentProvider provider, String fieldKey)
    {
        // Only the first schema that supports the key is used. An empty list, or a schema the
        // manager can't resolve for the child doc type, gives null.
        ArrayList<String> schemaIds = provider.resolveSchemaIdsThatSupportField(fieldKey);

        if (schemaIds.size() > 0)
        {
            String schemaId = schemaIds.get(0);
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(provider.getChildDocType(), schemaId);

            if (schema != null)
            {
                return schema.getFieldThatSupportsFieldKey(fieldKey);
            }
        }

        return null;
    }

    private void groupBySelected(EMLinkedDocumentProvider provider, String key, ExecutionBlock block)
    {
        provider.setGroupBy(key);
        // Group-by is stored on the provider before the notify block runs, so the notified code
        // sees the new grouping.
        block.invoke();
    }

    @Override protected void updateUI(
        EMOverviewWidget widget,
        EMLinkedDocumentProvider provider,
        EMOverviewWidgetEditorSettingsDropDownView view)
    {
        String fieldKey = provider.getGroupBy();
        view.setTextAndStyle(provider.resolveNameForField(fieldKey));

        // If the key has no field, null is passed as the icon, which leaves the button without a
        // field icon.
        EMDocumentField field = resolveFieldForKey(provider, fieldKey);
        PathIcon icon = field != null ? field.resolveIconForFieldId(fieldKey) : null;
        view.getDropDownCell().getIconView().setIcon(null, icon, null);
    }
}
