/*
 * Filter editor grid cell type that only passes its style and identifier to its parent.
 */
package com.lorvotor.controls;

public class HierarchicalFilterEditorGridCell extends FilterEditorGridCell
{
    public HierarchicalFilterEditorGridCell(String itemStyle, String identifier)
    {
    	super(itemStyle, identifier);
    }
}
