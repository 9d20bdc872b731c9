package com.lorvotor.reportplus.datalayer.engine.expressions;

/**
 * Receives parse-tree constructs from ExprNativeVisitor after their operands, so the operator
 * follows its operands. The shown implementation returns null after recording an error.
 */
public interface IExprVisitorDelegate {
    ExprNode visitNumericConstant(String sourceText, double value);

    ExprNode visitPlusTerm();

    ExprNode visitMinusTerm();

    ExprNode visitTimesFactor();

    ExprNode visitDivFactor();

    ExprNode visitExponentFactor();

    ExprNode visitFunctionCall(String name, int parameterCount);

    ExprNode visitUnaryMinusTerm();

    ExprNode visitStringConcatTerm();

    ExprNode visitStringConstant(String val);

    ExprNode visitColumnReference(String columnName, int location, int length);

    ExprNode visitComparisonOperatorTerm(String operatorText);

    ExprNode visitParameterPlaceholder(String name);

    /**
     * Called before a new expression is evaluated. We use this to create a new ArrayList in the stack to hold the expression nodes.
     */
    void pushExpression();

    /**
     * Called when a function call has been encountered for expressions that require dynamic evaluation (eg aggregations, lookup functions).
     */
    ExprNode visitDynamicEvaluationFunctionCall(String name, int parameterCount);
}
