/*
 * Carries the details of one items-source change: an action, a start position, an item count and a
 * property name. Each setter stores its value and returns it, so a call can be used inline.
 */
package com.lorvotor.mobile.controls;

class DataUpdatedMessage extends ConfigurationMessage
{
    private ItemsSourceAction _action;
    public ItemsSourceAction setAction(ItemsSourceAction value)
    {
        _action = value;
        return value;
    }
    public ItemsSourceAction getAction()
    {
        return _action;
    }
    
    private int _position;
    public int setPosition(int value)
    {
        _position = value;
        return value;
    }
    public int getPosition()
    {
        return _position;
    }    
    
    private int _count;
    public int setCount(int value)
    {
        _count = value;
        return value;
    }
    public int getCount()
    {
        return _count;
    }    
    
    private String _propertyName;
    public String setPropertyName(String value)
    {
        _propertyName = value;
        return value;
    }
    public String getPropertyName()
    {
        return _propertyName;
    } 
    
    /**
     * Leaves the action and the property name null and the position and count at 0 until the
     * setters are called.
     */
    public DataUpdatedMessage()
    {
    }
    
    
    /**
     * Calls toString on both the action and the property name, so both must be set first, or a
     * NullPointerException is thrown. With position 3 and count 2, the middle of the result reads
     * ",3, 2, ".
     */
    public String toString()
    {
        return ("DataUpdatedMessage[" + getAction().toString() + "," + getPosition() + ", " + getCount() + ", " + getPropertyName().toString() + "]");
    }
    
    
}
