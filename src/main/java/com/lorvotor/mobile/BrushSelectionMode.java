/*
 * Enumerates the two brush selection modes, SELECT and INTERPOLATE.
 */
package com.lorvotor.mobile;

public enum BrushSelectionMode
{
    SELECT,
    INTERPOLATE,
}
