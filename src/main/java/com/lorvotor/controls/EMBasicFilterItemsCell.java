/*
 * Base for filter cells whose value is a set of item ids from one field, looked up across several
 * schemas of a document type. The constructor keeps the doc type, the field key and the schema
 * ids, and labels the cell with the field's name from the first schema that has it. valuesSelected
 * turns a list of ids into filter items, refreshes the button through the subclass hook, then
 * notifies through updated(). Subclasses decide how an item resolves in a schema, how a filter
 * item is built and how the button shows the selection.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMBasicFilterItemsCell extends EMBasicFilterCellBaseWithButtons {

    ArrayList _schemaIds;
    String _docType;
    String _fieldId;

    public EMBasicFilterItemsCell(String contextId, String docType, String fieldId, ArrayList schemaIds, ExecutionBlock updated) {
        super (contextId, updated);

        _docType = docType;
        _fieldId = fieldId;
        _schemaIds = schemaIds;

        EMDocumentSchema schema;
        EMDocumentField field;

        // This stops at the first schema that resolves and has the field. If none does, the label
        // keeps its text. schemaIds must not be null.
        for (int x = 0; x < _schemaIds.size(); x++) {
            schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(_docType, (String) _schemaIds.get(x));

            if (schema != null) {
                field = schema.getFieldThatSupportsFieldKey(_fieldId);

                if (field != null) {
                    getTextLabel().setText(field.getName());
                    return;
                }
            }

        }

    }


    /**
     * Gets the schema ids.
     * @return the schema ids
     */
    protected ArrayList getSchemaIds() {
        return _schemaIds;
    }

    protected String getDocType() {
        return _docType;
    }

    @Override
    public String getField() {
        return _fieldId;
    }




    @Override
    protected void filterItemsSet() {
        super.filterItemsSet();

        updateButton();
    }


    /**
     * Yields one item per schema where the id resolves. For example, with three schemas and the id
     * known in two of them, the list has two items; unresolved schemas are skipped.
     */
    protected ArrayList resolveItemsForItemId(String itemId) {
        ArrayList items = new ArrayList();
        EMDocumentSchema schema;
        EMDocumentItemsTypeFieldItem item;

        for (int x = 0; x < _schemaIds.size(); x++) {
            schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(_docType, (String) _schemaIds.get(x));

            item = resolveFieldItem(schema, itemId);
            if (item != null) {
                items.add(item);
            }
        }

        return items;
    }


    protected void valuesSelected(ArrayList selectedIds) {
        // Existing items are always replaced, never merged. An empty list leaves the filter with
        // no items.
        getFilterItems().clear();

        EMFilterItemBase item;


        for (int x = 0; x < selectedIds.size(); x++) {
            item = createFilterItem((String) selectedIds.get(x));
            // Every id gets the same group id (the item's field type), the OR operator and the
            // equals operator, so the items form one OR group of equality tests.
            item.setGroupId(item.getFieldType());
            item.setLogicalOperator(EMFilter.logicalOperator_OR);
            item.setOperator(EMFilter.filterOperator_Equals);

            getFilterItems().add(item);
        }


        // The button is refreshed before updated() runs, so listeners see a cell whose display
        // already matches the new items.
        updateButton();

        updated();
    }






    protected abstract void updateButton();

    protected abstract EMDocumentItemsTypeFieldItem resolveFieldItem(EMDocumentSchema schema, String itemId);

    protected abstract EMFilterItemBase createFilterItem(String itemId);






}
