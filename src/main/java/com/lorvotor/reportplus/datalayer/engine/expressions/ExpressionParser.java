/*
 * Parses expression text into an ExprParsedExpression, checking a static cache under
 * NativeDataLayerUtility.lock before replacing curly double quotes and calling the native parser.
 * Helpers built on parse list the distinct column names and function names an expression
 * references. They descend into the parameter expressions of aggregation nodes. On a parse error
 * the helpers hand the error to the callback instead of collecting anything.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.aggregation.ExprAggregationFunctionNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ExpressionParser {

	// Cache for parsed expressions. Accessed with NativeDataLayerUtility.lock().
	private static HashMap parsingCache = new HashMap();

	public static ExprParsedExpression parse(String expressionText) {
		// A local holder class is needed because the anonymous lock block can only capture
		// effectively-final locals; its fields stay writable.
		class ParseState {
			ExprParsedExpression cachedExpression;

			String expressionText;

		}
		final ParseState state = new ParseState();
		state.expressionText = expressionText;
		state.cachedExpression = null;

		com.lorvotor.reportplus.datalayer.NativeDataLayerUtility.lock(parsingCache, new DataLayerLockBlock() {

			public void invoke() {
				// First look in cache
				if (parsingCache.containsKey(state.expressionText)) {
					state.cachedExpression = (ExprParsedExpression) parsingCache.get(state.expressionText);
				}
			}
		});
		// A cached hit returns the same shared ExprParsedExpression instance.
		if (state.cachedExpression != null)
			return state.cachedExpression;

		// U+201C and U+201D are both turned into a straight double quote, so typographic quotes
		// delimit strings like plain ones.
		state.expressionText = com.lorvotor.controls.NativeStringUtility.replace(state.expressionText, "\u201c", "\"");
		state.expressionText = com.lorvotor.controls.NativeStringUtility.replace(state.expressionText, "\u201d", "\"");

		return ExprNativeParser.parseExpression(state.expressionText);
	}

	public static ArrayList<String> getReferencedColumns(String expressionText, DataLayerErrorBlock errorCallback) {
		ExprParsedExpression e = parse(expressionText);
		// On a parse error the callback receives the error and null is returned, so callers must
		// handle a null list.
		if (e.getError() != null) {
			errorCallback.invoke(e.getError());
			return null;
		} else {
			// The set records names already listed, so each column appears once, in order of first
			// appearance.
			HashSet hs = new HashSet<String>();
			ArrayList<String> result = new ArrayList<String>();
			addReferencedColumns(e.getNodes(), result, hs);
			return result;
		}
	}

	public static void addReferencedColumnsAndFunctions(String expressionText, ArrayList<String> referencedColumns,
			ArrayList<String> referencedFunctions, DataLayerErrorBlock errorCallback) {
		ExprParsedExpression e = parse(expressionText);
		if (e.getError() != null) {
			errorCallback.invoke(e.getError());
			return;
		} else {
			ArrayList nodes = e.getNodes();
			// A null list skips that collection. Each collection uses a fresh set, so names are
			// deduplicated only against what this call adds, not against entries already in the
			// caller's list.
			if (null != referencedColumns) {
				HashSet colns = new HashSet<String>();
				addReferencedColumns(nodes, referencedColumns, colns);
			}
			if (null != referencedFunctions) {
				HashSet funcs = new HashSet<String>();
				addReferencedFunctions(nodes, referencedFunctions, funcs);
			}
		}
	}

	private static void addReferencedColumns(ArrayList nodes, ArrayList<String> referencedColumns, HashSet added) {
		int nodeCount = nodes.size();
		for (int i = 0; i < nodeCount; ++i) {
			ExprNode node = (ExprNode) nodes.get(i);
			ExprColumnReferenceNode rf;
			if (node instanceof ExprColumnReferenceNode) {
				rf = (ExprColumnReferenceNode) node;
				String cn = rf.getColumnName();
				if (!added.contains(cn)) {
					referencedColumns.add(cn);
					added.add(cn);
				}
			}

			// Parameter expressions of aggregations are separate node lists. The recursion shares
			// the same set, so a column used both outside and inside an aggregation is listed
			// once.
			if (node instanceof ExprAggregationFunctionNode) {
				ExprAggregationFunctionNode ag = (ExprAggregationFunctionNode) node;
				ArrayList ae = ag.getParameterExpressions();
				int parameters = ae.size();
				for (int j = 0; j < parameters; ++j) {
					addReferencedColumns((ArrayList) ae.get(j), referencedColumns, added);
				}
			}
		}
	}

	private static void addReferencedFunctions(ArrayList nodes, ArrayList<String> referencedFunctions, HashSet added) {
		int nodeCount = nodes.size();
		for (int i = 0; i < nodeCount; ++i) {
			ExprNode node = (ExprNode) nodes.get(i);
			String fn;
			if (node instanceof ExprFunctionNode) {
				ExprFunctionNode f = (ExprFunctionNode) node;
				fn = f.getFunctionName();
				if (!added.contains(fn)) {
					referencedFunctions.add(fn);
					added.add(fn);
				}
			}

			// Same recursion as for columns, so functions used inside aggregation parameters are
			// also collected.
			if (node instanceof ExprAggregationFunctionNode) {
				ExprAggregationFunctionNode ag = (ExprAggregationFunctionNode) node;
				ArrayList ae = ag.getParameterExpressions();
				int parameters = ae.size();
				for (int j = 0; j < parameters; ++j) {
					addReferencedFunctions((ArrayList) ae.get(j), referencedFunctions, added);
				}
			}
		}
	}
}
