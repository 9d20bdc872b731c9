/*
 * Base callback that builds a grid cell from a cell identifier and a guide id; the default returns
 * null, so subclasses override invoke.
 */
package com.lorvotor.controls;

public abstract class CreateNewCellWithGuideBlock
{
    public CPGridViewCellBase invoke(String cellIdentifier, String guideId) { return null; }
}
