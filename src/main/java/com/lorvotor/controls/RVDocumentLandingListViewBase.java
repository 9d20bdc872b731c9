/*
 * Base for landing-page lists that page documents of one type, under a set of parent ids, into a
 * grid, with a progress spinner and an empty-state card. Subclasses supply the doc type, parent
 * ids, query builder, data helper and grid setup. The constructor calls setupDSH and then
 * setupGrid. loadData starts a search whose update, child-added and error callbacks lead to
 * dataReceived, a full reload, or dataFailedToLoad. The empty-mode flag decides whether layout and
 * height come from the card's labels or from the grid.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class RVDocumentLandingListViewBase extends EMDocumentLandingViewBase {
	public RVDocumentLandingListViewBase(int pageSize, String sortKey) {
		_pageSize = pageSize;
		_sortKey = sortKey;
		
		_gridView = new CPGridView();
		_gridView.headerHeight = 0;
		_gridView.setAlwaysBounceVertical(false);
		
		// setupDSH runs first because a subclass's setupGrid hands the helper it creates to the
		// grid. Both run before any subclass constructor body assigns its own fields.
		setupDSH();
		setupGrid(_gridView);
		addView(_gridView); 
	}
	
	int _pageSize;
	String _sortKey;
	CPGridView _gridView;
	EMSearchPagingInfo _pager;
	ProgressDisplayView _progress;
	CPLabel _emptyStateTitleLabel;
	CPLabel _emptyStateSubtitleLabel;
	@Override
	protected boolean getShouldStyleAsCard() { return false; }
	boolean _hasNoData;
	

	
	protected void loadData() {
		// A reload replaces the pager, so the old one is unloaded first.
		if (_pager != null) {
			_pager.unload();
		}
		ArrayList parentIds = getParentIds();
		// With no parent ids, nothing is searched, no pager is created and no progress is shown.
		if (parentIds.size() > 0) {
			LinkedDocumentFilterQueryBuilder builder = createBuilder();
			_pager = new EMSearchPagingInfo(getDocType());
			_pager.setPageSize(_pageSize);
			_pager.prepare(null, null, _sortKey, false, new ArrayList(), builder, getDocType(), parentIds, false);
			_pager.registerForUpdates(new ExecutionBlock() {
				@Override
				public void invoke() {
					dataReceived();
				}
			});
			// A child being added restarts the whole load instead of patching the current list.
			_pager.setChildAddedCallback(new StringBlock() {		
				@Override
				public void invoke(String payload) {
					loadData();
				}
			});
			_pager.registerForErrors(new CloudErrorBlock() {
				@Override
				public void invoke(final CloudError error) {
					dataFailedToLoad(error);
				}
			});
			EMManager.managerForDocType(getDocType()).search(_pager, null, null);
			// The spinner shows until data arrives or the search reports an error.
			showProgress();
		}
	}
	
	private void showProgress() {
		// The spinner view is created once and kept until hideProgress runs. triggerSizeChanged
		// lets sizeChanged place the new view. Repeat calls only restart it.
		if (_progress == null) {
			_progress = new ProgressDisplayView(true, null, null);
			addView(_progress);
			triggerSizeChanged();
		}
		_progress.start();
	}
	
	private void hideProgress() {
		if (_progress != null) {
			_progress.stop();
			_progress.unload();
			removeView(_progress);
			_progress = null;
		}
	}
	
	protected abstract String getDocType();
	protected abstract ArrayList getParentIds();
	protected abstract LinkedDocumentFilterQueryBuilder createBuilder();
	
	/**
	 * Empty mode is decided before the grid is refreshed. Size listeners are told last so they
	 * measure with either the new rows or the empty card.
	 */
	private void dataReceived() {
		final ArrayList childIds = _pager.getChildIds();
		
		//handle visual mode
		updateEmptyMode(childIds == null || childIds.size() == 0);
		
		//handle UI updates from data received
		hideProgress();
		setData(childIds);
		_gridView.updateData(true);
	    
		notifySizeDirtyListeners();
	}
	
	private void updateEmptyMode(boolean hasNoData) {
		// Acts only when the flag changes. Because _hasNoData starts false, a first non-empty
		// result leaves styling alone, and a first empty result turns the card on.
		if (_hasNoData != hasNoData) {
			_hasNoData = hasNoData;
	
	        if (_hasNoData) {
	            styleAsCard();
	            setIcon(getEmptyStateIcon());
	            
	            // Both labels are created together, so a non-null title label means a subtitle
	            // label exists. layoutMainContent relies on this.
	            if (_emptyStateTitleLabel == null) {
	                _emptyStateTitleLabel = new CPLabel();
	                _emptyStateTitleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
	                addView(_emptyStateTitleLabel);
	                
	                _emptyStateSubtitleLabel = new CPLabel();
	                _emptyStateSubtitleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
	                _emptyStateSubtitleLabel.setTextWrapping(true);
	                addView(_emptyStateSubtitleLabel);
	            }
	            
	            _emptyStateTitleLabel.setText(getEmptyStateTitle());
	            _emptyStateSubtitleLabel.setText(getEmptyStateSubtitle());
	        } else {
	            // Leaving empty mode drops the card styling, the icon and both labels. They are
	            // rebuilt if the data becomes empty again.
	            removeCardStyling();
	            setIcon(null);
	            
	            if (_emptyStateTitleLabel != null) {
	                removeView(_emptyStateTitleLabel);
	                removeView(_emptyStateSubtitleLabel);
	                _emptyStateSubtitleLabel = null;
	                _emptyStateTitleLabel = null;
	            }
	        }
		}
	}
	
	protected abstract String getEmptyStateTitle();
	protected abstract String getEmptyStateSubtitle();
	protected String getSizingGuide() {
		return CPTheme.itemGuideStyleMedium;
	}
	
	protected abstract PathIcon getEmptyStateIcon();
	
	/**
	 * Only the spinner is removed. The grid data and the empty mode stay as they were.
	 */
	public void dataFailedToLoad(CloudError error) {
		hideProgress();
	}
	
	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		
		if (_progress != null) {
			// Centers a square spinner. For example, a 400 × 200 view with progSize 40 places it
			// at 180, 80.
			final int progSize = ThemeManager.theme().getVerySmallHitSize();
			
			measureView(_progress, width/2-progSize/2, height/2-progSize/2, progSize, progSize, 1.0);
		}
		
        // The grid spans the full width. Its top and height come from subclass hooks, using the
        // small-mode flag last set in calculateHeightForWidth.
        measureView(_gridView, 0, resolveGridTop(_gridView), width, resolveGridHeight(_gridView, _wasSmallMode));
	}
	
	protected abstract void setData(ArrayList childIds);
	protected abstract void setupDSH();
	protected abstract void setupGrid(CPGridView gridView);
	
	boolean _wasSmallMode;
	
    /**
     * Requires a pager, which exists only after loadData has run with at least one parent id.
     */
    protected int getTotalDataCount() {
        return _pager.getChildIds().size();
    }
    
    @Override
    protected int layoutMainContent(int left, int top, int width, int height, boolean commitMeasurement) {
        // In empty mode with labels, only the title and subtitle are laid out, centered
        // vertically.
        if (_hasNoData && _emptyStateTitleLabel != null){
            _emptyStateTitleLabel.calculateSizeToFit();
            final int titleHeight = _emptyStateTitleLabel.getCalculatedHeight();
            _emptyStateSubtitleLabel.calculateSizeToFit(width);
            final int subtitleHeight = _emptyStateSubtitleLabel.getCalculatedHeight();
            
            if (commitMeasurement) {
                // The height grows to fit both labels. For example, height 100 with a title of 20
                // and a subtitle of 30 gives adjustedTop = top + 50 − 25 = top + 25. Without
                // commitMeasurement, the given height is returned unchanged.
                height = Math.max(height, (titleHeight + subtitleHeight));
                final int adjustedTop = top + (height / 2) - ((titleHeight + subtitleHeight) / 2);
                
                measureView(_emptyStateTitleLabel, left, adjustedTop, width, titleHeight, ThemeManager.theme().getRestOpacity());
                measureView(_emptyStateSubtitleLabel, left, adjustedTop + titleHeight, width, subtitleHeight, ThemeManager.theme().getRestOpacity());
            }
            
            return height;
        }
        
        return super.layoutMainContent(left, top, width, height, commitMeasurement);
    }

    /**
     * Subclass hook: returning true makes calculateHeightForWidth refresh the grid after a
     * small-screen switch. The default returns false, so the grid is not refreshed.
     */
    protected boolean sizeModeChanged(boolean isSmallMode, CPGridView gridView) {
        return false;
    }
    
    protected abstract int resolveGridHeight(CPGridView gridView, boolean isSmallMode);
    protected int resolveGridTop(CPGridView gridView) { return 0; }

    @Override
    public int calculateHeightForWidth(int width) {
        // In empty mode, the height comes from the base view's card layout instead of the grid.
        if(_hasNoData){
            return super.calculateHeightForWidth(width);
        }
        
        final boolean isSmall = isSmallScreen(width);
        // The grid is refreshed only when the small-screen state flips and the subclass reports a
        // change.
        if (isSmall != _wasSmallMode) {
            _wasSmallMode = isSmall;
            
            if (sizeModeChanged(_wasSmallMode, _gridView)) {
                _gridView.updateData(true);
            }
        }
        
        return resolveGridHeight(_gridView, _wasSmallMode) + resolveGridTop(_gridView);
    }
    
    @Override
	public void unload() {
    	// Also stops and unloads the spinner and pager, if present, before unloading the grid.
    	super.unload();
    	if (_progress != null) {
    		_progress.stop();
    		_progress.unload();
    	}
    	if (_pager != null) {
    		_pager.unload();
    	}
    	_gridView.unload();
	}
}
