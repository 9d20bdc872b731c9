/*
 * Infers a DashboardDataType for expression trees and memoizes each result by node instance id in
 * typeForNode. It runs a post-order DFSVisitor walk, so operands are typed before the nodes that
 * contain them. Each ExpressionNode's inferType receives two delegates: one that reads an
 * operand's cached type and one that resolves field names. The cache lives as long as the helper,
 * so repeated calls or shared subexpressions reuse earlier results.
 */
package com.lorvotor.reveal.core.query;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DashboardDataTypeInferenceHelper
{


	/**
	 * Maps instance ids to types wrapped by NativeNullableUtility.wrapEnum. Because containsKey is
	 * also checked, a key whose stored type is null still counts as already computed.
	 */
	private HashMap typeForNode = new HashMap();

	private Func__2<String, DashboardDataType> fieldTypeResolver;

	public DashboardDataTypeInferenceHelper(Func__2<String, DashboardDataType> fieldTypeResolver)
	{
		this.fieldTypeResolver = fieldTypeResolver;
	}

	/**
	 * Resolves field names by looking them up in allFields; a name that is not found throws a
	 * RuntimeException during inference.
	 */
	public DashboardDataTypeInferenceHelper(final ArrayList<Field> allFields)
	{
		this(new Func__2<String, DashboardDataType>()
			{
	            public DashboardDataType invoke(String fieldName) {
                    Field dashboardField = DashboardModelUtils.getField(allFields, fieldName);
					if (dashboardField == null)
					{
						throw new RuntimeException("Field not found " + fieldName);
					}
					return dashboardField.getFieldType();
	            }
				
			});
	}

	public DashboardDataType getDashboardDataType(ExpressionNode node)
	{
		DFSVisitor.visit(node, new FoundNode() {
            public boolean invoke(ArrayList path, QueryNode node) {
                if (node instanceof ExpressionNode) {
                    ExpressionNode expression = (ExpressionNode)node;
                    // Inference runs only when the id has no entry yet, so each node instance is
                    // inferred at most once per helper.
                    if (NativeNullableUtility.isNull(typeForNode.get(expression.getInstanceId())) && !typeForNode.containsKey(expression.getInstanceId())) {
                        DashboardDataType nodeType = expression.inferType(new Func__2<ExpressionNode, DashboardDataType>() {
                            public DashboardDataType invoke(ExpressionNode operand) {
                            	// Because the walk is post-order, operands reached by the visitor
                            	// already have cached types when their parent asks for them.
                            	return (DashboardDataType)NativeNullableUtility.unwrapNull(typeForNode.get(operand.getInstanceId()));
                            }
							
						}, fieldTypeResolver);
                        typeForNode.put(expression.getInstanceId(), NativeNullableUtility.wrapEnum(nodeType));
                    }
                }

                // Returning true keeps the walk going over the whole tree.
                return true;
            }
		}, true);
		
		Object typeForResult = this.typeForNode.get(node.getInstanceId());
		// Falls back to STRING1 when no usable type was recorded for the root.
		if (NativeNullableUtility.isNull(typeForResult))
		{
			return DashboardDataType.STRING1;
		}
		return (DashboardDataType)NativeNullableUtility.unwrapNull(typeForResult);
	}
}
