/*
 * Filter query builder set up, with empty JSON, to match linked documents of the board type.
 */
package com.lorvotor.controls;

class BoardFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder{
    public BoardFilterQueryBuilder() {
        super(new CPJSONObject());
        this.setDocumentType(DocumentLink.documentTypeBoard);        
    }
}
