package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryAggregationNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryBinaryOperationNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryConstantNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFieldReferenceNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFunctionNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryNode;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryUnaryOperationNode;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Visitor with dataset query nodes
 */
public class BaseSqlDatasetQueryVisitor {

	private String setFindFunctionName(String value) {
		_findFunctionName = value;
		return value;
	}

	private String getFindFunctionName() {
		return _findFunctionName;
	}

	public ISqlFieldReferenceProducer setSqlFieldReferenceProducer(ISqlFieldReferenceProducer value) {
		_sqlFieldReferenceProducer = value;
		return value;
	}

	public ISqlFieldReferenceProducer getSqlFieldReferenceProducer() {
		return _sqlFieldReferenceProducer;
	}

	/**
	 * BaseSqlDatasetQueryVisitor constructor
	 * @param context the IDataLayerContext
	 */
	public BaseSqlDatasetQueryVisitor(IDataLayerContext context) {
		this(context, "INSTR");
	}

	protected BaseSqlDatasetQueryVisitor(IDataLayerContext context, String findFunctionName) {
		super();
		_context = context;
		setFindFunctionName(findFunctionName);
	}

	/**
	 * Visits the node
	 * @param node dataset query node
	 * @param QueryStack the stack of pending dataset query nodes to process
	 * @param errorBlock error block. << error >>
	 * @return SQL corresponding to this node
	 */
	public String visit(
		DatasetQueryNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		// Operands sit on QueryStack below the node that uses them and are popped last operand
		// first, so every visit must pop exactly the nodes it owns or later nodes get the wrong
		// operands.
		if (node instanceof DatasetQueryBinaryOperationNode) {
			return visitBinaryOperation((DatasetQueryBinaryOperationNode)node, QueryStack, errorBlock);
		}
		if (node instanceof DatasetQueryFieldReferenceNode)
		{
			// When a producer is set it replaces visitFieldReference entirely and receives only
			// the field name, not the node or the stack.
			if (getSqlFieldReferenceProducer() != null) {
				return getSqlFieldReferenceProducer().fieldReferenceSql(((DatasetQueryFieldReferenceNode)node).getFieldName(), errorBlock);
			}
			return visitFieldReference((DatasetQueryFieldReferenceNode)node, QueryStack, errorBlock);
		}
		if (node instanceof DatasetQueryAggregationNode) {
			return visitAggregation((DatasetQueryAggregationNode)node, QueryStack, errorBlock);
		}
		if (node instanceof DatasetQueryConstantNode) {
			return visitConstant((DatasetQueryConstantNode)node, QueryStack, errorBlock);
		}
		if (node instanceof DatasetQueryUnaryOperationNode) {
			return visitUnaryOperation((DatasetQueryUnaryOperationNode)node, QueryStack, errorBlock);
		}
		if (node instanceof DatasetQueryFunctionNode) {
			return visitFunction((DatasetQueryFunctionNode)node, QueryStack, errorBlock);
		}
		// Unknown node types report through errorBlock and return null, which callers treat as
		// failure.
		errorBlock.invoke(new ReportPlusError("Dataset query node not supported"));
		return null;
	}

	/**
	 * Visits binary operation node
	 * @param node binary operation node
	 * @param QueryStack the stack of pending dataset query nodes to process
	 * @param errorBlock error block. << error >>
	 * @return SQL corresponding to this node
	 */
	protected String visitBinaryOperation(
		DatasetQueryBinaryOperationNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		// The right operand is popped first because it was pushed last; swapping these pops would
		// reverse non-commutative operators such as "-" and "/".
		String right = visit((DatasetQueryNode)QueryStack.pop(), QueryStack, errorBlock);
		if (right == null) {
			return null;
		}
		String left = visit((DatasetQueryNode)QueryStack.pop(), QueryStack, errorBlock);
		if (left == null) {
			return null;
		}
		// "^" is rendered as POWER(left, right) instead of being passed through as an operator.
		if (node.getOperation().equals("^")) {
			return "POWER(" + left + ", " + right + ")";
		}
		// The outer parentheses keep nested operations grouped as in the source tree, whatever the
		// SQL precedence of the operator.
		return "(" + left + getSqlBinaryOperator(node.getOperation()) + right + ")";
	}

	/**
	 * Visits SQL function node
	 * @param node function node
	 * @param QueryStack the stack of pending dataset query nodes to process
	 * @param errorBlock error block. << error >>
	 * @return SQL corresponding to this node
	 */
	protected String visitFunction(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		// Names are upper-cased invariantly, so matching is case-insensitive and does not depend
		// on the current locale.
		String funcName = StringHelper.toUpperCaseInvariant(node.getFunctionName());
		if (funcName.equals("OR")) {
			return visitOr(node, QueryStack, errorBlock);
		}
		if (funcName.equals("AND")) {
			return visitAnd(node, QueryStack, errorBlock);
		}
		if (funcName.equals("CONCATENATE")) {
			return visitConcatenate(node, QueryStack, errorBlock);
		}
		if (funcName.equals("FIND")) {
			return visitFind(node, QueryStack, errorBlock);
		}
		if (funcName.equals("EMPTY")) {
			return visitEmpty(node, QueryStack, errorBlock);
		}
		if (funcName.equals("ISEMPTY")) {
			return visitIsEmpty(node, QueryStack, errorBlock);
		}
		if (funcName.equals("DATE")) {
			return visitDate(node, QueryStack, errorBlock);
		}
		if (funcName.equals("TIME")) {
			return visitTime(node, QueryStack, errorBlock);
		}
		if (funcName.equals("WEEKDAY")) {
			return visitWeekDay(node, QueryStack, errorBlock);
		}
		if (funcName.equals("WEEKNUM")) {
			return visitWeekNum(node, QueryStack, errorBlock);
		}
		if (funcName.equals("IF")) {
			return visitIf(node, QueryStack, errorBlock);
		}
		if (funcName.equals("TRUE")) {
			return visitTrue(node, QueryStack, errorBlock);
		}
		if (funcName.equals("FALSE")) {
			return visitFalse(node, QueryStack, errorBlock);
		}
		if (funcName.equals("TRUNC")) {
			return visitTrunc(node, QueryStack, errorBlock);
		}
		if (funcName.equals("RANDBETWEEN")) {
			return visitRandBetween(node, QueryStack, errorBlock);
		}
		if (funcName.equals("NOW")) {
			return visitNow(node, QueryStack, errorBlock);
		}
		if (funcName.equals("TODAY")) {
			return visitToday(node, QueryStack, errorBlock);
		}
		if (funcName.equals("MONTHNAME")) {
			return visitMonthName(node, QueryStack, errorBlock);
		}
		if (funcName.equals("MONTHSHORTNAME")) {
			return visitMonthShortName(node, QueryStack, errorBlock);
		}
		if (funcName.equals("LEN")) {
			return visitLen(node, QueryStack, errorBlock);
		}
		if (funcName.equals("ABS")) {
			return visitAbs(node, QueryStack, errorBlock);
		}
		if (funcName.equals("LOG10")) {
			return visitLog10(node, QueryStack, errorBlock);
		}
		if (funcName.equals("LOG")) {
			return visitLog(node, QueryStack, errorBlock);
		}
		if (funcName.equals("SIGN")) {
			return visitSign(node, QueryStack, errorBlock);
		}
		if (funcName.equals("SQRT")) {
			return visitSqrt(node, QueryStack, errorBlock);
		}
		if (funcName.equals("UPPER")) {
			return visitUpper(node, QueryStack, errorBlock);
		}
		if (funcName.equals("LOWER")) {
			return visitLower(node, QueryStack, errorBlock);
		}
		if (funcName.equals("MID")) {
			return visitMid(node, QueryStack, errorBlock);
		}
		if (funcName.equals("TRIM")) {
			return visitTrim(node, QueryStack, errorBlock);
		}
		if (funcName.equals("NOT")) {
			return visitNot(node, QueryStack, errorBlock);
		}
		if (funcName.equals("REPLACE")) {
			return visitReplace(node, QueryStack, errorBlock);
		}
		if (funcName.equals("YEAR")) {
			return visitYear(node, QueryStack, errorBlock);
		}
		if (funcName.equals("QUARTER")) {
			return visitQuarter(node, QueryStack, errorBlock);
		}
		if (funcName.equals("MONTH")) {
			return visitMonth(node, QueryStack, errorBlock);
		}
		if (funcName.equals("DAY")) {
			return visitDay(node, QueryStack, errorBlock);
		}
		if (funcName.equals("HOUR")) {
			return visitHour(node, QueryStack, errorBlock);
		}
		if (funcName.equals("MINUTE")) {
			return visitMinute(node, QueryStack, errorBlock);
		}
		if (funcName.equals("MOD")) {
			return visitMod(node, QueryStack, errorBlock);
		}
		if (funcName.equals("SECOND")) {
			return visitSecond(node, QueryStack, errorBlock);
		}
		if (funcName.equals("MILLISECOND")) {
			return visitMillisecond(node, QueryStack, errorBlock);
		}
		if (funcName.equals("EXP")) {
			return visitExp(node, QueryStack, errorBlock);
		}
		if (funcName.equals("RAND")) {
			return visitRand(node, QueryStack, errorBlock);
		}
		// The error message keeps the name as written by the caller, not the upper-cased form.
		return unsupportedFunctionWithName(node.getFunctionName(), errorBlock);
	}

	/**
	 * Visits the function node which have the same name in SQL
	 * @param node function node
	 * @param QueryStack the stack of pending dataset query nodes to process
	 * @param functionName name of the function in SQL
	 * @param errorBlock error block. << error >>
	 */
	protected String visitFunctionWithName(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		String functionName,
		DataLayerErrorBlock errorBlock)
	{
		return visitFunction(node, QueryStack, functionName + "(", ", ", ")", errorBlock);
	}

	protected static String unsupportedFunction(
		DatasetQueryFunctionNode node,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunctionWithName(node.getFunctionName(), errorBlock);
	}

	protected static String unsupportedFunctionWithName(
		String functionName,
		DataLayerErrorBlock errorBlock)
	{
		// Always reports through errorBlock and returns null.
		errorBlock.invoke(new ReportPlusError(functionName + " not supported"));
		return null;
	}

	/**
	 * Base function visiting method
	 * @param node function node
	 * @param QueryStack the stack of pending dataset query nodes to process
	 * @param startString prefix to be added before the parameters
	 * @param paramsSeparator separator between the params
	 * @param endString suffix to be added after the parameters
	 * @param errorBlock error block. << error >>
	 */
	protected String visitFunction(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		String startString,
		String paramsSeparator,
		String endString,
		DataLayerErrorBlock errorBlock)
	{
		// params holds the arguments in reverse source order: for f(a, b, c) the list is [c, b,
		// a].
		ArrayList<String> params = processParameters(node, QueryStack, errorBlock);
		if (params == null) {
			return null;
		}
		int count = params.size();
		StringBuilder sb = new StringBuilder();
		sb.append(startString);
		// Walking the list backwards restores source order, so f(a, b, c) becomes startString +
		// "a, b, c" + endString.
		for (int i = count - 1; i >= 0; --i)
		{
			sb.append(params.get(i));
			if (i > 0) {
				sb.append(paramsSeparator);
			}
		}
		sb.append(endString);
		return
				NativeDataLayerUtility.getStringFromBuilder(sb);
	}

	/**
	 * Pops values from the given stack - expanding them to {@code SQL} - and adds them to a list
	 * @param node function node
	 * @param QueryStack the stack of pending dataset query nodes to process
	 * @param errorBlock << error >> block, may be executed
	 * @return list of parameters as SQL, with {@code NULL} for any node that produced no SQL
	 */
	protected ArrayList<String> processParameters(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		// Pops exactly getParameterCount() nodes so the stack stays aligned for the caller. The
		// returned list is never null and holds no null entries, because a parameter that yields
		// no SQL is stored as the literal "NULL".
		int count = node.getParameterCount();
		ArrayList<String> params = new ArrayList<String>();
		for (int i = 0; i < count; ++i)
		{
			String param = visit((DatasetQueryNode)QueryStack.pop(), QueryStack, errorBlock);
			if (param == null) {
				params.add("NULL");
			}
			else {
				params.add(param);
			}
		}
		return params;
	}

	// region Function-Visiting functions

	protected String visitFind(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		// Arguments arrive reversed. FIND(needle, haystack) gives params [haystack, needle], which
		// is already the order emitted below. FIND(needle, haystack, start) gives [start,
		// haystack, needle].
		ArrayList<String> params = processParameters(node, QueryStack, errorBlock);
		if (params == null) {
			return null;
		}
		int count = params.size();
		boolean skipStart = false;
		// With three arguments params[0] is the start position. Only a value that converts to 1 is
		// accepted, and it is then left out of the output.
		if (count == 3)
		{
			skipStart = true;
			if (params.get(0) == null)
			{
				errorBlock.invoke(new ReportPlusError("Invalid parameter for FIND, only 1 is supported for the start position"));
				return null;
			}
			else if (NativeDataLayerUtility.toInt(params.get(0), 0) != 1) {
				errorBlock.invoke(new ReportPlusError("Invalid parameter for FIND, only 1 is supported for the start position"));
				return null;
			}
		}
		boolean first = true;
		StringBuilder sb = new StringBuilder();
		sb.append(getFindFunctionName());
		sb.append("(");
		// Emits the remaining params in list order, e.g. [start, haystack, needle] becomes
		// INSTR(haystack, needle) with the default function name.
		for (int i = 0; i < count; ++i)
		{
			if (i == 0 && skipStart) {
				continue;
			}
			if (first) {
				first = false;
			}
			else {
				sb.append(", ");
			}
			sb.append(params.get(i));
		}
		sb.append(")");
		return
				NativeDataLayerUtility.getStringFromBuilder(sb);
	}

	/**
	 * Builds a date string from the arguments and converts it with strftime('%s', ...), which
	 * gives seconds since the Unix epoch, cast to real so it compares with TODAY and NOW.
	 */
	protected String visitDate(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		ArrayList<String> params = processParameters(node, QueryStack, errorBlock);
		if (params == null) {
			return null;
		}
		int count = params.size();
		StringBuilder sb = new StringBuilder();
		sb.append("cast(strftime('%s', ");
		int i = 0;
		// j walks params backwards to restore source order, while i counts emitted parts to choose
		// the separator before each one.
		for (int j = count - 1; j >= 0; --j)
		{
			if (i > 0) {
				sb.append("||");
				// Parts 2 and 3 are preceded by '-', part 4 by 'T' and any later part by ':'.
				// Three arguments give Y-M-D, and six give Y-M-DTh:m:s.
				if (i < 3) {
					sb.append("'-'");
				}
				else if (i == 3) {
					sb.append("'T'");
				}
				else {
					sb.append("':'");
				}
				sb.append("||");
			}
			// Each part is padded to at least two digits, so month 3 becomes "03". Four-digit
			// years are unchanged.
			sb.append("printf('%02d', ");
			sb.append(params.get(j));
			sb.append(")");
			i++;
		}
		sb.append(") as real)");
		return
				NativeDataLayerUtility.getStringFromBuilder(sb);
	}

	protected String visitTime(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitWeekNum(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitTrue(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitFalse(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitWeekDay(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitTrunc(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitRandBetween(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	/**
	 * Expects exactly one argument; any other count is reported through errorBlock.
	 */
	protected String visitIsEmpty(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		ArrayList<String> params = processParameters(node, QueryStack, errorBlock);
		if (params == null) {
			return null;
		}
		int count = params.size();
		if (count != 1)
		{
			errorBlock.invoke(new ReportPlusError("Invalid parameter count for ISEMPTY: " + count));
			return null;
		}
		// NULLIF turns '' into NULL, so the test is true both for NULL and for the empty string.
		return "NULLIF(" + params.get(0) + ", '')" + " IS NULL";
	}

	protected String visitEmpty(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	/**
	 * The date comes from the context at the time the SQL is built, not from the database clock.
	 * It is embedded as a literal and converted like DATE output.
	 */
	protected String visitToday(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		// Only the date part is formatted, so the value is midnight of the context's current day.
		return "cast(strftime('%s', '" + NativeExprUtility.formatDate(_context.getDateTime().getToday(), "yyyy-MM-dd", null) + "') as real)";
	}

	/**
	 * Like TODAY, this is fixed when the SQL is generated and includes the time to the second.
	 */
	protected String visitNow(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return "cast(strftime('%s', '" + NativeExprUtility.formatDate(_context.getDateTime().getNow(), "yyyy-MM-dd'T'HH:mm:ss", null) + "') as real)";
	}

	protected String visitMonthName(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitMonthShortName(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitOr(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return visitFunction(node, QueryStack, "(", " OR ", ")", errorBlock);
	}

	protected String visitAnd(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return visitFunction(node, QueryStack, "(", " AND ", ")", errorBlock);
	}

	protected String visitConcatenate(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		// Uses the same overridable operator as "&" in getSqlBinaryOperator, so both forms change
		// together.
		return visitFunction(node, QueryStack, "(", " " + getConcatenateOperator() + " ", ")", errorBlock);
	}

	protected String visitLen(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return visitFunctionWithName(node, QueryStack, "LENGTH", errorBlock);
	}

	protected String visitAbs(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return visitFunctionWithName(node, QueryStack, "ABS", errorBlock);
	}

	protected String visitLog10(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return visitFunctionWithName(node, QueryStack, "LOG10", errorBlock);
	}

	protected String visitLog(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return visitFunctionWithName(node, QueryStack, "LOG", errorBlock);
	}

	protected String visitSign(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return visitFunctionWithName(node, QueryStack, "SIGN", errorBlock);
	}

	protected String visitSqrt(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return visitFunctionWithName(node, QueryStack, "SQRT", errorBlock);
	}

	protected String visitUpper(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return visitFunctionWithName(node, QueryStack, "UPPER", errorBlock);
	}

	protected String visitLower(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return visitFunctionWithName(node, QueryStack, "LOWER", errorBlock);
	}

	protected String visitMid(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		// Arguments are passed through in source order, so MID(text, start, length) maps directly
		// to SUBSTR(text, start, length).
		return visitFunctionWithName(node, QueryStack, "SUBSTR", errorBlock);
	}

	protected String visitTrim(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return visitFunctionWithName(node, QueryStack, "TRIM", errorBlock);
	}

	protected String visitNot(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return visitFunctionWithName(node, QueryStack, "NOT", errorBlock);
	}

	/**
	 * Arguments arrive reversed: params[2] is the condition, params[1] the value when true and
	 * params[0] the value when false.
	 */
	protected String visitIf(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		ArrayList<String> params = processParameters(node, QueryStack, errorBlock);
		if (params == null) {
			return null;
		}
		// Fewer than three arguments is reported through errorBlock. With more than three, the
		// indexes below no longer point at the first three source arguments.
		if (params.size() < 3)
		{
			errorBlock.invoke(new ReportPlusError("Expected 3 parameters for the IF function"));
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("CASE WHEN ");
		sb.append(params.get(2));
		sb.append(" THEN ");
		sb.append(params.get(1));
		sb.append(" ELSE ");
		sb.append(params.get(0));
		sb.append(" END");
		return
				NativeDataLayerUtility.getStringFromBuilder(sb);
	}

	protected String visitReplace(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitYear(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitQuarter(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitMonth(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitDay(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitHour(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitMinute(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitMod(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitSecond(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitMillisecond(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitExp(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	protected String visitRand(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		return unsupportedFunction(node, errorBlock);
	}

	/**
	 * Trick using `RAND()` to produce a semi-random number between the provided bounds
	 */
	protected String randBetweenUsingRand(
		DatasetQueryFunctionNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		// Arguments arrive reversed, so params[0] holds the second source argument and params[1]
		// the first. The emitted expression starts at params[1] and scales RAND() by params[0]
		// minus params[1] plus one, so params[0] itself can be produced.
		ArrayList<String> params = processParameters(node, QueryStack, errorBlock);
		if (params == null) {
			return null;
		}
		if (params.size() == 2)
		{
			String startString = params.get(0);
			String endString = params.get(1);
			return "FLOOR((" + endString + ") + RAND() * ((" + startString + ")-(" + endString + ")+1))";
		}
		// Any argument count other than two returns null without invoking errorBlock.
		return null;
	}

	// endregion

	/**
	 * The SQL binary operator associated with the {@code NIE} one
	 */
	protected String getSqlBinaryOperator(String nieOperator)
	{
		// Only "&" is translated, to the concatenation operator. Every other operator text goes
		// into the SQL unchanged.
		if (nieOperator.equals("&")) {
			return getConcatenateOperator();
		}
		return nieOperator;
	}

	/**
	 * Visits field reference dataset query node
	 * @param node dataset query field reference node
	 * @param QueryStack the stack of pending dataset query nodes to process
	 * @param errorBlock error block. << error >>
	 * @return SQL corresponding to this node
	 */
	protected String visitFieldReference(
		DatasetQueryFieldReferenceNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		// Field names are wrapped in brackets, and each "]" is doubled so a name containing "]"
		// cannot close the identifier early.
		return "[" + NativeStringUtility.replace(node.getFieldName(), "]", "]]") + "]";
	}

	/**
	 * Visits aggregation dataset query node
	 * @param node dataset query aggregation node
	 * @param QueryStack the stack of pending dataset query nodes to process
	 * @param errorBlock error block. << error >>
	 * @return SQL corresponding to this node
	 */
	protected String visitAggregation(
		DatasetQueryAggregationNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		// The operand is popped before visiting so its own operands stay on the stack for the
		// recursive call.
		DatasetQueryNode operand = (DatasetQueryNode)QueryStack.pop();
		// The aggregation function name is emitted as returned by the node, with no mapping.
		return node.getFunction() + "(" + visit(operand, QueryStack, errorBlock) + ")";
	}

	/**
	 * Visits unary operation dataset query node
	 * @param node dataset query unary operation node
	 * @param QueryStack the stack of pending dataset query nodes to process
	 * @param errorBlock error block. << error >>
	 * @return SQL corresponding to this node
	 */
	protected String visitUnaryOperation(
		DatasetQueryUnaryOperationNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		DatasetQueryNode operand = (DatasetQueryNode)QueryStack.pop();
		// The operator text goes directly in front of the operand inside parentheses, e.g. "-" and
		// x give "(-x)".
		return "(" + node.getOperation() + visit(operand, QueryStack, errorBlock) + ")";
	}

	/**
	 * Visits a string constant value
	 * @param str value string
	 * @return SQL corresponding to this node value
	 */
	protected String visitConstantString(String str)
	{
		// Single quotes are doubled, so O'Neil becomes 'O''Neil'.
		return "'" + NativeStringUtility.replace(str, "'", "''") + "'";
	}

	/**
	 * Visits constant dataset query node
	 * @param node dataset query constant node
	 * @param QueryStack the stack of pending dataset query nodes to process
	 * @param errorBlock error block. << error >>
	 * @return SQL corresponding to this node
	 */
	protected String visitConstant(
		DatasetQueryConstantNode node,
		ArrayDeque QueryStack,
		DataLayerErrorBlock errorBlock)
	{
		Object constant = node.getValue();
		// A missing value becomes the SQL keyword NULL, not the string 'NULL'.
		if (constant == null) {
			return "NULL";
		}
		else if (constant instanceof String) {
			return visitConstantString((String)constant);
		}
		else if (constant instanceof Calendar) {
			// Dates become quoted text in whatever format NativeDataLayerUtility.formatDate
			// produces.
			return "'" + NativeDataLayerUtility.formatDate((Calendar)constant) + "'";
		}
		else if (constant instanceof Double) {
			// Doubles use the node's own string form instead of Double.toString.
			return node.getStringValue();
		}
		// Any other type, such as integers or booleans, is emitted through toString without
		// quoting.
		return constant.toString();
	}

	protected IDataLayerContext _context;

	private String _findFunctionName;
	private ISqlFieldReferenceProducer _sqlFieldReferenceProducer;

	/**
	 * To be overridden to change the concatenation operator
	 */
	protected String getConcatenateOperator() {
		// Subclasses for databases without "||" override this, and both CONCATENATE and "&" follow
		// it.
		return "||";
	}
}
