/*
 * Wraps a ChartSortDescription, forwarding field name, sort direction, equality and hash code to
 * it. The constructor calls the overridable createImplementation, which IgaChartGroupDescription
 * overrides so the same constructor builds a group description.
 */
package com.lorvotor.mobile.controls;

public class IgaChartSortDescription {

	ChartSortDescription _implementation;

	protected ChartSortDescription createImplementation()
	{
		return new ChartSortDescription();
	}

	protected ChartSortDescription getChartSortDescription_i() {
		return _implementation;
	}


	public IgaChartSortDescription()
	{
		this._implementation = createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}


	protected void _provideImplementation(Object implementation)
			{
		this._implementation = (ChartSortDescription)implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	public String getField()
	{
		return this.getChartSortDescription_i().getField();
	}
	public void setField(String value)
	{
		this.getChartSortDescription_i().setField(value);
	}
	public ListSortDirection getSortDirection()
	{
		return this.getChartSortDescription_i().getSortDirection();
	}
	public void setSortDirection(ListSortDirection value)
	{
		this.getChartSortDescription_i().setSortDirection(value);
	}
	/**
	 * equals and hashCode both delegate to the inner description, so hash-based collections see
	 * the inner object's hash, and obj is compared exactly as passed.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return this.getChartSortDescription_i().equals(obj);
	}
	@Override
	public int hashCode()
	{
		return this.getChartSortDescription_i().hashCode();
	}

	private void onImplementationCreated()
	{
	}
}
