/*
 * Lists the topics of one discussion in a grid, with a shared view on top that shows progress,
 * empty or error states. Rows come from a paged linked-document data source over the discussion's
 * chat collection, and each row is an EMDiscussionTopicCell. The view listens for the discussion:
 * when it arrives, a single reference is taken, the data is invalidated and updateUI chooses which
 * state to show; when it fails, an error state with a retry action appears. Unload removes the
 * listener, releases the reference and unloads the grid and state view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDiscussionsAreaView
    extends CPViewBase
    implements EMDiscussionDelegate, CPGridViewCellSetupDelegate
    {

    //region Constructor

    public EMDiscussionsAreaView(String workspaceId, String discussionId, ObjectBlock emptyStateAddAction) {
        //----- Key -----
        _workspaceId = workspaceId;
        
        // Key for the data source, the listener registration, permission checks and the cells.
        _discussionId = discussionId;

        // May be null, in which case the empty state gets no add action.
        _emptyStateAddAction = emptyStateAddAction;

        //------- Views -------
        
        _gridView = new CPGridView();
        // Row height and spacing come from overridable getters; separators and the header are
        // turned off.
        _gridView.rowHeight = getRowHeight();
        _gridView.rowSpacing = getRowSpacing();
        _gridView.rowSeparatorHeight =0;
        _gridView.headerHeight = 0;
        addView(_gridView);
        
        //---- Data Source Handler ----

        CPGridViewColumnDefinition column = new CPGridViewColumnDefinition(this
                                                        , new CreateNewCellBlock() {
                                                            public CPGridViewCellBase invoke(String sectionId) {
                                                                return createCell(sectionId);
                                                            }
                                                        }
                                                        );
        
        // Pages the chat collection linked to this discussion; each refresh of the data source
        // reloads the grid.
        _dsh = new EMPagedLinkedDocumentDSH(DocumentLink.documentTypeDiscussion, discussionId, DocumentLink.chatCollectionKey, column);
        _dsh.setRefreshBlock(new ExecutionBlock() {
                                @Override
                                public void invoke() {
                                    updateGrid();
                                }
                                
                            });
        _gridView.setDataSource(_dsh);
        
        //----- State View -----
        
        _stateView = new EMProgresssAndEmptyStateView(false);
        addView(_stateView);

        // Shows progress until the discussion arrives or fails to load.
        _stateView.showProgress();

        //----- Final Config -----
        
        _regKey = EMDiscussionManager.registerDiscussionListener(discussionId, this);
    }

    private void updateGrid() {
        _gridView.updateData(true);
    }
    
    //endregion
    
    //region Properties

    //region Private Properties

    String _workspaceId;

    String _discussionId;

    ObjectBlock _emptyStateAddAction;

    CPGridView _gridView;
    
    EMPagedLinkedDocumentDSH _dsh;

    EMProgresssAndEmptyStateView _stateView;

    String _regKey;
    
    /**
     * Blocks repeated retries: set when a retry starts and cleared when loading fails.
     */
    boolean _isRetrying;

    /**
     * Ensures that addRef is called at most once and that removeReference is called only if a
     * reference was taken.
     */
    boolean _registeredRef;

    //endregion
    
    //region Public Properties

    //region DSH

    public EMPagedLinkedDocumentDSH getDSH()
    {
        return _dsh;
    }

    //region Injection

    public void injectTopRows(int numRows, CreateCellBlock block) {
        // Passes row injection straight to the data source.
        _dsh.injectTopRows(numRows, block);
    }

    //endregion

    //endregion

    //region Styling

    //----- Sizing and Padding -----

    protected int getRowHeight() {
        // Fixed row height of 90 density units.
        return NativeUIUtility.utility().densify(90);
    }

    protected int getRowSpacing() {
        return ThemeManager.theme().getDisplayAreaPadding();
    }

    //- State Management -

    protected boolean getHasChats() {
        // True only when the data source exists and has data.
        return !(_dsh == null || !_dsh.getHasData());
    }

    public void updateUI() {
        // Until the discussion resolves, nothing changes and progress stays visible.
        EMDiscussion workspace = EMDiscussionManager.resolveDiscussion(_discussionId);
        if (workspace != null) {
            _dsh.invalidateData();

            // There are three outcomes: with data, progress and any empty or error state are
            // hidden; with no data and no more pages, the empty state is shown; with no data but
            // more pages possible, progress stays and only the grid is updated.
            if (_dsh.getHasData()) {
                stopProgress();
                
                if (_stateView.getIsInEmptyState() || _stateView.getIsInErrorState()) {
                    _stateView.hideEmptyState();
                    emptyStateChanged();
                }
            } else if (!_dsh.getCouldHaveMorePages()) {
                // No topics and nothing left to page in: show the empty state
                stopProgress();

                // The empty state is rebuilt only if it is not already showing or if an error
                // state is showing, so repeated updates do not rebuild it.
                if (!_stateView.getIsInEmptyState() || _stateView.getIsInErrorState()) {

                    // The add action is offered only when one was supplied and the user can edit
                    // the discussion.
                    ObjectBlock block = (_emptyStateAddAction != null && EMUserFileManager.canEdit(workspace)) ? _emptyStateAddAction : null;

                    _stateView.setAddIcon(EMIcons.icons().getPlusIcon());

                    createEmptyStateView(_stateView, block);

                    emptyStateChanged();
                }
            }

            _gridView.updateData(true);
        }
    }

    public boolean getIsInEmptyState() {
        // True whenever the state view exists and is not hidden.
        return !(_stateView == null || _stateView.getIsHidden());
    }

    /**
     * Hook for subclasses that runs after the empty or error state is shown or hidden.
     */
    protected void emptyStateChanged() {
    }

    private void stopProgress() {
        // discussionLoaded runs only when hideProgress returns true.
        if (_stateView.hideProgress()) {
            discussionLoaded();
        }
    }

    protected void discussionLoaded() {
    }
    
    protected void createEmptyStateView(EMProgresssAndEmptyStateView emptyStateView, ObjectBlock block) {
        // The action is set or cleared before the empty state is shown, so a previous action does
        // not carry over.
        if(block != null) {
            emptyStateView.addAction(NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussion), block);
        } else {
            emptyStateView.clearAction();
        }

        _stateView.showEmptyState(EMIcons.icons().getEmptyStateChatIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateDicussionsTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateDiscussionSubTitle));
    }

    //endregion
    
    //endregion

    //endregion

    protected CPGridViewCellBase createCell(String data) {
        // The string the grid passes in is used as the cell's topic id.
        return new EMDiscussionTopicCell(data, _workspaceId, _discussionId);
    }
    
    //region Methods
    
    //region Dimensions and Padding

    protected int resolvePadding(int width) {
        return ThemeManager.theme().resolveDisplayAreaPadding(width);
    }

    //endregion
    
    //region Protected Methods

    //region CPViewBase Overrides

    @Override
    protected boolean getSupportsInsets() {
        return true;
    }
    
    @Override
    protected void viewInsetsChanged() {
        super.viewInsetsChanged();

        if (_gridView != null) {
            // The grid keeps its bottom rows above the inset and then reloads.
            _gridView.gridBottomInset = getBottomInset();
            _gridView.updateData(true);
        }
    }

    //endregion

    //region View Factory Methods

    public CPGridView getGridView() {
        return _gridView;
    }

    public void cellClicked(CPGridViewCellBase gvcb) {
    }
    
    public void cellDataSet(CPGridViewCellBase gvcb)
    {
    }
    
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase gvcb) {
        return null;
    }

    //endregion
    
    //endregion

    //region Life Cycle

    @Override
    public void sizeChanged(int parentWidth, int parentHeight) {
        super.sizeChanged(parentWidth, parentHeight);

        // The same width-based padding is applied on both sides of the grid content.
        int Padding = resolvePadding(parentWidth);
        _gridView.contentOffsetRight = _gridView.contentOffsetLeft = Padding;
        measureView(_gridView, 0, 0, parentWidth, parentHeight, 1);
        if (_stateView != null) {
            // The state view covers the same area as the grid.
            measureView(_stateView, 0, 0, parentWidth, parentHeight, 1);
        }
    }

    @Override
    public void unload() {
        super.unload();
        
        // Progress is hidden before teardown, which can still run discussionLoaded.
        stopProgress();

        EMDiscussionManager.unregisterDiscussionListener(_regKey, _discussionId);

        _gridView.unload();
        if (_stateView != null) {
            _stateView.unload();
        }

        // The flag is cleared before the reference is released, so the release happens at most
        // once.
        if (_registeredRef) {
            _registeredRef = false;
            EMDiscussionManager.manager().removeReference(_discussionId);
        }

    }

    //endregion

    //region Interface Members
    
    //region DiscussionListener
    
    @Override
    public void discussionReceived(EMDiscussion workspace)
    {
        // Hold a single reference to the discussion while this view is alive
        if (!_registeredRef) {
            // The flag is set first so that later arrivals of the discussion do not add more
            // references.
            _registeredRef = true;
            EMDiscussionManager.manager().addRef(workspace, false);
        }

        _dsh.invalidateData();

        updateUI();
    }

    @Override
    public void discussionFailedToLoad(String discussionId, CloudError error)
    {
        // Clears the retry guard so that the retry action works again, and removes the add icon
        // from the state view.
        _isRetrying = false;
        _stateView.setAddIcon(null);

        _stateView.showErrorState(null, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.retry), EMIcons.icons().getRefreshIcon(), new ObjectBlock() {
                                                                                                    public void invoke(Object clientObject) {
                                                                                                        retryToGetDiscussion();
                                                                                                    }
                                                                                                });
    }    
    
    private void retryToGetDiscussion() {
        // While a retry is pending, further taps do nothing; the refresh is started and progress
        // is shown again.
        if (!_isRetrying) {
            _isRetrying = true;
            EMDiscussionManager.refresh(_discussionId);
            _stateView.showProgress();
        }
    }    
    
    //endregion

    //endregion

    //endregion
}
