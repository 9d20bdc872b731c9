/*
 * Holds one chart sort rule, a field name plus a direction, and an optional external object.
 * Equality and hashing use both the field and the direction, so two rules with the same field but
 * opposite directions are different items.
 */
package com.lorvotor.mobile.controls;

class ChartSortDescription
{
	private String _field;
	private ListSortDirection _sortDirection;

	public ChartSortDescription()
	{

	}

	public ChartSortDescription(String field)
	{
		this.setField(field);
	}

	public ChartSortDescription(String field, ListSortDirection sortDirection)
	{
		this.setField(field);
		this.setSortDirection(sortDirection);
	}

	public String setField(String value)
	{
		this._field = value;
		return value;
	}
	public String getField()
	{
		return this._field;
	}

	public ListSortDirection setSortDirection(ListSortDirection value)
	{
		this._sortDirection = value;
		return value;
	}
	public ListSortDirection getSortDirection()
	{
		return this._sortDirection;
	}

	@Override
	public boolean equals(Object obj)
	{
		// A null argument casts to null and falls to Object.equals, which returns false.
		ChartSortDescription other = (ChartSortDescription)obj;
		if (other == null) {
			return super.equals(obj);
		}
		return StringHelper.areEqual(other.getField(), this.getField()) && other.getSortDirection() == this.getSortDirection();
	}

	@Override
	public int hashCode()
	{
		if (this.getField() == null) {
			return this.getSortDirection() == null ? 0 : this.getSortDirection().hashCode();
		}
		// Equal rules share a hash because it uses the same two parts as equals; for example, a
		// field hash of 3 and a direction value of 1 give 3 * 17 + 1 = 52.
		return this.getField().hashCode() * 17 + (this.getSortDirection() == null ? 0 : this.getSortDirection().getValue());
	}

	//BEGIN exposing the external object
	private Object _externalObject = null;

	public Object setExternalObject(Object value)
	{
		this._externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return this._externalObject;
	}

	/**
	 * The new object is only returned; setExternalObject is the only place that fills
	 * _externalObject.
	 */
	Object _createExternal()
	{
		return new IgaChartSortDescription();
	}
	
	//END exposing the external object
}
