/*
 * Shows one aggregate number in a label gauge. The number is formatted by the formatting specs of
 * the first aggregate property and, when conditional formatting is on, colored by its band.
 * dataUpdated first reads the specs from the provider, then applies the formatting and picks the
 * color. It writes the value and color only when either has changed: animated before initial data
 * has rendered, and set directly followed by update(false) afterward. It then signals true to the
 * has-groups block. sizeChanged insets the gauge by the theme padding on every side.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.RPLabelGauge;

public class SPEvoTasksNumberView extends EMOverviewWidgetVisItemDocumentProviderViewTypeBase
{
    public SPEvoTasksNumberView(String contextId, String viewType, boolean isInEditor)
    {
        super(contextId, viewType, isInEditor);

        _gauge = new RPLabelGauge();
        // The label font size stays between a densified minimum of 24 and maximum of 142. The
        // formatting set here lasts only until the first dataUpdated overrides it.
        _gauge.setLabelMaxFontSize(NativeUIUtility.utility().densifyFont(142));
        _gauge.setFontName(getCurrentTheme().getDrawingRegularFont());
        _gauge.setValueFormatUseMKFormatting(false);
        _gauge.setTextColor(getCurrentTheme().getForegroundColor().getNative());
        _gauge.setValueFormatFractionDigits(0);
        _gauge.setLabelMinFontSize(NativeUIUtility.utility().densifyFont(24));

        addView(_gauge);
    }

    protected void uIUpdatedButAggregatesDidntChange()
    {
        super.uIUpdatedButAggregatesDidntChange();
    }
    protected void dataUpdated()
    {
        EMLinkedDocumentProvider provider = getProvider();
        // With no provider, the gauge is left as is and the has-groups block is not called.
        if (provider != null)
        {
            final SPEvoTasksNumberDocumentProviderViewTypeSpecs virtualizationSpecs = (SPEvoTasksNumberDocumentProviderViewTypeSpecs)provider.getProviderViewState().getViewTypeSpecs();

            final double value = virtualizationSpecs.resolveValueFromAggegate(provider);

            // Formatting comes only from the aggregate property at index 0.
            CPFormattingSpecs formatting = virtualizationSpecs.resolveFormattingSpecsForProperty(provider, virtualizationSpecs.resolveAggregatePropertyForIndex(0));

            // Any MK formatting type other than NONE turns on MK formatting in the gauge.
            _gauge.setValueFormatUseMKFormatting(formatting.getMKFormattingType() != CPMKFormattingType.NONE);
            _gauge.setValueFormatNegativeMode(formatting.getNegativeFormatting());
            _gauge.setValueFormatCurrencySymbol(formatting.getCurrencySymbol());
            _gauge.setValueFormatType(formatting.getValueFormatType());
            _gauge.setValueFormatFractionDigits(formatting.getFractionDigits());
            _gauge.setValueFormatLocale(formatting.getLocale());
            _gauge.setValueFormatShowGroupingSeparator(formatting.getShowGroupingSeparator());

            CPThemeColor color;
            if (virtualizationSpecs.getSupportsConditionalFormatting())
            {
                color = virtualizationSpecs.getBand().resolveColorForValue(value);
            }
            else
            {
                color = getCurrentTheme().getForegroundColor();
            }

            // Skips the redraw only when both the value (exact double equality) and the native
            // color match what the gauge already shows.
            if (_gauge.getValue() == value && _gauge.getTextColor() == color.getNative())
            {
                //no change, no-op
            }
            else
            {
                // Before initial data has rendered, the change is animated over the theme's
                // visualize duration. bandColor is a final copy so the anonymous block can capture
                // it.
                if (getHasRenderedInitialData() == false)
                {
                    final CPThemeColor bandColor = color;

                    _gauge.animate(new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            _gauge.setTextColor(bandColor.getNative());
                            _gauge.setValue(value);
                        }
                    }, (float)getCurrentTheme().getVisualizeAnimationDuration());
                }
                else
                {
                    // After the initial render, sets value and color directly and calls
                    // update(false) instead of animating.
                    _gauge.setTextColor(color.getNative());
                    _gauge.setValue(value);

                    _gauge.update(false);
                }
            }

            // Runs even when nothing changed, always passing true.
            if (getNotifyHasGroupsBlock() != null)
            {
                getNotifyHasGroupsBlock().invoke(true);
            }
        }
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // Example: width 300 with padding 15 places the gauge at (15, 15) with a width of 270.
        int padding = getCurrentTheme().getPadding15();
        measureView(_gauge, padding, padding, width - (2 * padding), height - (2 * padding), 1.0D);
    }

    //region Properties
    RPLabelGauge _gauge;

    //endregion Properties
}
