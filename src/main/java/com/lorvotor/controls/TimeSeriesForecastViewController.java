/*
 * Configures a time series forecast. The user picks a season length from a popup list and a number
 * of periods through the base controller's periods cell. forecast then puts both into a
 * forecasting transformation and passes the updated widget to the callback. The upper bound for
 * the season length comes from the data table's source row count. An include-bounds setting is
 * built but hidden and fixed on.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ForecastingTransformation;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class TimeSeriesForecastViewController extends ForecastViewController {
    int _seasonLength;
    RPEditorSettingsStringCell _seasonLengthCell;
    RPEditorSettingsInfo _seasonCellInfo;
    RPEditorSettingsBoolCell _includeBoundsCell;
    RPEditorSettingsInfo _includeBoundsCellInfo;
    /**
     * Largest season length offered in the picker; the lower bound is fixed at 4.
     */
    int _maxSeasonLength;

    public TimeSeriesForecastViewController(Widget widget, IDataTable dataTable, ObjectBlock widgetUpdatedBlock) {
        super(widget, widgetUpdatedBlock);

        int sourceCount = DataTableResultHelper.getSourceRowCount(widget, dataTable);
        //12 for 24 or more source rows, otherwise half of the source rows
        _maxSeasonLength = sourceCount >= 24? 12: sourceCount/2;
        _seasonLength = _maxSeasonLength;
        // The season length and the periods both start at the maximum.
        _periodsToForecast = _seasonLength;
    }

    @Override
    public void loadSubviews() {
        super.loadSubviews();

        this._seasonLengthCell = new RPEditorSettingsStringCell("seasonLength");
        this._seasonCellInfo = new RPEditorSettingsInfo();
        this._seasonCellInfo.displayNameLocalizationKey = EMLocalizationKeys.forecastSeasonLength;
        // The shown value is set once here; later picks change the button text directly rather
        // than this info.
        this._seasonCellInfo.displayString = Integer.toString(this._seasonLength);
        this._seasonCellInfo.itemClickedAction = new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                showSeasonLengthPicker();
            }
        };
        this._seasonLengthCell.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
        this._seasonLengthCell.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        this._seasonLengthCell.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        this._seasonLengthCell.getButton().setFont(ThemeManager.theme().getBoldFont());
        this._seasonLengthCell.setData(this._seasonCellInfo);
        this._seasonLengthCell.setDisableBackgroundHighlights(true);
        getView().addView(_seasonLengthCell);

        this._includeBoundsCell = new RPEditorSettingsBoolCell("includeBounds", true);
        this._includeBoundsCellInfo = new RPEditorSettingsInfo();
        this._includeBoundsCellInfo.itemClickedAction = new ObjectBlock() {
            @Override public void invoke(Object object) {
                //the switch is hidden and always on
            }
        };
        this._includeBoundsCellInfo.displayBool = true;
        this._includeBoundsCellInfo.displayNameLocalizationKey = EMLocalizationKeys.forecastIncludeBounds;
        this._includeBoundsCell.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
        this._includeBoundsCell.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        this._includeBoundsCell.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        this._includeBoundsCell.setData(this._includeBoundsCellInfo);
        // Although hidden, the cell is still added to the view and returned by getCells.
        this._includeBoundsCell.setIsHidden(true);
        this._includeBoundsCell.setDisableBackgroundHighlights(true);
        getView().addView(_includeBoundsCell);
    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();
        setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.forecastTimeSeries));
    }

    @Override
    protected String getDescriptionLabelKey() {
        return EMLocalizationKeys.forecastTimeSeriesConfiguration;
    }

    @Override
    protected ArrayList getCells() {
        ArrayList cells = new ArrayList();
        // The cells are handed over in this order: season, periods, bounds.
        cells.add(_seasonLengthCell);
        cells.add(_periodsCell);
        cells.add(_includeBoundsCell);
        return cells;
    }

    private void showSeasonLengthPicker() {
        ArrayList pickerItems = new ArrayList();
        // Choices run from 4 to _maxSeasonLength inclusive, with the current value marked as
        // selected. A maximum of 7 gives 4, 5, 6 and 7; a maximum below 4 gives an empty list.
        for (int i = 4; i <= _maxSeasonLength; i++) {
            pickerItems.add(new RPForecastNumberListItem(i, this._seasonLength == i, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object data) {
                    // The picked item's data is read as an int, defaulting to 0. The cell's text,
                    // size and layout are refreshed, and returning true accepts the pick.
                    int val = NativeDataLayerUtility.toInt(data, 0);
                    _seasonLength = val;
                    _seasonLengthCell.setButtonText(Integer.toString(_seasonLength));
                    _seasonLengthCell.triggerSizeChanged();
                    _seasonLengthCell.layoutCell();
                    _seasonLengthCell.showDropDown();
                    return true;
                }
            }));
        }
        _seasonLengthCell.showCellPopup(pickerItems);
    }

    @Override
    protected void forecast() {

        // Only the season length and the periods are set on the transformation. The widget
        // returned by DataSpecHelper with the transformation applied goes to the callback.
        ForecastingTransformation trans = new ForecastingTransformation();
        trans.setSeasonLength(_seasonLength);
        trans.setPeriodsToForecast(_periodsToForecast);
        _widgetUpdatedBlock.invoke(DataSpecHelper.getUpdatedWidgetWithTransformation(_widget, trans));

    }

    @Override
    protected int getInitalPeriodsToForecast() {
        return 1;
    }
}
