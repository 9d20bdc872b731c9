/*
 * Supplies one pinned card in the overview's team settings grid with its edit rights, unpin menu
 * entry, update batching and drag-reorder handling. Each callback looks up the overview again from
 * SPEvoOverviewManager by _overviewId, so the delegate holds only ids. Drag state is not kept
 * here: dragStarted writes the card's start index into static fields on SPEvoOverviewManager, the
 * widget view moves the current index while dragging, and dragFinished reads both and resets them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTeamSettingsContentCardViewDelegate implements EMCardViewDelegate {

    String _overviewId;
    String _cardId;

    public SPEvoOverviewTeamSettingsContentCardViewDelegate(String overviewId, String cardId) {
        _overviewId = overviewId;
        _cardId = cardId;
    }

    @Override
    public boolean getCanEdit() {
        // Looks up the overview on every call, so edit rights track the overview's current state
        // rather than its state when the delegate was made.
        return EMUserFileManager.canEdit(getOverview());
    }

    private SPEvoOverview getOverview() {
        return SPEvoOverviewManager.getOverview(_overviewId);
    }

    @Override
    public boolean getOverrideCanBeModified() {
        return getCanEdit();
    }

    @Override
    public ArrayList getDropRegistryKeys() {
        // A user without edit rights gets an empty list, so this card accepts no content drops.
        ArrayList ret = new ArrayList();

        if(getCanEdit()) {
            ret.add(SPEvoOverviewManager.dropContentKey);
        }

        return ret;
    }

    @Override
    public int removeActionOverflowItems(EMDataCard card, ArrayList dataArray) {
        return addOverflowItems(card, dataArray, false);
    }

    /**
     * Shared by the normal and failed-to-load menus; the flag only decides whether a later unpin
     * removes the card quietly. Returns the number of items this delegate offers (1 when editable,
     * else 0), even when dataArray is null and nothing is added.
     */
    public int addOverflowItems(EMDataCard card, ArrayList dataArray, final boolean failedToLoad) {

        if(getCanEdit()) {
            if(dataArray != null) {
                CPPopupListDeleteItem item = new CPPopupListDeleteItem(
                        EMIcons.icons().getUnpinIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpinItem),
                        null,
                        new CancellableObjectBlock() {
                                    public boolean invoke(Object param) {
                                        askToUnpin(failedToLoad);
                                        return true;
                                    }
                                }
                );

                dataArray.add(item);
            }

            return 1;
        }

        return 0;
    }

    protected void askToUnpin(final boolean quietly) {
        // Nothing is removed here: removeItem runs only from the block handed to this prompt.
        CPPopupManager.ask(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpinItem), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpinMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpin), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {
            @Override
            public void invoke(Object param) {
                removeItem(quietly);
            }
        }, null);
    }

    protected void removeItem(boolean quietly) {
        // The card is resolved again by id at removal time, because its position in the overview
        // may have changed since the menu was built.
        EMDataCard card = getOverview().resolveCardForId(_cardId);
        getOverview().removeCard(card, quietly);
        SPEvoOverviewManager.update(getOverview(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.itemUnpinned));
    }

    @Override
    public int failedToLoadOverflowItems(EMDataCard card, ArrayList dataArray) {
        return addOverflowItems(card, dataArray, true);
    }

    @Override
    public void cardDataLoaded(EMCardView cardView) {

    }

    /**
     * Holds the pending one-shot update, if any; null when no update is waiting.
     */
    CPTimer _updateTimer;

    @Override
    public void cardDataUpdated() {

        // Cancelling the earlier timer before starting a new one folds a burst of data updates
        // into one overview update, fired one timer interval after the last of them.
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
        if(_updateTimer != null) {
            _updateTimer.stop();
            _updateTimer = null;
        }
    }

    private void triggerUpdate() {
        // Clears the field before updating, so the next cardDataUpdated starts a new timer instead
        // of stopping one that has already fired.
        clearTimer();
        SPEvoOverviewManager.update(getOverview(), null, null, null);
    }

    @Override
    public Object resolveDropContent(String type) {
        // Every drop type gets the card id; the receiver resolves the card from it.
        return _cardId;
    }

    @Override
    public void updateOwner() {
        SPEvoOverviewManager.update(getOverview(), null);
    }

    @Override
    public boolean dragStarted(CPGridView grid, ExecutionBlock completion) {
        // indexOf gives -1 if the card id is no longer in the overview. The current index starts
        // equal to the original and is then moved by the widget view while dragging.
        SPEvoOverviewManager.draggingContentOriginalIndex = getOverview().getCardIds().indexOf(_cardId);
        SPEvoOverviewManager.draggingContentCurrentIndex = SPEvoOverviewManager.draggingContentOriginalIndex;
        return true;
    }

    @Override
    public void dragFinished(CPGridView grid, boolean moved) {
        int originIndex = SPEvoOverviewManager.draggingContentOriginalIndex;
        int finalIndex = SPEvoOverviewManager.draggingContentCurrentIndex;

        // Resetting both to -1 before the swaps marks the drag as over even if the swaps below
        // throw.
        SPEvoOverviewManager.draggingContentOriginalIndex = -1;
        SPEvoOverviewManager.draggingContentCurrentIndex = -1;

        // Example: a card dragged from index 2 to index 5 gives origin 2 and final 5; it is
        // swapped back quietly, and when moved is false it is swapped again with swapCards and the
        // overview is pushed through updateOwner. Equal indices mean nothing changed, so nothing
        // is swapped.
        if(originIndex != finalIndex) {
            // re-order the overview
            getOverview().swapCardsQuietly(finalIndex, originIndex);

            if(!moved) {
                getOverview().swapCards(originIndex, finalIndex);
                updateOwner();
            }
        }
    }

    @Override
    public int additionalOverflowItems(EMDataCard card, ArrayList dataArray) {
        return 0;
    }

    @Override
    public boolean getSupportsExtendedOverflowItems() {
        return true;
    }

}
