/*
 * Lists the modes a document field view can run in, each tied to a fixed integer that valueOf maps
 * back to its mode.
 */
package com.lorvotor.controls;

enum EMDocumentFieldViewMode
{
    CREATE(0),
    EDIT(1),
    PREVIEW_AND_SELECT(2),
    EDIT_IN_SCHEMA(3),
    EDIT_NO_SCHEMA(4),
    CREATE_IN_SCHEMA(5),
    CREATE_NO_SCHEMA(6),
    ADD_FIELD_TO_LIBRARY(7),
    EDIT_IN_LIST(8);
    
    public static final EMDocumentFieldViewMode __DEFAULT = CREATE;
    /**
     * getValue returns this stored number, not the enum ordinal.
     */
    private int _value;
    
    EMDocumentFieldViewMode(int value)
    {
        _value = value;
    }
    
    public int getValue()
    {
        return _value;
    }
    
    /**
     * Any number outside 0 to 8, such as -1 or 9, falls back to CREATE through __DEFAULT.
     */
    public static EMDocumentFieldViewMode valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return CREATE;
            case 1:
                return EDIT;
            case 2:
                return PREVIEW_AND_SELECT;
            case 3:
                return EDIT_IN_SCHEMA;
            case 4:
                return EDIT_NO_SCHEMA;
            case 5:
                return CREATE_IN_SCHEMA;
            case 6:
                return CREATE_NO_SCHEMA;
            case 7:
                return ADD_FIELD_TO_LIBRARY;
            case 8:
                return EDIT_IN_LIST;
            default:
                return __DEFAULT;
        }
    }
}
