/*
 * Single-field, multi-column grid data source helper that leaves cell paths unchanged. It draws
 * section headers in the theme's regular font and hides the header of the first section only.
 */
package com.lorvotor.controls;

public class RPSelectAccountDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper
{

    public RPSelectAccountDSH(CPGridViewColumnDefinition column, DataSourceContext context, CPObjectDelegate delegate)
    {
        super(column);
        _notificationDelegate = delegate;
        _context = context;
    }
    CPObjectDelegate _notificationDelegate;




    public CPGridViewCellBase getCell(CPGridView grid, CPCellPath itemPath)
    {
        CPGridViewCellBase cell = super.getCell(grid, itemPath);
        return  cell;
    }



    public CPGridViewCellBase getSectionHeaderCell(CPGridView grid, int section)
    {
        // The base header cell is cast to the item section header type, so the base class must
        // return that type.
        CPGridViewItemSectionHeaderCell sectionHeader = (CPGridViewItemSectionHeaderCell)super.getSectionHeaderCell(grid, section);
        sectionHeader.setFont(ThemeManager.theme().getRegularFont());
        // Sets the header's own data back onto it after the font change, so the data is applied
        // again with the new font.
        sectionHeader.setData(sectionHeader.getData());
        return sectionHeader;
    }

    protected DataSourceContext _context;


    /**
     * Identity mapping, so grid paths and data paths are the same; normalizePath below matches it.
     */
    public CPCellPath deNormalizePath(CPCellPath path)
    {
        return path;
    }



    public boolean displayHeaderForSection(CPGridView grid, int section)
    {

        // Section 0 never gets a header and every other section does.
        return  section != 0;
    }



    public CPCellPath normalizePath(CPCellPath path)
    {
        return path;
    }

}
