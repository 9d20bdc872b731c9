/*
 * Describes one sort on a data field as a field name plus a direction, with equality and hashing
 * based on both so descriptions can be matched or used as keys.
 */
package com.lorvotor.mobile.controls;

class DataSourceSortDescription  {

	private String _field;
	private ListSortDirection _sortDirection;

    public  DataSourceSortDescription()
    {
    }

    public  DataSourceSortDescription(String field)
    {
        setField(field);
    }

    public  DataSourceSortDescription(String field, ListSortDirection sortDirection)
    {
        setField(field);
        setSortDirection(sortDirection);
    }

    public String setField(String value){ this._field = value; return value; }
    public String getField(){ return this._field; }
    
    public ListSortDirection setSortDirection(ListSortDirection value){ this._sortDirection = value; return value; }
    public ListSortDirection getSortDirection(){ return this._sortDirection; }

    /**
     * When the dynamic cast yields null the comparison falls back to Object.equals, which is
     * identity.
     */
    public boolean equals(Object other)
    {
    	DataSourceSortDescription otherDSSD = (DataSourceSortDescription)Caster.dynamicCast(other, DataSourceSortDescription.class);
        if (otherDSSD == null) {
            return super.equals(other);
        }
        return StringHelper.areEqual(otherDSSD.getField(), getField()) && otherDSSD.getSortDirection() == getSortDirection();
    }
    
    /**
     * Needs both field and direction set, since either one being null throws NullPointerException;
     * for example field "A" (hash 65) gives 65 * 17 = 1105 plus the direction's value.
     */
    public int hashCode()
    {
    	return getField().hashCode() * 17 + getSortDirection().getValue();
    }

    private Object _externalObject = null;
    public Object setExternalObject(Object value){ this._externalObject = value; return value; }
    public Object getExternalObject(){ return this._externalObject; }
    Object _createExternal(){ return new IgaDataSourceSortDescription();}

}
