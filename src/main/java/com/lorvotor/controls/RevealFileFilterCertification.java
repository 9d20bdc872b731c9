/*
 * Certification filter item for dashboard files: the base class hands in the operator, and this
 * class writes it into the dashboard-file query builder as the certification condition.
 */
package com.lorvotor.controls;

public class RevealFileFilterCertification extends RVCatalogFilterCertificationBase {
    public RevealFileFilterCertification(String contextId) {
        super(DocumentLink.documentTypeDashboardFile);
    }

    public RevealFileFilterCertification(String contextId, CPJSONObject json) {
        super(contextId, DocumentLink.documentTypeDashboardFile, json);
    }

    @Override
    protected void setCertificationInBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator operator) {
        ((RevealFileFilterQueryBuilder)builder).setCertification(operator);
    }

    public boolean getBasicSupportsMultipleItemsOfTheSameType() {
        return true;
    }
}
