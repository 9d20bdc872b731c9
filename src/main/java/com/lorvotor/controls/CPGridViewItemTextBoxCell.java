package com.lorvotor.controls;

/// <summary>
/// A standard text box cell. This class is a helper class that exposes the more generic CPDialogTextBox.
/// </summary>
public class CPGridViewItemTextBoxCell extends CPDialogTextBox {

//region Constructor
    public CPGridViewItemTextBoxCell(String itemStyle, String identifier) {
        // Defaults to a single-line box. Use the three-argument constructor for multi-line input.
        this(false, itemStyle, identifier);
    }

    public CPGridViewItemTextBoxCell(String contextId, String itemStyle, String identifier) {
        this(itemStyle, identifier);
        _contextId = contextId;
    }

    public CPGridViewItemTextBoxCell(boolean isMultiLine, String itemStyle, String identifier) {
        super(isMultiLine, itemStyle, identifier);

    }

    public CPGridViewItemTextBoxCell(String contextId, boolean isMultiLine, String itemStyle, String identifier) {
        this(isMultiLine, itemStyle, identifier);
        _contextId = contextId;
    }
//endregion

}
