/*
 * Legend area for a tree map: a total line, shown as an icon button with "Total <name>: <value>",
 * and an optional "<percent>% of total <name>" line under it. The value, name and percent setters
 * refresh the label text at once. sizeChanged and updateLabels then size and position both labels,
 * stacking the percent line below the summary line.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsNumberType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class TreeMapLegendContentArea extends CPView
{

    public TreeMapLegendContentArea(WidgetWrapper widget, ExecutionBlock action)
    {
        super();
        this._widget = widget;
        this._updateBlock = action;
        this._summaryLabel = new CPIconLabelButton(getSizingGuide(), CPIconButtonStyle.MINIMAL, false);
        this._summaryLabel.setIcon(EMIcons.icons().getTreemapLegendIcon());
        // Setting a zero value here gives the summary label text from the start, with an empty
        // name because the getter maps a null name to "".
        this.setSummaryValue(0.0);
        this.addView(this._summaryLabel);
        this._summaryPercentTotalLabel = new CPLabel();
        this._summaryPercentTotalLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        this.addView(this._summaryPercentTotalLabel);
    }

    WidgetWrapper _widget;
    ExecutionBlock _updateBlock;

    boolean _showSummaryPercent;

    public boolean setShowSummaryPercent(boolean value)
    {
        this._showSummaryPercent = value;
        // Turning the percent line off clears its text. Turning it back on shows nothing new until
        // setSummaryPercent runs again.
        if (!this._showSummaryPercent)
        {
            this._summaryPercentTotalLabel.setText("");
        }
        return value;
    }

    public boolean getShowSummaryPercent()
    {
        return this._showSummaryPercent;
    }

    private String getSizingGuide()
    {
        return CPTheme.buttonGuideStyleMedium;
    }

    CPIconLabelButton _summaryLabel;

    CPLabel _summaryPercentTotalLabel;

    public CPIconLabelButton getSummaryLabel()
    {
        return this._summaryLabel;
    }

    public CPLabel getSummaryPercentLabel()
    {
        return this._summaryPercentTotalLabel;
    }

    double _summaryPercent;

    public double setSummaryPercent(double value)
    {
        this._summaryPercent = value;
        this.updateSummaryPercentLabel();
        return value;
    }

    public double getSummaryPercent()
    {
        return this._summaryPercent;
    }

    double _summaryValue;

    public double setSummaryValue(double value)
    {
        this._summaryValue = value;
        this.updateSummaryLabel();
        return value;
    }

    public double getSummaryValue()
    {
        return this._summaryValue;
    }

    String _summaryValueName;

    public String setSummaryValueName(String value)
    {
        this._summaryValueName = value;
        this.updateSummaryLabel();
        // Unlike getSummaryValueName, this returns the stored field, which may be null.
        return this._summaryValueName;
    }

    public String getSummaryValueName()
    {
        return this._summaryValueName != null ? this._summaryValueName : "";
    }

    private void updateSummaryLabel()
    {
        // A NaN value hides the summary label entirely, while any other value, zero included,
        // shows it.
        if (Double.isNaN(this._summaryValue))
        {
            this._summaryLabel.setIsHidden(true);
        }
        else
        {
            this._summaryLabel.setIsHidden(false);
            // The text joins the localized "total" word, the value name, ": " and the value
            // formatted by labelForValue as a plain number with minus-sign negatives.
            this._summaryLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.total) + " " + this.getSummaryValueName() + ": " + ChartsUtility.labelForValue(NativeDataLayerUtility.toDouble(new Double(this._summaryValue)), true, FormatSettingsNegativeNumberMode.MINUS, FormatSettingsNumberType.NUMBER, 0, "", null));
        }
    }

    private void updateSummaryPercentLabel()
    {
        // This reads _summaryValueName directly, and it is rebuilt only by setSummaryPercent, so
        // changing the name alone leaves this line with the old name.
        this._summaryPercentTotalLabel.setText(ChartsUtility.labelForValue(NativeDataLayerUtility.toDouble(new Double(this._summaryPercent)), false, FormatSettingsNegativeNumberMode.MINUS, FormatSettingsNumberType.NUMBER, 0, "", null) + "% " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.legendOfTotal) + " " + this._summaryValueName);
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        this.updateLabels();
    }

    /**
     * The summary label sits at the origin, sized to fit plus densify(5) wide and minus
     * densify(20) tall. The percent line starts one row lower at x = 2 * iconLabelPadding +
     * iconSize, so with padding 8 and icon 24 it lines up at 40, under the summary text rather
     * than the icon.
     */
    public void updateLabels()
    {
        _summaryLabel.getSizingGuide().getSize();
        _summaryLabel.calculateSizeToFit();
        int summaryLabelWidth = _summaryLabel.getCalculatedWidth() + NativeUIUtility.utility().densify(5);
        int summaryLabelHeight = _summaryLabel.getCalculatedHeight() - NativeUIUtility.utility().densify(20);
        measureView(_summaryLabel, 0, 0, summaryLabelWidth, summaryLabelHeight);
        // The percent label is measured only while the percent line is enabled.
        if (this._showSummaryPercent)
        {
            _summaryPercentTotalLabel.calculateSizeToFit();
            int summaryPercentTotalLabelWidth = _summaryPercentTotalLabel.getCalculatedWidth() + NativeUIUtility.utility().densify(5);
            int summaryPercentTotalLabelHeight = _summaryPercentTotalLabel.getCalculatedHeight();
            int summaryPercentTotalLabelX = 2 * _summaryLabel.getIconLabelPadding() + _summaryLabel.getIconSize();
            measureView(_summaryPercentTotalLabel, summaryPercentTotalLabelX, summaryLabelHeight, summaryPercentTotalLabelWidth, summaryPercentTotalLabelHeight);
        }
    }
}
