/*
 * Query builder over an empty JSON object, with its document type set to the file-filter document
 * type.
 */
package com.lorvotor.controls;

class RevealFileFilterFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder
{
    public RevealFileFilterFilterQueryBuilder()
    {
        super(new CPJSONObject());
        this.setDocumentType(DocumentLink.documentTypeRevealFileFilter);
    }
}
