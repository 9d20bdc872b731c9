/*
 * Lists the modes a field button can be in, each with a fixed integer code. getValue and valueOf
 * convert between mode and code, and any unknown code maps back to LIST_CELL.
 */
package com.lorvotor.controls;

enum EMDocumentFieldButtonMode
{
    LIST_CELL(0),
    EDITOR(1),
    OVERVIEW_CELL(2),
    EDIT_SCHEMA_MODE(3),
    FIELD_EDITOR_MODE(4);

    public final static EMDocumentFieldButtonMode __DEFAULT = LIST_CELL;

    private EMDocumentFieldButtonMode(int value)
    {
        this._value = value;
    }

    public int getValue()
    {
        return this._value;
    }

    /**
     * Integer overload beside the enum's own valueOf(String); for example valueOf(7) returns
     * LIST_CELL.
     */
    public static EMDocumentFieldButtonMode valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return LIST_CELL;
            case 1:
                return EDITOR;
            case 2:
                return OVERVIEW_CELL;
            case 3:
                return EDIT_SCHEMA_MODE;
            case 4:
                return FIELD_EDITOR_MODE;
            default:
                return __DEFAULT;
        }
    }

    private int _value;
}
