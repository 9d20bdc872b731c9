/*
 * Base callback the grid uses to build a cell for a path; the default returns null, so subclasses
 * override invoke.
 */
package com.lorvotor.controls;

public abstract class CreateCellBlock
{
    public CPGridViewCellBase invoke(CPGridView grid, CPCellPath path) { return null; }
}
