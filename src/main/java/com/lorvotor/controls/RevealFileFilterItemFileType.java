/*
 * File-type string filter item for dashboard files, typed "type", that writes its string operator
 * to the builder's file-type condition and does not use search.
 */
package com.lorvotor.controls;

public class RevealFileFilterItemFileType extends EMFilterItemStringBase {
    public RevealFileFilterItemFileType(String contextId) {
        super(contextId, DocumentLink.documentTypeDashboardFile);
    }

    public RevealFileFilterItemFileType(String contextId, CPJSONObject json) {
        super(contextId, DocumentLink.documentTypeDashboardFile, json);
    }

    @Override
    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator operator) {
        ((RevealFileFilterQueryBuilder)builder).setFileType(operator);
    }

    @Override
    protected String resolveType() {
        return "type";
    }

    @Override
    public boolean getUseSearch(){
        return false;
    }
}
