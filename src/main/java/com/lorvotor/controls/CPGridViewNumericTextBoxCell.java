/*
 * Puts a CPNumericTextView inside a grid cell and styles both the cell and the text view from the
 * current theme. The cell passes enable, disable, focus and font changes on to the text view, and
 * lays the text view out in the center content area.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;
import android.text.InputType;

/// <summary>
///     NumericTextBox specific cell.
/// </summary>
public class CPGridViewNumericTextBoxCell extends CPGridViewItemCell {

//region Members

    CPNumericTextView _numericTextBox;
//endregion

//region Constructor

    /// <summary>
    ///     Initializes a new instance of the <see cref="CPGridViewNumericTextBoxCell" /> class.
    /// </summary>
    public CPGridViewNumericTextBoxCell(String contextId, String itemStyle, String identifier, boolean isDecimal) {
        // Delegates first so that `_numericTextBox` exists before its keyboard type is set. When
        // `isDecimal` is false, the text view keeps its own default keyboard type.
        this(itemStyle, identifier);
        if (isDecimal) {
            // The bitwise OR combines Android's number input class with its decimal flag, so the
            // keyboard accepts a decimal point.
            _numericTextBox.setKeyboardType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    public CPGridViewNumericTextBoxCell(String itemStyle, String identifier) {
        super(itemStyle, identifier);

        _numericTextBox = new CPNumericTextView();
        _numericTextBox.setTextBoxPadding(0);
        // The text view is not focusable on its own. It gets focus through the cell, when
        // elementGotFocus calls setFocus.
        _numericTextBox.setIsFocusable(false);
        this.addView(_numericTextBox);

        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _numericTextBox.setTextColor(ThemeManager.theme().getForegroundColor().getNative());

        _numericTextBox.setHintTextColor(ThemeManager.theme().getHintTextColor().getNative());

        _numericTextBox.setTextAlignment(5);

        this.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        this.setCornerRadius(ThemeManager.theme().getSmallCornerRadius());

        this.setBorderColor(ThemeManager.theme().getDividerColor().getNative());

        // This runs after `_numericTextBox` is assigned, because the applyFont override below
        // dereferences it.
        this.ensureFont();
    }

//endregion

//region Properties

    /// <summary>
    /// Gets the numeric text box associated with the cell.
    /// </summary>
    /// <value>The numeric text box.</value>
    public CPNumericTextView getNumericTextView() {
        return _numericTextBox;
    }
//endregion

//region Methods

    @Override
    public void disable() {
        super.disable();


        // The text view is disabled after the cell, so both end up in the same state.
        _numericTextBox.disable();
    }

    @Override
    public void enable() {
        super.enable();

        _numericTextBox.enable();
    }

    /// <summary>
    ///     Called when the cell recieves focus.
    /// </summary>
    @Override
    public void elementGotFocus() {
        super.elementGotFocus();

        this.getNumericTextView().setFocus();
    }

    @Override
    protected void applyFont(float fontSize, Typeface fontStyle) {
        super.applyFont(fontSize, fontStyle);
        // The same size and typeface go to the text view, so its text matches the cell's font.
        _numericTextBox.setFont(fontSize, fontStyle);
    }


    @Override
    protected void layoutCenterContentArea(int xOffset, int yOffset, int height, CPItemLayoutGuide layoutGuide) {
        super.layoutCenterContentArea(xOffset, yOffset, height, layoutGuide);

        // The text view is measured into the center area using the offsets and height the base
        // layout received.
        this.measureView(_numericTextBox, xOffset, 0, yOffset, height, 1);
    }

    @Override
    public boolean getHasCenterContentArea(){
        return true;
    }
//endregion


}
