/*
 * Sorts added buttons into four groups by location and positions them on every size change or
 * explicit relayout. Large screens use one row, where action buttons run right to left from the
 * right edge with a gap before the left action group, and shape buttons start from the left. Small
 * screens split the height into two rows: the right action group runs from the right edge and the
 * left action group from the left edge on top, and shape buttons go below. Hidden buttons are
 * skipped and take no space.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class AnnotationToolbar extends CPHorizontalElementsContainer {

	ArrayList _shapeLeftButtons;
	ArrayList _shapeRightButtons, _actionLeftButtons, _actionRightButtons;

	/**
	 * The lists are created in setup, so setup must run before addButton or any layout.
	 */
	public AnnotationToolbar() {
	}

	@Override
	public void setup() {
		super.setup();
		_shapeLeftButtons = new ArrayList();
		_shapeRightButtons = new ArrayList();
		_actionLeftButtons = new ArrayList();
		_actionRightButtons = new ArrayList();

		setClipToBounds(false);
	}

	/**
	 * Every added button must be a CPIconButton, since layout casts each list entry to it. A
	 * location matching none of the four groups still adds the view but never positions it.
	 */
	public void addButton(CPViewBase button, AnnotationToolbarButtonLocation location) {
		if (location == AnnotationToolbarButtonLocation.SHAPE_LEFT) {
			_shapeLeftButtons.add(button);
		} else if (location == AnnotationToolbarButtonLocation.SHAPE_RIGHT) {
			_shapeRightButtons.add(button);
		} else if (location == AnnotationToolbarButtonLocation.ACTION_LEFT) {
			_actionLeftButtons.add(button);
		} else if (location == AnnotationToolbarButtonLocation.ACTION_RIGHT) {
			_actionRightButtons.add(button);
		}

		addView(button);
	}

	public void updateToolbarLayout() {
		updateLayout(getCurrentWidth(), getCurrentHeight());
	}

	private void updateLayout(int outerWidth, int outerHeight) {
		boolean isLarge = ThemeManager.theme().getIsLargeScreen();

		if (!isLarge) {
			// Halving makes each row half the height, so y centers buttons within the top row.
			outerHeight /= 2;
		}
		// Note this is the built in padding, since for toolbars buttons snap to
		// left and right padding is more of a margin
		int padding = ThemeManager.theme().getToolbarButtonSpacing();

		int currentEnd = outerWidth - padding;
		// Walking the list backwards puts its last button at the far right. With width 400,
		// spacing 8 and two 40-wide buttons, they land at x 352 and then 304.
		for (int i = _actionRightButtons.size() - 1; i >= 0; i--) {
			CPIconButton button = (CPIconButton) _actionRightButtons.get(i);
			if (!button.getIsHidden()) {
				button.calculateSizeToFit();
				int buttonWidth = button.getCalculatedWidth();
				int buttonHeight = button.getCalculatedHeight();
				int x = currentEnd - buttonWidth;
				int y = outerHeight / 2 - buttonHeight / 2;
				measureView(button, x, y, buttonWidth, buttonHeight, 1);

				currentEnd = x - padding;
			}
		}

		if (isLarge) {
			// A fixed density-scaled gap separates the right and left action groups.
			currentEnd -= NativeUIUtility.utility().densify(50);
			for (int i = _actionLeftButtons.size() - 1; i >= 0; i--) {
				CPIconButton button = (CPIconButton) _actionLeftButtons.get(i);
				if (!button.getIsHidden()) {
					button.calculateSizeToFit();
					int buttonWidth = button.getCalculatedWidth();
					int buttonHeight = button.getCalculatedHeight();
					int x = currentEnd - buttonWidth;
					int y = outerHeight / 2 - buttonHeight / 2;
					measureView(button, x, y, buttonWidth, buttonHeight, 1);
					currentEnd = x - padding;
				}
			}
		} else {
			currentEnd = padding;
			for (int i = 0; i < _actionLeftButtons.size(); i++) {
				CPIconButton button = (CPIconButton) _actionLeftButtons.get(i);

				if (!button.getIsHidden()) {
					button.calculateSizeToFit();
					int buttonWidth = button.getCalculatedWidth();
					int buttonHeight = button.getCalculatedHeight();
					int y = outerHeight / 2 - buttonHeight / 2;
					int x = currentEnd;
					measureView(button, x, y, buttonWidth, buttonHeight, 1);
					currentEnd = x + buttonWidth + padding;
				}
			}
		}

		currentEnd = padding;
		// Shape buttons sit edge to edge with no spacing, left group first.
		ArrayList shapeButtons = new ArrayList(_shapeLeftButtons);
		shapeButtons.addAll(_shapeRightButtons);
		for (int i = 0; i < shapeButtons.size(); i++) {
			CPIconButton button = (CPIconButton) shapeButtons.get(i);

			if (!button.getIsHidden()) {
				button.calculateSizeToFit();
				int buttonWidth = button.getCalculatedWidth();
				int buttonHeight = button.getCalculatedHeight();
				int x = currentEnd;
				int y = outerHeight / 2 - buttonHeight / 2;
				if (!isLarge) {
					// Shifting by one row height moves shape buttons into the bottom row.
					y += outerHeight;
				}
				measureView(button, x, y, buttonWidth, buttonHeight, 1);
				currentEnd += (buttonWidth);
			}
		}
	}

	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		updateLayout(width, height);
	}

}
