package com.lorvotor.controls;

/**
 * The block called to get an Identifier for a CellPath.
 * 
 */
public abstract class ResolveCellIdentifierForPathBlock
{
    /**
     * The default returns null, meaning no identifier unless a subclass overrides invoke.
     */
    public String invoke(CPGridView gridView, CPCellPath cellPath)
    {
        return null;
    }
}
