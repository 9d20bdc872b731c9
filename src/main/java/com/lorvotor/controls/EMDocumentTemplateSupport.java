package com.lorvotor.controls;

/**
 * How a field type takes part in templating. SUPPORTED_HIDDEN is a separate value, 2.
 */
enum EMDocumentTemplateSupport
{
    NOT_SUPPORTED(0),
    SUPPORTED(1),
    SUPPORTED_HIDDEN(2);

    EMDocumentTemplateSupport(int value) { _value = value; }
    private int _value;
    public static final EMDocumentTemplateSupport __DEFAULT = NOT_SUPPORTED;

    /** the int value of this EMDocumentTemplateSupport instance. */
    public int getValue() { return _value; }

    /**
     * @param value - an integer value 0-2.
     * @return An EMDocumentTemplateSupport instance that corresponds to the input value.
     */
    public static EMDocumentTemplateSupport valueOf(int value)
    {
        switch (value)
        {
            case 0: return NOT_SUPPORTED;
            case 1: return SUPPORTED;
            case 2: return SUPPORTED_HIDDEN;
            // Any other int falls back to NOT_SUPPORTED.
            default : return __DEFAULT;
        }
    }
}
