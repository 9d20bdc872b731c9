/*
 * Card-view delegate for a single bookmark card, known by its card id, inside the overview
 * bookmarks widget. It offers a remove-bookmark overflow item that asks for confirmation before
 * removing the bookmark from the user file. It debounces card updates through a one-shot timer
 * before saving the user file, and it hands out the card id as drag-and-drop content. Drag
 * reordering goes through static indexes on SPEvoOverviewManager: dragStarted records the start
 * position, the widget view moves the current index while dragging, and dragFinished settles the
 * order.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewBookmarkCardViewDelegate implements EMCardViewDelegate {

    String _dragDropKey;
    CPTimer _updateTimer;

    String _cardId;

    public SPEvoOverviewBookmarkCardViewDelegate(String identifier, String dropKey) {

        _cardId = identifier;
        _dragDropKey = dropKey;
    }

    /**
     * The context id is not stored; only the identifier and drop key are kept.
     */
    public SPEvoOverviewBookmarkCardViewDelegate(String contextId, String identifier, String dropKey) {
        this(identifier, dropKey);
    }

    @Override
    public void cardDataLoaded(EMCardView cardView) {

    }
    @Override
    public boolean getCanEdit() {

        return true;
    }

    private EMUserFile getUserFile() {
        return EMUserFileManager.getUserFile();
    }

    @Override
    public boolean getOverrideCanBeModified() {
        return getCanEdit();
    }

    @Override
    public ArrayList getDropRegistryKeys() {
        ArrayList keys = new ArrayList();
        // Gives an empty list when there is no drop key, so such a card takes part in no drop
        // target.
        if (_dragDropKey != null && getCanEdit()) {
            keys.add(_dragDropKey);
        }
        return keys;
    }

    /**
     * Returns how many items this adds: 1 whenever editing is allowed, even if overflowitems is
     * null and nothing was added, otherwise 0.
     */
    public int addOverflowItems(EMDataCard card, ArrayList overflowitems) {

        if (getCanEdit()) {
            if (overflowitems != null) {

                overflowitems.add(new CPPopupListItem(EMIcons.icons().getBookmarkRemoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeBookmark), null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object payload) {
                        askToUnpin();
                        return true;
                    }
                }));
            }
            return 1;
        }

        return 0;
    }

    @Override
    public int removeActionOverflowItems(EMDataCard card, ArrayList notificationOverflowItems) {

        return 0;
    }

    protected void askToUnpin() {

        // The confirm button uses the theme's error color; only the confirm block removes the
        // bookmark, and cancel does nothing.
        CPPopupManager.ask(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeBookmark),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeBookmarkMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {
                    @Override
                    public void invoke(Object payload) {
                        removeItem();
                    }
                }, null);
    }

    protected void removeItem() {

        // The bookmark is looked up again at confirmation time, so if it is already gone nothing
        // happens.
        EMDataCard existing = getUserFile().resolveBookmarkForId(_cardId);
        if (existing != null) {
            EMLinkedDocumentManager.removeBookmark(existing);
        }
    }

    @Override
    public int additionalOverflowItems(EMDataCard card, ArrayList overflowitems) {

        return 0;
    }


    @Override
    public boolean getSupportsExtendedOverflowItems() {
        return true;
    }

    @Override
    public int failedToLoadOverflowItems(EMDataCard card, ArrayList overflowitems) {

        // A card that failed to load still gets the same remove item as a loaded card.
        return addOverflowItems(card, overflowitems);
    }

    @Override
    public void cardDataUpdated() {
        // Replacing the timer on each update means a burst of updates leads to one save, after the
        // last one.
        clearTimer();
        _updateTimer = new CPTimer();

        _updateTimer.startAndFireOnce(1, new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerUpdate();
            }
        });
    }

    private void clearTimer() {
        if (_updateTimer != null) {
            _updateTimer.stop();
            _updateTimer = null;
        }
    }

    private void triggerUpdate() {
        // The reference is dropped before saving so the next update starts a fresh timer.
        clearTimer();
        updateOwner();
    }

    @Override
    public Object resolveDropContent(String key) {
        return _cardId;
    }

    @Override
    public void updateOwner() {

        getUserFile().updateNow(false);
    }

    @Override
    public boolean dragStarted(CPGridView grid, ExecutionBlock completion) {
        // indexOf gives -1 when this card id is not among the user file's bookmark ids.
        SPEvoOverviewManager.draggingBookmarkOriginalIndex = this.getUserFile().getBookmarkIds().indexOf(_cardId);
        SPEvoOverviewManager.draggingBookmarkCurrentIndex = SPEvoOverviewManager.draggingBookmarkOriginalIndex;
        return true;
    }
    @Override
    public void dragFinished(CPGridView grid, boolean cancelled) {

        int org = SPEvoOverviewManager.draggingBookmarkOriginalIndex;
        int cur = SPEvoOverviewManager.draggingBookmarkCurrentIndex;

        // Reset before swapping so no later drag sees this drag's indexes.
        SPEvoOverviewManager.draggingBookmarkOriginalIndex = -1;
        SPEvoOverviewManager.draggingBookmarkCurrentIndex = -1;

        // When the position changed, positions cur and org are swapped quietly, then, unless
        // cancelled, org and cur are swapped through the notifying call and saved; e.g. org 1 and
        // cur 3 give swapBookmarksQuietly(3, 1) then swapBookmarks(1, 3).
        if (org != cur) {
            EMUserFile userFile = this.getUserFile();
            userFile.swapBookmarksQuietly(cur, org);
            if (!cancelled) {

                userFile.swapBookmarks(org, cur);
                updateOwner();
            }
        }
    }
}
