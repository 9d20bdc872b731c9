/*
 * Holds one treemap level: the values, labels and x, y, w, h rectangles share an item index, and
 * children holds TreemapData nodes for the level below, read by that index. copyTo deep-copies a
 * node with its whole subtree, while transition blends this node with another and recurses into
 * the matching children.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPMathUtility;

import java.util.ArrayList;

public class TreemapData
{
    public double[] values;
    public float[] x, y, w, h;
    public double total, min, max;
    public ArrayList labels; //String
    public ArrayList children; //TreemapData
    public void copyTo(TreemapData data)
    {
        data.values = ArrayUtility.copyDoubleArray(values);
        data.labels = ArrayUtility.copyCPList(labels);
        double total = this.total;
        data.total = total;
        data.min = min;
        data.max = max;
        data.x = ArrayUtility.copyNativeNumberArray(x);
        data.y = ArrayUtility.copyNativeNumberArray(y);
        data.w = ArrayUtility.copyNativeNumberArray(w);
        data.h = ArrayUtility.copyNativeNumberArray(h);
        // Children are copied node by node through copyTreemapData, so the copy shares no child
        // nodes with the source.
        data.children = copyTreemapData(children);
    }
    public static ArrayList copyTreemapData(ArrayList source)
    {
        // A null child list stays null in the copy, so a node with no children keeps none.
        if (source == null)
        {
            return null;
        }
        int c = source.size();
        ArrayList copy = new ArrayList();
        for (int i = 0; i < c; i++)
        {
            TreemapData item = new TreemapData();
            ((TreemapData)source.get(i)).copyTo(item);
            copy.add(item);
        }
        return copy;
    }

    public void transition(TreemapData data, double percent)
    {
        // The blended scalars are written into the argument, so data changes while this node's
        // total, min and max stay as they were.
        data.total = CPMathUtility.transitionDouble(total, data.total, percent);
        data.min = CPMathUtility.transitionDouble(min, data.min, percent);
        data.max = CPMathUtility.transitionDouble(max, data.max, percent);
        ArrayUtility.transitionDoubleArray(values, data.values, percent);
        ArrayUtility.transitionNativeNumberArray(x, data.x, percent);
        ArrayUtility.transitionNativeNumberArray(y, data.y, percent);
        ArrayUtility.transitionNativeNumberArray(w, data.w, percent);
        ArrayUtility.transitionNativeNumberArray(h, data.h, percent);
        transitionTreemapData(children, data.children, percent);
    }

    public static void transitionTreemapData(ArrayList source, ArrayList destination, double percent)
    {
        // Walks source by index and reads destination at the same index, so destination must hold
        // at least as many nodes; Treemap.fixData gives both trees the same shape beforehand. A
        // null list on either side ends the walk for that level.
        if (source == null || destination == null)
        {
            return;
        }
        int c = source.size();
        for (int i = 0; i < c; i++)
        {
            TreemapData item = (TreemapData)source.get(i);
            item.transition((TreemapData)destination.get(i), percent);
        }
    }
}
