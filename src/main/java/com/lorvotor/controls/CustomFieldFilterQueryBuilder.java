/*
 * Filter query builder for custom-field linked documents, starting from an empty JSON object.
 */
package com.lorvotor.controls;

class CustomFieldFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder {

    public CustomFieldFilterQueryBuilder() {
        super(new CPJSONObject());
        setDocumentType(DocumentLink.documentTypeCustomField);
    }
}
