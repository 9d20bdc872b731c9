/*
 * Plain data for one filter editor row, read by FilterEditorGridCell for its labels, arrow and
 * selection mode.
 */
package com.lorvotor.controls;

public class FilterEditorCellInfo {
    public int valueIndex;

    public Object displayedItem;
    public boolean hasHierarchy;
    public boolean isLastHierarchyLevel;
    public boolean allowMultipleSelection = true;
    public String text;
    public String subText;
    public CPCheckedState checkedState;
}
