package com.lorvotor.mobilechart;

/**
 * Describes an item within a treemap.
 */
public class TreemapItem
{
    /**
     * The index of the item within it's level.
     */
    public int index;

    /**
     * The label of the item.
     */
    public String label;

    /**
     * The value of the item.
     */
    public double value;

    /**
     * The rectangle where the item is drawn.
     */
    public float x, y, w, h;

    /**
     * The color of the item.
     */
    public int color;

    /**
     * The depth of the item. Will be 0 for the top level items.
     */
    public int depth;
}
