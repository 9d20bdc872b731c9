/*
 * Builds the postfix node list for an expression from visitor callbacks. Each visit creates one
 * node, configures it and appends it to the list returned by getNodes. Failures are recorded with
 * setError, and null is returned without adding a node. Dynamic-evaluation functions pop one node
 * list per parameter from nodesStack, the lists opened by pushExpression. They then wrap those
 * lists in an aggregation, variable or previous node. Aggregation and previous nodes are named
 * with per-instance counters.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.engine.expressions.aggregation.ExprAggregationFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.lookupandreference.ExprFunctionNodePrevious;
import com.lorvotor.reportplus.datalayer.engine.expressions.lookupandreference.ExprFunctionNodeVariable;

import java.util.ArrayList;

/**
 * Visitor delegate implementation. Used to create the AST (Abstract Syntax Tree) for an expression.
 *
 */
public class ExprVisitorDelegate extends VisitorDelegateBase implements IExprVisitorDelegate {
    /**
     * Counters start at 0 and are incremented before use, so the first aggregation is named
     * "agg_1" and the first previous node "prev_1".
     */
    private int prevId = 0, aggId = 0, varId = 0;

    private ExprFunctionFactory factory = new ExprFunctionFactory();

    public ExprNode visitNumericConstant(String sourceText, double value) {
        ExprConstantNode result = new ExprConstantNode();
        // Keeps the source spelling next to the numeric value.
        result.setStringValue(sourceText);
        result.setValue(value);
        return addNode(result);
    }

    public ExprNode visitPlusTerm() {
        ExprBinaryOperationNode result = new ExprBinaryOperationNode();
        result.setOperation("+");
        return addNode(result);
    }

    public ExprNode visitMinusTerm() {
        ExprBinaryOperationNode result = new ExprBinaryOperationNode();
        result.setOperation("-");
        return addNode(result);
    }

    public ExprNode visitTimesFactor() {
        ExprBinaryOperationNode result = new ExprBinaryOperationNode();
        result.setOperation("*");
        return addNode(result);
    }

    public ExprNode visitDivFactor() {
        ExprBinaryOperationNode result = new ExprBinaryOperationNode();
        result.setOperation("/");
        return addNode(result);
    }

    public ExprNode visitExponentFactor() {
        ExprBinaryOperationNode result = new ExprBinaryOperationNode();
        result.setOperation("^");
        return addNode(result);
    }

    public ExprNode visitFunctionCall(String name, int parameterCount) {
        // Check if function exists
        ExprFunctionDescriptor fd = factory.getFunctionDescriptor(name);
        if (fd == null) {
            setError(NativeDataLayerLocalizeUtil.localize("ExpErrorFunctionNotFound", name));
            return null;
        }
        // Check if parameter count is ok
        if (!fd.isParameterCountValid(parameterCount)) {
            setError(NativeDataLayerLocalizeUtil.localize("ExpErrorWrongParameterCount", name));
            return null;
        }
        // Create the function instance
        ExprFunctionNode fun = ExprFunctionFactory.createFunction(fd.getCategoryName(), name);
        if (fun == null)
            setError("Internal error: unable to instantiate function " + name);
        else {
            fun.setFunctionName(name);
            fun.setParameterCount(parameterCount);
            return addNode(fun);
        }
        // Reached only when createFunction returned null, after the internal error has been set.
        return null;
    }

    public ExprNode visitUnaryMinusTerm() {
        ExprUnaryOperationNode result = new ExprUnaryOperationNode();
        result.setOperation("-");
        return addNode(result);
    }

    public ExprNode visitStringConcatTerm() {
        ExprBinaryOperationNode result = new ExprBinaryOperationNode();
        result.setOperation("&");
        return addNode(result);
    }

    public ExprNode visitStringConstant(String val) {
        ExprConstantNode result = new ExprConstantNode();
        result.setValue(val);
        return addNode(result);
    }

    public ExprNode visitColumnReference(String columnName, int location, int length) {
        ExprColumnReferenceNode result = new ExprColumnReferenceNode(location, length);
        result.setColumnName(columnName);
        return addNode(result);
    }

    public ExprNode visitComparisonOperatorTerm(String operatorText) {
        ExprComparisonNode result = new ExprComparisonNode();
        result.setOperation(operatorText);
        return addNode(result);
    }

    public ExprNode visitParameterPlaceholder(String name) {
        // Placeholders are always rejected here: an error is set and no node is added.
        setError(NativeDataLayerLocalizeUtil.localize("ExpErrorParameterNotSet", name));
        return null;
    }

    /**
     * Opens an empty list on nodesStack for one parameter expression;
     * visitDynamicEvaluationFunctionCall later pops one list per parameter.
     */
    public void pushExpression() {
        // Create new array for expression
        nodesStack.push(new ArrayList());
    }

    public ExprNode visitDynamicEvaluationFunctionCall(String name, int parameterCount) {
        ArrayList parameterExpressions = new ArrayList();
        // Pops exactly parameterCount lists, matching the pushExpression calls made while this
        // call's parameters were visited.
        for (int i = 0; i < parameterCount; i++) {
            parameterExpressions.add(nodesStack.pop());
        }
        if (ExprFunctionFactory.isAggregationFunction(name)) {
            aggId++;
            // Conditional when the name ends in "if" in any case, e.g. "SumIf" gives true and
            // "Sum" gives false.
            boolean isConditional = com.lorvotor.controls.StringHelper.toLowerCaseInvariant(name).endsWith("if");
            ExprAggregationFunctionNode result = new ExprAggregationFunctionNode("agg_" + aggId);
            result.setFunctionName(name);
            result.setParameterCount(parameterCount);
            result.setParameterExpressions(parameterExpressions);
            result.setIsConditional(isConditional);

            // A missing required parameter is reported as a wrong parameter count, and the node is
            // not added.
            if (!result.hasRequiredParameters()) {
                setError(NativeDataLayerLocalizeUtil.localize("ExpErrorWrongParameterCount", name));
                return null;
            } else {
                return addNode(result);
            }
        } else if (ExprFunctionFactory.isVariableFunction(name)) {
            varId++;
            ExprFunctionNodeVariable result = new ExprFunctionNodeVariable();
            result.setParameterCount(parameterCount);
            result.setParameterExpressions(parameterExpressions);
            return addNode(result);
        } else {
            // Every other dynamic function becomes a previous node named "prev_N".
            prevId++;
            ExprFunctionNodePrevious result = new ExprFunctionNodePrevious("prev_" + prevId);
            result.setParameterCount(parameterCount);
            result.setParameterExpressions(parameterExpressions);
            return addNode(result);
        }
    }

    /**
     * Returns the same node it appended, so each visit method can return the result of this call
     * directly.
     */
    private ExprNode addNode(ExprNode node) {
        getNodes().add(node);
        return node;
    }

}
