/*
 * Pairs a member path with the intent it serves, plus a flag suggesting a logarithmic scale. Two
 * hints are equal when both path and intent match; the flag is not compared. update builds the
 * path from a template by replacing every NAME with the given name, or uses the name itself when
 * the template is null or empty.
 */
package com.lorvotor.mobile.controls;

public class DataSeriesMemberPathHint
{
	private String _path;
	public String setPath(String value) { return _path = value; }
	public String getPath() { return _path; }
	
	private DataSeriesIntent _intent;
	public DataSeriesIntent setIntent(DataSeriesIntent value) { return _intent = value; }
	public DataSeriesIntent getIntent() { return _intent; }
	
	@Override
	public boolean equals(Object obj)
	{
		DataSeriesMemberPathHint other = (DataSeriesMemberPathHint)Caster.dynamicCast(obj, DataSeriesMemberPathHint.class);
	
		if (other == null)
		{
			return false;
		}
	
		if (!StringHelper.areEqual(this.getPath(), other.getPath()))
		{
			return false;
		}
	
		if (this.getIntent() != other.getIntent())
		{
			return false;
		}
	
		return true;
	}
	
	@Override
	public String toString()
	{
		return StringHelper.add(StringHelper.add(StringHelper.add(this.getIntent(), " Path = '"), this.getPath()), "'");
	}
	
	/**
	 * For example, template "Data.NAME.Value" with name "Sales" gives "Data.Sales.Value".
	 */
	public void update(String name, String pathTemplate)
	{
		if (!StringHelper.isNullOrEmpty(pathTemplate))
		{
			this.setPath((pathTemplate).replace("NAME", name));
		}
		else
		{
			this.setPath(name);
		}
	}
	
	/**
	 * Only the first name is used; an empty array leaves the current path unchanged.
	 */
	public void update(String[] names, String pathTemplate)
	{
		if (names.length == 0)
		{
			return;
		}
	
		this.update(names[0], pathTemplate);
	}
	
	private boolean _logarithmicSuggested;
	public boolean setLogarithmicSuggested(boolean value) { return _logarithmicSuggested = value; }
	public boolean getLogarithmicSuggested() { return _logarithmicSuggested; }
	
	public boolean hasPath()
	{
		return !StringHelper.isNullOrEmpty(this.getPath());
	}
	
	/**
	 * Returns a new hint carrying the same intent, path and logarithmic flag.
	 */
	public DataSeriesMemberPathHint clone()
	{
		final DataSeriesMemberPathHint me = this;
		DataSeriesMemberPathHint clone = new Object()
		{
			public DataSeriesMemberPathHint invoke()
			{
				DataSeriesMemberPathHint result = new DataSeriesMemberPathHint();
	
				result.setIntent(me.getIntent());
				result.setPath(me.getPath());
				result.setLogarithmicSuggested(me.getLogarithmicSuggested());
	
				return result;
			}
		}.invoke();
	
		return clone;
	}
	
}
