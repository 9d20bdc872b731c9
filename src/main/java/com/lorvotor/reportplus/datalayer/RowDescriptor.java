/*
 * Identifies a data row by a root row index plus an array of absolute parent row indexes. It
 * converts to and from one flat int array in which element 0 is the root and the rest are the
 * parents, and it can print both parts.
 */
package com.lorvotor.reportplus.datalayer;

/** 
 * Information of the Row descriptors (unique key of the data row)
 */
public class RowDescriptor
{
    /**
     * Root (visible) part of the Row index (key). This part is visible on the summary rows.
     */
    private int _rootRowIndex;

    public int setRootRowIndex(int rootRowIndex)
    {
        _rootRowIndex = rootRowIndex;
        return rootRowIndex;
    }

    public int getRootRowIndex()
    {
        return _rootRowIndex;
    }
    
    /**
     * Rows that define the parents
     */
    private int[] _absoluteIndexesOfParents;

    public int[] setAbsoluteIndexesToParents(int[] absoluteIndexesOfParents)
    {
        _absoluteIndexesOfParents = absoluteIndexesOfParents;
        return absoluteIndexesOfParents;
    }

    public int[] getAbsoluteIndexesToParents()
    {
        return _absoluteIndexesOfParents;
    }

    public int[] getRaw()
    {
        // The flat form puts the root first. For example, root 5 with parents {2, 7} yields {5, 2,
        // 7}, a new array of length parents + 1.
        int[] result = new int[this.getAbsoluteIndexesToParents().length + 1];
        result[0] = this.getRootRowIndex();
        for (int i = 0; i < this.getAbsoluteIndexesToParents().length; i++)
        {
            result[i + 1] = this.getAbsoluteIndexesToParents()[i];
        }
        return result;
    }

    /**
     * The inverse of getRaw: {5, 2, 7} gives root 5 and parents {2, 7}, and {5} gives an empty
     * parent array. The raw array must have at least one element, since raw[0] is read first. The
     * parents are copied into a new array, so later changes to raw do not affect this descriptor.
     */
    public RowDescriptor(int[] raw)
    {
        this.setRootRowIndex(raw[0]);
        this.setAbsoluteIndexesToParents(new int[raw.length - 1]);
        for (int i = 0; i < raw.length - 1; i++)
        {
            this.getAbsoluteIndexesToParents()[i] = raw[i + 1];
        }
    }

    @Override
    public String toString()
    {
        // Parent indexes follow the label directly, joined by ", ". For example, root 5 with
        // parents {2, 7} gives "RootRowIndex: 5; AbsIndexesToParents2, 7".
        String res = "RootRowIndex: " + this.getRootRowIndex() + "; AbsIndexesToParents";
        if (this.getAbsoluteIndexesToParents().length == 0)
        {
            res = res + " <none>";
        }
        else
        {
            for (int i = 0; i < this.getAbsoluteIndexesToParents().length; i++)
            {
                res = res + this.getAbsoluteIndexesToParents()[i] + (i != this.getAbsoluteIndexesToParents().length - 1 ? ", " : "");
            }
        }
        return res;
    }
}
