/*
 * Base callback that builds a grid cell for a cell identifier; the default returns null, so
 * subclasses override invoke.
 */
package com.lorvotor.controls;

public abstract class CreateNewCellBlock
{
    public CPGridViewCellBase invoke(String cellIdentifier) { return null; }
}
