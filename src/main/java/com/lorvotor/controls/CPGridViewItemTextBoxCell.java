package com.lorvotor.controls;

/// <summary>
/// A standard text box cell. This class is a helper class that exposes the more generic CPDialogTextBox.
/// </summary>
public class CPGridViewItemTextBoxCell extends CPDialogTextBox {

//region Constructor
    public CPGridViewItemTextBoxCell(String identifier, String reuseIdentifier) {
        // Defaults to a single-line box. Use the three-argument constructor for multi-line input.
        this(false, identifier, reuseIdentifier);
    }

    public CPGridViewItemTextBoxCell(String contextId, String identifier, String reuseIdentifier) {
        this(identifier, reuseIdentifier);
        _contextId = contextId;
    }

    public CPGridViewItemTextBoxCell(boolean isMultiLine, String identifier, String reuseIdentifier) {
        super(isMultiLine, identifier, reuseIdentifier);

    }

    public CPGridViewItemTextBoxCell(String contextId, boolean isMultiLine, String identifier, String reuseIdentifier) {
        this(isMultiLine, identifier, reuseIdentifier);
        _contextId = contextId;
    }
//endregion

}
