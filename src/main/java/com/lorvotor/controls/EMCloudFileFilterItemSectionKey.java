/*
 * String filter item on a cloud file's section key. It writes the operator onto the cloud file
 * query builder and turns search matching off.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
class EMCloudFileFilterItemSectionKey extends EMFilterItemStringBase {
    public EMCloudFileFilterItemSectionKey() {
        super(DocumentLink.documentTypeCloudFile);
    }

    public EMCloudFileFilterItemSectionKey(CPJSONObject jsonObject) {
        super(DocumentLink.documentTypeCloudFile,jsonObject);
    }

    protected String resolveType() {
        return "sectionKey";
    }

    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator operator) {
        ((CloudFileFilterQueryBuilder)builder).setSectionKey(operator);
    }

    /**
     * False makes this item use exact string matching rather than search.
     */
    public boolean getUseSearch() {
        return false;
    }

}
