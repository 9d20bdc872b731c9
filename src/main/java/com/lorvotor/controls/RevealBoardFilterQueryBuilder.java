/*
 * Filter query builder that starts from an empty JSON query restricted to the Reveal board type.
 */
package com.lorvotor.controls;

public class RevealBoardFilterQueryBuilder extends LinkedDocumentFilterQueryBuilder
{

    public RevealBoardFilterQueryBuilder()
    {
        super(new CPJSONObject());

        this.setDocumentType(DocumentLink.documentTypeRevealBoard);
    }

}
