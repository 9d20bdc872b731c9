package com.lorvotor.controls;

import java.util.ArrayList;

public class ArrayListHelper
{
    /**
     * Removes length items starting at from; the whole range must lie inside the list.
     */
    public static void removeRange(ArrayList a, int from, int length)
    {
        // Remove from the end backwards so the remaining indexes stay valid.
        for (int i = from + length -1; i >= from; --i)
        {
            a.remove(i);
        }
    }
}
