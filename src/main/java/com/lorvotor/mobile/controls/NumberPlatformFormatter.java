package com.lorvotor.mobile.controls;

/**
 * Exposes an object that represents a custom formatter for numbers.
 */
class NumberPlatformFormatter extends PlatformFormatter {

    private NumberFormatSpecifier numberFormatSpecifier;

	/**
	 * Held as Object; format casts it back to NumberPlatformFormatterImpl.
	 */
	private Object _numberPlatformFormatterImpl;

    /**
     * Constructor of the custom number formatter class.
     */
    public NumberPlatformFormatter(NumberFormatSpecifier formatSpecifier) {
        numberFormatSpecifier = formatSpecifier;
        // All formatting is delegated to the implementation, which captures the specifier's
        // options here.
        _numberPlatformFormatterImpl = new NumberPlatformFormatterImpl(formatSpecifier);
    }

    /**
     * Formats the provided data as a number.
     */
    @Override
    public String format(Object o) {
        return ((NumberPlatformFormatterImpl)_numberPlatformFormatterImpl).format(o);
    }
}
