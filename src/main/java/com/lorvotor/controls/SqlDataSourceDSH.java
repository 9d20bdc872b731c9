/*
 * Supplies the grid header for section 1: one reused header cell showing the localized title and a
 * search toggle, and a height that doubles when filtering is possible. The constructor routes the
 * grid's header-height requests to heightForSectionHeader. Both that height and the cell's search
 * toggle come from canFilter, which stays true while the header cell reports an active search,
 * whatever the section count.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SqlDataSourceDSH extends DataSourceBaseDSH
{
    /**
     * The anonymous listener forwards each section/default pair to heightForSectionHeader on this
     * instance.
     */
    public SqlDataSourceDSH(ObjectBlock searchBlock)
    {
        _searchBlock = searchBlock;
        this.sectionHeaderHeightListener = new CPGridViewRowHeightBlock()
        {
            @Override
            public int invoke(int section, int defaultValue)
            {
                return SqlDataSourceDSH.this.heightForSectionHeader(section, defaultValue);
            }
        };
    }

    RPMetadataViewSectionHeaderCell _headerCell;
    ObjectBlock _searchBlock;

    /**
     * True while a search is active; otherwise true only when data is loaded and section 1
     * resolves to more than five entries, and false when there is no data.
     */
    boolean canFilter()
    {
        if (_headerCell != null && _headerCell.isSearching())
        {
            return true;
        }

        if (getData() != null)
        {
            ArrayList sections = resolveSectionData(1);

            // Example: six entries enable filtering, five do not.
            if (sections.size() > 5)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        return false;
    }

    public int heightForSectionHeader(int section, int defaultValue)
    {
        // Section 1 gets twice the large hit size when canFilter holds, e.g. 44 becomes 88, and
        // one hit size otherwise; every other section gets 0.
        if (section == 1)
        {
            if (this.canFilter())
            {
                return ThemeManager.theme().getLargeHitSize() * 2;
            }
            return ThemeManager.theme().getLargeHitSize();
        }
        return 0;
    }

    @Override
    public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section)
    {
        if (section == 1)
        {
            // Created once and reused, so its search state lasts across calls; every call still
            // refreshes the lock, the search toggle, the color and the title before layout.
            if (_headerCell == null)
            {
                _headerCell = new RPMetadataViewSectionHeaderCell("sectionHeader", _searchBlock);
            }
            _headerCell.lock = true;
            _headerCell.setEnableSearch(canFilter());
            _headerCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            _headerCell.setSectionText(getHeaderTitle());

            _headerCell.layoutCell();
            return _headerCell;
        }
        return null;
    }

    protected String getHeaderTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlDatabase);
    }

}
