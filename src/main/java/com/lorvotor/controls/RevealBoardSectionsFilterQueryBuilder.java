package com.lorvotor.controls;

/**
 * RevealBoardSectionsFilterQueryBuilder builds the filter query used to retrieve RevealBoardSection documents.
 */
public class RevealBoardSectionsFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder {

    /**
     * @hidden
     */
    public RevealBoardSectionsFilterQueryBuilder() {
        // Starts from an empty JSON object and only limits results to the board section document
        // type.
        super(new CPJSONObject());
        this.setDocumentType(DocumentLink.documentTypeRevealBoardSection);
    }

}
