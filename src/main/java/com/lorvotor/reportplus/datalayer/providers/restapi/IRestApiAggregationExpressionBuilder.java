/*
 * Contract that produces an aggregation expression string for one field.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

public interface IRestApiAggregationExpressionBuilder {
    String aggregationExpression(RestApiProviderField field);
}
