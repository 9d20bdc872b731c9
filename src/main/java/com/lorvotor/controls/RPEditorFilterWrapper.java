/*
 * Base for items in the filters list. Each subclass reports a type string (Field, Global or Local)
 * that decides which section it appears in.
 */
package com.lorvotor.controls;

public abstract class RPEditorFilterWrapper
{
    public abstract String getFilterType();

    public abstract String getName();

    public static String filterTypeField;
    public static String filterTypeGlobal;
    public static String filterTypeLocal;

    static
    {
        filterTypeField = "Field";
        filterTypeGlobal = "Global";
        filterTypeLocal = "Local";
    }
}
