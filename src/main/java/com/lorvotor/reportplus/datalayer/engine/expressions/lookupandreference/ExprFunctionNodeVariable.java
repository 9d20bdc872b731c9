/*
 * Reads a named value from the global variables map kept in the evaluation context and pushes it,
 * or a wrapped blank when it cannot be found. The name comes from evaluating the first argument
 * expression. Both evaluate and evaluateResultType run the same lookup, so the reported type
 * follows whatever value the map holds when types are checked.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions.lookupandreference;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluator;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/*
 * This function references a variable by its name.
 */
public class ExprFunctionNodeVariable extends ExprFunctionNode {

    /**
     * Parsed expression lists for the arguments; only the entry at index 0, the name expression,
     * is read.
     */
    private ArrayList _parameterExpressions;
    public ArrayList setParameterExpressions(ArrayList parameterExpressions){ return _parameterExpressions = parameterExpressions; }
    public ArrayList getParameterExpressions(){ return _parameterExpressions; }
    
    public ExprFunctionNodeVariable() {
        setFunctionName("variable");
    }
    
    @Override
    public void evaluate(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
        Object variableValue = getVariableValue(evaluationContext, evalStack);
        if (variableValue != null){
        	evalStack.push(variableValue);
        } else {
        	evalStack.push(NativeDataLayerUtility.wrapNull(null));
        }
        
    }
    
    /**
     * Returns null for no arguments, a name that is not a String, an absent map or an absent key,
     * and both callers treat every null alike as blank.
     */
    private Object getVariableValue(ExprEvaluationContext evaluationContext, ArrayDeque evalStack){
    	if (getParameterExpressions().size() == 0){
    		return null;
    	}
        Object variableNameObject = new ExprEvaluator(evaluationContext, (ArrayList)getParameterExpressions().get(0)).evaluate();
        if (!(variableNameObject instanceof String)){
        	return null;
        }
        String variableName = (String)variableNameObject;
        
        // The global variables live among the runtime values under a fixed key and are read as a
        // HashMap keyed by variable name.
        Object globalVariablesObject = evaluationContext.getRuntimeValue(ExprEvaluationContext.globalVariablesKey);
        if (globalVariablesObject != null){
        	HashMap globalVariablesMap = (HashMap)globalVariablesObject;
        	if (globalVariablesMap.containsKey(variableName)){
        		return globalVariablesMap.get(variableName);
        	}
        }
        return null;
    }
    
    @Override
    public void evaluateResultType(ExprEvaluationContext evaluationContext, ArrayDeque evalStack) {
    	Object variableValue = getVariableValue(evaluationContext, evalStack);
    	
    	if (variableValue == null){
    		//blanks text
    		evalStack.push(DashboardDataType.STRING1);
    		return;
    	}
    	
    	// A Calendar maps to DATE_TIME and is checked before numbers; anything that is neither a
    	// date nor a number, such as a String, falls through to STRING1.
    	if (variableValue instanceof Calendar){
    		evalStack.push(DashboardDataType.DATE_TIME);
    		return;
    	} 
    			
        if (NativeDataLayerUtility.isNumber(variableValue)){
        	evalStack.push(DashboardDataType.NUMBER);
        	return;
        } 
        
        evalStack.push(DashboardDataType.STRING1);
    }
    
}
