/*
 * Edits one of three ranges of a shared SPEvoTasksNumberBand. Index 0 shows a "≥" label with a
 * text box bound to the band's max value, index 2 shows a "<" label bound to its min value, and
 * index 1 shows a read-only label with both bounds. Every cell also has a colour button, and a
 * picked colour is stored on the band under this cell's index. The data must be set before the
 * text box loses focus or the colour button is pressed, because dataSet, the lost-focus check and
 * the colour picker all cast getData() to the band. Each accepted change runs the onUpdated block
 * passed in by the owning view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoOverviewTasksNumberBandCell extends CPGridViewCellBase {
    /**
     * Run after each accepted bound or colour change; may be null, which notifyUpdated checks.
     */
    ExecutionBlock _notifyUpdated;
    /**
     * 0, 1 or 2; chooses which bound the text box edits and which colour slot the button writes.
     */
    int _bandIndex;
    CPLabel _label;
    CPIconButton _colorPickerButton;
    /**
     * Created only for bands 0 and 2, so it is null for band 1; code outside dataSet checks for
     * null, and dataSet touches it only for bands 0 and 2.
     */
    CPGridViewNumericTextBoxCell _numericTextboxCell;

    public SPEvoOverviewTasksNumberBandCell(String contextId, int bandIndex, ExecutionBlock onUpdated)
    {
        super(contextId, "x");

        this._notifyUpdated = onUpdated;
        this._bandIndex = bandIndex;

        this._label = new CPLabel(this.getContextId());
        this._label.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
        this.addView(this._label);

        this._colorPickerButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD, true);
        this._colorPickerButton.setIcon(EMIcons.icons().getColorPickerIcon());
        this._colorPickerButton.setRestrictToMeasuredSize(true);
        this._colorPickerButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int p1, int p2) {
                showColorPicker();
            }
        });
        this.addView(this._colorPickerButton);

        // Band 1 gets no text box here; its label is filled in dataSet because it needs both bound
        // values.
        if (_bandIndex != 1) {
            String textFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.whenValueIsSymbolStyled);
            String textWithSymbol;
            if (_bandIndex == 0) {
                textWithSymbol = CPStringUtility.updateStringWithParams(textFormat, "\u2265 ");
            } else {
                textWithSymbol = CPStringUtility.updateStringWithParams(textFormat, "< ");
            }
            ArrayList _bandRangeLabelIsBoldItems = new ArrayList();
            // The localized format carries bold markers, which are parsed out into the list and
            // then rebuilt as styled runs in the regular font and the foreground colour at
            // disabled opacity.
            String text = CPLabelTextStyle.parseLocalizedStringForBoldStyling(textWithSymbol, _bandRangeLabelIsBoldItems);
            ArrayList boldText = CPLabelTextStyle.buildLocalizedParamString(text, _bandRangeLabelIsBoldItems, this.getCurrentTheme().getRegularFont(), 0, this.getCurrentTheme().getForegroundColorWithAlpha(this.getCurrentTheme().getDisabledOpacity()).getColor());
            this._label.setStyledText(boldText);

            _numericTextboxCell = new CPGridViewNumericTextBoxCell(this.getContextId(), CPTheme.itemGuideStyleMedium, "bandCell", true);
            // Registered under "settings" here and unregistered in unload.
            CPTextViewManager.register(_numericTextboxCell.getNumericTextView(), "settings");
            _numericTextboxCell.getNumericTextView().registerLostFocus(new ExecutionBlock() {
                @Override
                public void invoke() {
                    textBoxLostFocus();
                }
            });
            this.addView(_numericTextboxCell);
        }
    }

    /**
     * Checks the typed number against the opposite bound before storing it, and an empty box
     * counts as 0. With min 10 and max 50, typing 40 in band 0 sets max to 40 because 40 > 10,
     * while typing 5 there is rejected. Typing 60 in band 2 is rejected because 60 is not below
     * 50. Equal values are rejected in both cases, so max stays strictly above min.
     */
    private void textBoxLostFocus() {
        SPEvoTasksNumberBand data = ((SPEvoTasksNumberBand)this.getData());
        Number num = _numericTextboxCell.getNumericTextView().getValue();
        double val = 0d;
        if (!NativeNullableUtility.isNull(num)) {
            val = NativeNullableUtility.unwrapDouble(num);
        }
        if (_bandIndex == 0) {
            if (val > data.getMinValue()) {
                data.setMaxValue(val);
                this.notifyUpdated();
            } else {
                this.invalidBounds();
            }
        }
        if (_bandIndex == 2) {
            if (val < data.getMaxValue()) {
                data.setMinValue(val);
                this.notifyUpdated();
            } else {
                this.invalidBounds();
            }
        }
    }

    /**
     * Reached when a typed value would cross the other bound; the band is left unchanged and the
     * cell's data is invalidated.
     */
    private void invalidBounds()
    {
        this.invalidateData();
    }

    private void notifyUpdated()
    {
        if (this._notifyUpdated != null)
        {
            this._notifyUpdated.invoke();
        }
    }

    public void registerScrollView(CPScrollView scrollView)
    {
        if (_numericTextboxCell != null)
        {
            this._numericTextboxCell.getNumericTextView().registerScrollView(scrollView);
        }
    }

    /**
     * Opens the picker anchored on the button, preselecting the colour type the band resolves for
     * this index.
     */
    private void showColorPicker()
    {
        SPEvoTasksNumberBand data = ((SPEvoTasksNumberBand)this.getData());
        SPEEvoKPIBandsColorPickerView.show(this._colorPickerButton, this._colorPickerButton, new IntBlock() {
            @Override
            public void invoke(int v) {
                colorPicked(v);
            }
        }, data.resolveColorTypeForBand(this._bandIndex));
    }
    private void colorPicked(int colorResult)
    {
        ((SPEvoTasksNumberBand)this.getData()).setColorForBand(this._bandIndex, colorResult);
        this.notifyUpdated();
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        SPEvoTasksNumberBand data = ((SPEvoTasksNumberBand)this.getData());

        // Band 0 edits the upper bound and band 2 the lower, matching the ≥ and < labels set in
        // the constructor.
        if (this._bandIndex == 0)
        {
            this._numericTextboxCell.getNumericTextView().setValue(NativeNullableUtility.wrapDouble(data.getMaxValue()));
        }
        else if (this._bandIndex == 1)
        {
            String format = NativeEMLocalizeUtil.localize(EMLocalizationKeys.whenValueIsBetweenValuesStyled);
            // With min 10 and max 50 this fills the format with "≥ ", "10.0", "< ", "50.0", since
            // Double.toString always prints a decimal part.
            String dataString = CPStringUtility.updateStringWithParams(format, "\u2265 ", Double.toString(data.getMinValue()), "< ", Double.toString(data.getMaxValue()));
            ArrayList _bandRangeLabelIsBoldItems = new ArrayList();
            String text = CPLabelTextStyle.parseLocalizedStringForBoldStyling(dataString, _bandRangeLabelIsBoldItems);
            ArrayList boldText = CPLabelTextStyle.buildLocalizedParamString(text, _bandRangeLabelIsBoldItems, this.getCurrentTheme().getRegularFont(), 0, this.getCurrentTheme().getForegroundColorWithAlpha(this.getCurrentTheme().getDisabledOpacity()).getColor());
            this._label.setStyledText(boldText);
        }
        else if (this._bandIndex == 2)
        {
            this._numericTextboxCell.getNumericTextView().setValue(NativeNullableUtility.wrapDouble(data.getMinValue()));
        }

        this._colorPickerButton.setColor(data.resolveColorForBand(this._bandIndex).getNative());
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        this._label.calculateSizeToFit();
        int labelWidth = this._label.getCalculatedWidth();
        int labelHeight = this._label.getCalculatedHeight();

        // X where the text box starts: the label width plus one padding step.
        int padding = labelWidth + this.getCurrentTheme().getPadding5();
        this.measureView(this._label , 0 , (height / 2) - (labelHeight / 2), labelWidth, labelHeight, 1);

        if (this._numericTextboxCell != null)
        {
            int textboxWidth = NativeUIUtility.utility().densify(80);
            // The text box fills the height minus padding above and below; a height of 44 with
            // padding 5 gives 34, placed at top (44 - 34) / 2 = 5.
            int textboxHeight = height - (this.getCurrentTheme().getPadding5() * 2);
            this.measureView(this._numericTextboxCell, padding , (height - textboxHeight) / 2, textboxWidth, textboxHeight, this.resolveOpacity(1, false));
            padding += this.getCurrentTheme().getPadding5();
        }

        this._colorPickerButton.calculateSizeToFit();
        int colorButtonWidth = this._colorPickerButton.getCalculatedWidth();
        int colorButtonHeight = this._colorPickerButton.getCalculatedHeight();
        int colorButtonXInset = this._colorPickerButton.getIconEdgePadding();
        // Placed flush right, then moved right by the icon's edge padding; a width of 300, a
        // button of 40 and an inset of 8 give x = 268.
        this.measureView(this._colorPickerButton, colorButtonXInset + (width - colorButtonWidth), (height / 2) - (colorButtonHeight / 2), colorButtonWidth, colorButtonHeight, 1);
    }

    @Override
    public void unload()
    {
        super.unload();

        if (this._numericTextboxCell != null)
        {
            // Matches the registration in the constructor; band 1 has no text view to remove.
            CPTextViewManager.unregisterTextView(this._numericTextboxCell.getNumericTextView());
        }
    }
}
