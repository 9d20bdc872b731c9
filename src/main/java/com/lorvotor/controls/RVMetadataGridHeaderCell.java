/*
 * Header cell for the metadata grid that shows a field label with the original field name as
 * subtext. It draws top and bottom border strips as child views and sets left and right borders by
 * column position. A click resizes the cell's column. RVMetadataGridColumn sets the three state
 * fields, then calls setup each time the cell is produced.
 */
package com.lorvotor.controls;

public class RVMetadataGridHeaderCell extends CPGridViewItemCell {

	private boolean _fieldVisible;
	public boolean setFieldVisible(boolean value) { return _fieldVisible = value; }
	public boolean getFieldVisible() { return _fieldVisible; }

	private boolean _fieldLabelModified;
	public boolean setFieldLabelModified(boolean value) { return _fieldLabelModified = value; }
	public boolean getFieldLabelModified() { return _fieldLabelModified; }

	private String _originalFieldName;
	public String setOriginalFieldName(String name) { return _originalFieldName = name; }
	public String getOriginalFieldName() { return _originalFieldName; }

	DashboardTheme _theme;


	/**
	 * The identifier is passed through for cell reuse. The border views are created once here and
	 * recoloured in setup. The right edge padding set here is subtracted in textLabelAreaChanged.
	 */
	public RVMetadataGridHeaderCell(String uuid) {
		super(GridVisualization.headerGuideItemName, uuid);
		
		this.setSupportsInteractionOpacity(false);
		this.setIgnoreDisabledOpacity(true);

		this.setCornerRadius(0.0);

		_topBorder = new CPViewBase();
		this.addView(_topBorder);

		_bottomBorder = new CPViewBase();
		this.addView(_bottomBorder);

		this.setCustomRightEdgePadding(ThemeManager.theme().getPadding5());
	}

	/**
	 * Left empty so selection and hover change nothing visually.
	 */
	@Override
	protected void updateInteractionStates(boolean selected, boolean hover) {
	}

	/**
	 * After the base handling, asks the grid to resize the column whose index setup stored.
	 */
	@Override
	protected void handleClick(int x, int y) {
		super.handleClick(x, y);
		this.gridView.resizeColumnAtIndex(_columnIndex);
	}

	int _columnIndex;

	/**
	 * Runs again on every reuse of a dequeued cell, so each colour and border is reset here. The
	 * first column gets a coloured left border, and the others pass colour 0. The last column,
	 * index columnCount-1, gets the external colour on the right, and the others get the separator
	 * colour. For example, with three columns, index 0 gets external left and separator right,
	 * while index 2 gets external right.
	 */
	public void setup(DashboardTheme theme, int columnIndex, String fieldName, String fieldLabel, int textAlignment, int columnCount) {

		_theme = theme;
		_columnIndex = columnIndex;

		int textColor = getFieldLabelModified() ? ThemeManager.theme().getEditedColor().getColor() : ThemeManager.theme().getForegroundColor().getColor();

		this.setBackgroundColor(ColorUtility.convertToNative(_theme.getWidgetBackgroundColor()));

		this.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
		this.getTextLabel().setTextAlignment(textAlignment);
		this.getTextLabel().setTextColor(ColorUtility.convertToNative(textColor));
		this.getTextLabel().setBackgroundColor(ColorUtility.convertToNative(_theme.getWidgetBackgroundColor()));
		this.getTextLabel().setText(fieldLabel);
		this.getTextLabel().setTextClipping(true);

		this.getSubTextLabel().setText(this.getOriginalFieldName());
		this.getSubTextLabel().setTextAlignment(textAlignment);
		this.getSubTextLabel().setTextClipping(true);

		_topBorder.setBackgroundColor(GridVisualization.getExternalBorderColor(_theme));
		_bottomBorder.setBackgroundColor(GridVisualization.getFixedBorderColor(_theme));

		// add border on the left side
		if (_columnIndex == 0) {
			this.showLeftBorder(GridVisualization.getExternalBorderColorInt(_theme), false);
		} else {
			this.showLeftBorder(0, false);
		}

		// add border on the right side
		if (_columnIndex != (columnCount - 1)) {
			this.showRightBorder(GridVisualization.getVerticalSeparatorColorInt(_theme), false);
		} else {
			this.showRightBorder(GridVisualization.getExternalBorderColorInt(_theme), false);
		}
	}

	CPViewBase _topBorder;
	CPViewBase _bottomBorder;

	/**
	 * The strips are placed before the base layout. The top one sits at y 0 and the bottom one at
	 * height minus border, both full width and one border thick.
	 */
	@Override
	public void sizeChanged(int width, int height) {

		int border = GridVisualization.getBorderWidth();
		this.measureView(_topBorder, 0, 0, width, border);
		this.measureView(_bottomBorder, 0, height - border, width, border);

		super.sizeChanged(width, height);
	}

	/**
	 * Reports the text label width less the right edge padding, for example 120 - 5 = 115 when
	 * that padding is 5.
	 */
	@Override
	protected int textLabelAreaChanged(int textLabelX, int textLabelY, int textLabelWidth, int textLabelHeight) {
		return textLabelWidth - this.getCustomRightEdgePadding();
	}
}
