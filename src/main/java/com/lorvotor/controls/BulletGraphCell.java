/*
 * Draws one grid cell as a text label stacked above a bullet gauge. setItem reads the cell's
 * BulletGraphData and applies theme colors, number formatting, range, target and band thresholds
 * to the gauge, then updateValueOnItem sets the value, either animated or at once. sizeChanged
 * lays out the label and the gauge, and its results are what getBulletValuePoint reads. onDetached
 * puts the gauge value back to zero.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.RPBulletGauge;
import com.lorvotor.reportplus.dashboardmodel.BandBase;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.GaugeBand;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;

public class BulletGraphCell extends CPGridViewCellBase
{
    RPBulletGauge _bulletGauge = new RPBulletGauge();
    CPLabel _label;
    BulletGraphData _item;
    /**
     * Theme-resolved color of the band that holds the item's value; -1 when no color resolves.
     */
    int _bandColor;
    /**
     * Height and top of the gauge area, both set by sizeChanged.
     */
    int _bulletHeight;
    int _bulletY;
    int _bandIndicatorWidth;

    public BulletGraphCell(String columnName, boolean skipRender)
    {
        super(columnName);

        // Clicks on the gauge are forwarded to the cell's handleClick with the click coordinates.
        this._bulletGauge.addViewClicked(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                handleClick(x, y);
            }
        });
        this._bulletGauge.setSkipRender(skipRender);
        this.addView(this._bulletGauge);

        this._label = new CPLabel();
        this.addView(this._label);

        this._bandIndicatorWidth = BulletGraphVisualization.BAND_INDICATOR_WIDTH;
    }

    public void setItem(MinMaxRange range, GaugeVisualizationSettings settings, DashboardTheme theme, NumberFormattingSpec format, boolean animate)
    {
        // The cell's data must already be a BulletGraphData, or this cast throws.
        this._item = (BulletGraphData)this.getData();
        this._label.setText(this._item.displayValue);
        this._label.setTextColor(ColorUtility.convertToNative(theme.getForegroundColor()));
        this._label.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());

        // The band is chosen by where the item's value falls within range; when no band matches,
        // the gauge keeps its current value color.
        BandBase band = DataTableResultHelper.findBandInNativeBandList(settings.getGaugeBands(), this._item.value, range);

        if (band != null)
        {
            this._bandColor = VisualizationHelper.resolveBandColor(band.getColor(), theme);

            // -1 means no resolved band color; keep the gauge's default value color
            if (this._bandColor != -1)
            {
                this._bulletGauge.setValueColor(ColorUtility.convertToNative(this._bandColor));
            }
        }
    
        this._bulletGauge.setFontName(NativeUIUtility.utility().resolveNativeDrawingFont(ThemeManager.theme().getRegularFontName()));
        this._bulletGauge.setNonValueColor(ColorUtility.convertToNative(theme.getCFNoneColor()));
        this._bulletGauge.setBandColor(ColorUtility.convertToNative(theme.getWidgetBackgroundColor()));
        this._bulletGauge.setBandWidth(BulletGraphVisualization.BAND_INDICATOR_WIDTH);
    
        this._bulletGauge.setMin(range.min);
        this._bulletGauge.setMax(range.max);
        // The value is zeroed before updateValueOnItem applies the item's value, so an animated
        // update begins from zero.
        this._bulletGauge.setValue(0.0);
        this._bulletGauge.setTargetValue(this._item.targetValue);
        this._bulletGauge.setValueFormatCurrencySymbol(format.getCurrencySymbol());
        this._bulletGauge.setValueFormatFractionDigits(format.getDecimalDigits());
        this._bulletGauge.setValueFormatNegativeMode((format.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS) ? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS);
        this._bulletGauge.setValueFormatShowGroupingSeparator(format.getShowGroupingSeparator());
        this._bulletGauge.setValueFormatType(VisualizationHelper.resolveFormattingType(format.getFormatType()));
        this._bulletGauge.setValueFormatUseMKFormatting(format.getApplyMkFormat());


        // Threshold values are only set when there are more than two bands; with fewer, the gauge
        // keeps whatever thresholds it already had. The lower bound of the second band's resolved
        // range feeds setFirstBandValue, and the first band's feeds setSecondBandValue.
        if (settings.getGaugeBands() != null && settings.getGaugeBands().size() > 2)
        {
            MinMaxRange firstRange = DataTableResultHelper.resolveRangeForBand(((GaugeBand)settings.getGaugeBands().get(0)), range, range);
            MinMaxRange secondRange = DataTableResultHelper.resolveRangeForBand(((GaugeBand)settings.getGaugeBands().get(1)), range, range);
            this._bulletGauge.setFirstBandValue(secondRange.min);
            this._bulletGauge.setSecondBandValue(firstRange.min);
        }

        this.updateValueOnItem(animate);
    }

    private void updateValueOnItem(boolean animate)
    {
        // If an animation is already running, the value is set directly instead of starting a
        // second animation.
        if (animate && !this._bulletGauge.isAnimating())
        {
            this._bulletGauge.animate(new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    _bulletGauge.setValue(_item.value);
                }

            }, BaseVisualization.ANIMATION_DURATION);
        }
        else
        {
            this._bulletGauge.setValue(this._item.value);
            this._bulletGauge.update(false);
        }
    }

    @Override
    public void onDetached()
    {
        super.onDetached();
        // Zeroing the value on detach means the cell starts from an empty bar when it is reused.
        this._bulletGauge.setValue(0.0);
        this._bulletGauge.update(false);
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        this._label.calculateSizeToFit();

        // The label sits 10% down the cell and the gauge fills everything below it: for a height
        // of 100 with a 20-pixel label, top is 10, _bulletY is 30 and _bulletHeight is 70.
        int top = (int)(0.1 * height);

        int h = this._label.getCalculatedHeight();

        this._bulletY = top + h;
        this._bulletHeight = height - this._bulletY;

        int scrollbarPadding = ThemeManager.theme().getScrollbarPadding();

        measureView(this._label, 0, top, this._label.getCalculatedWidth(), h);
        // The gauge is narrowed by the theme's scrollbar padding so it leaves room for a
        // scrollbar.
        measureView(this._bulletGauge, 0, this._bulletY, width - scrollbarPadding, this._bulletHeight);
    }

    @Override
    protected boolean handlesUIInteraction()
    {
        return true;
    }

    public CPPoint getBulletValuePoint()
    {
        // The y coordinate is the vertical middle of the gauge area; before sizeChanged has run,
        // both layout fields are still zero.
        return new CPPoint(this._bulletGauge.getValueX(), this._bulletY + (this._bulletHeight / 2));
    }

    @Override
    protected boolean handlePointerDown(int x, int y, boolean isMoving)
    {
        // Returning true claims every pointer-down inside the cell.
        return true;
    }
}
