/*
 * Data source helper for a grid of full search results, with one section for each pager info given
 * to updatePagerInfos. A section's row count comes from its pager's child ids, and each row's card
 * is loaded through the pager info. While the pager has more pages, one extra last row is added;
 * building that row's cell starts a search for the next page, and a success is passed to the
 * results block. Expansion state is stored on each section's type filter. The grid view is known
 * only after onSizeChanged, and the row height fallback and the redraw after a failed search
 * depend on it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMFullSearchResultsViewDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper
{
    /**
     * EMFullSearchPagerInfo entries in section order; the whole list is replaced on each update.
     */
    private ArrayList _sectionPagerInfos;
    /**
     * Set in onSizeChanged; null before the first size change.
     */
    CPGridView _gridView;

    public EMFullSearchResultsViewDSH(String sizingGuide, CPGridViewColumnDefinition columnDefinition, ObjectBlock resultsBlock)
    {
        super(columnDefinition);

        _sizingGuide = sizingGuide;
        _columnDefinition = columnDefinition;
        _resultsBlock = resultsBlock;

        // Columns come only from the single definition added below.
        autoGenerateColumns = false;

        this.setSupportsStretchRows(true);
        this.setAlwaysDisplaySectionHeaders(true);

        this.getColumnDefinitions().add(_columnDefinition);

        rowHeightListener = new CPGridViewRowHeightBlock()
        {
            public int invoke(int row, int section)
            {
                return resolveRowHeight(row, section);
            }
        };

        // Starts empty, so the grid has zero sections until updatePagerInfos is called.
        setSectionPagerInfos(new ArrayList());
    }

    private int resolveRowHeight(int row, int section)
    {
        // Uses the card's preferred height, or the grid's default row height when the pager info
        // returns no card.
        EMDataCard card = cardForRow(row, section);
        if (card != null)
            return card.getPreferredHeight();
        else
            return getGridView().rowHeight;
    }

    public void updatePagerInfos(ArrayList pagerInfos)
    {
        savePagers(pagerInfos);
    }

    private void savePagers(ArrayList pagerInfos)
    {
        int i, iCount;
        // Copies the entries into a new list, so later changes to the caller's list do not change
        // the sections.
        setSectionPagerInfos(new ArrayList());
        for (i = 0, iCount = pagerInfos.size(); i < iCount; i++)
        {
            getSectionPagerInfos().add(pagerInfos.get(i));
        }
    }

    private ArrayList setSectionPagerInfos(ArrayList value) { return _sectionPagerInfos = value; }
    private ArrayList getSectionPagerInfos() { return _sectionPagerInfos; }

    // region Data Source and Layout
    public int getNumberOfSectionsInGrid()
    {
        return getSectionPagerInfos().size();
    }

    public void invalidateData(boolean notify)
    {
        super.invalidateData(notify);
    }

    public void onSizeChanged(CPGridView gridView, int width, int height)
    {
        _gridView = gridView;

        super.onSizeChanged(gridView, width, height);
    }

    protected CPGridView getGridView()
    {
        return _gridView;
    }
    // endregion

    // region Section Expanding
    public boolean isSectionCollapsed(int section)
    {
        EMFullSearchTypeFilter filter = getTypeFilterForSectionIndex(section);
        // Collapsed is the inverse of the filter's flag, and create starts every filter expanded.
        return !filter.getIsSearchSectionExpanded();
    }

    public void updateSectionExpandedState(int section, boolean expanded)
    {
        // The state is also written to the filter so that isSectionCollapsed and the header read
        // it back.
        super.updateSectionExpandedState(section, expanded);

        EMFullSearchTypeFilter filter = getTypeFilterForSectionIndex(section);
        filter.setIsSearchSectionExpanded(expanded);
    }

    // endregion

    // region Cells
    public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath path)
    {
        int row = path.rowIndex;
        int section = path.sectionIndex;

        // Sections outside the pager list, or with a null entry, get no cell.
        if (section < getSectionPagerInfos().size() && getSectionPagerInfos().get(section) != null)
        {
            if (isLoadMorePagesRow(row, section))
            {
                // Reaching the last row requests the next page
                EMSearchPagingInfo pager = getPagerForSectionIndex(section);
                // A search starts every time this row's cell is requested. The loading cell is
                // returned only while more pages remain; otherwise building continues below.
                performSearch(pager, section);

                if (pager.getHasMorePages())
                {
                    EMPagedLinkedDocumentLoadingCell loadingCell = (EMPagedLinkedDocumentLoadingCell)gridView.dequeueReusableCellWithIdentifier("loading");
                    return loadingCell == null ? new EMPagedLinkedDocumentLoadingCell("loading") : loadingCell;
                }
            }

            // The base class count excludes the extra paging row, so zero means the pager has no
            // results and row 0 shows the placeholder.
            if (path.rowIndex == 0 && super.getNumberOfRowsInSection(path.sectionIndex) == 0)
            {
                // Empty section
                CPGridViewItemCell emptyCell = (CPGridViewItemCell)gridView.dequeueReusableCellWithIdentifier("empty");
                if (emptyCell == null)
                {
                    // Styling is applied only to new cells, while the text below is set on every
                    // reuse because the cell may come from another section.
                    emptyCell = new CPGridViewItemCell(getSizingGuide(), "empty");
                    emptyCell.setBackgroundColor(new CPThemeColor(0.02, ThemeManager.theme().getForegroundColor().getColor()).getNative());
                    emptyCell.setCornerRadius(0.0);
                    emptyCell.disable();
                }

                if (getPagerForSectionIndex(section).getFailedToLoad())
                    emptyCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorLoadingResults));
                else
                    emptyCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noResults));

                return emptyCell;
            }

            return super.getCell(gridView, path);
        }

        return null;
    }

    protected boolean isLoadMorePagesRow(int row, int section)
    {
        // The last row counts the added paging row. For example, 5 child ids with more pages give
        // 6 rows, and row 5 loads the next page.
        return (getPagerForSectionIndex(section).getHasMorePages() && row == getNumberOfRowsInSection(section) - 1);
    }
    // endregion

    // region Row Count Stuff
    @Override
    public boolean displayHeaderForSection(CPGridView gridView, int section)
    {
        // Headers appear only when there are at least two sections.
        return getSectionPagerInfos().size() > 1;
    }
    @Override
    public boolean displayFooterForSection(CPGridView gridView, int section)
    {
        return super.displayFooterForSection(gridView, section);
    }

    @Override
    public int getNumberOfRowsInSection(int section)
    {
        if (getSectionPagerInfos() == null)
            return 0;

        int childIDsCount = super.getNumberOfRowsInSection(section);

        // With 3 child ids and more pages the result is 4. With 0 ids and no more pages it is 0,
        // raised to 1 below for the empty row.
        if (getPagerForSectionIndex(section).getHasMorePages())
        {
            childIDsCount++;
        }

        // Always display at least one row, which will be the empty row or the Load More Pages Row
        return Math.max(childIDsCount, 1);
    }

    private EMFullSearchPagerInfo getSearchPagingInfo(int section) {
        // The section must be within the pager list, and each entry must be an
        // EMFullSearchPagerInfo.
        return (EMFullSearchPagerInfo)getSectionPagerInfos().get(section );
    }

    private EMSearchPagingInfo getPagerForSectionIndex(int index)
    {
        EMFullSearchPagerInfo pagerInfo = getSearchPagingInfo(index);
        return pagerInfo.getPager();
    }

    private EMFullSearchTypeFilter getTypeFilterForSectionIndex(int index)
    {
        EMFullSearchPagerInfo pagerInfo = getSearchPagingInfo(index);
        return pagerInfo.getTypeFilter();
    }

    protected int resolveRowCount(int section)
    {
        if (getSectionPagerInfos() == null)
            return 0;

        EMSearchPagingInfo pager = getPagerForSectionIndex(section);
        // The row count is the size of the pager's child id list.
        return pager.getChildIds().size();
    }

    // endregion

    public Object resolveDataObjectForRow(CPCellPath indexPath)
    {
        return cardForRow(indexPath.rowIndex, indexPath.sectionIndex);
    }

    private EMDataCard cardForRow(int row, int section)
    {
        return getSearchPagingInfo(section).loadCardForRow(row);
    }

    protected void processSections()
    {
    }

    public String getSizingGuide()
    {
        return _sizingGuide;
    }

    String _sizingGuide;

    public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int sectionIndex) {
        EMFullSearchResultsViewSectionHeaderCell cell = (EMFullSearchResultsViewSectionHeaderCell)gridView.dequeueReusableCellWithIdentifier("section");

        if (cell == null )
         cell = new EMFullSearchResultsViewSectionHeaderCell(getSizingGuide(), "section");


        EMFullSearchTypeFilter ff = getTypeFilterForSectionIndex(sectionIndex);
        // The cell is reused, so the title and expansion state are set on every request.
        cell.setData(ff.getRelatedSubTypesCombinedTitle());
        cell.setIsExpanded(ff.getIsSearchSectionExpanded());
        cell.setUseChevronIconForTreeType(true);
        cell.setExpansionType(CPGridViewItemExpandableType.TREE);

       return cell;

    }

    public CPGridViewCellBase getSectionFooterCell(CPGridView gridView, int section)
    {
        return null;
    }


    CPGridViewColumnDefinition _columnDefinition;

    /**
     * Success is forwarded to _resultsBlock with this pager. Failure refreshes the grid.
     */
    private void performSearch(final EMSearchPagingInfo paging, int sectionIndex)
    {


        EMManager.managerForDocType(paging.getDocType()).search(paging, false, new ExecutionBlock() {
            public void invoke() {
                // success
                resultsReturned(paging);
            }
        }, new CloudErrorBlock() {
            public void invoke(CloudError error) {
                // fail
                updateData();
            }
        });
    }
    ObjectBlock _resultsBlock;
    private void resultsReturned(EMSearchPagingInfo paging) {
        // With no results block, the search result is dropped.
        if(_resultsBlock != null)
            _resultsBlock.invoke(paging);
    }

    private void updateData()
    {
        invalidateData();

        // The redraw is skipped until onSizeChanged has supplied a grid.
        if (_gridView != null)
            _gridView.updateData(false);
    }
}
