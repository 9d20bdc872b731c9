/*
 * Contract for turning a function call into SQL text from its already-rendered argument strings,
 * with the argument nodes and a data-type lookup also supplied.
 */
package com.lorvotor.reveal.core.sql;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FunctionNode;

import java.util.ArrayList;

public interface ISqlExpressionGenerator {
    public String generateExpression(FunctionNode node, ArrayList<String> argumentStrings, ArrayList<ExpressionNode> arguments, Func__2<ExpressionNode, DashboardDataType> dataTypeResolver);
}
