/*
 * Turns dataset expression nodes into BigQuery SQL text by overriding the base visitor's hooks.
 * Function names are upper-cased. Some of them are swapped for BigQuery built-ins or rebuilt from
 * their parameters, and the rest go to the base visitor. A null return means parameter processing
 * failed, and it is passed straight back to the caller. DATE and TIME read their parameter list
 * from the end and pad the missing parts with zeros.
 */
package com.lorvotor.reportplus.datalayer.providers.bigquery;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFieldReferenceNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class BigQueryDatasetQueryVisitor extends BaseSqlDatasetQueryVisitor {

	public BigQueryDatasetQueryVisitor(IDataLayerContext context) {
		super(context);
	}

	@Override
	protected String visitFunction(DatasetQueryFunctionNode node, ArrayDeque queue, DataLayerErrorBlock errorBlock) {
		// Upper-casing makes every name comparison below case-insensitive.
		String name = StringHelper.toUpperCaseInvariant(node.getFunctionName());
		
		// Boolean literals are emitted as bare keywords, without reading any parameters.
		if (name.equals("TRUE") || name.equals("FALSE"))
			return name;
		
		if (name.equals("FIND")) {
			ArrayList<String> parameters = processParameters(node, queue, errorBlock);
			if (parameters == null)
				return null;
			
			// With list [a, b] this gives STRPOS(a, b); any other count uses the last three
			// entries, so [a, b, c] gives STRPOS(SUBSTR(b, a), c).
			if (parameters.size() == 2) {
				return "STRPOS(" + parameters.get(parameters.size() - 2) + ", " + parameters.get(parameters.size() - 1) + ")";
			} else {
				return "STRPOS(SUBSTR(" + parameters.get(parameters.size() - 2) + ", " + parameters.get(parameters.size() - 3) + "), " + parameters.get(parameters.size() - 1) + ")";
			}
		}
		
		return super.visitFunction(node, queue, errorBlock);
	}

	@Override
	protected String visitNow(DatasetQueryFunctionNode node, ArrayDeque queue, DataLayerErrorBlock errorBlock) {
		return visitFunctionWithName(node, queue, "CURRENT_DATETIME", errorBlock);
	}

	@Override
	protected String visitToday(DatasetQueryFunctionNode node, ArrayDeque queue, DataLayerErrorBlock errorBlock) {
		return visitFunctionWithName(node, queue, "CURRENT_DATE", errorBlock);
	}

	@Override
	protected String visitIf(DatasetQueryFunctionNode node, ArrayDeque queue, DataLayerErrorBlock errorBlock) {
        // IF is emitted as a call with comma-separated parameters.
        return visitFunction(node, queue, "IF(", ", ", ")", errorBlock);
	}

	@Override
	protected String visitFieldReference(DatasetQueryFieldReferenceNode node, ArrayDeque list, DataLayerErrorBlock errorBlock) {
		// Uses the same sanitising as BigQueryBuilder.getSafeIdentifier, so fields are quoted the
		// same way in expressions and in built queries.
		return BigQueryUtils.sanitisedField(node.getFieldName());
	}

	@Override
	protected String visitDate(DatasetQueryFunctionNode node, ArrayDeque queue, DataLayerErrorBlock errorBlock) {
		ArrayList<String> parameters = processParameters(node, queue, errorBlock);
		if (parameters == null)
			return null;

		int count = parameters.size();
		StringBuilder sb = new StringBuilder();
		sb.append("DATETIME(");
		// Reads the list from last to first, so [d, m, y] gives DATETIME(y, m, d, 0, 0, 0). Counts
		// above six are all written out without truncation.
		for (int i = 0; i < count; i++) {
			if (i > 0) sb.append(", ");
			sb.append(parameters.get(count - i - 1));
		}
		for (int i = count; i < 6; i++) {
			if (i > 0) sb.append(", ");
			sb.append("0");
		}
		sb.append(")");

		return NativeDataLayerUtility.getStringFromBuilder(sb);
	}

	@Override
	protected String visitTime(DatasetQueryFunctionNode node, ArrayDeque queue, DataLayerErrorBlock errorBlock) {
		ArrayList<String> parameters = processParameters(node, queue, errorBlock);
		if (parameters == null)
			return null;

		int count = parameters.size();
		StringBuilder sb = new StringBuilder();
		sb.append("TIME(");
		// At most three entries are read in reverse, and fewer are padded: [h] gives TIME(h, 0,
		// 0).
		for (int i = 0; i < Math.min(count, 3); i++) {
			if (i > 0) sb.append(", ");
			sb.append(parameters.get(count - i - 1));
		}
		for (int i = count; i < 3; i++) {
			if (i > 0) sb.append(", ");
			sb.append("0");
		}
		sb.append(")");
		String time = NativeDataLayerUtility.getStringFromBuilder(sb);

		// Milliseconds are added via TIME_ADD
		if (count > 3) {
			// With [ms, s, m, h] the time is TIME(h, m, s) and this wraps it as TIME_ADD(...,
			// INTERVAL ms MILLISECOND).
			time = "TIME_ADD(" + time + ", INTERVAL " + parameters.get(count - 3 - 1) + " MILLISECOND)";
		}

		return time;
	}

	@Override
	protected String visitRand(DatasetQueryFunctionNode node, ArrayDeque queue, DataLayerErrorBlock errorBlock) {
		// RAND, EXP, TRUNC and MOD map directly to BigQuery functions of the same names.
		return visitFunctionWithName(node, queue, "RAND", errorBlock);
	}

	@Override
	protected String visitExp(DatasetQueryFunctionNode node, ArrayDeque queue, DataLayerErrorBlock errorBlock) {
		return visitFunctionWithName(node, queue, "EXP", errorBlock);
	}

	@Override
	protected String visitTrunc(DatasetQueryFunctionNode node, ArrayDeque queue, DataLayerErrorBlock errorBlock) {
		return visitFunctionWithName(node, queue, "TRUNC", errorBlock);
	}

	@Override
	protected String visitMod(DatasetQueryFunctionNode node, ArrayDeque queue, DataLayerErrorBlock errorBlock) {
		return visitFunctionWithName(node, queue, "MOD", errorBlock);
	}

}
