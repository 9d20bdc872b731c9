package com.lorvotor.controls;

/**
 * Kind of selection. The values 0-4 round-trip through getValue and valueOf.
 */
enum EMDocumentSelectionType
{
    GROUP(0),
    LIST(1),
    SECTION(2),
    ITEM(3),
    NONE(4);

    EMDocumentSelectionType(int value) { _value = value; }
    private int _value;
    public static final EMDocumentSelectionType __DEFAULT = GROUP;

    /** the int value of this EMDocumentSelectionType instance. */
    public int getValue() { return _value; }

    /**
     * @param value - an integer value 0-4.
     * @return An EMDocumentSelectionType instance that corresponds to the input value.
     */
    public static EMDocumentSelectionType valueOf(int value)
    {
        switch (value)
        {
            case 0: return GROUP;
            case 1: return LIST;
            case 2: return SECTION;
            case 3: return ITEM;
            case 4: return NONE;
            // Unknown values map to GROUP, not to NONE.
            default : return __DEFAULT;
        }
    }
}
