/*
 * Text filter cell on a catalog item's default name field that creates title filter items.
 */
package com.lorvotor.controls;

public class RVCatalogFilterTitleCell extends EMBasicFilterTextViewCell {

    public RVCatalogFilterTitleCell(ExecutionBlock block) {
        super(block);
    }

    @Override
    public String getField() {
        return EMLinkedDocument.defaultNameKey;
    }

    @Override
    protected EMFilterItemBase createFilterItem() {
        return new RevealDataCatalogItemFilterTitle();
    }
}
