/*
 * Holds one Windows credential entry (id, display name, domain, user name and password) as plain
 * string fields, filled either through the setters or from a parsed JSON object.
 */
package com.lorvotor.controls;

public class WindowsAuthAccount
{
    public WindowsAuthAccount() {}

    /**
     * Copies the five keys id, name, domain, userName and password into the matching fields; each
     * setter returns the value it stored, but those results are not used here.
     */
    public WindowsAuthAccount(CPJSONObject parsedObject)
    {
        setId(parsedObject.resolveStringForKey("id"));
        setName(parsedObject.resolveStringForKey("name"));
        setDomain(parsedObject.resolveStringForKey("domain"));
        setUserName(parsedObject.resolveStringForKey("userName"));
        setPassword(parsedObject.resolveStringForKey("password"));
    }

    private String _id;
    public String setId(String value) { return _id = value; }
    public String getId() { return _id; }

    private String _name;
    public String setName(String value) { return _name = value; }
    public String getName() { return _name; }

    private String _domain;
    public String setDomain(String value) { return _domain = value; }
    public String getDomain() { return _domain; }

    private String _userName;
    public String setUserName(String value) { return _userName = value; }
    public String getUserName() { return _userName; }

    private String _password;
    public String setPassword(String value) { return _password = value; }
    public String getPassword() { return _password; }
}
