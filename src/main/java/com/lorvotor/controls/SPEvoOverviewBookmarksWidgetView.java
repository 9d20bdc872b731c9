/*
 * Tab widget that lists the user file's bookmarks as cards in a grid. setupBookmarks builds a
 * single-field data source whose rows are bookmark ids; for each row the column resolves the id to
 * a card, stores it in _cardLookup under its recycling identifier, and cell creation reads that
 * map so the card builds its own view. Each bound cell gets a
 * SPEvoOverviewBookmarkCardViewDelegate carrying this widget's drop key. The list reloads when
 * data is set and whenever a workspace is received, with an empty state for no bookmarks. Drag
 * indexes live in SPEvoOverviewManager's static fields shared with the card delegates.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SPEvoOverviewBookmarksWidgetView extends SPEvoOverviewWidgetTabView implements CPGridViewCellSetupDelegate {


    public static String typeName = "Bookmarks";

    String _bookmarkDragDropKey;

    /**
     * Maps recycling identifier to card; resolveCardId fills it and createCell reads it, so an
     * identifier must be resolved before a cell for it is created.
     */
    HashMap _cardLookup;

    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    @Override
    public PathIcon getIcon() {
        return EMIcons.icons().getEmptystateOverviewBookmarkIcon();
    }

    public SPEvoOverviewBookmarksWidgetView() {

        // Both constructors call setupBookmarks; its null check keeps a second call from
        // rebuilding anything.
        setupBookmarks();
    }

    public SPEvoOverviewBookmarksWidgetView(String path) {
        super(path);

        setupBookmarks();
    }

    public void setupBookmarks() {
        if (_cardLookup == null) {

            getGrid().gridBottomInset = ThemeManager.theme().getPadding15();

            // A new UID per widget, so only delegates created by this widget share its drop key.
            _bookmarkDragDropKey = NativeStringUtility.generateUID();
            _cardLookup = new HashMap();

            CPGridViewColumnDefinition col = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
                @Override
                public CPGridViewCellBase invoke(String cellparam) {
                    return createCell(cellparam);
                }
            });

            // Turns each row's bookmark id into its card, so cell data is an EMDataCard, as
            // cellDataSet expects.
            col.prepareDataForCellBlock = new ObjectForObjectBlock() {
                @Override
                public Object invoke(Object param) {
                    return cardForId((String) param);
                }
            };

            col.resolveIdentifierBlock = new ResolveCellIdentifierForPathBlock() {
                @Override
                public String invoke(CPGridView gridView, CPCellPath path) {
                    return resolveCardId(path);
                }
            };

            _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(col);
            setDataSource(_dsh);
        }
    }

    private String resolveCardId(CPCellPath path){
        String id = (String)_dsh.resolveDataObjectForRow(path);
        EMDataCard card = cardForId(id);
        // Caches the card under the same identifier the grid later passes to createCell.
        _cardLookup.put(card.getRecyclingIdentifier(), card);
        return card.getRecyclingIdentifier();
    }

    @Override
    public String getLookupId() {

        return "bookmarks";
    }

    private EMUserFile getUserFile() {
        return EMUserFileManager.getUserFile();
    }

    private EMDataCard cardForId(String id) {

        return this.getUserFile().resolveBookmarkForId(id);
    }

    private CPGridViewCellBase createCell(String param) {
        EMDataCard card = (EMDataCard) _cardLookup.get(param);
        // The card builds its own view, sized by the name of this widget's sizing guide.
        CPGridViewCellBase retVal = card.createCardView(this.getSizingGuide().getName());
        return retVal;
    }

    @Override
    public String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmarks);
    }

    @Override
    protected PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getEmptyNoBookmarksIcon();
    }

    @Override
    public void workspaceReceived(EMWorkspaceBase workspace) {
        super.workspaceReceived(workspace);

        updateUI();
    }

    @Override
    protected boolean getNotifyWhenWorkspaceUpdates() {
        return true;
    }

    @Override
    protected boolean getSupportsDragging() {
        return true;
    }

    @Override
    protected void dataSet() {
        super.dataSet();

        // The drop target is registered once data is set; cleanup unregisters it.
        registerDropTarget(_bookmarkDragDropKey);
        updateUI();
    }


    private void updateUI() {
        // Cleared before reloading so cards of removed bookmarks are dropped; resolveCardId
        // refills it as rows are resolved.
        _cardLookup.clear();

        // With no bookmarks the data is set to null and the empty state is shown instead of an
        // empty grid.
        if (getUserFile().getBookmarkIds().size() == 0) {
            updateData(null);
            showEmptyState();
        } else {
            updateData(getUserFile().getBookmarkIds());
            hideEmptyState();
        }

    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cellBase) {

        return null;
    }

    @Override
    public String getGoogleAnalyticsLabel() {
        return EMGoogleAnalyticsConstants.labelBookmarks;
    }

    @Override
    public void cellClicked(CPGridViewCellBase cell) {
        closeOwnerPopup(false);
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell) {
        EMCardView card = (EMCardView) cell;
        // Each bound cell gets a new delegate with the card's identifier and this widget's shared
        // drop key.
        card.setStrongViewDelegate(new SPEvoOverviewBookmarkCardViewDelegate(((EMDataCard) cell.getData()).getIdentifier(), _bookmarkDragDropKey));
    }

    @Override
    protected String getEmptyStateTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmarksEmptyStateTitle);
    }

    @Override
    protected String getEmptyStateMessage() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmarksEmptyStateMessage);
    }

    @Override
    protected void cleanup() {
        super.cleanup();
        unregisterDropTargets();
    }

    @Override
    public void unload() {
        super.unload();

        _cardLookup.clear();
    }


    @Override
    protected int setCurrentDraggingIndex(int index) {

        // Writes the shared static index that the card delegate's dragFinished compares with the
        // original one.
        SPEvoOverviewManager.draggingBookmarkCurrentIndex = index;
        return index;
    }
    @Override
    protected int getCurrentDraggingIndex() {

        return SPEvoOverviewManager.draggingBookmarkCurrentIndex;
    }

    @Override
    protected int getOriginalDraggingIndex() {
        return SPEvoOverviewManager.draggingBookmarkOriginalIndex;
    }

    @Override
    protected void swapDraggingDataQuietly(int firstIndex, int secondIndex) {
        EMUserFile userFile = this.getUserFile();
        // Reorders quietly while dragging; the card delegate's dragFinished later commits or ends
        // the move.
        userFile.swapBookmarksQuietly(firstIndex, secondIndex);
    }
}
