/*
 * Cloud file filter item on the modified date that inherits its date logic. It writes the date
 * operator onto the cloud file query builder and disables the "no date" option.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
class EMCloudFileFilterItemModifiedDate extends EMFilterItemDateBase {

    public EMCloudFileFilterItemModifiedDate() {
        super(DocumentLink.documentTypeCloudFile);
    }

    public EMCloudFileFilterItemModifiedDate(CPJSONObject jsonObject) {
        super(DocumentLink.documentTypeCloudFile,jsonObject);
    }

    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, LongQueryOperator operator) {
        ((CloudFileFilterQueryBuilder)builder).setModifiedDate(operator);
    }

    protected String resolveType() {
        return "modifiedDate";
    }

    /**
     * Empty, because getSupportsNoDate returns false and no "no date" choice is offered.
     */
    protected String getNoDateText() {
        return "";
    }

    public boolean getSupportsNoDate() {
        return false;
    }
}
