/*
 * Certification filter descriptor that hands out a new dashboard-file certification filter item,
 * in its own context, each time one is needed.
 */
package com.lorvotor.controls;

public class RevealFileFilterCertificationDescriptor extends RVCatalogFilterCertificationDescriptor {
    public RevealFileFilterCertificationDescriptor(String contextId, ExecutionBlock invokeOnSelect) {
        super(contextId, invokeOnSelect);
    }

    @Override
    protected EMFilterItemBase createFilterItem() {
        return new RevealFileFilterCertification(getContextId());
    }
}
