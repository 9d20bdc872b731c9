/*
 * Turns dataset query expression nodes into Athena SQL text, with each visit method returning a
 * fragment string or null when processing the parameters fails. Most functions map to a SQL
 * function through the base visitFunctionWithName. Date, time, weekday and month-name calls are
 * rewritten as composite expressions, and constant nodes become fixed SQL keywords or literals.
 */
package com.lorvotor.reportplus.datalayer.providers.athena;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFieldReferenceNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFunctionNode;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlDatasetQueryVisitor;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class AthenaDatasetQueryVisitor extends BaseSqlDatasetQueryVisitor {

	public AthenaDatasetQueryVisitor(IDataLayerContext context) {
		// "STRPOS" is handed to the base visitor, which decides how it is used.
		super(context, "STRPOS");
	}

	@Override
	protected String visitDate(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		// A null parameter list is passed on as a null fragment.
		ArrayList<String> paramStrings = processParameters(expr, output, errorBlock);
		if (paramStrings == null)
			return null;
		int count = paramStrings.size();

		StringBuilder innerResult = new StringBuilder();
		innerResult.append("date_parse(concat(");

		// Format specifiers for year, month, day, hour, minute and second; the n-th value emitted
		// gets the n-th specifier, so more than six parameters would index past this array.
		String[] formatDateNames = {
				"%Y",
				"%m",
				"%d",
				"%H",
				"%i",
				"%s"
		};
		String formatString = "";
		int nameIndex = 0;
		// Parameters are emitted from last to first: for [p0, p1, p2] the result is
		// date_parse(concat(CAST(p2 AS varchar), ' ', CAST(p1 AS varchar), ' ', CAST(p0 AS
		// varchar)), '%Y %m %d').
		for (int i = count - 1; i >= 0; --i) {
			// The values and the format string both get a single space between items, so the
			// concatenated text lines up with the format.
			if (nameIndex > 0) {
				innerResult.append(", ' ', ");
				formatString += " ";
			}
			formatString += formatDateNames[nameIndex];
			innerResult.append("CAST(");
			innerResult.append(paramStrings.get(i));
			innerResult.append(" AS varchar)");
			nameIndex++;
		}
		innerResult.append("), '"+formatString+"')");
		return NativeDataLayerUtility.getStringFromBuilder(innerResult);
	}

	@Override
	protected String visitTime(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		ArrayList<String> paramStrings = processParameters(expr, output, errorBlock);
		if (paramStrings == null)
			return null;
		int count = paramStrings.size();

		String[] timeUnits = {
				"hour",
				"minute",
				"second",
				"millisecond"
		};


		// Starts from the midnight time literal, and each loop step wraps the previous expression
		// in another date_add.
		String lastAddCall = "time '00:00'";


		// Units advance from hour while parameters are read from the end: for [a, b], step 0 gives
		// date_add('hour',CAST(b AS INTEGER),time '00:00') and step 1 adds 'minute' with a around
		// it. Zero parameters yield time '00:00', and more than four overrun timeUnits.
		for (int i = 0; i < count; i++) {
			StringBuilder innerResult = new StringBuilder();
			innerResult.append("date_add(");
			innerResult.append("'").append(timeUnits[i]).append("'").append(",").append("CAST(").append(paramStrings.get(count - i - 1)).append(" AS INTEGER)").append(",").append(lastAddCall).append(")");
			lastAddCall = NativeDataLayerUtility.getStringFromBuilder(innerResult);
		}

		return lastAddCall;
	}

	@Override
	protected String visitFieldReference(DatasetQueryFieldReferenceNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		// Field names are escaped through AthenaUtils rather than emitted as they are.
		String fieldName = AthenaUtils.escapeFieldReference(expr.getFieldName());
		return fieldName;
	}

	@Override
	protected String visitWeekDay(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		String funcName = "day_of_week";
		// Remaps the day_of_week result r to r % 7 + 1; with ISO numbering (Monday 1 to Sunday 7),
		// Sunday becomes 1 and Monday becomes 2.
		return "(" + visitFunctionWithName(expr, output, funcName, errorBlock) + " % 7 + 1)";
	}

	@Override
	protected String visitMonthName(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		return visitMonthName(false, expr, output, errorBlock);
	}

	@Override
	protected String visitMonthShortName(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		return visitMonthName(true, expr, output, errorBlock);
	}

	/**
	 * Shared by the full and short month name visitors, with shortName choosing the format
	 * specifier.
	 */
	private String visitMonthName(boolean shortName, DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		ArrayList<String> paramStrings = processParameters(expr, output, errorBlock);
		if (paramStrings == null)
			return null;

		int paramCount = paramStrings.size();

		// A second parameter (a locale) is reported as unsupported rather than ignored.
		if (paramCount > 1) {
			return unsupportedFunctionWithName("Monthname with locale parameter", errorBlock);
		}

		// %b gives the abbreviated month name and %M the full one, as in DATE_FORMAT(x, '%b');
		// with zero parameters, get(0) throws.
		return "DATE_FORMAT(" + paramStrings.get(0) + ", '"+"%"+(shortName ? "b" : "M" )+"')";
	}

	@Override
	protected String visitYear(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		String funcName = "YEAR";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitMonth(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		String funcName = "MONTH";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitDay(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		String funcName = "DAY";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitHour(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		String funcName = "HOUR";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitMinute(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		String funcName = "MINUTE";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitSecond(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		String funcName = "SECOND";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitMillisecond(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		String funcName = "MILLISECOND";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitQuarter(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		String funcName = "QUARTER";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitReplace(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		String funcName = "REPLACE";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitExp(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock){
		String funcName = "EXP";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitTrunc(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock){
		// Trunc is emitted as TRUNCATE.
		String funcName = "TRUNCATE";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitMod(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock){
		String funcName = "MOD";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitRand(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock){
		String funcName = "RAND";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitRandBetween(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		// The base helper builds the ranged random value from RAND.
		return randBetweenUsingRand(expr, output, errorBlock);
	}

	@Override
	protected String visitLog10(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock){
		String funcName = "LOG10";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitLog(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock){
		String funcName = "LOG";
		return visitFunctionWithName(expr, output, funcName, errorBlock);
	}

	@Override
	protected String visitEmpty(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		// The empty value becomes the SQL NULL literal.
		return "NULL";
	}

	@Override
	protected String visitFalse(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		return "FALSE";
	}

	@Override
	protected String visitNow(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		// Now maps to LOCALTIMESTAMP, which carries no time zone.
		return "LOCALTIMESTAMP";
	}

	@Override
	protected String visitToday(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		return "CURRENT_DATE";
	}

	@Override
	protected String visitTrue(DatasetQueryFunctionNode expr, ArrayDeque output, DataLayerErrorBlock errorBlock) {
		return "TRUE";
	}
}
