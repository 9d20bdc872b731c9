/*
 * Feeds a grid with a linked-document provider's documents, one section per group id from getData
 * and a single card column whose cells come from the provider's view-type specs. Besides real rows
 * it adds synthetic ones: a trailing loading row that starts the next page load, an empty or error
 * placeholder, and a single drop target per section while a document is dragged. Section headers
 * and collapsed state are kept in the provider's user state. The provider is resolved by key on
 * every call, and most methods fall back to defaults or null when it does not resolve. The grid
 * view reference is stored only in onSizeChanged, so before the first layout refreshes rebuild
 * data but redraw nothing.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMLinkedDocumentProviderGridDSH  extends CPGridViewSingleFieldDynamicColumnDataSourceHelper {
    CPGridView _gridView;
    String _providerKey;
    /**
     * These drag flags are set from outside. Document-to-section mode shows one drop row per
     * section, section mode shows no rows, and either mode hides the footers.
     */
    public boolean dragging;
    public boolean draggingDocumentToSectionOnlyMode;
    public boolean draggingSectionMode;
    EMLinkedDocumentProviderTableViewColumn _col;
    ExecutionBlock _refreshBlock;
    CloudErrorBlock _errorBlock;
    String _sizingGuide;

    public EMLinkedDocumentProviderGridDSH(String sizingGuide, ExecutionBlock refreshBlock, CloudErrorBlock errorBlock){
        super(null, NativeUIUtility.utility().densify(230));
        _col = new EMLinkedDocumentProviderTableViewColumn("overview", sizingGuide, null);

        _col.setCreateNewCellBlock(new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String identifier) {
                return createCell(identifier);
            }
        });

        setColumn(_col);
        autoGenerateColumns = false;
        _refreshBlock = refreshBlock;
        _errorBlock = errorBlock;
        _sizingGuide = sizingGuide;
        setSupportsStretchRows(true);
        setAlwaysDisplaySectionHeaders(true);
        // Stretch rows (loading, empty, drop) take the section header height and real rows take
        // the grid row height. Both read _gridView, which is set only by onSizeChanged.
        rowHeightListener = new CPGridViewRowHeightBlock(){
            @Override
            public int invoke(int rowIndex, int sectionIndex) {
                return resolveHeightForRow(rowIndex, sectionIndex);
            }
        };
    }

    private int resolveHeightForRow(int rowIndex, int sectionIndex){
        if(isStretchRow(rowIndex, sectionIndex))
        {
            return _gridView.sectionHeaderHeight;
        }
        else
        {
            return _gridView.rowHeight;
        }
    }

    private CPGridViewCellBase createCell(String identifier){
        return getProvider().getUserState().getViewTypeSpecs().createCard(false, getSizingGuide(), identifier);
    }
    
    /**
     * The column learns the new key before data is rebuilt, so cells created during the refresh
     * use it.
     */
    public void setProviderKey(String providerKey) {
        _col.updateProviderKey(providerKey);
        _providerKey = providerKey;
        refreshLayoutAndData();
    }
    
    public EMLinkedDocumentProvider getProvider() {
        return EMLinkedDocumentProvider.resolveProvider(_providerKey);
    }
    
    protected String getProviderKey() {
        return _providerKey;
    }
    
    /**
     * Nothing happens unless the key resolves. The grid redraw is skipped until a grid view has
     * been captured.
     */
    protected void refreshLayoutAndData() {
        if (getProvider() != null) {
            invalidateData();
            if (_gridView != null) {
                _gridView.updateData(true);
            }
        }
    }

    /**
     * The grid view is captured here for later redraws and row-height lookups.
     */
    public void onSizeChanged(CPGridView gridview, int newWidth, int newHeight){
        _gridView = gridview;
        super.onSizeChanged(gridview, newWidth, newHeight);
    }
    
    protected void refresh() {
        if (_refreshBlock != null) {
            _refreshBlock.invoke();
        }
    }
    
    /**
     * Reports whether a row at or past the real document count should trigger a page load, for
     * example row 25 of a group with 20 loaded documents and more pages. It returns false while
     * that group's pager is already loading, which prevents duplicate requests.
     */
    protected boolean shouldLoadMorePagesRow(int rowIndex, int sectionIndex) {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            String groupId = resolveSectionKey(sectionIndex);
            // A null group id is checked as the empty string for the pager-loading query only;
            // hasMorePages receives the raw id.
            if(provider.isPagerLoading(fixGroupId(groupId))){
                return false;
            }
            boolean hasMorePages = provider.hasMorePages(groupId);
            if (hasMorePages && rowIndex >= super.getNumberOfRowsInSection(sectionIndex)) {
                return true;
            }
        }
        
        return false;
    }

    public boolean displayHeaderForSection(CPGridView gridView, int sectionIndex){
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            String key = resolveSectionKey(sectionIndex);
            if (key != null) {
                return provider.displayHeaderForSection(sectionIndex, key);
            }
        }

        return super.displayHeaderForSection(gridView, sectionIndex);
    }
    
    private void pageSuccess(String groupId) {
        //Do nothing.
    }
    
    /**
     * A page failure is passed to the owner's error block, if any; success needs no handling here.
     */
    private void pageFailed(String groupId, CloudError error) {
        if (_errorBlock != null) {
            _errorBlock.invoke(error);
        }
    }

    /**
     * After the base reset, each group id becomes a section key in order and its document-id list
     * is stored under that id. The refresh block is passed along with each lookup.
     */
    public void invalidateData(boolean updateIndexes){
        super.invalidateData(updateIndexes);
        EMLinkedDocumentProvider provider = getProvider();
        if(provider != null) {
            ArrayList<String> groups = getData();
            if (groups != null) {
                for (int i = 0; i < groups.size(); i++) {
                    String groupId = groups.get(i);
                    sectionKeys.add(groupId);
                    sectionData.put(groupId, resolveDataForGroup(provider, groupId, _refreshBlock));
                }
            }
        }
    }

    protected ArrayList resolveDataForGroup(EMLinkedDocumentProvider provider, String groupId, ExecutionBlock refreshBlock){
        return provider.documentIdsForGroup(groupId, refreshBlock);
    }
    
    public String getSizingGuide() {
        return _sizingGuide;
    }

    /**
     * The add footer appears only outside drag modes and only for groups where the provider allows
     * adding.
     */
    @Override
    public boolean displayFooterForSection(CPGridView tableView, int sectionIndex) {
        if (draggingDocumentToSectionOnlyMode || draggingSectionMode) {
            return false;
        }

        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            String key = resolveSectionKey(sectionIndex);
            if (provider.supportsAddingForSection(key)) {
                return super.displayFooterForSection(tableView, sectionIndex);
            }
        }

        return false;
    }

    /**
     * The add cell is reused by identifier, and its background is set only when created. Provider,
     * group and data are reset on every call, so a reused cell never shows a previous section's
     * group.
     */
    public CPGridViewCellBase getSectionFooterCell(CPGridView tableView, int sectionIndex){
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            EMLinkedDocumentProviderTableViewAddCell cell = (EMLinkedDocumentProviderTableViewAddCell)tableView.dequeueReusableCellWithIdentifier("add");
            if (cell == null) {
                cell = new EMLinkedDocumentProviderTableViewAddCell(getSizingGuide(), "add");
                cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            }

            String key = resolveSectionKey(sectionIndex);
            cell.setProviderKey(getProviderKey(), key);
            cell.updateGroupId(key);
            cell.setData(null);
            return cell;
        }

        return null;
    }

    /**
     * In the plain case a section with 20 loaded documents and more pages reports 21 rows, the
     * last being the loading row. In aggregate mode the provider's total is used instead, say 150,
     * unless it is 0, in which case the 20 stands. A section with no rows still reports 1 for the
     * placeholder.
     */
    public int getNumberOfRowsInSection(int sectionIndex) {
        if(draggingDocumentToSectionOnlyMode){
            return 1;
        }
        if(draggingSectionMode){
            return 0;
        }
        int numRows = super.getNumberOfRowsInSection(sectionIndex);

        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            String groupId = resolveSectionKey(sectionIndex);
            if (provider.hasMorePages(groupId)) {
                if(!provider.getUseTotalAggregateToCalculateDisplayHeight()){
                    numRows += 1;
                } else {
                    long aggregateValue = provider.totalNumberOfRowsInGroup(groupId);
                    if(aggregateValue != 0){
                        return (int)aggregateValue;
                    }
                }
            }
        }

        return Math.max(numRows, 1);
    }

    /**
     * Exists only outside aggregate mode, and only as the last counted row, so with 21 rows it is
     * row 20.
     */
    protected boolean isLoadMorePagesRow(int rowIndex, int sectionIndex){
        EMLinkedDocumentProvider provider = getProvider();
        if(provider != null && !provider.getUseTotalAggregateToCalculateDisplayHeight()) {
            String groupId = resolveSectionKey(sectionIndex);
            boolean hasMorePages = provider.hasMorePages(groupId);
            if(hasMorePages){
                if (rowIndex == getNumberOfRowsInSection(sectionIndex) - 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stretch rows are the drop row, the loading row, and the first row of a section that is empty
     * and has no more pages.
     */
    public boolean isStretchRow(int rowIndex, int sectionIndex){
        if(draggingDocumentToSectionOnlyMode){
            return true;
        }
        if(isLoadMorePagesRow(rowIndex, sectionIndex)){
            return true;
        }
        if(rowIndex == 0){
            int rows = super.getNumberOfRowsInSection(sectionIndex);
            EMLinkedDocumentProvider provider = getProvider();
            if(provider != null) {
                String groupId = resolveSectionKey(sectionIndex);
                if (rows == 0 && !provider.hasMorePages(groupId)) {
                    return true;
                }
            }
        }

        return false;
    }

    public CPGridViewCellBase getCell(CPGridView tableView, CPCellPath indexPath){
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            if(draggingDocumentToSectionOnlyMode){
                // The drop cell is styled once on creation and disabled so it cannot be selected.
                CPGridViewItemIconCell cell = (CPGridViewItemIconCell) tableView.dequeueReusableCellWithIdentifier("drop");

                if (cell == null) {
                    cell = new CPGridViewItemIconCell(getSizingGuide(), "drop");
                    cell.setIcon(getDropIcon());
                    cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dropHere));
                    CPThemeColor cpThemeColor = new CPThemeColor(0.02, ThemeManager.theme().getForegroundColor().getColor());
                    cell.setBackgroundColor(cpThemeColor.getNative());
                    cell.setCornerRadius(0);
                    cell.disable();
                }
                return cell;
            }
            boolean loadMorePagesRow = isLoadMorePagesRow(indexPath.rowIndex, indexPath.sectionIndex);
            // Asking for a loading row, or for an aggregate-mode row past the loaded documents,
            // starts the next page load unless one is already running.
            if (loadMorePagesRow || shouldLoadMorePagesRow(indexPath.rowIndex, indexPath.sectionIndex)) {
                final String sectionGroupId = resolveSectionKey(indexPath.sectionIndex);
                if (!provider.isPagerLoading(fixGroupId(sectionGroupId))) {
                provider.loadNextPage(sectionGroupId, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        pageSuccess(sectionGroupId);
                    }
                }, new CloudErrorBlock() {
                    @Override
                    public void invoke(CloudError error) {
                        pageFailed(sectionGroupId, error);
                    }
                });
                }
                // Only the last-row loader gets a loading cell. Aggregate-mode rows that merely
                // triggered a load fall through to the final null.
                if (loadMorePagesRow) {
                    EMPagedLinkedDocumentLoadingCell cell = (EMPagedLinkedDocumentLoadingCell) tableView.dequeueReusableCellWithIdentifier("loading");
                    if (cell == null) {
                        cell = new EMPagedLinkedDocumentLoadingCell("loading");
                    }

                    return cell;
                }
            } else {
                // An empty section with nothing left to load shows one disabled placeholder. Its
                // text depends on whether the group failed to load.
                if(indexPath.rowIndex == 0){
                    int rows = super.getNumberOfRowsInSection(indexPath.sectionIndex);
                    String groupId = resolveSectionKey(indexPath.sectionIndex);
                    if(rows == 0 && !provider.hasMorePages(groupId)){
                        CPGridViewItemCell cell = (CPGridViewItemCell) tableView.dequeueReusableCellWithIdentifier("empty");
                        if (cell == null) {
                            cell = new CPGridViewItemCell(getSizingGuide(), "empty");
                            cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
                            cell.setIgnoreDisabledOpacity(true);
                            cell.setCornerRadius(0);
                            cell.disable();
                        }
                        if(provider.failedToLoad(groupId)){
                            cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorLoadingResults));
                        } else {
                            cell.getTextLabel().setText(getNoDataString());
                        }
                        return cell;
                    }
                }
                return super.getCell(tableView, indexPath);
            }
        }

        return null;
    }

    /**
     * Subclasses can replace the empty-section text and the drop icon.
     */
    protected String getNoDataString(){
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noData);
    }

    protected PathIcon getDropIcon(){
        return UIPathIcons.icons().getDropContentIcon();
    }

    public CPGridViewCellBase getSectionHeaderCell(CPGridView tableView,int sectionIndex ){
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            EMLinkedDocumentProviderGroupBySectionHeaderCell cell = (EMLinkedDocumentProviderGroupBySectionHeaderCell)tableView.dequeueReusableCellWithIdentifier("section");
            if (cell == null) {
                // The header's callback rebuilds section data and redraws the grid, so a header
                // action that changes grouping or contents is reflected immediately.
                cell = createSectionHeaderCell(getSizingGuide(), "section", new ExecutionBlock(){
                    @Override
                    public void invoke(){
                        updateData();
                    }
                });
            }

            String groupId = resolveSectionKey(sectionIndex);
            if (groupId != null) {
                cell.setProviderId(provider.getKey());
                cell.setData(groupId);
                // Expanded state is the inverse of isSectionCollapsed, so the header mirrors the
                // state saved in the view-type specs.
                cell.setIsExpanded(!isSectionCollapsed(sectionIndex));
            }

            return cell;
        }

        return null;
    }

    private void updateData() {
        invalidateData();
        if (_gridView != null) {
            _gridView.updateData(false);
        }
    }
    
    /**
     * Each fixed right cell is told its provider key and section group before it is returned.
     */
    public CPGridViewCellBase getFixedRightCell(CPGridView tableView, CPCellPath indexPath) {
        EMLinkedDocumentProviderCellBase providerCell = (EMLinkedDocumentProviderCellBase) super.getFixedRightCell(tableView, indexPath);
        return updateCell(providerCell, indexPath);
    }

    private EMLinkedDocumentProviderCellBase updateCell(EMLinkedDocumentProviderCellBase cell, CPCellPath indexPath){
        if(cell != null) {
            String key = resolveSectionKey(indexPath.sectionIndex);
            cell.setProviderId(getProviderKey(), key);
        }

        return cell;
    }

    /**
     * Without grouping, no section is ever collapsed. With grouping, the collapsed state of a
     * section that shows a header comes from the view-type specs. Any other section falls back to
     * the base state.
     */
    public boolean isSectionCollapsed(int sectionIndex) {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            if(CPStringUtility.areStringsEqual(provider.getUserState().getGroupBy(), EMLinkedDocumentProviderUserState.KEY_NONE)){
                return false;
            } else {
                // A null grid view is passed here; displayHeaderForSection uses its grid argument
                // only on its base-class fallback.
                if(displayHeaderForSection(null, sectionIndex)) {
                    String key = resolveKeyForSection(sectionIndex);
                    return provider.getUserState().getViewTypeSpecs().isSectionCollapsed(key);
                }
            }
        }

        return super.isSectionCollapsed(sectionIndex);
    }

    /**
     * Besides updating the base state, it records the change in the view-type specs so that
     * isSectionCollapsed returns the same answer later.
     */
    public void updateSectionExpandedState(final int sectionIndex, final boolean expanded){
        super.updateSectionExpandedState(sectionIndex, expanded);

        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            String key = resolveKeyForSection(sectionIndex);
            if (expanded) {
                provider.getUserState().getViewTypeSpecs().markSectionExpanded(key);
            } else {
                provider.getUserState().getViewTypeSpecs().markSectionCollapsed(key);
            }
        }
    }

    protected EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuide, String kEY_SECTION_CELL, final ExecutionBlock refreshBlock){
        return getProvider().getUserState().getViewTypeSpecs().createSectionHeaderCell(sizingGuide, kEY_SECTION_CELL, refreshBlock);
    }

    /**
     * Maps a null group id to the empty string for pager-loading queries.
     */
    private String fixGroupId(String groupId){
        if(groupId == null){
            return "";
        }
        return groupId;
    }

    /**
     * Sections come only from invalidateData, so the base section processing is turned off.
     */
    protected void processSections(){
       //Do nothing
    }
}
