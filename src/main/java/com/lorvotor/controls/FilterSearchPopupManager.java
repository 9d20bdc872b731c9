/*
 * Shows a SearchFilterView for a filter as a popup laid over a related view. The constructor wires
 * two callbacks into the search view: one closes the popup and then runs the caller's dismissed
 * block, the other resizes the search view inside its popup container. show adds the view,
 * refreshes its grid and focuses it; layoutPopup and prepareForAnimation both place it over the
 * related view's bounds, hide removes it from the container and cleanUp unloads it.
 */
package com.lorvotor.controls;

public class FilterSearchPopupManager extends CPPopupManagerBase
{
	class DismissedBlockHolder
	{
		public ExecutionBlock dismissedBlock;
	}
	
	public FilterSearchPopupManager(CPViewBase relView, final FilterInfoSnapshot filterInfo, ExecutionBlock dismissedBlock) {
		// The anonymous dismiss callback reads the caller's block through this final holder.
		final DismissedBlockHolder holder = new DismissedBlockHolder();
		holder.dismissedBlock = dismissedBlock;
		this._relView = relView;
		_searchView = new SearchFilterView(filterInfo, new ExecutionBlock() {
			@Override
			public void invoke()
			{

				// The popup is closed first, and the caller's block, if any, runs after.
				FilterSearchPopupManager.this.closePopup(true);
				if (holder.dismissedBlock != null) {
					holder.dismissedBlock.invoke();
				}
			}
		}, new ObjectBlock()
		{
			@Override
			public void invoke(Object result)
			{
				int size = (Integer)result;

				// A size of -1 means the related view's full height; with a 400-pixel related view
				// the search view is remeasured 400 tall at its current x, y and width.
				if (size == -1) {
					size = FilterSearchPopupManager.this._relView.getCurrentHeight();
				}

				CPPopupContainerView sv = (CPPopupContainerView)FilterSearchPopupManager.this._searchView.getParent();

				// The parent is null while the view is not in a container, and then no resize
				// happens.
				if (sv != null) {
					sv.measureView(FilterSearchPopupManager.this._searchView, FilterSearchPopupManager.this._searchView
							.getCurrentX(), FilterSearchPopupManager.this._searchView.getCurrentY(),
							FilterSearchPopupManager.this._searchView.getCurrentWidth(), size);
				}
			}
		});
	}

	@Override
	public void focusManagerRegistered()
	{
		super.focusManagerRegistered();
		CPFocusManager manager = CPKeyboardEventManager.getCurrentFocusManager();
		this._searchView.focusManagerRegistered(manager.currentSection.sectionId);
	}


	@Override
	public void cleanUp() {
		this._searchView.unload();
		super.cleanUp();
	}

	/**
	 Removes the "search" view from the popup
	 */
	@Override
	public void hide() {
		CPPopupContainerView sv = (CPPopupContainerView)_searchView.getParent();
		sv.removeView(_searchView);
	}

	CPViewBase _relView;

	SearchFilterView _searchView;

	@Override
	public boolean getAcceptsInput() { return true; }

	@Override
	public boolean getAutoHideWhenClickingOutsideView() { return true; }

	@Override
	public boolean getAutoHidesAfterDuration() { return false;}

	@Override
	public void show(CPPopupContainerView popupContainer)
	{
		popupContainer.addView(this._searchView);
		this._searchView.updateFilterGrid();
		this._searchView.setFocus();
	}

	private void layoutPopupChildren(CPPopupContainerView containerView, CPViewBase superview, int popupX, int popupY, int animated)
	{
		// The related view's origin is translated into superview coordinates and truncated, so
		// (12.7, 30.2) gives (12, 30); the search view then gets exactly the related view's width
		// and height and covers it.
		CPPoint origin = this._relView.translatePoint(new CPPoint(0.0F, 0.0F), superview);
		int originX = (int)origin.x;
		int originY = (int)origin.y;
		int width = this._relView.getCurrentWidth();
		int height = this._relView.getCurrentHeight();
		containerView.measureView(this._searchView, originX, originY, width, height);
	}

	@Override
	public void layoutPopup(CPPopupContainerView containerView, CPViewBase superview, int x, int y)
	{
		super.layoutPopup(containerView, superview, x, y);
		this.layoutPopupChildren(containerView, superview, x, y, 1);
	}

	@Override
	public void prepareForAnimation(CPPopupContainerView containerView, CPViewBase superview, int x, int y)
	{
		super.prepareForAnimation(containerView, superview, x, y);
		this.layoutPopupChildren(containerView, superview, x, y, 0);
	}
}
