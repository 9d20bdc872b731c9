/*
 * Shows a palette of int colors as a grid of CPColorCell swatches, with an optional button (text
 * "Automatic" by default) that clears the selection. setColors wraps each int in a ColorInfo,
 * selects the first one and loads them into a single-field multi-column data source. Selection
 * lives only in those isSelected flags: getColor and getColorIndex scan them, and setColor and
 * setColorAtIndex rewrite them before refreshing the grid. calculateWidth and calculateHeight
 * follow the same padding and spacing rules as sizeChanged, so a container can size the view
 * before layout.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPColorListView extends CPViewBase {

	CPGridView _gridview;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	ExecutionBlock _colorChanged;
	CPIconLabelButton _emptyColorButton;
	
	public CPColorListView(int[]colors, ExecutionBlock colorChanged) {
		_colorChanged = colorChanged;

		_emptyColorButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
		_emptyColorButton.setText("Automatic");
		_emptyColorButton.setIsHidden(true);
		_emptyColorButton.addClickHandler(new PointExecutionBlock() {
			
			@Override
			public void invoke(int x, int y) {
				onEmptyColorClick();
			}
		});
		addView(_emptyColorButton);
		
		// -1 means automatic, so resolveColCountFromWidth derives the column count from the width.
		numberOfColumns = -1;
		_gridview = new CPGridView();
		_gridview.rowSeparatorHeight = 0;
		_gridview.headerHeight = 0;
		_gridview.setAlwaysBounceHorizontal(false);
		_gridview.setAlwaysBounceVertical(false);
		addView(_gridview);
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPColorColumn("self", colorChanged));
		_gridview.setDataSource(_dsh);
		this.setColors(colors);
		itemHeight = ThemeManager.theme().getMediumHitSize();
	}
	
	private void onEmptyColorClick() {
		// Index -1 matches no item, so every item is deselected and getColor then returns -1.
		setColorAtIndex(-1);
        _colorChanged.invoke();
	}
	
	/**
	 * Used as the grid's row height and as the per-column width in the size math; it must be
	 * non-zero while numberOfColumns is -1, because it is the divisor there.
	 */
	public int itemHeight;
	
	public int columnSpacing;
	public int rowSpacing;

	public boolean setSupportsEmptyColor(boolean value) {
		_emptyColorButton.setIsHidden(!value);
		return value;
	}
	
	public boolean getSupportsEmptyColor() {
		return !_emptyColorButton.getIsHidden();
	}
	
	public void setEmptyColorText(String title) {
		_emptyColorButton.setText(title);
	}
	
	public void setColors(int[]colors) {
		ArrayList<ColorInfo>dataItems = new ArrayList<ColorInfo>();
		for(int i = 0; i < colors.length; i++) {
			dataItems.add(new ColorInfo(colors[i]));
		}
		// A non-empty palette starts with its first color selected, and an empty one starts with
		// no selection.
		if(dataItems.size() > 0) dataItems.get(0).isSelected = true;
		_dsh.setData(dataItems);
		_gridview.updateData(true);
	}
	
	public CPGridView getGridView() {
		return _gridview;
	}
	
	public int getColor() {
		for(int i = 0, count = _dsh.getData().size(); i < count; i++) {
			ColorInfo colorInfo = (ColorInfo)_dsh.getData().get(i);
			if(colorInfo.isSelected) {
				return colorInfo.color;
			}
		}
		// Returns -1 when nothing is selected, for example after the empty-color button; a palette
		// entry whose value is -1 returns the same.
		return -1;
	}
	
	public int getColorIndex() {
		for(int i = 0, count = _dsh.getData().size(); i < count; i++) {
			ColorInfo colorInfo = (ColorInfo)_dsh.getData().get(i);
			if(colorInfo.isSelected) {
				return i;
			}
		}
		return -1;
	}
	
	public void setColorAtIndex(int index) {
		for(int i = 0, count = _dsh.getData().size(); i < count; i++) {
			ColorInfo colorInfo = (ColorInfo)_dsh.getData().get(i);
			colorInfo.isSelected = i == index;
		}
		_gridview.updateData(true);
	}

	public void setColor(int color) {
		for(int i = 0, count = _dsh.getData().size(); i < count; i++) {
			ColorInfo colorInfo = (ColorInfo)_dsh.getData().get(i);
			// Every entry equal to color becomes selected, so equal entries end up selected
			// together, and a color not in the palette clears the selection.
			colorInfo.isSelected = colorInfo.color == color;
		}
		_gridview.updateData(true);
	}

	private int _sidePadding;
	
	public int setSidePadding(int value) {
		_sidePadding = value;
		return value;
	}

	public int getSidePadding() {
		return _sidePadding;
	}
	
	public int numberOfColumns;

	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		
		int top = getSidePadding();
		int left = getSidePadding();
		int width = newWidth - getSidePadding() * 2;
		int height = newHeight - getSidePadding() * 2;

		// The visible button takes its calculated height off the top of the padded box, and the
		// grid gets the rest.
		if(!_emptyColorButton.getIsHidden()) {
			measureView(_emptyColorButton, left, top, width, _emptyColorButton.getCalculatedHeight());
			top += _emptyColorButton.getCalculatedHeight();
			height -= _emptyColorButton.getCalculatedHeight();
		}
		
		int oldNumberOfColumns = _dsh.numberOfColumns;
		// The full newWidth is passed here because resolveColCountFromWidth subtracts the side
		// padding itself.
		_dsh.numberOfColumns = this.resolveColCountFromWidth(newWidth);		
		
		// The data is invalidated and reloaded only when the column count actually changes.
		if(oldNumberOfColumns != _dsh.numberOfColumns) {
			_dsh.invalidateData();
			_gridview.updateData(true);
		}

		_gridview.rowSpacing = rowSpacing;
		_gridview.columnSpacing = columnSpacing;
		_gridview.rowHeight = itemHeight;
		measureView(_gridview, left, top, width, height);
	}
	
	protected int resolveColCountFromWidth(int width) {
		if (numberOfColumns == -1) {
            // With width 320, side padding 10 and itemHeight 44, this gives (320-20)/44 = 6
            // columns; column spacing is not counted.
            return (width - getSidePadding() * 2) / itemHeight;
        } else {
        	return this.numberOfColumns;
        }
	}

	public int calculateNumberOfColumnsToKeepEvenPerRow(int width) {
		int numColumns = resolveColCountFromWidth(width);
		int count = _dsh.getData().size();
		// Finds the largest divisor of the item count that does not exceed the fitting column
		// count; with 12 colors and 5 fitting columns it returns 4, which fills three rows evenly.
		for(int i = Math.min(count, numColumns); i > 0; i--) {
			if(count % i == 0) {
				return i;
			}
		}
		// This is reached only when the palette is empty or no column fits.
		return numColumns;
	}

	public int calculateWidth(int numColumns) {
		// With 4 columns, itemHeight 44, columnSpacing 4 and padding 10, the width is 176 + 20 +
		// 20 = 216.
		return numColumns * itemHeight + (numColumns+1) * columnSpacing + getSidePadding() * 2;
	}
	
	public int calculateHeight(int width) {
		int numColumns = resolveColCountFromWidth(width);
		// When no column fits, the height is 0 and the row division below is skipped.
		if (numColumns == 0) {
			return 0;
		}
		int count = _dsh.getData().size();
		// With 10 colors in 4 columns there are 3 rows; with itemHeight 44 and rowSpacing 4, the
		// height is 132 + 16 = 148 before the button and padding are added.
		int rowCount = (int)Math.ceil(count / (double)numColumns);
		int height = rowCount * itemHeight + (rowCount+1) * rowSpacing;
		
		if(!_emptyColorButton.getIsHidden()) {
			// The button is sized first so that its calculated height is current.
			_emptyColorButton.calculateSizeToFit();
			height += _emptyColorButton.getCalculatedHeight();
		}
		
		return height + getSidePadding() * 2;
	}
	
	@Override
	public boolean setShouldSteaFocusFromTextEditors(boolean stealFocus) {
		_emptyColorButton.setShouldSteaFocusFromTextEditors(stealFocus);
		((CPColorColumn)_dsh.getColumn()).setShouldSteaFocusFromTextEditors(stealFocus);
		super.setShouldSteaFocusFromTextEditors(stealFocus);
		return stealFocus;
	}

	@Override
	public boolean getShouldSteaFocusFromTextEditors() {
		return super.getShouldSteaFocusFromTextEditors();
	}

}
