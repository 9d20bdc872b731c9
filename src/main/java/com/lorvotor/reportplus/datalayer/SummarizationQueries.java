package com.lorvotor.reportplus.datalayer;

/**
 * Groups the main summarization query, the total queries and an error. Every slot stays null until
 * it is set.
 */
public class SummarizationQueries
{

	/**
	 * Main summarization query
	 */
	private IQuery _summarizationQuery;

	public IQuery setSummarizationQuery(IQuery query)
	{
		_summarizationQuery = query;
		return query;
	}

	public IQuery getSummarizationQuery()
	{
		return _summarizationQuery;
	}

	/**
	 * Total column query
	 */
	private IQuery _totalColumnQuery;

	public IQuery setTotalColumnQuery(IQuery query)
	{
		_totalColumnQuery = query;
		return query;
	}

	public IQuery getTotalColumnQuery()
	{
		return _totalColumnQuery;
	}

	/**
	 * Total row query
	 */
	private IQuery _totalRowQuery;

	public IQuery setTotalRowQuery(IQuery query)
	{
		_totalRowQuery = query;
		return query;
	}

	public IQuery getTotalRowQuery()
	{
		return _totalRowQuery;
	}

	/**
	 * Grand total cells query
	 */
	private IQuery _grandTotalCellsQuery;

	public IQuery setGrandTotalCellsQuery(IQuery query)
	{
		_grandTotalCellsQuery = query;
		return query;
	}

	public IQuery getGrandTotalCellsQuery()
	{
		return _grandTotalCellsQuery;
	}

	/**
	 * Summarization error
	 */
	private ReportPlusError _error;

	/**
	 * The error is held alongside the queries, and nothing here clears them when it is set.
	 */
	public ReportPlusError setError(ReportPlusError error)
	{
		_error = error;
		return error;
	}

	public ReportPlusError getError()
	{
		return _error;
	}

	/**
	 * Set when the queries leave the filters on aggregated values to be applied to their results.
	 */
	private boolean _postFiltersMissing;

	public boolean setPostFiltersMissing(boolean value)
	{
		_postFiltersMissing = value;
		return value;
	}

	public boolean getPostFiltersMissing()
	{
		return _postFiltersMissing;
	}

}
