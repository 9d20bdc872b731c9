/*
 * An aggregation node (count, sum, average, min, max, variance or standard deviation, each with an
 * "if" form) either computes its value by walking the rows of the context's iterator or is
 * translated into a DatasetQuery for the data source. Its parameters are node lists: with a
 * condition, list 0 is the condition and list 1 the value; otherwise list 0 is the value, and
 * count forms read no value list. evaluate stores its result in the context under the node's
 * variable name, so a non-null result is computed only once per context. getAggregation maps
 * lowercase names to aggregation types for both paths.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.aggregation;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQuery;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryAggregationNode;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprColumnReferenceNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationIterationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluator;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprNode;

import java.util.ArrayList;
import java.util.HashMap;

public class ExprAggregationFunctionNode extends ExprFunctionNode
{		
    /**
     * Holds node lists, not single nodes; evaluate and getDatasetQuery pick the condition and
     * value lists by index from here.
     */
    private ArrayList _parameterExpressions;
    public ArrayList setParameterExpressions(ArrayList value)
    { return _parameterExpressions = value; }
		
    public ArrayList getParameterExpressions()
    { return _parameterExpressions; }
		
    /**
     * Set when a leading condition list is present, which moves the value list to index 1.
     */
    private boolean _isConditional;
    public  boolean setIsConditional(boolean value)
    { return _isConditional = value; }
		
    public boolean getIsConditional()
    { return _isConditional; }
		
    public ExprAggregationFunctionNode(String name) {
        variableName = name;
    }

    /**
     * Traced: conditional "sumif" needs exactly 2 parameters, "count" needs at least 0, and
     * "countif" needs at least 1.
     */
    public boolean hasRequiredParameters() {        
        // Count needs no value parameter and accepts extra ones; all others need exactly one value parameter. A conditional adds one more.
        int countWithoutConditionalIndex = StringHelper.toLowerCaseInvariant(getFunctionName()).startsWith("count") ? 1 : 0;
        // XOR with 1 turns the count flag into the base requirement: a count flag of 1 gives 0
        // value parameters, and 0 gives 1.
        int paramCount = countWithoutConditionalIndex ^ 1;
        if (getIsConditional()) {
            paramCount++;
        }
        return countWithoutConditionalIndex != 0 ? getParameterCount() >= paramCount : getParameterCount() == paramCount;
    }

    
    /**
     * Key under which evaluate stores and looks up its result in the context's runtime values.
     */
    private String variableName;
    public String getVariableName() {
        return variableName;
    }

    /**
     * Always numeric, counts included.
     */
    public void evaluateResultType(ExprEvaluationContext context, java.util.ArrayDeque arrayDeque) {
        arrayDeque.push(DashboardDataType.NUMBER);
    }

    public void evaluate(ExprEvaluationContext context, java.util.ArrayDeque arrayDeque) {            
        // A stored non-null result skips the row walk. A null result, from no contributing rows,
        // is stored but not reused, so it is recomputed on each call.
        Object varValue = context.getRuntimeValue(variableName);
        if (varValue != null) {
            arrayDeque.push(varValue);
            return;
        }
        
        ExprEvaluationIterationContext iterator = context.getIterator();

        String functionName = StringHelper.toLowerCaseInvariant(getFunctionName());
        boolean isCount = functionName.startsWith("count");
        ArrayList parameterExprs = isCount ? null : (ArrayList)getParameterExpressions().get(getIsConditional() ? 1 : 0);
        // Count forms build no value evaluator, because their rows are only counted, never
        // evaluated.
        ExprEvaluator evaluator = isCount ? null : new ExprEvaluator(iterator, parameterExprs);            
        ArrayList conditionalExprs = getIsConditional() ? (ArrayList)getParameterExpressions().get(0) : null;
        ExprEvaluator conditionEvaluator = getIsConditional() ? new ExprEvaluator(iterator, conditionalExprs) : null;

        DashboardAggregationType aggType = getAggregation(functionName);
        boolean isFirst = true;
        double result = 0.0;

        int count = 0;
        double countSquare = 0.0;
        // Rows failing the condition are skipped before any counting or value evaluation.
        while (iterator.moveNext()) {
            if (conditionEvaluator != null && !NativeDataLayerUtility.toBoolean(conditionEvaluator.evaluate())) {
                continue;
            }

            // isFirst also serves as the "some row contributed" flag; counts must clear it too, or
            // the count would come out null.
            if (aggType == DashboardAggregationType.COUNT_ROWS) {
                if (isFirst) {
                    isFirst = false;
                }

                count++;
                continue;
            }

            double value = NativeDataLayerUtility.toDouble(evaluator.evaluate());
            // Values that convert to NaN are skipped entirely: they neither count toward an
            // average nor clear isFirst.
            if (Double.isNaN(value)) {
                continue;
            }

            switch (aggType) {
                case SUM:
                    result += value;
                    break;
                case AVG:                        
                    count++;
                    result += value;                        
                    break;
                case MIN:
                    // isFirst lets the first value seed min and max instead of comparing it with
                    // the initial 0.0.
                    if (isFirst || value < result) {
                        result = value;
                    }
                    break;
                case MAX:
                    if (isFirst || value > result) {
                        result = value;
                    }
                    break;
                case VARIANCE:
		    case ST_DEV:
		    {
                        // running mean and sum of squared deviations
                        count++;
                        // With values 2 then 4, the first row gives mean 2 and squares 0; the
                        // second gives delta 2, mean 3 and squares 0 + 2*(4-3) = 2, so the
                        // variance is 2/(2-1) = 2.
                        double delta = value - result;
                        result += delta / count;                        
                        countSquare += delta * (value - result);
			break;	
		    }
            }

            if (isFirst) {
                isFirst = false;
            }
        }

        // With no contributing row, every type, counts included, yields null, which is pushed
        // wrapped; NaN is only a placeholder until the switch assigns the real result.
        Number resultnum = isFirst ? null : Double.NaN;
        if (!isFirst) {
            switch (aggType) {
                case AVG:
                    resultnum = count == 0 ? 0.0 : result / count;
                    break;
                case COUNT_ROWS:
                    resultnum = count;
                    break;
                case VARIANCE:
		    case ST_DEV:
		{
                    boolean stdev = aggType == DashboardAggregationType.ST_DEV;
                    // Sample variance uses an n - 1 divisor, so a single value gives NaN, and the
                    // square root is taken only when count > 1.
                    resultnum = count > 1 ? countSquare / (count - 1) : Double.NaN;
                    if (stdev && count > 1) {
                        resultnum = Math.sqrt(resultnum.doubleValue());
                    }                    
		break;	
		}
                case MAX:
                case MIN:
                    resultnum = result;
                    break;
                default:
                    resultnum = result;
                    break;
            }
        }

        // The raw result, which may be null, is what gets stored for reuse; only the pushed copy
        // is wrapped.
        arrayDeque.push(NativeDataLayerUtility.wrapNull(resultnum));
        context.setRuntimeValue(variableName, resultnum);
    }

    /**
     * Translates the aggregation for the data source instead of walking rows. Calculated fields
     * are inlined, the value nodes are translated and followed by an aggregation node named by
     * getAggregationFunctionName, and the condition is translated separately. Count forms send no
     * measures. Returns null after reporting through dataLayerErrorBlock when any node cannot be
     * translated.
     */
    public DatasetQuery getDatasetQuery(ExprEvaluationContext context, HashMap calculatedFields, DataLayerErrorBlock dataLayerErrorBlock) {
        String functionName = StringHelper.toLowerCaseInvariant(getFunctionName());
        ArrayList measureExpressions = functionName.startsWith("count") ? null : (ArrayList)getParameterExpressions().get(getIsConditional() ? 1 : 0);
        ArrayList conditionalExpressions = getIsConditional() ? (ArrayList)getParameterExpressions().get(0) : null;

        ArrayList datasetMeasures = null;
        if (measureExpressions == null) {
            // Our 'count' case where adhoc queries don't need an explicit value field
        } else {
            measureExpressions = replaceCalculatedFieldReferences(measureExpressions, calculatedFields);
            datasetMeasures = getDatasetQueryNodes(context, measureExpressions, dataLayerErrorBlock);
            if (datasetMeasures == null) {
                return null;
            }
            datasetMeasures.add(new DatasetQueryAggregationNode(getAggregationFunctionName(functionName)));
        }

        ArrayList datasetConditions = null;
        if (conditionalExpressions == null) {
            datasetConditions = null;
        } else {
            conditionalExpressions = replaceCalculatedFieldReferences(conditionalExpressions, calculatedFields);
            datasetConditions = getDatasetQueryNodes(context, conditionalExpressions, dataLayerErrorBlock);
            if (datasetConditions == null) {
                return null;
            }
        }

        ArrayList fields = new ArrayList();
        // The query yields one numeric field named "result".
        fields.add(new DatasetField("result", DashboardDataType.NUMBER));
        return new DatasetQuery(datasetMeasures, datasetConditions, fields);
    }	

    /**
     * Names for the dataset side; for example, "stdevif" maps to ST_DEV and then to "STDEV". The
     * trailing return is there because the compiler does not treat a switch over an enum as
     * exhaustive.
     */
    private static String getAggregationFunctionName(String functionName) {
        switch (getAggregation(functionName)) {
            case AVG:
                return "AVG";
            case VARIANCE:
                return "VAR";
	    case ST_DEV:
                return "STDEV";
            case MAX:
                return "MAX";
            case MIN:
                return "MIN";
            case COUNT_ROWS:
                return "COUNT";
            case SUM:
                return "SUM";
        }

        return "SUM";
    }

    /**
     * Recursively inlines calculated fields into a new flat list and leaves the input untouched.
     * With A defined as [B, *, 2] and nodes [A, +, 1], the result is [B, *, 2, +, 1]. Other nodes,
     * and columns not in calculatedFields, are copied as they are.
     */
    public static ArrayList replaceCalculatedFieldReferences(ArrayList nodes, HashMap calculatedFields) {
        ArrayList result = new ArrayList();
        for (int i = 0, count = nodes.size(); i < count; i++) {
            ExprNode node = (ExprNode)nodes.get(i);
            boolean calculatedFieldInserted = false;
            if (node instanceof ExprColumnReferenceNode) {
                String columnName = ((ExprColumnReferenceNode)node).getColumnName();
                if (calculatedFields.containsKey(columnName)) {
                    ArrayList columnNodes = (ArrayList)calculatedFields.get(columnName);
                    columnNodes = replaceCalculatedFieldReferences(columnNodes, calculatedFields);
                    for (int j = 0, c = columnNodes.size(); j < c; j++) {
                        ExprNode cn = (ExprNode)columnNodes.get(j);
                        result.add(cn);
                    }
                    calculatedFieldInserted = true;
                }
            }

            if (!calculatedFieldInserted) {
                result.add(node);
            }
        }

        return result;
    }

    /**
     * Each node appends its own translation to the shared result list. Processing stops at the
     * first aggregation node or at the first node whose evaluateDatasetQueryNode returns false,
     * and the error is reported before null is returned.
     */
    public static ArrayList getDatasetQueryNodes(ExprEvaluationContext context, ArrayList nodes, DataLayerErrorBlock dataLayerErrorBlock) {
        int n = nodes.size();
        ArrayList result = new ArrayList();
        for (int i = 0; i < n; i++) {
            ExprNode node = (ExprNode)nodes.get(i);
            if (node instanceof ExprAggregationFunctionNode) {
                dataLayerErrorBlock.invoke(new ReportPlusError("Nested aggregations not supported"));
                return null;
            }

            if (!node.evaluateDatasetQueryNode(context, result)) {
                dataLayerErrorBlock.invoke(new ReportPlusError(node.getNodeDescription() + " not supported in aggregations"));
                return null;
            }
        }

        return result;
    }

    /**
     * Expects an already lowercased name, as both callers here pass one; "avg", "average" and
     * their "if" forms all map to AVG, and unrecognized names fall back to SUM.
     */
    public static DashboardAggregationType getAggregation(String functionName) {
        if (functionName.equals("count") || functionName.equals("countif")) {
            return DashboardAggregationType.COUNT_ROWS;
        }
        else if (functionName.equals("sum") || functionName.equals("sumif")) {
            return DashboardAggregationType.SUM;
        }
        else if (functionName.equals("var") || functionName.equals("varif")) {
            return DashboardAggregationType.VARIANCE;
	}
        else if (functionName.equals("stdev") || functionName.equals("stdevif")) {
            return DashboardAggregationType.ST_DEV;
	}
        else if (functionName.equals("average") || functionName.equals("avg") || 
            functionName.equals("averageif") || functionName.equals("avgif")) {
            return DashboardAggregationType.AVG;
        }
        else if (functionName.equals("min") || functionName.equals("minif")) {
            return DashboardAggregationType.MIN;
        }
        else if (functionName.equals("max") || functionName.equals("maxif")) {
            return DashboardAggregationType.MAX;
        } else {
            return DashboardAggregationType.SUM;
        }
    }

}
