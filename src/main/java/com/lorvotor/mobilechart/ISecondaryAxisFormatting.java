package com.lorvotor.mobilechart;

/**
 * Getter and setter pairs for formatting secondary axis values. They are meant to take effect when
 * getUseSecondaryFormatForSecondaryAxis returns true.
 */
public interface ISecondaryAxisFormatting 
{
	/** 
	 * SecondaryAxisValueFormatLocale
	 * The culture in which the number should be formatted
	 */
	String getSecondaryAxisValueFormatLocale();
	/**
	 * Each setter returns a value of the property's type. What it returns is left to the
	 * implementation.
	 */
	String setSecondaryAxisValueFormatLocale(String value);
	
	/** 
	 * SecondaryAxisValueFormatNegativeMode
	 * Specifies how to display negative numbers.
	 */
	FormatSettingsNegativeNumberMode getSecondaryAxisValueFormatNegativeMode();
	FormatSettingsNegativeNumberMode setSecondaryAxisValueFormatNegativeMode(FormatSettingsNegativeNumberMode value);
	
	/** 
	 * SecondaryAxisValueFormatCurrencySymbol
	 * Currency symbol to be used when formatting in
	 * some predefined currency format.
	 */
	String getSecondaryAxisValueFormatCurrencySymbol();
	String setSecondaryAxisValueFormatCurrencySymbol(String value);
	
	/** 
	 * SecondaryAxisValueFormatShowGroupingSeparator
	 * Indicates whether to display group separators
	 * or not.
	 */
	boolean getSecondaryAxisValueFormatShowGroupingSeparator();
	boolean setSecondaryAxisValueFormatShowGroupingSeparator(boolean value);
	
	/** 
	 * When set to true uses secondary axis formatting settings to format
	 * secondary axis value
	 */
	boolean getUseSecondaryFormatForSecondaryAxis();
	boolean setUseSecondaryFormatForSecondaryAxis(boolean value);
	
	/** 
	 * SecondaryAxisValueFormatType
	 * How the number should be formatted
	 */
	FormatSettingsNumberType getSecondaryAxisValueFormatType();
	FormatSettingsNumberType setSecondaryAxisValueFormatType(FormatSettingsNumberType value);
	
	/** 
	 * SecondaryAxisValueFormatFractionDigits
	 * Number of Fractional digits to display
	 */
	int getSecondaryAxisValueFormatFractionDigits();
	/**
	 * Sets the number of fractional digits shown.
	 */
	int setSecondaryAxisValueFormatFractionDigits(int value);
	
	/** 
	 * Value that specifies whether to format value as shorter string with K and M symbols.
	 * When value is thousand text "K" is added, when the value is million "M" is added.
	 */
	boolean getSecondaryAxisValueFormatUseMKFormatting();
	boolean setSecondaryAxisValueFormatUseMKFormatting(boolean value);
}
