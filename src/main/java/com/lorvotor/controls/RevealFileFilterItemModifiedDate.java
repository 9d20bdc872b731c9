/*
 * Modified-date filter item for dashboard files: the date operator built by the base class is
 * written to the builder's timestamp, so it filters on the modified time.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealFileFilterItemModifiedDate extends EMFilterItemDateBase {
    public RevealFileFilterItemModifiedDate(String contextId) {
        super(contextId, DocumentLink.documentTypeDashboardFile);
    }
    public RevealFileFilterItemModifiedDate(String contextId, CPJSONObject json) {
        super(contextId, DocumentLink.documentTypeDashboardFile, json);
    }

    @Override
    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.modified);
    }

    @Override
    protected String resolveType() {
        return fieldName;
    }
    public static String fieldName = "modified";

    @Override
    protected String noDateText(ArrayList ids){
        return "";
    }

    @Override
    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, LongQueryOperator operator) {
        ((RevealFileFilterQueryBuilder)builder).setTimeStamp(operator);
    }

    /**
     * Future date filters are not offered for modification dates.
     */
    public boolean supportsFutureFilters(){
        return false;
    }

    @Override
    public boolean supportsNoDate(ArrayList ids){
        return false;
    }
}
