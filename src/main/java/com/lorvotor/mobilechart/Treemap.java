/*
 * Provides a scrollable treemap view whose settings and data live on the current TreemapSnapshot
 * in _lastSnapshot, which the TreemapLayer added in setup renders. setData turns hierarchical
 * input into a tree of TreemapData nodes, with child nodes read by item index. Before a snapshot
 * transition the outgoing tree is padded or trimmed so every node matches the incoming tree in
 * item count and child count. getItemsAtPoint walks the same tree to report every nested rectangle
 * under a point.
 */
package com.lorvotor.mobilechart;

import android.graphics.Typeface;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.CPMathUtility;
import com.lorvotor.controls.ColorUtility;

import java.util.ArrayList;

/**
 * The treemap is a type of view that shows proportional items as nested rectangles.
 * You can bind hierarchical data to the treemap and individual rectangles will be rendered for each point.
 */

public class Treemap extends ScrollableBaseView
{
    /** @hide */
    public Treemap()
    {
    }

    /** @hide */
    @Override
    public void setup()
    {
        super.setup();
        canvas.layers.add(new TreemapLayer());
    }

    /** @hide */
    @Override protected SnapshotBase createNewSnapshot(boolean initialize)
    {
        // Every snapshot is a TreemapSnapshot, which the getters and setters here cast
        // _lastSnapshot to.
        return new TreemapSnapshot(initialize);
    }
    /** @hide */
    @Override protected boolean handleTouchesMove (double[] changedX, double[] changedY)
    {
        // The base handler still runs, but false is returned whatever it returned;
        // handlePointerMove below does the same.
        super.handleTouchesMove(changedX, changedY);
        return false;
    }
    /** @hide */
    @Override protected boolean handlePointerMove (int x, int y)
    {
        super.handlePointerMove(x, y);
        return false;
    }
    /** @hide */
    public int setStrokeColor(int strokeColor)
    {
        ((TreemapSnapshot)_lastSnapshot).strokeColor = ColorUtility.convertToInt(strokeColor);
        // The value passed in is returned, not the converted int stored on the snapshot;
        // getStrokeColor converts back with convertToNative.
        return strokeColor;
    }

    /** @hide */
    public int getStrokeColor()
    {
        return ColorUtility.convertToNative(((TreemapSnapshot)_lastSnapshot).strokeColor);
    }

    /** @hide */
    public int setTextColor(int textColor)
    {
        ((TreemapSnapshot)_lastSnapshot).textColor = ColorUtility.convertToInt(textColor);
        return textColor;
    }

    /** @hide */
    public int getTextColor()
    {
        return ColorUtility.convertToNative(((TreemapSnapshot)_lastSnapshot).textColor);
    }

    /** @hide */
    public float setLabelHeightPercent(float labelHeightPercent)
    {
        ((TreemapSnapshot)_lastSnapshot).labelHeightPercent = labelHeightPercent;
        return labelHeightPercent;
    }

    /** @hide */
    public float getLabelHeightPercent()
    {
        return ((TreemapSnapshot)_lastSnapshot).labelHeightPercent;
    }

    /** @hide */
    public float setParentChildFontRatio(float parentChildFontRatio)
    {
        ((TreemapSnapshot)_lastSnapshot).parentChildFontRatio = parentChildFontRatio;
        return parentChildFontRatio;
    }

    /** @hide */
    public float getParentChildFontRatio()
    {
        return ((TreemapSnapshot)_lastSnapshot).parentChildFontRatio;
    }

    /** @hide */
    public Typeface setHeaderFont(Typeface headerFont)
    {
        ((TreemapSnapshot)_lastSnapshot).headerFont = headerFont;
        return headerFont;
    }

    /** @hide */
    public Typeface getHeaderFont()
    {
        return ((TreemapSnapshot)_lastSnapshot).headerFont;
    }


    /// <summary>
    /// Set the tree layout type used by the treemap.
    /// </summary>

    public TreemapLayout setLayout(TreemapLayout newValue) { ((TreemapSnapshot)_lastSnapshot).layout = newValue; return newValue; }
    public TreemapLayout getLayout() { return ((TreemapSnapshot)_lastSnapshot).layout; }

    /// <summary>
    /// RGB Int Values
    /// </summary>

    public void setColors(ArrayList newValue)
    {
        // The snapshot's colors array is replaced with one converted entry per list element, so an
        // empty list gives an empty array. Each element must be an Integer: a null throws
        // NullPointerException on unboxing and other types throw ClassCastException.
        TreemapSnapshot ts = (TreemapSnapshot)_lastSnapshot;
        ts.colors = new int[newValue.size()];
        for (int i = 0; i < newValue.size(); i++)
        {
            int c = (Integer)newValue.get(i);
            ts.colors[i] = ColorUtility.convertToInt(c);
        }
    }

    public void setData(ArrayList data, String labelMemberPath, String valueMemberPath, String childrenMemberPath)
    {
        // Only the label, value and children member paths are passed, every other slot is null,
        // and the snapshot's null-as-zero setting is forwarded.
        DataInfo dataInfo = NativeUtility.utility().setData(data, labelMemberPath, null, null, null, null, valueMemberPath,
                null, childrenMemberPath, _lastSnapshot.treatNullValuesAsZeroes, null);
        TreemapSnapshot ts = (TreemapSnapshot)_lastSnapshot;
        // rootData becomes null when the input yields no items or no values; depth is copied from
        // the parsed info either way.
        ts.rootData = getData(dataInfo);
        ts.depth = dataInfo.depth;
    }

    private TreemapData getData(DataInfo dataInfo)
    {
        // A level with no items or no value column yields no node at all.
        if (dataInfo.count == 0 || dataInfo.value1 == null)
        {
            return null;
        }
        TreemapData data = new TreemapData();
        // Only labels, values and their total, min and max are taken here; the x, y, w and h
        // arrays are left unset.
        data.labels = dataInfo.labels;
        data.total = dataInfo.value1.total;
        data.values = dataInfo.value1.values;
        data.min = dataInfo.value1.min;
        data.max = dataInfo.value1.max;
        if (dataInfo.children != null)
        {
            data.children = new ArrayList<TreemapData>();
            int count = dataInfo.children.size();
            for (int i = 0; i < count; i++)
            {
                TreemapData child = getData((DataInfo)dataInfo.children.get(i));
                // If any child level yields no node, the whole child list is dropped, so the node
                // keeps no children rather than a partial list.
                if (child == null)
                {
                    data.children = null;
                    break;
                }
                data.children.add(child);
            }
        }

        return data;
    }

    @Override
    public void update(boolean animated)
    {
        super.update(animated);
        updateScroll();
    }

    @Override
    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
        updateScroll();
    }

    /**
     * Called after every update and every resize, and always sets the same fixed maximum whatever
     * the data or size.
     */
    private void updateScroll()
    {
        setScrollViewMaximum(25);
    }

    @Override
    public void initializeSnapshotTransition(SnapshotBase fromSnapshot, SnapshotBase toSnapshot)
    {
        super.initializeSnapshotTransition(fromSnapshot, toSnapshot);
        TreemapSnapshot s1 = (TreemapSnapshot)fromSnapshot;
        TreemapSnapshot s2 = (TreemapSnapshot)toSnapshot;

        // A missing outgoing tree becomes an empty node so fixData can grow it to the incoming
        // tree's shape.
        if (s1.rootData == null)
        {
            s1.rootData = new TreemapData();
        }
        // When the incoming tree is null, the outgoing one is left as it is.
        if (s2.rootData != null)
        {
            fixData(s1.rootData, s2.rootData);
        }
    }

    /**
     * Reshapes data in place to match data2 level by level. Its item arrays are trimmed or padded
     * to data2's length and its child list to data2's child count, then each child pair is
     * reshaped recursively. Levels with equal item counts keep their arrays unchanged.
     */
    private void fixData(TreemapData data, TreemapData data2)
    {
        //Make sure the same number of items
        int count1 = data.values == null ? 0 : data.values.length;
        int count2 = data2.values == null ? 0 : data2.values.length;
        // Trimming keeps the first count2 items, while growing keeps all count1 items and appends
        // count2 - count1 new ones, e.g. going from 2 to 3 items keeps items 0 and 1 and adds item
        // 2.
        if (count1 > count2)
        {
            //Make shorter
            fix(data, data2, count2, count2);
        }
        else if (count1 < count2)
        {
            //Make taller
            fix(data, data2, count2, count1);
        }
        //Fix children

        if (data2.children == null)
        {
            // When data2 has no children, data's children are dropped too, so the outgoing tree
            // never holds a level the incoming one lacks.
            data.children = null;
        }
        else
        {
            if (data.children == null)
            {
                data.children = new ArrayList<TreemapData>();
            }
            count1 = data.children.size();
            count2 = data2.children.size();
            if (count1 > count2)
            {
                // Children past data2's count are dropped by copying only the first count2 into a
                // new list.
                ArrayList<TreemapData> newChildren = new ArrayList<TreemapData>();
                for (int i = 0; i < count2; i++)
                {
                    newChildren.add((TreemapData)data.children.get(i));
                }
                data.children = newChildren;
            }
            else if (count1 < count2)
            {
                ArrayList<TreemapData> newChildren = new ArrayList<TreemapData>();
                for (int i = 0; i < count1; i++)
                {
                    newChildren.add((TreemapData)data.children.get(i));
                }
                // Missing children are added as empty nodes, and the recursive call below then
                // pads each one to its target's size.
                for (int i = count1; i < count2; i++)
                {
                    newChildren.add(new TreemapData());
                }
                data.children = newChildren;
            }

            // After resizing, both lists hold count2 entries, so the pairwise recursion cannot run
            // past either.
            for (int i = 0; i < count2; i++)
            {
                TreemapData child2 = (TreemapData)data2.children.get(i);
                TreemapData child1 = (TreemapData)data.children.get(i);
                fixData(child1, child2);
            }
        }
    }

    /**
     * Builds new arrays of length toCount, copies the first fromCount items from data, fills the
     * rest from data2, then swaps all six arrays into data. data's arrays must hold at least
     * fromCount entries, and data2's rectangle arrays at least toCount.
     */
    private void fix(TreemapData data, TreemapData data2, int toCount, int fromCount)
    {
        double[] newValues = new double[toCount];
        float[] x = ArrayUtility.createZeroedNativeNumberArray(toCount);
        float[] y = ArrayUtility.createZeroedNativeNumberArray(toCount);
        float[] w = ArrayUtility.createZeroedNativeNumberArray(toCount);
        float[] h = ArrayUtility.createZeroedNativeNumberArray(toCount);
        ArrayList labels = new ArrayList();

        for (int i = 0; i < fromCount; i++)
        {
            newValues[i] = data.values[i];
            x[i] = data.x[i];
            y[i] = data.y[i];
            w[i] = data.w[i];
            h[i] = data.h[i];
            labels.add (data.labels.get(i));
        }
        //Fill in last
        for (int i = fromCount; i < toCount; i++)
        {
            //New items start as empty rectangles at the center of their target rectangle
            x[i] = data2.x[i] + (data2.w[i]/2);
            y[i] = data2.y[i] + (data2.h[i]/2);
            labels.add ("");
        }
        data.values = newValues;
        data.x = x;
        data.y = y;
        data.w = w;
        data.h = h;
        data.labels = labels;
    }

    /**
     * Returns a List of TreemapItem items that intersect the given point (x,y) in the the treemap's coordinate system.
     * @param x The x coordinate of the point to query.
     * @param y The y coordinate of the point to query.
     * @return a List of item objects that intersect the given point.
     */
    @Override
    public ArrayList getItemsAtPoint(float x, float y)
    {
        TreemapSnapshot ts = ((TreemapSnapshot)_lastSnapshot);
        ArrayList items = new ArrayList();
        // Starts with the root node at depth 0; the list stays empty when rootData is null or no
        // rectangle contains the point.
        findItemAtPoint(ts.rootData, x, y, 0, items);
        return items;
    }

    private void findItemAtPoint(TreemapData data, float px, float py, int depth, ArrayList items)
    {
        // Stops on a missing node or on a level with no rectangles.
        if (data == null || data.x.length <= 0)
        {
            return;
        }

        int count = data.x.length;

        TreemapSnapshot ts = ((TreemapSnapshot)_lastSnapshot);

        for (int i = 0; i < count; i++)
        {
            // Every rectangle at this level that contains the point is reported, not just the
            // first one.
            if (CPMathUtility.rectContainsPoint(data.x[i], data.y[i], data.w[i], data.h[i], px, py))
            {
                TreemapItem item = new TreemapItem();
                item.index = i;
                item.value = data.values[i];
                item.label = (String)data.labels.get(i);
                item.x = data.x[i];
                item.y = data.y[i];
                item.w = data.w[i];
                item.h = data.h[i];
                // The color comes from the item's index within its level, so items at the same
                // index on different levels get the same getColor result.
                item.color = ColorUtility.convertToNative(ts.getColor(i));
                item.depth = depth;
                items.add(item);
                //Now hit detect children for possible additional hits
                if (data.children != null)
                {
                    // Only the hit item's own child node is searched. Each hit parent therefore
                    // comes directly before the hits below it, e.g. top item 1 at depth 0, then
                    // its child 0 at depth 1.
                    findItemAtPoint((TreemapData)data.children.get(i), px, py, depth + 1, items); //recurse
                }
            }
        }

    }

}
