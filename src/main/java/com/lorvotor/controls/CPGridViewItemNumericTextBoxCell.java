/*
 * Grid cell text box that holds a Number and shows it as formatted text, or as a raw number string
 * while editing. Every formatting setter stores its value and calls refreshDisplayText. That
 * method writes the text view under the _isInitializingText flag, so the resulting text-change
 * callback does not parse the text back. While editing, textViewTextChanged parses typed text into
 * _value, handling percent signs, currency symbols and commas; unparsable text clears _value, and
 * exiting edit mode or committing can restore _originalValue. Outside edit mode, text that does
 * not fit can be covered by a label of '#' characters.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsPositiveNumberMode;
import android.graphics.Typeface;
import com.lorvotor.mobilechart.FormatSettingsNumberType;

public class CPGridViewItemNumericTextBoxCell extends CPGridViewItemTextBoxCell {

    public CPGridViewItemNumericTextBoxCell(String contextId, String itemStyle, String identifier) {
        super(contextId, false, itemStyle, identifier);
        // Numeric entry is single-line.
        getTextView().setDisableNewLines(true);
    }

    // GET/SET PROPERTIES ---------------------------------------------------------------
    private FormatSettingsNumberType _numericType = FormatSettingsNumberType.__DEFAULT;

    public FormatSettingsNumberType setNumericType(FormatSettingsNumberType value) {
        _numericType = value;
        refreshDisplayText();
        return value;
    }

    public FormatSettingsNumberType getNumericType() {
        return _numericType;
    }

    private String _currencySymbol;

    public String setCurrencySymbol(String value) {
        _currencySymbol = value;
        refreshDisplayText();
        return value;
    }

    public String getCurrencySymbol() {
        return _currencySymbol;
    }

    private boolean _currencySymbolAlignedRight;

    public boolean setCurrencySymbolAlignedRight(boolean value) {
        _currencySymbolAlignedRight = value;
        refreshDisplayText();
        return value;
    }

    public boolean getCurrencySymbolAlignedRight() {
        return _currencySymbolAlignedRight;
    }

    private int _fractionDigitCount;

    public int setFractionDigitCount(int value) {
        _fractionDigitCount = value;
        refreshDisplayText();
        return value;
    }

    public int getFractionDigitCount() {
        return _fractionDigitCount;
    }

    private FormatSettingsNegativeNumberMode _negativeNumberMode = FormatSettingsNegativeNumberMode.__DEFAULT;

    public FormatSettingsNegativeNumberMode setNegativeNumberMode(FormatSettingsNegativeNumberMode value) {
        _negativeNumberMode = value;
        refreshDisplayText();
        return value;
    }

    public FormatSettingsNegativeNumberMode getNegativeNumberMode() {
        return _negativeNumberMode;
    }

    private boolean _hideThousandsSeparator;

    public boolean setHideThousandsSeparator(boolean value) {
        _hideThousandsSeparator = value;
        refreshDisplayText();
        return value;
    }

    public boolean getHideThousandsSeparator() {
        return _hideThousandsSeparator;
    }

    private CPMKFormattingType _largeNumberFormat = CPMKFormattingType.__DEFAULT;

    public CPMKFormattingType setLargeNumberFormat(CPMKFormattingType value) {
        _largeNumberFormat = value;
        refreshDisplayText();
        return value;
    }

    public CPMKFormattingType getLargeNumberFormat() {
        return _largeNumberFormat;
    }

    private Number _value;

    /**
     * Sets both the live and the original value, so later reverts return to this number.
     */
    public Number setValue(Number value) {
        _value = value;
        _originalValue = value;
        refreshDisplayText();
        return value;
    }

    public Number getValue() {
        return _value;
    }

    private String _locale;

    public String setLocale(String value) {
        _locale = value;
        refreshDisplayText();
        return value;
    }

    public String getLocale() {
        return _locale;
    }

    public boolean getIsInvalidValue() {
        // Invalid means text is left after removing symbols, commas and a leading sign, yet no
        // value was parsed; an empty box is not invalid.
        return getValue() == null && !CPStringUtility.isBlank(getTextWithoutIgnoredCharacters());
    }

    /**
     * Target of reverts; set by setValue and initialize, never by typing.
     */
    private Number _originalValue;
    /**
     * The limit checks below compare against these bounds; storing a value does not clamp it.
     */
    public static long maxNumber = 999999999999999L;
    public static long minNumber = -999999999999999L;

    public boolean getIsAboveMax() {
        // A null value is neither above the maximum nor below the minimum.
        return !NativeNullableUtility.isNull(getValue()) && NativeNullableUtility.unwrapDouble(getValue()) > maxNumber;
    }

    public boolean getIsBelowMin() {
        return !NativeNullableUtility.isNull(getValue()) && NativeNullableUtility.unwrapDouble(getValue()) < minNumber;
    }

    private String getTextWithoutIgnoredCharacters() {
        String text = getTextView().getText();
        if (CPStringUtility.isNullOrEmpty(text)) {
            return text;
        }
        text = NativeStringUtility.trim(text);
        // The currency symbol is stripped only for CURRENCY with a non-empty symbol, and the
        // percent sign only for PERCENT.
        if (getNumericType() == FormatSettingsNumberType.CURRENCY && !CPStringUtility.isNullOrEmpty(getCurrencySymbol())) {
            text = NativeStringUtility.replace(text, getCurrencySymbol(), "");
        }
        if (getNumericType() == FormatSettingsNumberType.PERCENT) {
            text = NativeStringUtility.replace(text, "%", "");
        }
        text = NativeStringUtility.replace(text, ",", "");
        // A leading plus or minus is cut off before the blank check.
        if (NativeStringUtility.startsWith(text, "+") || NativeStringUtility.startsWith(text, "-")) {
            text = NativeStringUtility.substring(text, 1, text.length()-1);
        }
        return text;
    }

    private boolean _showPlaceholdersWhenClipped;

    public boolean setShowPlaceholders(boolean value) {
        _showPlaceholdersWhenClipped = value;
        // Placeholder display changes measuring, so a size recalculation is triggered instead of a
        // text refresh.
        triggerSizeChanged();
        return value;
    }

    public boolean getShowPlaceholders() {
        return _showPlaceholdersWhenClipped;
    }

    public void calculateSizeToFit() {
        super.calculateSizeToFit();
    }

    public int getCalculatedWidth() {
        // Width is derived by laying out against a fixed 500 and subtracting what layoutContent
        // returns; a return of 420 gives 80.
        return 500 - layoutContent(500, getSizingGuide().getHeight(), false);
    }

    private boolean _isInitializingText;
    private CPLabel _placeholderLabel;

    private void refreshDisplayText() {
        if (getIsUnloaded()) {
            return;
        }
        // The previous flag is restored in finally, so a nested refresh does not clear it early
        // and an exception cannot leave it set.
        boolean isInitializingText = _isInitializingText;
        try {
            _isInitializingText = true;
            String text;
            Number value = _value;
            if (value == null) {
                text = "";
            } else {
                double unwrappedValue = NativeNullableUtility.unwrapDouble(value);
                if (getIsInEditMode()) {
                    boolean isPercent = _numericType == FormatSettingsNumberType.PERCENT;
                    // Percent values are stored as fractions, so 0.25 is edited as 25%.
                    text = NativeStringUtility.convertNumberToString(isPercent ? unwrappedValue * 100.0 : unwrappedValue);
                    if (isPercent) {
                        text += "%";
                    }
                } else {
                    // The thousands-separator and right-alignment flags are passed negated,
                    // matching the formatter's opposite sense.
                    text = CPMKFormattingUtils.formatValue(unwrappedValue, _largeNumberFormat, _negativeNumberMode, FormatSettingsPositiveNumberMode.NO_SIGN, _numericType, _fractionDigitCount, !_hideThousandsSeparator, _currencySymbol, !_currencySymbolAlignedRight, getLocale());
                }
            }
            // Writing only on change avoids an extra text-change callback.
            if (!CPStringUtility.areStringsEqual(text, getTextView().getText())) {
                getTextView().setText(text);
            }
        } finally {
            _isInitializingText = isInitializingText;
        }
    }

    //FOCUS
    protected void textboxGotFocus() {
        super.textboxGotFocus();

        // Without a gridView, focus alone drives edit mode; text is selected only on the
        // transition into edit mode, not when already editing.
        if (gridView == null) {
            boolean wasInEditMode = getIsInEditMode();
            enterEditMode();
            if (getIsInEditMode() && !wasInEditMode) {
                this.getTextView().selectAllText();
            }
        }
    }

    protected void textboxLostFocus() {
        super.textboxLostFocus();

        if (gridView == null) {
            exitEditMode(false, true);
        }
    }

    // EDIT MODE ---------------------------------------------------------------
    protected void onEnteredEditMode() {
        super.onEnteredEditMode();
        this.refreshDisplayText();
        if (this.getNumericType() != FormatSettingsNumberType.PERCENT) {
            this.getTextView().setKeyboardType(8192);
        }
    }

    protected void onExitedEditMode() {
        super.onExitedEditMode();
        this.getTextView().setKeyboardType(1);
        // An invalid entry is replaced by _originalValue, and the text-change path runs so the
        // base class sees the change before the text is reformatted.
        if (this.getIsInvalidValue()) {
            this._value = this._originalValue;
            this.textViewTextChanged();
        }
        this.refreshDisplayText();
    }

    public void revertToOriginalValue() {
        this._value = this._originalValue;
        this.refreshDisplayText();
    }
    private boolean _shouldAutoRevertInvalidValid;

    public boolean setShouldAutoRevertInvalidValid(boolean value) {
        _shouldAutoRevertInvalidValid = value;
        return value;
    }

    public boolean getShouldAutoRevertInvalidValid() {
        return _shouldAutoRevertInvalidValid;
    }

    protected boolean commitEditValue() {
        // With auto-revert on, an invalid entry is reverted and reported as committed; otherwise
        // the commit fails while the text is invalid, even if the base commit succeeds.
        if (getIsInvalidValue() && getShouldAutoRevertInvalidValid()) {
            this.revertToOriginalValue();
            this.textViewTextChanged();
            return true;
        }

        return super.commitEditValue() && !getIsInvalidValue();
    }

    protected void setFocusToCellEditor() {
        this.setFocus();
    }

    protected void textViewTextChanged() {
        if (getIsUnloaded()) {
            return;
        }
        String text = getText();
        if (getIsInEditMode() && !_isInitializingText) {
            // Example: in a PERCENT cell "25%" becomes text "25" with multiplier 100, giving value
            // 0.25; "1,234" parses to 1234 once commas are removed.
            boolean isEmpty = text == null;
            double multiplier = 1f;
            if (!isEmpty) {
                text = NativeStringUtility.trim(text);
                if (CPStringUtility.isNullOrEmpty(text)) {
                    isEmpty = true;
                } else {
                    int indexOfPercent = NativeStringUtility.indexOf(text, "%");
                    // A percent sign counts only in the first or last position.
                    if (indexOfPercent == 0 || indexOfPercent == text.length() - 1) {
                        multiplier = 100.0;
                        if (indexOfPercent == 0) {
                            text = NativeStringUtility.substring(text, 1, text.length()-1);
                        } else {
                            text = NativeStringUtility.substring(text, 0, indexOfPercent);
                        }
                    }
                }
            }
            String textToParse = text;
            if (!isEmpty) {
                if (getNumericType() == FormatSettingsNumberType.CURRENCY && !CPStringUtility.isNullOrEmpty(getCurrencySymbol())) {
                    textToParse = NativeStringUtility.replace(textToParse, getCurrencySymbol(), "");
                }
                textToParse = NativeStringUtility.replace(textToParse, ",", "");
            }
            if (!isEmpty && CPStringUtility.isNumeric(textToParse)) {
                double value = NativeStringUtility.parseNumber(textToParse);
                // For a PERCENT cell with no value yet and no typed percent sign, the first digits
                // typed after empty text or a lone sign get "%" appended, the selection is placed
                // at position text.length(), and the method returns; the text change that follows
                // runs this path again and parses the value.
                if (NativeNullableUtility.isNull(_value)
                        && getNumericType() == FormatSettingsNumberType.PERCENT
                        && multiplier == 1
                        && (CPStringUtility.isNullOrEmpty(_previousText)
                        || ((CPStringUtility.areStringsEqual(_previousText, "-") || CPStringUtility.areStringsEqual(_previousText, "+")) && NativeStringUtility.startsWith(textToParse, _previousText)))) {
                    getTextView().setText(text + "%");
                    getTextView().selectText(text.length(), 0);
                    return;
                }
                // Typed percents are divided back to fractions, e.g. 25 with multiplier 100 gives
                // 0.25.
                this.updateValue(value / multiplier);
            } else {
                // null or -
                this._value = null;
            }
            // Text containing a minus that differs from the last seen text is remembered and
            // written back to the text view, returning before the base notification.
            if (NativeStringUtility.contains(text, "-")
                    && !CPStringUtility.areStringsEqual(text, _previousText)) {
                _previousText = text;
                getTextView().setText(text);
                return;
            }
        }
        // The base callback fires only when the text differs from the last text seen.
        if (!CPStringUtility.areStringsEqual(text, _previousText)) {
            _previousText = text;
            super.textViewTextChanged();
        }
    }
    /**
     * Optional hook whose return value replaces a parsed value before it is stored.
     */
    UpdateValueBlock _valueChangedBlock;

    public void registerValueChangedCallback(UpdateValueBlock updateValue) {
        _valueChangedBlock = updateValue;
    }

    private void updateValue(double value) {
        if (_valueChangedBlock != null) {
            _value = NativeNullableUtility.wrapDouble(_valueChangedBlock.invoke(value));
        } else {
            _value = NativeNullableUtility.wrapDouble(value);
        }
    }

    /**
     * Sets state directly instead of through the setters, so the display refreshes once at the end
     * rather than per property; the locale is left unchanged.
     */
    public void initialize(Number value, FormatSettingsNumberType numericType, String currencySymbol, boolean isCurrencySymbolAlignedRight, CPMKFormattingType largeNumberFormat, int fractionDigitCount, FormatSettingsNegativeNumberMode negativeNumberMode, boolean hideThousandsSeparator) {
        _originalValue = value;
        _value = value;
        _numericType = numericType;

        _currencySymbol = currencySymbol;
        _currencySymbolAlignedRight = isCurrencySymbolAlignedRight;
        _largeNumberFormat = largeNumberFormat;
        _fractionDigitCount = fractionDigitCount;
        _negativeNumberMode = negativeNumberMode;
        _hideThousandsSeparator = hideThousandsSeparator;
        refreshDisplayText();
    }

    protected void applyFont(float size, Typeface typeface) {
        super.applyFont(size, typeface);
        // The placeholder label gets the same font, so its measured width matches the real text.
        ensurePlaceholderLabel();
        _placeholderLabel.setFont(size, typeface);
    }

    @Override
    protected void calculateTextViewSizeToFit(int width) {
        String text = getTextView().getText();
        // Outside edit mode, new text is measured on the placeholder label to record its full
        // width in _previousMeasureWidth; the label's text is then replaced by '#' characters, one
        // per character of the cell text.
        if (!getIsInEditMode() && getShowPlaceholders() && !CPStringUtility.areStringsEqual(text, _previousMeasureText)) {
            ensurePlaceholderLabel();
            _placeholderLabel.setText(text);
            _placeholderLabel.calculateSizeToFit();
            _previousMeasureText = text;
            _previousMeasureWidth = _placeholderLabel.getCalculatedWidth();
            String charZero = NativeStringUtility.charToString('#');
            text = "";
            for (int i = 0; i < getText().length(); i++) {
                text += charZero;
            }
            _placeholderLabel.setText(text);
        }
        super.calculateTextViewSizeToFit(width);
    }
    private String _previousText, _previousMeasureText;
    private int _previousMeasureWidth;

    private void ensurePlaceholderLabel() {
        // Created once, on first need, inside the content container.
        if (_placeholderLabel == null) {
            _placeholderLabel = new CPLabel(getContextId());
            _placeholderLabel.setTextClipping(true);
            getContentContainer().addView(_placeholderLabel);
        }
    }

    protected void layoutTextView(int x, int y, int width, int height, double scaleFactor) {
        // When the width is below the measured text plus both paddings and the extra padding, the
        // '#' label is shown and the text view is laid out with scale factor 0; e.g. measured 90,
        // padding 4 and extra 2 need 100, so width 95 shows placeholders.
        if (!getIsInEditMode() && getShowPlaceholders() && width < _previousMeasureWidth + getTextView().getTextBoxPadding() * 2 + getTextView().getExtraTextBoxPadding()) {
            ensurePlaceholderLabel();
            int labelY = y;
            int labelHeight = height;
            // When not top-aligned, the label keeps its own height and is centered: height 40,
            // label 20 and y 0 give labelY 10.
            if (!topAligned) {
                labelHeight = _placeholderLabel.getCalculatedHeight();
                labelY = height / 2 + y - labelHeight / 2;
            }
            _placeholderLabel.setIsHidden(false);
            getContentContainer().measureView(_placeholderLabel, x, labelY, width, labelHeight, scaleFactor);
            super.layoutTextView(x, y, width, height, 0);
        } else {
            // The label is created lazily, so it may not exist yet.
            if (_placeholderLabel != null) {
                _placeholderLabel.setIsHidden(true);
            }
            super.layoutTextView(x, y, width, height, scaleFactor);
        }
    }

    @Override
    public boolean getSupportsEditMode() {
        return true;
    }
}
