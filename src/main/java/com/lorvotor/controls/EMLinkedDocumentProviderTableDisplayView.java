/*
 * Shows a provider's grouped document ids as a table in a grid, with a custom horizontal scrollbar
 * under it, and serves as its own drop target when documents or sections are dragged.
 * processGroupByIds passes the section ids to the DSH made by createDSH, and the grid reads its
 * rows from that DSH. Grid scroll events move the scrollbar thumb, and thumb moves scroll the
 * grid. sizeChanged splits the height between grid and scrollbar and picks the grid's bottom
 * inset. During a drag, acceptsDropObject must run first because it stores _dropTypeKey.
 * dragIsOverView then places the indicator views and writes the drop section, next and parent ids
 * into the provider, and dropOperationFinished hands the drop to the provider before
 * cleanUpIndicator resets the drag state.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @_ignore
 */
public class EMLinkedDocumentProviderTableDisplayView extends EMLinkedDocumentProviderViewTypeBase implements CPDroppableViewDelegate {

    //region Private Members

    CPBucketViewScrollbar _horizontalScrollBarView = new CPBucketViewScrollbar();
    /**
     * Read by getSizingGuide when not null. The constructor calls getSizingGuide before any setter
     * can run, so row height and the DSH get the large guide there unless a subclass overrides
     * getSizingGuide.
     */
    String _customSizingGuide;
    CPGridView _gridView;
    /**
     * Grid data source. It holds the section ids, the loaded columns and the drag-mode flags that
     * acceptsDropObject and cleanUpIndicator set and clear.
     */
    EMLinkedDocumentProviderTableDSH _dsh;

    /**
     * Set by viewInsetsChanged and cleared at the end of every sizeChanged. While it is set, a
     * layout with the scrollbar hidden reloads grid data so the new bottom inset takes effect.
     */
    boolean _insetsDirty;
    /**
     * Group-by value for which columns were last loaded, null at first. processGroupByIds compares
     * against it so columns reload only when grouping changes.
     */
    String _prevGroupBy;

    /**
     * Runs through the column picker block given to the DSH, which passes the view the picker
     * should be anchored to.
     */
    private void showColumnPicker(CPViewBase relativeView)
    {
        EMLinkedDocumentProviderNavigationViewBase.columnConfigurationButtonClicked(getProvider(), this, relativeView);
    }

    //endregion


    //region Private Methods

    private void horizontalThumbMoved(boolean animated, int x)
    {
        // Both branches keep the grid's current vertical offset and change only the horizontal
        // offset, to x as reported by the scrollbar thumb.
        if (animated){
            _gridView.scrollTo(x, _gridView.getContentOffsetY());
        }else{
            _gridView.scrollTo(x, _gridView.getContentOffsetY(), ThemeManager.theme().getAnimationDuration(), null);
        }
    }
    private boolean checkScrollbarVisibility()
    {
        // Hide when the content fits. For example, content width 800 in a grid 1000 wide gives
        // hide true; content width 1200 shows the bar.
        boolean hide = _gridView.getContentWidth() <= _gridView.getCurrentWidth();

        if (_horizontalScrollBarView.getIsHidden() != hide){
            _horizontalScrollBarView.setIsHidden(hide);
            // The hidden state changed, so layout runs again to reserve or release the strip below
            // the grid. The true result tells sizeChanged that a new pass is coming.
            triggerSizeChanged();
            return true;
        }
        return false;
    }

    //endregion


    //region Public Constructors

    public EMLinkedDocumentProviderTableDisplayView() { this((String)null); }

    public EMLinkedDocumentProviderTableDisplayView(String contextId)
    {
        // Base construction comes first, so theme and view setup below run on an initialized base
        // view.
        super(contextId);
        _horizontalScrollBarView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        // The bar starts hidden and is shown only once checkScrollbarVisibility finds content
        // wider than the grid.
        _horizontalScrollBarView.setIsHidden(true);
        _horizontalScrollBarView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        // The scrollbar reports boxed values, so the block unboxes them into the flag and the
        // horizontal offset.
        _horizontalScrollBarView.thumbMoved = new DoubleObjectBlock(){
            @Override
            public void invoke(Object animated, Object x)
            {
               horizontalThumbMoved((Boolean) animated, (Integer) x);
            }
        };
        addView(_horizontalScrollBarView);

        _gridView = new CPGridView();
        // Every grid scroll pushes the new offset to the custom scrollbar so the thumb tracks the
        // content.
        _gridView.registerScrollChanged(new PointExecutionBlock(){
            @Override
            public void invoke(int x, int y)
            {
               scrollChanged();
            }
        });

        _gridView.ignoreLastRowSeparator = true;
        _gridView.rowSeparatorHeight = ThemeManager.theme().getBorderWidth2();
        _gridView.rowSeparatorColor = ThemeManager.theme().getMainBackgroundColor().getNative();
        _gridView.rowHeight = ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
        // Grid header and section header share the small hit size, and the section footer is given
        // the same height on the next line.
        _gridView.headerHeight = _gridView.sectionHeaderHeight = ThemeManager.theme().getSmallHitSize();
        _gridView.sectionFooterHeight = _gridView.sectionHeaderHeight;
        _gridView.setNeverUseTopAndBottomSpacing(true);
        _gridView.sectionHeaderUsesColumnSpacing = true;
        _gridView.setScrollBarVisiblitity(false, true);

        addView(_gridView);

        // createDSH is overridable. The refresh block rechecks scrollbar visibility after refresh,
        // because reloaded content can change the content width.
        _dsh = createDSH( getSizingGuide(), new ExecutionBlock() {
            @Override
            public void invoke() {
                refresh();
                checkScrollbarVisibility();
            }
        }, new CloudErrorBlock(){
            @Override
            public void invoke(CloudError error){

            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object obj) {
                showColumnPicker((CPViewBase) obj);
            }
        });

        // From here on the grid pulls sections and rows from the DSH.
        _gridView.setDataSource(_dsh);
        // -1 means no collapsed section is waiting to auto-expand during a drag.
        _expandSectionIndex = -1;
    }

    //endregion


    //region Properties

    @Override
    protected CPGridView getDisplayGridView() {
        return _gridView;

    }
    public CPGridView getGridView(){
        return _gridView;
    }
    protected EMLinkedDocumentProviderTableDSH getDSH(){
        return _dsh;
    }

    public boolean setSmallScreenUsesCardMode(boolean value)
    {
        // Returns the value passed in, not the DSH's state. It doesn't trigger layout, so the
        // card-mode padding applies on the next sizeChanged.
        _dsh.setSmallScreenUsesCardMode(value);
        return value;
    }
    public boolean getSmallScreenUsesCardMode()
    {
        return _dsh.getSmallScreenUsesCardMode();
    }



    //endregion


    //region Public Methods

    private void scrollChanged()
    {
        // Gives the scrollbar offset, viewport width and content width so it can size and place
        // its thumb.
        _horizontalScrollBarView.updateScrollBar(_gridView.getContentOffsetX(), _gridView.getCurrentWidth(), _gridView.getContentWidth(), false );
    }

    @Override
    public void setProviderKey(String key)
    {
        // The DSH gets the key before the base class handles it.
        _dsh.setProviderKey(key);
        super.setProviderKey(key);
    }
    @Override
    public String getViewType()
    {
        return EMLinkedDocumentProviderUserState.VIEWTYPE_LIST;
    }
    public void setCustomSizingGuide(String value)
    {

        _customSizingGuide = value;
    }

    public String getSizingGuide()
    {

        // Falls back to the large item guide when no custom guide was set.
        if (_customSizingGuide != null){
            return _customSizingGuide;
        }
        return CPTheme.itemGuideStyleLarge;
    }

    //endregion

    //region Overrides

    @Override
    protected void processGroupByIds(ArrayList ids) {
        // The base class handles the ids first; this override then refreshes columns, drop targets
        // and grid data.
        super.processGroupByIds(ids);
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null){
            // Columns are reloaded only when the provider's group-by differs from the value they
            // were last loaded for, and the new value is then remembered. With no provider this
            // step is skipped.
            if (!CPStringUtility.areStringsEqual(provider.getUserState().getGroupBy(), _prevGroupBy)){
                _dsh.loadColumns();
                _prevGroupBy = provider.getUserState().getGroupBy();
            }
        }

        // Drop targets are rebuilt for the current section ids before the data changes.
        registerExternalDropForSections(ids);

        // The DSH takes the new ids first and the grid then reloads from it; swapping the order
        // would redraw old data.
        _dsh.setData(ids);
        _gridView.updateData(true);

        // New data can change the content width, so the scrollbar may need to appear or hide.
        checkScrollbarVisibility();
    }

    public void registerExternalDropForSections(ArrayList ids){
        // All existing targets are removed first, so sections that disappeared lose their target.
        // With no provider, or no external drop support, none remain.
        this.unregisterAllDropTargetViews();
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null && provider.getSupportsExternalDrop()){
            for (int i = 0; i < ids.size(); i++){
                // Ids are cast to String, so the list must hold only strings. Each section gets
                // its own target titled by the provider.
                String id = (String)ids.get(i);
                registerExternalDropTargetView(id, null, provider.resolveTitleForSection(id), provider.getExternalFileHandler());
            }
        }
    }

    @Override
    public CPViewBase resolveDropViewClippingContainer() {
        // null: drop handling uses no clipping container for this view.
        return null;
    }

    @Override
    public CPViewBase resolveDroppableRelativeView() {
        // Drop coordinates are taken relative to this view.
        return this;
    }


    @Override
    public boolean preferSmallModeDroppableContent(String dropType)
    {
        return false;
    }


    @Override
    public void aggregateUpdated()
    {
        super.aggregateUpdated();
        // Redraws the grid without invalidating the DSH data, unlike visibleColumnsChanged and
        // updateUI.
        _gridView.updateData(true);
    }



    @Override
    public void visibleColumnsChanged()
    {
        super.visibleColumnsChanged();
        // Columns are reloaded and cached data invalidated before the redraw. The following size
        // pass lets the scrollbar react to the new content width.
        _dsh.loadColumns();
        _dsh.invalidateData();
        _gridView.updateData(true);
        triggerSizeChanged();
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        // Invalidates cached cell data so the redraw rebuilds cells under the current UI state.
        _dsh.invalidateData();
        _gridView.updateData(true);
    }



    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        // The display-area padding applies only in card mode; otherwise it is 0.
        int displayAreaPadding = (getSmallScreenUsesCardMode() ? ThemeManager.theme().getDisplayAreaPadding() : 0);
        // Scrollbar thickness is 2 density-scaled units on touch-first platforms and padding15
        // otherwise.
        int scrollbarHeight = (PlatformInfo.getIsPrimaryInputTouch() ? NativeUIUtility.utility().densify( 2 )  : ThemeManager.theme().getPadding15());
        // Height reserved below the grid for the scrollbar: padding10 plus the thickness.
        int scrollbarPadding = ThemeManager.theme().getPadding10() + scrollbarHeight;

        if (_horizontalScrollBarView.getIsHidden()){
            int bottomInsets = getBottomInset();
            // With no scrollbar, the grid itself covers the bottom inset and uses the larger of it
            // and the card padding.
            int gridPadding = Math.max(displayAreaPadding, bottomInsets);
            _gridView.gridBottomInset = gridPadding;

            // A reload is needed only when insets changed, because a new gridBottomInset isn't
            // applied until updateData runs.
            if (_insetsDirty)
            {
                _gridView.updateData(true);
            }
            scrollbarPadding = 0;
        }else{

            // Old inset is kept so the grid reloads only when the inset actually changes.
            int currentGridPadding = _gridView.gridBottomInset;
            _gridView.gridBottomInset = displayAreaPadding;

            if (currentGridPadding != _gridView.gridBottomInset)
            {
                _gridView.updateData(true);
            }

            // With the bar visible, the view's bottom inset is cut from the height so the bar sits
            // above it and the grid needs only the card padding.
            newHeight -= getBottomInset();
        }

        // Worked example: height 600, bottom inset 34, padding10 of 10 and thickness 15 give
        // scrollbarPadding 25, so gridHeight is 600 - 34 - 25 = 541 and thumbTop is 541.
        int gridHeight = newHeight - 0 - scrollbarPadding;
        measureView(_gridView, 0, 0, newWidth, gridHeight, 1);
        int thumbTop = 0 + gridHeight;

        // When visibility flips, a new size pass is already triggered, so the bar is placed only
        // on a pass that doesn't flip it.
        if (!checkScrollbarVisibility()){
            int sideInsets = ThemeManager.theme().getDisplayAreaPadding();
            // The bar is inset on both sides by the display-area padding and centred in the strip.
            // With the numbers above, y is 541 + (12 - 7) = 546.
            measureView(_horizontalScrollBarView, sideInsets, thumbTop + (scrollbarPadding / 2 - scrollbarHeight / 2), newWidth - (2 * sideInsets), scrollbarHeight);
            scrollChanged();
        }
        // Cleared on every pass; inset changes have now been applied whichever branch ran.
        _insetsDirty = false;



    }
    @Override
    protected void viewInsetsChanged()
    {
        super.viewInsetsChanged();
        // Marks insets dirty before relayout so sizeChanged reloads the grid when the scrollbar is
        // hidden.
        _insetsDirty = true;
        triggerSizeChanged();
    }
    @Override
    public void unload()
    {
        super.unload();
        // Any pending auto-expand timer is stopped before the grid unloads, so it can't fire into
        // an unloaded grid.
        endExpandHoverTimer();
        _gridView.unload();
    }

    //endregion


    //region Protected Methods

    protected EMLinkedDocumentProviderTableDSH createDSH(String sizingGuide, ExecutionBlock refreshBlock, CloudErrorBlock errorBlock, ObjectBlock columnPickerBlock){
        // Called once from the constructor. An override runs before the subclass's own field
        // initializers, so it can't rely on them.
        return new EMLinkedDocumentProviderTableDSH(sizingGuide, refreshBlock, errorBlock, columnPickerBlock);
    }

    //endregion


    //region Interface Methods
    protected ArrayList resolveChildrenIdsForDraggingObject(ActivityTrackingBackingStore droppedObject)
    {
        // null counts as no children: handleChildDragging then sends a drop onto a parent row to
        // the end with LASTLINK_ID.
        return null;
    }
    protected String resolveParentIdForDraggingObject(ActivityTrackingBackingStore droppedObject)
    {
        // null counts as a top-level document, which handleChildDragging treats as a possible
        // parent itself.
        return null;
    }
    protected CPViewBase getDraggingIndicatorContainer(){

        // Section drags draw indicators in the grid's adorner panel; child drags use the cell
        // adorner panel. This needs _dropTypeKey to be set.
        if (_dropTypeKey.equals(getProvider().getDropSectionKey())){
            return getGridView()._adornerPanel;
        }else{
            return getGridView().getCellAdornerPanel();
        }

    }


    @Override
    public boolean acceptsDropObject(String dropId,Object droppedObject){

        // Stored for the whole drag; drag-over, drop and indicator placement all branch on it.
        _dropTypeKey = dropId;

        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {

            // A child drag without reordering support switches the DSH to section-only mode, while
            // a section drag switches it to section mode.
            if (_dropTypeKey.equals(provider.getDropChildKey())) {
                if (!provider.getSupportsChildReordering()) {
                    getDSH().draggingDocumentToSectionOnlyMode = true;
                }
            }else if(_dropTypeKey.equals(provider.getDropSectionKey())){
                getDSH().draggingSectionMode =  true;
            }
            // Every accepted drag sets the dragging flag, and the grid redraws so cells show the
            // drag mode. Without a provider the drop is refused and no flag changes.
            getDSH().dragging =  true;
            getDSH().invalidateData();
            getGridView().updateData(true);

            return true;
        }

        return false;
    }

    /**
     * Set only in acceptsDropObject. cleanUpIndicator doesn't clear it.
     */
    String _dropTypeKey;
    @Override
    public boolean dropOperationFinished(boolean operationSuccessful, String dropType, Object droppedObject)
    {
        boolean didSomething = false;
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            // A successful drop is dispatched by drag type while the provider still holds the drop
            // ids set during drag-over. A failed one makes the provider discard its drag and drop
            // ids.
            if (operationSuccessful) {

                if (_dropTypeKey.equals(provider.getDropChildKey())) {
                    handleChildDropped(droppedObject);
                    didSomething = true;
                }else if(_dropTypeKey.equals(provider.getDropSectionKey())){
                    handleSectionDropped();
                    didSomething =  true;
                }

            }else{
                provider.cleanDragDropIds();
            }
        }

        // Indicators and drop ids are removed after dispatch whatever the outcome, so the next
        // drag starts from a clean state.
        cleanUpIndicator();
        clearDropLocation();


        // Only a successful drop rebuilds the grid data. The result is true only when a child or
        // section drop was handed on.
        if (operationSuccessful){
            getDSH().invalidateData();
            getGridView().updateData(true);
        }
        return didSomething;
    }

    private void handleSectionDropped(){
        EMLinkedDocumentProvider provider = getProvider();
        // A full refresh runs only when a drop position was chosen and the provider accepts the
        // move. Otherwise drag ids are discarded and the grid redraws with false.
        if (provider.getDropNextId() != null && provider.handleSectionDropped()){

            performRefresh();

        }else{
            provider.cleanDragDropIds();
            getGridView().updateData(false);
        }
    }

    private void handleChildDropped(Object droppedObject){
        EMLinkedDocumentProvider provider = getProvider();
        // Placement comes from the drop ids the provider already holds, so both extra arguments
        // are null.
        provider.handleChildDropped(droppedObject, null, null);
    }
    protected boolean shouldIndentWhileDraggingOver(ActivityTrackingBackingStore droppedObject, boolean firstHalf, CPViewBase view)
    {
        // The base never indents by row half. Nesting then comes only from the sub-child hotspot
        // in handleChildDragging.
        return false;
    }


    protected int resolveYPositionForSubTaskIndicator(CPCellPath path)
    {
        // Offset 0 puts the sub-child indicator at the row's top.
        return 0;
    }

    @Override
    public void dragIsOverView(CPViewBase droppedView, CPViewBase overView, int x, int y)
    {

        // Pointer is mapped into grid panel 0 coordinates for row hit-testing, where row tops and
        // heights come from.
        CPPoint scrollPanelPt = translatePoint(new CPPoint(x, y), getGridView().getPanel(0));
        int gridX = (int)scrollPanelPt.x;
        int gridY = (int) scrollPanelPt.y;

        EMLinkedDocumentProvider provider = getProvider();
        if (_dropTypeKey.equals(provider.getDropChildKey())){
            handleChildDragging(gridX, gridY);
        }else if(_dropTypeKey.equals(provider.getDropSectionKey())){
            handleSectionDragging(gridX, gridY);
        }

        // Auto-scroll uses a second mapping, relative to the grid view itself.
        CPPoint contentOffsetPt = translatePoint(new CPPoint(x,y), getGridView());
        int contentY = (int)contentOffsetPt.y;
        // While the grid auto-scrolls, the drop target is cleared and both indicators hidden, so
        // no stale target stays set.
        if (getGridView().checkForVerticalAutoScroll(contentY)){
            clearDropLocation();
            if (_subChildIndicator != null){
                _subChildIndicator.setIsHidden(true);
            }

            if (_reorderIndicator != null){
                _reorderIndicator.setIsHidden(true);
            }
        }


    }
    /**
     * Index of the collapsed section header being hovered during a child drag, or -1 when none.
     */
    int _expandSectionIndex;
    CPTimer _expandSectionTimer;

    private void expandHoverSection(){
        // The data source records the expanded state before the grid animates, so the grid reads
        // the section as expanded. Timer state is reset afterwards.
        _gridView.getDataSource().updateSectionExpandedState(_expandSectionIndex, true);
        _gridView.expandCollapseSection(_expandSectionIndex, true, false, -1,null);
        endExpandHoverTimer();
    }
    private void endExpandHoverTimer(){
        // With no timer running this only resets the index, so callers may call it on every move.
        _expandSectionIndex = -1;
        if (_expandSectionTimer != null){
            _expandSectionTimer.stop();
            _expandSectionTimer = null;
        }
    }

    private void handleChildDragging(int x, int y){
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null){
            CPViewBase container = getDraggingIndicatorContainer();

            if (provider.getSupportsChildReordering()){

                boolean draggingDocCanBeChild = provider.getDraggingDocCanBeChild();
                ensureDraggingIndicators(true);

                CPCellPath cellAtPoint = getGridView().cellAtPoint(x, y);
                // A row index of 0 or more is a document row; header and other special cells go to
                // the else branch.
                if (cellAtPoint != null && cellAtPoint.rowIndex >= 0){

                    // Hovering a row cancels any pending auto-expand of a section header.
                    endExpandHoverTimer();

                    String currentDocId = (String)getDSH().resolveDataObjectForRow(cellAtPoint);
                    ActivityTrackingBackingStore currentDoc = provider.resolveChild(currentDocId, getDSH().resolveSectionKey(cellAtPoint.sectionIndex));


                    // Hovering the dragged document itself hides the reorder line, since a drop
                    // onto its own spot has no target.
                    boolean hideCurrentChild = provider.getCurrentDraggingId() != null && provider.getCurrentDraggingId().equals(currentDocId);

                    _reorderIndicator.setIsHidden(hideCurrentChild);
                    // The sub-child hotspot shows only for a row with a document id that isn't the
                    // dragged one, and only if the dragged document can become a child.
                    _subChildIndicator.setIsHidden(currentDocId == null || hideCurrentChild || !draggingDocCanBeChild);

                    CPGridSectionInfo sectionInfo = getGridView().getEngine().sections.get(cellAtPoint.sectionIndex);
                    int rowHeight = sectionInfo.getRowHeight(cellAtPoint.rowIndex);
                    int rowY = sectionInfo.getRowTop(cellAtPoint.rowIndex);
                    // Example: row top 200 and height 40 make y up to 220 the first half, meaning
                    // a drop before this row.
                    boolean firstHalf =  y <= (rowHeight / 2) + rowY;


                    boolean canBeChild = false;
                    // rows without a backing document get a full-row outline instead of a line
                    boolean setAtBottom = currentDoc == null;
                    int subtaskWidth = ThemeManager.theme().getMediumHitSize();
                    int horizontalIndent = subtaskWidth * 2;
                    if (currentDoc != null){
                        // The subclass hook may offer nesting here, but it is vetoed and the line
                        // hidden when the dragged document can't be a child.
                        canBeChild = shouldIndentWhileDraggingOver(currentDoc, firstHalf, _subChildIndicator);
                        if (canBeChild && !provider.getDraggingDocCanBeChild()){
                            canBeChild = false;
                            _reorderIndicator.setIsHidden(true);
                        }
                    }

                    int subChildIndicatorTop;
                    int subChildIndicatorLeft;
                    int subChildIndicatorHeight;
                    int rowTop = rowY + 0;



                    int yOffset = 0;

                    if (currentDocId != null){
                        yOffset = resolveYPositionForSubTaskIndicator(cellAtPoint);
                    }

                    // Hotspot is the rightmost medium-hit-size strip of the visible area, in
                    // content coordinates. A pointer inside it over the full row height means nest
                    // under this row.
                    subChildIndicatorLeft = getGridView().getContentOffsetX() + getGridView().getCurrentWidth() - subtaskWidth;
                    if (!_subChildIndicator.getIsHidden() && CPMathUtility.rectContainsPoint(subChildIndicatorLeft,
                            rowTop, subtaskWidth, sectionInfo.getFullRowHeight(cellAtPoint.rowIndex), x, y)){
                        canBeChild = true;
                        firstHalf = false;
                    }

                    int indent = 0;
                    if (canBeChild){
                        // Nesting shifts the line right by twice the medium hit size and narrows
                        // it by the same amount.
                        indent = horizontalIndent;
                        if (!draggingDocCanBeChild){
                            _reorderIndicator.setIsHidden(true);
                        }
                    }
                    String reorderIndicatorNextId = null;
                    String parentId = null;

                    if (setAtBottom){

                        // A row without a document gets a clear-filled outline over the whole row
                        // instead of a line.
                        _reorderIndicator.setBorderWidth(ThemeManager.theme().getBorderWidth1());
                        _reorderIndicator.setBackgroundColor(CPTheme.clearColor().getNative());
                        container.measureView(_reorderIndicator,
                                getGridView().getContentOffsetX(), // x origin of text,
                                rowTop,
                                getGridView().getCurrentWidth(),
                                rowHeight, 1);

                    }else{
                        int lineIndicatorHeight = NativeUIUtility.utility().densify( 2 );

                        int topY = firstHalf ? rowTop - getGridView().rowSeparatorHeight : (rowTop + (rowHeight - lineIndicatorHeight)) ;

                        _reorderIndicator.setBorderWidth(0);
                        _reorderIndicator.setBackgroundColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
                        container.measureView(_reorderIndicator,
                                (getGridView().getContentOffsetX() + indent), // x origin of text,
                                topY + lineIndicatorHeight / 2,
                                getGridView().getCurrentWidth() - indent,
                                lineIndicatorHeight, 1);

                    }

                    subChildIndicatorTop = rowTop + 0 + yOffset;
                    _subChildIndicator.calculateSizeToFit();
                    // Width and height both become the fitted height, giving a square. It is
                    // centred in the hotspot: with a 44 hit size and 24 height, left moves by 22 -
                    // 12 = 10.
                    subtaskWidth = subChildIndicatorHeight = _subChildIndicator.getCalculatedHeight();
                    subChildIndicatorLeft += (ThemeManager.theme().getMediumHitSize() / 2) - (subtaskWidth / 2);

                    container.measureView(_subChildIndicator,
                            subChildIndicatorLeft,
                            subChildIndicatorTop,
                            subtaskWidth,
                            subChildIndicatorHeight, 1);

                    // Drop ids are written only when the line is visible; a hidden line clears
                    // them so no stale position is dropped onto.
                    if (!_reorderIndicator.getIsHidden()){
                        String sectionId = getDSH().resolveSectionKey(cellAtPoint.sectionIndex);

                        if (canBeChild){
                            parentId = resolveParentIdForDraggingObject(currentDoc);

                            // A document with no parent becomes the parent itself. The drop goes
                            // before its first child, or at the end (LASTLINK_ID) when it has no
                            // children.
                            if (parentId == null){
                                parentId = currentDoc.getIdentifier();
                                ArrayList childrenIds = resolveChildrenIdsForDraggingObject(currentDoc);
                                if (childrenIds == null || childrenIds.size() == 0){
                                    reorderIndicatorNextId = DocumentLink.LASTLINK_ID;
                                }else{
                                    reorderIndicatorNextId = (String)childrenIds.get(0);
                                }
                            }else{
                                // Inside a parent, the top half drops before the current row,
                                // while the bottom half targets the next sibling among the
                                // parent's children.
                                reorderIndicatorNextId = currentDocId;
                                if (!firstHalf){
                                    ActivityTrackingBackingStore siblingParent = provider.resolveChild(parentId, sectionId);
                                    ArrayList siblings = resolveChildrenIdsForDraggingObject(siblingParent);
                                    // Worked example: with siblings [a, b, c] and current b, index
                                    // is 2 and the next id is c. With current c, index is 3, equal
                                    // to size, so the drop goes to the end with LASTLINK_ID.
                                    int index = siblings.indexOf(reorderIndicatorNextId) + 1;
                                    if (index == siblings.size()){
                                        reorderIndicatorNextId = DocumentLink.LASTLINK_ID;
                                    }else{
                                        reorderIndicatorNextId =  (String)siblings.get(index);
                                    }
                                }
                            }
                        }else if (currentDocId == null){
                            // A row with no document id sends the drop to the section's end.
                            reorderIndicatorNextId  = DocumentLink.LASTLINK_ID;
                        }else{

                            // Without nesting, the top half drops before the current row. The
                            // bottom half looks up the row's parent, or the row itself if it has
                            // none, in resolveSiblings and targets the id after it.
                            reorderIndicatorNextId  = currentDocId;
                            if (!firstHalf){

                                String siblingId = resolveParentIdForDraggingObject(currentDoc);
                                if (siblingId == null){
                                    siblingId = currentDocId;
                                }

                                ActivityTrackingBackingStore siblingParent = provider.resolveChild(siblingId, sectionId);
                                ArrayList siblings = resolveSiblings(siblingParent, sectionId);

                                if (siblings != null){
                                    // Example: siblings [x, y, z] and siblingId y give index 2, so
                                    // z is next. With z, index 3 equals the size, so LASTLINK_ID.
                                    // Null siblings leave no next id.
                                    int index = siblings.indexOf(siblingId) + 1;
                                    if (index == siblings.size()){
                                        reorderIndicatorNextId = DocumentLink.LASTLINK_ID;
                                    }else{
                                        reorderIndicatorNextId = (String)siblings.get(index);
                                    }
                                }else{
                                    reorderIndicatorNextId = null;
                                }
                            }
                        }
                        // Parent id stays null unless the drop nests.
                        provider.setDropSectionId(sectionId);
                        provider.setDropNextId(reorderIndicatorNextId);
                        provider.setDropParentId(parentId);
                    }else{
                        clearDropLocation();
                    }
                }else{
                    clearDropLocation();
                    _subChildIndicator.setIsHidden(true);
                    _reorderIndicator.setIsHidden(true);
                    // Hovering a collapsed section header starts one one-shot timer. Staying on
                    // the same header keeps it, moving to another restarts it, and anything else
                    // cancels it.
                    if (cellAtPoint != null && cellAtPoint.rowIndex == CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX()){
                        int sectionIndex = cellAtPoint.sectionIndex;
                        if (_gridView.getDataSource().isSectionCollapsed(sectionIndex)){
                            if (sectionIndex != _expandSectionIndex){
                                endExpandHoverTimer();
                                _expandSectionIndex = sectionIndex;
                                _expandSectionTimer = new CPTimer();
                                _expandSectionTimer.startAndFireOnce(ThemeManager.theme().getAutoExpandTimerDuration(), new ExecutionBlock() {
                                    @Override
                                    public void invoke() {
                                        expandHoverSection();
                                    }
                                });
                            }
                        }else{
                            endExpandHoverTimer();
                        }
                    }else{
                        endExpandHoverTimer();
                    }
                }
            }else{
                // Without reordering, only the section can be chosen. The whole row is outlined
                // and just the section id recorded.
                endExpandHoverTimer();
                ensureDraggingIndicators(false);
                CPCellPath cellAtPoint = getGridView().cellAtPoint(x, y);
                if (cellAtPoint != null && cellAtPoint.rowIndex >= 0){
                    _reorderIndicator.setIsHidden(false);
                    CPGridSectionInfo sectionInfo = getGridView().getEngine().sections.get(cellAtPoint.sectionIndex);
                    int rowHeight = sectionInfo.getRowHeight(cellAtPoint.rowIndex);
                    int rowY = sectionInfo.getRowTop(cellAtPoint.rowIndex);


                    int rowTop = rowY + 0;

                    container.measureView(_reorderIndicator,
                            (getGridView().getContentOffsetX() + 0), // x origin of text,
                            rowTop,
                            getGridView().getCurrentWidth() - 0,
                            rowHeight, 1);


                    String sectionId = getDSH().resolveSectionKey(cellAtPoint.sectionIndex);

                    provider.setDropSectionId(sectionId);
                }else{
                    _reorderIndicator.setIsHidden(true);
                    clearDropLocation();
                }
            }
        }
    }
    protected ArrayList resolveSiblings(ActivityTrackingBackingStore siblingParent, String sectionId)
    {
        EMLinkedDocumentProvider provider = getProvider();
        // Default ignores siblingParent and returns every document id in the section's group, so
        // sibling lookup runs over the whole section.
        return provider.documentIdsForGroup(sectionId, null);
    }
    private void handleSectionDragging(int x, int y){
        CPViewBase container = getDraggingIndicatorContainer();


        ensureDraggingIndicators(false);
        CPCellPath cellAtPoint = getGridView().cellAtPoint(x, y);
        // Only the section header row and row indexes not below it count; any other cell clears
        // the drop location.
        if (cellAtPoint != null && cellAtPoint.rowIndex >= CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX()){

            EMLinkedDocumentProvider provider = getProvider();
            _reorderIndicator.setIsHidden(false);
            CPGridSectionInfo sectionInfo = getGridView().getEngine().sections.get(cellAtPoint.sectionIndex);
            // Measured against the section header, not the hovered row, so the half test uses the
            // header's height from the section top.
            int rowHeight = sectionInfo.headerHeight;
            int rowY = sectionInfo.getSectionTop();


            int rowTop = rowY + 0;

            boolean firstHalf =  y <= (rowHeight / 2) + rowTop;


            if (firstHalf){

                // The top half drops before this section. If the section above is the dragged one,
                // the section wouldn't move, so no position is set.
                provider.setDropNextId(getDSH().resolveSectionKey(cellAtPoint.sectionIndex));
                if (cellAtPoint.sectionIndex > 0){
                    if (CPStringUtility.areStringsEqual(getDSH().resolveSectionKey(cellAtPoint.sectionIndex - 1), provider.getCurrentDraggingId())){
                        provider.setDropNextId(null);
                    }
                }

            }else{

                int numberOfSectionsInGrid = getDSH().getNumberOfSectionsInGrid();
                int sectionIndexOffset = 1;
                // Bottom half: the next section's key, or LASTLINK_ID when this is the last
                // section. Example: three sections and index 2 give 2 + 1 == 3, so LASTLINK_ID.
                if ((cellAtPoint.sectionIndex + sectionIndexOffset) == numberOfSectionsInGrid){
                    provider.setDropNextId(DocumentLink.LASTLINK_ID);
                }else{
                    provider.setDropNextId(getDSH().resolveSectionKey(cellAtPoint.sectionIndex + sectionIndexOffset));
                    if (CPStringUtility.areStringsEqual(getDSH().resolveSectionKey(cellAtPoint.sectionIndex ), provider.getCurrentDraggingId())){
                        provider.setDropNextId(null);
                    }
                }

                // For a drop after, the line moves down to the header's bottom edge.
                rowTop += rowHeight;
            }
            // The line shows only when a position exists and isn't the dragged section's own key.
            if (provider.getDropNextId() != null && !CPStringUtility.areStringsEqual(provider.getDropNextId(),provider.getCurrentDraggingId())){
                _reorderIndicator.setBorderWidth(0);
                _reorderIndicator.setBackgroundColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
                int lineIndicatorHeight = NativeUIUtility.utility().densify( 2 );



                container.measureView(_reorderIndicator,
                        (getGridView().getContentOffsetX() + 0), // x origin of text,
                        rowTop + (lineIndicatorHeight / 2),
                        getGridView().getCurrentWidth() - 0,
                        lineIndicatorHeight, 1);
            }else{
                _reorderIndicator.setIsHidden(true);
                clearDropLocation();
            }
        }else{
            _reorderIndicator.setIsHidden(true);
            clearDropLocation();
        }
    }
    @Override
    public void dragHasLeftView(CPViewBase view)
    {
        // Leaving the view removes indicators, resets the DSH drag flags and clears drop ids; the
        // drag may come back, and acceptsDropObject sets the flags again.
        cleanUpIndicator();
        clearDropLocation();
    }

    //endregion


    //region Protected Methods

    protected void cleanUpIndicator(){
        // Indicators are removed and nulled, and ensureDraggingIndicators creates fresh ones on
        // the next drag. The DSH flags are reset without a redraw, so callers redraw when needed.
        endExpandHoverTimer();
        if (_reorderIndicator != null){
            getDraggingIndicatorContainer().removeView(_reorderIndicator);
            _reorderIndicator = null;
        }
        if (_subChildIndicator != null){
            getDraggingIndicatorContainer().removeView(_subChildIndicator);
            _subChildIndicator = null;
        }
        getDraggingIndicatorContainer().setIsHidden(true);

        getDSH().draggingSectionMode =  false;
        getDSH().draggingDocumentToSectionOnlyMode =  false;
        getDSH().dragging =  false;
    }

    protected void clearDropLocation(){
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null){
            // Without a provider there is nothing to clear.
            provider.clearDropIds();
        }
    }

    @Override
    protected boolean getSupportsInsets()
    {
        return true;
    }
    protected void ensureDraggingIndicators(boolean supportsSubchildren){
        CPViewBase container = getDraggingIndicatorContainer();
        // Container is shown on each drag-over. The reorder indicator is created once as a
        // shadowed outline, and the drag handlers restyle it per case.
        container.setIsHidden(false);
        if (_reorderIndicator == null){
            _reorderIndicator = new CPView();
            _reorderIndicator.setBorderColor(ThemeManager.theme().getAccentColorTextOnly().getNative());
            _reorderIndicator.setBorderWidth(ThemeManager.theme().getBorderWidth1());
            _reorderIndicator.setBackgroundColor(CPTheme.clearColor().getNative());

            container.addView(_reorderIndicator);
            ThemeManager.theme().applyLevel2Shadow(_reorderIndicator);
        }
        // The sub-child button is made only on request, so it stays null in section drags and
        // non-reordering child drags.
        if (supportsSubchildren && _subChildIndicator == null){
            _subChildIndicator = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD_LINK);
            _subChildIndicator.setIcon(EMIcons.icons().getSubtaskIcon());
            _subChildIndicator.setOverrideBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
            container.addView(_subChildIndicator);
        }
    }


    //endregion


    //region Fields

    CPView _reorderIndicator;
    /**
     * Null unless ensureDraggingIndicators(true) ran, so code outside the reordering branch checks
     * it before use.
     */
    CPIconButton _subChildIndicator;




    //endregion


    //region Public Methods

    public void registerCellSizeChangedCallback(ExecutionBlock block)
    {
        // The callback is kept by the DSH, not this view.
        getDSH().registerCellSizeChangedCallback(block);
    }

    //endregion

    @Override
    protected CPDroppableViewDelegate getDropViewDelegate()
    {
        // This view handles its own drop callbacks.
        return this;
    }
}
