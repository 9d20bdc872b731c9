package com.lorvotor.reportplus.datalayer.engine.expressions.logic;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

/**
 * Conditional choice between two already evaluated branch values, driven by a condition that sits
 * deepest of the three on the stack. Type inference derives the result type from both branch types
 * rather than reporting a fixed type.
 */
public class ExprFunctionNodeIf extends ExprFunctionNode {


    @Override
    public void evaluateResultType(ExprEvaluationContext ec, ArrayDeque inputStack) {
        // Types come off in reverse push order: the false branch, then the true branch, then the
        // condition. The condition's type is popped and dropped because only the branch types feed
        // the result type.
        Object falseType = inputStack.pop();
        falseType = NativeDataLayerUtility.unwrapNull(falseType);
        Object trueType = inputStack.pop();
        trueType = NativeDataLayerUtility.unwrapNull(trueType);
        inputStack.pop();
        // The result type is whatever resolveTypeConflicts returns for the two unwrapped branch
        // types.
        Object conditionType = resolveTypeConflicts(trueType, falseType);
        inputStack.push(conditionType);
    }

    @Override
    public void evaluate(ExprEvaluationContext ec, ArrayDeque stack) {

        // The pops mirror push order, so the condition, which was pushed first, is taken last. For
        // example, IF(c, "a", "b") pops "b", then "a", then c, and pushes "a" when toBoolean(c) is
        // true.
        Object falseResult = stack.pop();
        Object trueResult = stack.pop();
        boolean condition = NativeDataLayerUtility.toBoolean(stack.pop());

        if (condition) {
            stack.push(trueResult);
        } else {
            stack.push(falseResult);
        }
    }






}
