/*
 * Shows a board's contents as a navigation view. It builds an EMBoardProvider for the item's
 * board, supplies the add-pin bar button and the empty state, and refreshes itself from the board
 * manager. When the item's doc type equals the board doc type, the constructor registers a generic
 * callback, and linkedDocumentReceived then takes one reference on the board and calls update; for
 * any other doc type it calls update at once. The registration id and the reference id are kept in
 * fields until unload releases them. New pins go to the board's first section, or to the
 * no-section key when it has none.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMBoardNavigationView extends EMLinkedDocumentProviderNavigationViewBase implements LinkedDocumentDelegate {

    public EMBoardNavigationView(EMPrimaryNavigationViewItem child, String boardDocType) {
        super(child);

        _boardDocType = boardDocType;
        // The section doc type is read here, before resolveProvider needs it to build the
        // provider.
        EMBoardBaseManager m = getBoardManager();
        _boardSectionDocType = m.getSectionDocType();

        // If the item is the board itself, loading waits for the manager's callback. Otherwise
        // nothing is registered, so _regId stays null and unload skips the unregister.
        if(getDocType().equals(_boardDocType)) {
            _regId = m.registerGenericCallback(getDocumentId(), this);
        }
        else {
            update(null);
        }
    }

    public EMBoardBaseManager getBoardManager() {
        // The manager is looked up on every call from the context id and _boardDocType, not
        // cached.
        return (EMBoardBaseManager)EMManager.managerForDocType(getContextId(), _boardDocType);
    }

    @Override
    protected String getDocType() {
        // The item must be an EMTeamNavigationViewItem; any other item type makes this cast throw
        // ClassCastException.
        return ((EMTeamNavigationViewItem)getItem()).getDocType();
    }

    @Override
    protected String getDocumentId() {
        return ((EMTeamNavigationViewItem)getItem()).getDocumentId();
    }

    @Override
    protected void itemUpdated() {
        super.itemUpdated();

        // The list is rebuilt on each update: group-by and view-type entries first, then the
        // overflow entry, which is added only outside both selection modes.
        ArrayList overflowItems = new ArrayList();
        addGroupByAndViewTypeItems(overflowItems);

        if (!getIsInSelectionMode() && !isInPreviewAndSelectMode()) {
            addOverflowItem(overflowItems);
        }

        getItem().setNavBarItems(overflowItems);
    }

    @Override
    protected void createAddDocumentBarItems(ArrayList items) {
        final EMBoardBaseManager boardManager = getBoardManager();
        // No add button when the manager turns it off or a selection mode is active; the provider
        // must also exist and allow editing.
        if(!boardManager.getSupportsNavBarAddButton() || getIsInSelectionMode() || isInPreviewAndSelectMode()) {
            return;
        }

        EMLinkedDocumentProvider p = getProvider();
        if(p != null && p.getCanEdit()) {
            // The item's block adds one root action when run. Its title fills the localized
            // new-workspace template with the pin action title, and choosing it calls addPin with
            // the view it receives.
            items.add(new EMPrimaryNavigationViewNavBarMainAddItem(getContextId(), boardManager.getPinActionTitle(), null, null, null, new ListBlock() {
                @Override
                public void invoke(ArrayList list) {
                    EMRootActionItem a = new EMRootActionItem(EMIcons.icons().getCreateIcon(), CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.newWorkspace), boardManager.getPinActionTitle()), new ObjectBlock() {
                        @Override
                        public void invoke(Object input) {
                            addPin((CPViewBase)input);
                        }
                    });
                    list.add(a);
                }
            }));
        }
    }

    protected void addDocument(CPViewBase anchorView) {
        addPin(anchorView);
    }

    private boolean getIsInSelectionMode() {
        return getItem().supportsSelection();
    }

    private boolean isInPreviewAndSelectMode() {
        return getItem().getPreviewAndSelectManagerId() != null;
    }

    private void addPin(CPViewBase sourceView) {
        String noSectionKey = EMBoardProvider.noSectionKey;

        EMBoardBase board = getBoardManager().resolveBoard(getDocumentId());
        if(board != null) {
            if(board.getSectionIds() != null && board.getSectionIds().size() > 0) {
                noSectionKey = (String)board.getSectionIds().get(0);
            }
        }

        getProvider().addForSection(noSectionKey, sourceView);
    }

    @Override
    protected boolean setEmptyState(EMProgresssAndEmptyStateView emptyState) {
        EMLinkedDocumentProvider prov = getProvider();
        if(prov != null) {
            EMBoardBaseManager boardManager = getBoardManager();

            if(prov.getCanEdit()) {
                emptyState.addAction(boardManager.getPinActionTitle(), null);
                emptyState.showEmptyState(boardManager.getEmptyStateIcon(), boardManager.getEmptyStateTitle(), boardManager.getEmptyStateSubtitle());

                _externalDropTargetRegId = emptyState.registerExternalDropTargetView(EMBoardProvider.noSectionKey, null, getBoardManager().resolveBoard(prov.getParentDocumentId()).getName(), prov.getExternalFileHandler());
            }
            else {
                emptyState.clearAction();
                emptyState.showEmptyState(boardManager.getEmptyStateIcon(), boardManager.getEmptyStateTitleReadOnly(), boardManager.getEmptyStateSubtitleReadOnly());
            }

            // True means the empty state was filled; false, returned when there is no provider
            // yet, means nothing was shown.
            return true;
        }

        return false;
    }

    @Override
    protected void cleanUpEmptyState(EMProgresssAndEmptyStateView emptyState) {
        super.cleanUpEmptyState(emptyState);

        // The null check makes the unregister happen at most once and skips read-only states that
        // never registered.
        if(_externalDropTargetRegId != null) {
            emptyState.unregisterDropTargetView(_externalDropTargetRegId);
            _externalDropTargetRegId = null;
        }
    }

    @Override
    protected EMLinkedDocumentProvider resolveProvider(String docType, String documentId, String viewId, EMLinkedDocumentProviderViewInfo ulvi) {
        // The docType, documentId and viewId arguments are ignored; the provider is built from
        // this view's own item and the section doc type.
        return new EMBoardProvider(getContextId(), _boardSectionDocType, getDocType(), getDocumentId(), ulvi);
    }

    @Override
    protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo() {
        return new EMLinkedDocumentProviderViewInfo();
    }

    @Override
    public void unload() {
        super.unload();

        // Each release is guarded and nulled, so a second unload does nothing.
        if(_regId != null) {
            getBoardManager().unregisterGenericCallback(_regId, getDocumentId());
            _regId = null;
        }

        if(_refId != null) {
            getBoardManager().removeReference(_refId, getDocumentId());
            _refId = null;
        }
    }

    protected void retryToLoadFromError() {
        getBoardManager().requestDocument(getDocumentId(), null, null);
    }

    public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated) {
        // The reference is added only on the first delivery; later deliveries only refresh the
        // view.
        if(_refId == null) {
            _refId = NativeStringUtility.generateUID();
            getBoardManager().addRef(_refId, doc, false);
        }

        update(null);
    }

    public void linkedDocumentRemoved(String documentId) {
    }

    /**
     * Any failure shows the error state; retryToLoadFromError then asks the manager for the
     * document again.
     */
    public void linkedDocumentRequestFailed(String docId, CloudError error) {
        showErrorState();
    }

    protected void addDocument(CPViewBase base, String documentId) {
    }

    protected boolean getIsActualDocument() {
        return true;
    }
    
    /**
     * Set only when the constructor registered the callback; cleared in unload.
     */
    String _regId;
    /**
     * Set on the first received document; cleared in unload after removeReference.
     */
    String _refId;
    String _boardDocType;
    String _boardSectionDocType;
    String _externalDropTargetRegId;
}
