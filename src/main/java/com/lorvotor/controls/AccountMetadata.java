/*
 * Abstract base for account records: it holds an id, a display name and, when built from JSON, the
 * source object, while subclasses supply the description and the account type.
 */
package com.lorvotor.controls;

public abstract class AccountMetadata
{

    /**
     * Leaves the stored JSON null; only the JSON constructor keeps one.
     */
    public AccountMetadata(String id, String name)
    {
        setId(id);
        setName(name);
    }

    /**
     * Keeps the given object and reads its "id" and "name" keys.
     */
    public AccountMetadata(CPJSONObject json)
    {
        this.json = json;
        this.setId(json.resolveStringForKey("id"));
        this.setName(json.resolveStringForKey("name"));
    }

    private CPJSONObject json;

    public CPJSONObject setJson(CPJSONObject value)
    {
        json = value;
        return value;
    }

    public CPJSONObject getJson()
    {
        return json;
    }

    private String _id;

    /**
     * Returns the value it stored, as every setter here does.
     */
    public String setId(String value)
    {
        _id = value;
        return value;
    }

    public String getId()
    {
        return _id;
    }

    private String _name;

    public String setName(String value)
    {
        _name = value;
        return value;
    }

    public String getName()
    {
        return _name;
    }

    /**
     Gets the account description
     */
    public abstract String getAccountDescription();

    /**
     Gets the account type
     */
    public abstract AccountType getAccountType();
}
