/*
 * Base for level-1 tab panels built on a draggable bucket cell. It flattens the cell's styling to
 * level-1 colours, puts a title header above the grid and overlays a progress/empty-state view.
 * Subclasses supply the title and can override hooks for group selection, empty-state content, a
 * footer and scrolling to a group. measureContent takes the header and footer height out of the
 * content area before passing the rest to the superclass grid.
 */
package com.lorvotor.controls;

public abstract class EMLevel1TabbedViewBase extends CPContentDraggableBucketViewCell 
{
	public EMLevel1TabbedViewBase()
	{
		super("x", false);
		this.getGrid().rowSpacing = 0;
		this.setCornerRadius(0);
		this.setBackgroundColor(ThemeManager.theme().getLevel1ColorSet().getNative());
		
		_stateView = new EMProgresssAndEmptyStateView(true);
		_stateView.setColors(ThemeManager.theme().getLevel1ColorSet());
		this.getContentContainer().addView(_stateView);
		
		this.setCursor(CPCursors.DEFAULT);
		
		// getHeaderTitle is abstract and is called during construction, so a subclass override
		// runs before that subclass's own field initialisers.
		_headerArea = new EMLevel1TabContentHeaderView(this.getHeaderTitle());
		this.addView(_headerArea);

	}

	@Override
	protected boolean getCanEdit()
	{
		return false;  // anything that derives from here can't be modified.
	}
	
	protected String setSelectedGroupId(String newId)
	{
		_selectedGroupId = newId;
		return newId;
	}
	
	protected String getSelectedGroupId()
	{
		return _selectedGroupId;
	}
	
	/**
	 * Does nothing unless the subclass enables group selection. Otherwise it always refreshes the
	 * visible cells so their selection display updates. It scrolls only when the id actually
	 * changed and names a workspace-base document type.
	 */
	public void selectedGroupUpdated(String groupId)
	{
		if (getSupportsGroupSelection())
		{
			boolean changed = !CPStringUtility.areStringsEqual(groupId, getSelectedGroupId());
			setSelectedGroupId(groupId);
			this.getGrid().refreshVisibleCells(false);
			
			if (changed && DocumentLink.isWorkspaceBase(EMManager.docTypeForDocId(groupId)))
			{
				tryAndScrollToGroup(groupId);
			}
		}
	}
	
    public String getOnboardingBubbleKey()
	{
	  return null;
	}
	
	protected void updateCardStyling(EMCardViewBase card)
	{
		card.setBackgroundColor(ThemeManager.theme().getLevel1ColorSet().getNative());
		card.applyInteractionColorSet(ThemeManager.theme().getLevel1InteractiveColorSet());
		card.hideShadow();
		card.setAdditionalRightEdgePadding(ThemeManager.theme().getLevel1NavRightPadding());
	}
	
	protected EMLevel1TabContentHeaderView getHeaderArea()
	{
		return _headerArea;
	}
	
	public EMOnBoardingInfo provideLevel1OnboardingInfo(CPViewBase view)
	{
	  return null;
	}
	
	public int resolveSideSpacing()
	{
	  return getSideSpacing();
	}
	

	@Override
	protected boolean getSupportsShadow()
	{
		return false;
	}
	
	@Override
	protected int getDefaultHeaderHeight()
	{
		return 0;
	}
	
	protected String getSizingGuideName()
	{
		return CPTheme.itemGuideStyleMedium;
	}
	
	protected void showProgress()
	{
		_stateView.showProgress();
		// Showing progress or the empty state forces a resize so that sizeChanged re-measures the
		// state view below the header; the hide methods do not.
		this.triggerSizeChanged();
	}
	
	protected void hideProgress()
	{
		_stateView.hideProgress();
	}
	
	protected abstract String getHeaderTitle();

	protected void showEmptyState()
	{
		_stateView.showEmptyState(getEmptyStateIcon(), getEmptyStateTitle(), getEmptyStateMessage());
		this.triggerSizeChanged();
	}
	
	protected void hideEmptyState()
	{
		_stateView.hideEmptyState();
	}

	protected boolean getSupportsGroupSelection()
	{
		return false;
	}


	protected PathIcon getEmptyStateIcon()
    {
        return null;
    }
	
    protected String getEmptyStateMessage()
    {
        return null;
    }
    
    protected String getEmptyStateTitle()
    {
        return null;
    }
    
    protected int getFooterHeight()
    {
    	return 0;
    }
	
    @Override
    protected int getSideSpacing()
    {
    	return 0;
    }
    
    protected void layoutFooter(int x, int y, int width, int height)
    {
    	// for subclasses
    }
    
    protected void tryAndScrollToGroup(String groupId)
    {
    	// for subclasses
    }
  
    
    @Override
    public void sizeChanged(int width, int height)
    {
    	super.sizeChanged(width, height);
    	
    	int headerHeight = getHeaderHeight();
    	// The state view is measured both in this view and in the content container, covering
    	// everything below the header height.
    	this.measureView(_stateView, 0, headerHeight, width, height - headerHeight, 1.0);
    	this.getContentContainer().measureView(_stateView, 0, headerHeight, width, height - headerHeight, 1.0);
    }
    
    
    @Override
    protected void measureContent(int x, int y, int width, int height)
    {
    	// space for header
    	int headerArea = _headerArea.getCalculatedHeight();
    	int footerArea = getFooterHeight();
    	
    	this.getContentContainer().measureView(_headerArea, 0, y, width, headerArea,  1.0);
    	y += headerArea; // make room;
    	
    	// Example: height 600 with a 40 header and a 50 footer gives the grid 510 starting at the
    	// original y + 40, and the footer is laid out at the original y + 550.
    	int modifiedHeight = height - (headerArea + footerArea);
    	
    	layoutFooter(x, y + modifiedHeight, width, footerArea);
    	super.measureContent(x, y, width, modifiedHeight);
    }
	
	@Override
	public void unload()
	{
		super.unload();
		
		if (_stateView != null)
			_stateView.unload();
		
	}
	
	private String _selectedGroupId;
	EMProgresssAndEmptyStateView _stateView;
	
	EMLevel1TabContentHeaderView _headerArea;
}
