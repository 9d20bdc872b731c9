package com.lorvotor.reveal.e2adapter.sql;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFieldReferenceNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFunctionNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryNode;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.sql.ISqlExpressionGenerator;
import com.lorvotor.reveal.core.sql.SqlDialect;
import com.lorvotor.reveal.e2adapter.E2QueryProducerVisitor;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Default implementation of BaseSqlDatasetQueryVisitor.
 *
 * @see com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor
 */
public class DefaultSqlDatasetQueryVisitor extends BaseSqlDatasetQueryVisitor {
    private SqlDialect sqlDialect;

    /**
     * Constructor method.  Creates and returns new instance of DefaultSqlDatasetQueryVisitor.
     *
     * @param context The data layer context.
     * @param sqlDialect The SQL dialect used to produce the expressions.
     */
    public DefaultSqlDatasetQueryVisitor(IDataLayerContext context, SqlDialect sqlDialect) {
        super(context);
        this.sqlDialect = sqlDialect;
    }

    /**
     * Produces the SQL of a node list in postfix order: the last node is the root, and the nodes
     * before it are its operands.
     *
     * @param nodes The dataset query nodes.
     * @param errorHandler Called if an error occurs.
     * @return String.
     */
    public String visitNodeList(ArrayList nodes, DataLayerErrorBlock errorHandler) {
        ArrayDeque stack = new ArrayDeque();
        for (int i = 0; i < nodes.size(); i++) {
            stack.push(nodes.get(i));
        }
        return visit((DatasetQueryNode) stack.pop(), stack, errorHandler);
    }

    /**
     * Produces the SQL for a function node using the functions of the dialect.
     *
     * @param node The function node.
     * @param stack The stack of already produced operands.
     * @param errorHandler Called if an error occurs.
     * @return String.
     */
    @Override
    protected String visitFunction(DatasetQueryFunctionNode node, ArrayDeque stack, DataLayerErrorBlock errorHandler) {
        // The name is upper-cased before lookup, so the keys in the dialect's function map must be
        // upper case to match.
        String functionName = StringHelper.toUpperCaseInvariant(node.getFunctionName());
        Object function = sqlDialect.getFunctions().get(functionName);
        // A String entry is emitted as a plain function call under that name, and a generator
        // entry builds custom SQL. With no entry, only AND and OR fall back to the base visitor;
        // any other function is unsupported. A dialect entry for AND or OR therefore takes
        // precedence.
        if (function instanceof String) {
            return visitFunctionWithName(node, stack, (String)function, errorHandler);
        } else if (function instanceof ISqlExpressionGenerator) {
            // The stack is cloned before processParameters consumes operands from it, so that the
            // second visitor can rebuild the same function node from the untouched operands.
            ArrayDeque clonedStack = stack.clone();

            ArrayList<String> parameters = processParameters(node, stack, errorHandler);
            // A null result signals a failure already reported to errorHandler; null is
            // propagated.
            if (parameters == null) {
                return null;
            }

            E2QueryProducerVisitor visitor = new E2QueryProducerVisitor(_context);
            visitor.visit(node, clonedStack,errorHandler);
            // The generator receives the SQL parameters in the reverse of the order
            // processParameters returns them.
            reverse(parameters);

            // This assumes that visiting a function node leaves a FunctionNode as the last node.
            FunctionNode lastNode = (FunctionNode)visitor.getLastNode();
            return ((ISqlExpressionGenerator)function).generateExpression(lastNode, parameters, lastNode.getParameters(), new Func__2<ExpressionNode, DashboardDataType>() {
                @Override
                public DashboardDataType invoke(ExpressionNode node) {
                    // Type inference is not available here, so a generator that calls this helper
                    // fails with a RuntimeException.
                    throw new RuntimeException("Inference helper unavailable");
                }
            });
        } else {
            if (functionName.equals("AND")) {
                return super.visitAnd(node, stack, errorHandler);
            } else if (functionName.equals("OR")) {
                return super.visitOr(node, stack, errorHandler);
            } else {
                return unsupportedFunction(node, errorHandler);
            }
        }
    }

    /**
     * Produces the delimited identifier of the referenced field.
     *
     * @param node The field reference node.
     * @param stack The stack of already produced operands.
     * @param errorHandler Called if an error occurs.
     * @return String.
     */
    @Override
    protected String visitFieldReference(DatasetQueryFieldReferenceNode node, ArrayDeque stack, DataLayerErrorBlock errorHandler) {
        // Field names are wrapped in the dialect's delimiter so that keywords can be used as
        // identifiers.
        return EngineUtility.delimitSqlIdentifier(node.getFieldName(), this.sqlDialect.getIdentifierDelimiter());
    }

    /**
     * Reverses contents of an ArrayList.
     *
     * @param list A reference to a ArrayList to be reversed.
     */
    private static void reverse(ArrayList<String> list) {
        // Swaps pairs from both ends toward the middle. For example, [a,b,c] becomes [c,b,a] in
        // one swap with b left in place; empty and one-element lists are unchanged.
        for (int i = 0; i < list.size() / 2; ++i) {
            String temp = list.get(i);
            list.set(i, list.get(list.size() - 1 - i));
            list.set(list.size() - 1 - i, temp);
        }
    }
}
