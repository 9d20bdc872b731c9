/*
 * Groups visualization picker items into grid sections by their groupName and supplies a default
 * header cell for each section. processSections rebuilds sectionData, which maps each group name
 * to its item list, and sectionKeys, which holds the group names in order of first appearance,
 * from getData. getSectionHeaderCell shows the group name for a section index in a disabled header
 * cell, unless a custom header generator is set.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPEditorVisualizationPickerDSH extends CPGridViewSingleFieldDynamicColumnDataSourceHelper {

    public RPEditorVisualizationPickerDSH(CPGridViewColumnDefinition column,
                                          int targetColumnWidth,
                                          double rowHeightAspect, int maxNumberOfColumns)
    {
        super(column, targetColumnWidth, rowHeightAspect, maxNumberOfColumns);
    }

    @Override
    protected void processSections() {
        // Both collections are cleared first, so each call rebuilds them instead of appending.
        // Null data leaves zero sections.
        sectionData.clear();
        sectionKeys.clear();

        if (getData() != null) {
            int count = getData().size();
            for (int i = 0; i < count; i++) {
                // Every element is cast to RPVisualizationPickerItem. For example, items in groups
                // A, B, A give the sections [A, B], with A's two items kept in their original
                // order.
                RPVisualizationPickerItem item = (RPVisualizationPickerItem) getData().get(i);
                String key = item.groupName;

                // A group is added to sectionKeys only at its first item, so section order follows
                // the data, not the key order of sectionData.
                if (!NativeDictionaryUtility.containsKey(sectionData, key)) {
                    // new key
                    sectionData.put(key, new ArrayList());
                    sectionKeys.add(key);
                }

                // add the item
                ((ArrayList)sectionData.get(key)).add(item);
            }
        }
    }

    @Override
    public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section) {
        if (sectionHeaderCellGenerator != null) {
            return super.getSectionHeaderCell(gridView, section);
        } else {
            // default section header
            CPGridViewItemCell cell = (CPGridViewItemCell)
                    gridView.dequeueReusableCellWithIdentifier("section");

            // A cell is set up only when none can be reused; a reused cell keeps the setup it got
            // when it was created, and only its text and data are reset below.
            if (cell == null) {
                cell = new CPGridViewItemCell(CPTheme.itemGuideStyleMedium, "section");
                cell.setSupportsInteractionOpacity(false);
                cell.setIgnoreDisabledOpacity(true);
                cell.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());
                cell.setFont(ThemeManager.theme().getMediumFont());
                cell.setCornerRadius(0.0);
                cell.disable();
            }

            // The section index lines up with sectionKeys as processSections filled it.
            cell.getTextLabel().setText((String) sectionKeys.get(section));

            // Clears any item a reused cell may still hold.
            cell.setData(null);

            return cell;
        }
    }
}
