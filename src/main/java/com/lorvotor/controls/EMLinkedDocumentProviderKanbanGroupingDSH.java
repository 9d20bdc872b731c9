/*
 * Supplies the rows, cells and row heights for one kanban group, as a single-column grid data
 * source keyed by a provider key and group id. The provider is looked up again from the key on
 * each call, so nearly every method handles it being absent. Row counts and row-to-document
 * mapping are adjusted in two ways. Paging adds a loading row, or pads the count to the group's
 * total. Drag reordering hides the dragged card in its source group and opens a slot at the drop
 * position. getCell starts page loads when those extra rows are reached, and completion is
 * reported through the pagerUpdated callback. Height lookups depend on the grid captured in
 * onSizeChanged, so a size change must arrive before rows are measured.
 */
package com.lorvotor.controls;

public class EMLinkedDocumentProviderKanbanGroupingDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper {

    String _providerKey;
    private boolean _canDisplayEmptyCell;

    String _sizingGuide;
    EMLinkedDocumentProviderTableViewColumn _col;
    ExecutionBlock _pagerUpdated;

    CPGridViewCellBase _measureCell;
    CPCellPath _measurePath;

    private boolean _inChildReorderMode;
    private int _currentDraggingObjectHeight;

    private boolean _supportsTotalAggregateForHeight;


    private CreateNewCellBlock _createCellOverride;

    public EMLinkedDocumentProviderKanbanGroupingDSH(String sizingGuide, ExecutionBlock pagerUpdated)
    {
        super(null, 1);

        // Turning this on only allows the total-aggregate height mode;
        // getUseTotalAggregateToCalculateDisplayHeight still requires the provider's own flag.
        setSupportsTotalAggregateForHeight(true);

        this._pagerUpdated = pagerUpdated;
        this._sizingGuide = sizingGuide;
        _col = new EMLinkedDocumentProviderTableViewColumn("overview", sizingGuide, null);
        // Cell creation and identifier lookup for the column are routed back to this helper, so
        // cards come from the override or the provider's view type specs.
        _col.setCreateNewCellBlock(new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String identifier) {
                return EMLinkedDocumentProviderKanbanGroupingDSH.this.createCell(identifier);
            }
        });
        _col.resolveIdentifierBlock = new ResolveCellIdentifierForPathBlock() {
            @Override
            public String invoke(CPGridView grid, CPCellPath path) {
                return EMLinkedDocumentProviderKanbanGroupingDSH.this.resolveCellIdentifier(grid, path);
            }
        };
        this.setColumn(_col);

        // The grid asks this listener for every row height, so each visible row goes through
        // resolveHeightForRow.
        this.rowHeightListener = new CPGridViewRowHeightBlock() {
            @Override
            public int invoke(int rowIndex, int sectionIndex) {
                return resolveHeightForRow(rowIndex, sectionIndex);
            }
        };
    }


    public boolean setCanDisplayEmptyCell(boolean canDisplayEmptyCell)
    {
        _canDisplayEmptyCell = canDisplayEmptyCell;
        return canDisplayEmptyCell;
    }

    public boolean getCanDisplayEmptyCell()
    {
        return _canDisplayEmptyCell;
    }

    public CreateNewCellBlock setCreateCellOverride(CreateNewCellBlock createCellOverride)
    {
        _createCellOverride = createCellOverride;
        return createCellOverride;
    }

    public CreateNewCellBlock getCreateCellOverride()
    {
        return _createCellOverride;
    }

    public int setCurrentDraggingObjectHeight(int currentDraggingObjectHeight) {
        this._currentDraggingObjectHeight = currentDraggingObjectHeight;
        return currentDraggingObjectHeight;
    }

    public int getCurrentDraggingObjectHeight() {
        return _currentDraggingObjectHeight;
    }


    /**
     * Heights are chosen in order: the grid default when there is no data; the stored dragging
     * height for the dragged card in reorder mode; a positive height stored in the provider's view
     * specs; then a measured off-screen card; and finally the grid default.
     */
    private int resolveHeightForRow(int rowIndex, int sectionIndex) {
        if (this.getData() == null)
        {
            return this._gridView.rowHeight;
        }

        // One path object is reused for every measurement; update() is called after changing its
        // indices so it reflects the new row and section.
        if (_measurePath == null)
        {
            _measurePath = new CPCellPath(0, 0, 0);
        }
        _measurePath.rowIndex = rowIndex;
        _measurePath.sectionIndex = sectionIndex;
        _measurePath.update();

        // This goes through the reorder remapping, so during a drag the placeholder row resolves
        // to the dragged card's id.
        Object obj = this.resolveDataObjectForRow(this._measurePath);

        EMLinkedDocumentProvider provider = this.getProvider();
        // The slot opened for the dragged card keeps the height recorded for it, so the gap
        // matches the card being moved.
        if (this.getInChildReorderMode() && CPStringUtility.areStringsEqual((String)obj, provider.getCurrentDraggingId()))
        {
            return getCurrentDraggingObjectHeight();
        }

        if (provider != null)
        {

            int height = provider.getUserState().getViewTypeSpecs().resolveHeightForCard(provider, getGroupId(), (String)obj);
            if (height > 0)
            {
                return height;
            }
        }

        // Created once and reused; the identifier "x" makes createCell bind it to this provider
        // key and group. If creation returns null it is retried on the next measurement.
        if (_measureCell == null)
        {
            _measureCell = this.createCell("x");
        }

        if (obj != null && _measureCell != null)
        {
            _measureCell.setupCellDelegate = this._col.getSetupCellDelegate();
            _measureCell.setData(obj);
            // The card is measured against the actual width of column 0, with no fixed-column
            // direction.
            return _measureCell.calculateCellHeight(_gridView.resolveActualColumnWith(0, CPGridViewFixedColumnDirection.NONE));
        }

        return this._gridView.rowHeight;
    }

    CPGridView _gridView;
    @Override
    public void onSizeChanged(CPGridView grid, int width, int height) {
        // Kept for height lookups, which read its rowHeight and column width.
        this._gridView = grid;
        super.onSizeChanged(grid, width, height);
    }


    public void setProviderKey(String providerKey)
    {
        // The column gets the key as well, so the cards it creates and sets up refer to the same
        // provider.
        this._col.updateProviderKey(providerKey);
        this._providerKey = providerKey;
    }

    public String resolveProviderKey()
    {
        return _providerKey;
    }

    public EMLinkedDocumentProvider getProvider()
    {
        // Resolved on every call rather than cached, so the result can be null if no provider is
        // registered for the key.
        return EMLinkedDocumentProvider.resolveProvider(_providerKey);
    }

    public String setGroupId(String groupId)
    {
        this._col.setGroupId(groupId);
        return groupId;
    }

    public String getGroupId()
    {
        return this._col.getGroupId();
    }

    public boolean setInChildReorderMode(boolean inChildReorderMode) {
        this._inChildReorderMode = inChildReorderMode;
        return inChildReorderMode;
    }

    public boolean getInChildReorderMode()
    {
        return _inChildReorderMode;
    }


    public boolean setSupportsTotalAggregateForHeight(boolean supportsTotalAggregateForHeight) {
        this._supportsTotalAggregateForHeight = supportsTotalAggregateForHeight;
        return supportsTotalAggregateForHeight;
    }

    public boolean getSupportsTotalAggregateForHeight() {

        return _supportsTotalAggregateForHeight;

    }

    /**
     * Total-aggregate mode needs both this helper's support flag and the provider's setting; it is
     * off whenever the provider is missing.
     */
    protected boolean getUseTotalAggregateToCalculateDisplayHeight() {
        if (getSupportsTotalAggregateForHeight()) {
            EMLinkedDocumentProvider provider = this.getProvider();
            if (provider != null) {
                return provider.getUseTotalAggregateToCalculateDisplayHeight();
            }
        }
        return false;
    }





    /**
     * Example: 10 loaded cards with more pages gives 11 (one loading row), or the group total
     * (e.g. 57) in aggregate mode. Dragging a card out of this group to another subtracts 1,
     * dragging one in from another group adds 1, and a drag within the group leaves the count
     * unchanged. With the empty cell enabled, the result is at least 1.
     */
    @Override
    public int getNumberOfRowsInSection(int sectionIndex) {
        int baseCount = super.getNumberOfRowsInSection(sectionIndex);

        EMLinkedDocumentProvider provider = this.getProvider();
        if (provider != null) {
            boolean hasMore = provider.hasMorePages(this.getGroupId());
            if (hasMore) {
                if (getUseTotalAggregateToCalculateDisplayHeight()) {
                    baseCount = (int) provider.totalNumberOfRowsInGroup(this.getGroupId());
                } else {
                    baseCount += 1;
                }
            }
        }
        if (this.getInChildReorderMode())
        {
            boolean isInDroppingSection = CPStringUtility.areStringsEqual(this.getGroupId(), provider.getDropSectionId());
            boolean isInDraggingSection = CPStringUtility.areStringsEqual(this.getGroupId(), provider.getCurrentDraggingSectionId());

            if (isInDraggingSection)
            {
                if (!isInDroppingSection)
                {
                    baseCount -= 1;
                }
            }
            else
            {
                if (isInDroppingSection)
                {
                    baseCount += 1;
                }
            }
        }

        if (this.getCanDisplayEmptyCell())
        {
            return Math.max(baseCount, 1);
        }

        return baseCount;
    }

    /**
     * In reorder mode a row index is remapped onto the loaded data so the dragged card appears at
     * the drop slot. Example within one group: data [A,B,C,D], dragging B, drop index 3. Rows 0 to
     * 2 map to A, C, D and row 3 returns B. Example from another group: data [X,Y], drop index 1.
     * This gives X, the dragged card, then Y.
     */
    @Override
    public Object resolveDataObjectForRow(CPCellPath path) {
        if (this.getInChildReorderMode())
        {
            CPCellPath originalPath = path;

            // A copy is remapped so the caller's path is not changed; the original index is still
            // needed to detect the drop slot.
            path = path.copy();

            EMLinkedDocumentProvider provider = this.getProvider();
            boolean isInDroppingSection = CPStringUtility.areStringsEqual(this.getGroupId(), provider.getDropSectionId());
            boolean isInDraggingSection = CPStringUtility.areStringsEqual(this.getGroupId(), provider.getCurrentDraggingSectionId());
            int indexOfDraggingObject = resolveIndexForDraggingItem();

            if (isInDraggingSection)
            {
                int indexInSection = this.getData().indexOf(provider.getCurrentDraggingId());
                if (indexOfDraggingObject == -1)
                {
                    // With no drop slot in this group, rows at or past the dragged card's original
                    // position shift down by one, hiding it; e.g. [A,B,C] dragging B shows A, C.
                    if (path.rowIndex >= indexInSection)
                    {
                        path.rowIndex += 1;
                    }
                }
                else if (path.rowIndex < indexOfDraggingObject && path.rowIndex >= indexInSection)
                {
                    path.rowIndex += 1;
                }
                else if (path.rowIndex > indexOfDraggingObject && path.rowIndex <= indexInSection)
                {
                    path.rowIndex -= 1;
                }
            }
            else if (indexOfDraggingObject != -1 && path.rowIndex > indexOfDraggingObject)
            {
                path.rowIndex -= 1;
            }

            // The drop slot is compared on the unmodified row index, and shows the dragged card
            // itself.
            if (originalPath.rowIndex == indexOfDraggingObject)
            {
                return provider.getCurrentDraggingId();
            }
        }

        return super.resolveDataObjectForRow(path);
    }

    /**
     * Returns the display row where the dragged card's slot sits, or -1 outside reorder mode or
     * when this group is not the drop group. Example: data [A,B,C,D], dragging A within this
     * group, dropNext D. The original index 0 is not past D's index 3, so the result is 2 and the
     * group shows B, C, A, D.
     */
    public int resolveIndexForDraggingItem()
    {
        if (this.getInChildReorderMode())
        {
            // we need to find out if the drop object section is the same as and therefore which cell to skip over.
            EMLinkedDocumentProvider provider = this.getProvider();
            // check if we are in the drop section
            boolean isInDroppingSection = CPStringUtility.areStringsEqual(this.getGroupId(), provider.getDropSectionId());
            if (isInDroppingSection)
            {
                String dropNext = provider.getDropNextId();
                if (dropNext != null)
                {
                    if (!CPStringUtility.areStringsEqual(dropNext, DocumentLink.LASTLINK_ID) && this.getData().contains(dropNext))
                    {
                        // we need to get the original index of the dragging item and know if it's above or below the index of this next id
                        // since if we are dragging and hovering part of the range it may be out of sync with the other sections. this happens
                        // because only the section we are hovering over gets notified to transition the height.
                        int originalIndex = resolveDraggingItemOriginalIndex();

                        int index = this.getData().indexOf(dropNext);
                        if (originalIndex <= index)
                        {
                            index -= 1; // if the original index here is less than then we have to decrememnt because all of the cards coming after it will have shuffled up by one
                        }

                        return index;
                    }

                    // we want to make sure we are in the target section before returning an index if our drop-next value is the last item or it is null
                    if (CPStringUtility.areStringsEqual(this.getGroupId(), provider.getCurrentDraggingSectionId()))
                    {
                        // in this case we want to return the last index minus one since it's the original section we're hovering over
                        return this.getData().size() - 1;
                    }
                    else
                    {
                        return this.getData().size(); // otherwise we are dragging over but not the original section so the last section +1 is the last item.
                    }
                }
                else if (provider.getCurrentDraggingSectionId() == null)
                {
                    // in this case we aren't covering the original section even as a possibility and are returning the end of this list
                    return this.getData().size();
                }
                else if (CPStringUtility.areStringsEqual(this.getGroupId(), provider.getCurrentDraggingSectionId()))
                {
                    // in this case the original section is the only section we'll look at and we should use the original item's index
                    return this.getData().indexOf(provider.getCurrentDraggingId());
                }
            }
        }

        return -1;
    }

    /**
     * With no provider the result is false; with a provider but no pager it is true. Otherwise
     * there is data when cards are loaded or more pages remain, except an empty group in aggregate
     * mode, which reports false.
     */
    public boolean getHasData()
    {
        EMLinkedDocumentProvider provider = this.getProvider();
        if (provider != null)
        {
            EMSearchPagingInfo pageInfo = provider.pagerForGroupId(this.getGroupId());
            if (pageInfo != null)
            {
                int count = pageInfo.getChildIds().size();

                if (count == 0 && getUseTotalAggregateToCalculateDisplayHeight())
                {
                    return false;
                }

                return count > 0 || pageInfo.getHasMorePages();
            }

            return true;
        }

        return false;
    }

    public boolean getHasFailedToLoad()
    {
        EMLinkedDocumentProvider provider = this.getProvider();
        if (provider != null)
        {
            return provider.failedToLoad(this.getGroupId());
        }

        return false;
    }

    /**
     * When the drag started in another group, size() places the dragged card after every item
     * here, so the drop index is never decremented.
     */
    public int resolveDraggingItemOriginalIndex()
    {
        EMLinkedDocumentProvider provider = this.getProvider();
        if (CPStringUtility.areStringsEqual(this.getGroupId(), provider.getCurrentDraggingSectionId()))
        {
            return this.getData().indexOf(provider.getCurrentDraggingId());
        }
        return this.getData().size();
    }

    /**
     * Asks for a load once the row index reaches past the loaded cards (the base count for section
     * 0) while more pages exist and no load is in flight; aggregate-mode padding rows trigger
     * this.
     */
    protected boolean shouldLoadMorePages(int rowIndex) {
        if (isCurrentlyPaging(getGroupId())) {
            return false;
        }

        EMLinkedDocumentProvider provider = getProvider();
        if (provider == null) {
            return false;
        }

        boolean hasMorePages = provider.hasMorePages(this.getGroupId());
        if (hasMorePages) {
            int itemsCount = super.getNumberOfRowsInSection(0);
            if (rowIndex >= itemsCount) {
                return true;
            }
        }

        return false;
    }

    protected boolean isLoadMorePagesRow(int rowIndex, int sectionIndex) {
        // if we use the totalAggregate for the grouping height, there will never be extra rows to load
        if (getUseTotalAggregateToCalculateDisplayHeight())
            return false;

        EMLinkedDocumentProvider provider = getProvider();
        String groupId = this.resolveSectionKey(sectionIndex);
        // The loading row is the last displayed row of the section, and exists only while the
        // group has more pages.
        return (provider != null && provider.hasMorePages(groupId) && rowIndex == getNumberOfRowsInSection(sectionIndex) - 1);
    }


    private boolean isCurrentlyPaging(String groupId) {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            return provider.isPagerLoading(groupId);
        }

        return false;
    }






    /**
     * Rows past the loaded data start loading the next page unless a load is already running. The
     * loading row gets a spinner cell, and other rows past the data (aggregate padding) get null.
     * Row 0 of a fully loaded, empty group gets a disabled message cell when the empty cell is
     * enabled.
     */
    @Override
    public CPGridViewCellBase getCell(CPGridView grid, CPCellPath path) {
        boolean loadMorePagerItemRow = this.isLoadMorePagesRow(path.rowIndex, path.sectionIndex);
        if (loadMorePagerItemRow || this.shouldLoadMorePages(path.rowIndex))
        {
            if (!isCurrentlyPaging(this.getGroupId()))
            {
                EMLinkedDocumentProvider provider = this.getProvider();
                {
                    // Success and failure both end in _pagerUpdated, so the owner refreshes either
                    // way.
                    provider.loadNextPage(this.getGroupId(), new ExecutionBlock() {
                                @Override
                                public void invoke() {
                                    pageSuccess();
                                }
                            },
                            new CloudErrorBlock() {
                                @Override
                                public void invoke(CloudError error) {
                                    pageFailed(error);
                                }
                            });
                }
            }
            if (loadMorePagerItemRow)
            {
                // and then return a cell ourselves
                EMPagedLinkedDocumentLoadingCell loadingCell = (EMPagedLinkedDocumentLoadingCell)grid.dequeueReusableCellWithIdentifier("loading");
                if (loadingCell == null)
                    loadingCell = new EMPagedLinkedDocumentLoadingCell("loading");

                return loadingCell;
            }

            return null;
        }
        else
        {
            if (path.rowIndex == 0 && this.getCanDisplayEmptyCell())
            {
                EMLinkedDocumentProvider provider = getProvider();
                // The message cell is shown only when nothing is loaded and no page remains, so an
                // empty group still loading does not show it.
                if (provider != null && super.getNumberOfRowsInSection(path.sectionIndex) == 0 && !provider.hasMorePages(this.getGroupId()))
                {

                    CPGridViewItemCell cell = (CPGridViewItemCell)grid.dequeueReusableCellWithIdentifier("empty");
                    if (cell == null)
                    {
                        // Styling is applied once at creation; the text is set on every use
                        // because reused cells may carry the other message.
                        cell = new CPGridViewItemCell(_sizingGuide, "empty");
                        cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
                        cell.setIgnoreDisabledOpacity(true);
                        cell.setCornerRadius(0.0);
                        cell.disable();
                    }

                    // A failed load shows the error text instead of the no-data text.
                    if (provider.failedToLoad(getGroupId()))
                    {
                        cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorLoadingResults));
                    }
                    else
                    {
                        cell.getTextLabel().setText(this.getNoDataString());
                    }

                    return cell;
                }
            }
        }

        return super.getCell(grid, path);
    }

    /**
     * Subclasses can override this to change the empty-group message.
     */
    protected String getNoDataString()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noData);
    }

    private void pageSuccess() {
        if (_pagerUpdated != null) {
            _pagerUpdated.invoke();
        }
    }

    /**
     * The error itself is not used; the refresh lets the owner read failedToLoad and show the
     * error state.
     */
    private void pageFailed(CloudError error) {
        if (_pagerUpdated != null) {
            _pagerUpdated.invoke();
        }
    }





    /**
     * Each document picks its card identifier from the provider's view specs, so cell reuse
     * matches the card type; without a provider, "cell" is used.
     */
    private String resolveCellIdentifier(CPGridView grid, CPCellPath path) {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            String documentId = (String)this.resolveDataObjectForRow(path);
            return provider.getUserState().getViewTypeSpecs().resolveCardIdentifier(documentId);
        }

        return "cell";
    }

    /**
     * The override takes precedence; otherwise the provider's view specs build the card. Without a
     * provider the result is null, which the measuring path tolerates.
     */
    private CPGridViewCellBase createCell(String identifier) {
        if (getCreateCellOverride() != null)
        {
            return getCreateCellOverride().invoke(identifier);
        }

        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            EMLinkedDocumentProviderCellBase cell = provider.getUserState().getViewTypeSpecs().createCard(true, this._sizingGuide, identifier);
            // "x" is the identifier used for the measuring cell, which must know its provider and
            // group to lay out like a real card.
            if (identifier.equals("x")) {
                cell.setProviderId(_providerKey, getGroupId());
            }

            return cell;
        }

        return null;

    }

}
