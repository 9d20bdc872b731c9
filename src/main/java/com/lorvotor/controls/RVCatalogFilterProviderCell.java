/*
 * Filter cell for catalog item providers. Its button shows the providers from the current filter
 * items, and clicking it opens a multiple-provider picker whose result replaces all of those
 * items.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVCatalogFilterProviderCell extends EMBasicFilterCellBaseWithButtons {

    public RVCatalogFilterProviderCell(ExecutionBlock block) {
        super(block);

        getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.provider));
    }

    public String getField() {
        return RevealDataCatalogItem.providerKey;
    }

    /**
     * Keeps the button in step whenever the filter items are set.
     */
    @Override
    protected void filterItemsSet() {
        super.filterItemsSet();
        updateButton();
    }

    protected CPIconButton createEditorButton() {
        return new RVCatalogFilterProviderPickerButton(getSizingGuide().getButtonStyleName());
    }

    private void updateButton() {
        ((RVCatalogFilterProviderPickerButton)getEditorButton()).setValues(resolveSelectedItems());
    }

    /**
     * Each filter item contributes its provider in item order, including null providers. Every
     * item must be an RVCatalogFilterProvider, or the cast fails.
     */
    private ArrayList resolveSelectedItems() {
        ArrayList values = new ArrayList();
        for (int i=0; i<getFilterItems().size(); i++) {
            RVCatalogFilterProvider fi = (RVCatalogFilterProvider)getFilterItems().get(i);
            String v = fi.getProvider();
            values.add(v);
        }

        return values;
    }

    protected void handleClick(int forceResult, int popoverContent) {
        super.handleClick(forceResult, popoverContent);

        RVDataCatalogHelper.showProviderMultiplePicker(resolveButton(), this, resolveSelectedItems(), CPPopupPosition.RIGHT, new ListBlock(){
            @Override
            public void invoke(ArrayList providers) {
                valuesSelected(providers);
            }
        });
    }

    /**
     * Picking "a" and "b" yields two equals items in the field type's group, joined by OR, so
     * either provider matches. An empty pick clears all filters. The button is refreshed before
     * updated() notifies listeners.
     */
    private void valuesSelected(ArrayList values) {
        getFilterItems().clear();
        for (int i = 0; i < values.size(); i++) {
            String provider = (String)values.get(i);
            RVCatalogFilterProvider fi = new RVCatalogFilterProvider();
            fi.setGroupId(fi.getFieldType());
            fi.setLogicalOperator(EMFilter.logicalOperator_OR);

            fi.setProvider(provider);
            fi.setOperator(EMFilter.filterOperator_Equals);

            getFilterItems().add(fi);
        }

        updateButton();
        updated();
    }
}
