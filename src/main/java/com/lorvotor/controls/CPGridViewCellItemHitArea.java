package com.lorvotor.controls;

/**
 * @hidden
 * specifies the logic to be used to determine if a point hits a cell item.
 */
public enum CPGridViewCellItemHitArea
{

    /**
     * Utilize the item's bounds to perform the hit
     */
    ITEM_ONLY(0),

    /**
     * Utilize the cell's content area to perform the hit
     */
    ENTIRE_CELL(1);

    public static final CPGridViewCellItemHitArea __DEFAULT = ITEM_ONLY;

    /**
     * The integer codes 0 and 1 round-trip through getValue and valueOf.
     */
    private int _value;

    private CPGridViewCellItemHitArea(int value)
    {
        this._value = value;
    }
    public int getValue()
    {
        return this._value;
    }

    public static CPGridViewCellItemHitArea valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return ITEM_ONLY;
            case 1:
                return ENTIRE_CELL;
            default:
                // An unknown code gives null rather than an exception.
                return null;
        }
    }
}
