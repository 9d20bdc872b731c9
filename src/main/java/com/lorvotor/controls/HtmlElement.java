/*
 * Holds one tag read by HtmlReader: its lower-cased name, its attributes as HtmlProperty objects
 * in source order, and the text after it. findPropertyByName returns the first attribute with an
 * exactly matching name, or null.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/// <template>
public class HtmlElement {

    //region Methods

    public HtmlProperty findPropertyByName(String name) {
        if (this.properties == null) return null;
        for (int i = 0, nn = this.properties.size(); i < nn; i++) {
            HtmlProperty property = (HtmlProperty) this.properties.get(i);
            if (name.equals(property.name)) return property;
        }

        return null;
    }

    //endregion

    //region Properties

    public String tagName;

    public ArrayList properties;

    public String content;
    //endregion
}
/// </template>
