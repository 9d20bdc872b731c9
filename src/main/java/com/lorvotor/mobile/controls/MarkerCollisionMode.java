/*
 * Two marker collision modes, each paired with an integer code that getValue returns.
 */
package com.lorvotor.mobile.controls;

/* @hide */
enum MarkerCollisionMode
{
    POINT (0),
    RECTANGLE (1),
    ;

    private int _value;
    MarkerCollisionMode( int newValue )
    {
        _value = newValue;
    }

    public int getValue()
    {
        return _value;
    }
    
    /**
     * Maps code 0 or 1 back to its constant; any other code yields null.
     */
    public static MarkerCollisionMode valueOf( int value ) 
    {
        switch( value )
        {
	        case  0:
	            return POINT;
	        case  1:
	            return RECTANGLE;
   
	        default: 
	        	return null;
        }
    }
}
