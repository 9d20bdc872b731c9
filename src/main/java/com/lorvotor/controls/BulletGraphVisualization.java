/*
 * Draws one horizontal bar per data row on a shared scale, either as a plain linear gauge or, when
 * built as a bullet graph, with a target value for each row. reloadData picks the label, value and
 * target columns, computes the min/max range, turns each numeric row into a BulletGraphData item
 * and hands the list to a single-column grid data source; cellDataSet then configures each cell.
 * sizeChanged sizes the grid rows and lays out a footer of three band boundary indicators with
 * value labels, deciding which labels have room. _range, _formattingSpec and _hasData are shared
 * across these steps, so the footer is drawn only once _range is set and _hasData is true.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.reportplus.dashboardmodel.GaugeBand;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.LinearGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

public class BulletGraphVisualization extends BaseVisualization implements CPGridViewCellSetupDelegate {

    /**
     * Uses the widget's current visualization settings first and the wrapper's initial settings
     * second, returning null when neither is a GaugeVisualizationSettings; reloadData and
     * styleFooterLabels dereference the result directly, so those paths need gauge settings to be
     * present.
     */
    public GaugeVisualizationSettings getSettings() {
        if (widgetWrapper.widget.getVisualizationSettings() instanceof GaugeVisualizationSettings) {
            return (GaugeVisualizationSettings) widgetWrapper.widget.getVisualizationSettings();
        } else if (widgetWrapper.initialVisualizationSettings instanceof GaugeVisualizationSettings) {
            return (GaugeVisualizationSettings) widgetWrapper.initialVisualizationSettings;
        }
        return null;
    }

    /**
     * Changed only through toggleNoData; sizeChanged skips the band footer while it is false.
     */
    boolean _hasData = false;
    /**
     * Fixed at construction; when false, target cells are never read and every row gets the -1.0
     * target value.
     */
    boolean _isBulletGraph;

    /**
     * Column indexes are filled in by reloadData; -1 means the column could not be resolved.
     */
    int _labelColumnIndex;
    @Override
    protected int getLabelColumnIndex() {
        return _labelColumnIndex;
    }
    int _valueColumnIndex;
    public int getValueColumnIndex() {
        return _valueColumnIndex;
    }
    int _targetColumnIndex;
    public int getTargetColumnIndex() {
        return _targetColumnIndex;
    }    NumberFormattingSpec _formattingSpec;
    /**
     * The shared scale handed to every cell and used for the footer x positions; reloadData may
     * overwrite either end with the configured minimum or maximum.
     */
    MinMaxRange _range;
    /**
     * When true, reloadData builds the row list but does not attach it to the grid, and each new
     * cell is created with the flag's value at that moment.
     */
    public boolean skipRender;

    /**
     * sizeChanged clamps the grid row height between _minHeight and _maxHeight.
     */
    CPGridView _grid; int _maxHeight; int _minHeight;
    int _numberOfRowsInView;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    CPView _firstBandIndicator;
    CPLabel _firstBandLabel;
    CPView _secondBandIndicator;
    CPLabel _secondBandLabel;
    CPView _thirdBandIndicator;
    CPLabel _thirdBandLabel;

    /**
     * Width in pixels of each band boundary indicator, densified once when the class is loaded.
     */
    public static int BAND_INDICATOR_WIDTH = NativeUIUtility.utility().densify(2);

    public BulletGraphVisualization(boolean isBulletGraph) {
        super();

        _isBulletGraph = isBulletGraph;

        // Rows sit flush, with no header, no separators, no selection highlight and no vertical
        // bounce.
        _grid = new CPGridView();
        _grid.headerHeight = 0;
        _grid.selectionType = CPGridViewSelectionType.NONE;
        _grid.rowSeparatorHeight = 0;
        _grid.setAlwaysBounceVertical(false);

        _grid.setScrollbarsAlwaysVisible(false, true);

        // looking to see 10 rows when the view can fit 10.
        // if not, let's go with minimum of 50px and maximum of 70
        _maxHeight = NativeUIUtility.utility().densify(70);
        _minHeight = NativeUIUtility.utility().densify(50);

        // *********MARK: Data Source Helper
        _numberOfRowsInView = 10;
        // skipRender is read each time the block creates a cell, not when the helper is built.
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(
        new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String i) {
                return new BulletGraphCell(i, skipRender);
            }
        }));
        _dsh.numberOfColumns = 1;

        // The three indicator and label pairs form the footer; styleFooterLabels colors them and
        // sizeChanged positions them.
        addView(_grid);
        _firstBandIndicator = new CPView();
        addView(_firstBandIndicator);

        _firstBandLabel = new CPLabel();
        addView(_firstBandLabel);

        _secondBandIndicator = new CPView();
        addView(_secondBandIndicator);

        _secondBandLabel = new CPLabel();
        addView(_secondBandLabel);

        _thirdBandIndicator = new CPView();
        addView(_thirdBandIndicator);

        _thirdBandLabel = new CPLabel();
        addView(_thirdBandLabel);

    }


    /**
     * Every path that finds no usable data ends in toggleNoData(false), which hides the grid.
     */
    @Override
    protected void reloadData() {
        super.reloadData();
        IDataTableResult data = widgetWrapper.getData();
        if (hasData()) {
            // A linear gauge data spec fixes the layout: label in column 0, value in column 1, and
            // target in column 2 only when the spec names a target and the table has at least
            // three columns.
            LinearGaugeVisualizationDataSpec spec = widgetWrapper.widget.getVisualizationDataSpec() instanceof LinearGaugeVisualizationDataSpec ? (LinearGaugeVisualizationDataSpec) widgetWrapper.widget.getVisualizationDataSpec() : null;
            if (spec != null) {
                _labelColumnIndex = 0;
                _valueColumnIndex = 1;
                _targetColumnIndex = spec.getTarget() != null && data.getTable().getColumnCount() > 2 ? 2 : -1;
            } else {
                // Otherwise columns are looked up by the field names in the settings; a missing
                // value column falls back to the first numeric column, while a missing label
                // column is handled further down.
                _valueColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(data, this.getSettings().getValueColumnName());
                _targetColumnIndex = this.getSettings().getTargetColumnName() != null ? DataTableResultHelper.resolveColumnIndexForFieldName(data, this.getSettings().getTargetColumnName()) : -1;
                _labelColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(data, this.getSettings().getLabelColumnName());
                if (_valueColumnIndex == -1) {
                    _valueColumnIndex = DataTableResultHelper.resolveFirstNumericColumn(data);
                }
            }
            //if no value column, reject
            TableColumn column = _valueColumnIndex != -1 ? DataTableResultHelper.getColumnAtIndex(data, _valueColumnIndex) : null;
            if (column != null) {
                int i;
                ArrayList arraylist = new ArrayList();
                styleFooterLabels();
                _formattingSpec = DataTableResultHelper.resolveNumberSpec(column);
                _range = DataTableResultHelper.findMinMax(data, _valueColumnIndex, data.getTable().hasTotalsRow());
                // findMinMax leaves these starting extremes untouched when no row had a value, so
                // the range is empty and the widget shows no data.
                if (_range.min == Double.MAX_VALUE && _range.max == -Double.MAX_VALUE) {
                    toggleNoData(false);
                    return;
                }
                // The configured minimum and maximum override the data range independently; e.g.
                // data spanning 12..87 with a maximum set to 100 gives a scale of 12..100.
                if (this.getSettings().getMinimum() != null && !NativeDataLayerUtility.isNullDouble(this.getSettings().getMinimum().getValue())) {
                    _range.min = NativeDataLayerUtility.unwrapDouble(this.getSettings().getMinimum().getValue());
                }
                if (this.getSettings().getMaximum() != null && !NativeDataLayerUtility.isNullDouble(this.getSettings().getMaximum().getValue())) {
                    _range.max = NativeDataLayerUtility.unwrapDouble(this.getSettings().getMaximum().getValue());
                }
                final int columns = DataTableResultHelper.getColumnCount(data);
                // Without a label column, the first column other than the value column is used; in
                // a single-column table the index stays -1 and rows get no display text.
                if (_labelColumnIndex == -1) {
                    for (i = 0; i < columns; i++) {
                        if (i != _valueColumnIndex) {
                            _labelColumnIndex = i;
                            break;
                        }
                    }
                }
                // fetch the data
                final int rows = DataTableResultHelper.getRowCount(data);
                // Rows whose value is not a Double are skipped, so the list can be shorter than
                // the table; rowIndex keeps the table row for tooltips and click reporting.
                for (int row = 0; row < rows; row++) {
                    BulletGraphData bulletGraphData = new BulletGraphData();
                    bulletGraphData.rowIndex = row;
                    if (_valueColumnIndex != -1) {
                        Object valueCell = DataTableResultHelper.getCellValue(data, row, _valueColumnIndex);
                        if (!(valueCell instanceof Double)) {
                            continue;
                        }
                        bulletGraphData.value = (Double) valueCell;
                        bulletGraphData.formattedValue = DataTableResultHelper.getCellFormattedValue(data, row, _valueColumnIndex);
                    }
                    // -1.0 stands for no target; extractToolTipInfo checks for it to leave out the
                    // target line.
                    if (_targetColumnIndex != -1 && _isBulletGraph) {
                        Object targetCell = DataTableResultHelper.getCellValue(data, row, _targetColumnIndex);
                        if (targetCell instanceof Double) {
                            bulletGraphData.targetValue = (Double) targetCell;
                        } else {
                            bulletGraphData.targetValue = -1.0d;
                        }
                        bulletGraphData.targetFormattedValue = DataTableResultHelper.getCellFormattedValue(data, row, _targetColumnIndex);
                    } else {
                        bulletGraphData.targetValue = -1.0d;
                    }
                    if (_labelColumnIndex != -1) {
                        bulletGraphData.displayValue = DataTableResultHelper.getCellFormattedValue(data, row, _labelColumnIndex);
                    }
                    arraylist.add(bulletGraphData);
                }
                // The helper always receives the new list; skipRender only decides whether the
                // grid is rebound and redrawn.
                _dsh.setData(arraylist);
                if (!skipRender) {
                    _grid.setDataSource(_dsh);
                    _grid.updateData(true);
                }
                // Runs the layout again so row height and footer follow the new row count and
                // range.
                this.triggerSizeChanged();
            } else {
                toggleNoData(false);
            }
        } else {
            toggleNoData(false);
        }
    }


    /**
     * Keeps the grid's visibility and _hasData in step with the base no-data state.
     */
    @Override
    protected void toggleNoData(boolean hasData) {
        super.toggleNoData(hasData);
        _grid.setIsHidden(!hasData);
        _hasData = hasData;
    }


    /**
     * Needs at least three bands and styles them in reverse: band 0 colors the third (rightmost)
     * pair, band 1 the second and band 2 the first. With fewer bands the footer views keep their
     * current styling.
     */
    private void styleFooterLabels() {
        if (this.getSettings().getGaugeBands() != null && this.getSettings().getGaugeBands().size() > 2) {
            int colorNumber = VisualizationHelper.resolveBandColor(this.getSettings().getGaugeBands().get(0).getColor(), getTheme());
            _thirdBandIndicator.setBackgroundColor(ColorUtility.convertToNative(colorNumber));
            this._thirdBandLabel.setTextColor(ColorUtility.convertToNative(colorNumber));
            this._thirdBandLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());

            colorNumber = VisualizationHelper.resolveBandColor(this.getSettings().getGaugeBands().get(1).getColor(), getTheme());
            _secondBandIndicator.setBackgroundColor(ColorUtility.convertToNative(colorNumber));
            this._secondBandLabel.setTextColor(ColorUtility.convertToNative(colorNumber));
            this._secondBandLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());

            colorNumber = VisualizationHelper.resolveBandColor(this.getSettings().getGaugeBands().get(2).getColor(), getTheme());
            _firstBandIndicator.setBackgroundColor(ColorUtility.convertToNative(colorNumber));
            this._firstBandLabel.setTextColor(ColorUtility.convertToNative(colorNumber));
            this._firstBandLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        }
    }


    /**
     * The footer is laid out only when the settings hold three or more bands, a range has been
     * computed and _hasData is set; otherwise all six footer views are hidden.
     */
    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);
        if (widgetWrapper != null && this.getSettings() != null && this.getSettings().getGaugeBands() != null && this.getSettings().getGaugeBands().size() > 2 && this._range != null && this._hasData) {
            toggleIndicatorViews(true);
            //find three ranges
            GaugeBand band1 = this.getSettings().getGaugeBands().get(0);
            // Band 0 is resolved against the full range; its upper bound becomes the right-hand
            // label.
            MinMaxRange value1bounds = DataTableResultHelper.resolveRangeForBand(band1, _range, _range);
            _thirdBandLabel.setText(ChartsUtility.labelForValue(value1bounds.max, _formattingSpec.getApplyMkFormat(),
                    VisualizationHelper.resolveNegativeFormatType(_formattingSpec.getNegativeFormat()),
                    VisualizationHelper.resolveFormattingType(_formattingSpec.getFormatType()),
                    _formattingSpec.getDecimalDigits(),
                    _formattingSpec.getShowGroupingSeparator(),
                    _formattingSpec.getCurrencySymbol(),
                    _formattingSpec.getLocale()
            ));
            // Band 1 is resolved within the part of the scale below band 0's lower bound; its
            // upper bound labels the second indicator and its lower bound the first.
            MinMaxRange filterRange2 = new MinMaxRange(_range.min, value1bounds.min);
            GaugeBand band2 = this.getSettings().getGaugeBands().get(1);
            MinMaxRange value2bounds = DataTableResultHelper.resolveRangeForBand(band2, filterRange2, _range);

            _secondBandLabel.setText(ChartsUtility.labelForValue(value2bounds.max, _formattingSpec.getApplyMkFormat(),
                    VisualizationHelper.resolveNegativeFormatType(_formattingSpec.getNegativeFormat()),
                    VisualizationHelper.resolveFormattingType(_formattingSpec.getFormatType()),
                    _formattingSpec.getDecimalDigits(),
                    _formattingSpec.getShowGroupingSeparator(),
                    _formattingSpec.getCurrencySymbol(),
                    _formattingSpec.getLocale()
            ));

            _firstBandLabel.setText(ChartsUtility.labelForValue(value2bounds.min, _formattingSpec.getApplyMkFormat(),
                    VisualizationHelper.resolveNegativeFormatType(_formattingSpec.getNegativeFormat()),
                    VisualizationHelper.resolveFormattingType(_formattingSpec.getFormatType()),
                    _formattingSpec.getDecimalDigits(),
                    _formattingSpec.getShowGroupingSeparator(),
                    _formattingSpec.getCurrencySymbol(),
                    _formattingSpec.getLocale()
            ));

            //arrange labels
            _thirdBandLabel.calculateSizeToFit();

            // Footer metrics come from the third label's measured height h: padding p is 35% of h,
            // truncated, and the footer takes h + 3p, e.g. h = 40 gives p = 14 and an 82-pixel
            // footer.
            int sizerFooterHeight = _thirdBandLabel.getCalculatedHeight();
            int sizerFooterPadding = (int) (sizerFooterHeight * 0.35);
            int totalFooterHeight = sizerFooterHeight + sizerFooterPadding * 2 + sizerFooterPadding;

            // Aims for ten rows per view height, then clamps; e.g. 600 px tall at density 1 gives
            // rows of 60, while 400 px gives 40, which is raised to 50.
            _grid.rowHeight = Math.max(_minHeight, Math.min(newHeight / _numberOfRowsInView, _maxHeight));

            int totalGridHeight = _grid.rowHeight * _dsh.getData().size();

            // By default the footer is pinned to the bottom; when rows plus footer fit, it moves
            // up to sit p below the last row, e.g. 3 rows of 60 with an 82 footer in 600 px puts
            // it at 194.
            int footerTop = newHeight - totalFooterHeight + sizerFooterPadding;
            if (totalGridHeight + totalFooterHeight < newHeight) {
                footerTop = (totalGridHeight + sizerFooterPadding);
            }

            // The grid always gets the full height above the footer, even when its rows are
            // shorter.
            measureView(_grid, 0, 0, newWidth, newHeight - totalFooterHeight);

            //find x values for the indicators and hide labels as necessary
            //leave padding on right for scrollbar
            int validWidth = newWidth - ThemeManager.theme().getScrollbarPadding();
            // Each boundary x is the value's fraction of the range times the usable width, e.g.
            // range 0..100, boundary 30 and width 300 give x = 90. localValue1minX comes from band
            // 1's lower bound, localValue2minX from band 0's.
            int localValue1minX = (int) (((value2bounds.min - _range.min) / (_range.max - _range.min)) * validWidth);
            int localValue2minX = (int) (((value1bounds.min - _range.min) / (_range.max - _range.min)) * validWidth);
            // The third indicator is right-aligned at the end of the usable width rather than
            // placed from a value.
            int sizerColumnX = validWidth - BAND_INDICATOR_WIDTH;

            _thirdBandLabel.calculateSizeToFit();
            _secondBandLabel.calculateSizeToFit();
            _firstBandLabel.calculateSizeToFit();

            double disabledOpacity = ThemeManager.theme().getDisabledOpacity();

            // Overflow means the third label plus 2p no longer fits between the second and third
            // indicators; e.g. width 50 and p 14 need 78, so indicators at 250 and 298 overflow.
            // xDifference is the third label's left edge, p before its indicator.
            boolean isLabelOverflow = _thirdBandLabel.getCalculatedWidth() + sizerFooterPadding * 2 >= sizerColumnX - localValue2minX;
            int xDifference = sizerColumnX - _thirdBandLabel.getCalculatedWidth() - sizerFooterPadding;
            //always going to show third band
            measureView(_thirdBandLabel, xDifference, footerTop + sizerFooterPadding,
                    _thirdBandLabel.getCalculatedWidth(), sizerFooterHeight, 1);
            // Indicators span the footer height plus 2p starting at footerTop, while labels start
            // p lower.
            measureView(_thirdBandIndicator, sizerColumnX, footerTop, BAND_INDICATOR_WIDTH, sizerFooterHeight + sizerFooterPadding * 2);

            //second band is dimmed and its label hidden when the third label overflows onto it
            double secondBandOpacity = isLabelOverflow ? disabledOpacity : 1.0;
            // Starts dimmed; the branches below raise it to full opacity, in some cases even while
            // its label stays hidden.
            double firstBandOpacity = disabledOpacity;
            // Label space counts p on both sides; each label is first placed to end before its
            // indicator.
            int secondLabelSpace = _secondBandLabel.getCalculatedWidth() + sizerFooterPadding * 2;
            int firstLabelSpace = _firstBandLabel.getCalculatedWidth() + sizerFooterPadding * 2;
            //labels start out left of their indicators
            int secondLabelX = localValue2minX - secondLabelSpace;
            int firstLabelX = localValue1minX - firstLabelSpace;
            boolean firstFitsLeft = firstLabelX >= 0;
            boolean hideFirstBandLabel;

            // Without overflow, when the labels collide the second label is tried to the right of
            // its indicator, which is allowed only if it still ends before xDifference.
            if (!isLabelOverflow) {
                if (firstFitsLeft) {
                    //does the second label reach back to the first indicator?
                    hideFirstBandLabel = localValue1minX + BAND_INDICATOR_WIDTH + sizerFooterPadding + secondLabelSpace >= localValue2minX;
                    // The first label collides when the first indicator, a gap p and the second
                    // label's space reach the second boundary; moving the second label right
                    // clears that, so the first is shown again.
                    if (hideFirstBandLabel) {
                        //can second move to the right of its indicator without hitting third?
                        if (secondLabelSpace + localValue2minX < xDifference) {
                            secondLabelX = BAND_INDICATOR_WIDTH + localValue2minX + sizerFooterPadding;
                            hideFirstBandLabel = false;
                            firstBandOpacity = 1.0;
                        }
                    } else {
                        firstBandOpacity = 1.0;
                    }
                } else {
                    //first goes to the right of its indicator
                    firstLabelX = localValue1minX + BAND_INDICATOR_WIDTH + sizerFooterPadding;
                    // E.g. a boundary at 10 with a 40-wide label, p 14 and indicator width 2 puts
                    // the label at 26 and its space ends at 94; it is hidden if that reaches the
                    // second label's left edge.
                    int firstLabelRight = firstLabelSpace + firstLabelX;
                    hideFirstBandLabel = firstLabelRight >= secondLabelX;
                    if (hideFirstBandLabel) {
                        // After the second label moves right, the first stays hidden only if it
                        // extends past the second boundary itself.
                        if (secondLabelSpace + localValue2minX < xDifference) {
                            secondLabelX = BAND_INDICATOR_WIDTH + localValue2minX + sizerFooterPadding;
                            //is first covering second?
                            hideFirstBandLabel = firstLabelRight > localValue2minX;
                            firstBandOpacity = 1.0;
                        }
                    } else {
                        firstBandOpacity = 1.0;
                    }
                }
            } else if (firstFitsLeft) {
                firstBandOpacity = 1.0;
                hideFirstBandLabel = false;
            } else {
                //first could cover third
                if (!(localValue1minX + firstLabelSpace < xDifference)) {
                    hideFirstBandLabel = true;
                } else {
                    firstLabelX = localValue1minX + BAND_INDICATOR_WIDTH + sizerFooterPadding;
                    hideFirstBandLabel = false;
                }
                firstBandOpacity = 1.0;
            }

            // The second label is hidden exactly when the third label overflows onto it.
            _secondBandLabel.setIsHidden(isLabelOverflow);
            measureView(_secondBandLabel, secondLabelX, footerTop + sizerFooterPadding,
                    _secondBandLabel.getCalculatedWidth(), sizerFooterHeight);
            // The first and second indicators are centred on their boundary x; the last argument
            // is the opacity chosen above.
            measureView(_secondBandIndicator, localValue2minX - BAND_INDICATOR_WIDTH / 2, footerTop, BAND_INDICATOR_WIDTH, sizerFooterHeight + sizerFooterPadding * 2, secondBandOpacity);

            _firstBandLabel.setIsHidden(hideFirstBandLabel);
            measureView(_firstBandLabel, firstLabelX, footerTop + sizerFooterPadding,
                    _firstBandLabel.getCalculatedWidth(), sizerFooterHeight);
            measureView(_firstBandIndicator, localValue1minX - BAND_INDICATOR_WIDTH / 2, footerTop, BAND_INDICATOR_WIDTH, sizerFooterHeight + sizerFooterPadding * 2, firstBandOpacity);

        } else {
            // Reached, for example, with fewer than three bands or before any data has arrived.
            toggleIndicatorViews(false);
        }
    }


    /**
     * Shows or hides all six footer views together; sizeChanged may then hide single labels again.
     */
    private void toggleIndicatorViews(boolean show) {
        _firstBandIndicator.setIsHidden(!show);
        _secondBandIndicator.setIsHidden(!show);
        _thirdBandIndicator.setIsHidden(!show);
        _firstBandLabel.setIsHidden(!show);
        _secondBandLabel.setIsHidden(!show);
        _thirdBandLabel.setIsHidden(!show);
    }


    /**
     * Empties the data source and redraws the grid; _range and _formattingSpec keep their last
     * values.
     */
    @Override
    public void resetVisualization(boolean force) {
        _dsh.setData(null);
        _dsh.invalidateData();
        _grid.updateData(true);

    }


    /**
     * Row items give a value line plus a target line unless the target holds the -1 value; any
     * other context gives an empty list.
     */
    @Override
    protected ArrayList extractToolTipInfo(Object context) {
        ArrayList items = new ArrayList();

        if (context instanceof BulletGraphData) {
            BulletGraphData gcd = (BulletGraphData) context;
            items.add(new TooltipPopupItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.value), gcd.formattedValue, null, null));
            if (gcd.targetValue != -1) {
                items.add(new TooltipPopupItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.target), gcd.targetFormattedValue, null, null));
            }
        }

        return items;
    }


    /**
     * Uses the row's label-column text as the title; null for other contexts or when no label
     * column was found.
     */
    @Override
    protected String getTooltipTitle(Object context) {
        String value = null;
        if (context instanceof BulletGraphData) {
            BulletGraphData cd = (BulletGraphData) context;
            value = cd.displayValue;
        }
        return value;
    }


    /**
     * Returns the table row, not the list position, since rows with non-numeric values were
     * skipped.
     */
    @Override
    protected int getRowIndex(Object context) {
        if (context instanceof BulletGraphData) {
            return ((BulletGraphData) context).rowIndex;
        }
        return -1;
    }

    @Override
    protected CPPopupPosition toolTipPreferredPopupLocation() {
        return CPPopupPosition.RIGHT;
    }

    /**
     * Anchors the tooltip at the bar's value point, converted from cell coordinates to this
     * view's, and reports the row and label column when a click handler is set; every cell is
     * assumed to be a BulletGraphCell.
     */
    @Override
    public void cellClicked(CPGridViewCellBase cell) {
        CPPoint translatePoint = ((BulletGraphCell) cell).getBulletValuePoint();

        CPPoint point = cell.translatePoint(new CPPoint(translatePoint.x, translatePoint.y), this);

        createAndDisplayAdorners(cell.getData(), (int) point.x, (int) point.y, true);

        //report interaction
        if (widgetClickedBlock != null) {
            widgetClicked(getRowIndex(cell.getData()), getLabelColumnIndex());

        }
    }


    /**
     * Every cell gets the same _range and formatting, so all bars share one scale; the last
     * argument is true while the wrapper's alreadyLoaded flag is false.
     */
    @Override
    public void cellDataSet(CPGridViewCellBase view) {
        BulletGraphCell cell = (BulletGraphCell) view;

        cell.setItem(_range, this.getSettings(), getTheme(), _formattingSpec, !widgetWrapper.alreadyLoaded);
    }


    /**
     * These cells offer no overflow items.
     */
    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase listViewItem) {
        return null;
    }

    /**
     * Pairs with sizeChanged, which also leaves the theme's scrollbar padding free on the right.
     */
    @Override
    public boolean getSupportsScrollbarPadding() {
        return true;
    }

}
