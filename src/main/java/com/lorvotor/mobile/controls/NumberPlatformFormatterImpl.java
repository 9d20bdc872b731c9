/*
 * Builds a java.text number formatter from a NumberFormatSpecifier and uses it to turn values into
 * strings. The constructor picks a base format from the specifier's style and locale, applies the
 * digit and grouping settings, and adjusts the positive prefix for the sign display mode. format
 * then applies the "never" and "exceptZero" sign rules around the stored DecimalFormat.
 */
package com.lorvotor.mobile.controls;

/**
 * Exposes an object that represents a custom formatter for numbers.
 */
public class NumberPlatformFormatterImpl {

    private java.text.NumberFormat _nf;
    private com.lorvotor.mobile.controls.NumberFormatSpecifier _numberFormatSpecifier;
    /**
     * Set only for sign display "never"; tells format to take the absolute value before
     * formatting.
     */
    private Boolean _forcePositive = false;

    /**
     * Constructor of the custom number formatter class.
     */
    public NumberPlatformFormatterImpl(NumberFormatSpecifier formatSpecifier) {
        _numberFormatSpecifier = formatSpecifier;
        java.text.NumberFormat baseFormat;
        // Style "currency" or "percent" picks the matching JDK factory, and anything else uses the
        // plain number format; a non-null locale is parsed as a language tag, otherwise the JVM
        // default locale is used.
        if (formatSpecifier.getStyle() != null && formatSpecifier.getStyle().equals("currency")) { 
            if (formatSpecifier.getLocale() != null) { 
            	baseFormat = java.text.NumberFormat.getCurrencyInstance(java.util.Locale.forLanguageTag(formatSpecifier.getLocale())); 
            } else { 
            	baseFormat = java.text.NumberFormat.getCurrencyInstance(); 
            } 
        } else if (formatSpecifier.getStyle() != null && formatSpecifier.getStyle().equals("percent")) { 
            if (formatSpecifier.getLocale() != null) { 
            	baseFormat = java.text.NumberFormat.getPercentInstance(java.util.Locale.forLanguageTag(formatSpecifier.getLocale())); 
            } else { 
            	baseFormat = java.text.NumberFormat.getPercentInstance(); 
            } 
        } else if (formatSpecifier.getLocale() != null) { 
          baseFormat = java.text.NumberFormat.getInstance(java.util.Locale.forLanguageTag(formatSpecifier.getLocale())); 
      	} else {
      		baseFormat = java.text.NumberFormat.getInstance(); } 
            
        // The settings below are applied to a clone, so the instance returned by the factory is
        // left unchanged.
        java.text.NumberFormat numberFormat = (java.text.NumberFormat) baseFormat.clone();
        // A negative value, such as the -1 the specifier starts with, leaves the locale's default
        // for that digit count in place.
        if (formatSpecifier.getMinimumFractionDigits() >= 0) {
            numberFormat.setMinimumFractionDigits(formatSpecifier.getMinimumFractionDigits());
        }
        if (formatSpecifier.getMaximumFractionDigits() >= 0) {
            numberFormat.setMaximumFractionDigits(formatSpecifier.getMaximumFractionDigits());
        }
        if (formatSpecifier.getMinimumIntegerDigits() >= 0) {
            numberFormat.setMinimumIntegerDigits(formatSpecifier.getMinimumIntegerDigits());
        }
        numberFormat.setGroupingUsed(formatSpecifier.getUseGrouping());
 
        // Prefixes can only be changed on a DecimalFormat, and _nf is assigned only inside this
        // branch.
        if (numberFormat instanceof java.text.DecimalFormat) { 
        	java.text.DecimalFormat decForm = (java.text.DecimalFormat)numberFormat; 
        	if (formatSpecifier.getSignDisplay() != null) { 
            	// "always" and "exceptZero" both prepend "+" to the existing positive prefix, so 5
            	// formats as "+5"; format strips the sign again for a zero value under
            	// "exceptZero".
            	if (formatSpecifier.getSignDisplay().equals("always")) {
					decForm.setPositivePrefix("+" + (decForm.getPositivePrefix() != null ? decForm.getPositivePrefix() : ""));
				}
            	else if (formatSpecifier.getSignDisplay().equals("exceptZero")) {
					decForm.setPositivePrefix("+" + (decForm.getPositivePrefix() != null ? decForm.getPositivePrefix() : ""));
				}
                else if (formatSpecifier.getSignDisplay().equals("never"))
                { 
                	// "never" removes any "+" from the positive prefix and sets the absolute-value
                	// flag, so -5 is later formatted as "5".
                	decForm.setPositivePrefix((decForm.getPositivePrefix() != null ? decForm.getPositivePrefix() : "").replace("+", "")); 
                	_forcePositive = true; 
            	} 
        	} 
            
        	_nf = decForm; 
        } 
      }

    /**
     * Formats the provided data as a number.
     */
    public String format(Object o) {
        if (_forcePositive) {
            if (o instanceof Integer) {
                o = Math.abs((Integer)o);
            } else if (o instanceof Long) {
            	o = Math.abs((Long)o);
            } else if (o instanceof Double) {
            	o = Math.abs((Double)o);
            } else if (o instanceof Float) {
            	o = Math.abs((Float)o);
            } else {
                // Any other input type is converted to a double first, so the formatted value may
                // lose integer precision.
                double casted = Convert.toDouble(o);
                o = Math.abs(casted);
            }
        }

        // The absolute-value step has already run, so o may be a new boxed value here; under
        // "exceptZero", a zero formatted as "+0" becomes "0".
        String result = _nf.format(o);
        // With "exceptZero" a zero value is printed without the "+" sign.
        if ("exceptZero".equals(_numberFormatSpecifier.getSignDisplay()) && o instanceof Number
                && ((Number) o).doubleValue() == 0 && result.startsWith("+")) {
            result = result.substring(1);
        }
        return result;
    }
}
