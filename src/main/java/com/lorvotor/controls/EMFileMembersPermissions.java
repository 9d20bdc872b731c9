/*
 * A backing-store object describing membership changes for a file. The member lists live under the
 * keys membersToAdd, membersToRemove (a map), preApprovedMembers, pendingMembers and
 * failedMembers. The getters never return null: a missing key yields a fresh empty collection that
 * is not stored, so adding to it persists nothing. The permissions key and popup id are plain
 * fields, kept outside the backing store. getHasError is true when failedMembers is non-empty.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMFileMembersPermissions extends BackingStoreObjectBase
{
    public EMFileMembersPermissions()
    {
        super();
    }

    public EMFileMembersPermissions(CPJSONObject json)
    {
        super(json);
    }

    private String _permissionsKey;
    public String setPermissionsKey(String value)
    {
        _permissionsKey = value;
        return _permissionsKey;
    }
    public String getPermissionsKey()
    {
        return _permissionsKey;
    }

    public boolean getHasError()
    {
        return getFailedMembers().size() > 0;
    }

    /**
     * Apart from failed members, the member lists can only be set through this constructor,
     * because their setters are private.
     */
    public EMFileMembersPermissions(ArrayList membersToAdd, HashMap membersToRemove, ArrayList preApprovedMembers, ArrayList pendingMembers)
    {
        super();
        setMembersToAdd(membersToAdd);
        setMembersToRemove(membersToRemove);
        setPreApprovedMembers(preApprovedMembers);
        setPendingMembers(pendingMembers);
    }

    public ArrayList setFailedMembers(ArrayList value)
    {
        setValueForKey("failedMembers", value);
        return value;
    }

    /**
     * An empty result here is a new list each call, not the stored value.
     */
    public ArrayList getFailedMembers()
    {
        ArrayList ret = resolveListForKey("failedMembers");
        if (ret == null)
        {
            ret = new ArrayList();
        }
        return ret;
    }

    private String _popupId;

    public String setPopupId(String value)
    {
        _popupId = value;
        return _popupId;
    }

    public String getPopupId()
    {
        return _popupId;
    }

    private ArrayList setMembersToAdd(ArrayList value)
    {
        setValueForKey("membersToAdd", value);
        return value;
    }

    public ArrayList getMembersToAdd()
    {
        ArrayList ret = resolveListForKey("membersToAdd");
        if (ret == null)
        {
            ret = new ArrayList();
        }
        return ret;
    }

    private HashMap setMembersToRemove(HashMap value)
    {
        setValueForKey("membersToRemove", value);
        return value;
    }

    public HashMap getMembersToRemove()
    {
        // A value under this key that is not a HashMap makes the cast throw.
        HashMap ret = (HashMap)resolveObjectForKey("membersToRemove");
        if (ret == null)
        {
            ret = new HashMap();
        }
        return ret;
    }

    private ArrayList setPreApprovedMembers(ArrayList value)
    {
        setValueForKey("preApprovedMembers", value);
        return value;
    }

    public ArrayList getPreApprovedMembers()
    {
        ArrayList ret = resolveListForKey("preApprovedMembers");
        if (ret == null)
        {
            ret = new ArrayList();
        }
        return ret;
    }

    private ArrayList setPendingMembers(ArrayList value)
    {
        setValueForKey("pendingMembers", value);
        return value;
    }

    public ArrayList getPendingMembers()
    {
        ArrayList ret = resolveListForKey("pendingMembers");
        if (ret == null)
        {
            ret = new ArrayList();
        }
        return ret;
    }
}
