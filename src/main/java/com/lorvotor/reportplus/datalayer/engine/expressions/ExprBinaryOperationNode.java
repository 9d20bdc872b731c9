/*
 * Applies one binary operator to the top two entries of an evaluation stack, either to compute a
 * value or to infer a result data type, and can also add a query node for the operator. Both stack
 * paths pop the right operand first, then the left, and push exactly one result. Any date operand
 * makes it a date operation; failing that, any time operand makes it a time operation; otherwise
 * it is a number or string operation. Dates and times are turned into seconds since a reference
 * time, run through the number operation, and then converted back as each case needs.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.TimeValue;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryBinaryOperationNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;

public class ExprBinaryOperationNode
        extends ExprNode {
	/**
	 * Compared by exact string in every evaluation method.
	 */
	private String _operation; // +,-,*,/,^,&

	/**
	 * Returns the value just assigned.
	 */
	public String setOperation(String value) {
		return this._operation = value;
	}

	public String getOperation() {
		return this._operation;
	}

	@Override
	public void evaluateResultType(ExprEvaluationContext context,
			ArrayDeque stack) {
		// Pops data types, not values; the right one is on top because it was pushed last.
		final Object rightOperand = NativeDataLayerUtility.unwrapNull(stack
				.pop());
		final Object leftOperand = NativeDataLayerUtility.unwrapNull(stack
				.pop());

		// An unknown type on either side yields a wrapped null type, so the unknown type carries
		// into the result.
		if (rightOperand == null || leftOperand == null) {
			stack.push(NativeDataLayerUtility.wrapNull(null));
			return;
		}

		DashboardDataType rightDataType = (DashboardDataType) rightOperand;
		DashboardDataType leftDataType = (DashboardDataType) leftOperand;

		// Dates take precedence: a DATE with a TIME operand is typed by the date rules.
		if (isDateOrDateTime(rightDataType) || isDateOrDateTime(leftDataType)) {
			stack.push(evaluateDateOperationType(leftDataType, rightDataType));
		} else if (rightDataType == DashboardDataType.TIME
				|| leftDataType == DashboardDataType.TIME) {
			stack.push(evaluateTimeOperationType(leftDataType, rightDataType));
		} else {
			stack.push(evaluateNumberOperationType(leftDataType, rightDataType));
		}
	}

	@Override
	public void evaluate(ExprEvaluationContext context, ArrayDeque stack) {
		// Operand objects may be Double, String, Calendar or TimeValue.
		Object rightOperand = stack.pop();
		Object leftOperand = stack.pop();
		// Same precedence as evaluateResultType, but decided by runtime class: Calendar first,
		// then TimeValue.
		if (rightOperand instanceof Calendar || leftOperand instanceof Calendar) {
			stack.push(this.evaluateDateOperation(leftOperand, rightOperand));
		} else if (rightOperand instanceof TimeValue
				|| leftOperand instanceof TimeValue) {
			stack.push(this.evaluateTimeOperation(leftOperand, rightOperand));
		} else {
			stack.push(this.evaluateNumberOperation(leftOperand, rightOperand));
		}
	}

	/**
	 * Adds a DatasetQueryBinaryOperationNode for this operation to the
	 * queryNodes list.
	 *
	 * @param context
	 *            Evaluation context.
	 * @param queryNodes
	 *            Query nodes being built.
	 * @return True.
	 */
	@Override
	public boolean evaluateDatasetQueryNode(ExprEvaluationContext context,
			ArrayList queryNodes) {
		// Records only the operator string.
		queryNodes.add(new DatasetQueryBinaryOperationNode(this.getOperation()));
		return true;
	}
	
	@Override
	public String getNodeDescription() {
		return this.getOperation() + " operator";
	}

	// region Number Operation Type Evaluation

	private Object evaluateNumberOperation(Object leftOperand,
			Object rightOperand) {
		if (this.getOperation().equals("+")) {
			return NativeDataLayerUtility.wrapDouble(NativeDataLayerUtility.toDouble(leftOperand)
				+ NativeDataLayerUtility.toDouble(rightOperand));
		} else if (this.getOperation().equals("-")) {
			return NativeDataLayerUtility.wrapDouble(NativeDataLayerUtility.toDouble(leftOperand)
				- NativeDataLayerUtility.toDouble(rightOperand));
		} else if (this.getOperation().equals("*")) {
			return NativeDataLayerUtility.wrapDouble(NativeDataLayerUtility.toDouble(leftOperand)
				* NativeDataLayerUtility.toDouble(rightOperand));
		} else if (this.getOperation().equals("/")) {
			return NativeDataLayerUtility.wrapDouble(NativeDataLayerUtility.toDouble(leftOperand)
				/ NativeDataLayerUtility.toDouble(rightOperand));
		} else if (this.getOperation().equals("&")) {
			String leftStringProxy = objectToString(leftOperand);
			String rightStringProxy = objectToString(rightOperand);
			// Concatenation formats each side with objectToString, so a Double joins in its
			// formatted decimal form.
			return leftStringProxy + rightStringProxy;
		} else if (this.getOperation().equals("^")) {
			// For example, 2 ^ 10 gives Math.pow(2, 10) = 1024.
			return NativeDataLayerUtility.wrapDouble(Math.pow(NativeDataLayerUtility.toDouble(leftOperand),
				NativeDataLayerUtility.toDouble(rightOperand)));
		}
		// Any operator not matched above yields NaN.
		return NativeDataLayerUtility.wrapDouble(Double.NaN);
	}

	/**
	 * Only & is typed as a string; every other operator, unknown ones included, is typed NUMBER.
	 */
	private DashboardDataType evaluateNumberOperationType(
			DashboardDataType leftDataType, DashboardDataType rightDataType) {
		if (this.getOperation().equals("&")) {
			return DashboardDataType.STRING1;
		} else {
			return DashboardDataType.NUMBER;
		}
	}

	// endregion

	// region Date Operation Type Evaluation

	private final static int DayInSeconds = 60 * 60 * 24;

	/**
	 * Calculates an arithmetic operation where at least one operand is a date.
	 * 
	 * @param leftOperand
	 *            Left operand.
	 * @param rightOperand
	 *            Right operand.
	 * @return Resulting operation.
	 */
	private Object evaluateDateOperation(Object leftOperand, Object rightOperand) {
		if (leftOperand instanceof TimeValue
				&& rightOperand instanceof Calendar) {
			// The time is placed on a date with dateTimeFromTime, and the result in seconds is
			// divided by 86400 to give days.
			double leftNum = NativeExprUtility.getSecondsSinceReferenceTime(NativeDataLayerUtility.dateTimeFromTime((TimeValue) leftOperand));
			double rightNum = NativeExprUtility
					.getSecondsSinceReferenceTime((Calendar) rightOperand);
			Object evaluated = evaluateNumberOperation(leftNum, rightNum);
			return NativeDataLayerUtility.wrapDouble(NativeDataLayerUtility.toDouble(evaluated) / DayInSeconds);
		} else if (leftOperand instanceof Calendar
				&& rightOperand instanceof Calendar) {
			// Two dates give a day count; for example, subtracting dates two days apart gives
			// 172800 / 86400 = 2.
			double leftNum = NativeExprUtility
					.getSecondsSinceReferenceTime((Calendar) leftOperand);
			double rightNum = NativeExprUtility
					.getSecondsSinceReferenceTime((Calendar) rightOperand);
			Object evaluated = evaluateNumberOperation(leftNum, rightNum);
			return NativeDataLayerUtility.wrapDouble(NativeDataLayerUtility.toDouble(evaluated) / DayInSeconds);
		} else if (leftOperand instanceof String
				|| rightOperand instanceof String) {
			String stringLeft;
			String stringRight;
			// At least one side is a Calendar here and both are not, so if the left is not, the
			// right is and the left must be the String.
			if (leftOperand instanceof Calendar) {
				stringLeft = objectToString(leftOperand);
				stringRight = (String) rightOperand;
			} else {
				stringLeft = ((String) leftOperand);
				stringRight = objectToString(rightOperand);
			}

			return this.evaluateNumberOperation(stringLeft, stringRight);

		} else {

			// use number operation

			boolean needsMultiplication = this.getOperation().equals("+")
					|| this.getOperation().equals("-");

			double leftNum = leftOperand instanceof Calendar ? NativeExprUtility
					.getSecondsSinceReferenceTime((Calendar) leftOperand)
					: (needsMultiplication ? NativeDataLayerUtility.toDouble(leftOperand) * DayInSeconds
							: NativeDataLayerUtility.toDouble(leftOperand));
			double rightNum = rightOperand instanceof Calendar ? NativeExprUtility
					.getSecondsSinceReferenceTime((Calendar) rightOperand)
					: (needsMultiplication ? NativeDataLayerUtility.toDouble(rightOperand) * DayInSeconds
							: NativeDataLayerUtility.toDouble(rightOperand));

			Object evaluated = this.evaluateNumberOperation(leftNum, rightNum);

			double evaluatedDouble = NativeDataLayerUtility.toDouble(evaluated);
			// A NaN result, such as from an unknown operator, gives a wrapped null instead of a
			// date.
			if (Double.isNaN(evaluatedDouble)) {
				return NativeDataLayerUtility.wrapNull(null);
			}

			// The result in seconds is read back as a date, so this branch returns a Calendar or a
			// wrapped null.
			Calendar dateVal = NativeExprUtility
					.getDateFromSecondsSinceReferenceTime(NativeDataLayerUtility.toDouble(evaluatedDouble));
			return dateVal;

		}
	}

	/**
	 * Represents the operation result data type between a pair of data types.
	 * Custom behavior depending on operation used (plus, minus, etc).
	 * 
	 * @param leftDataType
	 *            Data type for the left operand.
	 * @param rightDataType
	 *            Data type for the right operand.
	 * @return Result data type.
	 */
	private DashboardDataType evaluateDateOperationType(
			DashboardDataType leftDataType, DashboardDataType rightDataType) {
		// Two dates are typed NUMBER, matching the day count evaluateDateOperation returns.
		if (isDateOrDateTime(leftDataType) && isDateOrDateTime(rightDataType)) {
			return DashboardDataType.NUMBER;
		} else if (this.getOperation().equals("&")) {
			return DashboardDataType.STRING1;
		} else {
			// Any other mix with a date, DATE with TIME included, is typed DATE_TIME.
			return DashboardDataType.DATE_TIME;
		}
	}

	// endregion

	// region Time Operation Type Evaluation

	private Object evaluateTimeOperation(Object leftOperand, Object rightOperand) {
		if (leftOperand instanceof TimeValue
				&& rightOperand instanceof TimeValue) {

			double leftNum = NativeExprUtility.getSecondsSinceReferenceTime(NativeDataLayerUtility.dateTimeFromTime((TimeValue) leftOperand));
			double rightNum = NativeExprUtility.getSecondsSinceReferenceTime(NativeDataLayerUtility.dateTimeFromTime((TimeValue) rightOperand));
			Object evaluated = this.evaluateNumberOperation(leftNum, rightNum);
			// The result in seconds is scaled to milliseconds; for example, 10:00 minus 09:59
			// gives 60 * 1000 = 60000.
			return NativeDataLayerUtility.wrapDouble(NativeDataLayerUtility.toDouble(evaluated) * 1000);
		} else {
			// use number operation

			double leftNum;
			double rightNum;
			// For + and - a plain number counts as milliseconds and is divided by 1000 to get
			// seconds, the reverse of the scaling above; for example, time + 5000 adds 5 seconds.
			boolean convert = this.getOperation().equals("+")
					|| this.getOperation().equals("-");
			if (leftOperand instanceof TimeValue) {
				leftNum = NativeExprUtility.getSecondsSinceReferenceTime(NativeDataLayerUtility.dateTimeFromTime((TimeValue) leftOperand));
			} else {
				leftNum = convert == true ? NativeDataLayerUtility
						.toDouble(leftOperand) / 1000 : NativeDataLayerUtility.toDouble(leftOperand);
			}

			if (rightOperand instanceof TimeValue) {
				rightNum = NativeExprUtility.getSecondsSinceReferenceTime(NativeDataLayerUtility.dateTimeFromTime((TimeValue) rightOperand));
			} else {
				rightNum = convert == true ? NativeDataLayerUtility
						.toDouble(rightOperand) / 1000 : NativeDataLayerUtility.toDouble(rightOperand);
			}

			Object result = this.evaluateNumberOperation(leftNum, rightNum);
			// A null or NaN result gives a wrapped null and skips the conversion back to a time.
			if (NativeDataLayerUtility.isNull(result) || (result instanceof Double && Double.isNaN(NativeDataLayerUtility.toDouble(result)))) {
				return NativeDataLayerUtility.wrapNull(null);
			}
			Calendar converted = NativeExprUtility
					.getDateFromSecondsSinceReferenceTime(NativeDataLayerUtility.toDouble(result));
			// Only the time of day is kept from the computed date.
			return NativeDataLayerUtility.timeFromDateTime(converted);
		}
	}

	private DashboardDataType evaluateTimeOperationType(
			DashboardDataType leftDataType, DashboardDataType rightDataType) {
		// Two times are typed NUMBER, matching the millisecond difference; a time with any other
		// type is typed TIME.
		if (leftDataType == DashboardDataType.TIME
				&& rightDataType == DashboardDataType.TIME) {
			return DashboardDataType.NUMBER;
		} else {
			return DashboardDataType.TIME;
		}
	}

	// endregion

	// region Helper Methods

	private static String objectToString(Object obj) {
		// Doubles go through formatDecimal with arguments 0 and 2, null becomes "<null>", dates
		// use formatDateTime, and anything else uses toString.
		if (obj instanceof Double) {
			return NativeDataLayerUtility.formatDecimal((Double) obj, 0, 2);
		} else if (obj == null) {
			return "<null>";
		} else if (obj instanceof Calendar) {
			return NativeDataLayerUtility.formatDateTime((Calendar) obj);
		} else {
			return obj.toString();
		}
	}

	// endregion
}
