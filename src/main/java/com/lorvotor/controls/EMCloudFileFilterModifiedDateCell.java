/*
 * Date filter cell for the cloud file modified date, with a localized label and items of type
 * EMCloudFileFilterItemModifiedDate.
 */
package com.lorvotor.controls;

public class EMCloudFileFilterModifiedDateCell extends EMBasicFilterDateCell {

    public EMCloudFileFilterModifiedDateCell(ExecutionBlock updated) {
        super(updated);
    }

    protected String getFieldLabel() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedDate);
    }

    protected EMFilterItemDateBase createFilterItemMember() {
        return new EMCloudFileFilterItemModifiedDate();
    }

    public String getField() {
        return "modifiedDate";
    }
}
