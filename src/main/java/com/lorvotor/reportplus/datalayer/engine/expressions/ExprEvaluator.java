package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariable;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.RPObjectResult;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.expressions.aggregation.ExprAggregationFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.lookupandreference.ExprFunctionNodePrevious;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class uses {@link ExpressionParser.parse} for parsing and validating expressions and providing an abstract syntax tree
 * for evaluation.
 */
public class ExprEvaluator {
    /**
     * Every previous-function node in the tree, including those nested in previous-function
     * parameters. Filled once at construction.
     */
    private ArrayList previousFunctionNodes;
    private ExprEvaluationContext evaluationContext;

    /**
     * Nodes run left to right against one stack; each pops its operands and pushes its result, so
     * operands must precede their operator.
     */
    private ArrayList nodes;

    /**
     * Creates new instance of {@link ExprEvaluator} with an arbitrary {@link ExprEvaluationContext} and a set of input {@link ExprNode}s.
     * @param evaluationContext The context against which to evaluate the expression.
     * @param nodes The list of parsed expression nodes.
     */
    public ExprEvaluator(ExprEvaluationContext evaluationContext, ArrayList nodes) {
        this.evaluationContext = evaluationContext;
        this.nodes = nodes;
        // Must run after nodes is assigned. Later changes to the node list are not rescanned.
        calcPreviousNodes();
    }

    public Object evaluateResultType() {
        ArrayDeque deque = new ArrayDeque();

        int len = nodes.size();
        for (int i = 0; i < len; i++) {
            ExprNode arg = (ExprNode)nodes.get(i);
            arg.evaluateResultType(this.evaluationContext, deque);
        }

        // The result is the top of the stack. A wrapped null yields null and is left on the stack;
        // values below the top are ignored.
        return NativeDataLayerUtility.isNull(deque.peek()) ? null : deque.pop();
    }
    /**
     * Performs the actual expression evaluation and returns the result, then evaluates the previous-function nodes.
     * @return The evaluated value, or null.
     */
    public Object evaluate() {
        return evaluate(true);
    }

    /**
     * Passing false returns the value without storing it as "_self" and without running the
     * previous-function nodes.
     */
    public Object evaluate(boolean evaluatePrevious) {
        ArrayDeque deque = new ArrayDeque();
        int len = nodes.size();
        for (int i = 0; i < len; i++) {
            ExprNode arg = (ExprNode)nodes.get(i);
            arg.evaluate(this.evaluationContext, deque);
        }

        Object res = NativeDataLayerUtility.isNull(deque.peek()) ? null : deque.pop();

        if(evaluatePrevious) {
            // Runs only after the full evaluation, so the previous-function nodes and the next
            // self reference see this final value.
            evaluatePreviousNodes(res);
        }

        return res;
    }

    public void resetEvaluationContextScope() {
        this.evaluationContext.resetScope();
    }

    /**
     * Returns the list of all parsed {@link ExprNode}s (ie. root nodes as returned from {@link ExpressionParser.parse}).
     * @return The parsed nodes.
     */
    public ArrayList getNodes() {
        return nodes;
    }

    /**
     * Returns the top-level {@link ExprAggregationFunctionNode}s.
     * @return The aggregation nodes, or null if there are none.
     */
    public ArrayList getAggregationNodes() {
        ArrayList res = new ArrayList();
        int len = nodes.size();
        for (int i = 0; i < len; i++) {
            ExprNode node = (ExprNode)nodes.get(i);
            if (node instanceof ExprAggregationFunctionNode) {
                res.add(node);
            }
        }
        // Only the top-level list is scanned. Returns null, not an empty list, when there is no
        // match.
        return res.size() == 0 ? null : res;
    }

    /**
     * Returns the instance's evaluation context.
     * @return The evaluation context.
     */
    public ExprEvaluationContext getEvaluationContext() {
        return this.evaluationContext;
    }

    /**
     * Pre-iterates over the list of nodes and marks all {@link ExprFunctionNodePrevious}s.
     */
    private void calcPreviousNodes() {
        this.previousFunctionNodes = new ArrayList();
        calcPreviousNodes(this.nodes);
    }

    /**
     * Recursion enters only the parameters of previous-function nodes, so a previous-function node
     * nested inside any other function's parameters is not collected.
     */
    private void calcPreviousNodes(ArrayList nodes) {
        int len = nodes.size();
        for (int i = 0; i < len; i++) {
            ExprNode node = (ExprNode)nodes.get(i);
            if (node instanceof ExprFunctionNodePrevious) {
                this.previousFunctionNodes.add(node);
                //recursively seek for other occurences
                ArrayList exprs = ((ExprFunctionNodePrevious)node).getParameterExpressions();
                int len2 = exprs.size();
                for (int j = 0; j < len2; j++) {
                    // Each parameter expression is its own node list.
                    ArrayList nodes2 = (ArrayList)exprs.get(j);
                    calcPreviousNodes(nodes2);
                }
            }
        }
    }

    /**
     * Stores the current value as "_self" and asks each previous-function node to evaluate its first parameter.
     *@param currentValue The value of the current evaluation.
     */
    private void evaluatePreviousNodes(Object currentValue) {
        // "_self" is set before the nodes run, so their first parameter can reference the current
        // value.
        this.evaluationContext.setRuntimeValue("_self", currentValue);
        int len = this.previousFunctionNodes.size();
        for (int i = 0; i < len; i++) {
            ExprFunctionNodePrevious node = (ExprFunctionNodePrevious)this.previousFunctionNodes.get(i);
            node.evaluateFirstParameter(this.evaluationContext);
        }
    }


    /**
     * Any parse or evaluation error is reported as STRING1 rather than as an error.
     */
    public static DashboardDataType getResultType(String expression, HashMap columns, HashMap gvariables) {
        RPObjectResult result = evaluateExpressionResultType_Internal(expression, columns, gvariables);
        if (result.getError() != null) return DashboardDataType.STRING1;
        return (DashboardDataType)result.getResult();
    }

    public static DashboardDataType getResultType(String expression, HashMap columns) {
        return getResultType(expression, columns, null);
    }

    private static RPObjectResult evaluateExpressionResultType_Internal(String expression, HashMap columns, HashMap globalVariables) {
        ExprParsedExpression parsed = ExpressionParser.parse(expression);
        if (parsed.getError() != null) {
            return new RPObjectResult(parsed.getError());
        }
        // Type-only evaluation: the provider maps names to types and holds no row data.
        ExprTypeEvaluationDataProvider columnDataProvider = new ExprTypeEvaluationDataProvider(columns);
        ExprEvaluationContext context = new ExprEvaluationContext(columnDataProvider);
        // A null map stores nothing under globalVariablesKey.
        if(globalVariables != null) {
            context.setRuntimeValue(ExprEvaluationContext.globalVariablesKey, globalVariables);
        }
        ExprEvaluator evaluator = new ExprEvaluator(context, parsed.getNodes());
        Object evalRes = evaluator.evaluateResultType();

        // A null result type falls back to STRING1.
        if (evalRes == null) {
            return new RPObjectResult(DashboardDataType.STRING1);
        } else {
            DashboardDataType res = (DashboardDataType)evalRes;
            return new RPObjectResult(res);
        }
    }

    /**
     * Validates the referenced columns and functions of an expression and evaluates its result type.
     * @param expression The expression to evaluate.
     * @param fields The available fields.
     * @param globalVariables The global variables.
     * @param availableFunctions The allowed function names, or null/empty to allow all.
     * @return The result type or an error.
     */
    public static RPObjectResult evaluateExpressionResultType(String expression, ArrayList fields, ArrayList globalVariables, ArrayList<String> availableFunctions) {
        //collect global variable values
        HashMap gvariableValueset = new HashMap();
        // fields and globalVariables must be non-null. With duplicate names the later entry wins.
        for (int i=0; i<globalVariables.size(); i++) {
            GlobalVariable gvariable = (GlobalVariable)globalVariables.get(i);
            gvariableValueset.put(gvariable.getName(), gvariable.getValue());
        }

        //field type evaluation data provider
        HashMap fieldTypeValueSet = new HashMap();
        for (int i=0; i<fields.size(); i++) {
            Field field = (Field)fields.get(i);
            fieldTypeValueSet.put(field.getFieldName(), field.getFieldType());
        }

        //scan for referenced columns/functions
        ArrayList<String> columns = new ArrayList<String>();
        ArrayList<String> functions = new ArrayList<String>();

        //errors reported while scanning are ignored
        DataLayerErrorBlock errorBlock = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError p1) {
                // no op
            }
        };

        ExpressionParser.addReferencedColumnsAndFunctions(expression, columns, functions, errorBlock);

        //check for column referencing issues
        for (int i=0; columns.size()>0 && i<columns.size(); i++) {
            String col = columns.get(i);
            if (!fieldTypeValueSet.containsKey(col)) {
                ReportPlusError error = new ReportPlusError("Referenced column [" + col + "] not found.");
                return new RPObjectResult(error);
            }
        }

        //ensure available function validation
        for (int i=0; functions.size()>0 && availableFunctions != null && availableFunctions.size()>0 && i<functions.size(); i++) {
            String fun = functions.get(i);
            if ( !EngineUtility.stringListContains(availableFunctions, StringHelper.toUpperCaseInvariant(fun)) ) {
                ReportPlusError error = new ReportPlusError("Function not available: " + fun);
                return new RPObjectResult(error);
            }
        }

        //return evaluation result type
        return evaluateExpressionResultType_Internal(expression, fieldTypeValueSet, gvariableValueset);
    }

    public static String replaceFieldLabels(String expression, ArrayList fields, boolean includeDecorators) {
        HashMap labelMapping = DashboardModelUtils.buildFieldLabel2NameMapping(fields, includeDecorators);
        return replaceReferences(expression, labelMapping);
    }

    /**
     * Replaces column references in a given expression string based on the given label-column name pair set.
     * @param expression The expression to process.
     * @param labelMapping The mapping from label to column name.
     * @return The updated expression, or the original one if nothing could be replaced.
     */
    public static String replaceReferences(String expression, HashMap labelMapping) {
        // An empty mapping returns the input without parsing.
        if (labelMapping.size() == 0) return expression;
        ColumnReferenceReplacerVisitorDelegate delegate = new ColumnReferenceReplacerVisitorDelegate(expression, labelMapping);

        // An expression the parser cannot visit is returned unchanged.
        if (!ExprNativeParser.visitParsedExpression(expression, delegate)) {
            return expression;
        }
        return delegate.finish();
    }

    /**
     * Replaces all occurrences of keyColumn in the given expression string with valueColumn.
     * @param expression The expression to process.
     * @param keyColumn The column reference to replace.
     * @param valueColumn The replacement column reference.
     * @return The updated expression.
     */
    public static String replaceReference(String expression, String keyColumn, String valueColumn) {
        HashMap mapping = new HashMap();
        // A one-pair mapping, so only references to keyColumn change.
        mapping.put(keyColumn, valueColumn);
        return replaceReferences(expression, mapping);
    }
}
