/*
 * A drop-down settings row that shows an interactive label, an optional numeric text box and an
 * optional "%" label. The numeric box appears only when the row's data has a numeric value. When
 * the box loses focus, its value is written back into the data and the secondary action runs. Its
 * text view is registered in the shared settings input group while bound and unregistered in
 * cleanup.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class RPEditorSettingsBandCell extends RPEditorSettingsDropDownCell
{
    InteractiveLabel _interactiveLabel = new InteractiveLabel();
    CPGridViewNumericTextBoxCell _numericTextboxCell;
    CPLabel _percentLabel;

    public RPEditorSettingsBandCell(String itemSizingGuide)
    {
        super(itemSizingGuide);

        _interactiveLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFontName(), ThemeManager.theme().getRegularFontName());
        _interactiveLabel.setColors(ThemeManager.theme().getForegroundColor().getColor(), ThemeManager.theme().getHintTextColor().getColor());
        getContentContainer().addView(_interactiveLabel);

        _numericTextboxCell = new CPGridViewNumericTextBoxCell(getSizingGuide().getName(), "bandCell");
        _numericTextboxCell.getNumericTextView().registerLostFocus(new ExecutionBlock()
        {
            @Override
            public void invoke() { textBoxLostFocus();}
        });
        getContentContainer().addView(_numericTextboxCell);

        _percentLabel = new CPLabel();
        _percentLabel.setText("%");
        _percentLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        getContentContainer().addView(_percentLabel);

        // The base title label is hidden; the interactive label takes its place in the center
        // area.
        getTextLabel().setIsHidden(true);
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        // Registered under the shared settings grouping on each bind; cleanup removes it.
        CPTextViewManager.register(_numericTextboxCell.getNumericTextView(), RPEditorSettingsBaseCell.textInputGrouping);

        RPEditorSettingsInfo data = (RPEditorSettingsInfo)this.getData();

        _interactiveLabel.setText(data.displayNameLocalizationKey, data.displayTriggers);

        // A null displayNumeric hides both the box and the "%" label. Otherwise the box is shown
        // and "%" appears only when displayBool is true.
        if(NativeDataLayerUtility.isNull(data.displayNumeric))
        {
            _numericTextboxCell.setIsHidden(true);
            _percentLabel.setIsHidden(true);
        }
        else
        {
            _percentLabel.setIsHidden(!data.displayBool);
            _numericTextboxCell.setIsHidden(false);
            _numericTextboxCell.getNumericTextView().setValue(data.displayNumeric);
        }

        // displayColor and selectionIcon drive the drop-down button on the right.
        setButtonIcon(data.displayColor, data.selectionIcon);
    }

    @Override
    public void disable()
    {
        super.disable();
        _numericTextboxCell.disable();
    }

    @Override
    public void enable()
    {
        super.enable();
        _numericTextboxCell.enable();
    }

    @Override
    public void elementGotFocus()
    {
        super.elementGotFocus();
        // Focus moves into the box and selects all of its text only when the box is visible and
        // enabled, so typing replaces the old value.
        if(!_numericTextboxCell.isDisabled() && !_numericTextboxCell.getIsHidden())
        {
            _numericTextboxCell.elementGotFocus();
            _numericTextboxCell.getNumericTextView().selectAllText();
        }
    }

    @Override
    public void elementLostFocus()
    {
        // The box is told it lost focus and has its tooltip hidden and its focus cleared. The text
        // view's own lost-focus handler then runs textBoxLostFocus.
        super.elementLostFocus();
        _numericTextboxCell.elementLostFocus();
        _numericTextboxCell.hideTooltip();
        _numericTextboxCell.getNumericTextView().lostFocus();
        _numericTextboxCell.getNumericTextView().clearFocus();
    }

    /**
     * Copies the box's current value into displayNumeric, then passes the data to
     * itemSecondaryAction if one is set. Does nothing when the cell has no data.
     */
    public void textBoxLostFocus()
    {
        if(this.getData() != null)
        {
            RPEditorSettingsInfo data = (RPEditorSettingsInfo)getData();

            data.displayNumeric = _numericTextboxCell.getNumericTextView().getValue();

            if(data.itemSecondaryAction != null)
            {
                data.itemSecondaryAction.invoke(data);
            }
        }
    }

    @Override
    protected void layoutCenterContentArea(int relativeLeft, int relativeTop, int innerWidth, CPItemLayoutGuide layoutGuide)
    {
        super.layoutCenterContentArea(relativeLeft, relativeTop, innerWidth, layoutGuide);

        _interactiveLabel.calculateSizeToFit();

        int interactiveLabelWidth = _interactiveLabel.getCalculatedWidth();
        int interactiveLabelHeight = _interactiveLabel.getCalculatedHeight();

        getContentContainer().measureView(_interactiveLabel, relativeLeft, innerWidth / 2 - interactiveLabelHeight / 2, interactiveLabelWidth, interactiveLabelHeight, resolveOpacity(getRestOpacity(), true));
        _interactiveLabel.render(false);

        int numericTextboxPadding = ThemeManager.theme().getPadding5();
        // After the label, the next x position skips the label's width plus a 5-unit theme
        // padding.
        relativeLeft = relativeLeft + interactiveLabelWidth + numericTextboxPadding;

        if(!_numericTextboxCell.getIsHidden())
        {
            // The numeric box has a fixed size of 80 by 40 in density-independent units, and "%"
            // follows it after the same padding.
            int width = NativeUIUtility.utility().densify(80);
            int height = NativeUIUtility.utility().densify(40);
            getContentContainer().measureView(_numericTextboxCell, relativeLeft, (innerWidth - height) / 2, width, height, this.resolveOpacity(1, false));

            _percentLabel.calculateSizeToFit();

            relativeLeft = relativeLeft + width + numericTextboxPadding;

            int percentHeight = _percentLabel.getCalculatedHeight();
            int percentWidth = _percentLabel.getCalculatedWidth();
            // The "%" label is drawn at the theme's disabled opacity.
            getContentContainer().measureView(_percentLabel, relativeLeft, (innerWidth - percentHeight) / 2, percentWidth, percentHeight, this.resolveOpacity(ThemeManager.theme().getDisabledOpacity(), true));
        }
    }

    @Override
    protected void cleanup()
    {
        super.cleanup();
        CPTextViewManager.unregisterTextView(_numericTextboxCell.getNumericTextView());
    }

    @Override
    public boolean getHasCenterContentArea() { return true; }
}
