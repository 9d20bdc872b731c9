/*
 * Filter query builder that is set up to match linked documents of the schema document type.
 */
package com.lorvotor.controls;

class SchemaFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder {

    public SchemaFilterQueryBuilder() { 
        super(new CPJSONObject());
        setDocumentType(DocumentLink.documentTypeSchema);
    }
}
