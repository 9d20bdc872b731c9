package com.lorvotor.controls;

/**
 * The integer values are explicit, and valueOf(int) maps them back. Keep both in step when adding
 * a value. Unknown integers map to DOCUMENT.
 */
enum EMChatAreaCardViewDisplayType
{
    DOCUMENT(0),
    FILE(1),
    LINK(2),
    IMAGE(3),
    ALL(4);

    public static final EMChatAreaCardViewDisplayType __DEFAULT = DOCUMENT;

    private int _value;
    
    EMChatAreaCardViewDisplayType(int enumIntValue)
    {
        _value = enumIntValue;
    }
    
    /**
     * Returns int value of EMChatAreaCardViewDisplayType
     */
    public int getValue()
    {
        return _value;
    };
    
    /** 
     * Returns EMChatAreaCardViewDisplayType corresponding to int value.  If value is not corresponding to any valid enum value, default value is returned.
     */
    public static EMChatAreaCardViewDisplayType valueOf(int intValue) 
    {
        switch (intValue) {
            case 0: return DOCUMENT;
            case 1: return FILE;
            case 2: return LINK;
            case 3: return IMAGE;
            case 4: return ALL;
        }
        return __DEFAULT;
    };
}
