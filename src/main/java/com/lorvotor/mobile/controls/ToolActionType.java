/*
 * Lists the seventeen kinds of toolbar element and gives each a fixed integer code, running from 0
 * for UNKNOWN to 16 for COLOR_EDITOR in declaration order, so a code can be stored as a plain int
 * and turned back into its constant with valueOf(int).
 */
package com.lorvotor.mobile.controls;

/**
* Describes variants of UI elements used in the toolbar
*/
public enum ToolActionType 
{
    /**
    * Specifies unknown UI type
    */
    UNKNOWN(0), 
    
    GROUP_HEADER(1), 
    
    CHECKBOX(2), 
    
    ICON_BUTTON(3), 
    
    LABEL(4), 
    
    NUMBER_INPUT(5), 
    
    RADIO(6), 
    
    SEPARATOR(7), 
    
    ICON_MENU(8), 
    
    BUTTON(9), 
    
    SUB_PANEL(10), 
    
    CHECKBOX_LIST(11), 
    
    FIELD_SELECTOR(12),
    
    BUTTON_PAIR(13),
    
    COMBO(14),

    /**
     * Text input
     */
    TEXT_INPUT(15),
    
    COLOR_EDITOR(16);

    private int _value;
    
    private ToolActionType(int value)
    {
        _value = value;
    }
    
    public int getValue()
    {
        return _value;
    }

    /**
     * Overloads the enum's built-in valueOf(String) with explicit cases, so 9 gives BUTTON, while
     * any code outside 0 to 16, such as -1 or 17, falls to the empty default and returns null,
     * which callers must check.
     */
    public static ToolActionType valueOf(int value)
    {
        ToolActionType result = null;
        switch (value) 
        {
        case 0: result = UNKNOWN;
        break;
        case 1: result = GROUP_HEADER;
        break;
        case 2: result = CHECKBOX;
        break;
        case 3: result = ICON_BUTTON;
        break;
        case 4: result = LABEL;
        break;
        case 5: result = NUMBER_INPUT;
        break;
        case 6: result = RADIO;
        break;
        case 7: result = SEPARATOR;
        break;
        case 8: result = ICON_MENU;
        break;
        case 9: result = BUTTON;
        break;
        case 10: result = SUB_PANEL;
        break;
        case 11: result = CHECKBOX_LIST;
        break;
        case 12: result = FIELD_SELECTOR;
        break;
        case 13: result = BUTTON_PAIR;
        break;
        case 14: result = COMBO;
        break;
        case 15: result = TEXT_INPUT;
        break;
        case 16: result = COLOR_EDITOR;
        break;
        default:
        }

        return result;
    }
}
