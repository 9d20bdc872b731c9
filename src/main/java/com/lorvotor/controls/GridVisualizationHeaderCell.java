/*
 * Header cell for one grid column: it shows the column title in an animated label between a top
 * and a bottom border view, with a sort icon on the right and left and right borders chosen from
 * the column's position. setup stores the theme, column index and sort state; it sets the theme
 * before calling updateSortInfo, which reads it. Tapping the sort icon opens a popup of Ascending,
 * Descending, None and Clear all items, each carrying a GridColumnSortInfo. A chosen item's string
 * goes to the delegate's columnSortingChanged along with the column index. The identifiers
 * "fixedLeftHeaderCell" and "fixedRightHeaderCell" change the border rules, and fixed right cells
 * skip sort setup in setup.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;

import java.util.ArrayList;

public class GridVisualizationHeaderCell extends CPGridViewItemCellBase{

	 int _columnIndex;

	 String _headerText;

	 boolean _allowSort;
	 boolean _allowMultiSort;

	 DashboardTheme _theme;

	 /**
	  * Total number of sorts across the grid, passed to the popup items and the sort icon.
	  */
	 int _currentNumberOfSorts;

	public GridVisualizationCellDelegate delegate;

	GridSortIconView _sortIcon;

	AnimatedLabel _animatedLabel;

	/**
	 * This column's current sort entry, or null when the column is unsorted.
	 */
	GridColumnSortInfo _sortInfo;

	boolean _isFixedLeftHeaderCell = false;
	boolean _isFixedRightHeaderCell = false;

	/**
	 * In editor view, a new sort on an unsorted column gets sort index -1 under multi-sort.
	 */
	boolean _isInEditorView;

	CPViewBase _topBorder;
	CPViewBase _bottomBorder;

	public GridVisualizationHeaderCell(String identifier, boolean isInEditorView){
		super(GridVisualization.headerGuideItemName, identifier);

		this._isInEditorView = isInEditorView;

		// The identifier string marks fixed left and fixed right header cells.
		this._isFixedLeftHeaderCell = identifier.equals("fixedLeftHeaderCell");
		this._isFixedRightHeaderCell = identifier.equals("fixedRightHeaderCell");

		this.setSupportsInteractionOpacity(false);
		this.setIgnoreDisabledOpacity(true);

		this.setCornerRadius(0);

        // The two border views are sized as strips in sizeChanged.
        _topBorder = new CPViewBase();
        addView(_topBorder);

        _bottomBorder = new CPViewBase();
        addView(_bottomBorder);

		_animatedLabel = new AnimatedLabel();
		this.addView(_animatedLabel);
	}

	//Overrides for Click
    @Override
    protected ArrayList resolvePopupItems()
    {
        // Ascending and Descending items are always added, None only when the column is sorted,
        // and Clear all according to the check below; each item's block forwards its action string
        // to handleSortChanged.
        ArrayList list = new ArrayList();
        String font = ThemeManager.theme().getRegularFontName();
        int color = ThemeManager.theme().getForegroundColor().getColor();

        boolean hasSortInfo = _sortInfo != null;

        int numberOfSortsAvailable;
        // With multi-sort, a sorted column keeps its own sortIndex, so switching direction keeps
        // its position. An unsorted column takes the next free slot (2 existing sorts give 2), or
        // -1 in editor view. Without multi-sort the index is always 0.
        if (_allowMultiSort)
        {
            if (hasSortInfo)
            {
                numberOfSortsAvailable = _sortInfo.sortIndex;
            }
            else if(_isInEditorView)
            {
            	numberOfSortsAvailable = -1;
            }
            else
            {
                numberOfSortsAvailable = _currentNumberOfSorts;
            }
        }
        else
        {
            numberOfSortsAvailable = 0;
        }

        GridColumnSortInfo adHocInfo = new GridColumnSortInfo(DashboardSortingType.ASC, numberOfSortsAvailable, _columnIndex,"");

        list.add(new GridSortPopupItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.asc), font, color, adHocInfo, _currentNumberOfSorts, false, _sortInfo != null && _sortInfo.sortType == DashboardSortingType.ASC, "Ascending", new CancellableObjectBlock() {

			public boolean invoke(Object actionReference) {

				return handleSortChanged((String)actionReference);
			}
		}));

        adHocInfo = new GridColumnSortInfo(DashboardSortingType.DESC, numberOfSortsAvailable, _columnIndex,"");

        list.add(new GridSortPopupItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.desc), font, color, adHocInfo, _currentNumberOfSorts, false, _sortInfo != null && _sortInfo.sortType == DashboardSortingType.DESC, "Descending", new CancellableObjectBlock() {

			public boolean invoke(Object actionReference) {

				return handleSortChanged((String)actionReference);
			}
		}));

        // None and Clear all share one entry of type NONE with index -1; only the Clear all item
        // passes true, which tells the two apart.
        adHocInfo = new GridColumnSortInfo(DashboardSortingType.NONE, -1, _columnIndex,"");

        if (hasSortInfo)
        {
            list.add(new GridSortPopupItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), font, color, adHocInfo, _currentNumberOfSorts, false, false, "None", new CancellableObjectBlock() {

    			public boolean invoke(Object actionReference) {

    				return handleSortChanged((String)actionReference);
    			}
    		}));
        }

        // "Clear all" is skipped when this column holds the only sort, since "None" already covers it
        if (_currentNumberOfSorts == 1 && (_sortInfo == null || _sortInfo.sortIndex != 0) || _currentNumberOfSorts > 1)
        {
        	// With one sort held by another column, or by this column at an index other than 0,
        	// Clear all shows. With one sort held by this column at index 0 it is skipped. With
        	// two or more sorts it always shows.
        	list.add(new GridSortPopupItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.clearAll), font, color, adHocInfo, _currentNumberOfSorts, true, false , "Clear all" , new CancellableObjectBlock() {

    			public boolean invoke(Object actionReference) {

    				return handleSortChanged((String)actionReference);
    			}
    		}));

        }

        return list;
    }

    @Override
    protected String resolvePopupTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sort) + " " + _headerText;
    }

    @Override
    protected void handleClick(int x, int y){
    	// After the base click handling, asks the grid to resize this column.
    	super.handleClick(x, y);

    	//Resizing
    	gridView.resizeColumnAtIndex(_columnIndex);
    }

 	/**
 	 * Left empty, so highlight and selection changes do nothing to this cell.
 	 */
 	@Override
 	protected void updateInteractionStates(boolean isHighlighted, boolean isSelected)
    {

 	}


 	/**
 	 * allowMultiSort counts only when allowSort is true. Fixed right cells skip updateSortInfo
 	 * here, so setup creates no sort icon for them.
 	 */
 	public void setup(DashboardTheme theme, int columnIndex, String columnName, int columnNameAlignment, GridColumnSortInfo sortInfo, int numberOfSorts, int firstRowHeaderIndex, int lastRowHeaderIndex, int rightBorderTypeFlag, boolean allowSort, boolean allowMultiSort)
 	{
 		_sortInfo = sortInfo;
 		_currentNumberOfSorts = numberOfSorts;
 		_allowSort = allowSort;
 		_allowMultiSort = allowSort && allowMultiSort;
 		_theme = theme;
 		_columnIndex = columnIndex;

 		if (!_isFixedRightHeaderCell) {
 			this.updateSortInfo(_sortInfo, _currentNumberOfSorts, _allowSort, _allowMultiSort);
		}

 		this.setText(columnName);

 	    this.setBackgroundColor(ColorUtility.convertToNative(_theme.getWidgetBackgroundColor()));

 		_animatedLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getBoldFont());
 		_animatedLabel.setTextAlignment(columnNameAlignment);
 		_animatedLabel.setTextColor(ColorUtility.convertToNative(ColorUtility.transitionAlpha(_theme.getForegroundColor(), DashboardTheme.OPACITY_80)));
 	    _animatedLabel.setBackgroundColor(ColorUtility.convertToNative(_theme.getWidgetBackgroundColor()));

	    _topBorder.setBackgroundColor(GridVisualization.getExternalBorderColor(_theme));
	    _bottomBorder.setBackgroundColor(GridVisualization.getFixedBorderColor(_theme));

	    // The left border shows on column 0 when the cell is fixed left or row headers start at 0,
	    // and on every fixed right cell. Fixed right cells use the fixed border color and the
	    // others the external color. Any other cell gets color 0.
	    boolean showFixedLeftHeaderBorderColor = (columnIndex == 0 && (_isFixedLeftHeaderCell || firstRowHeaderIndex == 0)) || _isFixedRightHeaderCell;

 	    if (showFixedLeftHeaderBorderColor){
 	    	int leftBordercolor = 0;

 	    	if (_isFixedRightHeaderCell) {
 	    		leftBordercolor = GridVisualization.getFixedBorderColorInt(_theme);
			}else {
				leftBordercolor = GridVisualization.getExternalBorderColorInt(_theme);
			}

 	    	this.showLeftBorder(leftBordercolor, false);
 	    }else{
 	    	this.showLeftBorder(0, false);
 	    }

 		// Right border cases: a fixed left cell just before firstRowHeaderIndex gets the fixed
 		// color. The last column of the span with rightBorderTypeFlag 0, or any fixed right cell,
 		// gets the external color. Other non-last columns get the separator color. With
 		// firstRowHeaderIndex 1 and lastRowHeaderIndex 3, column 3 is the last because 3-1 equals
 		// 2.
 		boolean isStartSteppedLeftHeaderCell = columnIndex + 1 == firstRowHeaderIndex &&  _isFixedLeftHeaderCell;

 		if (isStartSteppedLeftHeaderCell || columnIndex - firstRowHeaderIndex == lastRowHeaderIndex - 1 && rightBorderTypeFlag == 0 || _isFixedRightHeaderCell) {
 			this.showRightBorder(isStartSteppedLeftHeaderCell ? GridVisualization.getFixedBorderColorInt(_theme): GridVisualization.getExternalBorderColorInt(_theme), false);
 		}else {
 			if (columnIndex - firstRowHeaderIndex != lastRowHeaderIndex - 1) {
 				this.showRightBorder(GridVisualization.getVerticalSeparatorColorInt(_theme), false);
			}else {
				this.showRightBorder(0, false);
			}
		}
 	}

 	/**
 	 * The icon is created on the first call and reused after that; it is hidden whenever sorting
 	 * is not allowed.
 	 */
 	public void updateSortInfo(GridColumnSortInfo sortInfo, int numberOfSorts, boolean allowSort, boolean allowMultiSort)
 	{
 		_sortInfo = sortInfo;
 		_currentNumberOfSorts = numberOfSorts;
 		_allowSort = allowSort;
 		_allowMultiSort = allowSort && allowMultiSort;

 		if (_sortIcon == null)
 		{
 			_sortIcon = new GridSortIconView(_theme.getForegroundColor(), _sortInfo, _currentNumberOfSorts, false, false);
 			addView(_sortIcon);
 		}

 		_sortIcon.updateSortInfo(_sortInfo, _currentNumberOfSorts, _theme.getForegroundColor());

 		_sortIcon.addClickHandler(new PointExecutionBlock() {

			public void invoke(int x, int y) {
	 			// The popup is anchored at the sort icon.
	 			showPopup(_sortIcon);
			}
 		});

 		_sortIcon.setIsHidden( !_allowSort );
 	}

 	/**
 	 * Always returns true; with no delegate set, the change goes nowhere.
 	 */
 	private boolean handleSortChanged(String adHocJSONString)
    {
 		if (delegate != null) {
 			delegate.columnSortingChanged(adHocJSONString, _columnIndex);
		}

 		return true;
    }

 	public void setText(String text){
 		_headerText = text;
 		_animatedLabel.setText(_headerText);
 	}

 	@Override
 	public boolean getHasRightContent() {
 		// A right content area is reserved only when sorting is allowed.
 		return _allowSort;
 	}

 	@Override
 	protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide layoutInfo)
 	{
 		super.layoutRightContentArea(contentIndex, rightArea, layoutInfo);

 		this.layoutButton(_sortIcon, true, true, rightArea, layoutInfo);
 	}

 	@Override
 	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutInfo){
 		super.layoutCenterContentArea(x, width, height, layoutInfo);

 		int borderWidth = GridVisualization.getBorderWidth();

 		// The label is inset by the border width at top and bottom, so it does not cover the
 		// border strips.
 		this.measureView(_animatedLabel, x, borderWidth, width, height - (borderWidth * 2));
 	}

 	@Override
 	public void sizeChanged(int w, int h) {
 		int borderWidth = GridVisualization.getBorderWidth();

 		// Both borders are full-width strips one border width tall, sized before the base class
 		// lays out the content.
 		this.measureView(_topBorder, 0, 0, w, borderWidth);
 		this.measureView(_bottomBorder, 0, h - borderWidth, w, borderWidth);
 		super.sizeChanged(w, h);
	}

 	@Override
 	protected boolean handlesUIInteraction() {
 		return true;
 	}

 	@Override
 	public boolean getHasCenterContentArea(){
 		return true;
 	}


}
