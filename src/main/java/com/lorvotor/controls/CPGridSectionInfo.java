package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Holds on to information about a given section of rows in a CPGridView.
 */
public class CPGridSectionInfo
{
    /**
     * The position of the section in relation to the sections up to it.
     */
    public int offset;

    /**
     * @hidden
     */
    public int absoluteStartRowIndex;

    /**
     * The number of rows in the section.
     */
    public int numberOfRows;

    /**
     * The height of the section header in pixels.
     */
    public int headerHeight;

    /**
     * The height of the section footer in pixels.
     */
    public int footerHeight;

    /**
     * The height of the row separator in pixels.
     */
    public int rowSeparatorHeight;

    /**
     * If rowSpacing is supported, specifies the height of the row spacing.
     */
    public int rowSpacing;

    /**
     * If true, then the row separator on the last row of a section is ignored.
     */
    public boolean ignoreLastRowSeparator;

    /**
     * If true, then no row spacing is added above the first row or below the last row.
     */
    public boolean excludeRowSpacingOnTopAndBottom;

    /**
     * Normal height for the row.
     */
    public int rowHeight;

    /**
     * The total height of the rows in the section.
     */
    public int totalHeight;

    /**
     * The relative index of the section in its owner.
     */
    public int sectionIndex;

    /**
     * via this {@link CPGridViewRowHeightBlock} an event can handle of how to return the row height for different location.
     */
    public CPGridViewRowHeightBlock rowHeightListener;

    /**
     * @hidden
     */
    // Flags, by row index, the rows that should fit their contents
    public boolean[] stretchRows;

    /**
     * @hidden
     */
    // Holds on to individual row heights, will be null until setRowHeights is called.
    ArrayList _rowHeightBuckets;

    /**
     * @hidden
     */
    // The number of rows held by each bucket when placed in the ArrayList
    int _rowHeightsBucketSize = 25;

    /**
     * @hidden
     */
    int _sizeOfLastBucket;

    /**
     * @hidden;
     */
    // Contains the sum of the values in each bucket.
    int[] _bucketHeights;

    /**
     * Gets the top position of the given row inside the section.
     *
     * @param rowIndex
     */
    public int getRowTop(int rowIndex)
    {
        // The header row starts at the section offset. The footer ends at the section bottom.
        if (rowIndex == CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX())
        {
            return offset;
        }
        else if (rowIndex == CPGridView.getCPGRIDVIEWCELL_SECTION_FOOTER_ROW_INDEX())
        {
            return offset + totalHeight - footerHeight;
        }

        int top = offset + headerHeight;

        if (!excludeRowSpacingOnTopAndBottom)
        {
            top += rowSpacing;
        }

        // Without per-row heights, every row uses the full height of row 0. For example, with a
        // full height of 44, row 3 starts 132 below the first row top.
        if (_rowHeightBuckets == null)
        {
            top += getFullRowHeight(0) * rowIndex;
        }
        else
        {
            // Adds the whole buckets before the target, then walks back over the rows before it in
            // its bucket. With a bucket size of 25, row 57 adds buckets 0 and 1, then rows 56 down
            // to 50.
            int bucketNumber = getBucketForRowIndex(rowIndex);

            for (int i = 0; i < bucketNumber; i++)
            {
                top += _bucketHeights[i];
            }

            // Offset into bucket to target index
            int subIndex = getBucketIndexForRowIndex(rowIndex);

            for (int i = 1; i <= subIndex; i++)
            {
                top += getFullRowHeight(rowIndex - i);
            }
        }

        return top;
    }

    public int getAbsoluteRowIndex(int rowIndex)
    {
        return absoluteStartRowIndex + rowIndex;
    }

    /**
     * Gets the top of the section, in pixels.
     */
    public int getSectionTop()
    {
        return offset;
    }

    /**
     * Gets the bottom of the section, in pixels.
     */
    public int getSectionBottom()
    {
        return (offset + totalHeight);
    }

    /**
     * Returns true if the given row index should fit its content
     *
     * @param rowIndex
     */
    public boolean isStretchRow(int rowIndex)
    {
        // A negative index, used for header and footer, is never a stretch row.
        return ((stretchRows != null && rowIndex >= 0) ? stretchRows[rowIndex] : false);
    }

    /**
     * Gets the height of the given row.
     *
     * @param rowIndex
     */
    public int getRowHeight(int rowIndex)
    {
        if (rowIndex == CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX())
        {
            return headerHeight;
        }
        else if (rowIndex == CPGridView.getCPGRIDVIEWCELL_SECTION_FOOTER_ROW_INDEX())
        {
            return footerHeight;
        }

        // With no per-row heights, every row has the default rowHeight.
        if (_rowHeightBuckets == null || _rowHeightBuckets.size() == 0)
        {
            return rowHeight;
        }

        final int height = getBucketRowHeightForIndex(rowIndex);

        // -1 marks a row that is not measured yet, and it reads as the default rowHeight.
        return (height == -1) ? rowHeight : height;
    }

    /**
     * Sets the final count of rows in this section.
     *
     * @param numberOfRows
     */
    public void setRowHeights(int numberOfRows)
    {
        // Try to calculate the friendliest bucket distribution
        final double lastBucketSize = (double) numberOfRows / _rowHeightsBucketSize;
        // For example, 56 rows gives 2.24: two full buckets plus a last bucket of 6 rows. With 0
        // rows no bucket is made and _sizeOfLastBucket stays 25.
        final double bucketRemainder = lastBucketSize - (int) lastBucketSize;

        int bucketCount = (int) (lastBucketSize - bucketRemainder);

        // Default to standard size
        _sizeOfLastBucket = _rowHeightsBucketSize;

        // If the last bucket is not exactly equal to our bucket size, then
        // we have a bucket remainder and we'll have to account for that.
        if (bucketRemainder > 0)
        {
            // Bump it up one to make room for another bucket.
            bucketCount++;
            // Rounding absorbs floating error in the remainder, for example 0.24 * 25.
            _sizeOfLastBucket = (int) Math.round(bucketRemainder * _rowHeightsBucketSize);
        }

        // Create an array of ints that will house the sum of each bucket
        _bucketHeights = new int[bucketCount];

        // Holds on to a separate array within each key that represents each separate bucket
        _rowHeightBuckets = new ArrayList();

        for (int i = 0; i < bucketCount; i++)
        {
            int bucketSize = _rowHeightsBucketSize;

            if (i == bucketCount - 1)
            {
                // Final bucket, used our specified size
                bucketSize = _sizeOfLastBucket;
            }

            // New slots hold 0. That reads as an unsized row of zero full height, and
            // ensureRowHeight does not measure it, because it only asks for -1.
            int[] bucket = new int[bucketSize];

            _rowHeightBuckets.add(bucket);
        }
    }

    // Returns the _rowHeightBuckets index that holds the given index
    private int getBucketForRowIndex(int rowIndex)
    {
        // Same as integer division: row 57 / 25 gives bucket 2.
        double actualBucketIndex = (double) rowIndex / _rowHeightsBucketSize;
        double bucketRemainder = actualBucketIndex - (int) actualBucketIndex;
        int bucketIndex = (int) (actualBucketIndex - bucketRemainder);

        return bucketIndex;
    }

    // Returns the index within the given bucket that is represented by the
    // given rowIndex.
    private int getBucketIndexForRowIndex(int rowIndex)
    {
        double actualBucketIndex = (double) rowIndex / _rowHeightsBucketSize;
        double bucketRemainder = actualBucketIndex - (int) actualBucketIndex;
        // Rounded for floating error: row 57 gives slot 7.
        int subIndex = (int) Math.round(bucketRemainder * _rowHeightsBucketSize);

        return subIndex;
    }

    // Return the array that currently houses the given index
    private int[] resolveBucketArrayForIndex(int rowIndex)
    {
        int bucketIndex = getBucketForRowIndex(rowIndex);

        return (int[]) _rowHeightBuckets.get(bucketIndex);
    }

    private int getBucketRowHeightForIndex(int rowIndex)
    {
        int[] bucket = resolveBucketArrayForIndex(rowIndex);
        int subIndex = getBucketIndexForRowIndex(rowIndex);

        return bucket[subIndex];
    }

    /**
     * Stores the height of a row and returns the change in height of its bucket.
     *
     * @param rowIndex
     * @param rowHeight
     */
    public int setRowHeight(int rowIndex, int rowHeight)
    {
        int bucketIndex = getBucketForRowIndex(rowIndex);
        int subIndex = getBucketIndexForRowIndex(rowIndex);
        int[] bucket = (int[]) _rowHeightBuckets.get(bucketIndex);

        int oldHeight = bucket[subIndex];
        // Read before the store, so the bucket loses the row's old full height, including
        // separator and spacing. totalHeight is left to the caller.
        final int fullOldHeight = getFullRowHeight(rowIndex);
        bucket[subIndex] = rowHeight;

        // tally row height
        final int oldBucketHeight = _bucketHeights[bucketIndex];
        int newHeight = oldBucketHeight;
        newHeight -= fullOldHeight;
        newHeight += getFullRowHeight(rowIndex);
        _bucketHeights[bucketIndex] = newHeight;

        int delta = newHeight - oldBucketHeight;
        return delta;
    }

    /**
     * Forces a row to calculate its height if it hasn't yet been calculated.
     *
     * @param rowIndex
     */
    public int ensureRowHeight(int rowIndex)
    {
        int diff = 0;

        if (rowHeightListener != null && _rowHeightBuckets != null)
        {
            // Only rows marked -1 are measured. A listener answer of -1 leaves the row unchanged.
            if (getBucketRowHeightForIndex(rowIndex) == -1)
            {
                // Ask to change to fit contents.
                int newHeight = rowHeightListener.invoke(rowIndex, sectionIndex);

                if (newHeight != -1)
                {
                    int oldHeight = getRowHeight(rowIndex);
                    totalHeight -= oldHeight;
                    totalHeight += newHeight;

                    setRowHeight(rowIndex, newHeight);
                    // The return value is the change in raw row height, without separator or
                    // spacing.
                    diff = newHeight - oldHeight;
                }
            }
        }

        return diff;
    }

    /**
     * Returns the row height plus row separator and row spacing, if applicable
     *
     * @param rowIndex
     */
    public int getFullRowHeight(int rowIndex)
    {
        final int rHeight = getRowHeight(rowIndex);

        // A zero height gets no separator or spacing, so unsized rows take no space in getRowTop.
        if (rHeight == 0)
        {
            // The row is not yet sized, therefore we return 0.
            return 0;
        }

        int height = rHeight;

        // The separator is dropped only on the last row, when ignoreLastRowSeparator is set and
        // the separator height is positive.
        if (rowSeparatorHeight <= 0 || !ignoreLastRowSeparator || rowIndex != numberOfRows - 1)
        {
            height += rowSeparatorHeight;
        }

        // Spacing is dropped only on the last row, and only when top and bottom spacing is
        // excluded.
        if (!excludeRowSpacingOnTopAndBottom || rowIndex != numberOfRows - 1)
        {
            height += rowSpacing;
        }

        return height;
    }

    /**
     * Gets the height of the row separator element for a given row given information from the CPGridSectionInfo
     *
     * @param rowIndex
     */
    public int getRowSepHeightForRow(int rowIndex)
    {
        return (!ignoreLastRowSeparator || rowSeparatorHeight <= 0 || rowIndex != numberOfRows - 1) ?
                rowSeparatorHeight : 0;
    }

    // Returns -1 if the location matches on the header.
    // Returns -2 for any other case which will signal to CPGridView that there's no row at the specified location.
    // Returns positive if a valid row index.
    public int getRowIndexForLocation(int y)
    {
        y = (int) Math.ceil(y);

        if (y >= offset && y <= offset + headerHeight)
        {
            return -1;
        }
        else
        {
            // Disregards the values of height, header, footer, RS, etc in our
            // internal buckets.  We normalize everything here, and match based on
            // position
            if (_rowHeightBuckets == null)
            {
                final int fullHeight = getFullRowHeight(0);
                // With uniform rows, a y of 100 below the header with a full height of 44 gives
                // row 2. Results past the end are clamped to the last row.
                int rowIndex = (y - (offset + headerHeight)) / fullHeight;

                if (rowIndex >= numberOfRows)
                {
                    rowIndex = numberOfRows - 1;
                }

                return rowIndex;
            }
            else
            {
                if (numberOfRows > 0)
                {
                    int bucketCount = _bucketHeights.length;
                    // Buckets are matched by their summed heights. Only the matching bucket is
                    // searched row by row.
                    int startPos = getRowTop(0);

                    for (int i = 0; i < bucketCount; i++)
                    {
                        int endPos = startPos + _bucketHeights[i];

                        if (y >= startPos && y <= endPos)
                        {
                            int bucketSize = _rowHeightsBucketSize;
                            int startRow = i * bucketSize;

                            if (i == bucketCount - 1)
                            {
                                // When dealing with the last bucket, we don't use the
                                // typical bucket size.
                                bucketSize = _sizeOfLastBucket;
                            }

                            for (int j = 0; j < bucketSize; j++)
                            {
                                final int rowTop = getRowTop(startRow + j);
                                final int rowBottom = rowTop + getFullRowHeight(startRow + j);

                                // A y in the gap above a row maps to that row.
                                if (y >= rowTop && y <= rowBottom)
                                {
                                    return startRow + j;
                                }
                                else if (y < rowTop)
                                {
                                    // we're past the range of selectable cells.
                                    return startRow + j;
                                }
                            }
                        }
                        else
                        {
                            // A y above this bucket's start maps to the bucket's first row.
                            if (y < startPos)
                            {
                                // If we get here it means dead space within the GridView.
                                // We break out since we're no longer in the region of the
                                // correct bucket.
                                return _rowHeightsBucketSize * i;
                            }

                            startPos = endPos;
                        }
                    }
                }

                // -2 is returned when there are no rows or y lies below the last bucket.
                return -2;
            }
        }
    }

    /**
     * Adds a row to the section, returns the delta height of the section after doing so.
     *
     * @param offerToFitContentWhenAvailable Whether we offer to the layout engine to adjust the row's height if available.
     * @return The full height of the new row added.
     */
    public int addRow(boolean offerToFitContentWhenAvailable)
    {
        /*
            NOTE: The order of how these are added to the array like this:
            [25, 25], [6] is important for the
            methods getBucketRowHeightForIndex() and getBucketIndexForRowIndex()
             */

        final int normIndex = numberOfRows++;
        // rowHeightListener must be set when offering. Otherwise -1 is stored, so the row counts
        // at the default rowHeight until it is measured.
        int height = offerToFitContentWhenAvailable ? rowHeightListener.invoke(normIndex, sectionIndex) : -1;

        // Add a row to the last bucket if we have room
        if (_sizeOfLastBucket < _rowHeightsBucketSize)
        {
            // We have room to place the new row in the last bucket
            int lastBucketIndex = _rowHeightBuckets.size() - 1;
            int[] lastBucket = (int[]) _rowHeightBuckets.get(lastBucketIndex);

            lastBucket = ArrayUtility.addToArray(height, lastBucket);

            // Store back into the collection so we don't lose it
            _rowHeightBuckets.set(lastBucketIndex, lastBucket);

            _sizeOfLastBucket++;
            // numberOfRows is already incremented, so the new row is treated as the last row for
            // the separator and spacing rules.
            _bucketHeights[lastBucketIndex] += getFullRowHeight(normIndex);
        }
        else
        {
            // Create a new 'last' bucket with this new row inside it.
            _sizeOfLastBucket = 1;

            final int[] bucketArray = {height};
            _rowHeightBuckets.add(bucketArray);
            _bucketHeights = ArrayUtility.addToArray(getFullRowHeight(normIndex), _bucketHeights);
        }

        // The delta is the full height, including separator and spacing.
        final int delta = getFullRowHeight(normIndex);
        totalHeight += delta;

        return delta;
    }

    /**
     * Updates the row at index by its current height
     *
     * @param rowIndex The index of the row to update
     * @return The total delta of the section, in pixels
     */
    public int updateRowAtIndex(int rowIndex)
    {
        if (rowHeightListener != null)
        {
            final int newHeight = rowHeightListener.invoke(rowIndex, this.sectionIndex);
            final int diff = setRowHeight(rowIndex, newHeight);

            totalHeight += diff;

            return diff;
        }

        return 0;
    }

    /**
     * Marks a row's height as not yet measured, so that it is measured again by ensureRowHeight.
     * @hidden
     */
    public int markRowHeightDirty(int rowIndex)
    {
        // Marks the row -1 so that ensureRowHeight asks the listener again. Until then the row
        // reads as the default rowHeight.
        if (_rowHeightBuckets != null && numberOfRows > rowIndex)
        {
            final int diff = setRowHeight(rowIndex, -1);
            totalHeight += diff;

            return diff;
        }

        return 0;
    }
}
