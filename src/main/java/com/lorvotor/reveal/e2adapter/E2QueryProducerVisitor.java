/*
 * Rebuilds dataset query expressions as trees of ExpressionNode from the query core. A flat
 * postfix node list is put on a stack with its last node on top. Each visit method pops the
 * operands it needs from that same deque, visits each one and reads its result from lastNode,
 * which every successful visit overwrites, so an operand's result must be read before the next
 * operand is visited. An optional resolver replaces field references, and an optional type helper
 * decides whether + and - become arithmetic or date functions.
 */
package com.lorvotor.reveal.e2adapter;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryAggregationNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryBinaryOperationNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryConstantNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFieldReferenceNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFunctionNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryUnaryOperationNode;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor;
import com.lorvotor.reportplus.datalayer.engine.expressions.aggregation.ExprAggregationFunctionNode;
import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.query.ComparisonNode;
import com.lorvotor.reveal.core.query.ComparisonOperator;
import com.lorvotor.reveal.core.query.ConstantNode;
import com.lorvotor.reveal.core.query.DashboardDataTypeInferenceHelper;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FieldReferenceNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.query.NumericBinaryOperationNode;
import com.lorvotor.reveal.core.query.NumericOperator;
import com.lorvotor.reveal.core.query.NumericUnaryOperationNode;
import com.lorvotor.reveal.core.query.NumericUnaryOperator;
import com.lorvotor.reveal.core.query.ProjectionNode;
import com.lorvotor.reveal.core.query.ScalarSubQueryNode;
import com.lorvotor.reveal.core.query.StringConcatNode;
import com.lorvotor.reveal.core.query.TableNode;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class E2QueryProducerVisitor extends BaseSqlDatasetQueryVisitor {
    public E2QueryProducerVisitor(IDataLayerContext context) {
        super(context);
    }

    /**
     * Shared output slot of the visit methods; after visitNodeList it holds the tree for the root
     * node.
     */
    private ExpressionNode _lastNode;

    private ExpressionNode setLastNode(ExpressionNode value) {
        _lastNode = value; return value;
    }

    public ExpressionNode getLastNode() {
        return _lastNode;
    }

    /**
     * Stays null when only the context constructor is used, and field names then become plain
     * FieldReferenceNode instances.
     */
    private Func__2<String, ExpressionNode> fieldReferenceResolver;

    /**
     * Built from dataTypeResolver; when null, as with the context-only constructor, + and - always
     * become arithmetic.
     */
    private DashboardDataTypeInferenceHelper typeInferenceHelper;

    public E2QueryProducerVisitor(IDataLayerContext context, Func__2<String, ExpressionNode> fieldReferenceResolver, Func__2<String, DashboardDataType> dataTypeResolver) {
        this(context);
        this.fieldReferenceResolver = fieldReferenceResolver;
        this.typeInferenceHelper = new DashboardDataTypeInferenceHelper(dataTypeResolver);
    }

    /**
     * Visits a dataset query node list in postfix order: the last node is the root, and the nodes
     * before it are its operands. The result is getLastNode.
     */
    public void visitNodeList(ArrayList nodes, DataLayerErrorBlock errorBlock) {
        // ArrayDeque.push adds at the head, so pushing in list order leaves the last node on top;
        // an empty list makes pop throw NoSuchElementException.
        ArrayDeque stack = new ArrayDeque();
        for (int i = 0; i < nodes.size(); i++) {
            stack.push(nodes.get(i));
        }
        visit((DatasetQueryNode) stack.pop(), stack, errorBlock);
    }

    /**
     * Returned by visit methods that built a node; unsupported operators return null.
     */
    private static final String OK = "ok";

    protected String visitBinaryOperation(DatasetQueryBinaryOperationNode item, ArrayDeque deque, DataLayerErrorBlock runtimeErrorBlock) {
        DatasetQueryNode rightOperand;
        ExpressionNode right;
        DatasetQueryNode leftOperand;
        ExpressionNode left;
        // The first pop gives the operand written second, so leftOperand holds the second operand
        // and rightOperand the first; the constructors below take right, left, which restores
        // written order. For example [x, 5, >] pops 5, then x, and builds GREATER_THAN(x, 5). A
        // nested operand takes its own nodes first: [a, b, +, c, *] pops c, then the + subtree
        // takes b and a, giving MULTIPLICATION(a + b, c).
        leftOperand = (DatasetQueryNode) deque.pop();
        visit(leftOperand, deque, runtimeErrorBlock);
        left = getLastNode();

        rightOperand = (DatasetQueryNode) deque.pop();
        visit(rightOperand, deque, runtimeErrorBlock);
        right = getLastNode();

        String operation = item.getOperation();

        // Several comparisons accept two spellings: = and ==, >= and =>, <= and =<, != and <>.
        if (operation.equals("=") || operation.equals("==")) {

            setLastNode(new ComparisonNode(ComparisonOperator.EQUALS, right, left));
        } else if (operation.equals(">")) {

            setLastNode(new ComparisonNode(ComparisonOperator.GREATER_THAN, right, left));
        } else if (operation.equals("<")) {

            setLastNode(new ComparisonNode(ComparisonOperator.LESS_THAN, right, left));
        } else if (operation.equals(">=") || operation.equals("=>")) {

            setLastNode(new ComparisonNode(ComparisonOperator.GREATER_THAN_OR_EQUAL, right, left));
        } else if (operation.equals("<=") || operation.equals("=<")) {

            setLastNode(new ComparisonNode(ComparisonOperator.LESS_THAN_OR_EQUAL, right, left));
        } else if (operation.equals("!=") || operation.equals("<>")) {

            setLastNode(new ComparisonNode(ComparisonOperator.NOT_EQUALS, right, left));
        } else if (operation.equals("-")) {

            // + and - depend on the operand types, so they go through the helper below instead of
            // always becoming arithmetic.
            visitAdditionOrSubtractionExpression(right, left, true);
        }
        else if (operation.equals("+")) {

            visitAdditionOrSubtractionExpression(right, left, false);
        }
        else if (operation.equals("^")) {

            setLastNode(new NumericBinaryOperationNode(NumericOperator.EXPONENTIATION, right, left));
        }
        else if (operation.equals("*")) {

            setLastNode(new NumericBinaryOperationNode(NumericOperator.MULTIPLICATION, right, left));
        }
        else if (operation.equals("/")) {

            setLastNode(new NumericBinaryOperationNode(NumericOperator.DIVISION, right, left));
        }
        else if (operation.equals("&")) {

            setLastNode(new StringConcatNode(right, left));
        }
        else {

            // An unknown operator has still consumed both operands, and lastNode is left holding
            // the tree of the operand written first.
            return null;
        }

        return OK;
    }

    /**
     * right is the operand written first and left the one written second, as visitBinaryOperation
     * passes them; their inferred types choose arithmetic, DATEADD or DATEDIFF.
     */
    private void visitAdditionOrSubtractionExpression(ExpressionNode right, ExpressionNode left, boolean isSubtraction) {
        if (typeInferenceHelper == null) {
            // no type information available, treat both operands as numbers
            setLastNode(new NumericBinaryOperationNode(isSubtraction ? NumericOperator.SUBTRACTION : NumericOperator.ADDITION, right, left));
            return;
        }

        DashboardDataType rightType = typeInferenceHelper.getDashboardDataType(right);
        DashboardDataType leftType = typeInferenceHelper.getDashboardDataType(left);

        if (rightType == DashboardDataType.NUMBER && leftType == DashboardDataType.NUMBER) {
            setLastNode(new NumericBinaryOperationNode(isSubtraction ? NumericOperator.SUBTRACTION : NumericOperator.ADDITION, right, left));
            return;
        } else if (DashboardModelUtils.isDateOrDateTime(rightType) && leftType == DashboardDataType.NUMBER) {
            ExpressionNode daysToAddNode = left;
            if (isSubtraction){
                daysToAddNode = new NumericUnaryOperationNode(left, NumericUnaryOperator.MINUS);
            }

            setLastNode(new FunctionNode(Functions.DATEADD, right, new ConstantNode("day"), daysToAddNode));
            return;
        } else if (!isSubtraction && rightType == DashboardDataType.NUMBER && DashboardModelUtils.isDateOrDateTime(leftType)) {
            setLastNode(new FunctionNode(Functions.DATEADD, left, new ConstantNode("day"), right));
            return;
        } else if (isSubtraction && DashboardModelUtils.isDateOrDateTime(rightType) && DashboardModelUtils.isDateOrDateTime(leftType)){
            setLastNode(new FunctionNode(Functions.DATEDIFF, left, right, new ConstantNode("TD")));
            return;
        }

        // Reached for any other pair of types, such as number - date; the message calls the type
        // of the operand written first the left one.
        throw new RuntimeException("Cannot add/subtract when left operand is " + rightType + " and right is " + leftType);
    }

    protected String visitFieldReference(DatasetQueryFieldReferenceNode item, ArrayDeque deque, DataLayerErrorBlock runtimeErrorBlock) {
        // The resolver may return any ExpressionNode for a field name, and its result is stored as
        // returned.
        if (fieldReferenceResolver != null) {
            setLastNode(fieldReferenceResolver.invoke(item.getFieldName()));
        } else {
            setLastNode(new FieldReferenceNode(item.getFieldName()));
        }
        return OK;
    }

    protected String visitAggregation(DatasetQueryAggregationNode item, ArrayDeque deque, DataLayerErrorBlock runtimeErrorBlock) {

        DatasetQueryNode operand;
        // An aggregation takes exactly one operand from the deque and makes its tree the only
        // parameter of the function.
        operand = (DatasetQueryNode) deque.pop();
        visit(operand, deque, runtimeErrorBlock);
        ArrayList<ExpressionNode> parameters = new ArrayList<ExpressionNode>();
        parameters.add(getLastNode());

        setLastNode(new FunctionNode(item.getFunction(), parameters));

        return OK;
    }

    protected String visitConstant(DatasetQueryConstantNode item, ArrayDeque deque, DataLayerErrorBlock runtimeErrorBlock) {
        setLastNode(new ConstantNode(item.getValue()));
        return OK;
    }

    protected String visitUnaryOperation(DatasetQueryUnaryOperationNode item, ArrayDeque deque, DataLayerErrorBlock runtimeErrorBlock) {
        DatasetQueryNode operand;
        ExpressionNode target;
        operand = (DatasetQueryNode) deque.pop();
        visit(operand, deque, runtimeErrorBlock);
        target = getLastNode();

        String operation = item.getOperation();

        // Only unary - and + are mapped; any other operation returns null after its operand has
        // been consumed, leaving lastNode holding that operand's tree.
        if (operation.equals("-"))
        {
            setLastNode(new NumericUnaryOperationNode(target, NumericUnaryOperator.MINUS));
        }
        else if (operation.equals("+"))
        {
            setLastNode(new NumericUnaryOperationNode(target, NumericUnaryOperator.PLUS));
        }
        else
        {
            return null;
        }

        return OK;
    }

    protected String visitFunction(DatasetQueryFunctionNode item, ArrayDeque deque, DataLayerErrorBlock runtimeErrorBlock) {
        ArrayList<ExpressionNode> parameters = new ArrayList<ExpressionNode>();
        // Each operand is inserted at index 0 because the first pop gives the last parameter; for
        // [a, b, f] the list ends as [a, b].
        for (int i = 0; i < item.getParameterCount(); i++) {
            visit((DatasetQueryNode) deque.pop(), deque, runtimeErrorBlock);
            parameters.add(0, getLastNode());
        }

        // Aggregations written inside an expression become a one-column scalar subquery instead of
        // a plain call; the name is uppercased after removePrefix, so the checks below ignore
        // case.
        if (ExprAggregationFunctionInExpressionNode.isAggFunctionInExpr(item.getFunctionName())) {
            String aggFuncInExprName = StringHelper.toUpperCaseInvariant(ExprAggregationFunctionInExpressionNode.removePrefix(item.getFunctionName()));

            // Count forms take no value argument, and forms ending in IF take a condition as their
            // first parameter.
            boolean isCount = aggFuncInExprName.startsWith("COUNT");

            boolean isIf = aggFuncInExprName.endsWith("IF");
            ExpressionNode ifExpr = null;
            // Conditional forms aggregate IF(condition, value, null), with the constant 1 as the
            // value for counts; for example a name reading SUMIF with [cond, amount] aggregates
            // IF(cond, amount, null). A missing parameter makes get throw
            // IndexOutOfBoundsException.
            if (isIf) {
                ifExpr = new FunctionNode(Functions.iF, parameters.get(0), isCount ? new ConstantNode(1) /* don't matter */ : parameters.get(1), new ConstantNode(null));
            } else if (isCount) {
                ifExpr = null;
            } else {
                ifExpr = parameters.get(0);
            }

            // The lowercased name is mapped to an aggregation, then to the core aggregate function
            // name.
            String aggregation = Functions.getAggregateFunction(ExprAggregationFunctionNode.getAggregation(StringHelper.toLowerCaseInvariant(aggFuncInExprName)));

            FunctionNode regularAgg;
            if (ifExpr != null) {
                regularAgg = new FunctionNode(aggregation, ifExpr);
            } else {
                regularAgg = new FunctionNode(aggregation);
            }

            // The projection is a one-element list holding the aggregate, built inline by the
            // anonymous invoke; the other TableNode arguments are null.
            setLastNode(new ScalarSubQueryNode(new TableNode(null, new ProjectionNode(new Object() {
                public ArrayList<ExpressionNode> invoke() {
                    ArrayList list = new ArrayList();
                    list.add(regularAgg);
                    return list;
                }
            }.invoke()),null,null,null,null)));
        }
        else {
            // Any other function keeps its parameters in written order under its uppercased name.
            setLastNode(new FunctionNode(StringHelper.toUpperCaseInvariant(item.getFunctionName()), parameters));
        }

        return OK;
    }
}
