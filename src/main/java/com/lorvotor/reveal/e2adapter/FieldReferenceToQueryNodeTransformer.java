/*
 * Translates field references into query expression nodes, turning each calculated field into a
 * named define node built from the field's parsed formula. referenceField returns a plain
 * reference for ordinary fields. For calculated ones it returns a reference to a define node
 * created once per field name and cached, so later references and getQueryNodeForCalculatedField
 * share it. transformExpression parses the formula, optionally rewrites aggregations into marker
 * nodes, reduces the nodes to dataset query nodes and lets E2QueryProducerVisitor build the
 * result. That visitor calls back into referenceField for named fields, so calculated fields
 * nested inside others resolve the same way.
 */
package com.lorvotor.reveal.e2adapter;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluationContext;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluator;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprParsedExpression;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExpressionParser;
import com.lorvotor.reportplus.datalayer.engine.expressions.aggregation.ExprAggregationFunctionNode;
import com.lorvotor.reveal.core.query.DefineNode;
import com.lorvotor.reveal.core.query.DefineReferenceNode;
import com.lorvotor.reveal.core.query.ExpressionNode;
import com.lorvotor.reveal.core.query.FieldReferenceNode;

import java.util.ArrayList;
import java.util.HashMap;

public class FieldReferenceToQueryNodeTransformer {

	private IDataLayerContext dataLayerContext;

	private ArrayList<Field> allFields;
	private boolean forTabularQueryPlanner;
	
	/**
	 * Maps a calculated field name to its DefineNode; filled by referenceCalculatedField and read
	 * by getQueryNodeForCalculatedField.
	 */
	private HashMap queryNodeForCalculatedField;

	public FieldReferenceToQueryNodeTransformer(IDataLayerContext dataLayerContext, ArrayList<Field> allFields,
		boolean forTabularQueryPlanner) {

		this.dataLayerContext = dataLayerContext;
		this.allFields = allFields;
		this.forTabularQueryPlanner = forTabularQueryPlanner;
		
		queryNodeForCalculatedField = new HashMap();
	}
	
	public ExpressionNode referenceField(Field field) {
		
		if (field.getIsCalculated()) {
			
			return referenceCalculatedField(field);
		}

		return new FieldReferenceNode(field.getFieldName());
	}

	private DefineReferenceNode referenceCalculatedField(Field field) {

		DefineNode defineNode = (DefineNode) queryNodeForCalculatedField.get(field.getFieldName());

		if (defineNode == null) {

			// The callback lets the visitor resolve names in the formula through this instance, so
			// nested calculated fields land in the same cache.
			ExpressionNode queryNode = transformExpression(field.getExpression(), allFields, forTabularQueryPlanner, dataLayerContext, new Func__2<String,ExpressionNode>( this, "Lorvotor.Reveal.E2Adapter.FieldReferenceToQueryNodeTransformer.ReferenceField"){

			@Override
			public ExpressionNode invoke(String p1)
			{
				return referenceField(p1);
			}});

			defineNode = new DefineNode(field.getFieldName(), queryNode);
			// Cached only after the whole expression is built; each call still returns a new
			// DefineReferenceNode pointing at the shared define.
			queryNodeForCalculatedField.put(field.getFieldName(), defineNode);
		}

		return new DefineReferenceNode(defineNode);
	}

	public static ExpressionNode transformExpression(
		String calculatedFieldExpression,
		ArrayList<Field> allFields,
		boolean forTabularQueryPlanner,
		IDataLayerContext dataLayerContext,
		Func__2<String,ExpressionNode> referenceField) {

		ExprParsedExpression exprParsedExpression = ExpressionParser.parse(calculatedFieldExpression);

		ExprEvaluationContext evaluationContext = new ExprEvaluationContext(null, dataLayerContext);
		ExprEvaluator evaluator = new ExprEvaluator(evaluationContext, exprParsedExpression.getNodes());
		ArrayList nodes = evaluator.getNodes();

		// In tabular planner mode the aggregation nodes are left in place for
		// getDatasetQueryNodes.
		if (!forTabularQueryPlanner) {

			// Replace each aggregation function by a marker node, preceded by its parameter nodes.
			int nodeIndex = 0;
			while (nodeIndex < nodes.size()) {
				Object node = nodes.get(nodeIndex);
				if (node instanceof ExprAggregationFunctionNode) {
					ExprAggregationFunctionNode aggNode = (ExprAggregationFunctionNode)node;

					ExprAggregationFunctionInExpressionNode aggInExprNode = ExprAggregationFunctionInExpressionNode.createForAggregationFunction(aggNode.getFunctionName(), aggNode.getParameterCount());

					// Place the aggregation parameters just before the aggregation itself.
					ArrayList parameterExpressions = aggNode.getParameterExpressions();
					int moveForward = 0;
					for (int index = 0; index < parameterExpressions.size(); ++index) {
						ArrayList exprNodes = (ArrayList) parameterExpressions.get(index);
						for (int exprNodeIndex = 0; exprNodeIndex < exprNodes.size(); ++exprNodeIndex) {
							Object exprNode = exprNodes.get(exprNodeIndex);
							nodes.add(nodeIndex + moveForward, exprNode);
							++moveForward;
						}
					}
					nodes.set(nodeIndex + moveForward, aggInExprNode);
					++moveForward;
					// Take nodes [A, AGG, B], with AGG at index 1 and parameter lists [x] and [y].
					// x and y are inserted at 1 and 2, the marker replaces AGG at 3 giving [A, x,
					// y, M, B], and nodeIndex moves by 3 to B, so the inserted nodes are not
					// scanned again.
					nodeIndex += moveForward;
				}
				else {
					++nodeIndex;
				}
			}
		}

		// Errors reported by either stage are rethrown as RuntimeException, so callers see a
		// failed translation as an exception, not as a callback.
		ArrayList datasetQueryNodes = ExprAggregationFunctionNode.getDatasetQueryNodes(evaluator.getEvaluationContext(), nodes, new DataLayerErrorBlock(){

			@Override
			public void invoke(ReportPlusError e) {

				throw new RuntimeException("Failed to create a query\n" + e);
		}});

		E2QueryProducerVisitor queryProducer = new E2QueryProducerVisitor(
			dataLayerContext,
			referenceField,
			new Func__2<String, DashboardDataType>() {
				@Override
				public DashboardDataType invoke(String fieldName) {
					// Types come from allFields by name; a name not in the list throws instead of
					// yielding a null type.
					Field field = DashboardModelUtils.getField(allFields, fieldName);
					if (field == null) {
						throw new RuntimeException("Field not found: " + fieldName);
					}
					return field.getFieldType();
				}
			});

		queryProducer.visitNodeList(datasetQueryNodes, new DataLayerErrorBlock() {
			@Override
			public void invoke(ReportPlusError e) {
				throw new RuntimeException("Failed to create a query\n" + e);
			}
		});

		return queryProducer.getLastNode();
	}

	// Helper overloading, not meant to be used externally.
	private ExpressionNode referenceField(String fieldName) {

		// Resolves the name against allFields and delegates, letting formulas reference both
		// ordinary and calculated fields.
		Field field = DashboardModelUtils.getField(allFields, fieldName);
		return referenceField(field);
	}

	public DefineNode getQueryNodeForCalculatedField(String calculatedFieldName) {

		return (DefineNode) queryNodeForCalculatedField.get(calculatedFieldName);
	}
}
