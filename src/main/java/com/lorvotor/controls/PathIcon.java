/*
 * Describes a vector icon as a color, a divider value and a list of path parts.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * PathIcon
 */
public class PathIcon
{

    public int color;
    public int divider;
    public ArrayList parts;

    /**
     * PathIcon Constructor
     */
    public PathIcon(int iconColor, int iconDivider, ArrayList iconParts)
    {
        color = iconColor;
        divider = iconDivider;
        // Keeps the caller's list itself, so later changes to that list show up in the icon.
        parts = iconParts;
    }

    public PathIcon(int iconColor, int iconDivider, String svgPath)
    {
        color = iconColor;
        divider = iconDivider;
        this.parts = new ArrayList();
        // A single SVG path string becomes the only part, built with 0 as its first argument.
        this.parts.add(new PathIconPart(0, svgPath));
    }
}
