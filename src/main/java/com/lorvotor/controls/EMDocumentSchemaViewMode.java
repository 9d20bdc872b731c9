package com.lorvotor.controls;

/**
 * Mode of the schema screen. Each mode has a fixed int value that valueOf maps back.
 */
enum EMDocumentSchemaViewMode
{
    CREATE(0),
    EDIT(1),
    EDIT_CHILD_SCHEMA(2),
    PREVIEW_AND_SELECT(3),
    VIEW(4);

    EMDocumentSchemaViewMode(int value) { _value = value; }
    private int _value;
    public static final EMDocumentSchemaViewMode __DEFAULT = CREATE;

    /** the int value of this EMDocumentSchemaViewMode instance. */
    public int getValue() { return _value; }

    /**
     * @param value - an integer value 0-4.
     * @return An EMDocumentSchemaViewMode instance that corresponds to the input value.
     */
    public static EMDocumentSchemaViewMode valueOf(int value)
    {
        switch (value)
        {
            case 0: return CREATE;
            case 1: return EDIT;
            case 2: return EDIT_CHILD_SCHEMA;
            case 3: return PREVIEW_AND_SELECT;
            case 4: return VIEW;
            // Out-of-range values fall back to CREATE instead of failing.
            default : return __DEFAULT;
        }
    }
}
