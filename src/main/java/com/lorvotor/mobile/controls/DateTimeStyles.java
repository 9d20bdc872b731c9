package com.lorvotor.mobile.controls;

/**
 * Enumeration of DateTime styling options.
 */
enum DateTimeStyles
{
    /// <summary>
    /// No flags.
    /// </summary>
    NONE(0x0000),
    /// <summary>
    /// Allows leading white space during parsing.
    /// </summary>
    ALLOWLEADINGWHITE(0x0001),
    /// <summary>
    /// Allows trailing white space during parsing.
    /// </summary>
    ALLOWTRAILINGWHITE(0x0002),
    /// <summary>
    /// Allows white space inside the date string.
    /// </summary>
    ALLOWINNERWHITE(0x0004),
    /// <summary>
    /// Allows all white spaces (combination of AllowInnerWhite, AllowLeadingWhite and AllowTrailingWhite).
    /// </summary>
    ALLOWWHITESPACES(ALLOWINNERWHITE.getValue() | ALLOWLEADINGWHITE.getValue() | ALLOWTRAILINGWHITE.getValue()),
    /// <summary>
    /// Indicates that if any missing information is filled in from the current date rather than the beginning
    /// of the day.
    /// </summary>
    NOCURRENTDATEDEFAULT(0x0008),
    /// <summary>
    /// Indicates that the DateTime should be transformed to UTC.
    /// </summary>
    ADJUSTTOUNIVERSAL(0x0010),
    /// <summary>
    /// Indicates that the string should be treated as Local.
    /// </summary>
    ASSUMELOCAL(0x0020),
    /// <summary>
    /// Indicates that the string should be treated as UTC.
    /// </summary>
    ASSUMEUNIVERSAL(0x0040),
    /// <summary>
    /// Preserves the Kind field of the DateTime.
    /// </summary>
    ROUNDTRIPKIND(0x0080);
    
    /**
     * These are bit flags, so values combine with bitwise OR. ALLOWWHITESPACES evaluates to
     * 0x0007. It can refer to the three constants only because they are declared above it, so they
     * must stay in that order.
     */
    private int _value;
    private DateTimeStyles(int value)
    {
        _value = value;
    }
    
    public int getValue()
    {
        return _value;
    }
}
