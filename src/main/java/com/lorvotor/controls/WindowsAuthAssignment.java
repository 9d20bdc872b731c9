/*
 * Links an account id to a resource id, read from a parsed JSON object and written back out by
 * toJson under the same two key names.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class WindowsAuthAssignment
{
    public WindowsAuthAssignment() {}

    public WindowsAuthAssignment(CPJSONObject parsedObject)
    {
        setAccountId(parsedObject.resolveStringForKey("accountId"));
        setResourceId(parsedObject.resolveStringForKey("resourceId"));
    }

    private String _accountId;
    public String setAccountId(String value) { return _accountId = value; }
    public String getAccountId() { return _accountId; }

    private String _resourceId;
    public String setResourceId(String value) { return _resourceId = value; }
    public String getResourceId() { return _resourceId; }

    /**
     * Builds a new CPJSONObject on each call from the current getter values and returns it as a
     * map.
     */
    public HashMap toJson()
    {
        CPJSONObject json = new CPJSONObject();
        json.setValueForKey("accountId", getAccountId());
        json.setValueForKey("resourceId", getResourceId());
        return json.getJSONObject();
    }
}
