package com.lorvotor.controls;

/// <template>
public class HtmlProperty {

    //region Properties

    public String name;
    /**
     * Null when the attribute had no '=', as in a bare flag attribute.
     */
    public String value;

    //endregion
}
/// </template>
