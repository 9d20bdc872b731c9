/*
 * Infers the table layout of JSON rows at one depth, grouping alike rows and tracking column
 * types. For each row the caller runs startRow, reports values with addCurrentColumn or
 * onArrayAtom, then closes with endDictionaryRow or endArrayRow. A dictionary row joins the first
 * group with matching containers and a similar key set, and groups that become similar are merged.
 * Array rows join ArrayGroups by path. end adds each array group whose rows all had the same
 * positions to groups and columnInfos; getBestGroup then picks the group with most rows.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import java.util.ArrayList;
import java.util.HashMap;

public class DepthInfo
{
    private int _index;
    /**
     * Every column of every group at this depth in creation order; columns dropped by group
     * merging are removed.
     */
    public ArrayList columnInfos; 
    /**
     * Reused ArrayColumnInfo objects for the current array row; only the first
     * _arrayColumnInfoInstancePoolUsedCount entries belong to it.
     */
    private ArrayList _arrayColumnInfoInstancePool;
    private int _arrayColumnInfoInstancePoolUsedCount;

    public ArrayList groups;
    public ArrayList arrayGroups;
    private int _groupGen;
    
    public DepthInfo(int index)
    {
        this._currentColumnsValues = new HashMap();
        this._currentColumnsList = new ArrayList();            
    
        this._index = index;
        this.columnInfos = new ArrayList();
        this.groups = new ArrayList();
        this.arrayGroups = new ArrayList();
        this._arrayColumnInfoInstancePool = new ArrayList();
    }

    /**
     * Ties keep the earlier group because biggerThan is strict; returns null when there are no
     * groups.
     */
    public Group getBestGroup()
    {
        Group bestGroup = null;

        for (int i = 0; i < this.groups.size(); i++)
        {
            Group group = (Group)this.groups.get(i);

            if (bestGroup == null || group.biggerThan(bestGroup))
            {
              bestGroup = group;
            }
        }

        return bestGroup;
    }

    /**
     * Key to value for the current dictionary row: a JsonType, or the raw String for string values
     * so they can be sampled.
     */
    private HashMap _currentColumnsValues;
    /**
     * Keys of the current row in arrival order; a key's position here is the hint passed to
     * column().
     */
    private ArrayList _currentColumnsList;

    /**
     * Must run before each row so pool entries and values from the previous row are not counted
     * again.
     */
    public void startRow()
    {
        this._arrayColumnInfoInstancePoolUsedCount = 0;
        this._currentColumnsList.clear();
        this._currentColumnsValues.clear();
    }
    
    private ArrayGroup arrayGroupContainingPath(JsonPathList path)
    {
        for (int i = 0; i < this.arrayGroups.size(); i++)
        {
            ArrayGroup arrayGroup = (ArrayGroup)this.arrayGroups.get(i);

            if (arrayGroup.commonPath.ancestorOf(path))
            {
                return arrayGroup;
            }
        }

        return null;
    }
    
    /**
     * A row with no elements changes nothing. It goes to the first group whose common path covers
     * it; failing that, to a group with the same container structure, whose path is widened and
     * which then absorbs each other array group the new path covers; failing that, to a new group.
     * Pool entries are copied into the group's own columns, so reusing them next row leaves the
     * group unchanged.
     */
    public void endArrayRow(JsonPathList arrayPath)
    {
        if (this._arrayColumnInfoInstancePoolUsedCount == 0)
        {
            return;
        }

        ArrayGroup arrayGroup = this.arrayGroupContainingPath(arrayPath);

        if (arrayGroup == null)
        {
            arrayGroup = this.arrayGroupWithSamePathStructure(arrayPath);

            if (arrayGroup != null)
            {
                arrayGroup.commonPath.update(arrayPath);
                arrayGroup.commonPathWithAnys.updateWithAnys(arrayPath);

                ArrayList arrayGroupsToJoin = null;

                for (int i = 0; i < this.arrayGroups.size(); i++)
                {
                    ArrayGroup anotherGroup = (ArrayGroup)this.arrayGroups.get(i);

                    if (anotherGroup != arrayGroup && arrayGroup.commonPath.ancestorOf(anotherGroup.commonPath))
                    {
                        if (arrayGroupsToJoin == null)
                        {
                            arrayGroupsToJoin = new ArrayList();
                        }

                        arrayGroupsToJoin.add(anotherGroup);
                    }
                }

                this.joinArrayGroups(arrayGroup, arrayGroupsToJoin);
            }
            else
            {
                arrayGroup = new ArrayGroup(this._groupGen++, arrayPath);
                this.arrayGroups.add(arrayGroup);
            }            
        }
        
        arrayGroup.updateArrayColumns(this._arrayColumnInfoInstancePool, this._arrayColumnInfoInstancePoolUsedCount);
        arrayGroup.rowCount++;
    }

    /**
     * Groups are removed only after join, so their rows and columns are already counted in the
     * main group; a null list does nothing.
     */
    public void joinArrayGroups(ArrayGroup mainArrayGroup, ArrayList arrayGroupsToJoin)
    {
         if (arrayGroupsToJoin == null)
         {
             return;
         }

         mainArrayGroup.join(arrayGroupsToJoin);

         for (int i = 0; i < arrayGroupsToJoin.size(); i++)
         {
             this.arrayGroups.remove(arrayGroupsToJoin.get(i));
         }
    }
    
    /**
     * Returns the first group in list order whose container path is an ancestor of the given
     * group's, or null.
     */
    public Group ancestorGroupMatching(Group group)
    {
        for (int i = 0; i < this.groups.size(); i++)
        {
            Group otherGroup = (Group)this.groups.get(i);

            if (otherGroup.ancestorOf(group))
            {
                return otherGroup;
            }
        }

        return null;
    }
    
    private ArrayGroup arrayGroupWithSamePathStructure(JsonPathList path)
    {
        for (int i = 0; i < this.arrayGroups.size(); i++)
        {
            ArrayGroup arrayGroup = (ArrayGroup)this.arrayGroups.get(i);

            if (arrayGroup.sameContainers(path))
            {
                return arrayGroup;
            }
        }

        return null;
    }

    public int indexOfFirstColumnWithKey(String key)
    {
        for (int i = 0; i < this.columnInfos.size(); i++)
        {
            ColumnInfo colInfo = (ColumnInfo)this.columnInfos.get(i);
            if (key.equals(colInfo.getKey()))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * True when no array group exists yet, or when any group has no column for this position or
     * has one still UNKNOWN.
     */
    private boolean hasArrayColumnOfUnknownType(int index)
    {
        if (this.arrayGroups.size() == 0)
        {
            return true;
        }

        for (int i = 0; i < this.arrayGroups.size(); i++)
        {
            ArrayGroup arrayGroup = (ArrayGroup)this.arrayGroups.get(i);

            if (arrayGroup.hasArrayColumnOfUnknownType(index))
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Records one array element in the next pool slot. A non-empty string is tested against
     * date/time formats only while some group may lack a type for this position; a match replaces
     * STRING1 with the guessed type and keeps the format. Slots are reused in order and grown only
     * when a row is longer than any before.
     */
    public void onArrayAtom(int index, JsonPathList path, JsonType jsonType, String value)
    {
        String guessedDateTimeFormat = null;

        if (jsonType == JsonType.STRING1 && value.length() > 0 && this.hasArrayColumnOfUnknownType(index))
        {
            String guessedDateTime = DateTimeFormatMatcher.formatForDateTime(value);

            if (guessedDateTime != null)
            {
                jsonType = ColumnInfo.jsonTypeForDateTimeFormat(guessedDateTime);
                guessedDateTimeFormat = guessedDateTime;
            }
        }
        
        ArrayColumnInfo columnInfo;

        if (this._arrayColumnInfoInstancePoolUsedCount < this._arrayColumnInfoInstancePool.size())
        {
            columnInfo = (ArrayColumnInfo)this._arrayColumnInfoInstancePool.get(this._arrayColumnInfoInstancePoolUsedCount);
            columnInfo.index = index;
        }
        else
        {
            columnInfo = new ArrayColumnInfo(index);
            this._arrayColumnInfoInstancePool.add(columnInfo);
        }

        columnInfo.setJsonType(jsonType);
        columnInfo.guessedDateTimeFormat = guessedDateTimeFormat;
        this._arrayColumnInfoInstancePoolUsedCount++;
    }

    /**
     * Array groups whose rows varied in length are left out of both lists.
     */
    public void end()
    {
        for (int i = 0; i < this.arrayGroups.size(); i++)
        {
            ArrayGroup arrayGroup = (ArrayGroup)this.arrayGroups.get(i);

            if (arrayGroup.consistentLength)
            {
                this.groups.add(arrayGroup);

                ArrayList arrayColumns = arrayGroup.arrayColumns;

                for (int j = 0; j < arrayColumns.size(); j++)
                {
                    this.columnInfos.add(arrayColumns.get(j));
                }
            }
        }

    }

    /**
     * Most string samples kept per column for later inference.
     */
    private static int SAMPLE_SIZE = 50;

    public void addCurrentColumn(String key, JsonType jsonType)
    {
        this._currentColumnsList.add(key);
        this._currentColumnsValues.put(key, jsonType);
    }

    public void addCurrentColumn(String key, String stringValue)
    {
        this._currentColumnsList.add(key);
        this._currentColumnsValues.put(key, stringValue);
    }
    
    /**
     * A new group gets fresh columns for every key; a reused group has its paths widened, and each
     * key is matched to an existing column, with unmatched keys added to both the group and
     * columnInfos. A string widens the column to STRING1 and adds a sample while fewer than
     * SAMPLE_SIZE are held. A changed reused group may now resemble another, so coalesceGroups
     * runs.
     */
    public void endDictionaryRow(JsonPathList path)
    {
        boolean canUseExistingGroup = true;
        
        Group group = this.groupMatching(path);

        if (group == null)
        {
            group = new Group(this._groupGen++, path);
            this.groups.add(group);
            canUseExistingGroup = false;
        }
        else
        {
            group.commonPath.update(path);
            group.commonPathWithAnys.updateWithAnys(path);
        }

        group.rowCount++;

        for (int colIndex = 0; colIndex < this._currentColumnsList.size(); colIndex++)
        {
            String colKey = (String) this._currentColumnsList.get(colIndex);

            JsonType jsonType;
            ColumnInfo columnInfo = null;

            if (canUseExistingGroup)
            {
                columnInfo = this.column(group, colKey, colIndex);
            }

            if (columnInfo == null)
            {
                columnInfo = new ColumnInfo(colKey);
                columnInfo.group = group;

                group._columns.add(columnInfo);
                this.columnInfos.add(columnInfo);
            }

            Object jsonValueHolder = this._currentColumnsValues.get(colKey);
            
            if (jsonValueHolder instanceof String)
            {
                columnInfo.updateJsonTypeToHoldNewType(JsonType.STRING1);

                if (columnInfo.sampleList.size() < SAMPLE_SIZE)
                {
                    columnInfo.sampleList.add(jsonValueHolder);
                }
            }
            else
            {
                jsonType = (JsonType)jsonValueHolder;
                columnInfo.updateJsonTypeToHoldNewType(jsonType);
            }
        }

        if (canUseExistingGroup)
        {
            this.coalesceGroups(group);
        }
    }
    
    /**
     * First group whose containers match and whose keys are close enough to the current row's, as
     * judged by shouldCoalesce.
     */
    private Group groupMatching(JsonPathList path)
    {
        for (int i = 0; i < this.groups.size(); i++)
        {
            Group otherGroup = (Group)this.groups.get(i);

            if (this.maybeSameGroup(otherGroup, path))
            {
                return otherGroup;
            }
        }

        return null;
    }

    /**
     * Merges group into the first other group that maybeSameGroup accepts, keeping the target's
     * place in the list. Columns the target lacks move across; columns it already has widen its
     * type and add samples, then are dropped from columnInfos. Runs again on the target, since the
     * merge can make it resemble yet another group.
     */
    private void coalesceGroups(Group group)
    {
        Group coalesceWithGroup = null;

        for (int i = 0; i < this.groups.size(); i++)
        {
            Group otherGroup = (Group)this.groups.get(i);

            if (otherGroup != group && this.maybeSameGroup(group, otherGroup))
            {
                coalesceWithGroup = otherGroup;
                break;
            }
        }

        if (coalesceWithGroup == null)
        {
            return;
        }

        this.groups.remove(group);
        coalesceWithGroup.commonPath.update(group.commonPath);
        coalesceWithGroup.commonPathWithAnys.updateWithAnys(group.commonPathWithAnys);
        coalesceWithGroup.rowCount += group.rowCount;

        ArrayList duplicateColumns = new ArrayList();
        ArrayList groupColumns = group._columns;

        for (int i = 0; i < groupColumns.size(); i++)
        {
            ColumnInfo columnInfo = (ColumnInfo)groupColumns.get(i);
            ColumnInfo otherColumn = this.column(coalesceWithGroup, columnInfo.getKey(), i);

            if (otherColumn == null)
            {
                columnInfo.group = coalesceWithGroup;
                coalesceWithGroup._columns.add(columnInfo);
            }
            else
            {
                duplicateColumns.add(columnInfo);

                otherColumn.updateJsonTypeToHoldNewType(columnInfo.getJsonType());

                if (otherColumn.sampleList.size() < SAMPLE_SIZE)
                {
                    otherColumn.sampleList.addAll(columnInfo.sampleList);
                }
            }
        }

        this.columnInfos.removeAll(duplicateColumns);

        coalesceGroups(coalesceWithGroup);
    }

    /**
     * Checks the column at the same position first, then scans all columns; returns the first key
     * match or null.
     */
    private ColumnInfo column(Group group, String columnKey, int index)
    {
        ArrayList columns = group._columns;

        if (index < columns.size())
        {
            ColumnInfo firstColumnInfo = (ColumnInfo)columns.get(index);

            if (firstColumnInfo.getKey().equals(columnKey))
            {
                return firstColumnInfo;
            }
        }

        for (int i = 0; i < columns.size(); i++)
        {
            ColumnInfo columnInfo = (ColumnInfo)columns.get(i);

            if (columnInfo.getKey().equals(columnKey))
            {
                return columnInfo;
            }
        }

        return null;
    }
                
    /**
     * Counts group columns whose key occurs in the current row, so the row must already be filled
     * by addCurrentColumn.
     */
    private boolean maybeSameGroup(Group group, JsonPathList path)
    {
        if (!group.sameContainers(path))
        {
            return false;
        }

        ArrayList groupColumns = group._columns;
        int commonCols = 0;

        for (int i = 0; i < groupColumns.size(); i++)
        {
            ColumnInfo columnInfo = (ColumnInfo) groupColumns.get(i);

            if (this._currentColumnsValues.containsKey(columnInfo.getKey()))
            {
                commonCols++;
            }
        }

        return shouldCoalesce(group.commonPath, path, groupColumns.size(), this._currentColumnsValues.size(), commonCols);
    }

    /**
     * differentCols counts keys found in only one of the two sets. Example: group keys a, b, c and
     * row keys a, b, d give 3 + 3 - 2*2 = 2; with the same dictionary keys on the path, 2 <= 2
     * merges, otherwise 2 < 2 does not.
     */
    private static boolean shouldCoalesce(JsonPathList groupPath, JsonPathList path, int groupColCount, int rowColCount, int commonColCount)
    {
        int differentCols = rowColCount + groupColCount - 2 * commonColCount;

        if (groupPath.sameDictionaryKeys(path))
        {
            return differentCols <= commonColCount;
        }

        return differentCols < 2;
    }

    /**
     * Same test between two groups: common columns are group1 keys found in group2 through the
     * position hint.
     */
    private boolean maybeSameGroup(Group group1, Group group2)
    {
        if (!group1.sameContainers(group2.containerTypes))
        {
            return false;
        }

        ArrayList group1Columns = group1._columns;
        int commonCols = 0;

        for (int i = 0; i < group1Columns.size(); i++)
        {
            ColumnInfo columnInfo = (ColumnInfo)group1Columns.get(i);
            ColumnInfo columnInfo2 = this.column(group2, columnInfo.getKey(), i);

            if (columnInfo2 != null)
            {
                commonCols++;
            }
        }

        return shouldCoalesce(group1.commonPath, group2.commonPath, group1Columns.size(), group2._columns.size(), commonCols);
    }
}
