/*
 * Supplies the column chart's conditional-formatting styling options: a layout with left and reset
 * separators and unit spacing, with strikethrough, italic, bold and both icon options turned off.
 */
package com.lorvotor.controls;

public class ColumnChartConditionalFormattingRuleStylingProvider extends BaseConditionalFormattingRuleStylingProvider {
    @Override
    public VisualizationType getVisualizationType() {
        return VisualizationType.COLUMN_CHART;
    }

    @Override
    public RuleStylingLayoutConfig getLayoutConfig() {
        // A new config is built on each call, so changes made by one caller do not reach later
        // calls.
        RuleStylingLayoutConfig result = new RuleStylingLayoutConfig();
        result.setShowSeparatorLeft(true);
        result.setShowSeparatorRight(false);
        result.setShowSeparatorReset(true);
        result.setSpacingMultiplier(1.0d);
        return result;
    }

    @Override
    public boolean getShowStrikethrough() {
        return false;
    }

    @Override
    public boolean getShowItalic() {
        return false;
    }

    @Override
    public boolean getShowBold() {
        return false;
    }

    @Override
    public boolean getShowIconSelector() {
        return false;
    }

    @Override
    public boolean getShowIconColor() {
        return false;
    }
}
