/*
 * Offers one shared instance of fluent helpers that build filter expression trees: property and
 * literal leaves, operator nodes with left and right operands, and function nodes with ordered
 * arguments. Callers usually go through build, which hands the shared instance to a callback and
 * returns the expression it assembles, so nested helper calls compose into one tree. Overloads
 * taking a String or int wrap that value in a literal node first, so callers can pass plain values
 * as arguments. The instance also carries a today override Calendar, which code here only stores
 * and returns.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

public class FilterFactory
{
	/**
	 * Created by getInstance on first use and then reused by every caller, including build.
	 */
	private static FilterFactory _instance;
	/**
	 * Starts at whatever DateHelpers.getMinValue returns until setTodayOverride replaces it.
	 */
	private Calendar _todayOverride = DateHelpers.getMinValue();

	/**
	 * Stores the reference as given and returns the same value, so the call can be used as an
	 * expression.
	 */
	public Calendar setTodayOverride(Calendar value)
	{
		_todayOverride = value;
		return value;
	}

	public Calendar getTodayOverride()
	{
		return _todayOverride;
	}

	/**
	 * The first call creates the instance after a plain null check, and later calls return that
	 * same object, so state such as the today override is shared by everyone using the factory.
	 */
	public static FilterFactory getInstance()
	{
		if (_instance == null)
		{
			_instance = new FilterFactory();
		}

		return _instance;
	}

	/**
	 * Fetches the shared instance, passes it to the callback and returns the callback's expression
	 * unchanged; a callback that returns f.equal(f.property("Age"), f.literal(30)) yields an EQUAL
	 * operation with the property on the left.
	 */
	public static FilterExpression build(DataSourceFilterBuilderBuildCallback callback)
	{
		return callback.invoke(getInstance());
	}

	/**
	 * The name is passed through unchanged to a property-reference leaf.
	 */
	public FilterExpression property(String propName)
	{
		return FilterExpression.property(propName);
	}

	/**
	 * The String and int overloads below call this same FilterExpression.literal to wrap their
	 * plain arguments.
	 */
	public FilterExpression literal(Object value)
	{
		return FilterExpression.literal(value);
	}

	/**
	 * Passes null as the right operand, as not does, so expr1 is the node's only operand and the
	 * visitor in this package walks only the left side.
	 */
	public FilterExpression group(IFilterExpression expr1)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.GROUPING, null);
	}

	/**
	 * Binary operators from here through subtract put expr1 on the left and expr2 on the right, so
	 * argument order decides operand order for non-commutative ones such as subtract, divide and
	 * lessThan.
	 */
	public FilterExpression and(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.AND, expr2);
	}

	public FilterExpression or(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.OR, expr2);
	}

	/**
	 * Built like group, with a null right operand and expr1 as the only operand.
	 */
	public FilterExpression not(IFilterExpression expr1)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.NOT, null);
	}

	public FilterExpression add(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.ADD, expr2);
	}

	public FilterExpression divide(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.DIVIDE, expr2);
	}

	public FilterExpression equal(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.EQUAL, expr2);
	}

	public FilterExpression greaterThan(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.GREATER_THAN, expr2);
	}

	public FilterExpression greaterThanOrEqual(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.GREATER_THAN_OR_EQUAL, expr2);
	}

	public FilterExpression lessThan(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.LESS_THAN, expr2);
	}

	public FilterExpression lessThanOrEqual(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.LESS_THAN_OR_EQUAL, expr2);
	}

	/**
	 * The method is named modulus but the node it builds uses the MODULO operator type.
	 */
	public FilterExpression modulus(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.MODULO, expr2);
	}

	public FilterExpression multiply(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.MULTIPLY, expr2);
	}

	public FilterExpression notEqual(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.NOT_EQUAL, expr2);
	}

	public FilterExpression subtract(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.operation(expr1, FilterExpressionOperatorType.SUBTRACT, expr2);
	}

	/**
	 * Function helpers from here on pass their arguments to FilterExpression.function in the order
	 * given, so expr1 is the first argument, expr2 the second, and so on.
	 */
	public FilterExpression ceiling(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.CEILING, expr1);
	}

	public FilterExpression concat(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.CONCAT, expr1, expr2);
	}

	/**
	 * Wraps expr2 in a literal first, so concat(p, "x") builds the same node shape as concat(p,
	 * literal("x")).
	 */
	public FilterExpression concat(IFilterExpression expr1, String expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.CONCAT, expr1, FilterExpression.literal(expr2));
	}

	public FilterExpression contains(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.CONTAINS, expr1, expr2);
	}

	public FilterExpression contains(IFilterExpression expr1, String expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.CONTAINS, expr1, FilterExpression.literal(expr2));
	}

	public FilterExpression day(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.DAY, expr1);
	}

	public FilterExpression endsWith(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.ENDS_WITH, expr1, expr2);
	}

	public FilterExpression endsWith(IFilterExpression expr1, String expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.ENDS_WITH, expr1, FilterExpression.literal(expr2));
	}

	public FilterExpression floor(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.FLOOR, expr1);
	}

	public FilterExpression hour(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.HOUR, expr1);
	}

	/**
	 * As with contains, startsWith and endsWith, the String overload below wraps only the second
	 * argument, while the first must already be an expression.
	 */
	public FilterExpression indexOf(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.INDEX_OF, expr1, expr2);
	}

	public FilterExpression indexOf(IFilterExpression expr1, String expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.INDEX_OF, expr1, FilterExpression.literal(expr2));
	}

	public FilterExpression length(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.LENGTH, expr1);
	}

	public FilterExpression minute(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.MINUTE, expr1);
	}

	public FilterExpression month(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.MONTH, expr1);
	}

	public FilterExpression replace(IFilterExpression expr1, IFilterExpression expr2, IFilterExpression expr3)
	{
		return FilterExpression.function(FilterExpressionFunctionType.REPLACE, expr1, expr2, expr3);
	}

	/**
	 * Mixed overloads wrap only the String positions in literals and keep every argument in its
	 * place: replace(p, "a", q) builds REPLACE with arguments p, literal("a"), q.
	 */
	public FilterExpression replace(IFilterExpression expr1, String expr2, IFilterExpression expr3)
	{
		return FilterExpression.function(FilterExpressionFunctionType.REPLACE, expr1, FilterExpression.literal(expr2), expr3);
	}

	public FilterExpression replace(IFilterExpression expr1, IFilterExpression expr2, String expr3)
	{
		return FilterExpression.function(FilterExpressionFunctionType.REPLACE, expr1, expr2, FilterExpression.literal(expr3));
	}

	public FilterExpression replace(IFilterExpression expr1, String expr2, String expr3)
	{
		return FilterExpression.function(FilterExpressionFunctionType.REPLACE, expr1, FilterExpression.literal(expr2), FilterExpression.literal(expr3));
	}

	public FilterExpression round(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.ROUND, expr1);
	}

	public FilterExpression second(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.SECOND, expr1);
	}

	public FilterExpression startsWith(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.STARTS_WITH, expr1, expr2);
	}

	public FilterExpression startsWith(IFilterExpression expr1, String expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.STARTS_WITH, expr1, FilterExpression.literal(expr2));
	}

	public FilterExpression substring(IFilterExpression expr1, IFilterExpression expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.SUBSTRING, expr1, expr2);
	}

	/**
	 * The int is boxed to an Integer when passed to literal(Object), so substring(p, 2) builds
	 * SUBSTRING with p and a literal 2 as its two arguments.
	 */
	public FilterExpression substring(IFilterExpression expr1, int expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.SUBSTRING, expr1, FilterExpression.literal(expr2));
	}

	/**
	 * In the three-argument form the second and third positions can each be an expression or an
	 * int, which gives four overloads that differ only in which positions get literal wrapping.
	 */
	public FilterExpression substring(IFilterExpression expr1, IFilterExpression expr2, IFilterExpression expr3)
	{
		return FilterExpression.function(FilterExpressionFunctionType.SUBSTRING, expr1, expr2, expr3);
	}

	public FilterExpression substring(IFilterExpression expr1, int expr2, IFilterExpression expr3)
	{
		return FilterExpression.function(FilterExpressionFunctionType.SUBSTRING, expr1, FilterExpression.literal(expr2), expr3);
	}

	public FilterExpression substring(IFilterExpression expr1, IFilterExpression expr2, int expr3)
	{
		return FilterExpression.function(FilterExpressionFunctionType.SUBSTRING, expr1, expr2, FilterExpression.literal(expr3));
	}

	public FilterExpression substring(IFilterExpression expr1, int expr2, int expr3)
	{
		return FilterExpression.function(FilterExpressionFunctionType.SUBSTRING, expr1, FilterExpression.literal(expr2), FilterExpression.literal(expr3));
	}

	public FilterExpression toLower(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.TO_LOWER, expr1);
	}

	public FilterExpression toUpper(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.TO_UPPER, expr1);
	}

	public FilterExpression trim(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.TRIM, expr1);
	}

	public FilterExpression year(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.YEAR, expr1);
	}

	public FilterExpression date(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.DATE, expr1);
	}

	public FilterExpression time(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.TIME, expr1);
	}

	/**
	 * Passes only the NOW function type to FilterExpression.function, with no argument
	 * expressions.
	 */
	public FilterExpression now()
	{
		return FilterExpression.function(FilterExpressionFunctionType.NOW);
	}

	public FilterExpression isOf(IFilterExpression expr1, DataSourceSchemaPropertyType expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.YEAR, expr1);
	}

	public FilterExpression cast(IFilterExpression expr1, DataSourceSchemaPropertyType expr2)
	{
		return FilterExpression.function(FilterExpressionFunctionType.CAST, expr1);
	}

	public FilterExpression env(IFilterExpression expr1)
	{
		return FilterExpression.function(FilterExpressionFunctionType.ENV, expr1);
	}
}
