package com.lorvotor.mobile.controls;

/**
 * Represents a class for serialization of ToolAction instances with ToolActionType.Button.
 */
public class ToolActionButtonInfo extends ToolActionInfo {

    /**
     * Gets the ToolActionType for the action.
     */
    public ToolActionType getToolActionType() {
        // Fixed for every instance. It is not stored state, so serialization always reports
        // BUTTON.
        return ToolActionType.BUTTON;
    }

    /**
     * Gets or sets the display type for the button.
     */
    private ToolActionButtonInfoDisplayType _displayType;

    /**
     * Display type is null until set. The setter returns the value it was given.
     */
    public ToolActionButtonInfoDisplayType setDisplayType(ToolActionButtonInfoDisplayType value) {
        _displayType = value;
        return value;
    }

    public ToolActionButtonInfoDisplayType getDisplayType() {
        return _displayType;
    }
}
