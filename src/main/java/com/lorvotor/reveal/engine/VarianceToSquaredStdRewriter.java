/*
 * Replaces a variance aggregate with the standard-deviation aggregate of its first parameter
 * raised to the constant 2, returning the table query rebuilt around that expression; any other
 * node yields null.
 */
package com.lorvotor.reveal.engine;

import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.query.BaseTableNode;
import com.lorvotor.reveal.core.query.ConstantNode;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.query.NumericBinaryOperationNode;
import com.lorvotor.reveal.core.query.NumericOperator;
import com.lorvotor.reveal.core.query.QueryNode;

import java.util.ArrayList;

/**
 * Rewrites expressions like "VARIANCE(x)" into "STDEV(x)^2"
 */
public class VarianceToSquaredStdRewriter implements IQueryRewriter {
    @Override
    public BaseTableNode rewrite(IServiceLocator serviceLocator, ArrayList parents, QueryNode queryNode){
        if (queryNode instanceof FunctionNode) {
            final FunctionNode variance = (FunctionNode) queryNode;
            if (variance.getFunctionName().equals(Functions.AGG_VARIANCE)) {
                // Only the first parameter is carried over into the standard-deviation call.
                ExpressionNode numberExpression = new FunctionNode(Functions.AGG_STD_DEV, variance.getParameters().get(0));
                ExpressionNode number2 = new ConstantNode(2);
                ExpressionNode expressionNode = new NumericBinaryOperationNode(NumericOperator.EXPONENTIATION, numberExpression, number2);
                // parents locates the matched node so queryByReplacing can put the new expression
                // at that spot.
                BaseTableNode newQueryNode = queryNode.queryByReplacing(expressionNode, parents);
                return newQueryNode;
            }
        }
        // Not a variance function
        return null;
    }
}
