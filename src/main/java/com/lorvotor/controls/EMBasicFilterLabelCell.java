/*
 * A filter cell for a labels field. The button shows the label items that match the current filter
 * values, and a click opens the labels picker seeded with those values. The picker's result is
 * committed through valuesSelected. Both updateButton and handleClick use the labels field from
 * the first schema id that resolves and has the field key, so later schemas are not consulted for
 * display or picking.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMBasicFilterLabelCell extends EMBasicFilterItemsCell {



    public EMBasicFilterLabelCell(String contextId, String docType, String fieldId, ArrayList schemaIds, ExecutionBlock updated) {
        super(contextId, docType, fieldId, schemaIds, updated);
    }





    @Override
    protected void filterItemsSet() {
        super.filterItemsSet();

        updateButton();
    }


    /**
     * Finds the field first, then maps each selected id to its label item.
     */
    @Override
    protected void updateButton() {
        ArrayList items = new ArrayList();
        ArrayList selectedIds = resolveSelectedItems();

        EMDocumentLabelsField field = null;

        for (int x = 0; x < getSchemaIds().size(); x++) {
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(getDocType(), (String) getSchemaIds().get(x));
            // A schema that does not resolve counts as having no field. The cast assumes the
            // matching field is a labels field.
            field = schema == null ? null : (EMDocumentLabelsField)schema.getFieldThatSupportsFieldKey(getField());

            if (field != null) {
                break;
            }
        }


        EMDocumentLabelsFieldItem item;
        // Ids that the chosen field does not know are dropped. For example, values [a, b] with
        // only a resolving show just a. When no schema has the field, the button receives an empty
        // list.
        for (int x = 0; field != null && x < selectedIds.size(); x++) {
            item = field.resolveItemById((String) selectedIds.get(x));
            if (item != null) {
                items.add(item);
            }
        }

        ((EMDocumentLabelsButton)getEditorButton()).setLabelsItems(items);

    }

    /**
     * The cast assumes that every filter item was made by createFilterItem in this class.
     */
    private ArrayList resolveSelectedItems() {
        ArrayList selected = new ArrayList();

        for (int x = 0; x < getFilterItems().size(); x++) {
            selected.add(((EMFilterLabelItem)getFilterItems().get(x)).getValue());
        }

        return selected;
    }




    @Override
    protected CPIconButton createEditorButton() {
        EMDocumentLabelsButton button = new EMDocumentLabelsButton(getContextId(), getSizingGuide().getButtonStyleName());

        // Click coordinates are discarded, and the click is handed to triggerClick.
        button.addClickHandler(new PointExecutionBlock() {
            public void invoke(int pageX, int pageY) {
                triggerClick();
            }
        });

        // The button's label edge padding is overridden with the theme's padding10 value.
        button.setOverrideLabelEdgePadding(getCurrentTheme().getPadding10());


        return button;
    }


    /**
     * Sizing is delegated to the labels button, so its width can follow the labels it shows within
     * the given height.
     */
    @Override
    protected void askEditorButtonToCalculateSize(int heightConstraint) {
        ((EMDocumentLabelsButton)getEditorButton()).calculateSizeToFit(heightConstraint);
    }


    @Override
    protected void handleClick(int pageX, int pageY) {
        super.handleClick(pageX, pageY);

        // The picker is given a copy of the current values rather than the list produced by
        // resolveSelectedItems.
        ArrayList selectedIds = ArrayUtility.copyCPList(resolveSelectedItems());

        CPViewBase button = resolveButton();

        EMDocumentLabelsField field = null;

        for (int x = 0; x < getSchemaIds().size(); x++) {
            EMDocumentSchema schema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(getDocType(), (String) getSchemaIds().get(x));
            field = schema == null ? null : (EMDocumentLabelsField)schema.getFieldThatSupportsFieldKey(getField());

            if (field != null) {
                break;
            }
        }

        // If no schema provides the field, the click opens nothing and the filter stays as it is.
        if (field == null) {
            return;
        }

        // The picker hands back an ArrayList of selected ids. It is committed as is, and the block
        // returns true.
        CancellableObjectBlock updated = new CancellableObjectBlock() {
            public boolean invoke(Object arg1) {
                valuesSelected((ArrayList)arg1);
                return true;
            }
        };

        EMDocumentLabelsField.showLabelsPicker(getContextId(), button, getDocType(), field, selectedIds, false, false, updated);
    }


    @Override
    protected EMDocumentItemsTypeFieldItem resolveFieldItem(EMDocumentSchema schema, String itemId) {

        EMDocumentLabelsField field;

        if (schema != null) {
            field = (EMDocumentLabelsField)schema.getFieldThatSupportsFieldKey(getField());
            if (field != null) {
                return field.resolveItemById(itemId);
            }
        }

        return null;
    }


    @Override
    protected EMFilterItemBase createFilterItem(String value) {
        EMFilterLabelItem item = new EMFilterLabelItem(getContextId(), getDocType(), getField());
        item.setValue(value);
        return item;
    }
}
