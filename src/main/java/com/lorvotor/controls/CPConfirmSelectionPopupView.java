/*
 * Builds a fixed-width popup with a title, a single-column grid of selectable cells and one accent
 * button. A click on a cell routes through selectionChanged, which stores the key and re-marks
 * every cell. The button hands the stored key to the caller's callback and closes the popup.
 * getCalculatedHeight sums the parts, and sizeChanged lays them out top to bottom in that popup
 * space.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPConfirmSelectionPopupView extends CPViewBase implements CPPopupViewDelegate {
	/**
	 * The current choice: it starts as the passed key and is replaced on each cell click.
	 */
	String _selectedKey;
	StringBlock _callback;
	int _padding;
	CPLabel _titleLabel;
	CPGridView _grid;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	CPButtonAreaView _buttonAreaView;

	public CPConfirmSelectionPopupView(String contextId, String title, String buttonTitle, ArrayList items, String selectedKey, StringBlock callback) {

		super(contextId);

		_selectedKey = selectedKey;
		_callback = callback;
		_padding = getCurrentTheme().getPadding15();
		_titleLabel = new CPLabel(contextId);
		_titleLabel.setText(title);
		_titleLabel.setFont(getCurrentTheme().getFontSizeH3(), getCurrentTheme().getMediumFont());
		_titleLabel.setTextClipping(true);
		this.addView(_titleLabel);

		_grid = new CPGridView(contextId);
		_grid.rowSpacing = getCurrentTheme().getPadding10();
		_grid.setNeverUseTopAndBottomSpacing(true);
		_grid.rowSeparatorHeight = 0;
		_grid.headerHeight = 0;
		CPGridViewColumnDefinition columnDef = new CPGridViewColumnDefinition(this.getContextId(), null, null);
		columnDef.setDataIsListOfCells(true);
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(columnDef);
		// Row heights come from each cell's own calculated height, looked up by row index.
		_dsh.rowHeightListener = new CPGridViewRowHeightBlock() {
			@Override
			public int invoke(int row, int section) {
				return resolveHeightForRow(row);
			}
		};
				
		ArrayList cells = new ArrayList();
		for (int i = 0; i < items.size(); i++)
		{
			// Every cell reports clicks to this popup rather than to the caller, so the selection
			// is kept in one place.
			CPConfirmSelectionCell cell = new CPConfirmSelectionCell(this.getContextId(), CPTheme.itemGuideStyleExtraLarge, "selectCell", new StringBlock() {
				@Override
				public void invoke(String key) {
					selectionChanged(key);	
				}
			});
			cell.setData(items.get(i));
			// Marks the initially selected item before the grid is shown.
			cell.selectionChanged(_selectedKey);
			cells.add(cell);
		}

		_dsh.setData(cells);
		_grid.setDataSource(_dsh);
		this.addView(_grid);
		_buttonAreaView = new CPButtonAreaView(contextId);
		_buttonAreaView.addCenterButton(null, buttonTitle, new PointExecutionBlock() {
			@Override
            public void invoke(int x, int y) {
				updateClicked();
			}
		}, CPIconButtonStyle.ACCENT);
		this.addView(_buttonAreaView);
	}
	
	void selectionChanged(String key)
	{
		_selectedKey = key;
		// Every cell is told the new key, so the previously checked cell is cleared and the
		// clicked one is checked.
		for (int i = 0; i < _dsh.getData().size(); i++)
		{
			CPConfirmSelectionCell cell = (CPConfirmSelectionCell) _dsh.getData().get(i);
			cell.selectionChanged(_selectedKey);
		}
	}

	private void updateClicked()
	{
		if (_callback != null)
		{
			// Passes whatever key is current, which is the initial selectedKey if no cell was
			// clicked.
			_callback.invoke(_selectedKey);
		}
		CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), true);
	}

	private int resolveHeightForRow(int row)
	{
		CPConfirmSelectionCell view = (CPConfirmSelectionCell)_dsh.getData().get(row);
		return view.getCalculatedHeight();
    }

	@Override
    public int getCalculatedHeight()  {
		int height = _padding;
		_titleLabel.calculateSizeToFit(this.getCalculatedWidth());
		// The title is measured at the popup width here, and sizeChanged reuses this height.
		height += _titleLabel.getCalculatedHeight() + _padding;
		for (int i = 0; i < _dsh.getData().size(); i++)
		{
			height += resolveHeightForRow(i);
		}
		// Rows are separated by spacing, so n rows add n - 1 gaps; for example padding 15, title
		// 30, two rows of 80, spacing 10 and a 60-high button area give 305.
		height += (_dsh.getData().size() - 1) * _grid.rowSpacing;
		height += _padding;
		height += _buttonAreaView.getCalculatedHeight(this.getCalculatedWidth());
		return height;
	}

	@Override
    public int getCalculatedWidth()  {
		return NativeUIUtility.utility().densify(320);
	}

	public static void showPopup(String contextId, CPViewBase parentControl, String title, String buttonTitle, ArrayList items, String selectedKey, StringBlock callback)
	{
		CPConfirmSelectionPopupView view = new CPConfirmSelectionPopupView(contextId, title, buttonTitle, items, selectedKey, callback);
		// The parent control serves as both anchor arguments, and the position is chosen
		// automatically.
		CPPopupManager.showContentPopup(parentControl, parentControl, view, -1, -1, CPPopupPosition.AUTO, null, null);
	}

	@Override
    public void sizeChanged(int width, int height) {

		super.sizeChanged(width, height);
		int offset = _padding;
		// Relies on the title height computed in getCalculatedHeight, since it is not recalculated
		// here.
		int titleHeight = _titleLabel.getCalculatedHeight();
		int bottomHeight = _buttonAreaView.getCalculatedHeight(width);
		int x = _padding;
		this.measureView(_titleLabel, x, offset, width - 2 * _padding, titleHeight, getCurrentTheme().getRestOpacity());
		x = _padding;
		offset += (titleHeight + _padding);
		// The grid takes all the height left between the title and the button area, less a bottom
		// padding.
		int gridHeight = height - offset - bottomHeight - _padding;
		this.measureView(_grid, x, offset, width - 2 * _padding, gridHeight);
		// The button area spans the full width with no side padding.
		x = 0;
		int y = height - bottomHeight;
		this.measureView(_buttonAreaView, x, y, width, bottomHeight);
	}

	private String _popupId;

	@Override
    public String setPopupId(String value) { return _popupId = value; }
	@Override
    public String getPopupId() { return _popupId; }

	@Override
    public void cleanupAfterPopupCloses() {

	}

	@Override
    public void popupClosing() {

	}

	@Override
    public void popupFinishedShowing() {

	}
}
