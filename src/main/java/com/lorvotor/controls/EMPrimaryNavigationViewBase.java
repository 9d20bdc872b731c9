/*
 * Base view for a primary navigation item that ties the item to selection handling, a select-all
 * bar button and a left-edge swipe-back gesture. The constructor stores the item, creates a thin
 * capture strip when swipe-back is supported, and registers with the item's selection manager so
 * clearing or removing a selection refreshes the select-all button. A press inside the strip
 * starts a drag, moves report progress from 0 to 1 to the display area, and release finishes the
 * pop using whether progress reached 1. Most protected methods are default hooks for subclasses.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMPrimaryNavigationViewBase extends CPViewBase {
	CPViewBase _swipeBlockerView;
	/**
	 * Width in pixels of the capture strip; a press at an x up to this value starts a drag.
	 */
	int _swipeBlockerSize;
	/**
	 * True only when the last drag move reached the full navigation offset distance.
	 */
	boolean _isInPoppingState;
	boolean _isPoppingViewThroughDragging;
	/**
	 * X position of the press, in display-area coordinates.
	 */
	int _startPopingViewLocation;

	protected boolean getSupportsSwipeBack() {
		return true;
	}

	protected int getSwipeOffsetY() {
		return 0;
	}

	protected boolean canDragPop(EMAppDisplayArea displayAreasToPopInOrder) {
		return displayAreasToPopInOrder.canDragPop();
	}

	public EMPrimaryNavigationViewBase(EMPrimaryNavigationViewItem item) {
		// This runs first so getItem is set before registerWithSelectionManager. Subclass
		// overrides of itemUpdated and getListensToChildPathChanged run here, before the
		// subclass's own field initializers.
		this.updateItem(item);
		if (this.getSupportsSwipeBack()) {
			_swipeBlockerSize = NativeUIUtility.utility().densify(3);
			_swipeBlockerView = new CPViewBase();
			_swipeBlockerView.setIsCaptureView(true);
			_swipeBlockerView.setBackgroundColor(ColorUtility.convertToNative(0));
		}
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		this.registerWithSelectionManager();
	}

	/**
	 * Registers only when the item supports selection. It is called from the constructor and again
	 * from gainedTopView.
	 */
	private void registerWithSelectionManager() {
		if (this.getItem().supportsSelection()) {
			EMLinkedDocumentSelectionManager selectionManager = this.getItem().getSelectionManager();
			selectionManager.registerClearSelection(new ExecutionBlock() {
				public void invoke() {
					EMPrimaryNavigationViewBase.this.selectionCleared();
				}
			});
			selectionManager.registerDocumentRemoved(new ExecutionBlock() {
				public void invoke() {
					EMPrimaryNavigationViewBase.this.documentUnselected();
				}
			});
		}
	}

	/**
	 * Does nothing until registerBarItems has created the button. _areAllChecked is recomputed
	 * from areAllFilesChecked, so the button follows the real check state.
	 */
	protected void updateSelectButton() {
		if (_selectBarItem != null) {
			_areAllChecked = this.areAllFilesChecked();
			_selectBarItem.updateCheckedState(_areAllChecked ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
			String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAll);
			_selectBarItem.updateTitle(title);
		}
	}

	protected void selectionCleared() {
		this.updateSelectButton();
	}

	protected void documentUnselected() {
		this.updateSelectButton();
	}

	/**
	 * Passes the navigator on to the item. navigatorAttached runs only for a non-null value.
	 */
	public void setNavigator(CPNavigatorManager value) {
		_navigator = value;
		EMPrimaryNavigationViewItem item = _item;
		if (item != null) {
			item.setNavigator(value);
		}
		if (value != null) {
			this.navigatorAttached();
		}
	}

	/**
	 * Runs each time a navigator is set on this view.
	 */
	protected void navigatorAttached() {
	}

	public CPNavigatorManager getNavigator() {
		return _navigator;
	}
	CPNavigatorManager _navigator;
	public EMAppDisplayArea displayArea;

	protected int resolveNumberOfItemsInView() {
		return 0;
	}
	EMPrimaryNavigationViewNavBarCheckboxItem _selectBarItem;

	protected boolean supportsPinning() {
		return true;
	}

	protected void registerBarItems(ArrayList barItems) {
		int count = this.resolveNumberOfItemsInView();
		// For example, with one item in view no select-all button is added. The button is created
		// once and reused, and the list always reaches the item, with or without it.
		if (this.getItem().supportMultipleSelection() && count > 1 && this.supportsPinning()) {
			if (_selectBarItem == null) {
				_selectBarItem = new EMPrimaryNavigationViewNavBarCheckboxItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAll), null, new ObjectBlock() {
					public void invoke(Object currentItem) {
						EMPrimaryNavigationViewBase.this.toggleSelection();
					}
				});
			}
			// Inserted at index 0 so the select-all button comes first.
			barItems.add(0, _selectBarItem);
		}
		this.getItem().setNavBarItems(barItems);
	}

	/**
	 * The user chose to drop this view's unsaved changes.
	 */
	public void userChoseToDiscardChanges() {
	}

	public boolean hasChanges() {
		return false;
	}

	public boolean saveChanges(ExecutionBlock completionBlock, CloudErrorBlock errorBlock) {
		return false;
	}

	protected void updateAllCheckedState(boolean isChecked) {
	}

	/**
	 * After flipping, updateSelectButton re-reads areAllFilesChecked. With the default that
	 * returns false, the button returns to unchecked unless a subclass really checks every file in
	 * updateAllCheckedState.
	 */
	private void toggleSelection() {
		_areAllChecked = !_areAllChecked;
		this.updateAllCheckedState(_areAllChecked);
		this.updateSelectButton();
	}

	protected boolean areAllFilesChecked() {
		return false;
	}

	boolean _areAllChecked;

	public void lostTopView() {
	}

	public void gainedTopView() {
		this.updateSelectButton();
		this.registerWithSelectionManager();
	}

	private EMAppDisplayArea resolveDisplayArea() {
		return this.displayArea;
	}

	/**
	 * Returns true to consume the press only when it lands within the strip and the display area
	 * allows a drag pop. Otherwise the base class handles it.
	 */
	protected boolean handlePointerDown(int x, int y, boolean cancelActivation) {
		if (this.getSupportsSwipeBack() && x <= _swipeBlockerSize) {
			EMAppDisplayArea area = this.resolveDisplayArea();
			if (this.canDragPop(area)) {
				_isPoppingViewThroughDragging = true;
				CPPoint p = new CPPoint(x, y);
				// Converted to display-area coordinates so later moves are measured in the same
				// space.
				p = this.translatePoint(p, area);
				_startPopingViewLocation = (int)p.x;
				return true;
			}
		}
		return super.handlePointerDown(x, y, cancelActivation);
	}

	protected void hideSwipeBack() {
		if (_swipeBlockerView != null) {
			_swipeBlockerView.setIsHidden(true);
		}
	}

	protected void showSwipeBack() {
		if (_swipeBlockerView != null) {
			_swipeBlockerView.setIsHidden(false);
		}
	}

	protected boolean handlePointerMove(int x, int y) {
		if (this.getSupportsSwipeBack() && _isPoppingViewThroughDragging) {
			EMAppDisplayArea area = this.resolveDisplayArea();
			CPPoint p = new CPPoint(x, y);
			p = this.translatePoint(p, area);
			// Progress is the rightward movement over the theme's offset distance, clamped to
			// 0..1. For example, with a distance of 100 and a start at 10, a move to 60 gives 0.5,
			// a move to 150 gives 1.4 clamped to 1 (popping state), and a move to 5 gives 0.
			int delta = (int)p.x - _startPopingViewLocation;
			delta = delta < 0 ? 0 : delta;
			double percentage = (double)delta / ThemeManager.theme().getNavigationOffsetDistance();
			percentage = percentage > 1 ? 1 : percentage;
			_isInPoppingState = percentage == 1 ? true : false;
			this.dragPop(area, percentage);
			return true;
		}
		return super.handlePointerMove(x, y);
	}

	protected void dragPop(EMAppDisplayArea area, double percentage) {
		area.dragPop(percentage);
	}

	protected boolean handlePointerUp(int x, int y) {
		if (this.getSupportsSwipeBack() && _isPoppingViewThroughDragging) {
			// The flag is cleared before finishing so later moves are no longer treated as a drag.
			// The release is still passed to the base class.
			_isPoppingViewThroughDragging = false;
			this.finishDragPop(this.resolveDisplayArea(), _isInPoppingState);
		}
		return super.handlePointerUp(x, y);
	}

	protected void finishDragPop(EMAppDisplayArea area, boolean isPoppingState) {
		area.finishDragPop(isPoppingState);
	}

	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		// The strip is added lazily on the first size change. It spans the full height below
		// getSwipeOffsetY.
		if (_swipeBlockerView != null) {
			if (_swipeBlockerView.getParent() == null) {
				this.addView(_swipeBlockerView);
			}
			int startY = this.getSwipeOffsetY();
			this.measureView(_swipeBlockerView, 0, startY, _swipeBlockerSize, height - startY);
		}
	}

	public void focusManagerRegistered(String identifier) {
		super.focusManagerRegistered(identifier);
	}

	protected boolean handlesUIInteraction() {
		return true;
	}
	EMPrimaryNavigationViewItem _item;

	public void updateItem(EMPrimaryNavigationViewItem item) {
		// The child-path listener is registered only when a different item arrives. Passing the
		// same item again only reruns itemUpdated.
		boolean itemChanged = _item != item;
		_item = item;
		if (itemChanged) {
			if (this.getListensToChildPathChanged()) {
				item.registerForChildPathChange(new StringBlock() {
					public void invoke(String path) {
						EMPrimaryNavigationViewBase.this.childPathChanged(path);
					}
				});
			}
		}
		this.itemUpdated();
	}

	protected void itemUpdated() {
	}

	protected void childPathChanged(String path) {
	}

	protected boolean getListensToChildPathChanged() {
		return false;
	}

	public EMPrimaryNavigationViewItem getItem() {
		return _item;
	}

	public String getPath() {
		return _item.getPath();
	}

	protected String getColumnViewSizingGuide() {
		return CPTheme.itemGuideStyleMedium;
	}

	protected boolean getIsColumnView() {
		return _item.getIsColumnView();
	}

	protected boolean getSupportsMultipleSelection() {
		return this.getItem().supportMultipleSelection();
	}

	public void setSelection(String itemId) {
		// With multiple selection, the document's membership is toggled, and selectionChanged runs
		// even when no document matches the id. With navigation tracking, the id becomes the
		// navigation id. With neither, nothing happens.
		if (this.getSupportsMultipleSelection()) {
			ActivityTrackingBackingStore backingDocumentItem = this.getDocumentById(itemId);
			if (backingDocumentItem != null) {
				boolean addToSelection = !this.isItemSelected(itemId);
				this.getItem().getSelectionManager().documentSelectionChanged(backingDocumentItem, addToSelection);
			}
			this.selectionChanged(itemId);
		}
		else if (this.getItem().getSupportsNavigationTracking()) {
			this.getItem().setNavigationId(itemId);
			this.selectionChanged(itemId);
		}

	}

	protected void selectionChanged(String itemId) {

	}

	/**
	 * Under multiple selection it asks the selection manager. Under navigation tracking it
	 * compares against a non-empty navigation id. Otherwise it returns false.
	 */
	protected boolean isItemSelected(String itemId) {
		if (this.getSupportsMultipleSelection()) {
			if (this.getItem().getSelectionManager().isDocumentSelected(this.getDocumentById(itemId))) {
				return true;
			}
		}
		else if (this.getItem().getSupportsNavigationTracking() && !CPStringUtility.isNullOrEmpty(this.getItem().getNavigationId())) {
			return this.getItem().getNavigationId().equals(itemId);
		}
		return false;
	}

	protected ActivityTrackingBackingStore getDocumentById(String itemId) {
		return null;
	}

	/**
	 * Unregisters the child-path listener and drops the navigator and display area, so a later
	 * setNavigator is needed before they are used again.
	 */
	public void unload() {
		super.unload();
		if (_item != null) {
			_item.unregiserChildPathChanged();
		}
		_navigator = null;
		this.displayArea = null;
	}

}
