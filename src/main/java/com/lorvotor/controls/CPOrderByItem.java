/*
 * A JSON object with one key, the order-by name, set to 1 for ascending or -1 for descending.
 * getIsAscending reads that key back and compares it with 1.
 */
package com.lorvotor.controls;

class CPOrderByItem extends CPJSONObject
{
    private static final int DirectionAscending = 1;
    private static final int DirectionDescending = -1;
    
    private String _orderBy;

    public CPOrderByItem(String orderBy, boolean isAscending)
    {
        _orderBy = orderBy;

        int orderValue = isAscending ? DirectionAscending : DirectionDescending;

        setValueForKey(orderBy, orderValue);
    }

    public String getOrderBy()
    {
        return _orderBy;
    }

    public boolean getIsAscending()
    {
        int orderValue = resolveIntegerForKey(_orderBy);

        return orderValue == DirectionAscending;
    }
}
