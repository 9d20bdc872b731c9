/*
 * Filter item that matches cloud files whose author equals any of a list of names. createBuilder
 * makes one equality sub-query per name and joins them with OR.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hidden
 */
class EMCloudFileFilterItemAuthor extends EMFilterItemMemberBase {

    /**
     * Must be set through setAuthorNames before createBuilder runs, since that method reads its
     * size.
     */
    ArrayList _authorNames; // array of String
    public EMCloudFileFilterItemAuthor() {
        super(DocumentLink.documentTypeCloudFile);
    }

    public EMCloudFileFilterItemAuthor(CPJSONObject jsonObject) {
        super(DocumentLink.documentTypeCloudFile,jsonObject);
    }

    /**
     * For example, names ["A", "B"] give two sub-builders, each with author equal to one name,
     * combined through setOr. An empty list passes an empty OR list.
     */
    public LinkedDocumentFilterQueryBuilder createBuilder()
    {
        LinkedDocumentFilterQueryBuilder builder = createTypedBuilder();

        int length = _authorNames.size();
        ArrayList builders = new ArrayList();
        for (int i = 0; i < length; ++i)
        {
            LinkedDocumentFilterQueryBuilder thisBuilder = createTypedBuilder();
            String authorName = (String)_authorNames.get(i);
            StringQueryOperator operator = new StringQueryOperator();
            operator.setEqual(authorName);
            ((CloudFileFilterQueryBuilder) thisBuilder).setAuthor(operator);
            builders.add(thisBuilder.getJSONObject());
        }
        builder.setOr(builders);

        return builder;

    }


    public void setAuthorNames(ArrayList value) {
        _authorNames = value;
    }

    protected String resolveType() {
        return "author";
    }

    protected boolean getIncludeUnassignedMember() {
        return false;
    }
}
