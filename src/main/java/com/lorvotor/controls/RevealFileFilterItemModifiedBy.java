/*
 * Modified-by member filter item for dashboard files, built like the created-by item but feeding
 * the user-id condition into the builder's modified-by part.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealFileFilterItemModifiedBy extends EMFilterItemMemberBase {
    public RevealFileFilterItemModifiedBy(String contextId) {
        super(contextId, DocumentLink.documentTypeDashboardFile);
    }

    public RevealFileFilterItemModifiedBy(String contextId, CPJSONObject json) {
        super(contextId, DocumentLink.documentTypeDashboardFile, json);
    }

    @Override
    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedBy);
    }

    @Override
    public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList memberIds) {
        String id = getMemberIdForFilter();
        // Only Equals and NotEqual set a condition: for NotEqual with member id u2 the operator
        // holds not-equal u2, and other operators leave it empty.
        StringQueryOperator operator = new StringQueryOperator();
        if(getOperator().equals(EMFilter.filterOperator_Equals)){
            operator.setEqual(id);
        }else if(getOperator().equals(EMFilter.filterOperator_NotEqual)){
            operator.setNotEqual(id);
        }
        RevealFileFilterQueryBuilder builder = (RevealFileFilterQueryBuilder)createTypedBuilder();
        // Wraps the id condition in a user filter so it targets the modifier's id.
        UserInfoFilterQueryBuilder qb = new UserInfoFilterQueryBuilder();
        qb.setId(operator);
        builder.setModifiedBy(qb);
        return builder;
    }

    @Override
    protected String resolveType() {
        return RevealFileFilterItemModifiedBy.fieldName;
    }

    /**
     * Type key returned by resolveType; a non-final public static.
     */
    public static String fieldName = "modifiedByUser";

    protected boolean getIncludeDynamicMeMember(){
        return true;
    }

    @Override
    protected boolean getIncludeUnassignedMember(){
        return false;
    }
}
