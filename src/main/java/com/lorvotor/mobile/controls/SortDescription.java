/*
 * Holds one sort key (a property name, a direction and a display name). The three setters work
 * until seal is called, after which each one throws UnsupportedOperationException. Two instances
 * are equal when all three values match.
 */
package com.lorvotor.mobile.controls;

public class SortDescription 
{
	private String _propertyName;
	private ListSortDirection _direction;
	private String _displayName;
	
	/**
	 * Set only by seal and never cleared; every setter checks it before writing.
	 */
	private boolean _sealed;
	
	public String setPropertyName(String value)
	{
		if (_sealed)
		{
			throw new UnsupportedOperationException(new SRProvider().getObject_Sealed());
		}
		
		_propertyName = value;
		return value;
	}
	
	public String getPropertyName()
	{
		return _propertyName;
	}

	public ListSortDirection setDirection(ListSortDirection value)
	{
		if (_sealed)
		{
			throw new UnsupportedOperationException(new SRProvider().getObject_Sealed());
		}
		
		_direction = value;
		return value;
	}
	
	public ListSortDirection getDirection()
	{
		return _direction;
	}
	
	public String setDisplayName(String value)
	{
		if (_sealed)
		{
			throw new UnsupportedOperationException(new SRProvider().getObject_Sealed());
		}
		
		_displayName = value;
		return value;
	}
	
	public String getDisplayName()
	{
		return _displayName;
	}
	
	/**
	 * Objects of other types fall back to Object equality. Names are compared with
	 * StringHelper.areEqual and directions with ==.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof SortDescription))
			return super.equals(obj);
		SortDescription sd = (SortDescription)obj;
		if (sd == null)
		{
			return super.equals(obj);
		}
		else
		{
		    return StringHelper.areEqual(sd.getPropertyName(), this.getPropertyName()) && 
		    	sd.getDirection() == this.getDirection() &&
		    	StringHelper.areEqual(sd.getDisplayName(), this.getDisplayName());
		}
	}
	
	/**
	 * Uses only the property name and direction, both of which equals also compares, so equal
	 * instances share a hash; a name hash h with direction value 1 gives h*17+1.
	 */
	@Override
	public int hashCode()
	{
		return this.getPropertyName().hashCode() * 17 + this.getDirection().getValue();
	}
	
	/**
	 * Prohibit further modification to this instance.
	 * Freezing is a one way operation, and cannot be reversed.
	 */
	public void seal()
	{
		_sealed = true;
	}
	
	/**
	 * Create a sort description. 
	 */
	public static SortDescription create(String propertyName, ListSortDirection direction, String displayName)
	{
		SortDescription sd = new SortDescription();
		
		sd.setPropertyName(propertyName);
		sd.setDirection(direction);
		sd.setDisplayName(displayName);
		
		return sd;
	}
}
