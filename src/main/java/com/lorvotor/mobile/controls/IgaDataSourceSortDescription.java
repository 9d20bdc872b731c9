/*
 * Wraps a DataSourceSortDescription and passes field and sort direction reads and writes straight
 * to it. The constructor builds the implementation through the overridable createImplementation,
 * which lets subclasses such as the group description supply a different implementation type.
 */
package com.lorvotor.mobile.controls;

public  class IgaDataSourceSortDescription
{
	// region Implementation
	DataSourceSortDescription _implementation;
	protected DataSourceSortDescription createImplementation()
	{
		return new DataSourceSortDescription();
	}
	protected DataSourceSortDescription getDataSourceSortDescription_i() { return _implementation; }
	// endregion Implementation


	public IgaDataSourceSortDescription() 
	{
		// This is a virtual call from the constructor, so an override runs before any subclass
		// fields are initialised.
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	protected void _provideImplementation(Object implementation)
	{
		_implementation = (DataSourceSortDescription)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	public String getField()
	{
		return getDataSourceSortDescription_i().getField();
	}
	public void setField(String value)
	{
		getDataSourceSortDescription_i().setField(value);
	}
	public ListSortDirection getSortDirection()
	{
		return getDataSourceSortDescription_i().getSortDirection();
	}
	public void setSortDirection(ListSortDirection value)
	{
		getDataSourceSortDescription_i().setSortDirection(value);
	}

	/**
	 * Equality is decided by the wrapped description, which receives obj unchanged.
	 */
	public boolean equals(Object obj)
	{
		return getDataSourceSortDescription_i().equals(obj);
	}

	public int hashCode()
	{

		// Taken from the wrapped description as well, so it follows the same source as equals.
		return getDataSourceSortDescription_i().hashCode();
	}
	private void onImplementationCreated()
	{
	}

}
