/*
 * A horizontal pager that shows one item at a time in a paged single-row grid, with previous and
 * next buttons on either side and a centered label in place of the grid when there are no items.
 * setItems hands the list to the grid's data helper and selects index 0. selectIndex is the one
 * place that moves the selection: it updates _currentIndex, refreshes the buttons, scrolls the
 * grid and calls the selection block. The buttons step the index by one, and the scroll delegate
 * selects the first visible cell once a swipe settles. sizeChanged lays everything out and
 * re-scrolls to the current item.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPItemSlideView extends CPViewBase implements CPScrollViewDelegate {

	CreateNewCellBlock _newCellBlock;
	IntBlock _selectionChangedBlock;
	int _currentIndex;

	/**
	 * The list being shown. The same reference is passed to _dsh, and the buttons check bounds
	 * against it.
	 */
	ArrayList _data;

	CPGridView _gridView;
	CPLabel _noPreviewLabel;

	CPGridViewSingleRowSingleFieldDataSourceHelper _dsh;

	CPIconButton _prevButton;
	CPIconButton _nextButton;

	/**
	 * Vertical inset above and below the grid. It is public and read only in sizeChanged, so a
	 * change takes effect at the next layout.
	 */
	public int paddingY;

	public CPItemSlideView(String contextId, String noPreviewLocalizedString, CreateNewCellBlock newCellBlock, IntBlock selectionChangedBlock)  {
		super(contextId);

		_selectionChangedBlock = selectionChangedBlock;
		_newCellBlock = newCellBlock;
		// -1 means no selection. selectIndex rejects negative indexes, so this value is set only
		// here and by setItems for an empty list.
		_currentIndex = -1;
		_data = new ArrayList();

		_gridView = new CPGridView(getContextId());
		_gridView.headerHeight = 0;
		_gridView.rowSeparatorHeight = 0;
		_gridView.setAlwaysBounceVertical(false);
		_gridView.setAllowMouseDrag(false);
		_gridView.setScrollBarVisiblitity(false, false);
		// Paging, no header and no separators let each swipe land on exactly one full-size item.
		// This delegate then reports where a swipe ends.
		_gridView.setPagingEnabled(true);
		_gridView.setScrollDelegate(this);

		addView(_gridView);

		_noPreviewLabel = new CPLabel(getContextId());
		_noPreviewLabel.setText(noPreviewLocalizedString);
		_noPreviewLabel.setTextWrapping(true);
		_noPreviewLabel.setFont(getCurrentTheme().getFontSizeH3(), getCurrentTheme().getRegularFont());
		_noPreviewLabel.setTextColor(getCurrentTheme().getForegroundColor().getNative());
		// 17 = centered gravity
		_noPreviewLabel.setGravity(17);
		_noPreviewLabel.setIsHidden(true);

		addView(_noPreviewLabel);

		// The column definition wraps the caller's block, so every cell the grid asks for comes
		// from the caller's factory.
		_dsh = new CPGridViewSingleRowSingleFieldDataSourceHelper(new CPGridViewColumnDefinition(this.getContextId(), null, new CreateNewCellBlock() {
			public CPGridViewCellBase invoke(String reuseIdentifier) {
				return _newCellBlock.invoke(reuseIdentifier);
			}
		}));

		_gridView.setDataSource(_dsh);

		_prevButton = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
		_prevButton.setIcon(UIPathIcons.icons().getChevronLeftIcon());
		_prevButton.setSupportsRapidClicks(true);
		_prevButton.addClickHandler(new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y) {
				prevClicked();
			}
		});
		addView(_prevButton);
		getCurrentTheme().applyButtonAreaShadow(_prevButton);

		_nextButton = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
		_nextButton.setIcon(UIPathIcons.icons().getChevronRightIcon());
		_nextButton.setSupportsRapidClicks(true);
		_nextButton.addClickHandler(new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y) {
				nextClicked();
			}
		});
		addView(_nextButton);
		getCurrentTheme().applyButtonAreaShadow(_nextButton);

		paddingY = getCurrentTheme().getPadding20();
	}

	public void setItems(ArrayList items) {
		boolean hasItems = items != null && items.size() > 0;
		// The arrows are shown only for two or more items. With zero or one item both stay hidden.
		boolean arePagable = hasItems && items.size() > 1;

		_noPreviewLabel.setIsHidden(hasItems);

		_nextButton.setIsHidden(!arePagable);
		_prevButton.setIsHidden(!arePagable);

		_data = ArrayUtility.copyCPList(items);
		_dsh.setData(_data);
		_gridView.updateData(true);

		int indexToSelect = !hasItems ? -1 : 0;

		// Clearing to -1 here is the only way an empty list resets the selection, because
		// selectIndex(-1) returns at once. In that case the selection block is not called.
		if (!hasItems) {
			_currentIndex = -1;
		}

		// If the index is already 0, selectIndex returns early, so a new non-empty list neither
		// scrolls nor fires the selection block.
		selectIndex(indexToSelect);
		// Called again because selectIndex may have returned before updating the buttons.
		ensureButtonState();
	}

	private void nextClicked() {
		int nextIndex = _currentIndex + 1;

		// Clicks past the ends are ignored, so the index stays within 0 to size - 1.
		if (nextIndex < _data.size()) {
			selectPreviewAtIndex(nextIndex);
		}
	}

	private void prevClicked() {
		int prevIndex = _currentIndex - 1;

		if (prevIndex >= 0) {
			selectPreviewAtIndex(prevIndex);
		}
	}

	private void ensureButtonState() {
		int count = _data.size();

		// For example, with 3 items and index 2, prev is enabled and next is disabled. With one
		// item, both are disabled.
		if (count > 1 && _currentIndex != 0) {
			_prevButton.enable();
		} else {
			_prevButton.disable();
		}

		if (count > 1 && _currentIndex < count - 1) {
			_nextButton.enable();
		} else {
			_nextButton.disable();
		}
	}

	/**
	 * The horizontal room on each side of the grid: one button plus padding on both sides. For
	 * example, a 40 button with 8 padding gives 56, which matches the offset sizeChanged gives the
	 * grid.
	 */
	public int getGridIndent() {
		_nextButton.calculateSizeToFit();
		int buttonHeight = _nextButton.getCalculatedHeight();
		int padding = getCurrentTheme().getDisplayAreaPadding();

		return buttonHeight + padding * 2;
	}

	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);

		_nextButton.calculateSizeToFit();
		int buttonHeight = _nextButton.getCalculatedHeight();
		int padding = getCurrentTheme().getDisplayAreaPadding();
		int paddingY = this.paddingY;

		int buttonLeft = padding;
		// The buttons are square, with the button's fitted height as the side, and are centered
		// vertically.
		int buttonTop = height / 2 - buttonHeight / 2;
		measureView(_prevButton, buttonLeft, buttonTop, buttonHeight, buttonHeight, 1);
		buttonLeft = buttonLeft + buttonHeight + padding;

		// For example, width 400, button 40 and padding 8 give a grid 288 wide starting at 56. The
		// next button then sits at 352, leaving 8 at the right edge.
		int gridWidth = width - (buttonHeight * 2 + padding * 4);
		int gridHeight = height - paddingY * 2;

		// Row height and column width equal the grid's own size, so one item fills one page.
		_gridView.rowHeight = gridHeight;
		_gridView.columnWidth = CPColumnWidth.createWithFixedWidth(gridWidth);
		measureView(_gridView, buttonLeft, height / 2 - gridHeight / 2, gridWidth, gridHeight, 1);

		_noPreviewLabel.calculateSizeToFit(width);
		int lblHeight = _noPreviewLabel.getCalculatedHeight();
		int labelTop = height / 2 - lblHeight / 2;

		measureView(_noPreviewLabel, 0, labelTop, width, lblHeight, getCurrentTheme().getRestOpacity());

		buttonLeft += gridWidth + padding;

		measureView(_nextButton, buttonLeft, buttonTop, buttonHeight, buttonHeight, 1);

		// The column width may have just changed, so the current item is scrolled back into place
		// without animation.
		if (_currentIndex >= 0) {
			scrollToPreview(_currentIndex, false);
		}
	}

	public int getCurrentSelectedIndex() {
		return _currentIndex;
	}

	public void selectIndex(int index) {
		// Repeats and negative indexes are ignored. No upper bound is checked here.
		if (_currentIndex == index || index < 0) return;

		_currentIndex = index;
		ensureButtonState();

		scrollToPreview(index, true);

		if (_selectionChangedBlock != null) {
			_selectionChangedBlock.invoke(_currentIndex);
		}
	}

	private void scrollToPreview(int index, boolean animated) {
		// The item index goes in the third argument; scrollViewDidEndDecelerating reads it back as
		// columnIndex.
		CPCellPath cellPath = new CPCellPath(0, 0, index);
		_gridView.scrollCellIntoView(cellPath, animated, null);
	}

	private void selectPreviewAtIndex(int nextIndex) {
		selectIndex(nextIndex);
	}

	/**
	 * After a swipe settles, the first visible cell's column becomes the selection. With no
	 * visible cells, nothing changes.
	 */
	public void scrollViewDidEndDecelerating(CPScrollViewBase scrollView) {
		ArrayList indexPaths = _gridView.getVisibleCellsPaths();

		if (indexPaths.size() > 0) {
			CPCellPath first = (CPCellPath) indexPaths.get(0);
			int candidate = first.columnIndex;

			selectIndex(candidate);
		}
	}

	@Override
	public void scrollViewDidEndDragging(CPScrollViewBase scrollView, boolean willDecelerate) {

	}

	public void scrollViewDidEndScrollingAnimation(CPScrollViewBase scrollView) {

	}

	@Override
	public void scrollViewWillBeginDecelerating(CPScrollViewBase scrollView) {

	}

	@Override
	public void scrollViewDidScroll(CPScrollViewBase scrollView) {
	}

	@Override
	public CPViewBase viewForZoomingInScrollView(CPScrollViewBase scrollView) {
		return null;
	}

	@Override
	public void scrollViewDidZoom(CPScrollViewBase scrollView) {
	}

	@Override
	public void scrollViewDidEndZooming(CPScrollViewBase scrollView, CPViewBase view, float scale) {
	}

	@Override
	public void unload() {
		super.unload();

		_gridView.unload();
	}
}
