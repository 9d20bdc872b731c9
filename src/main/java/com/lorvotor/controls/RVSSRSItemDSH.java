/*
 * Grid data-source helper for browsing SSRS folders. It adds a path header with breadcrumbs and
 * search to every section except section 0. It also guarantees that an open folder with no
 * children still shows one row, a disabled "folder is empty" cell, in section 1.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RVSSRSItemDSH extends RVCatalogDataSourceBrowserBaseDSH
{

    public RVMetadataSectionPathHeaderCell getSectionPathHeaderCell()
    {
        // Creates the header on first use by calling getSectionHeaderCell, so callers can reach
        // the breadcrumb header before the grid asks for it.
        return (RVMetadataSectionPathHeaderCell) ((_headerCell == null) ? getSectionHeaderCell(null, 0) : _headerCell);
    }

    ObjectBlock _searchChanged;
    public CPGridViewCellBase getSectionHeaderCell(CPGridView view, int section)
    {
        if(_headerCell == null)
        {
            // The header is built once and then reused; the search callback is the
            // metadata-filtered block captured in the constructor.
            _headerCell = new RVMetadataSectionPathHeaderCell("sectionHeader", _searchChanged);
        }
        _headerCell.lock = true;
        _headerCell.setEnableSearch(canFilter());
        _headerCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        return _headerCell;
    }

    protected int resolveRowCount(int sectionIndex)
    {
        // Section 0 always reports 1 row. Any other section uses the base count, except when that
        // count is 0 and the header says a folder is open; then it reports 1 for the empty-folder
        // cell. For example, section 1 with 0 items inside a folder gives 1, and the same at the
        // root gives 0.
        if(sectionIndex != 0 && (resolveRowCountBase( sectionIndex) != 0 || !getSectionPathHeaderCell().getIsInsideFolder()))
            return resolveRowCountBase( sectionIndex);

        return 1;
    }

    private int resolveRowCountBase( int sectionIndex)
    {
        return super.resolveRowCount(sectionIndex);
    }

    public boolean displayHeaderForSection(CPGridView gridView, int section)
    {
        return section != 0;
    }

    public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath indexPath)
    {
        // Matches the single row forced by resolveRowCount. The cell is configured only when it is
        // first created; reused cells keep their text and disabled state.
        if(indexPath.sectionIndex == 1 && gridView.getDataSource().getData()!=null && gridView.getDataSource().getData().size() == 0)
        {
            CPGridViewItemCell emptyCell = (CPGridViewItemCell) gridView.dequeueReusableCellWithIdentifier("emptyFolderCell");

            if(emptyCell == null)
            {
                emptyCell = new CPGridViewItemCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(),"emptyFolderCell");
                emptyCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.thisFolderIsEmpty));
                emptyCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
                emptyCell.disable();
            }

            return emptyCell;
        }
        else
            return super.getCell(gridView, indexPath);
    }
    public RVSSRSItemDSH(CPGridViewColumnDefinition columnDefinition, RVCatalogDatasourceCellData catalogDsData, MetadataItem rootItem, ObjectBlock metadataFilteredBlock, ExecutionBlock reloadGroup, ObjectBlock headerOverflowBlock)
    {
        super(columnDefinition, catalogDsData, rootItem, metadataFilteredBlock, reloadGroup, headerOverflowBlock);
        _searchChanged = metadataFilteredBlock;
    }
}
