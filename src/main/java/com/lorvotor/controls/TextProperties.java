package com.lorvotor.controls;

/**
 * Server object whose getSearch reads the string stored under "search".
 */
class TextProperties extends ServerObject {
    public String getSearch()
    {
        return resolveStringForKey("search");
    }

    public TextProperties() {
        super();
    }

    public TextProperties(CPJSONObject json) {
        super(json);
    }
}
