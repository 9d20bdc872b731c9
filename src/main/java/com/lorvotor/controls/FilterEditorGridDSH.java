/*
 * Grid data source helper for the filter editor that shows a header for every section and carries
 * a snapshot of the filter info.
 */
package com.lorvotor.controls;

public class FilterEditorGridDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper {
    public FilterEditorGridDSH(CPGridViewColumnDefinition column) {
        super(column);
    }

    @Override
    public boolean displayHeaderForSection(CPGridView gridView, int section) {
        return true;
    }
    public FilterInfoSnapshot filterInfo;
}
