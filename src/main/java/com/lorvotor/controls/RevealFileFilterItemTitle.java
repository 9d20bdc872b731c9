/*
 * Title string filter item for dashboard files whose string operator becomes the builder's title
 * condition; its type key is the static titleGroup.
 */
package com.lorvotor.controls;

public class RevealFileFilterItemTitle extends EMFilterItemStringBase {
    public RevealFileFilterItemTitle(String contextId) {
        super(contextId, DocumentLink.documentTypeDashboardFile);
    }

    public RevealFileFilterItemTitle(String contextId, CPJSONObject json) {
        super(contextId, DocumentLink.documentTypeDashboardFile, json);
    }

    @Override
    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator operator) {
        ((RevealFileFilterQueryBuilder)builder).setTitle(operator);
    }

    @Override
    protected String resolveType() {
        return titleGroup;
    }

    /**
     * Returned by resolveType; non-final, so reassigning it changes every title item's type.
     */
    public static String titleGroup = "title";
}
