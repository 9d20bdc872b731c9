/*
 * Filter query builder set up, with empty JSON, to match linked documents of the board-section
 * type.
 */
package com.lorvotor.controls;

class BoardSectionsFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder{
    public BoardSectionsFilterQueryBuilder() {        
        super(new CPJSONObject());
        this.setDocumentType(DocumentLink.documentTypeBoardSection);
        
    }
}
