package com.lorvotor.mobile.controls;

/**
 Class that defines the information needed for number formatting.
 */
public class IgaNumberFormatSpecifier extends IgaFormatSpecifier 
{
	
	@Override
	protected NumberFormatSpecifier createImplementation() {
		return new NumberFormatSpecifier();
	}

	/**
	 * The cast holds because createImplementation above returns a NumberFormatSpecifier.
	 */
	protected NumberFormatSpecifier getNumberFormatSpecifier_i() {
		return (NumberFormatSpecifier)_implementation;
	}

    

    /**
     public string getLocale () 
     Gets a string containing a BCP 47 language tag
     */
	
	public String getLocale() {
		
		return getNumberFormatSpecifier_i().getLocale();
	}
	

	/**
	 String containing a BCP 47 language tag
	 */
	public void setLocale(String value) {
		
		// The tag is passed on as given. This wrapper does no validation.
		getNumberFormatSpecifier_i().setLocale(value);
	}
	

    /**
     public string getNotation () 
     Gets the formatting that should be used to display the number.
     */
	
	public String getNotation() {
		
		return getNumberFormatSpecifier_i().getNotation();
	}
	

	/**
	 The formatting that should be used to display the number.
	 */
	public void setNotation(String value) {
		
		// The string is passed on unchanged. The wrapper does not check which notation values are
		// accepted.
		getNumberFormatSpecifier_i().setNotation(value);
	}
	

    /**
     public string getSignDisplay () 
     Gets when to display of a sign
     */
	
	public String getSignDisplay() {
		
		return getNumberFormatSpecifier_i().getSignDisplay();
	}
	

	/**
	 When to display of a sign
	 */
	public void setSignDisplay(String value) {
		
		// The string is passed on unchanged, with no check of accepted values here.
		getNumberFormatSpecifier_i().setSignDisplay(value);
	}
	

    /**
     public string getStyle () 
     Gets the formatting style to use.
     */
	
	public String getStyle() {
		
		return getNumberFormatSpecifier_i().getStyle();
	}
	

	/**
	 The formatting style to use.
	 */
	public void setStyle(String value) {
		
		// The string is passed on unchanged, with no check of accepted values here.
		getNumberFormatSpecifier_i().setStyle(value);
	}
	

    /**
     public boolean getUseGrouping () 
     Gets if a grouping separators should be used to display the number.
     */
	
	public boolean getUseGrouping() {
		
		return getNumberFormatSpecifier_i().getUseGrouping();
	}
	

	/**
	 If a grouping separators should be used to display the number.
	 */
	public void setUseGrouping(boolean value) {
		
		getNumberFormatSpecifier_i().setUseGrouping(value);
	}
	

    /**
     public int getMinimumIntegerDigits () 
     Gets the minimum number of integer digits to use.
     */
	
	public int getMinimumIntegerDigits() {
		
		return getNumberFormatSpecifier_i().getMinimumIntegerDigits();
	}
	

	/**
	 The minimum number of integer digits to use.
	 */
	public void setMinimumIntegerDigits(int value) {
		
		// Ints are passed on without a range check. Negative or very large values reach the
		// implementation as given.
		getNumberFormatSpecifier_i().setMinimumIntegerDigits(value);
	}
	

    /**
     public int getMinimumFractionDigits () 
     Gets the minimum number of fraction digits to use.
     */
	
	public int getMinimumFractionDigits() {
		
		return getNumberFormatSpecifier_i().getMinimumFractionDigits();
	}
	

	/**
	 The minimum number of fraction digits to use.
	 */
	public void setMinimumFractionDigits(int value) {
		
		// Nothing here checks that the minimum stays at or below the maximum fraction digits. For
		// example, a minimum of 4 with a maximum of 2 is forwarded as is.
		getNumberFormatSpecifier_i().setMinimumFractionDigits(value);
	}
	

    /**
     public int getMaximumFractionDigits () 
     Gets the maximum number of fraction digits to use.
     */
	
	public int getMaximumFractionDigits() {
		
		return getNumberFormatSpecifier_i().getMaximumFractionDigits();
	}
	

	/**
	 The maximum number of fraction digits to use.
	 */
	public void setMaximumFractionDigits(int value) {
		
		getNumberFormatSpecifier_i().setMaximumFractionDigits(value);
	}
	

}
