/*
 * Computes a function call's result type from the call node and the expression and field type
 * lookups.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

public interface IDashboardDataTypeInferable {
	DashboardDataType inferType(FunctionNode fn, Func__2<ExpressionNode, DashboardDataType> expressionTypes, Func__2<java.lang.String, DashboardDataType> fieldTypes);
}
