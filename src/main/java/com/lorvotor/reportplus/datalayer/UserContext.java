/*
 * Mutable holder for a user identifier and an arbitrary user data object, exposed through
 * IDataLayerUserContext; each setter stores its value and returns it unchanged.
 */
package com.lorvotor.reportplus.datalayer;

public class UserContext implements IDataLayerUserContext
{
    private String _userId;
    public String setUserId(String value)
    {
        _userId = value;
        return value;
    }
    public String getUserId()
    {
        return _userId;
    }

    private Object _userData;
    public Object setUserData(Object value)
    {
        _userData = value;
        return value;
    }
    public Object getUserData()
    {
        return _userData;
    }
}
