/*
 * Builds the aggregation expression for a cost-per-action field as spend divided by that action's
 * field.
 */
package com.lorvotor.reportplus.datalayer.providers.facebook;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.IRestApiAggregationExpressionBuilder;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;

public class FacebookCostPerActionTypeAggExprBuilder implements IRestApiAggregationExpressionBuilder {

    @Override
    public String aggregationExpression(RestApiProviderField field) {
        // Drops the first nine characters of the internal name, so cost_per_link_click becomes
        // link_click and the result is [spend]/[link_click].
        String actionType = CPStringUtility.substring(field.getInternalName(), 9);
        return "[spend]/[" + actionType + "]";
    }

}
