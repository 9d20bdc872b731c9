package com.lorvotor.reveal.core.sql;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.reportplus.datalayer.engine.util.SqlIdentifierDelimiterType;
import com.lorvotor.reveal.core.Disabilities;
import com.lorvotor.reveal.core.Functions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Represents properties of abstract SQL dialect.
 */


public class SqlDialect
{
	/**
	 * Every field below is assigned by the constructor, so these initializers never survive:
	 * passing null for an enum argument leaves it null, not __DEFAULT.
	 */
	private SqlIdentifierDelimiterType _identifierDelimiter = SqlIdentifierDelimiterType.__DEFAULT;
	private boolean _nullsFirstLast;
	private NullSortingBehavior _nullSortingBehavior = NullSortingBehavior.__DEFAULT;
    private boolean _ansiSqlLimit;
    private boolean _supportsOffset;
	private boolean _collate;

    private String _offsetKeyword;
    private boolean _supportsOrderByExpressions;
    private String _dateTimeLiteralFormat;

	private Func__2<Calendar, String> _getTimeLiteralFunc;
	private Func__2<Calendar, Object> _getTimeParameterValueFunc;

    private boolean _prefersOrdinals;

    private HashMap _functions;
    private HashMap _aggregationFunctions;

    private boolean _supportsCTE;

    private SqlParameterPlaceholderType _parameterPlaceholderType = SqlParameterPlaceholderType.__DEFAULT;

	/**
	 * Initializes a new instance of <see cref="SqlDialect"/>.
	 *
	 * @param identifierDelimiter Type of delimiter to wrap SQL entity identifiers.
	 * @param nullsFirstLast Whether to allow NULLS FIRST and NULLS LAST modifiers in the ORDER BY clause.
	 * @param nullSortingBehavior How null values sort relative to non-null values in ascending order.
	 * @param ansiSqlLimit Whether to use ANSI SQL limit syntax.
	 * @param supportsOffset Whether this dialect supports offset.
	 * @param collate Whether to allow collation (case sensitivity) directly on string ExpressionNodes.
	 * @param offsetKeyword The offset keyword (e.g. OFFSET).
	 * @param supportsOrderByExpressions Whether to allow ExpressionNodes in the ORDER BY clause (including ordinals).
	 * @param dateTimeLiteralFormat Specifies how to convert dates (e.g. yyyy-MM-dd, hh:mm:ss, or yyyy-MM-dd hh:mm:ss.ttt).
	 * @param getTimeLiteralFunc Converts a time of day to a literal.
	 * @param getTimeParameterValueFunc Converts a time of day to a parameter value.
	 * @param prefersOrdinals Whether to use ordinals instead of ExpressionNodes for ORDER BY, GROUP BY, and PARTITION BY clauses.
	 * @param functions The supported functions, mapped to their SQL names or expression generators.
	 * @param aggregationFunctions The aggregation functions, mapped to their SQL names.
	 * @param supportsCte Whether to support non-recursive common table expressions.
	 * @param parameterPlaceholderType Information about which type of parameter placeholders to use.
	 */
	public SqlDialect(
			SqlIdentifierDelimiterType identifierDelimiter,
			boolean nullsFirstLast,
			NullSortingBehavior nullSortingBehavior,
			boolean ansiSqlLimit,
			boolean supportsOffset,
			boolean collate,
			String offsetKeyword,
			boolean supportsOrderByExpressions,
			String dateTimeLiteralFormat,
			Func__2<Calendar, String> getTimeLiteralFunc,
			Func__2<Calendar, Object> getTimeParameterValueFunc,
			boolean prefersOrdinals,
			HashMap functions,
			HashMap aggregationFunctions,
			boolean supportsCte,
			SqlParameterPlaceholderType parameterPlaceholderType)
	{

		// All setters are private, so scalar settings are fixed once constructed. The order of
		// these calls doesn't matter, since none reads another field.
		this.setIdentifierDelimiter(identifierDelimiter);
		this.setNullsFirstLast(nullsFirstLast);
		this.setNullSortingBehavior(nullSortingBehavior);
		this.setAnsiSqlLimit(ansiSqlLimit);
		this.setSupportsOffset(supportsOffset);
		this.setCollate(collate);
		this.setOffsetKeyword(offsetKeyword);
		this.setSupportsOrderByExpressions(supportsOrderByExpressions);
		this.setDateTimeLiteralFormat(dateTimeLiteralFormat);
		this.setGetTimeLiteralFunc(getTimeLiteralFunc);
		this.setGetTimeParameterValueFunc(getTimeParameterValueFunc);
		this.setPrefersOrdinals(prefersOrdinals);
		// The maps are kept by reference, not copied; later changes to them, including through the
		// SqlDialectBuilder that supplied them, show up in this dialect and in deriveDisabilities.
		this.setFunctions(functions);
		this.setAggregationFunctions(aggregationFunctions);
		this.setSupportsCTE(supportsCte);
		this.setParameterPlaceholderType(parameterPlaceholderType);
	}

	/**
	 * Type of delimiter to wrap SQL entity identifiers.
	 */
	private SqlIdentifierDelimiterType setIdentifierDelimiter( SqlIdentifierDelimiterType value )
	{
		return this._identifierDelimiter = value;
	}

	public SqlIdentifierDelimiterType getIdentifierDelimiter( )
	{
		return this._identifierDelimiter;
	}

	/**
	 * Whether to allow NULLS FIRST and NULLS LAST modifiers in the ORDER BY clause.
	 */

	private boolean setNullsFirstLast( boolean value )
	{
		return this._nullsFirstLast = value;
	}

	public boolean getNullsFirstLast( )
	{
		return this._nullsFirstLast;
	}

	/**
	 * How null values sort relative to non-null values in ascending order.
	 */
	private NullSortingBehavior setNullSortingBehavior( NullSortingBehavior value )
	{
		return this._nullSortingBehavior = value;
	}

	public NullSortingBehavior getNullSortingBehavior( )
	{
		return this._nullSortingBehavior;
	}

	/**
	 * Whether to use ANSI SQL limit syntax.
	 */
	private boolean setAnsiSqlLimit( boolean value )
	{
		return this._ansiSqlLimit = value;
	}

	public boolean getAnsiSqlLimit( )
	{
		return this._ansiSqlLimit;
	}

    /**
     * Whether this dialect supports LIMIT and OFFSET.
     */
    private boolean setSupportsOffset(boolean value){
        return this._supportsOffset = value;
    }

    public boolean getSupportsOffset( )
    {
        return this._supportsOffset;
    }

    /**
	 * Whether to allow collation (case sensitivity) directly on string ExpressionNodes.
	 */
	private boolean setCollate( boolean value )
	{
		return this._collate = value;
	}

	public boolean getCollate( )
	{
		return this._collate;
	}

	/**
	 * The offset keyword (e.g. OFFSET).
	 */
	private String setOffsetKeyword( String value )
	{
		return this._offsetKeyword = value;
	}

	public String getOffsetKeyword( )
	{
		return this._offsetKeyword;
	}

	/**
	 * Whether to allow ExpressionNodes in the ORDER BY clause (including ordinals).
	 */
	private boolean setSupportsOrderByExpressions( boolean value )
	{
		return this._supportsOrderByExpressions = value;
	}

	public boolean getSupportsOrderByExpressions( )
	{
		return this._supportsOrderByExpressions;
	}

	/**
	 * Specifies how to convert dates (e.g. yyyy-MM-dd, hh:mm:ss, or yyyy-MM-dd hh:mm:ss.ttt).
	 */
	private String setDateTimeLiteralFormat( String value )
	{
		return this._dateTimeLiteralFormat = value;
	}

	public String getDateTimeLiteralFormat( )
	{
		return this._dateTimeLiteralFormat;
	}

	/**
	 * Converts a time of day to a literal.
	 */
	private Func__2<Calendar, String> setGetTimeLiteralFunc( Func__2<Calendar, String> value )
	{
		return this._getTimeLiteralFunc = value;
	}

	public Func__2<Calendar, String> getGetTimeLiteralFunc( )
	{
		return this._getTimeLiteralFunc;
	}

	/**
	 * Converts a time of day to a parameter value.
	 */
	private Func__2<Calendar, Object> setGetTimeParameterValueFunc( Func__2<Calendar, Object> value )
	{
		return this._getTimeParameterValueFunc = value;
	}

	public Func__2<Calendar, Object> getGetTimeParameterValueFunc( )
	{
		return this._getTimeParameterValueFunc;
	}

	/**
	 * Whether to use ordinals instead of ExpressionNodes for ORDER BY, GROUP BY, and PARTITION BY clauses.
	 */
	private boolean setPrefersOrdinals( boolean value )
	{
		return this._prefersOrdinals = value;
	}

	public boolean getPrefersOrdinals( )
	{
		return this._prefersOrdinals;
	}

	/**
	 * The supported functions, mapped to their SQL names or expression generators.
	 */
	private HashMap setFunctions(HashMap value )
	{
		return this._functions = value;
	}

	/**
	 * Returns the live map. When built by SqlDialectBuilder, each value is either a String SQL
	 * name or an ISqlExpressionGenerator, so readers have to test the type.
	 */
	public HashMap getFunctions( )
	{
		return this._functions;
	}

	/**
	 * The aggregation functions, mapped to their SQL names.
	 */
	private HashMap setAggregationFunctions(HashMap value )
	{
		return this._aggregationFunctions = value;
	}

	/**
	 * Keys are aggregation names. A null value marks that aggregation as unsupported; see
	 * deriveDisabilities.
	 */
	public HashMap getAggregationFunctions( )
	{
		return this._aggregationFunctions;
	}

	/**
	 * Whether to support non-recursive common table expressions.
	 */
	private boolean setSupportsCTE( boolean value )
	{
		return this._supportsCTE = value;
	}

	public boolean getSupportsCTE( )
	{
		return this._supportsCTE;
	}

	/**
	 * Information about which type of parameter placeholders to use.
	 */
	private SqlParameterPlaceholderType setParameterPlaceholderType( SqlParameterPlaceholderType value )
	{
		return this._parameterPlaceholderType = value;
	}

	public SqlParameterPlaceholderType getParameterPlaceholderType( )
	{
		return this._parameterPlaceholderType;
	}

	/**
	 * Builds a fresh map on each call from the current settings, so it reflects the function maps
	 * as they stand at call time.
	 */
	public HashMap deriveDisabilities()
	{
        HashMap disabilities = new HashMap();

		// Post-summarization filters are always disabled
		Disabilities.addDisability(disabilities, Disabilities.postSummarizationFilters);

		// Without collate, string expressions can't carry a case collation, so the noCaseCollation
		// disability is recorded.
		if (!getCollate())
		{
			Disabilities.addDisability(disabilities, Disabilities.noCaseCollation);
		}

		// Walks every name in Functions.allFunctions; any name with no key in getFunctions() is
		// disabled. Only the key counts, so a name mapped to null still counts as supported.
		// getFunctions() must not be null here.
		for (int i = 0; i < Functions.allFunctions.size(); i++) {
			String f = (String)Functions.allFunctions.get(i);

			if (!getFunctions().containsKey(f))
			{
				Disabilities.addDisability(disabilities, f);
			}
		}

        // Unlike functions, an aggregation is disabled only when its key is present with a null
        // value; a name never mapped adds no disability. E.g.
        // mapAggregationFunction(Functions.AGG_SUM, null) disables sum, while an empty map
        // disables nothing.
        ArrayList keys = NativeDictionaryUtility.getKeys(getAggregationFunctions());
        for (int j = 0; j < keys.size(); j++) {
            String a = (String)keys.get(j);

			if (getAggregationFunctions().get(a) == null)
			{
				// The disability is recorded by dashboard aggregation type, so the string key is
				// translated first.
				Disabilities.addAggregationTypeDisability(disabilities, Functions.getDashboardAggregationType(a));
			}
		}

		return disabilities;
	}
}
