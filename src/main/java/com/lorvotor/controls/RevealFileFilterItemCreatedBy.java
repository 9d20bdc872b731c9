/*
 * Created-by member filter item for dashboard files: it turns the chosen member id and operator
 * into a user-id condition nested under the query builder's created-by part.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealFileFilterItemCreatedBy extends EMFilterItemMemberBase {
    public RevealFileFilterItemCreatedBy(String contextId) {
        super(contextId, DocumentLink.documentTypeDashboardFile);
    }

    public RevealFileFilterItemCreatedBy(String contextId, CPJSONObject json) {
        super(contextId, DocumentLink.documentTypeDashboardFile, json);
    }

    @Override
    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdBy);
    }

    @Override
    public LinkedDocumentFilterQueryBuilder createBuilder(ArrayList memberIds) {
        String id = getMemberIdForFilter();
        // Equals sets an equal match and NotEqual a not-equal match; any other operator leaves
        // this operator with no condition set.
        StringQueryOperator operator = new StringQueryOperator();
        if(getOperator().equals(EMFilter.filterOperator_Equals)){
            operator.setEqual(id);
        }else if(getOperator().equals(EMFilter.filterOperator_NotEqual)){
            operator.setNotEqual(id);
        }
        // The cast holds only if createTypedBuilder yields a RevealFileFilterQueryBuilder.
        RevealFileFilterQueryBuilder builder = (RevealFileFilterQueryBuilder)createTypedBuilder();
        // The member id goes on the user's id, so Equals with id u1 yields a created-by condition
        // whose id equals u1.
        UserInfoFilterQueryBuilder qb = new UserInfoFilterQueryBuilder();
        qb.setId(operator);
        builder.setCreatedBy(qb);
        return builder;
    }

    @Override
    protected String resolveType() {
        return RevealFileFilterItemCreatedBy.fieldName;
    }

    public static String fieldName = "createdByUser";

    protected boolean getIncludeDynamicMeMember(){
        return true;
    }

    @Override
    protected boolean getIncludeUnassignedMember(){
        return false;
    }
}
