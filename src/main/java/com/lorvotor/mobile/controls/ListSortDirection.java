package com.lorvotor.mobile.controls;

/**
 * Specifies the direction of a sort.
 */
public enum ListSortDirection
{
    /**
     * Sorts the items in ascending order.
     */
    ASCENDING( 0 ),
    /**
     * Sorts the items in descending order.
     */
    DESCENDING( 1 );

    private int _value;
    ListSortDirection( int newValue )
    {
        _value = newValue;
    }

    public int getValue()
    {
        return _value;
    }
    

    /**
     * Maps a numeric code back to a constant; any value other than 0 or 1 returns null rather than
     * throwing.
     */
    public static ListSortDirection valueOf( int value ) 
    {
        switch( value )
        {
	        case 0:
	            return ASCENDING;
	        case 1:
	            return DESCENDING;
	        default: 
	        	return null;
        }
    }

}
