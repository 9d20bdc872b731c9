/*
 * Enumerates the banner types with fixed integer codes; valueOf(int) maps a code back to its type.
 */
package com.lorvotor.controls;

enum EMDismissableInfoViewType
{
    INFO(0),
    WARNING(1),
    ERROR(2),
    SUCCESS(3),
    ;

    public static final EMDismissableInfoViewType __DEFAULT = EMDismissableInfoViewType.INFO;

    private int _value;

    EMDismissableInfoViewType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    /**
     * Codes 0–3 map to their types; any other code yields INFO through __DEFAULT.
     */
    public static EMDismissableInfoViewType valueOf(int value)
    {
        switch (value)
        {
            case 0:
            {
                return INFO;
            }
            case 1:
            {
                return WARNING;
            }
            case 2:
            {
                return ERROR;
            }
            case 3:
            {
                return SUCCESS;
            }
        }

        return __DEFAULT;
    }
}
