/*
 * Evaluates a fixed list of calculated-field expressions against one data row. The constructor
 * parses each field's expression once and builds one evaluator per field. All the evaluators share
 * one column data provider, which answers lookups from the row and from results already computed.
 * calculateValues runs the evaluators in field order and stores each result in the provider's list
 * before the next one runs.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluator;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprParsedExpression;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExpressionParser;

import java.util.ArrayList;

public class CalculationsEvaluator {
    private ArrayList _evaluators;

    private ArrayList setEvaluators(ArrayList value) {
        return _evaluators = value;
    }

    private ArrayList getEvaluators() {
        return _evaluators;
    }

    private CalculationsEvaluatorExprDataProvider setExprDataProvider(
            CalculationsEvaluatorExprDataProvider value) {
        return _exprDataProvider = value;
    }

    private CalculationsEvaluatorExprDataProvider getExprDataProvider() {
        return _exprDataProvider;
    }

    private CalculationsEvaluatorExprDataProvider _exprDataProvider;


    public CalculationsEvaluator(ArrayList<Field> calculatedFields, IDataRow row, ArrayList<Field> dataRowSchema, IDataLayerContext dataLayerContext) {
        setEvaluators(new ArrayList());
        setExprDataProvider(new CalculationsEvaluatorExprDataProvider(calculatedFields, row, dataRowSchema));
        // The result list must exist before any evaluation, because the provider reads calculated
        // values from it.
        getExprDataProvider().setCalculatedValues(new ArrayList());
        int calculatedFieldsCount = calculatedFields.size();
        for (int i = 0; i < calculatedFieldsCount; i++) {
            Field calculatedField = calculatedFields.get(i);
            ExprParsedExpression exprNode = ExpressionParser.parse(calculatedField.getExpression());
            // Each evaluator gets its own evaluation context, but all the contexts use the same
            // provider, so they see one shared row and one result list.
            ExprEvaluationContext evaluationContext = new ExprEvaluationContext(getExprDataProvider(), dataLayerContext);
            ExprEvaluator evaluator = new ExprEvaluator(evaluationContext, exprNode.getNodes());
            getEvaluators().add(evaluator);
        }
    }

    public ArrayList calculateValues() {
        // The list is cleared first, so during this pass a calculated field can read only the
        // results of fields earlier in the list.
        getExprDataProvider().getCalculatedValues().clear();
        int evaluatorsCount = getEvaluators().size();
        for (int i = 0; i < evaluatorsCount; i++) {
            ExprEvaluator evaluator = (ExprEvaluator) getEvaluators().get(i);
            Object calculatedValue = evaluator.evaluate();
            getExprDataProvider().getCalculatedValues().add(calculatedValue);
        }
        // The returned list belongs to the provider and is cleared on the next call, so callers
        // must copy it if they need the values later.
        return getExprDataProvider().getCalculatedValues();
    }
}
