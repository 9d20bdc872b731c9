/*
 * Grid data source helper that groups filter wrappers into three always-visible sections, keyed by
 * filter type. It also supplies the reusable header cells that show each key and its expanded
 * state.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPEditorFiltersDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper
{

    public RPEditorFiltersDSH(CPGridViewColumnDefinition columnDefinition)
    {
        super(columnDefinition);
        setAlwaysDisplaySectionHeaders(true);
    }

    protected void processSections()
    {
        // The order of the keys added here is the order of the sections: Global, Local, Field.
        sectionKeys.add(RPEditorFilterWrapper.filterTypeGlobal);
        sectionKeys.add(RPEditorFilterWrapper.filterTypeLocal);
        sectionKeys.add(RPEditorFilterWrapper.filterTypeField);

        int sectionCount = sectionKeys.size();

        // Every key gets an empty list before any items are placed, so a section with no items
        // still exists and is shown.
        for (int i = 0; i < sectionCount; ++i)
        {
            String sectionKey = (String)sectionKeys.get(i);
            sectionData.put(sectionKey, new ArrayList<RPEditorFilterWrapper>());
        }

        if (getData() != null)
        {
            for (int i = 0, ilen = getData().size(); i < ilen; ++i)
            {
                RPEditorFilterWrapper item = (RPEditorFilterWrapper)getData().get(i);
                String filterType = item.getFilterType();

                // Items are bucketed by the exact type string they return, keeping their original
                // order within each section.
                ArrayList<RPEditorFilterWrapper> list = (ArrayList<RPEditorFilterWrapper>)sectionData.get(filterType);
                list.add(item);
            }
        }
    }

    public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section)
    {
        RPEditorFilterSectionHeaderCell sectionHeader = (RPEditorFilterSectionHeaderCell)gridView.
                dequeueReusableCellWithIdentifier("section");
        if (sectionHeader == null)
        {
            sectionHeader = new RPEditorFilterSectionHeaderCell("section");
        }

        // The header shows the raw section key as its text. It is expanded exactly when the
        // section is not collapsed.
        String sectionKey = (String)sectionKeys.get(section);
        sectionHeader.setData(sectionKey);
        sectionHeader.getTextLabel().setText(sectionKey);
        sectionHeader.setIsExpanded(!isSectionCollapsed(section));
        return sectionHeader;
    }
}
