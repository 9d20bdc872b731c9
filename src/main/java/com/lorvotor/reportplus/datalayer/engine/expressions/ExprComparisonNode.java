/*
 * Binary comparison node: it pops the two operands that earlier nodes pushed, compares them with
 * the stored operator and pushes a Boolean. Strings, Calendar dates, TimeValue times and numbers
 * each get their own comparison, and any other pairing, such as a string against a number, yields
 * false. The accepted operators are =, ==, <, <=, =<, >, >= and =>, and any other operator string
 * makes every comparison false. For dataset queries it emits a binary-operation node carrying the
 * same operator.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.TimeValue;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryBinaryOperationNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;

public class ExprComparisonNode extends ExprNode {

    private String _operation;

    public String setOperation(String value) {return _operation = value;}
    public String getOperation() {return _operation;}

    @Override
    public void evaluateResultType(ExprEvaluationContext ectx, ArrayDeque deque) {
        // The right operand was pushed last, so it is popped first; swapping these pops would
        // reverse every < and > result.
        Object operand2 = NativeDataLayerUtility.unwrapNull(deque.pop());
        Object operand1 = NativeDataLayerUtility.unwrapNull(deque.pop());

        // During type evaluation the operands are the types that earlier nodes pushed. A
        // wrapped-null type on either side gives a null result type; otherwise the result type is
        // NUMBER.
        if(operand1 == null || operand2 == null) {
            deque.push(NativeDataLayerUtility.wrapNull(null));
        } else {
            deque.push((DashboardDataType.NUMBER));
        }
    }

    @Override
    public void evaluate(ExprEvaluationContext ectx, ArrayDeque deque) {
        Object operand2 = NativeDataLayerUtility.unwrapNull(deque.pop());
        Object operand1 = NativeDataLayerUtility.unwrapNull(deque.pop());

        Boolean result = false;
        // Both operands must be of the same kind. For example, "5" against 5 matches no branch and
        // yields false.
        if(operand1 instanceof String && operand2 instanceof String) {
            result = compareStrings((String)operand1,(String)operand2);
        } else if(operand1 instanceof Calendar && operand2 instanceof Calendar) {
            result = compareDates((Calendar)operand1,(Calendar)operand2);
        } else if(operand1 instanceof TimeValue && operand2 instanceof TimeValue) {
            result = compareTimes((TimeValue)operand1,(TimeValue)operand2);
        } else if(NativeDataLayerUtility.isNumber(operand1) && NativeDataLayerUtility.isNumber(operand2)) {
            result = compareNumbers(NativeDataLayerUtility.toDouble(operand1), NativeDataLayerUtility.toDouble(operand2));
        } else {
            result = false;
        }

        deque.push(result);
    }

    @Override
    public String getNodeDescription() {
        return getOperation() + " operator";
    }

    @Override
    public boolean evaluateDatasetQueryNode(ExprEvaluationContext evaluationContext, ArrayList nodes) {
        nodes.add(new DatasetQueryBinaryOperationNode(getOperation()));
        return true;
    }

    private boolean compareStrings(String operand1, String operand2) {
        if (getOperation().equals("=") || getOperation().equals("==")) {
            return operand1.equals(operand2);
        } else if (getOperation().equals("<")) {
            // compareTo is case-sensitive and orders by UTF-16 code unit, so "Zebra" < "apple" is
            // true because 'Z' (90) comes before 'a' (97).
            return operand1.compareTo(operand2.toString()) < 0;
        } else if (getOperation().equals("<=") || getOperation().equals("=<")) {
            return operand1.compareTo(operand2) <= 0;
        } else if (getOperation().equals(">")) {
            return operand1.compareTo(operand2) > 0;
        } else if (getOperation().equals(">=") || getOperation().equals("=>")) {
            return operand1.compareTo(operand2) >= 0;
        } else {
            return false;
        }
    }

    /**
     * Each branch maps the sign of NativeDataLayerUtility.compareDates (negative, zero or
     * positive) to the operator.
     */
    private boolean compareDates(Calendar operand1, Calendar operand2) {
        if (getOperation().equals("=") || getOperation().equals("==")) {
            return NativeDataLayerUtility.compareDates(operand1, operand2) == 0;
        } else if (getOperation().equals("<")) {
            return NativeDataLayerUtility.compareDates(operand1, operand2) < 0;
        } else if (getOperation().equals("<=") || getOperation().equals("=<")) {
            return NativeDataLayerUtility.compareDates(operand1, operand2) <= 0;
        } else if (getOperation().equals(">")) {
            return NativeDataLayerUtility.compareDates(operand1, operand2) > 0;
        } else if (getOperation().equals(">=") || getOperation().equals("=>")) {
            return NativeDataLayerUtility.compareDates(operand1, operand2) >= 0;
        } else {
            return false;
        }
    }

    /**
     * Times are turned into Calendar values through dateTimeFromTime so that they follow the same
     * rules as dates.
     */
    private boolean compareTimes(TimeValue operand1, TimeValue operand2) {
        Calendar dt1 = NativeDataLayerUtility.dateTimeFromTime(operand1);
        Calendar dt2 = NativeDataLayerUtility.dateTimeFromTime(operand2);

        return compareDates(dt1,dt2);
    }

    private boolean compareNumbers(double operand1, double operand2) {
        if (getOperation().equals("=") || getOperation().equals("==")) {
            return operand1 == operand2;
        } else if (getOperation().equals("<")) {
            return operand1 < operand2;
        } else if (getOperation().equals("<=") || getOperation().equals("=<")) {
            return operand1 <= operand2;
        } else if (getOperation().equals(">")) {
            return operand1 > operand2;
        } else if (getOperation().equals(">=") || getOperation().equals("=>")) {
            return operand1 >= operand2;
        } else {
            return false;
        }
    }

}
