/*
 * Certification filter cell whose filter object is a dashboard-file certification filter created
 * in the cell's context.
 */
package com.lorvotor.controls;

public class RevealFileFilterCertificationCell extends RVCatalogFilterCertificationCell {
    public RevealFileFilterCertificationCell(String contextId, ExecutionBlock invokeOnSelect) {
        super(contextId, invokeOnSelect);
    }

    @Override
    protected RVCatalogFilterCertificationBase createFilterCertification() {
        return new RevealFileFilterCertification(getContextId());
    }
}
