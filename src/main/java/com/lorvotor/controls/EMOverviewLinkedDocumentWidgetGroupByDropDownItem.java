/*
 * Adds a group-by entry to an overview widget's settings drop-down, optionally under a
 * caller-supplied name. A click either opens a filterable field picker or a plain popup list of
 * the provider's group-by options, depending on what the provider supports. Both paths end in
 * groupBySelected, which stores the chosen field id on the provider and runs the notify block.
 * resolveFieldForKey maps a field id to a schema field and is used both to build the list items
 * and to pick the label's icon in updateUIWithDocProvider.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewLinkedDocumentWidgetGroupByDropDownItem extends EMOverviewWidgetViewProviderWithDocumentDropDownItemBase
{
    /**
     * Null unless the second constructor was used, in which case getDisplayName returns it instead
     * of the localized text.
     */
    String _customDisplayName;

    public EMOverviewLinkedDocumentWidgetGroupByDropDownItem(String contextId) {
        super(contextId);
    }

    // used to set a custom display name instead of the localized "Group By"
    public EMOverviewLinkedDocumentWidgetGroupByDropDownItem(String contextId, String customDisplayName) {
        super(contextId);

        _customDisplayName = customDisplayName;
    }

    @Override
    public String getDisplayName() {

        if (_customDisplayName != null) return _customDisplayName;

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.groupBy);
    }

    @Override
    protected void handleClick(CPViewBase viewDropDownItemShouldShowFrom, EMOverviewWidget widget, EMLinkedDocumentProvider docProvider, ExecutionBlock notifyBlock) {

        if (docProvider.getSupportsFilterableFieldPicker()) {

            final String schemaDocType = docProvider.getSchemaDocType();
            final ArrayList<String> schemaIds = docProvider.getSchemaIds();

            // Holds at most one id: the current group-by, or nothing when none is set.
            ArrayList<String> selectedFieldIds = new ArrayList<String>();

            String selectedFieldId = docProvider.getGroupBy();
            if (selectedFieldId != null) {
                selectedFieldIds.add(selectedFieldId);
            }

            final ArrayList<String> options = docProvider.getGroupByOptions();

            final EMOverviewWidget finalWidget = widget;
            final EMLinkedDocumentProvider finalDocProvider = docProvider;
            final ExecutionBlock finalNotifyBlock = notifyBlock;

            new EMFieldPicker(getContextId(),
                              schemaDocType,
                              schemaIds,
                              false,
                              false,
                              selectedFieldIds,
                              new CancellableStringObjectBlock() {
                                  @Override
                                  public boolean invoke(String param1, Object param2) {

                                      // Returns true only for field ids among the group-by options
                                      // captured when the click happened.
                                      return options.contains(param1);
                                  }
                              },
                              new ListBlock() {
                                  @Override
                                  public void invoke(ArrayList fieldIds) {

                                      // An empty selection does nothing. Otherwise only the first
                                      // chosen id is used, since a group-by takes a single field.
                                      if (fieldIds.size() > 0) {

                                          String resolvedFieldId = (String)fieldIds.get(0);

                                          groupBySelected(finalWidget,
                                                          finalDocProvider,
                                                          resolvedFieldId,
                                                          finalNotifyBlock);
                                      }
                                  }
                              }).show(viewDropDownItemShouldShowFrom, CPPopupPosition.BELOW);

        }
        else {

            ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
            // Built on each click, so the list reflects the provider's options and selection at
            // that moment.
            addItemsToList(items, widget, docProvider, notifyBlock);

            CPPopupManager.showList(viewDropDownItemShouldShowFrom,
                                    viewDropDownItemShouldShowFrom,
                                    items,
                                    CPPopupPosition.BELOW,
                                    null,
                                    null);

        }
    }

    protected void addItemsToList(ArrayList<CPPopupListItem> items,
                                  EMOverviewWidget widget,
                                  EMLinkedDocumentProvider docProvider,
                                  ExecutionBlock notifyBlock) {

        ArrayList<String> fieldList = docProvider.getGroupByOptions();
        String selectedGroupById = docProvider.getGroupBy();

        for (int i = 0; i < fieldList.size(); i ++ ) {

            String fieldId = fieldList.get(i);

            EMDocumentField field = resolveFieldForKey(docProvider, fieldId);
            // Options whose field can't be resolved are left out of the list, so the list can be
            // shorter than the options.
            if (field == null) continue;

            final EMOverviewWidget finalWidget = widget;
            final EMLinkedDocumentProvider finalDocProvider = docProvider;
            final ExecutionBlock finalNotifyBlock = notifyBlock;

            // The current group-by id is passed with each item, and the item's callback sends back
            // the chosen field id as param1.
            CPPopupListItem item = field.createPopupItemForField(fieldId,
                                                             selectedGroupById,
                                                             new StringBlock() {
                                                                 @Override
                                                                 public void invoke(String param1) {

                                                                     groupBySelected(finalWidget,
                                                                                     finalDocProvider,
                                                                                     param1,
                                                                                     finalNotifyBlock);
                                                                 }
                                                             });

            items.add(item);
        }

    }

    private EMDocumentField resolveFieldForKey(EMLinkedDocumentProvider docProvider, String fieldId) {

        EMDocumentField field = null;

        // Uses the first schema that supports the field. The result is null when no schema
        // supports it or that schema can't be resolved.
        final ArrayList<String> schemaIds = docProvider.resolveSchemaIdsThatSupportField(fieldId);

        if (schemaIds.size() > 0) {
            String resolvedSchemaId = schemaIds.get(0);
            final EMDocumentSchema schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(docProvider.getSchemaDocType(), resolvedSchemaId);

            if (schema != null) {
                field = schema.getFieldThatSupportsFieldKey(fieldId);
            }
        }

        return field;
    }


    protected void groupBySelected(EMOverviewWidget widget,
                                   EMLinkedDocumentProvider docProvider,
                                   String selectedFieldId,
                                   ExecutionBlock notifyBlock) {

        docProvider.setGroupBy(selectedFieldId);

        // Null-checked here, unlike the other drop-down items, so a null notify block only skips
        // the notification.
        if (notifyBlock != null) {
            notifyBlock.invoke();
        }
    }

    protected void updateUIWithDocProvider(EMOverviewWidget widget,
                                           EMLinkedDocumentProvider docProvider,
                                           EMOverviewWidgetEditorSettingsDropDownView dropDownView) {

        String groupById = docProvider.getGroupBy();

        // set text
        dropDownView.setTextAndStyle(docProvider.resolveNameForField(groupById));

        // set icon
        PathIcon icon = null;

        // The icon is reset on every update. It stays null when the field can't be resolved or is
        // marked to be treated as an empty icon, which clears any earlier icon.
        EMDocumentField field = resolveFieldForKey(docProvider, groupById);

        if (field != null && !field.getTreatAsEmptyIcon()) {
            icon = field.resolveIconForFieldId(groupById);
        }

        dropDownView.getDropDownCell().getIconView().setIcon(null,
                                                             icon,
                                                             null);

    }

}
