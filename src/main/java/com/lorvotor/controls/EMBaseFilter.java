/*
 * Filter document that stores its query builder as JSON under "q" and keeps a parsed builder in
 * memory.
 */
package com.lorvotor.controls;

abstract class EMBaseFilter extends EMLinkedDocument
{
	private BaseFilterQueryBuilder _query;

	public EMBaseFilter()
	{
		super();
	}

	public EMBaseFilter(CPJSONObject settings)
	{
		super(settings);
	}

	public BaseFilterQueryBuilder setQuery(BaseFilterQueryBuilder value)
	{
		this._query  = value;
		this.setObjectProperty("q", value.getJSONObject());
	
		return value;
	}

	public BaseFilterQueryBuilder getQuery()
	{
		// The builder is parsed lazily, only when stored "q" JSON exists and has at least one key;
		// otherwise null is returned and parsing is retried on the next call.
		if (this._query == null)
		{
			CPJSONObject queryJSON = this.resolveJSONForKey("q");

			if (null != queryJSON && queryJSON.getKeys().size() > 0)
			{
				_query = new BaseFilterQueryBuilder(queryJSON);
			}
		}

		return _query;
	}
}
