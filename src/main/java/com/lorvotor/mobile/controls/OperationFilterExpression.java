/*
 * Represents one node of a filter expression tree: a left operand, an operator and a right
 * operand, where each operand is another filter expression such as a property reference or a
 * literal. The operand and operator setters call the inherited updateBooleanReturn after each
 * change, and resolveHasBooleanReturn reports whether the current operator yields a boolean.
 * Evaluation dispatches on the operator. Comparison, logical and arithmetic operators each
 * evaluate both operands against the same context, provider, schema and environment, then combine
 * the two results. Grouping forwards to whichever operand is present, and static helpers turn
 * operand values, including Calendar timestamps, into numeric types.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

public class OperationFilterExpression extends FilterExpression implements IOperationFilterExpression
{
	/**
	 * _hasLeft records that setLeft ran, even with null; the constructors that assign _left
	 * directly leave it false.
	 */
	private IFilterExpression _left;
	private boolean _hasLeft;
	private IFilterExpression _right;
	private boolean _hasRight;
	private FilterExpressionOperatorType _operator;
	/**
	 * True only for comparison and logical operators, so arithmetic, grouping and NONE nodes
	 * report no boolean result.
	 */
	protected boolean resolveHasBooleanReturn()
	{
		return this.getIsBooleanOperation();
	}

	/**
	 * Gets a value indicating whether this operation is a comparison operation, such as equals, less than, etc.
	 */
	public boolean getIsComparisonOperation()
	{
		// NONE counts as a comparison here because evaluation treats NONE as an equality test.
		switch (this.getOperator()) {
			case NONE:
			case EQUAL:
			case NOT_EQUAL:
			case GREATER_THAN:
			case LESS_THAN:
			case LESS_THAN_OR_EQUAL:
			case GREATER_THAN_OR_EQUAL:
				return true;
			default:
				return false;
		}

	}

	/**
	 * Sets the property name portion of this operation.
	 */
	public String setPropertyName(String value)
	{
		// Replaces the left operand with a property reference built from the name and returns the
		// argument unchanged.
		this.setLeft(property(value));
		return value;
	}

	/**
	 * Gets the property name portion of this operation.
	 */
	public String getPropertyName()
	{
		// Only a property-reference left operand yields a name; a literal or nested operation on
		// the left gives null.
		if (this._left != null && this._left.getIsPropertyReference())
		{
			return ((PropertyReferenceFilterExpression)this._left).getPropertyReference();
		}

		return null;
	}

	public boolean getHasPropertyName()
	{
		return this._left != null && this._left.getIsPropertyReference();
	}

	/**
	 * Sets the value portion of this operation.
	 */
	public Object setValue(Object value)
	{
		// A null value becomes an explicit null literal rather than a null right operand, so
		// getHasValue still reports true while getValue returns null.
		if (value == null)
		{
			this.setRight(nullLiteral());
		}
		else
		{
			this.setRight(literal(value));
		}

		return value;
	}

	/**
	 * Gets the value portion of this operation.
	 */
	public Object getValue()
	{
		// Returns null for a missing right, a null literal or any non-literal right such as a
		// nested expression, so a null result does not tell these cases apart.
		if (this._right == null)
		{
			return null;
		}

		if (this._right.getIsNull())
		{
			return null;
		}

		if (!this._right.getIsLiteral())
		{
			return null;
		}

		return ((LiteralFilterExpression)this._right).getLiteralValue();
	}

	public boolean getHasValue()
	{
		// True whenever any right expression exists, including a null literal or a non-literal
		// expression.
		return this._right != null;
	}

	public IFilterExpression setLeft(IFilterExpression value)
	{
		this._left = value;
		this._hasLeft = true;
		this.updateBooleanReturn();
		return value;
	}

	/**
	 * Gets the left element of the operation.
	 */
	public IFilterExpression getLeft()
	{
		return this._left;
	}

	public boolean getHasLeft()
	{
		return this._hasLeft;
	}

	public IFilterExpression setRight(IFilterExpression value)
	{
		this._right = value;
		this._hasRight = true;
		this.updateBooleanReturn();
		return value;
	}

	/**
	 * Gets the right element of the operation.
	 */
	public IFilterExpression getRight()
	{
		return this._right;
	}

	public boolean getHasRight()
	{
		return this._hasRight;
	}

	/**
	 * Gets/sets the operator of the operation.
	 */
	public FilterExpressionOperatorType setOperator(FilterExpressionOperatorType value)
	{
		this._operator = value;
		// The operator alone decides getIsBooleanOperation, so the boolean-return state is
		// refreshed after it changes.
		this.updateBooleanReturn();
		return value;
	}

	public FilterExpressionOperatorType getOperator()
	{
		return this._operator;
	}

	public boolean getHasOperator()
	{
		return this._operator != FilterExpressionOperatorType.NONE;
	}

	/**
	 * Initializes a new instance of the OperationFilterExpression class with a property name, an operator, and a value.
	 */
	public OperationFilterExpression(String propertyName, FilterExpressionOperatorType operator, Object value)
	{
		// Starting at NONE gives the updateBooleanReturn call inside setPropertyName a defined
		// operator; the real operator is then assigned directly, and setValue triggers the next
		// refresh.
		this._operator = FilterExpressionOperatorType.NONE;
		this.setPropertyName(propertyName);
		this._operator = operator;
		this.setValue(value);
	}

	/**
	 * Initializes a new instance of the OperationFilterExpression class with a property name, an operator, and an expression.
	 */
	public OperationFilterExpression(String propertyName, FilterExpressionOperatorType operator, IFilterExpression right)
	{
		this._operator = FilterExpressionOperatorType.NONE;
		this.setPropertyName(propertyName);
		this._operator = operator;
		// The right is stored without setRight, so _hasRight stays false and no refresh follows
		// the operator assignment.
		this._right = right;
	}

	/**
	 * Initializes a new instance of the OperationFilterExpression class with a left expression, an operator, and a value.
	 */
	public OperationFilterExpression(IFilterExpression left, FilterExpressionOperatorType operator, Object value)
	{
		super();
		this._operator = FilterExpressionOperatorType.NONE;
		// The left is stored without setLeft, so _hasLeft stays false; setValue below sets the
		// right and triggers the refresh.
		this._left = left;
		this._operator = operator;
		this.setValue(value);
	}

	/**
	 * Initializes a new instance of the OperationFilterExpression class with a left expression, an operator, and a right expression.
	 */
	public OperationFilterExpression(IFilterExpression left, FilterExpressionOperatorType operator, IFilterExpression right)
	{
		super();
		this._operator = FilterExpressionOperatorType.NONE;
		// Neither setter is used, so _hasLeft and _hasRight remain false and no refresh runs here.
		this._left = left;
		this._operator = operator;
		this._right = right;
	}

	/**
	 * Initializes a new instance of the OperationFilterExpression class.
	 */
	public OperationFilterExpression()
	{
		super();
		this._operator = FilterExpressionOperatorType.NONE;
	}

	protected boolean getIsBooleanOperation()
	{
		// Unlike getIsComparisonOperation, this treats NONE as not boolean and counts AND, NOT and
		// OR as boolean.
		switch (this.getOperator()) {
			case EQUAL:
			case NOT_EQUAL:
			case GREATER_THAN:
			case LESS_THAN:
			case LESS_THAN_OR_EQUAL:
			case GREATER_THAN_OR_EQUAL:
			case AND:
			case NOT:
			case OR:
				return true;
		}

		return false;
	}

	public int getPrecedence()
	{
		// Read as lower-binds-tighter, the ranks are grouping 0, NOT 4, multiplicative 6–8,
		// additive 9–10, relational 11–14, equality 16–17, AND 18 and OR 19; NONE and any unlisted
		// operator get 99.
		switch (this.getOperator()) {
			case NONE:
				return 99;
			case EQUAL:
				return 16;

			case NOT_EQUAL:
				return 17;
			case GREATER_THAN:
				return 12;
			case LESS_THAN:
				return 11;
			case LESS_THAN_OR_EQUAL:
				return 13;
			case GREATER_THAN_OR_EQUAL:
				return 14;
			case AND:
				return 18;
			case NOT:
				return 4;
			case OR:
				return 19;
			case ADD:
				return 9;
			case SUBTRACT:
				return 10;
			case MULTIPLY:
				return 6;
			case DIVIDE:
				return 7;
			case MODULO:
				return 8;
			case GROUPING:
				return 0;
			default:
				return 99;
		}

	}

	/**
	 * returns the processed result of this operation.
	 */
	public Object evaluateWithEnvironment(Object context, IDataSourceDataProvider provider, IDataSourceSchema schema, IFilterExpressionEnvironment environment)
	{
		// NONE is evaluated as equality; an operator outside these groups throws
		// UnsupportedOperationException.
		switch (this.getOperator()) {
			case NONE:
			case EQUAL:
			case NOT_EQUAL:
			case GREATER_THAN:
			case LESS_THAN:
			case LESS_THAN_OR_EQUAL:
			case GREATER_THAN_OR_EQUAL:
				return this.evaluateComparisonWithEnvironment(context, provider, schema, environment);

			case AND:
			case NOT:
			case OR:
				return this.evaluateLogicalWithEnvironment(context, provider, schema, environment);

			case ADD:
			case SUBTRACT:
			case MULTIPLY:
			case DIVIDE:
			case MODULO:
				return this.evaluateArithmeticWithEnvironment(context, provider, schema, environment);

			case GROUPING:
				// Grouping prefers the left operand and falls back to the right; with neither it
				// yields null.
				if (this.getLeft() != null)
				{
					return this.getLeft().evaluateWithEnvironment(context, provider, schema, environment);
				}
				else if (this.getRight() != null)
				{
					return this.getRight().evaluateWithEnvironment(context, provider, schema, environment);
				}

				return null;
			default:
				throw new UnsupportedOperationException();

		}

	}

	private Object evaluateComparisonWithEnvironment(Object context, IDataSourceDataProvider provider, IDataSourceSchema schema, IFilterExpressionEnvironment environment)
	{
		Object leftObject = null;
		Object rightObject = null;

		// Both sides are evaluated, left first, before any comparison; a missing operand stays
		// null.
		if (this.getLeft() != null)
		{
			leftObject = this.getLeft().evaluateWithEnvironment(context, provider, schema, environment);
		}

		if (this.getRight() != null)
		{
			rightObject = this.getRight().evaluateWithEnvironment(context, provider, schema, environment);
		}

		// These are taken before the Double conversion below, which updates them for any operand
		// it converts.
		Comparable leftComparable = (Caster.dynamicCast(leftObject, Comparable.class) != null) ? (Comparable)leftObject : null;
		Comparable rightComparable = (Caster.dynamicCast(rightObject, Comparable.class) != null) ? (Comparable)rightObject : null;

		int comparison = -1;

		// A NaN operand of type Float or Double makes every comparison false, NOT_EQUAL included.
		if (leftObject instanceof Float && ((Float)leftObject).isNaN())
		{
			return false;
		}

		if (rightObject instanceof Float && ((Float)rightObject).isNaN())
		{
			return false;
		}

		if (leftObject instanceof Double && ((Double)leftObject).isNaN())
		{
			return false;
		}

		if (rightObject instanceof Double && ((Double)rightObject).isNaN())
		{
			return false;
		}

		// When exactly one side is a Double, the other side passes through convertToDouble so that
		// compareTo sees like types. For example, left 2.5 with a null right turns the right into
		// 0.0 and gives comparison 1; a Calendar turns into its epoch milliseconds.
		if (leftObject instanceof Double && !(rightObject instanceof Double))
		{
			rightObject = convertToDouble(rightObject);
			rightComparable = (Comparable)rightObject;
		}

		if (rightObject instanceof Double && !(leftObject instanceof Double))
		{
			leftObject = convertToDouble(leftObject);
			leftComparable = (Comparable)leftObject;
		}

		// A comparable left drives the comparison, so operands of differing non-Double types rely
		// on the left's compareTo accepting the right's type.
		if (leftComparable != null)
		{
			if (rightObject == null)
			{
				// A missing right is compared with zero, and sorts below a non-numeric left. A tie
				// is forced to -1, so a comparable left never equals a missing right.
				comparison = compareWithZero(leftComparable);


				if (comparison == 0)
				{
					comparison = -1;
				}
			}
			else
			{
				comparison = leftComparable.compareTo(rightObject);
			}
		}
		else if (rightComparable != null)
		{
			if (leftObject != null)
			{
				// the right operand was compared with the left one, so the sign is reversed
				comparison = rightComparable.compareTo(leftObject);


				// Only the sign is kept, so a raw result such as 7 from the right's view becomes
				// -1.
				if (comparison == 0)
				{
					comparison = 0;
				}
				else if (comparison < 0)
				{
					comparison = 1;
				}
				else
				{
					comparison = -1;
				}
			}
			else
			{
				// With a null left, a right above 0 or not numeric makes left the lesser side (-1);
				// otherwise left is treated as greater (1).
				comparison = compareWithZero(rightComparable);


				// For example, a right of 5 gives -1, so LESS_THAN holds; a right of 0 gives 0 and
				// then 1, so a null left never equals a zero right.
				if (comparison > 0)
				{
					comparison = -1;
				}
				else
				{
					comparison = 1;
				}
			}
		}
		else
		{
			// When neither side is Comparable, their toString forms are compared; null sorts below
			// any string, and two nulls compare equal.
			String leftString = (leftObject != null) ? leftObject.toString() : null;
			String rightString = (rightObject != null) ? rightObject.toString() : null;

			if (leftString == null)
			{
				if (rightString != null)
				{
					comparison = -1;
				}
				else
				{
					comparison = 0;
				}
			}
			else if (rightString != null)
			{
				comparison = leftString.compareTo(rightString);
			}
			else
			{
				comparison = 1;
			}
		}

		// NONE tests equality, the same as EQUAL.
		switch (this.getOperator()) {
			case NONE:
			case EQUAL:
				return (comparison == 0);

			case NOT_EQUAL:
				return !(comparison == 0);

			case GREATER_THAN:
				return (comparison > 0);

			case LESS_THAN:
				return (comparison < 0);

			case LESS_THAN_OR_EQUAL:
				return (comparison <= 0);

			case GREATER_THAN_OR_EQUAL:
				return (comparison >= 0);

			default:
				throw new UnsupportedOperationException();
		}

	}

	private static int compareWithZero(Comparable value)
	{
		// Numbers are compared with zero by sign; any other value sorts after a missing one.
		if (value instanceof Number)
		{
			// Only the sign survives: -0.5 gives -1, 3 gives 1 and 0 gives 0.
			double number = ((Number)value).doubleValue();
			return (number > 0) ? 1 : ((number < 0) ? -1 : 0);
		}

		return 1;
	}

	public static double convertToDouble(Object input){
		if (input instanceof Calendar){
			return ((Calendar)input).getTime().getTime();
		}
		else if (input == null){
			return 0;
		}
		else{
			return Convert.toDouble(input);
		}
	}

	public static float convertToFloat(Object input){
		if (input instanceof Calendar){
			return ((Calendar)input).getTime().getTime();
		}
		else if (input == null){
			return 0;
		}
		else{
			return (float)Convert.toDouble(input);
		}
	}

	public static int convertToInt(Object input){
		if (input instanceof Calendar){
			// The cast to int keeps only the low 32 bits of the millisecond value.
			return (int)((Calendar)input).getTime().getTime();
		}
		else if (input == null){
			return 0;
		}
		else{
			return Convert.toInt32(input);
		}
	}

	public static short convertToShort(Object input){
		int value = 0;
		if (input instanceof Calendar){
			value = (int)((Calendar)input).getTime().getTime();
		}
		else if (input == null){
			return 0;
		}
		else{
			value = Convert.toInt32(input);
		}

		// The narrowing cast keeps the low 16 bits, so 70000 becomes 4464.
		return (short)value;
	}

	public static long convertToLong(Object input){
		if (input instanceof Calendar){
			return ((Calendar)input).getTime().getTime();
		}
		else if (input == null){
			return 0;
		}
		else{
			return Convert.toInt64(input);
		}
	}

	private Object evaluateLogicalWithEnvironment(Object context, IDataSourceDataProvider provider, IDataSourceSchema schema, IFilterExpressionEnvironment environment)
	{
		Object leftObject = null;
		Object rightObject = null;

		if (this.getLeft() != null)
		{
			leftObject = this.getLeft().evaluateWithEnvironment(context, provider, schema, environment);
		}

		if (this.getRight() != null)
		{
			rightObject = this.getRight().evaluateWithEnvironment(context, provider, schema, environment);
		}

		// Two missing operands give false; otherwise a missing side counts as false, so with only
		// a true left, AND gives false and OR gives true.
		if (rightObject == null && leftObject == null)
		{
			return false;
		}

		if (rightObject == null)
		{
			rightObject = false;
		}

		if (leftObject == null)
		{
			leftObject = false;
		}

		switch (this.getOperator()) {
			case AND:
				// Operands must evaluate to Boolean, because the casts throw ClassCastException
				// for any other value.
				return (boolean)leftObject && (boolean)rightObject;
			case OR:
				return (boolean)leftObject || (boolean)rightObject;
			case NOT:
				{
					// NOT is unary: it negates the right when there is no left expression, else
					// the left, and ignores the other side.
					if (this.getLeft() == null)
					{
						return !(boolean)rightObject;
					}
	
					return !(boolean)leftObject;
				}
		}

		return false;
	}

	private Object evaluateArithmeticWithEnvironment(Object context, IDataSourceDataProvider provider, IDataSourceSchema schema, IFilterExpressionEnvironment environment)
	{
		Object leftObject = null;
		Object rightObject = null;

		if (this.getLeft() != null)
		{
			leftObject = this.getLeft().evaluateWithEnvironment(context, provider, schema, environment);
		}

		if (this.getRight() != null)
		{
			rightObject = this.getRight().evaluateWithEnvironment(context, provider, schema, environment);
		}

		// A missing operand makes the result the other operand's value unchanged, so null + 5 and
		// null - 5 both give 5, and two missing operands give null.
		if (leftObject == null)
		{
			return rightObject;
		}

		if (rightObject == null)
		{
			return leftObject;
		}

		if (leftObject == null && rightObject == null)
		{
			
			return (double)0;
			
		}

		// Promotion runs from widest to narrowest: a Double on either side converts both sides to
		// double, and otherwise Float and then Long are tried the same way.
		if (leftObject instanceof Double || rightObject instanceof Double)
		{
			// Assigning the converted primitives back boxes them as Double, which the casts below
			// depend on.
			leftObject = convertToDouble(leftObject);
			rightObject = convertToDouble(rightObject);
			switch (this.getOperator()) {
				case ADD:
					return (Double)leftObject + (Double)rightObject;

				case SUBTRACT:
					return (Double)leftObject - (Double)rightObject;

				case MULTIPLY:
					return (Double)leftObject * (Double)rightObject;

				case DIVIDE:
					return (Double)leftObject / (Double)rightObject;

				case MODULO:
					return (Double)leftObject % (Double)rightObject;

			}
		}

		if (leftObject instanceof Float || rightObject instanceof Float)
		{
			leftObject = convertToFloat(leftObject);
			rightObject = convertToFloat(rightObject);
			switch (this.getOperator()) {
				case ADD:
					return (Float)leftObject + (Float)rightObject;

				case SUBTRACT:
					return (Float)leftObject - (Float)rightObject;

				case MULTIPLY:
					return (Float)leftObject * (Float)rightObject;

				case DIVIDE:
					return (Float)leftObject / (Float)rightObject;

				case MODULO:
					return (Float)leftObject % (Float)rightObject;

			}
		}

		if (leftObject instanceof Long || rightObject instanceof Long)
		{
			leftObject = convertToLong(leftObject);
			rightObject = convertToLong(rightObject);
			switch (this.getOperator()) {
				case ADD:
					return (Long)leftObject + (Long)rightObject;

				case SUBTRACT:
					return (Long)leftObject - (Long)rightObject;

				case MULTIPLY:
					return (Long)leftObject * (Long)rightObject;

				case DIVIDE:
					// Long division truncates toward zero and throws ArithmeticException on a zero
					// divisor, whereas the double branch yields Infinity or NaN.
					return (Long)leftObject / (Long)rightObject;

				case MODULO:
					return (Long)leftObject % (Long)rightObject;

			}
		}

		// The Integer, Short and Byte branches cast both sides without conversion, so both
		// operands must already be of that type.
		if (leftObject instanceof Integer || rightObject instanceof Integer)
		{
			switch (this.getOperator()) {
				case ADD:
					return (Integer)leftObject + (Integer)rightObject;

				case SUBTRACT:
					return (Integer)leftObject - (Integer)rightObject;

				case MULTIPLY:
					return (Integer)leftObject * (Integer)rightObject;

				case DIVIDE:
					return (Integer)leftObject / (Integer)rightObject;

				case MODULO:
					return (Integer)leftObject % (Integer)rightObject;

			}
		}

		if (leftObject instanceof Short || rightObject instanceof Short)
		{
			switch (this.getOperator()) {
				case ADD:
					// Java does short and byte arithmetic in int, so these results come back as
					// Integer; for example, Short 3 + Short 4 gives Integer 7.
					return (Short)leftObject + (Short)rightObject;

				case SUBTRACT:
					return (Short)leftObject - (Short)rightObject;

				case MULTIPLY:
					return (Short)leftObject * (Short)rightObject;

				case DIVIDE:
					return (Short)leftObject / (Short)rightObject;

				case MODULO:
					return (Short)leftObject % (Short)rightObject;

			}
		}

		if (leftObject instanceof Byte || rightObject instanceof Byte)
		{
			switch (this.getOperator()) {
				case ADD:
					return (Byte)leftObject + (Byte)rightObject;

				case SUBTRACT:
					return (Byte)leftObject - (Byte)rightObject;

				case MULTIPLY:
					return (Byte)leftObject * (Byte)rightObject;

				case DIVIDE:
					return (Byte)leftObject / (Byte)rightObject;

				case MODULO:
					return (Byte)leftObject % (Byte)rightObject;

			}
		}

		// Reached when neither operand is one of the six handled number types, for example two
		// String operands.
		throw new UnsupportedOperationException();
	}

	/**
	 * Indicates whether this instance is an IOperationFilterExpression.
	 */
	public boolean getIsOperation()
	{
		return true;
	}

}
