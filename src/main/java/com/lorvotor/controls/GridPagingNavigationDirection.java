package com.lorvotor.controls;

/** 
 * Grid paging navigation direction used in changing current page.
 */
public enum GridPagingNavigationDirection
{
    /** 
     * Move to first page.
     */
    START(0),

    /** 
     * Move to previous page.
     */
    PREVIOUS(1),

    /** 
     * Move to next page.
     */
    NEXT(2),

    /** 
     * Move to last page.
     */
    END(3);

    /**
     * Used when an unknown number is converted.
     */
    public final static GridPagingNavigationDirection __DEFAULT = GridPagingNavigationDirection.START;

    private int _value;

    GridPagingNavigationDirection(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    /**
     * Numbers outside 0 to 3 fall back to START instead of failing. Numbers 0 to 3 map back to the
     * constants whose getValue returns them.
     */
    public static GridPagingNavigationDirection valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return START;

            case 1:
                return PREVIOUS;

            case 2:
                return NEXT;

            case 3:
                return END;

            default:
                return __DEFAULT;

        }
    }
}
