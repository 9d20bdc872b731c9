/*
 * Expression function that yields a null result. Evaluation pushes a wrapped null, and type
 * inference discards any parameter types and pushes that same wrapped null as the result type.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.information;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;

public class ExprFunctionNodeEmpty extends ExprFunctionNode {

    @Override
    public void evaluate(ExprEvaluationContext ec, ArrayDeque stack) {
        Object r = null;
        // ArrayDeque does not accept null elements, so the null result goes through wrapNull
        // before it is pushed.
        stack.push(NativeDataLayerUtility.wrapNull(r));
    }

    @Override
    public void evaluateResultType(ExprEvaluationContext ec, ArrayDeque inputStack) {
        popAllParameters(inputStack);
        inputStack.push(NativeDataLayerUtility.wrapNull(null));
    }




}
