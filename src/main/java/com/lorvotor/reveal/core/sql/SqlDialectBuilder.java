package com.lorvotor.reveal.core.sql;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.reportplus.datalayer.engine.util.SqlIdentifierDelimiterType;
import com.lorvotor.reveal.core.Functions;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Helps establish a new SqlDialect.
 */
public class SqlDialectBuilder
{
	/**
	 * Each field mirrors a SqlDialect constructor argument; build() passes them across in the same
	 * order.
	 */
	private SqlIdentifierDelimiterType _identifierDelimiter;
	private boolean _nullsFirstLast;
	private NullSortingBehavior _nullSortingBehavior;
	private boolean _ansiSqlLimit;
    private boolean _supportsOffset;
	private boolean _collate;
	private String _offsetKeyword;
	private boolean _supportsOrderByExpressions;
	/**
	 * The date-time format and both time converters get no default in the constructor, so they
	 * reach SqlDialect as null unless their setters are called.
	 */
	private String _dateTimeLiteralFormat;
	private Func__2<Calendar, String> _getTimeLiteralFunc;
	private Func__2<Calendar, Object> _getTimeParameterValueFunc;
	private boolean _prefersOrdinals;
    private HashMap _functions;
    private HashMap _aggregationFunctions;
	private boolean _supportsCTE;
	/**
	 * Defaults to POSITIONAL in the constructor, unlike SqlParameterPlaceholderType.__DEFAULT,
	 * which is NONE.
	 */
	private SqlParameterPlaceholderType _parameterPlaceholderType;

	/**
	 * Initializes a new instances of <see cref="SqlDialectBuilder"/>.
	 */
	public SqlDialectBuilder()
	{
		// Set defaults

		// IdentifierDelimiter defaults to double quotes, the ANSI standard
		this._identifierDelimiter = SqlIdentifierDelimiterType.DOUBLE_QUOTE;

		// NullsFirstLast defaults to false
		this._nullsFirstLast = false;

		// NullSortingBehavior defaults to UNKNOWN
		this._nullSortingBehavior = NullSortingBehavior.UNKNOWN;

		// AnsiSqlLimit defaults to false
		this._ansiSqlLimit = false;

        // SupportsOffset defaults to false.
        this._supportsOffset = false;

        // Collate defaults to false
		this._collate = false;

		// OffsetKeyword defaults to OFFSET
		this._offsetKeyword = "OFFSET";

		// SupportsOrderByExpressions defaults to true
		this._supportsOrderByExpressions = true;

		// PrefersOrdinals defaults to false
		this._prefersOrdinals = false;

		// Functions defaults to an empty dictionary
		this._functions = new HashMap();

		// AggregationFunctions defaults to an empty dictionary
		this._aggregationFunctions = new HashMap();

		// SupportsCTE defaults to false
		this._supportsCTE = false;

		// ParameterPlaceholderType defaults to positional
		this._parameterPlaceholderType = SqlParameterPlaceholderType.POSITIONAL;

		// Map common aggregations
		mapAggregationFunction(Functions.AGG_AVERAGE, "AVG");
		mapAggregationFunction(Functions.AGG_COUNT, "COUNT");
		// Count, distinct count and non-empty count all map to plain COUNT, so the SQL name alone
		// doesn't tell them apart.
		mapAggregationFunction(Functions.AGG_COUNT_DISTINCT, "COUNT");
		mapAggregationFunction(Functions.AGG_COUNT_NON_EMPTY, "COUNT");
		mapAggregationFunction(Functions.AGG_MAX, "MAX");
		mapAggregationFunction(Functions.AGG_MIN, "MIN");
		mapAggregationFunction(Functions.AGG_SUM, "SUM");
		mapAggregationFunction(Functions.AGG_STD_DEV, "STDDEV_SAMP"); // Standard deviation and variance use the sample (n - 1) forms.
		// These defaults are in place before any setter runs, so a later mapAggregationFunction
		// with the same name overrides them.
		mapAggregationFunction(Functions.AGG_VARIANCE, "VAR_SAMP");
	}

	/**
	 * Sets the type of delimiter for table and column identifiers in SQL.
	 *
	 * @param value The type of delimiter for table and column identifiers in SQL.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder setIdentifierDelimiter( SqlIdentifierDelimiterType value ) {
		// Stored as given; null is not rejected and reaches SqlDialect unchanged.
		this._identifierDelimiter = value;

		// Each setter returns this so calls can be chained before build().
		return this;
	}

	/**
	 * Sets whether NULLS FIRST and NULLS LAST modifiers are allowed in the ORDER BY clause.
	 *
	 * @param value Whether NULLS FIRST and NULLS LAST modifiers are allowed in the ORDER BY clause.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder setNullsFirstLast( boolean value ) {
		this._nullsFirstLast = value;

		return this;
	}

	/**
	 * Sets how a null value sorts relative to a non-null value in an ascending order by default.
	 *
	 * @param value How a null value sorts relative to a non-null value in an ascending order by default.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder setNullSortingBehavior(NullSortingBehavior value) {
		this._nullSortingBehavior = value;

		return this;
	}

	/**
	 * Sets whether to use ANSI SQL limit syntax.
	 *
	 * @param value Whether to use ANSI SQL limit syntax.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder setAnsiSqlLimit( boolean value ) {
		this._ansiSqlLimit = value;

		return this;
	}

    /**
     * Sets whether LIMIT and OFFSET is supported.
     *
     * @param value Whether LIMIT and OFFSET is supported.
     *
     * @return SqlDialectBuilder value.
     */
    public SqlDialectBuilder setSupportsOffset(boolean value){
        this._supportsOffset = value;

        return this;
    }

    /**
	 * Sets whether case-insensitive collation is supported in a SQL.
	 *
	 * @param value Whether case-insensitive collation is supported in a SQL.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder setCollate( boolean value )
	{
		this._collate = value;

		return this;
	}

	/**
	 * Sets the keyword used for non-zero offsets. Also enables offset support.
	 *
	 * @param value The keyword used for non-zero offsets.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder setOffsetKeyword( String value )
	{
		this._offsetKeyword = value;

		// Setting the keyword also turns offset support on. Order matters:
		// setSupportsOffset(false) after this call turns it off again, while calling this after
		// setSupportsOffset(false) turns it back on.
		this._supportsOffset = true;

		return this;
	}

	/**
	 * Sets whether order by expressions are allowed in SQL.
	 *
	 * @param value Whether order by expressions are allowed in SQL.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder setSupportsOrderByExpressions( boolean value )
	{
		this._supportsOrderByExpressions = value;

		return this;
	}

	/**
	 * Sets how to convert Dates (e.g. yyyy-MM-dd, hh:mm:ss, or yyyy-MM-dd hh:mm:ss.ttt).
	 *
	 * @param value How to convert Dates (e.g. yyyy-MM-dd, hh:mm:ss, or yyyy-MM-dd hh:mm:ss.ttt).
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder setDateTimeLiteralFormat( String value )
	{
		this._dateTimeLiteralFormat = value;

		return this;
	}

	/**
	 * Sets how to convert the time of day to a string literal.
	 *
	 * @param value How to convert the time of day to a string literal.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder setGetTimeLiteralFunc (Func__2<Calendar, String> value )
	{
		this._getTimeLiteralFunc = value;

		return this;
	}

	/**
	 * Sets how to convert the time of day to a parameter value.
	 *
	 * @param value How to convert the time of day to a parameter value.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder setGetTimeParameterValueFunc (Func__2<Calendar, Object> value )
	{
		this._getTimeParameterValueFunc = value;

		return this;
	}

	/**
	 * Sets whether ordinals are preferred over expressions in ORDER BY, GROUP BY, and PARTITION BY clauses.
	 *
	 * @param value Whether ordinals are preferred in SQL.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder setPrefersOrdinals( boolean value )
	{
		this._prefersOrdinals = value;

		return this;
	}

	/**
	 * Establish that the named function is supported and should be
	 * translated to the same SQL function name.
	 *
	 * @param name SQL function name.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder supportsFunction(String name)
	{
		// Maps the name to itself, e.g. supportsFunction("UPPER") stores "UPPER" -> "UPPER".
		return supportsFunction(name, name);
	}


	/**
	 * Establish that the named function is supported and should be
	 * translated to the named SQL alternative.
	 *
	 * @param name Function name.
	 * @param sql Alternative SQL function name.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder supportsFunction(String name, String sql )
	{
		// String and generator registrations share one map, so the last call for a name wins and
		// may replace a generator with a plain name or the reverse.
		this._functions.put(name, sql);

		return this;
	}


	/**
	 * Establish that the named function is supported and should be
	 * translated by the given generator.
	 *
	 * @param name Function name.
	 * @param generator The generator responsible for building up the expression (as a string) based on its argument nodes.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder supportsFunction(String name, ISqlExpressionGenerator generator)
	{
		// Readers of SqlDialect.getFunctions() therefore see values of either type.
		this._functions.put(name, generator);

		return this;
	}

	/**
	 * Map an aggregation function to SQL.
	 *
	 * @param name Aggregation name.
	 * @param sql SQL aggregation function name.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder mapAggregationFunction(String name, String sql)
	{
		// Replaces any earlier mapping for the name, including the constructor defaults. A null
		// sql keeps the key and so makes SqlDialect.deriveDisabilities disable that aggregation
		// type.
		this._aggregationFunctions.put(name, sql);

		return this;
	}

	/**
	 * Sets whether SQL features Common Table Expressions (CTEs, also known as subqueries that can be referenced by the primary SQL).
	 *
	 * @param value Whether SQL features Common Table Expressions (CTEs, also known as subqueries that can be referenced by the primary SQL).
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder setSupportsCTE( boolean value )
	{
		this._supportsCTE = value;

		return this;
	}

	/**
	 * Sets the type of SQL parameter placeholders to use.
	 *
	 * @param value The type of SQL parameter placeholders to use.
	 *
	 * @return SqlDialectBuilder value.
	 */
	public SqlDialectBuilder setParameterPlaceholderType(SqlParameterPlaceholderType value)
	{
		this._parameterPlaceholderType = value;

		return this;
	}

	/**
	 * Creates a SqlDialect instance from the current settings.
	 *
	 * @return The created SqlDialect instance.
	 */
	public SqlDialect build( )
	{
		// The two maps are handed over by reference, not copied, so supportsFunction or
		// mapAggregationFunction calls made after build() also change dialects already built from
		// this builder. Other settings are copied into the dialect when build() runs.
		SqlDialect dialect = new SqlDialect(this._identifierDelimiter, this._nullsFirstLast, this._nullSortingBehavior,
				this._ansiSqlLimit, this._supportsOffset, this._collate, this._offsetKeyword, this._supportsOrderByExpressions, this._dateTimeLiteralFormat, this._getTimeLiteralFunc, this._getTimeParameterValueFunc, this._prefersOrdinals,
				this._functions, this._aggregationFunctions, this._supportsCTE, this._parameterPlaceholderType );

		return dialect;
	}


}
