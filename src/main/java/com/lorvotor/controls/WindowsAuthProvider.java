/*
 * Describes a provider of the WindowsAuth type whose accounts, assignments and data sources live
 * as lists in the key-value store inherited from ProviderBase rather than in fields. Both
 * constructors set the provider type to WINDOWS and write the type key. The default constructor
 * starts with empty lists, and the parsing one copies the lists from the source object. The
 * accessors read and write those same three keys.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class WindowsAuthProvider extends ProviderBase
{
    /**
     * Written under the type key by both constructors.
     */
    public static String typeName = "WindowsAuth";

    public WindowsAuthProvider()
    {
        super();

        setProvider(CloudProviderType.WINDOWS);

        setValueForKey("type", typeName);
        setValueForKey("accounts", new ArrayList());
        setValueForKey("assignments", new ArrayList());
        setValueForKey("rvDataSources", new ArrayList());
    }

    public WindowsAuthProvider(CPJSONObject parsedObject)
    {
        super(parsedObject);

        setProvider(CloudProviderType.WINDOWS);

        setValueForKey("type", typeName);
        setValueForKey("accounts", parsedObject.resolveListForKey("accounts"));
        setValueForKey("assignments", parsedObject.resolveListForKey("assignments"));
        setValueForKey("rvDataSources", parsedObject.resolveListForKey("rvDataSources"));
    }

    public ArrayList setAccounts(ArrayList value)
    {
        setValueForKey("accounts", value);
        return value;
    }

    public ArrayList getAccounts()
    {
        return resolveListForKey("accounts");
    }

    public ArrayList setAssignments(ArrayList value)
    {
        setValueForKey("assignments", value);
        return value;
    }

    public ArrayList getAssignments()
    {
        return resolveListForKey("assignments");
    }

    public ArrayList setDataSources(ArrayList value)
    {
        // A null list also writes an empty-string entry whose key is
        // ActivityTrackingBackingStore.DELETE_PREFIX followed by rvDataSources, before the null
        // itself is stored.
        if (value == null)
            setValueForKey("" + ActivityTrackingBackingStore.DELETE_PREFIX + "rvDataSources", "");

        setValueForKey("rvDataSources", value);
        return value;
    }

    public ArrayList getDataSources()
    {
        return resolveListForKey("rvDataSources");
    }
}
