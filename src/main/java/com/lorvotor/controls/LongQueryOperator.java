/*
 * JSON-backed comparison operator for long-valued query fields. Each comparison lives under its
 * own short key (eq, ne, gt, ge, lt, le, in); setters write a key, getHas methods test whether it
 * exists and getters read it back. Several keys may be set on one object: setGreaterOrEqual(10)
 * then setLessThen(20) leaves ge 10 and lt 20 stored together.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class LongQueryOperator extends QueryOperator 
{

    public  static final String GreaterOrEqualKey = "ge";
    public  static final String GreaterThanKey = "gt";
    public  static final String InListKey = "in";
    public  static final String LessOrEqualKey = "le";
    public  static final String LessThanKey = "lt";

    public LongQueryOperator()
    {
    	super( );
    }
    public  LongQueryOperator (CPJSONObject obj) {
    	super( obj );
    }
    
	/**
	 * Check the getHas methods before reading, since a getter returns a primitive long and can't
	 * show that a key is absent.
	 */
	public boolean getHasEqual()
	{
		return containsKey( "eq" );
	}


    /**
     * Only the equal setter returns the value; the other setters return nothing.
     */
    public  long setEqual(long value) {
        setValueForKey("eq", value);
        return value;
    }
    
    public  long getEqual() {
        return resolveLongForKey("eq");
    }
    
    public  boolean getHasNotEqual() {
        return containsKey("ne");
    }
    public  long getNotEqual() {
        return resolveLongForKey("ne");
    }
    public  void setNotEqual( long value)
    {
        setValueForKey( "ne", value);
    }
    
    public  boolean getHasGreaterThen() {
        return containsKey(GreaterThanKey);
    }
    public  long getGreaterThen() {
        return resolveLongForKey(GreaterThanKey);
    }
    
    
    public  void setGreaterThen( long value)
    {
        setValueForKey( GreaterThanKey, value);
    }
    
    public  boolean getHasGreaterOrEqual() {
        return containsKey(GreaterOrEqualKey);
    }
    public  long getGreaterOrEqual() {
        return resolveLongForKey(GreaterOrEqualKey);
    }
    
    
    public  void setGreaterOrEqual( long value)
    {
        setValueForKey( GreaterOrEqualKey, value);
    }
    
    public  boolean getHasLessThen() {
        return containsKey(LessThanKey);
    }
    public  long getLessThen() {
        return resolveLongForKey(LessThanKey);
    }
    
    
    public  void setLessThen( long value)
    {
        setValueForKey( LessThanKey, value);
    }
    
    public  boolean getHasLessOrEqual() {
        return containsKey(LessOrEqualKey);
    }    
    public  long getLessOrEqual() {
        return resolveLongForKey(LessOrEqualKey);
    }
    
    
    public  void setLessOrEqual( long value)
    {
        setValueForKey( LessOrEqualKey, value);
    }
    
    public  boolean getHasInList() {
        return containsKey(InListKey);
    }    
    /**
     * Returned as a raw list, so the element type isn't checked here.
     */
    public ArrayList getInList() {
        return resolveListForKey(InListKey);
    }
    
    public void setInList( ArrayList list)
    {
        setValueForKey( InListKey, list);
    }
}
