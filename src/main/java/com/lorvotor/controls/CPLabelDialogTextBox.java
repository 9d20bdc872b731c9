/*
 * A dialog text box whose outline is built from two overlapping bordered views. The left one uses
 * the given corner radius and the right one is rounded to half the height. A cover view fills the
 * middle to hide where they overlap, and a small bordered circle sits near the right edge. The
 * constructor styles the views created in setupView, so they must already exist when super
 * returns. Focus changes recolor all three outlines, and sizeChanged positions them.
 */
package com.lorvotor.controls;

public class CPLabelDialogTextBox extends CPDialogTextBox {

	CPViewBase _coverView;
	CPView _labelHole;
	CPView _leftBorder;
	CPView _rightBorder;
	int _borderWidth;

	int _leftCornerRadius;
	int _rightCornerRadius;
	int _holeRadius;

	/**
	 * With this constructor, the border width and all radii stay 0.
	 */
	public CPLabelDialogTextBox(String contextId) {
		super(contextId);
	}

	public CPLabelDialogTextBox(String contextId, boolean isMultiLine, double cornerRadius, String style, String id) {
		super(contextId, isMultiLine, style, id);
		_borderWidth = getCurrentTheme().getBorderWidth1();
		_leftCornerRadius = (int) cornerRadius;
		// Taken from the height at construction time and not recomputed when the size changes.
		_rightCornerRadius = getCalculatedHeight() / 2;
		_holeRadius = NativeUIUtility.utility().densify(5);

		useBorder = true;

		_leftBorder.setCornerRadius(_leftCornerRadius);
		_rightBorder.setCornerRadius(_rightCornerRadius);
		_labelHole.setCornerRadius(_holeRadius);

		_labelHole.setBorderWidth(_borderWidth);
		_labelHole.setBorderColor(getTextboxBorderColor().getNative());
	}

	@Override
	protected void setupView() {
		super.setupView();

		_leftBorder = new CPView(getContextId());
		getContentContainer().addView(_leftBorder);

		_rightBorder = new CPView(getContextId());
		getContentContainer().addView(_rightBorder);

		_coverView = new CPViewBase(getContextId());
		_coverView.setBackgroundColor((getCurrentTheme().getItemBackgroundColor().getNative()));

		getContentContainer().addView(_coverView);

		_labelHole = new CPView(getContextId());
		getContentContainer().addView(_labelHole);
	}

	@Override
	protected void ensureTextViewStyles(boolean hasFocus) {
		// One focus-dependent color is applied to both halves and to the hole. Re-layout is then
		// triggered.
		CPThemeColor color = evaluateViewStyle(hasFocus);

		_leftBorder.setBorderWidth(_borderWidth);
		_rightBorder.setBorderWidth(_borderWidth);

		_leftBorder.setBorderColor(color.getNative());
		_rightBorder.setBorderColor(color.getNative());
		_labelHole.setBorderColor(color.getNative());

		triggerSizeChanged();
	}

	/**
	 * The cover and both halves share the fill so the overlap is not visible; the hole keeps its
	 * own look.
	 */
	protected void updateBgColor(int candidate) {
		_coverView.setBackgroundColor(candidate);
		_leftBorder.setBackgroundColor(candidate);
		_rightBorder.setBackgroundColor(candidate);
	}

	@Override
	protected CPThemeColor getTextboxBorderColor() {
		return getCurrentTheme().getDividerColorOverMain();
	}

	@Override
	protected void clearFocusStyling() {
		super.clearFocusStyling();

		_leftBorder.setBorderColor(getTextboxBorderColor().getNative());
		_rightBorder.setBorderColor(getTextboxBorderColor().getNative());
		_labelHole.setBorderColor(getTextboxBorderColor().getNative());
	}


	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);

		int leftCornerRadius = _leftCornerRadius;
		int rightCornerRadius = _rightCornerRadius;

		// For example, width 200 with radii 4 and 20 gives a span of 120. The left half covers 0
		// to 120 and the right half covers 80 to 200, overlapping by 40.
		int borderSpan = width / 2 + Math.max(leftCornerRadius, rightCornerRadius);
		int holeSize = _holeRadius * 2;

		getContentContainer().measureView(_leftBorder, 0, 0, borderSpan, height, 1);
		getContentContainer().measureView(_rightBorder, width - borderSpan, 0, borderSpan, height, 1);

		// The cover runs from the left radius to width minus the right radius, here 4 wide 176. It
		// is inset by the border width so the top and bottom border lines stay visible.
		getContentContainer()
				.measureView(_coverView,
						leftCornerRadius,
						_borderWidth,
						width - rightCornerRadius - leftCornerRadius,
						height - _borderWidth * 2,
						1);


		// A circle of diameter twice _holeRadius, set padding10 in from the right and centered
		// vertically.
		getContentContainer().measureView(_labelHole,
				width - getCurrentTheme().getPadding10() - holeSize,
				(height - holeSize) / 2,
				holeSize,
				holeSize,
				1);
	}
}
