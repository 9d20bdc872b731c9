/*
 * Collects JSON array rows under one common path and merges their elements into columns, one per
 * array position. Each row's element descriptors are folded in by updateArrayColumns, which widens
 * column types and tracks whether every row has had the same set of positions. join folds whole
 * groups in the same way. consistentLength becomes false once a later row adds a position or has
 * fewer positions than the group.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import java.util.ArrayList;

public class ArrayGroup extends Group
{
    public ArrayGroup(int groupIndex, JsonPathList commonPath)
    {
        super(groupIndex, commonPath);
    }

    /**
     * Kept sorted by ascending index; both the merge in updateArrayColumns and the backward search
     * in hasArrayColumnOfUnknownType rely on this.
     */
    public ArrayList arrayColumns = new ArrayList();
    public boolean consistentLength = true;

    /**
     * Only the first count source entries are read, so a caller can pass a longer reusable list.
     * The cursor into arrayColumns only moves forward, so sources must come in ascending index
     * order; new columns are inserted at the cursor to keep the list sorted. Example: the group
     * has Col 0, 1, 2 and a row brings 0 and 1; nothing is added, but 2 differs from 3, so
     * consistentLength becomes false.
     */
    public void updateArrayColumns(ArrayList srcColumns, int count)
    {
        boolean first = this.arrayColumns.size() == 0;
        int arrayColumnsIndex = 0;

        for (int i = 0; i < count; i++)
        {
            ArrayColumnInfo arrayColumnInfo2 = (ArrayColumnInfo)srcColumns.get(i);
            ArrayColumnInfo arrayColumnInfo = null;

            while(arrayColumnsIndex < this.arrayColumns.size())
            {
                ArrayColumnInfo arrayColumnInfo3 = (ArrayColumnInfo)this.arrayColumns.get(arrayColumnsIndex);

                if (arrayColumnInfo3.index == arrayColumnInfo2.index)
                {
                    arrayColumnInfo = arrayColumnInfo3;
                    break;
                }
                else if (arrayColumnInfo3.index > arrayColumnInfo2.index)
                {
                    break;
                }

                arrayColumnsIndex++;
            }

            if (arrayColumnInfo == null)
            {
                arrayColumnInfo = new ArrayColumnInfo(arrayColumnInfo2.index);
                arrayColumnInfo.group = this;
                this.arrayColumns.add(arrayColumnsIndex, arrayColumnInfo);
                arrayColumnsIndex++;

                if (!first)
                {
                    this.consistentLength = false;
                }
            }

            // A plain string does not demote a column already guessed as a date or time; otherwise
            // the type widens and the format survives only while the result is still a guessed
            // date type.
            if (arrayColumnInfo2.getJsonType() == JsonType.STRING1 && arrayColumnInfo.isGuessedDateTime(arrayColumnInfo.getJsonType()))
            {
                //nothing
            }
            else
            {
                arrayColumnInfo.updateJsonTypeToHoldNewType(arrayColumnInfo2.getJsonType());
                arrayColumnInfo.guessedDateTimeFormat = arrayColumnInfo.isGuessedDateTime(arrayColumnInfo.getJsonType()) ? arrayColumnInfo2.guessedDateTimeFormat : null;
            }
        }

        this.consistentLength = this.consistentLength && (count == this.arrayColumns.size());
    }

    public boolean hasArrayColumnOfUnknownType(int index)
    {
        // A column for index can sit no later than position index, so the scan starts there and
        // walks back. Example: indexes [0, 2, 5] and index 3 start at position 2, pass 5, then
        // meet 2 < 3 and report the position as absent. An empty list returns true.
        int firstIndex = Math.min(this.arrayColumns.size() - 1, index);

        for (int i = firstIndex; i >= 0; i--)
        {
            ArrayColumnInfo colInfo = (ArrayColumnInfo)this.arrayColumns.get(i);
            if (colInfo.index == index)
            {
                return colInfo.getJsonType() == JsonType.UNKNOWN;
            }
            else if (colInfo.index < index)
            {
                return true;
            }
        }

        return true;
    }

    public void join(ArrayList otherGroups)
    {
        for (int i = 0; i < otherGroups.size(); i++)
        {
            ArrayGroup otherGroup = (ArrayGroup)otherGroups.get(i);

            this.rowCount += otherGroup.rowCount;
            ArrayList otherArrayColumns = otherGroup.arrayColumns;
            this.updateArrayColumns(otherArrayColumns, otherArrayColumns.size());
            this.consistentLength = this.consistentLength && otherGroup.consistentLength;
            this.commonPathWithAnys.updateWithAnys(otherGroup.commonPathWithAnys);
        }
    }
}
