/*
 * Displays one Number as formatted text in a grid cell's content container. The format settings
 * live in fields that start at each enum's __DEFAULT, and initializeLabel reads all of them at the
 * moment setValue calls it. So set the format properties before the value, or call setValue again
 * afterwards. After each text change the cell reports a size change. layoutCenterContentArea then
 * fits the label and centres it in the center area that getHasCenterContentArea switches on.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsNumberType;
import com.lorvotor.mobilechart.FormatSettingsPositiveNumberMode;

/**
 * A grid cell that shows a number, formatted by its format settings, in a single label. Only
 * setValue refreshes the label; the format setters just store their values.
 */
public class EMNumericEditor extends CPGridViewItemCellBase
{
    
    
    /**
     * Java runs field initializers after the super constructor returns and before this body, so
     * _label already exists when it is added to the content container below.
     */
    public EMNumericEditor(String contextId, String itemStyle)
    {
        super(contextId, itemStyle, "x");
        
        getContentContainer().addView( _label );
    }
    
    
    
    // //////////////////////////////////////////////////////////////////////////////////////////////////
    // INTERFACE ////////////////////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////////////////////////////
    
    
    public Number setValue(Number value)
    {
        // The value is stored before initializeLabel because formatting reads _value. The argument
        // is returned unchanged, so the call can be used as an expression.
        _value = value;
        initializeLabel();
        return value;
    }
    public Number getValue()
    {
        return _value;
    }
    
    public FormatSettingsNumberType setNumberType(FormatSettingsNumberType numberType)
    {
        _numberType = numberType;
        return numberType;
    }
    public FormatSettingsNumberType getNumberType()
    {
        return _numberType;
    }
    
    public int setFractionDigitCount(int fractionDigitCount)
    {
        _fractionDigitCount = fractionDigitCount;
        return fractionDigitCount;
    }
    public int getFractionDigitCount()
    {
        return _fractionDigitCount;
    }
    
    public FormatSettingsNegativeNumberMode setNegativeNumberMode(FormatSettingsNegativeNumberMode negativeNumberMode)
    {
        _negativeNumberMode = negativeNumberMode;
        return negativeNumberMode;
    }
    public FormatSettingsNegativeNumberMode getNegativeNumberMode()
    {
        return _negativeNumberMode;
    }
    
    public CPMKFormattingType setLargeNumberFormattingType(CPMKFormattingType largeNumberFormattingType)
    {
        _largeNumberFormattingType = largeNumberFormattingType;
        return largeNumberFormattingType;
    }
    public CPMKFormattingType getLargeNumberFormattingType()
    {
        return _largeNumberFormattingType;
    }
    
    public String setCurrencySymbol(String currencySymbol)
    {
        _currencySymbol = currencySymbol;
        return currencySymbol;
    }
    public String getCurrencySymbol()
    {
        return _currencySymbol;
    }
    
    
    
    
    
	// /////////////////////////////////////////////////////////////////////////////////
	// PRIVATE //////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////////////
    
    
	// variables
	private Number _value;
	private FormatSettingsNumberType _numberType = FormatSettingsNumberType.__DEFAULT;
	/**
	 * Defaults to 0 until setFractionDigitCount is called; the value is passed unchanged to the
	 * formatter.
	 */
	private int _fractionDigitCount;
	private FormatSettingsNegativeNumberMode _negativeNumberMode = FormatSettingsNegativeNumberMode.__DEFAULT;
	private CPMKFormattingType _largeNumberFormattingType = CPMKFormattingType.__DEFAULT;
	/**
	 * Starts null and is handed to the formatter as is when no symbol was set.
	 */
	private String _currencySymbol;
	
	// ui
	private CPLabel _label = new CPLabel( getContextId() );
	
	
	
	// methods
	private void initializeLabel()
	{
        // When NativeNullableUtility reports the value as absent, the label is cleared instead of
        // formatted.
        if ( NativeNullableUtility.isNullDouble( _value ) )
        {
            _label.setText( "" );
        }
        else
        {
            // Formatted with group separators and the settings above. For example, 1234.5 with
            // CURRENCY, 2 fraction digits and "$" gives "$1,234.50".
            String text = CPMKFormattingUtils.formatValue( NativeNullableUtility.unwrapDouble( _value ), _largeNumberFormattingType, _negativeNumberMode, FormatSettingsPositiveNumberMode.NO_SIGN, _numberType, _fractionDigitCount, true, _currencySymbol, null );
            // Positive numbers always use NO_SIGN here; unlike the negative mode, that setting has
            // no setter. The trailing null is passed on every call.
            _label.setText( text );
        }
    
        // Runs on both branches, because any text change can change the label's fitted size and
        // the cell must be laid out again.
        triggerSizeChanged();
    }
    
    
    // overrides
    @Override protected void layoutCenterContentArea(int left, int width, int height, CPItemLayoutGuide itemLayoutGuide)
    {
        super.layoutCenterContentArea(left, width, height, itemLayoutGuide);
        
        int x = left;
        int w = width;
        
        // The label is sized to fit before its height is read, so the centring below uses the
        // current text.
        _label.calculateSizeToFit();
        int contentHeight = _label.getCalculatedHeight();
        
        // center the label vertically
        measureView(_label, x, (height / 2) - (contentHeight / 2), w, contentHeight);
    }
    @Override public boolean getHasCenterContentArea()
    {
        return true;
    }
    

    
}
