/*
 * Wraps a server object holding one string under the key "search"; createSearch builds an instance
 * with it set, and getSearch reads it back.
 */
package com.lorvotor.controls;

class TextProperties extends ServerObject {
    public String getSearch()
    {
        return resolveStringForKey("search");
    }

    public static TextProperties createSearch(String search)
    {
        TextProperties text = new TextProperties();
        text.setValueForKey("search", search);
        return text;
    }

    public TextProperties() {
        super();
    }

    public TextProperties(CPJSONObject json) {
        super(json);
    }
}
