/*
 * String filter item on a cloud file's type. It writes the operator onto the cloud file query
 * builder and turns search matching off.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
class EMCloudFileFilterItemType extends EMFilterItemStringBase{
    public EMCloudFileFilterItemType() {
        super(DocumentLink.documentTypeCloudFile);
    }

    public EMCloudFileFilterItemType(CPJSONObject jsonObject) {
        super(DocumentLink.documentTypeCloudFile,jsonObject);
    }

    protected String resolveType() {
        return "type";
    }

    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator operator) {
        ((CloudFileFilterQueryBuilder)builder).setType(operator);
    }

    public boolean getUseSearch() {
        return false;
    }

}
