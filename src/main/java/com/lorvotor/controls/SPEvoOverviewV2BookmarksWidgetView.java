/*
 * Shows the current user's bookmarks as a grid of small card views that can be reordered by
 * dragging. The constructor builds the grid, registers a drop target under a generated key, and
 * subscribes to user file notifications. Each notification then reloads the bookmark ids into the
 * data source. Cards are resolved from bookmark ids through the user file and cached by recycling
 * identifier, so createCell can find a card from the identifier alone. Drag positions live in
 * static fields on EMOverviewManager, and swaps go straight to the user file.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("serial")
public class SPEvoOverviewV2BookmarksWidgetView extends CPContentDraggableBucketViewCell implements CPGridViewCellSetupDelegate, EMUserFileDelegate {
    public static String typeName = "Bookmarks";

    /**
     * Registration id for user file notifications; unload uses it to unregister and then clears
     * it.
     */
    String _regId;

    String _bookmarkDragDropKey;

    /**
     * Maps a recycling identifier to the card last resolved for it. It is cleared on each update
     * and on unload, and is null only before setupBookmarks runs.
     */
    HashMap _cardLookup;

    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    @Override
    public void updatedUserFileReceived(EMUserFile userFile) {
        updateUI();
    }

    private void setupBookmarks() {
        // The lookup doubles as a guard, so the grid is set up only once.
        if (null != _cardLookup)
            return;

        setCornerRadius(0);
        setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());

        CPGridView grid = getGrid();
        grid.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        grid.gridBottomInset = getCurrentTheme().getPadding15();

        // A fresh key per view ties the card delegates created in cellDataSet to this view's own
        // drop target.
        _bookmarkDragDropKey = NativeStringUtility.generateUID();

        _cardLookup = new HashMap();

        CPGridViewColumnDefinition cd = new CPGridViewColumnDefinition(getContextId(), this, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String recyclingIdentifier) {
                return createCell(recyclingIdentifier);
            }
        });

        // Turns a row's bookmark id into the card that the cell receives as its data.
        cd.prepareDataForCellBlock = new ObjectForObjectBlock() {
            @Override
            public Object invoke(Object data) {
                return cardForId((String)data);
            }
        };

        cd.resolveIdentifierBlock = new ResolveCellIdentifierForPathBlock() {
            @Override
            public String invoke(CPGridView gridView, CPCellPath path) {
                return resolveCardId(path);
            }
        };

        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(getContextId(), cd, 1);

        setDataSource(_dsh);
    }

    private void updateUI() {
        // Old cards are dropped before the reload; resolveCardId refills the lookup as rows are
        // resolved again.
        _cardLookup.clear();

        // An empty bookmark list is passed to updateData as null rather than as an empty list.
        if (getUserFile().getBookmarkIds().size() == 0) {
            updateData(null);
        } else {
            updateData(getUserFile().getBookmarkIds());
        }
    }

    private CPGridViewCellBase createCell(String recyclingIdentifier) {
        // Relies on resolveCardId having cached the card under this identifier before the grid
        // asks for a new cell.
        EMDataCard card = (EMDataCard)_cardLookup.get(recyclingIdentifier);

        EMCardViewBase view = card.createSmallCardView(getSizingGuide().getName());
        view.setBorderWidth(getCurrentTheme().getBorderWidth1());
        view.setBorderColor(getCurrentTheme().getDividerColor().getNative());
        view.setCornerRadius(getCurrentTheme().getItemCornerRadius());

        return view;
    }

    private String resolveCardId(CPCellPath path) {
        String bookmarkId = (String)_dsh.resolveDataObjectForRow(path);
        EMDataCard card = cardForId(bookmarkId);

        // Cards that share a recycling identifier overwrite each other here, so the card resolved
        // last wins.
        _cardLookup.put(card.getRecyclingIdentifier(), card);

        return card.getRecyclingIdentifier();
    }

    private EMUserFile getUserFile() {
        return EMUserFileManager.getUserFile(getContextId());
    }

    private EMDataCard cardForId(String bookmarkId) {
        return getUserFile().resolveBookmarkForId(bookmarkId);
    }

    @Override
    protected int setCurrentDraggingIndex(int index) {
        // Assigns the shared static and returns the new value.
        return EMOverviewManager.draggingBookmarkCurrentIndex = index;
    }

    @Override
    protected int getCurrentDraggingIndex() {
        return EMOverviewManager.draggingBookmarkCurrentIndex;
    }

    @Override
    protected int getOriginalDraggingIndex() {
        return EMOverviewManager.draggingBookmarkOriginalIndex;
    }

    @Override
    protected void swapDraggingDataQuietly(int indexA, int indexB) {
        // Dragging reorders the bookmark list held in the user file itself.
        getUserFile().swapBookmarksQuietly(indexA, indexB);
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell) {
        EMCardViewBase cv = (EMCardViewBase)cell;

        EMDataCard card = (EMDataCard)cell.getData();

        // Each card view gets a delegate bound to its card's identifier and to this view's
        // drag-drop key.
        cv.setStrongViewDelegate(new SPEvoOverviewBookmarkCardViewDelegate(getContextId(), card.getIdentifier(), _bookmarkDragDropKey));
    }

    @Override
    protected boolean getCanEdit() {
        return false;
    }

    @Override
    protected void cleanup() {
        super.cleanup();

        // Removes the drop targets registered in the constructor.
        unregisterDropTargets();
    }

    @Override
    public void unload() {
        super.unload();

        // _cardLookup is not null here because setupBookmarks runs in the constructor.
        _cardLookup.clear();

        if (null != _regId) {
            EMUserFileManager.unregisterUserFileNotifications(getContextId(), _regId);
            _regId = null;
        }
    }

    @Override
    public void cellClicked(CPGridViewCellBase cell) {
        // doesn't receive
    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        // this view does not support overflow items
        return null;
    }

    @Override
    protected boolean getCreateHeaderInitially() {
        return false;
    }

    @Override
    protected int getDefaultHeaderHeight() {
        // returning zero tells base class that header does not need to be dealt with
        return 0;
    }

    @Override
    protected boolean getSupportsDragging() {
        return true;
    }

    public SPEvoOverviewV2BookmarksWidgetView(String contextId, String typeName) {
        super(contextId, typeName, false);

        // setupBookmarks must run before registerDropTarget, because it creates the key used
        // there.
        setupBookmarks();

        registerDropTarget(_bookmarkDragDropKey);

        // From here on, each user file update rebuilds the grid data through updateUI.
        _regId = EMUserFileManager.registerUserFileNotifications(getContextId(), this);
    }
}
