package com.lorvotor.controls;

/// <summary>
/// An enum which lists the supported locations of popups.
/// </summary>
public enum CPPopupPosition {
    /// <summary>
    /// The popup is displayed above its anchor point.
    /// </summary>
    ABOVE(0),

    /// <summary>
    /// The popup is displayed below its anchor point.
    /// </summary>
    BELOW(1),

    /// <summary>
    /// The popup is displayed to the left of its anchor point.
    /// </summary>
    LEFT(2),

    /// <summary>
    /// The popup is displayed to the right of its anchor point.
    /// </summary>
    RIGHT(3),

    /// <summary>
    /// The popup is displayed as a menu near its anchor point.
    /// </summary>
    MENU(4),

    /// <summary>
    /// Popup is placed automatically.
    /// </summary>
    AUTO(5),
    
    /// <summary>
    /// Popup is displayed as a toast.
    /// </summary>
    TOAST(6),
    
    /// <summary>
    /// Popup is displayed as a modal.
    /// </summary>
    MODAL(7),
        
    /// <summary>
    /// Popup is not auto-manipulated.
    /// </summary>
    NONE(8),
    
    /// <summary>
    /// A notification popup
    /// </summary>
    NOTIFICATION(9);
    
    /**
     * Equals the declaration index. valueOf(int) maps each number back, so new constants must be
     * added there too.
     */
    private int _value;

    private CPPopupPosition(int value) {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }
    
    /**
     * An int overload beside the enum's built-in valueOf(String). It returns null rather than
     * throwing for an unknown number.
     */
    public static CPPopupPosition valueOf( int value )
    {
        switch ( value )
        {
        case 0:
            return ABOVE;
        case 1:
            return BELOW;
        case 2:
            return LEFT;
        case 3:
            return RIGHT;
        case 4:
            return MENU;
        case 5:
            return AUTO;
        case 6:
            return TOAST;
        case 7:
            return MODAL;
        case 8:
            return NONE;
        case 9:
            return NOTIFICATION;
        }
        
        return null;
    }
}
