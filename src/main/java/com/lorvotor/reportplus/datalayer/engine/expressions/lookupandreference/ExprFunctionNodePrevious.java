package com.lorvotor.reportplus.datalayer.engine.expressions.lookupandreference;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluator;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;
import java.util.ArrayList;

/*
 * This function evaluates the specified expression for the previous row in 
 * the data result set and outputs that result. The first parameter for the 
 * function is the expression to be evaluated. For the current row this 
 * expression is evaluated and stored but not shown in the output. In the 
 * following rows, the value stored for the previous row is shown instead of 
 * the value from the current row. If there is no previous row then by 
 * default it returns blank, but that can be overridden by providing a 
 * second parameter.
 */
public class ExprFunctionNodePrevious extends ExprFunctionNode {

	/**
	 * One parsed expression list per argument, last argument first (the parser pops them off a
	 * stack): the last entry is the value tracked from row to row and, with two, the first is the
	 * fallback for a row with no previous value.
	 */
	private ArrayList _parameterExpressions;
	public ArrayList setParameterExpressions(ArrayList parameterExpressions){ return _parameterExpressions = parameterExpressions; }
	public ArrayList getParameterExpressions(){ return _parameterExpressions; }
	
	/**
	 * Key under which the previous row's value is kept in the evaluation context's runtime values.
	 */
	private String variableName;
    
    public ExprFunctionNodePrevious(String variableName) {
        this.variableName = variableName;
        setFunctionName("previous");
    }
    

    @Override
    public void evaluateResultType(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) { 
    	if (getParameterExpressions().size() == 0){
    		evalStack.push(DashboardDataType.STRING1);
    	} else {
    		Object valueResultType = new ExprEvaluator(evaluationContext, (ArrayList)getParameterExpressions().get(0)).evaluateResultType();
        	if (getParameterExpressions().size() > 1){
        		Object defaultValueResultType = new ExprEvaluator(evaluationContext, (ArrayList)getParameterExpressions().get(1)).evaluateResultType();
        		// With a fallback, the declared type must cover both the tracked value and the
        		// fallback.
        		evalStack.push(resolveTypeConflicts(valueResultType, defaultValueResultType));
        	} else {
        		evalStack.push(NativeDataLayerUtility.wrapNull(valueResultType));
        	}
    	}
    }
    
    @Override
    public void evaluate(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
        Object value = evaluationContext.getRuntimeValue(this.variableName);
        if (value == null) {
        	if (getParameterExpressions().size() > 1){
        		Object defaultValue = new ExprEvaluator(evaluationContext, (ArrayList)getParameterExpressions().get(0)).evaluate(); 
        		evalStack.push(NativeDataLayerUtility.wrapNull(defaultValue));
        	} else {
        		evalStack.push(NativeDataLayerUtility.wrapNull(null));
        	}
        } else {
        	evalStack.push(value);
        }
    }
    
    /**
     * Stores this row's value for the next row to read. With no arguments nothing is stored, so
     * every row stays blank.
     */
    public void evaluateFirstParameter(ExprEvaluationContext evaluationContext) {    	 
    	if (getParameterExpressions().size() > 0){
    		Object value =  new ExprEvaluator(evaluationContext, (ArrayList)getParameterExpressions().get(getParameterExpressions().size() - 1)).evaluate(false);
            evaluationContext.setRuntimeValue(this.variableName, value);
    	}
    }
}
