/*
 * Builds a string filter condition stored as keys on the inherited query operator object: eq and
 * ne for equality, isnull, in for a value list, and text for a nested text-properties object. Each
 * factory method creates an operator with one condition set. Setters write straight into the key
 * store. The text condition is also cached in _textProperties, and getText rebuilds that cache
 * from the stored JSON when the cache is empty.
 */
package com.lorvotor.controls;

class StringQueryOperator extends QueryOperator
{

    public StringQueryOperator()
    {
    }

    /**
     * Wraps existing JSON so the getters read the keys it already holds.
     */
    public StringQueryOperator(CPJSONObject json)
    {
        super(json);
    }

    public static StringQueryOperator createEquals(String value)
    {
        StringQueryOperator op = new StringQueryOperator();
        op.setEqual(value);
        return op;
    }

    public static StringQueryOperator createNotEquals(String value)
    {
        StringQueryOperator op = new StringQueryOperator();
        op.setNotEqual(value);
        return op;
    }

    public static StringQueryOperator createText(TextProperties value)
    {
        StringQueryOperator op = new StringQueryOperator();
        op.setText(value);
        return op;
    }

    public boolean getHasEqual()
    {
        return this.containsKey("eq");
    }

    /**
     * Returns its argument so callers can assign or chain the same value.
     */
    public String setEqual(String value)
    {
        this.setValueForKey("eq", value);
        return value;
    }

    public String getEqual()
    {
        return this.resolveStringForKey("eq");
    }

    public boolean getHasNotEqual()
    {
        return this.containsKey("ne");
    }

    public String getNotEqual()
    {
        return this.resolveStringForKey("ne");
    }

    public void setNotEqual(String value)
    {
        this.setValueForKey("ne", value);
    }

    public boolean getHasIsNull()
    {
        return this.containsKey("isnull");
    }

    public boolean getIsNull()
    {
        return this.resolveBoolForKey("isnull");
    }

    public void setIsNull(boolean value)
    {
        this.setValueForKey("isnull", value);
    }

    /**
     * The values the string must be one of, stored under "in" as for the number operators.
     */
    public void setInList(java.util.ArrayList list)
    {
        this.setValueForKey("in", list);
    }

    public boolean getHasText()
    {
        return this.containsKey("text");
    }

    /**
     * Updates the cache and stores the object's JSON under text; value must be non-null because
     * its JSON is read here.
     */
    public TextProperties setText(TextProperties value)
    {
        this._textProperties = value;
        this.setValueForKey("text", value.getJSONObject());

        return value;
    }

    public TextProperties getText()
    {
        // Lazily parses the stored text JSON; if it is absent or has no keys, the cache stays
        // null, this returns null, and the next call tries again.
        if (this._textProperties == null)
        {
            CPJSONObject json = this.resolveJSONForKey("text");
            if (json != null && json.getKeys().size() > 0)
            {
                this._textProperties = new TextProperties(json);
            }
        }
        return this._textProperties;
    }

    /**
     * Cache of the text condition, set by setText or filled on the first getText that finds
     * non-empty JSON.
     */
    TextProperties _textProperties;

}
