/*
 * Date filter cell for a catalog item's modification date. It shows the localized modified-date
 * label and builds modified-date filter items on the modified field.
 */
package com.lorvotor.controls;

public class RVCatalogFilterModifiedDateCell extends EMBasicFilterDateCell {

    public RVCatalogFilterModifiedDateCell(ExecutionBlock block) {
        super(block);
    }

    protected String getFieldLabel() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedDate);
    }

    protected EMFilterItemDateBase createFilterItemMember() {
        return new RevealDataCatalogItemFilterModifiedDate();
    }

    @Override
    public String getField() {
        return "modified";
    }
}
